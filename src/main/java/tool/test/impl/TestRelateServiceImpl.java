/*
 * Implements the test relation service on top of the DAO helpers. One method lists unlinked bugs,
 * one reads re_test_require_detail rows by requirement detail id, and two methods add or remove
 * bug_relate_bill_qa link rows through ActionHandler.currentSession(). Add and delete check their
 * ids before touching the session and report bad input as ControllableException, so blank ids
 * never reach a write.
 */
package tool.test.impl;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.test.service.TestRelateService;

public class TestRelateServiceImpl implements TestRelateService {

	/**
	 * Builds one SQL string that selects bug_qa rows of type '0' whose id appears in no relation
	 * row of type '1', sorted by bug_no. The list comes straight from
	 * QueryFactory.executeQuerySQL.
	 */
	public List<BizObject> getCanTaskRelateBug() throws SQLException {
		StringBuffer sql = new StringBuffer(
				"select * from test.bug_qa where id not in (");
		sql
				.append(" select bug_id from test.bug_relate_bill_qa where type='1' )");
		sql.append(" and type ='0' order by bug_no");
		List<BizObject> v = QueryFactory.executeQuerySQL(sql.toString());
		return v;
	}

	public List<BizObject> getRequireRelateTestDetail(String requireDetailId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_test_require_detail");
		List<BizObject> list = qf.query("requiredetail_id", requireDetailId);
		return list;
	}

	public void addBugBill(String bugId, String billid, String type,
			String remark) throws SQLException {
		// The checks run in a fixed order: a blank bugId, then a bugId that getByID cannot find,
		// then a blank billid. The type and remark values are not checked and are stored as given.
		BizObject relate = new BizObject("bug_relate_bill_qa");
		if (StringUtils.isBlank(bugId)) {
			throw new ControllableException("关联BUGID为空，请核对！");
		}
		if (new QueryFactory("bug_qa").getByID(bugId) == null) {
			throw new ControllableException("查询不到此关联BUG，请核对！");
		}
		if (StringUtils.isBlank(billid)) {
			throw new ControllableException("BUG的关联项为空，请核对！");
		}
		relate.set("bug_id", bugId);
		relate.set("billid", billid);
		relate.set("type", type);
		relate.set("remark", remark);
		ActionHandler.currentSession().addOrUpdate(relate);
	}

	public void delBugBill(String bugId, String billid, String type)
			throws SQLException {
		if (StringUtils.isBlank(bugId)) {
			throw new ControllableException("关联BUG的ID为空，请核对！");
		}
		if (StringUtils.isBlank(billid)) {
			throw new ControllableException("BUG的关联项ID为空，请核对！");
		}
		// The same BizObject is used as the lookup template: bug_id, billid and type are set on
		// it, and getOne's result is what gets deleted. Unlike addBugBill, bugId is not looked up
		// in bug_qa first.
		BizObject relate = new BizObject("bug_relate_bill_qa");
		QueryFactory qf = new QueryFactory(relate);
		relate.set("bug_id", bugId);
		relate.set("billid", billid);
		relate.set("type", type);
		relate = qf.getOne(relate);
		ActionHandler.currentSession().delete(relate);
	}

	@Override
	public void aaa() {
		System.out.println("113213213123123123");
		System.out.println("222222222222222222222");
		System.out.println("33333333333333333333");
		System.out.println("44444444444444444444444");
		System.out.println("5555555555555555555555555");
	}
}
