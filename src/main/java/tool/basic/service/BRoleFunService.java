package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 角色与功能关系表
 * 
 *
 */
public interface BRoleFunService {

	/**
	 * 角色与功能关系表名
	 */
	public static final String TABLE_NAME = "re_b_role_function";

	/**
	 * 角色与功能关系表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.re_b_role_function";

	/**
	 * 删除角色与所有功能关系表中的数据
	 * 
	 * @param b_role_id
	 * @throws SQLException
	 */
	public void deleteBRoleFunByBRole(String b_role_id) throws SQLException;

	/**
	 * 删除多个角色与功能关系表中的数据
	 * 
	 * @param b_role_ids
	 * @throws SQLException
	 */
	public void deleteBRoleFunByBRoles(String[] b_role_ids) throws SQLException;

	/**
	 * 添加功能
	 * 
	 * @param b_role_id
	 * @param funs
	 *            增加多个的功能点id
	 * @throws SQLException
	 */
	public <T extends Serializable> void addBRoleFun(String b_role_id, String[] funs) throws SQLException;

	/**
	 * 增加功能
	 * @param b_role_id
	 * @param funs
	 * 		BizObject类型，有id
	 * @throws SQLException
	 */
	public <T extends Serializable> void addBRoleFun(String b_role_id, List<T> funs) throws SQLException;

	/**
	 * 通过角色查询拥有的功能
	 * 
	 * @param b_roles
	 * @return登陆人和岗位所拥有的权限\n返回值：List(BizObject),BizObjec属性为(id,b_role_id,function_id)
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryBRoleFunsByRoles(String[] b_roles) throws SQLException;

	/**
	 * 通过某个角色查询拥有的功能
	 * 
	 * @param <T>
	 * @param b_roles
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryBRolefunsByRole(String b_roles) throws SQLException;

	/**
	 * 通过角色和功能点验证是否存在改权限
	 * @param fun_id 功能点id
	 * @param b_roles 角色id
	 * @return true:存在 false:不存在
	 * @throws SQLException
	 */
	public boolean validateExsitBRoleFun(String fun_id, String[] b_roles) throws SQLException;
	
	/**
	 * 复制新添加岗位的功能点，给没有权限维护人员用
	 * @param old_b_role_id 老岗位id
	 * @param new_b_role_id 新岗位id
	 * @throws SQLException
	 */
	public void copyBRoleFun(String old_b_role_id,String new_b_role_id) throws SQLException ;
	
}
