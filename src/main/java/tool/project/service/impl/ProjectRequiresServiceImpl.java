/*
 * Links requirement details to projects through re_project_requiredetail_pj rows, where
 * availability "1" marks a live link. The single and batch add paths all pass through
 * addOrUpdateProjectRequire, which skips a duplicate new link, saves through the current session
 * and then records a bill with Require.addRequireBill. Both delete paths call
 * Require.deleteRequireBill before removing rows. Lookups filter on availability, so they find
 * only live links.
 */
package tool.project.service.impl;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.business.require.Require;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.ErrorException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.project.service.ProjectRequiresService;

public class ProjectRequiresServiceImpl implements ProjectRequiresService {

	@Override
	public BizObject getById(String id) throws SQLException {
		return QueryFactory.getInstance("re_project_requiredetail_pj").getByID(
				id);
	}

	@Override
	public void addOrUpdateProjectRequire(BizObject project_require,
			String projectId) throws SQLException {
		if (StringUtils.isBlank(projectId)) {
			throw new ControllableException("添加需求项时，项目不存在或者已删除！");
		}

		// The duplicate check runs only for a new link without an id; a link that has an id is
		// always saved again.
		if (StringUtils.isBlank(project_require.getId())) {
			if (validateExistProjectRequire(projectId, project_require
					.getString("requiredetail_id"))) {
				// A duplicate returns quietly and records no bill.
				return;
			}
		}
		if (StringUtils.isBlank(project_require.getString("project_id"))) {
			project_require.set("project_id", projectId);
		}
		// Every save marks the link live, so an update also re-enables a link.
		project_require.set("availability", "1");
		ActionHandler.currentSession().addOrUpdate(project_require);
		// Runs after the save so the link's id is available for the bill; "0" is passed here and
		// in both delete paths.
		Require.addRequireBill(project_require.getString("requiredetail_id"),
				project_require.getId(), "0", "添加项目需求关系");

	}

	@Override
	public void addOrUpdateProjectRequires(List<BizObject> project_requires,
			String projectId) throws SQLException {
		for (BizObject project_require : project_requires) {
			addOrUpdateProjectRequire(project_require, projectId);
		}

	}

	@Override
	public void addOrUpdateProjectRequiresByRequires(List<BizObject> requires,
			String projectId) throws SQLException {
		// An empty list is rejected before any write, while a blank projectId is rejected per item
		// inside addOrUpdateProjectRequire.
		if (requires.size() <= 0) {
			throw new ErrorException("需求项为空,不能添加到项目中!");
		}
		for (BizObject biz : requires) {
			// Each requirement id is wrapped in a new link object without an id, so every item
			// goes through the duplicate check.
			BizObject project_require = new BizObject(
					"re_project_requiredetail_pj");
			project_require.set("requiredetail_id", biz.getId());
			addOrUpdateProjectRequire(project_require, projectId);
		}

	}

	@Override
	public void addOrUpdateProjectRequireByRequire(BizObject require,
			String projectId) throws SQLException {
		// A null requirement and one without an id are both rejected before any write.
		if (require == null || StringUtils.isBlank(require.getId())) {
			throw new ErrorException("需求项为空,不能添加到项目中!");
		}
		BizObject project_require = new BizObject(
				"re_project_requiredetail_pj");
		project_require.set("requiredetail_id", require.getId());
		addOrUpdateProjectRequire(project_require, projectId);
	}

	@Override
	public void deleteProjectRequire(String project_requireId)
			throws SQLException {
		BizObject biz = getById(project_requireId);
		// The bill is removed before the row, using the requirement id read from the stored link.
		Require.deleteRequireBill(biz.getString("requiredetail_id"),
				project_requireId, "0");
		ActionHandler.currentSession().delete(biz);
	}

	@Override
	public void deleteProjectRequireByProjectId(String projectId)
			throws SQLException {
		// 删除需求单
		List<BizObject> list = queryAllProjectRequiresByProjectId(projectId);
		// Bills are removed only for live links, since the query filters on availability "1",
		// while the delete below removes every row of the project whatever its availability.
		for (BizObject biz : list) {
			Require.deleteRequireBill(biz.getString("requiredetail_id"), biz
					.getId(), "0");
		}
		StringBuilder sql = new StringBuilder("delete from ");
		sql.append("project.re_project_requiredetail_pj").append(
				" where project_id='").append(projectId).append("'");
		QueryFactory.executeUpdateSQL(sql.toString());
	}

	@Override
	public List<BizObject> queryAllProjectRequiresByProjectId(String projectId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_project_requiredetail_pj");
		qf.setHardcoreFilter(new StringBuilder("project_id='").append(
				projectId).append("' and availability='").append(
				"1").append("'").toString());
		return qf.query();
	}

	/**
	 *
	 * 检验是不是已经关联
	 * 
	 * @param projectId
	 * @param requireDetailId
	 * @return true-存在 false-不存在
	 * @throws SQLException
	 */
	public boolean validateExistProjectRequire(String projectId,
			String requireDetailId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_project_requiredetail_pj");
		qf.setHardcoreFilter(new StringBuilder("project_id='")
				.append(projectId).append("' and requiredetail_id='").append(
						requireDetailId).append("' and availability='").append(
						"1").append("'").toString());
		List<BizObject> list = qf.query();
		// True when at least one live link joins this project and this requirement.
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 根据requiredetail_id获取项目下的实体,返回空时可放心添加 ,如果找到多个时抛错误
	 * 
	 * @param requiredetail_id
	 * @return
	 * @throws SQLException
	 */
	public BizObject getProjectRequire(String requiredetail_id)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_project_requiredetail_pj");
		qf.setHardcoreFilter(new StringBuilder("requiredetail_id='").append(
				requiredetail_id).append("' and availability='").append(
				"1").append("'").toString());
		List<BizObject> list = qf.query();
		// A requirement may be linked live to at most one project: more than one row raises an
		// error naming the requirement id, and none returns null.
		if (list.size() > 1) {
			throw new ErrorException(
					new StringBuilder("根据需求项").append(requiredetail_id).append(
							"找项目出现错误,请联系系统管理员").toString());
		}
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

}
