package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * 部门接口
 * 
 *
 */
public interface DeptService {

	/**
	 * 部门表名
	 */
	public static final String TABLE_NAME = "department";

	/**
	 * 根据部门ID获取部门
	 * 
	 * @param <T>
	 * @param id
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> T getById(String id) throws SQLException;

	/**
	 * 根据部门ID获取部门经理
	 * 
	 * @param <T>
	 * @param id
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> T getManager(String id) throws SQLException;

}
