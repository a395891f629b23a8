/*
 * Keeps project validation records in validate_project_pj, where status "0" means pending and "1"
 * means validated. A pending record is created when a project reaches a validation point, or on
 * demand. Validating a record marks it done and then moves its project on through
 * ProjectService.updateValidateProject.
 */
package tool.project.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.BillNoGenerator;
import sand.depot.tool.system.ErrorException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.project.service.ProjectService;
import tool.project.service.ProjectValidateService;

public class ProjectValidateServiceImpl implements ProjectValidateService {

	@Resource(
			name = "projectService"
	)
	private ProjectService projectServcie;

	public BizObject getById(String id) throws SQLException {
		return QueryFactory.getInstance("validate_project_pj").getByID(id);
	}

	/**
	 * Inserts a pending record for the project with a generated YS bill number and returns it.
	 */
	public BizObject addProjectValidateByProject(String projectId) throws SQLException {
		BizObject validate = new BizObject("validate_project_pj");
		validate.set("project_id", projectId);
		validate.set("bill_no", BillNoGenerator.getYearFourBillNoByMySQL("YS", "project.validate_project_pj", "bill_no", ActionHandler.currentSession().getCon()));
		validate.set("status", "0");
		ActionHandler.currentSession().add(validate);
		return validate;
	}

	public <T extends Serializable> void updateProjectValidate(T validate) throws SQLException {
		BizObject biz = (BizObject)validate;
		ActionHandler.currentSession().update(biz);
	}

	/**
	 * Marks the record validated and stamps the date. After refreshing, it reads project_id and
	 * moves that project to nextPointId.
	 */
	public <T extends Serializable> void validateProject(T validate, String nextPointId) throws SQLException {
		BizObject biz = (BizObject)validate;
		biz.set("status", "1");
		biz.set("validate_date", new Date());
		ActionHandler.currentSession().update(biz);
		// Reloads the record, so project_id is read from the saved row rather than from the
		// caller's object.
		biz.refresh();
		this.projectServcie.updateValidateProject(biz.getString("project_id"), nextPointId);
	}

	/**
	 * A missing record or one already validated (status "1") throws ErrorException, and only a
	 * pending record is deleted.
	 */
	public void delete(String id) throws SQLException {
		BizObject biz = this.getById(id);
		if(biz == null) {
			ErrorException notFound = new ErrorException("要删除的对象不存在,请重新操作!");
			throw notFound;
		} else if(biz.getString("status").equals("1")) {
			ErrorException alreadyValidated = new ErrorException("当前验收单已经验收,不能再删除!");
			throw alreadyValidated;
		} else {
			biz.setID(id);
			ActionHandler.currentSession().delete(id);
		}
	}

	/**
	 * Returns the first pending record of the project, creating one when none exists.
	 */
	public BizObject getWillValidateByProjectId(String projectId) throws SQLException {
		List<BizObject> list = this.getWillValidatesByProjectId(projectId);
		return list != null && list.size() > 0?list.get(0):this.addProjectValidateByProject(projectId);
	}

	private List<BizObject> getWillValidatesByProjectId(String projectId) throws SQLException {
		QueryFactory qf = new QueryFactory("validate_project_pj");
		qf.setHardcoreFilter("project_id=\'" + StringEscapeUtils.escapeSql(projectId) + "\' and status=\'0\'");
		return qf.query();
	}

}
