/*
 * Reads a task's predecessor links from task_join_ta, adds each predecessor's name and planned
 * dates from testtask_qa, and orders the rows by planned start.
 */
package sand.actionhandler.taskta.tool;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 任务之间的前置关系(task_join_ta)
 */
public class TaskJoin {

	static Logger logger = Logger.getLogger(TaskJoin.class);

	/** 任务的前置关系，附带前置任务的名称和计划时间 */
	public List<BizObject> queryRelateParentWithTasksListByTaskId(String taskId) throws SQLException {
		// The left join keeps a link whose predecessor row is missing, with null name and dates.
		return QueryFactory.executeQuerySQL("select j.*, t.name, t.plan_start_date, t.plan_end_date from task.task_join_ta j"
				+ " left join test.testtask_qa t on t.id = j.parent_task_id where j.task_id = '"
				+ StringEscapeUtils.escapeSql(taskId) + "' order by t.plan_start_date");
	}
}
