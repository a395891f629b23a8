/*
 * Manages project phases stored in phase_pj, which form a tree within one project through
 * parent_id. Single-row writes go through the current ActionHandler session, while bulk deletes
 * and filtered reads pass SQL text to QueryFactory. Adding or updating a phase first checks the
 * project, then registers the phase principal as a project user. Date rollup starts at one phase
 * and climbs through each parent, merging task figures with the phase's own values. Two recursive
 * builders render the phase tree, one as nested HTML lists and one as a JSON-like string of id,
 * data and children entries.
 */
package tool.project.service.impl;

import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.actionhandler.taskta.tool.TaskTa;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.project.service.ProjectPhaseService;
import tool.project.service.ProjectService;
import tool.project.service.ProjectUserService;

public class ProjectPhaseServiceImpl implements ProjectPhaseService {

	@Resource(name = "projectService")
	private ProjectService projectService;
	@Resource(name = "projectUserService")
	private ProjectUserService projectUserService;
	@Resource(name = "taskTa")
	private TaskTa taskTa;

	@Override
	public void addDefaultPhase(String projectId)
			throws SQLException {
		// Existing phases at any layer block the default, so calling this again on the same
		// project adds nothing.
		List<BizObject> list = queryAllPhasesByProjectIdNoLayer(projectId);
		if (list != null && list.size() > 0) {
			return;
		}
		BizObject phase = new BizObject("phase_pj");
		phase.set("project_id", projectId);
		phase.set("name", "默认阶段");
		phase.set("description", "默认阶段");
		// The default phase is flagged with is_default "0" and gets no parent_id, so it is a
		// top-level phase.
		phase.set("is_default", "0");
		ActionHandler.currentSession().add(phase);
	}

	@Override
	public void addOrUpdatePhase(BizObject phase, String projectId)
			throws SQLException {
		// A blank project id and an unknown one raise the same message.
		if (StringUtils.isBlank(projectId)) {
			throw new ControllableException("添加项目阶段时，项目不存在或者已删除！");
		}
		if (!projectService.validateProject(projectId)) {
			throw new ControllableException("添加项目阶段时，项目不存在或者已删除！");
		}
		// A project_id already set on the phase is kept even if it differs from the argument; only
		// a blank one is filled in.
		if (StringUtils.isBlank(phase.getString("project_id"))) {
			phase.set("project_id", projectId);
		}
		ActionHandler.currentSession().addOrUpdate(phase);
		// The principal field is also read as a nested object to supply its deptId, and the
		// project user is registered only after the phase is saved.
		if (StringUtils.isNotBlank(phase.getString("principal"))) {
			projectUserService.addOrUpdatePUser(
					phase.getString("principal"),
					phase.getBizObj("principal").getString("deptId"),
					projectId);
		}
	}

	@Override
	public void addOrUpdatePhases(List<BizObject> phases, String projectId)
			throws SQLException {
		// Phases are saved one at a time, so an exception stops the loop after the earlier phases
		// have already gone through the session.
		for (BizObject phase : phases) {
			addOrUpdatePhase(phase, projectId);
		}
	}

	@Override
	public void deletePhase(String phaseId) throws SQLException {
		BizObject biz = new BizObject("phase_pj");
		biz.setID(phaseId);
		ActionHandler.currentSession().delete(biz);
	}

	@Override
	public void deletePhaseByProjectId(String projectId) throws SQLException {
		// Removes every phase of the project at every layer in one statement, outside the session.
		StringBuilder sql = new StringBuilder("delete from ");
		sql.append("phase_pj").append(" where project_id='")
				.append(projectId).append("'");

		QueryFactory.executeUpdateSQL(sql.toString());
	}

	@Override
	public List<BizObject> queryPhasesByProjectId(String projectId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("phase_pj");
		// Returns only top-level phases (no parent_id), oldest first by createdate.
		qf.setHardcoreFilter(new StringBuilder("parent_id is null").append(
				" and project_id='").append(projectId).append("'").toString());
		qf.setOrderBy("createdate");
		return qf.query();
	}

