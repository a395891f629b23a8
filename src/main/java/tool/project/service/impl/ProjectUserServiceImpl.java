/*
 * Keeps the project membership table re_project_user_pj. It adds members, handles requests to
 * join, removes members and lists them. A row's status of "2" marks a member and "1" marks a
 * pending request, and addOrUpdatePUser checks for an existing row before inserting.
 * queryPendingApproval relies on ProjectService for the enabled project points.
 */
package tool.project.service.impl;

import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.ErrorException;

import tool.basic.PublicUtils;
import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.project.service.ProjectService;
import tool.project.service.ProjectUserService;

public class ProjectUserServiceImpl implements ProjectUserService {

	@Resource(
			name = "projectService"
	)
	private ProjectService projectService;

	/**
	 * Adds a confirmed member, with status "2".
	 */
	public void addOrUpdatePUser(String userId, String deptId, String projectId) throws SQLException {
		this.addOrUpdatePUser(userId, deptId, projectId, "2");
	}

	/**
	 * A blank projectId throws ControllableException. If a matching row exists, a status "1"
	 * request throws ErrorException and any other status does nothing; otherwise a new row is
	 * inserted.
	 */
	public void addOrUpdatePUser(String userId, String deptId, String projectId, String status) throws SQLException {
		if(StringUtils.isBlank(projectId)) {
			throw new ControllableException("添加资源时，项目不存在或者已删除！");
		} else {
			if(this.validateIsExist(projectId, userId, status)) {
				if(status.equals("1")) {
					ErrorException error = new ErrorException("您已申请过加入或者已经在当前项目中,不能重复申请!");
					throw error;
				}
			} else {
				BizObject p_user = new BizObject("re_project_user_pj");
				p_user.set("user_id", userId);
				p_user.set("dept_id", deptId);
				p_user.set("status", status);
				if(StringUtils.isBlank(p_user.getString("project_id"))) {
					p_user.set("project_id", projectId);
				}

				ActionHandler.currentSession().addOrUpdate(p_user);
			}

		}
	}

	public void delPUser(String p_userId) throws SQLException {
		BizObject biz = new BizObject("re_project_user_pj");
		biz.setID(p_userId);
		ActionHandler.currentSession().delete(biz);
	}

	/**
	 * Builds an object that carries only user_id and project_id, and leaves the matching to the
	 * session's delete.
	 */
	public void delPUser(String userId, String projectId) throws SQLException {
		BizObject biz = new BizObject("re_project_user_pj");
		biz.set("user_id", userId);
		biz.set("project_id", projectId);
		ActionHandler.currentSession().delete(biz);
	}

	/**
	 * Removes every membership row of the project in one SQL delete.
	 */
	public void delPUserByProjectId(String projectId) throws SQLException {
		StringBuilder sql = new StringBuilder("delete from ");
		sql.append("project.re_project_user_pj").append(" where project_id=\'").append(StringEscapeUtils.escapeSql(projectId)).append("\'");
		QueryFactory.executeUpdateSQL(sql.toString());
	}

	/**
	 * Only confirmed members (status "2") are returned.
	 */
	public List<BizObject> queryUsersListByProjectId(String projectId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_project_user_pj");
		qf.setHardcoreFilter("project_id=\'" + StringEscapeUtils.escapeSql(projectId) + "\' and status=\'" + "2" + "\'");
		return qf.query();
	}

	/**
	 * Pending requests (status "1") for open-membership projects (membership "1") that this
	 * manager leads and that sit at an enabled point.
	 */
	public List<BizObject> queryPendingApproval(String managerId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_project_user_pj");
		qf.setHardcoreFilter("status=\'1\' and project_id in " + "(select id from project.project_pj p where membership=\'1\' and p.manager=\'" + StringEscapeUtils.escapeSql(managerId) + "\' and " + "p.point_bu_id in " + PublicUtils.AssembleInConditions(this.projectService.queryEnableProjectStatus()) + " )");
		return qf.query();
	}

	/**
	 * When status equals PROJECT_USER_STATUS_APPROVAL, a pending or confirmed row counts as
	 * existing; otherwise only a confirmed row counts.
	 */
	private boolean validateIsExist(String projectId, String userId, String status) throws SQLException {
		QueryFactory qf = new QueryFactory("re_project_user_pj");
		if(status.equals(tool.project.ProjectContext.PROJECT_USER_STATUS_APPROVAL)) {
			qf.setHardcoreFilter("project_id=\'" + StringEscapeUtils.escapeSql(projectId) + "\' and user_id=\'" + StringEscapeUtils.escapeSql(userId) + "\' and " + "status in (\'" + "2" + "\',\'" + "1" + "\')");
		} else {
			qf.setHardcoreFilter("project_id=\'" + StringEscapeUtils.escapeSql(projectId) + "\' and user_id=\'" + StringEscapeUtils.escapeSql(userId) + "\' and status=\'" + "2" + "\'");
		}

		List<BizObject> list = qf.query();
		return list.size() > 0;
	}

	/**
	 * Same filter as validateIsExist, but returns the first matching row, or null when there is
	 * none.
	 */
	private BizObject queryProjectUser(String projectId, String userId, String status) throws SQLException {
		QueryFactory qf = new QueryFactory("re_project_user_pj");
		if(status.equals(tool.project.ProjectContext.PROJECT_USER_STATUS_APPROVAL)) {
			qf.setHardcoreFilter("project_id=\'" + StringEscapeUtils.escapeSql(projectId) + "\' and user_id=\'" + StringEscapeUtils.escapeSql(userId) + "\' and " + "status in (\'" + "2" + "\',\'" + "1" + "\')");
		} else {
			qf.setHardcoreFilter("project_id=\'" + StringEscapeUtils.escapeSql(projectId) + "\' and user_id=\'" + StringEscapeUtils.escapeSql(userId) + "\' and status=\'" + "2" + "\'");
		}

		List<BizObject> list = qf.query();
		return list.size() > 0?list.get(0):null;
	}

	public List<BizObject> getProjectIdsByUserId(String user_id) throws SQLException {
		StringBuilder sql = new StringBuilder("select project_id from ");
		sql.append("project.re_project_user_pj").append(" where user_id=\'").append(StringEscapeUtils.escapeSql(user_id)).append("\'");
		return QueryFactory.executeQuerySQL(sql.toString());
	}

	/**
	 * Joins the confirmed member user ids with commas: members u1 and u2 give "u1,u2", and no
	 * members give "".
	 */
	public String getProjectUsersByProjectId(String project_id) throws SQLException {
		List<BizObject> list = this.queryUsersListByProjectId(project_id);
		String str = "";

		for(int i = 0; i < list.size(); ++i) {
			if(i > 0) {
				str = str + ",";
			}

			str = str + list.get(i).getString("user_id");
		}

		return str;
	}
}
