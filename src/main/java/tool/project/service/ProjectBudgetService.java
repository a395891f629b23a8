/*
 * Declares budget storage for a project, kept in re_project_budget_pj in the project schema:
 * saving one or many budgets, deleting them, listing them, totals and counts.
 */
package tool.project.service;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface ProjectBudgetService {
	String TABLE_NAME = "re_project_budget_pj";
	String TABLE_FULL_NAME = "project."+TABLE_NAME;
	/**
	 * 添加或保存预算，重新计算项目总预算
	 * @param budget
	 */
	String addOrUpdateProjectBudget(BizObject budget) throws SQLException;
	/**
	 * Overload that takes the project id explicitly and returns nothing.
	 */
	void addOrUpdateProjectBudget(BizObject budget,String project_id) throws SQLException;
	/**
	 * 
	 * @param budgets
	 * @param project_id 更新完毕否要重新计算总预算
	 * @throws SQLException
	 */
	void addOrUpdateProjectBudgets(List<BizObject> budgets,String project_id) throws SQLException;
	
	/**
	 * 删除指定预算，并且要重新计算总预算
	 * @param id
	 */
	void deleteProjectBudget(String id) throws SQLException;
	void deleteProjectBudgetsByProjectId(String project_id) throws SQLException;
	/**
	 * 1.查询项目的所有预算
	 * @throws SQLException
	 */
	List<BizObject> queryAllBudgetsByProjectId(String project_id) throws SQLException;
	
	BizObject getById(String id) throws SQLException;
	
	/**
	 * Each of the three totals returns a single BigDecimal for the given project id.
	 */
	BigDecimal sumBudgetByProjectId(String project_id) throws SQLException;
	BigDecimal sumPlanBudgetByProjectId(String project_id) throws SQLException;
	BigDecimal sumRealBudgetByProjectId(String project_id) throws SQLException;
	
	/**
	 * Returns an int count for the given project id.
	 */
	int getCntRealBudget(String project_id) throws SQLException;
	
	/**
	 * The caller chooses T, which is bounded to Serializable.
	 */
	public <T extends Serializable> List<T> queryBudgetsByAccountingId(String accounting_id)
			throws SQLException;
}