	@Override
	public List<BizObject> queryAllPhasesByProjectIdNoLayer(String projectId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("phase_pj");
		// Unlike queryPhasesByProjectId, this returns all layers, with no parent filter and no
		// ordering.
		return qf.query("project_id", projectId);
	}

	@Override
	public List<BizObject> queryPhasesByParentId(String parentId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("phase_pj");
		// Returns the direct children of one phase, ordered by createdate.
		qf.setHardcoreFilter(new StringBuilder("parent_id ='").append(parentId)
				.append("'").toString());
		qf.setOrderBy("createdate");
		return qf.query();
	}

	@Override
	public void cascadeUpdatePhaseDate(String phase_id)
			throws SQLException {
		// task holds the start, end and hour figures of the tasks under this phase; phase holds
		// this phase row's own figures.
		BizObject task = taskTa.queryTaskDateByPhase(phase_id);// 查询下面的任务的时间及工时
		BizObject phase = queryPhaseDateByParentId(phase_id);// 查询本阶段的时间及工时
		BizObject parent = new BizObject("phase_pj");
		parent.setID(phase_id);
		// parent is the stored row of this same phase, reloaded so its parent_id is known for the
		// upward step.
		parent.refresh();
		// A missing own date takes the task date, so the comparison below then keeps the task
		// date.
		if (phase.getDate("plan_start_date") == null) {
			phase.set("plan_start_date", task.getDate("plan_start_date"));
		}
		if (phase.getDate("plan_end_date") == null) {
			phase.set("plan_end_date", task.getDate("plan_end_date"));
		}
		// The earlier start wins: a task start on day 3 and a phase start on day 5 give day 3.
		if (task.getDate("plan_start_date").compareTo(
				phase.getDate("plan_start_date")) < 0) {
			parent.set("plan_start_date", task.getDate("plan_start_date"));
		} else {
			parent.set("plan_start_date", phase.getDate("plan_start_date"));
		}
		// The later end wins, and equal ends take the task value.
		if (task.getDate("plan_end_date").compareTo(
				phase.getDate("plan_end_date")) < 0) {
			parent.set("plan_end_date", phase.getDate("plan_end_date"));
		} else {
			parent.set("plan_end_date", task.getDate("plan_end_date"));
		}

		// The larger plan_hour wins, with a missing value counted as 0: task 12 and phase 8 give
		// 12.
		if (task.getDouble("plan_hour", 0) > phase.getDouble("plan_hour", 0)) {
			parent.set("plan_hour", task.getDouble("plan_hour"));
		} else {
			parent.set("plan_hour", phase.getDouble("plan_hour"));
		}
		ActionHandler.currentSession().update(parent);
		// Each call climbs one level until it reaches a phase whose parent_id is blank, so every
		// ancestor is recomputed in turn.
		if (StringUtils.isNotBlank(parent.getString("parent_id"))) {
			cascadeUpdatePhaseDate(parent.getString("parent_id"));
		}
	}

	private BizObject queryPhaseDateByParentId(String parent_id)
			throws SQLException {
		// The filter matches p.id rather than a parent column, so the aggregates cover this single
		// phase row; an empty result gives an empty BizObject.
		StringBuilder sql = new StringBuilder(
				"select min(p.plan_start_date),max(p.plan_end_date),max(plan_hour) from project.phase_pj p where p.id='");
		sql.append(parent_id).append("'");
		List<BizObject> list = QueryFactory.executeQuerySQL(sql.toString());
		if (list.size() > 0) {
			return list.get(0);
		}
		return new BizObject();
	}

	@Override
	public String getCascadePhaseTree(String projectId) throws SQLException {
		// Returns the same nested HTML list as getCascadePhase, built by getSubPhases from the
		// project's top-level phases.
		BizObject phase = new BizObject("phase_pj");
		phase.set("project_id", projectId);
		return getSubPhases(phase, "0");
	}

