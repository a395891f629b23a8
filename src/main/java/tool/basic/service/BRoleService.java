package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

/**
 * 角色表接口
 * 
 *
 */
public interface BRoleService {

	/**
	 * 单据与角色表名
	 */
	public static final String TABLE_NAME = "re_bill_role";

	/**
	 * 单据与角色表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.re_bill_role";

	/**
	 * 获取单据与角色表数据
	 * 
	 * @param id
	 * @return
	 * @throws SQLException
	 */
	public BizObject getById(final String id) throws SQLException;

	/**
	 * 新增或者更新单据与角色表数据
	 * 
	 * @param id
	 * @param bill_id
	 * @param bill_type
	 * @param b_role_id
	 * @param duty
	 * @throws SQLException
	 */
	public void addOrUpdateBillRole(final String id, final String bill_id, final String bill_type,
			final String b_role_id, final String duty) throws SQLException;

	/**
	 * 新增或者更新单据与角色表数据
	 * 
	 * @param id
	 * @param bill_id
	 * @param bill_type
	 * @param b_role_id
	 * @throws SQLException
	 */
	public void addOrUpdateBillRole(final String id, final String bill_id, final String bill_type,
			final String b_role_id) throws SQLException;

	/**
	 * 根据单据角色表ID删除单据角色数据
	 * 
	 * @param id
	 *            单据角色表ID
	 * @throws SQLException
	 */
	public void deleteBillRoleById(String id) throws SQLException;

	/**
	 * 根据单据Id删除单据与角色表数据
	 * 
	 * @param bill_id
	 *            单据ID
	 * @throws SQLException
	 */
	public void deleteBillRolsByBillId(String bill_id) throws SQLException;

	/**
	 * 根据单据ID查询出所有角色ID
	 * 
	 * @param bill_id
	 *            单据ID
	 * @return 角色ID数组
	 * @throws SQLException
	 */
	public String[] queryRoleIdsByBillId(String bill_id) throws SQLException;

	/**
	 * 根据单据Id,查询该单据相关的角色
	 * 
	 * @param bill_id
	 *            单据ID
	 * @return 角色对象集合 List<BizObject>
	 * @throws SQLException
	 */
	public List<BizObject> queryRolesByBillId(String bill_id) throws SQLException;

	/**
	 * 查询出所有的一般处理人角色数据
	 * 
	 * @param <T>
	 * @return 角色对象集合 List<BizObject>
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryAllGeneralReRoles() throws SQLException;

	/**
	 * 查询根据单据ID查询出所有的处理人角色数据
	 * 
	 * @param bill_id
	 *            单据ID
	 * @return 角色对象集合 List<BizObject>
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryReRolesByBillId(String bill_id) throws SQLException;

	/**
	 * 根据单据ID,单据type与角色名查询业务角色表
	 * 
	 * @param bill_id
	 *            单据ID
	 * @param bill_type
	 *            单据类型，如会议申请-1,项目-2
	 * @param b_role_name
	 *            角色名
	 * @return 角色ID
	 * @throws SQLException
	 */
	public String queryRoleByBillTypeAndRoleName(String bill_id, final String bill_type, final String b_role_name)
			throws SQLException;

	/**
	 * 根据单据类型查询该单据类型的所有一般处理人的角色ID
	 * 
	 * @param bill_type
	 *            单据类型
	 * @return 角色ID集合,List<BizObject>
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryGeneralRolesByBillType(String bill_type) throws SQLException;

	/**
	 * 根据角色ID和单据ID查询出所有的处理人角色数据
	 * 
	 * @param bill_id
	 * @param b_role_id
	 * @return 返回BizObject集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryReRolesByBRoleIdAndBillId(String bill_id, final String b_role_id)
			throws SQLException;

}
