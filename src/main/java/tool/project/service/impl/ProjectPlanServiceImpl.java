/*
 * Creates and updates the plan record (plan_pj) of a project through the current ActionHandler
 * session. A default plan is added only when the project has none, numbered by BillNoGenerator and
 * stamped with the current user's employee id and department.
 */
package tool.project.service.impl;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.BillNoGenerator;

import tool.basic.service.UserService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.project.service.ProjectPlanService;

public class ProjectPlanServiceImpl implements ProjectPlanService {
	@Resource(name = "userService")
	private UserService userService;
	@Override
	public void addDefaultPlan(String projectId)
			throws SQLException {
		// Any existing plan row for the project makes this call do nothing.
		if(queryPlanByProjectId(projectId)!=null){
			return ;
		}
		BizObject plan = new BizObject("plan_pj");
		// The number is generated against project.plan_pj.plan_no using the session's own
		// connection.
		plan.set("plan_no",
				BillNoGenerator.getYearFourBillNoByMySQL("plan",
						"project.plan_pj", "plan_no", ActionHandler.currentSession().getCon()));
		plan.set("project_id", projectId);
		plan.set("plan_date", new Date());
		plan.set("plan_user_id", ActionHandler.currentUser().getEmployee().getString("userid"));
		plan.set("plan_dept_id", ActionHandler.currentUser().getEmployee().getString("deptid"));
		
		ActionHandler.currentSession().add(plan);
	}

	@Override
	public String updatePlan(BizObject plan,String status) throws SQLException{
		if(StringUtils.isNotBlank(status))
			plan.set("status", status);
		// The department is always taken from the user in plan_user_id and overwrites any
		// plan_dept_id passed in; a blank status leaves the stored status unchanged.
		plan.set("plan_dept_id", ((BizObject)userService.getById(plan.getString("plan_user_id"))).getString("deptid"));
		ActionHandler.currentSession().update(plan);
		return plan.getId();
	}
	@Override
	public BizObject queryPlanByProjectId(String projectId) throws SQLException {
		List<BizObject> planLists = QueryFactory.getInstance("plan_pj").query("project_id", projectId);
		// When several rows match, only the first one the query returns is used.
		if(planLists.size()<=0)
			return null;
		return planLists.get(0);
	}
}
