/*
 * Stores accounting voucher records through the current ActionHandler session. addOrUpdate gives a
 * record with a blank "no" a generated bill number and starts new records (blank id) at status
 * "0". update sets whatever status the caller passes. delete removes a voucher only while its
 * status is "0" and throws ErrorException otherwise. deleteDetail removes one project budget entry
 * through ProjectBudgetService and then deletes the voucher itself once no budget entries for it
 * remain.
 */
package tool.basic.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.BillNoGenerator;
import sand.depot.tool.system.ErrorException;

import tool.basic.service.AccountingService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.project.service.ProjectBudgetService;

/**
 * 记账凭证
 * 
 *
 */
public class AccountingServiceImpl implements AccountingService {

	/**
	 * Injected by bean name; deleteDetail uses it both to remove a budget entry and to count the
	 * entries that are left.
	 */
	@Resource(name = "projectBudgetService")
	private ProjectBudgetService projectBudgetService;

	/**
	 * 添加/修改记账单
	 * 
	 * @param accounting
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> String addOrUpdate(T accounting) throws SQLException {

		// The generic argument must really be a BizObject, or this cast throws ClassCastException.
		BizObject acct = (BizObject) accounting;

		if (StringUtils.isBlank(acct.getString("no"))) {
			// The number uses the "ac" prefix and is checked against the "no" column of the fully
			// qualified table, over the current session's connection.
			String no = BillNoGenerator.getYearFourBillNoByMySQL("ac", AccountingService.TABLE_FULL_NAME, "no",
					ActionHandler.currentSession().getCon());
			acct.set("no", no);
		}

		// A blank id marks a new record, and status "0" is the only state that delete accepts; an
		// existing record keeps the status it already has.
		if (StringUtils.isBlank(acct.getId())) {
			acct.set("status", "0");
		}
		ActionHandler.currentSession().addOrUpdate(acct);

		// The id is read after the save, so for a new record it is the id given during
		// addOrUpdate.
		return acct.getId();
	}

	/**
	 * 添加或修改记账单
	 * 
	 * @param accounting
	 *            记账单BizObject类,id为空则是add,否则为更新
	 * @param status
	 *            状态,状态为1表示确认
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> String update(T accounting, final String status) throws SQLException {

		BizObject acct = (BizObject) accounting;

		// The status is overwritten as passed; once it is "1" (confirmed), delete refuses the
		// record.
		acct.set("status", status);
		ActionHandler.currentSession().addOrUpdate(acct);

		return acct.getId();
	}

	@Override
	public <T extends Serializable> String addOrUpdateDetail(T detail) throws SQLException {
		return null;
	}

	/**
	 * 删除记账单
	 * 
	 * @param id记账单id
	 * @throws SQLException
	 */
	public void delete(String id) throws SQLException {

		BizObject accounting = new BizObject(AccountingService.TABLE_NAME);
		accounting.setID(id);
		accounting.refresh();

		// The status check depends on refresh having loaded the stored row; any status other than
		// "0", including "1", raises the same "does not exist" error.
		if (accounting != null && accounting.getString("status").equals("0")) {
			ActionHandler.currentSession().delete(accounting);
		} else {
			throw new ErrorException("当前要删除的记账单不存在,请重新操作!");
		}
	}

	/**
	 * 删除记账单项(即删除预算分配的某一项)
	 * 
	 * @param id
	 * @param objId关联单据ID（如补助单出差人差旅<id>）
	 * @throws SQLException
	 */
	public void deleteDetail(final String detail_id, final String objId) throws SQLException {

		// The entry is removed first, so the following query counts only the remaining entries.
		projectBudgetService.deleteProjectBudget(detail_id);

		// objId is used as the voucher id. When no budget entries are left (null or empty list),
		// the voucher is deleted through delete, which throws if its status is not "0".
		List<BizObject> list = projectBudgetService.queryBudgetsByAccountingId(objId);
		if (list == null || list.size() <= 0) {
			delete(objId);
		}
	}

	/**
	 * 查询记账单项(预算分配的数据)根据记账单Id
	 * 
	 * @param accounting_id
	 *            记账单id
	 * @throws SQLException
	 */
	public void queryDetailsByAccountingId(String accounting_id) throws SQLException {

	}

	/**
	 * 通过记账单id获取这个记账单
	 * 
	 * @param id
	 * @return
	 * @throws SQLException
	 */
	public BizObject getById(String id) throws SQLException {
		return QueryFactory.getInstance(AccountingService.TABLE_NAME).getByID(id);
	}
}
