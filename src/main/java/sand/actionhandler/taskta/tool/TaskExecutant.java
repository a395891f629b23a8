/*
 * Computes labour-cost budget rows for a project's development tasks without saving them.
 * queryExecutants joins executants, their task_type '0' tasks, employees and grade rates, and sums
 * each executant's logged hours. toBudgets turns each row into a re_project_budget_pj object whose
 * total is hours times a rate: the given one, or the employee's own grade rate when the argument
 * is negative. The public methods differ only in the extra SQL condition, the hour column and the
 * budget type. The two sum methods add up the totals.
 */
package sand.actionhandler.taskta.tool;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import tool.basic.PublicUtils;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 任务执行人(re_task_executant_ta)的人力成本：计划成本 = 计划工时 x 费率，实际成本 = 工作日志工时 x 费率。
 * 算出的预算行(re_project_budget_pj 形式，view_status='1')不入库，id 为执行人记录的 id。
 */
public class TaskExecutant {

	static Logger logger = Logger.getLogger(TaskExecutant.class);

	/** 项目开发任务的执行人，带计划工时 plan_hour、日志工时 fact_hour 和本人职级费率 rate */
	private List<BizObject> queryExecutants(String projectId, String cond) throws SQLException {
		// fact_hour is null for an executant without work-log rows. The left join keeps executants
		// without a grade rate (rate null) unless cond adds "r.id is not null". cond is appended
		// as given and must begin with " and".
		return QueryFactory.executeQuerySQL("select e.id, e.user_id, e.plan_hour, t.name task_name, r.rate,"
				+ " (select sum(w.hour) from task.work_daily_ta w where w.executant_id = e.id) fact_hour"
				+ " from task.re_task_executant_ta e join test.testtask_qa t on t.id = e.task_id and t.task_type = '0'"
				+ " join basic.employee u on u.userid = e.user_id left join basic.re_grade_rate r on r.id = u.grade_rate_id"
				+ " where t.project_id = '" + StringEscapeUtils.escapeSql(projectId) + "'" + cond);
	}

	private List<BizObject> toBudgets(String projectId, List<BizObject> executants, String type, String hourCol,
			double rate) {
		List<BizObject> list = new ArrayList<BizObject>();
		for (BizObject e : executants) {
			// A missing hour value counts as 0.
			BigDecimal hour = e.getBigDecimal(hourCol, 0);
			// Actual-cost rows (type "2") with zero or negative hours are dropped, while plan rows
			// keep zero-hour executants.
			if (type.equals("2") && hour.signum() <= 0)
				continue;
			BizObject b = new BizObject("re_project_budget_pj");
			// Plan and actual rows for one executant both take the executant record id. On actual
			// rows, plan_budget_id repeats that id to link back to the plan row.
			b.setID(e.getString("id"));
			b.set("project_id", projectId);
			b.set("type", type);
			b.set("budget_class", "1");
			if (type.equals("2"))
				b.set("plan_budget_id", e.getString("id"));
			b.set("user_id", e.getString("user_id"));
			b.set("view_status", "1");
			b.set("task_name", e.getString("task_name"));
			b.set("hour", hour);
			// A negative rate selects the personal rate. For example, 8 hours at rate 150 gives
			// 1200, while passing 200 gives 1600. A missing personal rate gives 0.
			b.set("total", hour.multiply(BigDecimal.valueOf(rate < 0 ? e.getDouble("rate", 0) : rate)));
			list.add(b);
		}
		return list;
	}

	private static String in(String[] userIds) {
		return " and e.user_id in " + PublicUtils.AssembleInConditions(userIds);
	}

	/** 职级为 userIds 的执行人的计划成本 */
	public List<BizObject> computePlanBudgets(String projectId, String[] userIds, double rate) throws SQLException {
		// Null or empty userIds return an empty list without a query.
		if (userIds == null || userIds.length == 0)
			return new ArrayList<BizObject>();
		return toBudgets(projectId, queryExecutants(projectId, in(userIds)), "1", "plan_hour", rate);
	}

	/** 计划成本行(执行人 planBudgetId)下的实际成本 */
	public List<BizObject> computeRealBudgets(String projectId, String planBudgetId, String[] userIds, double rate)
			throws SQLException {
		if (userIds == null || userIds.length == 0)
			return new ArrayList<BizObject>();
		// Narrows to the one executant record whose id is planBudgetId.
		return toBudgets(projectId, queryExecutants(projectId, " and e.id = '" + StringEscapeUtils.escapeSql(planBudgetId)
				+ "'" + in(userIds)), "2", "fact_hour", rate);
	}

	/** 不在 userIds 中但有职级费率的执行人的计划成本，按各自费率 */
	public List<BizObject> computePlanBudgetsNotInExecutants(String projectId, String[] userIds) throws SQLException {
		// Only executants with a grade rate. With null or empty userIds, no one is excluded.
		String cond = " and r.id is not null";
		if (userIds != null && userIds.length > 0)
			cond += " and e.user_id not in " + PublicUtils.AssembleInConditions(userIds);
		return toBudgets(projectId, queryExecutants(projectId, cond), "1", "plan_hour", -1);
	}

	/** 项目中算出的全部实际成本行 */
	public List<BizObject> cntRealBudgets(String projectId) throws SQLException {
		return toBudgets(projectId, queryExecutants(projectId, " and r.id is not null"), "2", "fact_hour", -1);
	}

	public BigDecimal sumPlanTotalByProjectId(String projectId) throws SQLException {
		// Passing null userIds makes this the planned cost of every rated executant in the
		// project.
		return sum(computePlanBudgetsNotInExecutants(projectId, null));
	}

	public BigDecimal sumRealTotalByProjectId(String projectId) throws SQLException {
		return sum(cntRealBudgets(projectId));
	}

	private static BigDecimal sum(List<BizObject> budgets) {
		BigDecimal total = BigDecimal.ZERO;
		for (BizObject b : budgets)
			total = total.add(b.getBigDecimal("total", 0));
		return total;
	}
}
