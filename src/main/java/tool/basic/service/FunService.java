package tool.basic.service;

import java.sql.SQLException;

/**
 * 功能接口
 * 
 *
 */
public interface FunService {

	/**
	 * 功能表名
	 */
	public static final String TABLE_NAME = "function";

	/**
	 * 功能表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.function";

	/**
	 * 通过模块id查询该模块下的所有功能(或某个功能)的id
	 * 
	 * @param module_id
	 *            模块id
	 * @return id 数组
	 * @throws SQLException
	 */
	public String[] queryIdsByModuleId(String module_id) throws SQLException;

}
