package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

/**
 * 模板服务类---模板配置中对于报表的配置
 * 
 *
 */
public interface MobanService {

	/**
	 * 通过表名和字段得到类型
	 * 
	 * @param obj业务对象
	 * @param tableName表名
	 */
	public void addFkTableInfo(BizObject obj, String tableName);

	/**
	 * 通过表名和字段得到类型
	 * 
	 * @param tableName表名
	 * @param fieldName字段名称
	 */
	public String getDataType(String tableName, String fieldName);

	/**
	 * 通过tablename获取字段集合
	 * 
	 * @param tableName
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryFieldsByTableName(String tableName) throws SQLException;

}
