/*
 * Declares Gantt chart queries: a recursive listing of phases with their tasks, and the chart text
 * built from it.
 */
package tool.project.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface GanttService {
	List<BizObject> queryPhasesWithTasks(String project_id,String parnet_id,int i) throws SQLException;
	String getJsonWithPhasesAndTasks(String project_id) throws SQLException;
}
