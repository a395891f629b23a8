/*
 * Builds Gantt chart data for one project. queryPhasesWithTasks walks the phase tree from the top
 * and collects each phase, its tasks and its test tasks, recording an indent level in padding.
 * getJsonWithPhasesAndTasks wraps every row in an entry with id, name, work hours and a one-item
 * series. It then rewrites the list's string form so that arrays and new Date calls are no longer
 * quoted. The four services are injected by resource name and must be present before either method
 * is called.
 */
package tool.project.service.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.taskta.tool.TaskJoin;
import sand.actionhandler.taskta.tool.TaskTa;
import sand.depot.business.test.Test;
import sand.depot.tool.system.SystemKit;

import tool.basic.DateUtils;
import tool.basic.service.UserService;
import tool.dao.BizObject;
import tool.project.service.GanttService;
import tool.project.service.ProjectPhaseService;

/**
 * 甘特图实现类
 */
public class GanttServiceImpl implements GanttService{
	@Resource(name = "projectPhaseService")
	private ProjectPhaseService projectPhaseService;
	@Resource(name = "taskTa")
	private TaskTa taskTa;
	@Resource(name = "userService")
	private UserService userService;
	@Resource(name = "taskJoin")
	private TaskJoin taskJoin;
	
	//递归查询阶段及其下属任务
	public List<BizObject> queryPhasesWithTasks(String project_id,String parnet_id,int i) throws SQLException {
		List<BizObject> list;
		if(StringUtils.isBlank(parnet_id))//为空则查项目的所有阶段
			list = this.projectPhaseService.queryPhasesByProjectId(project_id);
		else //不为空则查询指定父阶段下的子阶段
			list = this.projectPhaseService.queryPhasesByParentId(parnet_id);
		List<BizObject> templist = new ArrayList<BizObject>();
		List<BizObject> taskList = new ArrayList<BizObject>();//任务有可能下属的阶段还有任务，所以要分开查询，将结果放到任务队列，再放到主队列里
		Test test = new Test();//为了获取测试的所有方法
		for(BizObject biz:list){
			
			biz.setTableName("");//为了让其能够下面添加BizObject
			biz.set("p_type", "阶段");
			biz.set("padding", i);
			
			templist = taskTa.queryTasksByProjectWithPhase(project_id,biz.getId()); //查出该阶段下的所有任务列表
			for(BizObject temp:templist)
				temp.set("padding", i+1);
			taskList.addAll(templist);//加入任务队列
			
			//测试任务
			templist = test.queryTasksByProjectWithPhase(project_id,biz.getId());
			for(BizObject temp:templist)
				temp.set("padding", i+1);
			taskList.addAll(templist);//加入任务队列
			
			i=i+1;
			taskList.addAll(this.queryPhasesWithTasks(project_id,biz.getId(),i));
			
		}
		list.addAll(taskList);
		return list;
	}
	//从项目的顶层阶段开始组装甘特图数据
	public String getJsonWithPhasesAndTasks(String project_id) throws SQLException {
		// An empty parent id makes the recursion start at the project's top-level phases with
		// padding 0.
		List<BizObject> list = this.queryPhasesWithTasks(project_id,"",0);//获取集合
		//组装成需要的json格式
		List<BizObject> objList = new ArrayList<BizObject>();
		List<BizObject> detailList = new ArrayList<BizObject>();
		BizObject obj = new BizObject();
		// The daily work hours come from the cached workhour/dayhour parameter, which must parse
		// as an integer or a NumberFormatException is thrown.
		int work_hours = Integer.parseInt(SystemKit.getCacheParamById("workhour", "dayhour"));
		for(BizObject biz:list){
			obj = new BizObject();
			// Rows without p_type are tasks, because every phase was tagged in
			// queryPhasesWithTasks; their comma-separated principal and executor ids are replaced
			// with the looked-up users.
			if(StringUtils.isBlank(biz.getString("p_type"))){
				biz.set("p_type", "任务");
				biz.set("principal", this.userService.queryUsersByIds(biz.getString("principal").split(",")));
				biz.set("executor", this.userService.queryUsersByIds(biz.getString("executor").split(",")));
				biz.set("task_join_ta", this.taskJoin.queryRelateParentWithTasksListByTaskId(biz.getId()));
			}
			//开始和结束日期组装成这样展示 "new Date( year, month, date )"
			biz.set("start",(biz.getDate("plan_start_date")==null)?
					("new Date("+disposeDate(new Date())+")"):
						("new Date("+disposeDate(biz.getDate("plan_start_date"))+")"));
			// Start and end hold a JavaScript constructor call as text, and a missing planned date
			// falls back to today, so every row has both.
			biz.set("end",(biz.getDate("plan_end_date")==null)?
					("new Date("+disposeDate(new Date())+")"):
						("new Date("+disposeDate(biz.getDate("plan_end_date"))+")"));
			obj.set("id", biz.getId());
			obj.set("name", biz.getString("name"));
			obj.set("work_hours", work_hours);
			biz.resetObjType("");//在添加到LIST中，把ID给置空   否则原路返回会以为是旧数据就修改了
			detailList = new ArrayList<BizObject>();
			detailList.add(biz);//获取明细
			obj.set("series", detailList);//获取目录
			objList.add(obj);
		}
		// The replacements remove escaped quotes and the quotes around nested arrays and new Date
		// calls, so the result is JavaScript object text rather than strict JSON. For example,
		// "start":"new Date(y,m,d)" becomes "start":new Date(y,m,d).
		String str = objList.toString();
		str = str.replace("\\\"", "\"");//去掉特殊字符
		str = str.replace("\"[{", "[{");//去掉特殊字符
		str = str.replace("}]\"", "}]");//去掉特殊字符
		str = str.replace(":\"new", ":new");
		str = str.replace(")\"", ")");
		str = str.replace("\\\\", "\\");//去掉特殊字符
		str = str.replace("\\\"", "\"");//去掉特殊字符
		str = str.replace("\\\\", "\\");//去掉特殊字符
		str = str.replace("\"[", "[");//去掉特殊字符
		str = str.replace("]\"", "]");//去掉特殊字符
		return str;
	}

	private static String disposeDate(Date date) {
		String y = DateUtils.formatDate(date, DateUtils.PATTERN_YYYY);
		String m = DateUtils.formatDate(date, DateUtils.PATTERN_MM);
		String d = DateUtils.formatDate(date, DateUtils.PATTERN_DD);
		// A month formatted as 03 becomes 2; the year and the day keep their formatted text.
		m = (Integer.parseInt(m)-1)+"";//JS中月是从0开始的
		return y+","+m+","+d;
	}
}
