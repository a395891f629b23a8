package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 资源与岗位管理
 * 
 *
 */
public interface RoleService {

	/**
	 * 角色表名
	 */
	public static final String TABLE_NAME = "b_role";

	/**
	 * 角色表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.b_role";

	/**
	 * 添加或更新角色
	 * 
	 * @param id
	 *            自行随机生成的主键
	 * @param name
	 *            角色岗位名称
	 * @param type
	 *            类型：1为一般角色，2为项目维护岗位
	 * @param remark
	 *            角色岗位含义说明
	 * @throws SQLException
	 */
	public String addOrUpdateRole(String id, String name, String type, String remark) throws SQLException;

	/**
	 * 新增一般处理人角色，通用一般处理人 type=1
	 * 
	 * @param bill_type
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> addGeneralRoleByBillType(String bill_type) throws SQLException;

	/**
	 * 根据角色ID删除角色数据
	 * 
	 * @param id
	 *            角色ID
	 */
	public void deleteRole(String id);

	/**
	 * 批量删除角色
	 * 
	 * @param ids
	 */
	public void deleteRole(String[] ids);

	/**
	 * 根据角色ID数组返回角色表数据
	 * 
	 * @param <T>
	 * @param b_role_ids
	 *            角色ID数组
	 * @return 角色对应的BizObject集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryRolesByRoleIds(String[] b_role_ids) throws SQLException;

	/**
	 * 根据类型返回角色表数据
	 * 
	 * @param type
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryRolesByType(String type) throws SQLException;

	/**
	 * 通过ID返回角色对象
	 * 
	 * @param <T>
	 * @param roleId
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> T getById(String roleId) throws SQLException;

}
