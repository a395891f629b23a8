/*
 * Imports an MPP file into a project. MPPReader reads the file, and every task below the file's
 * top-level tasks is stored as a phase if it has children, or as a task if it does not. The
 * predecessor links are then stored as task_join_ta rows. A map from each MPP unique ID to the
 * stored record id is shared by both passes, so all records must be added before any relation is.
 * Records are added through the current ActionHandler session and carry its current user.
 */
package tool.project.service.impl;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;
import net.sf.mpxj.mpp.MPPReader;
import net.sf.mpxj.reader.ProjectReader;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.SystemKit;

import tool.dao.BizObject;
import tool.project.service.ImportProjectService;
import tool.project.service.ProjectPhaseService;

public class ImportProjectServiceImpl implements ImportProjectService{
	@Resource(name = "projectPhaseService")
	private ProjectPhaseService projectPhaseService;
	@Override
	public void importMpp(File f, String project_id) throws SQLException, MPXJException {
		// Throws MPXJException if the file cannot be read as a project.
		ProjectReader reader = new MPPReader();
		//读取项目.
		ProjectFile project = reader.read(f);
		listHierarchy(project,project_id);
	}
	/*
	 *从项目文件中导入层次结构和任务关系
	 */
	private void listHierarchy(ProjectFile file,String project_id) 
			throws NumberFormatException, SQLException {
		// Filled by addTask, then read both for the phase id of each child task and for both ends
		// of each relation.
		Map<Integer,String> phaseids = new HashMap<Integer,String>();
		//添加所有父任务及其后代. 
		for (Task task : file.getChildTasks()) {
			// The top-level tasks themselves are not stored; only their descendants are.
			listHierarchy(task,file,project_id,phaseids);
		}
		//添加所有任务之间的关系. 
		for (Task task : file.getAllTasks()) {	 
			addRelation(task,file,project_id,phaseids);
		}
	}
	 
	/*
	 *添加这个任务的所有后代. 
	 */
	private void listHierarchy(Task task,ProjectFile file,String project_id,Map<Integer,String> phaseids) 
			throws NumberFormatException, SQLException {
		 
		for (Task child : task.getChildTasks()) {
			// The parent is added before its children so that a child task finds its phase id in
			// the map.
			addTask(child,file,project_id,phaseids);
			listHierarchy(child,file,project_id,phaseids);
		}
	}
	/*
	 *任务添加到池
	 */
	private void addTask(Task task,ProjectFile project,String project_id,Map<Integer,String> phaseids) 
			throws NumberFormatException, SQLException {
		BizObject biz = null;
		//任务下面有子节点即为阶段
		if(task.getChildTasks().size()<=0){
			biz = new BizObject("testtask_qa");
			biz.set("project_id", project_id);//项目或产品
			// A parent with unique ID 0 maps to the project's default phase; any other parent is
			// looked up in phaseids.
			biz.set("phase_id", (task.getParentTask().getUniqueID()==0)
					?this.projectPhaseService.getDefaultPhaseId(project_id):
						phaseids.get(task.getParentTask().getUniqueID()));//阶段
			biz.set("task_no", task.getUniqueID());//任务编号
			biz.set("name", task.getName());//任务名称
			biz.set("task_type", 0);//任务类型
			biz.set("plan_start_date", task.getStart());//预计开始时间
			biz.set("plan_end_date", task.getFinish());//预计结束时间
			// Hours are the duration value times the cached daily hours; for example, a duration
			// of 3 with dayhour 8 gives 24.0.
			biz.set("plan_hour",task.getDuration().getDuration()
					*Double.parseDouble(SystemKit.getCacheParamById("workhour", "dayhour")));//预计工时
			biz.set("submit_user", ActionHandler.currentUser().getEmployee().getId());//提出人
			biz.set("sumbit_date", new Date());//提出时间
			biz.set("milestone", (task.getMilestone()) ? "1" : "0"); //是否是里程碑
			biz.set("task_class", 1);//任务类别
			biz.set("complete", task.getPercentageComplete());//完成度
			biz.set("curdept_id", ActionHandler.currentUser().getEmployee().getString("deptid"));//拥有部门
			biz.set("businessType", 2);//任务业务类型
			biz.set("description", task.getNotes().trim());//描述
			String resourceName = "";
			int i=0;
			// The names of all assigned resources are joined with commas, in assignment order.
			for (ResourceAssignment assignment : task.getResourceAssignments()){
				if(i>0) resourceName += ",";
				net.sf.mpxj.Resource resource = assignment.getResource(); 
				if(resource!=null)resourceName += resource.getName(); 
				i++;
			}
			biz.set("executor", resourceName);//执行人   这里是资源
		}else{
			biz = new BizObject("phase_pj");
			biz.set("project_id", project_id);//项目或产品
			biz.set("name", task.getName());//阶段名称
			biz.set("plan_start_date", task.getStart());//预计开始时间
			biz.set("plan_end_date", task.getFinish());//预计结束时间
			biz.set("plan_hour",task.getDuration().getDuration()
					*Double.parseDouble(SystemKit.getCacheParamById("workhour", "dayhour")));//预计工时
			biz.set("description", "阶段编号："+task.getUniqueID()+",完成度："+task.getPercentageWorkComplete()+",备注："+task.getNotes().trim());//描述
			
			String resourceName = "";
			List<ResourceAssignment> ass = task.getResourceAssignments();
			// Only the first assignment's resource is used, because the loop breaks after one
			// pass; with no assignments the principal stays an empty string.
			for(int i=0; i<ass.size();i++){
				resourceName = "";
				net.sf.mpxj.Resource resource = ass.get(0).getResource(); 
				if(resource!=null)resourceName = resource.getName(); 
				break;
			}
			biz.set("principal", resourceName);//负责人 只能有一个  这里是资源
		}
		ActionHandler.currentSession().add(biz);
		// The record id is read after the session add and stored under the MPP unique ID.
		phaseids.put(task.getUniqueID(), biz.getId());
	}
	 
	/*
	 * 执行任务关系到相关任务
	 */
	private void addRelation(Task task,ProjectFile project,String project_id,Map<Integer,String> phaseids) 
			throws SQLException {
		// Each predecessor link becomes one row: task_id is this task's stored id and
		// parent_task_id is the relation target's stored id, and an id missing from the map is set
		// as null. join_hour takes the lag's numeric duration as it is, without converting units,
		// and remark takes the relation type.
		List<Relation> predecessors = task.getPredecessors();
		if (predecessors !=null && !predecessors.isEmpty()){				
			for (Relation relation : predecessors){
				BizObject biz = new BizObject("task_join_ta");
				biz.set("task_id", phaseids.get(task.getUniqueID()));
				biz.set("parent_task_id", phaseids.get(relation.getTargetTask().getUniqueID()));
				biz.set("join_hour", relation.getLag().getDuration());
				biz.set("remark", relation.getType());
				ActionHandler.currentSession().add(biz);
			}
		}
	}
}
