/*
 * Implements the executant-link service. Reads go through QueryFactory SQL, and writes go through
 * ActionHandler.currentSession(). Adding a link sets the executant's assignflag to "1". Deleting
 * one sets it to "2" if links remain and "0" if none do. Missing records or blank arguments raise
 * ControllableException.
 */
package tool.task.service.impl;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.task.service.ExecutantRelateService;

public class ExecutantRelateImpl implements ExecutantRelateService {

	/**
	 * @param queryFlag
	 *            0 表示testtask_qa中project_id=projectId；1表示project_id=空;2表示项目和库中都存在
	 * @return List<BizObject>
	 * @throws SQLException
	 */
	@Override
	public List queryCanRelateExecutant(String projectId, String queryFlag)
			throws SQLException {
		// projectId is escaped with escapeSql before it is placed inside the quoted literal.
		String psql = "select *  from  task.re_task_executant_ta where task_id  in  ( select id from  test.testtask_qa  where task_type='0' and  project_id='"
				+ StringEscapeUtils.escapeSql(projectId) + "' )";
		String osql = "select  *  from  task.re_task_executant_ta where task_id  in  ( select id from  test.testtask_qa  where task_type='0' and  project_id is null )  ";
		String sql = "";
		if (queryFlag.equals("0")) {
			sql = psql;

		} else if (queryFlag.equals("1")) {
			sql = osql;
		} else if (queryFlag.equals("2")) {
			// SQL UNION merges both result sets and drops duplicate rows.
			sql = psql + "  union  " + osql;
		}
		// A queryFlag other than "0", "1" or "2" leaves sql empty, so the method returns null
		// instead of a list.
		if (StringUtils.isBlank(sql))
			return null;
		List list = QueryFactory.executeQuerySQL(sql);
		return list;
	}

	@Override
	public void addTestRelateExecutant(String executantId, String billid)
			throws SQLException {
		// isBlank rejects null, empty and whitespace-only ids before anything is added.
		if (StringUtils.isBlank(executantId))
			throw new ControllableException("执行人为空");
		if (StringUtils.isBlank(billid))
			throw new ControllableException("关联单据为空");
		BizObject relate = new BizObject("executant_relate_test");
		relate.set("executant_id", executantId);
		relate.set("billid", billid);
		ActionHandler.currentSession().add(relate);
		// The flag update loads the executant by id and throws if it is missing, after the link
		// has already been added to the session.
		updateAssignFlag(executantId, "1");

	}

	@Override
	public void delTestRelateExecutant(String detailId) throws SQLException {
		BizObject relate = new QueryFactory("executant_relate_test")
				.getByID(detailId);
		if (relate == null)
			throw new ControllableException("找不到对应的可删除记录");
		// The executant is read from the link before deletion so that its id is still available
		// afterwards.
		BizObject executant = relate.getBizObj("executant_id");
		ActionHandler.currentSession().delete(relate);

		// Links found for the executant decide the flag: with one or more remaining it becomes
		// "2", with none it becomes "0".
		List list = queryRelateByExecutantId(executant.getId());
		if (list.size() > 0) {
			updateAssignFlag(executant.getId(), "2");
		} else {
			updateAssignFlag(executant.getId(), "0");
		}

	}

	@Override
	public void updateAssignFlag(String executantId, String assignflag)
			throws SQLException {
		BizObject executant = new QueryFactory("re_task_executant_ta")
				.getByID(executantId);
		if (executant == null)
			throw new ControllableException("找不到对应执行人记录");
		executant.set("assignflag", assignflag);
		ActionHandler.currentSession().update(executant);

	}

	@Override
	public List<BizObject> queryRelateByExecutantId(String executantId)
			throws SQLException {
		// The id is escaped with escapeSql before being quoted into the query.
		String sql = "select * from  executant_relate_test where executant_id='"
				+ StringEscapeUtils.escapeSql(executantId) + "'";
		List list = QueryFactory.executeQuerySQL(sql);
		return list;

	}

}