	public static String getSubPhasesTree(BizObject phase, String type)
			throws SQLException {
		// type "0" marks the root call on a holder carrying only project_id; "1" marks a recursive
		// call on a phase whose children come from its phase_pj list.
		String result = "";
		if (phase == null) {
			return "";
		}

		List<BizObject> children = null;
		if (type.equals("0")) {
			// 第一次进入，只需要取出顶层的entity
			QueryFactory qf = new QueryFactory("phase_pj");
			qf.setHardcoreFilter(new StringBuilder("project_id='").append(
					phase.getString("project_id")).append(
					"' and parent_id is null ").toString());
			children = qf.query();
		} else {
			children = phase.getList("phase_pj");
		}

		// With no children the result stays empty, and the caller then writes that child as a leaf
		// with isLeaf:true.
		if (children.size() > 0) {
			if (type.equals("0")) {
				// The root opens with the fixed id 'root' and the holder's name as data.
				result = new StringBuilder("{id : 'root' , data: '").append(
						phase.getString("name")).append("',children:[")
						.toString();
			} else {
				result = "children:[";
			}
		}
		int index = 0;
		for (BizObject child : children) {
			index = index + 1;
			String subtree = getSubPhasesTree(child, "1");
			if (!subtree.equals("")) {
				result = new StringBuilder(result).append("{id : '")
						.append(child.getId()).append("' , data: '")
						.append(child.getString("name")).append("',")
						.append(subtree).append("}").toString();
			} else {
				result = new StringBuilder(result).append("{id : '")
						.append(child.getId()).append("' , data: '")
						.append(child.getString("name"))
						.append("',isLeaf:true}").toString();
			}
			// Commas go only between entries, so three children produce two commas.
			if (index < children.size()) {
				result = new StringBuilder(result).append(",").toString();
			}
		}
		// The root closes both the array and its object; a nested call closes only the array,
		// because the caller appends the closing brace.
		if (!result.equals("")) {
			if (type.equals("0")) {
				result = new StringBuilder(result).append("]}").toString();
			} else {
				result = new StringBuilder(result).append("]").toString();
			}
		}
		return result;
	}

	@Override
	public String getCascadePhase(String project_id) throws SQLException {
		BizObject phase = new BizObject("phase_pj");
		phase.set("project_id", project_id);
		return getSubPhases(phase, "0");
	}

	public String getSubPhases(BizObject phase, String type)
			throws SQLException {
		String result = "";
		if (phase == null) {
			return "";
		}
		List<BizObject> children = null;
		if (type.equals("0")) {
			// 第一次进入，只需要取出顶层的entity
			QueryFactory qf = new QueryFactory("phase_pj");
			qf.setHardcoreFilter(new StringBuilder("project_id='").append(
					phase.getString("project_id")).append(
					"' and parent_id is null ").toString());
			children = qf.query();
		} else {
			children = phase.getList("phase_pj");
		}
		if (children.size() > 0) {
			if (type.equals("0")) {
				// The outer list carries id phase_data and class mcdropdown_menu, while nested
				// lists are plain ul elements.
				result = "<ul id=phase_data class=mcdropdown_menu>";
			} else {
				result = "<ul>";
			}

		}
		for (BizObject child : children) {
			// Each child becomes an li whose rel holds the phase id, followed by its nested list
			// when it has children.
			result = new StringBuilder(result).append("<li rel='")
					.append(child.getId()).append("'> ")
					.append(child.getString("name"))
					.append(getSubPhases(child, "1")).append("</li>").toString();
		}
		// A ul is closed only if one was opened, so a childless phase adds nothing inside its li.
		if (!result.equals("")) {
			result = new StringBuilder(result).append("</ul>").toString();
		}
		return result;
	}

	@Override
	public String getDefaultPhaseId(String project_id) throws SQLException {
		QueryFactory qf = new QueryFactory("phase_pj");
		// Any phase of the project can match, at any layer and with no ordering, so the first row
		// returned is taken; "" is returned when the project has no phases.
		qf.setHardcoreFilter(new StringBuilder("project_id='").append(
				project_id).append("'").toString());
		List<BizObject> list = qf.query();
		if(list.size()>0)
			return list.get(0).getId();
		return "";
	}

}
