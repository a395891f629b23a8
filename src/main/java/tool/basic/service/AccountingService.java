package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * 记账凭证
 * 
 *
 */
public interface AccountingService {

	/**
	 * 记账单表名
	 */
	public static final String TABLE_NAME = "accounting";

	/**
	 * 记账单表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.accounting";

	/**
	 * 预算分配表名
	 */
	public static final String TABLE_NAME_BUDGET = "re_project_budget_pj";

	/**
	 * 预算分配表全称
	 */
	public static final String TABLE_FULL_NAME_BUDGET = "project.re_project_budget_pj";

	/**
	 * 添加或修改记账单
	 * 
	 * @param <T>
	 * @param accounting
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> String addOrUpdate(T accounting) throws SQLException;

	/**
	 * 添加或修改记账单
	 * 
	 * @param <T>
	 * @param accounting
	 *            记账单BizObject类,id为空则是add,否则为更新
	 * @param status
	 *            状态,状态为1表示确认
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> String update(T accounting, final String status) throws SQLException;

	/**
	 * 添加或修改记账单项(预算分配的某条数据)
	 * 
	 * @param <T>
	 * @param detail
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> String addOrUpdateDetail(T detail) throws SQLException;

	/**
	 * 删除记账单
	 * 
	 * @param id记账单id
	 * @throws SQLException
	 */
	public void delete(String id) throws SQLException;

	/**
	 * 删除记账单项(即删除预算分配的某一项)
	 * 
	 * @param id
	 * @param objId关联单据ID（如补助单出差人差旅<id>）
	 * @throws SQLException
	 */
	public void deleteDetail(final String id, final String objId) throws SQLException;

	/**
	 * 查询记账单项(预算分配的数据)根据记账单Id
	 * 
	 * @param accounting_id
	 *            记账单id
	 * @throws SQLException
	 */
	public void queryDetailsByAccountingId(String accounting_id) throws SQLException;

	/**
	 * 通过记账单id获取这个记账单
	 * 
	 * @param <T>
	 * @param id
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> T getById(String id) throws SQLException;

}
