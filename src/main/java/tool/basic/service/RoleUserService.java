package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 角色用户关联表 接口
 * 
 *
 */
public interface RoleUserService {

	/**
	 * 角色与用户关系表名
	 */
	public static final String TABLE_NAME = "re_b_role_user";

	/**
	 * 角色与用户关系表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.re_b_role_user";

	/**
	 * 增加角色对应的用户
	 * 
	 * @param id
	 *            自动生成的主键id
	 * @param b_role_id
	 *            角色id(BizObject类)
	 * @param user_id
	 *            用户id
	 * @throws SQLException
	 */
	public String addOrUpdateRoleUser(String id, String b_role_id, String user_id) throws SQLException;

	/**
	 * 增加角色与用户
	 * 
	 * @param <T>
	 * @param roleUser
	 * @throws SQLException
	 */
	public <T extends Serializable> void addOrUpdateRoleUser(T roleUser) throws SQLException;

	/**
	 * 根据角色返回对应的所有关联数据
	 * 
	 * @param b_role_id角色ID
	 * @return 角色与员工对应的实体List集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> getRoleUsersByRoleId(String b_role_id) throws SQLException;

	/**
	 * 根据角色返回对应的所有关联数据
	 * 
	 * @param b_role_id角色ID
	 * @return 角色与员工对应的实体List集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> getRoleUsersListByRoleId(String b_role_id) throws SQLException;

	/**
	 * 根据角色对象集合返回员工对象集合
	 * 
	 * @param <T>
	 * @param roles
	 *            角色对象集合(BizObject类的集合),如果没有id则设置id=""
	 * @return 员工BizObject的集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> getUsersListByRoleLists(List<T> roles) throws SQLException;

	/**
	 * 根据角色ID数组返回对应的所有员工对象数据
	 * 
	 * @param <T>
	 * @param b_role_ids
	 *            角色ID数组
	 * @return 角色对应的员工BizObject集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> getUsersByRoles(String[] b_role_ids) throws SQLException;

	/**
	 * 根据角色对象集合返回员工对象集合
	 * 
	 * @param <T>
	 * @param roles
	 *            角色对象集合(BizObject类的集合),如果没有id则设置id=""
	 * @return 员工BizObject的集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> getUsersByRoleLists(List<T> roles) throws SQLException;

	/**
	 * 根据角色ID数组返回对应的所有关联数据
	 * 
	 * @param b_role_ids
	 *            角色ID数组
	 * @return 角色与员工对应的实体List集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> getRoleUsersByRoles(String[] b_role_ids) throws SQLException;

	/**
	 * 删除角色对应的用户
	 * 
	 * @param id角色ID
	 * @throws SQLException
	 */
	public void deleteRoleUsersById(String id) throws SQLException;

	/**
	 * 删除角色对应的所有用户
	 * 
	 * @param b_role_id角色ID
	 * @throws SQLException
	 */
	public void deleteRoleUsersByRoleId(String b_role_id) throws SQLException;

	/**
	 * 根据角色ID数组删除关联关系
	 * 
	 * @param b_role_ids
	 *            角色ID数组
	 * @throws SQLException
	 */
	public void deleteRoleUsersByRoles(String[] b_role_ids) throws SQLException;

	/**
	 * 找出用户拥有的角色
	 * 
	 * @param b_roles
	 * @param user
	 * @return
	 * @throws SQLException
	 */
	public String[] queryRolesByRoleIdsWithUserId(String[] b_roles, String user) throws SQLException;

}
