/*
 * Maintains a two-level list of table names in re_ptable_stable_fl. Rows with a null parent_id are
 * parent tables, and rows whose parent_id holds a parent's id are its child tables. An insert is
 * rejected when the same name already exists at that level, checked by validateExist or
 * validateExistRe. Updates of rows that already have an id skip the check.
 */
package tool.workflow.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.PtableService;

public class PtableServiceImpl implements PtableService{

	@Override
	public List queryAllPtables() throws SQLException {

		QueryFactory qf=new QueryFactory("re_ptable_stable_fl");
		// Returns top-level rows only.
		qf.setHardcoreFilter("parent_id is null ");
		return qf.query();
	}

	
	@Override
	public List queryAllRePtableStables(String ptableId) throws SQLException {
		
		QueryFactory qf=new QueryFactory("re_ptable_stable_fl");
		qf.setHardcoreFilter(
				new StringBuilder("parent_id='")
					.append(escapeLiteral(ptableId))
					.append("'")
					.toString());
	
		return qf.query();
	}
	
	
	@Override
	public <T extends Serializable> String addOrUpdatePtable(T entity) throws SQLException {
		BizObject ptable = (BizObject) entity;
		// Only new rows get the duplicate check. The name is trimmed first, so ' orders ' collides
		// with 'orders'. A name that already exists returns an empty string and nothing is saved.
		if (StringUtils.isBlank(ptable.getId())) {
			if (this.validateExist( ptable.getString("tname") ) ) {
				return "";
			}
		}
	
		ActionHandler.currentSession().addOrUpdate(ptable);
		return ptable.getId();
		
	
	}

	@Override
	public <T extends Serializable> T addRePtableStable(T entity) throws SQLException {
		BizObject biz = (BizObject) entity;
		if (StringUtils.isBlank(biz.getId())) {
			// A duplicate name under the same parent returns null and nothing is saved.
			if (this.validateExistRe(biz.getString("parent_id"), biz.getString("tname"))) {
				return null;
			}
		}
		ActionHandler.currentSession().addOrUpdate(biz);
		return (T) biz;
	}
	@Override
	public void deleteRe(String ptableId) throws SQLException {
		BizObject biz = new BizObject("re_ptable_stable_fl");
		biz.set("parent_id", ptableId);
		ActionHandler.currentSession().delete(biz);
	}
	
	
	
	

	
	/**
	 * Calls trim on name, so a null name fails before any query runs.
	 */
	private boolean validateExist(String name) throws SQLException {
		QueryFactory qf = new QueryFactory("re_ptable_stable_fl");
		qf.setHardcoreFilter(
				 new StringBuilder("tname='").append(escapeLiteral(name.trim())).append("' and parent_id is null").toString()
		);
		if (qf.query().size() > 0) {
			return true;
		}
		return false;

	}
	
	private boolean validateExistRe(String ptable_id, String stable) throws SQLException {
		QueryFactory qf = new QueryFactory("re_ptable_stable_fl");
		qf.setHardcoreFilter(
				new StringBuilder(" parent_id='").append(escapeLiteral(ptable_id)).append("' and tname='").append(escapeLiteral(stable.trim())).append("'").toString()
		);
		if (qf.query().size() > 0) {
			return true;
		}
		return false;
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override  
	public List<BizObject> queryTableNames(String ptname) throws SQLException {
		// Uses bound parameters rather than escaping. The query returns rows named ptname at any
		// level plus the children of any such row; union drops duplicate rows, and ordering by
		// parent_id keeps siblings together.
		String sql = new StringBuilder("select * from workflow.re_ptable_stable_fl p where p.tname=?").
				append(" union ").
				append("select * from workflow.re_ptable_stable_fl where parent_id in ").
				append("(select id from workflow.re_ptable_stable_fl p where p.tname=?) ").
				append("order by parent_id").toString();
		return QueryFactory.rawExecuteQuerySQL(
				sql, 
				new Object[] {ptname, ptname}
		);
	}
	
	
}
