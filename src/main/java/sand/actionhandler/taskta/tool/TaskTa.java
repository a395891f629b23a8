/*
 * Works on development tasks, stored as testtask_qa rows with task_type '0'. changeStatus saves
 * the new flow point through the request JDO and records a PLM activity entry. When the flow
 * service marks the point as an approval point, it also starts a workflow. The two query methods
 * list a phase's tasks and aggregate its dates and hours. Spring services come from the web
 * application context by bean name.
 */
package sand.actionhandler.taskta.tool;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

import sand.actionhandler.basic.Whatyoudo;
import sand.actionhandler.system.ActionHandler;
import tool.buflow.service.BuFlowEngineService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.WorkFlowEngineService;

/**
 * 开发任务：保存在 test.testtask_qa 中 task_type='0' 的任务单，业务流程单据类型 task_ta
 */
public class TaskTa {

	static Logger logger = Logger.getLogger(TaskTa.class);

	private static Object getBean(String name) {
		// Needs ActionHandler._context, which is set once any handler has been constructed.
		return WebApplicationContextUtils.getWebApplicationContext(ActionHandler._context).getBean(name);
	}

	/** 任务切换到业务流程节点 nextPoint，节点属性为审核(1)时启动审批流程 */
	public void changeStatus(BizObject task, String nextPoint) throws SQLException {
		task.set("point_bu_id", nextPoint);
		ActionHandler.currentSession().addOrUpdate(task);
		// Reloads the row so name, flow_id and importance below match what is stored.
		task.refresh();
		// Must run inside ActionHandler.run with a logged-in user, because the user comes from the
		// thread-local that run fills.
		BizObject user = ActionHandler.currentUser().getEmployee();
		Whatyoudo.addPlmWyd(user.getId(), "", "", "", task.getId(),
				user.getString("username") + "更新了任务:" + task.getString("name") + "的状态", "task_ta");
		String attributeType = ((BuFlowEngineService) getBean("buFlowEngineService")).getPointAttributeType(nextPoint);
		if (attributeType.equals("1")) {
			((WorkFlowEngineService) getBean("workFlowEngineService")).startWorkFlow(task.getId(), task.getString("name"),
					"task_ta", task.getString("flow_id"), user.getId(), task.getString("importance"));
		}
	}

	/** 项目某阶段下的开发任务 */
	public List<BizObject> queryTasksByProjectWithPhase(String projectId, String phaseId) throws SQLException {
		QueryFactory qf = new QueryFactory("testtask_qa");
		StringBuilder sql = new StringBuilder("task_type='0'");
		// A blank id drops its condition; if both are blank, every development task is listed.
		if (StringUtils.isNotBlank(projectId))
			sql.append(" and project_id = '").append(StringEscapeUtils.escapeSql(projectId)).append("'");
		if (StringUtils.isNotBlank(phaseId))
			sql.append(" and phase_id = '").append(StringEscapeUtils.escapeSql(phaseId)).append("'");
		qf.setHardcoreFilter(sql.toString());
		qf.setOrderBy("plan_start_date");
		return qf.query();
	}

	/** 阶段下开发任务的最早计划开始、最晚计划结束和计划工时合计；没有任务时取阶段自身的日期，再没有取当前时间 */
	public BizObject queryTaskDateByPhase(String phaseId) throws SQLException {
		String id = StringEscapeUtils.escapeSql(phaseId);
		// An aggregate without GROUP BY always yields exactly one row, so get(0) finds a row even
		// for an unknown phase id, with both dates now(). A phase without tasks takes its own
		// dates and plan_hour 0.
		List<BizObject> list = QueryFactory.executeQuerySQL(
				"select coalesce(min(t.plan_start_date), min(p.plan_start_date), now()) plan_start_date,"
				+ " coalesce(max(t.plan_end_date), max(p.plan_end_date), now()) plan_end_date,"
				+ " coalesce(sum(t.plan_hour), 0) plan_hour from project.phase_pj p"
				+ " left join test.testtask_qa t on t.phase_id = p.id and t.task_type = '0' where p.id = '" + id + "'");
		return list.get(0);
	}
}
