/*
 * Maintains accounting subjects with soft deletion through an "isvalid" flag: "1" marks a subject
 * as valid, and delete sets "0" and saves the row instead of removing it. The queries count both
 * "1" and a missing flag as valid, and list the newest createdate first.
 */
package tool.basic.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ErrorException;

import tool.basic.service.AcctSubjectService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 会计科目
 * 
 *
 */
public class AcctSubjectServiceImpl implements AcctSubjectService {

	@Override
	public <T extends Serializable> String addOrUpdate(T acct_subject) throws SQLException {
		BizObject biz = (BizObject) acct_subject;

		// Only a blank flag is defaulted, so saving a subject already marked "0" does not make it
		// valid again.
		if (StringUtils.isBlank(biz.getString("isvalid"))) {
			biz.set("isvalid", "1");// 初始为1,即为有效
		}

		ActionHandler.currentSession().addOrUpdate(biz);

		return biz.getId();
	}

	@Override
	public void delete(String id) throws SQLException {
		BizObject biz = new BizObject(AcctSubjectService.TABLE_NAME);
		biz.setID(id);
		biz.refresh();

		if (biz != null) {
			// 设置属性为无效,数据不删除
			biz.set("isvalid", "0");
			ActionHandler.currentSession().addOrUpdate(biz);
		} else {
			throw new ErrorException("当前要删除科目类别不存在,请重新操作!");
		}
	}

	@Override
	public <T extends Serializable> List<T> queryAll() throws SQLException {
		QueryFactory qf = new QueryFactory(AcctSubjectService.TABLE_NAME);
		qf.setOrderBy("createdate desc");
		// A null flag counts as valid, in line with the default that addOrUpdate applies.
		qf.setHardcoreFilter(
				new StringBuilder("isvalid").append("='1' or ").append("isvalid")
						.append(" is null").toString());
		return qf.query();
	}

	@Override
	public <T extends Serializable> List<T> queryByType(String type) throws SQLException {
		QueryFactory qf = new QueryFactory(AcctSubjectService.TABLE_NAME);
		qf.setOrderBy("createdate desc");
		// The parentheses matter because AND binds tighter than OR; without them, any row with
		// isvalid='1' would match whatever its type.
		qf.setHardcoreFilter(
				new StringBuilder("(").append("isvalid").append("='1' or ")
						.append("isvalid").append(" is null) and type='").append(type).append("'")
						.toString());
		return qf.query();
	}

	@Override
	public BizObject getById(String Id) throws SQLException {
		// No isvalid filter is applied here, so soft-deleted subjects can still be fetched by id.
		QueryFactory qf = new QueryFactory(AcctSubjectService.TABLE_NAME);
		return qf.getByID(Id);
	}
}
