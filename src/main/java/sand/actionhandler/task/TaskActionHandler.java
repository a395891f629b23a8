/*
 * Serves the task pages under /basic/task, a department-problem list, and an XML feed of every
 * task's run status. Page handlers read request parameters, query through QueryFactory or the
 * inherited listObj, and choose the JSP via _nextUrl. Saving and deleting keep QuartzManager in
 * step with the task row and end in listTask. quartzStatus writes its XML straight to the
 * response.
 */
package sand.actionhandler.task;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

import sand.actionhandler.system.ActionHandler;
import sand.annotation.CandoCheck;
import sand.annotation.Log2DB;
import sand.annotation.TokenCheck;
import sand.depot.job.QuartzManager;

import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class TaskActionHandler extends ActionHandler {

	public TaskActionHandler(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
		_objType = "task";
		_moduleId = "system";
	}

	private static Logger logger = Logger.getLogger(TaskActionHandler.class);

	/**
	 * Lists tasks newest createdate first. For each listed task it asks QuartzManager for the job
	 * state only to log it, which makes one scheduler call per row.
	 */
	public void listTask() throws ServletException, SQLException {
		_orderBy = "createdate desc";
		List<BizObject> v = super.listObj("task");
		for (BizObject b : v) {
		 logger.info(" task " + b.getString("taskname") + "   state is " + QuartzManager.getJobState(b));
		}

		_nextUrl = "/basic/task/taskList.jsp";
	}
	
	/**
	 * Same listing restricted by the fixed filter active=1; unlike listTask it logs no job states.
	 */
	public void listActiveTask() throws ServletException, SQLException {
		this.setHardcoreFilter("active=1");
		_orderBy = "createdate desc";
		super.listObj();
		_nextUrl = "/basic/task/taskList.jsp";
	}

	/**
	 * An empty or missing objId gives a blank task preset with SERVERNAME, so one form handles
	 * both create and edit.
	 */
	public void showTask() throws ServletException, SQLException {
		String objId = _request.getParameter("objId");
		if (objId != null && !objId.equals("")) {
			BizObject task = new BizObject("task");
			QueryFactory taskQF = new QueryFactory(task);
			BizObject obj = taskQF.getByID(objId);
			setAttribute("obj", obj);

		} else {
			BizObject task = new BizObject("task");
			task.set("servername", SERVERNAME);
			setAttribute("obj", task);
		}
		_nextUrl = "/basic/task/taskOper.jsp";
	}

	/**
	 * Validates the bound task, then branches on active. A value of 0, which is also getInt's
	 * fallback, removes the job and saves the row. Any other value goes to QuartzManager.addTask
	 * with a fixed two-entry map and no handler-side addOrUpdate.
	 */
	@TokenCheck
	public void addOrUpdateTask() throws ServletException, SQLException {
		this.getJdo().beginTrans();
		BizObject task = getBizObjectFromMap("task");
		checkParam(task);

		 logger.info(task.getString("active") + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11");
		if (task.getInt("active", 0) == 0) {
		 logger.info("active is 0");
			QuartzManager.removeJob(task);

		 logger.info("add or update  " + task);

			this.getJdo().addOrUpdate(task);
		} else {
		 logger.info("active is 1");
			Map m = new HashMap();
			m.put("dog", "teddy");
			m.put("money", "10000");

			QuartzManager.addTask(task, m);

		}

		this.clearQueryParam();

		this.listTask();
	}

	/**
	 * Looks the task up before delete(obj), since removeJob needs the stored record and the row is
	 * gone once the stub is deleted.
	 */
	public void deleteTask() throws ServletException, SQLException, SchedulerException {
		String objId = _request.getParameter("objId");
		BizObject obj = new BizObject(_objType);
		obj.setID(objId);

		this.clearQueryParam();
		BizObject task = QueryFactory.getInstance("task").getByID(objId);

		QuartzManager.removeJob(task);

		delete(obj);

		listTask();
	}

	public void viewTask() throws ServletException, SQLException {
		String objId = _request.getParameter("objId");
		BizObject task = new BizObject("task");
		QueryFactory taskQF = new QueryFactory(task);
		BizObject obj = taskQF.getByID(objId);
		setAttribute("obj", obj);
		_nextUrl = "/basic/task/taskView.jsp";
	}

	/**
	 * Retargets _objType at tasklog. The filter always includes taskid and adds date(rundate) only
	 * for a non-empty rundate, both quoted via escapeSql, with the newest run first.
	 */
	public void listTaskLog() throws ServletException, SQLException {
		String taskid = _request.getParameter("taskid");
		String rundate = _request.getParameter("rundate");

		_objType = "tasklog";

		System.out.println("rundate" + rundate + "VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV");

		if (rundate != null && !rundate.equals("")) {
			_hardcoreFilter = " taskid='" + escapeSql(taskid) + "'" + "  and  date(rundate) = '" + escapeSql(rundate) + "'";
		} else {
			_hardcoreFilter = "taskid='" + escapeSql(taskid) + "'";
		}

		this.setOrderBy("rundate desc");

		super.listObj();

		logger.info("sql is " + _sql);
		_request.setAttribute("taskid", taskid);
		_nextUrl = "/basic/task/taskLogList.jsp";
	}

	/**
	 * Loads one tasklog row by objId for the detail page.
	 */
	public void viewTaskLog() throws ServletException, SQLException {
		String objId = _request.getParameter("objId");
		QueryFactory taskQF = new QueryFactory("tasklog");
		BizObject obj = taskQF.getByID(objId);
		setAttribute("obj", obj);
		_nextUrl = "/basic/task/taskLogView.jsp";
	}

	/**
	 * Runs under the editDept permission but lists with this handler's _objType, which is task
	 * unless changed, newest createdate first.
	 */
	@CandoCheck("editDept")
	public void listDeptProblem() throws ServletException, SQLException {
		this.setOrderBy("createdate desc");
		listObj();
		_nextUrl = "/deptproblem/deptproblemList.jsp";
	}

	/**
	 * 以 XML 格式输出所有任务的运行状态
	 */
	@Log2DB("false")
	public void quartzStatus() throws ServletException, SQLException, IOException {
		// The body is written directly here, so the handler sets _dispatched and leaves _nextUrl
		// unset.
		_dispatched = true;
		 _response.setContentType("text/xml;charset=UTF-8");
		_response.setHeader("Cache-Control", "no-cache");

		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <root>";
		QueryFactory qf = new QueryFactory("task");
		qf.setOrderBy("createdate");
		// Returns all tasks, oldest first. Each task element carries no id or name, so clients
		// match entries to tasks only by position.
		List<BizObject> list = qf.query("");
		for (BizObject biz : list) {
			String mili = "0";
			String runstatus = "...";
			String percent = "0%";

			if(!biz.getString("runstatus").equals("")) {
				runstatus = biz.getString("runstatus");
			} 
			String result = "...";
			// Only a running task (runstatus 1) reports elapsed seconds and percent. Any other
			// task shows result when it is non-empty, else three dots.
			if (biz.getString("runstatus").equals("1")) {

				// Whole seconds since rundate by integer division: a run started 90,500 ms ago
				// yields 90 with the seconds suffix.
				mili = (System.currentTimeMillis() - biz.getDate("rundate").getTime()) / 1000 + "秒";
				percent = biz.getInt("percent", 0) + "%";

			} else if (!biz.getString("result").equals("")) {
				result = biz.getString("result");
			}

			xml = xml + "<" + "task" + ">";

			xml = xml + "<" + "speed" + ">" + mili + "</speed>";
			xml = xml + "<" + "status" + ">" + runstatus + "</status>";
			xml = xml + "<" + "percent" + ">" + percent + "</percent>";
			xml = xml + "<" + "result" + ">" + result + "</result>";
			xml = xml + "</task>";

		}
		xml += "</root>";

		 _response.getWriter().write(xml);
	}

	/**
	 * Prints the current time in the default locale's format and touches no handler state.
	 */
	public static void main(String[] args) {
		System.out.println(Calendar.getInstance().getTime().toLocaleString());
	}

	// 转义单引号，防止 SQL 注入
	private static String escapeSql(String value) {
		// Doubling quotes keeps input inside its literal, so it's becomes it''s; a null stays
		// null.
		return value == null ? null : value.replace("'", "''");
	}

}
