/*
 * Declares a project's investment plan, kept in plan_pj in the project schema: adding a default
 * plan, updating it and reading it by project id.
 */
package tool.project.service;

import java.sql.SQLException;

import tool.dao.BizObject;

public interface ProjectPlanService {
	final static String TABLE_NAME = "plan_pj";
	final static String TABLE_FULL_NAME = "project."+TABLE_NAME;
	//投资计划
		public void addDefaultPlan(String project_id) throws SQLException;
		public String updatePlan(BizObject plan,String project_id) throws SQLException;
		public BizObject queryPlanByProjectId(String project_id) throws SQLException;
}
