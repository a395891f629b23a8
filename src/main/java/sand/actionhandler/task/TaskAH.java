/*
 * Serves the task administration pages: listing, editing, saving, deleting and viewing scheduled
 * tasks, and listing a task's run logs. Handlers read request parameters, load rows through
 * QueryFactory or the inherited listObj, store them as request attributes and point _nextUrl at a
 * JSP under /template/basic/task. Saving and deleting also update the job through QuartzManager,
 * then call listTask so the reply is the refreshed list.
 */
package sand.actionhandler.task;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

import sand.actionhandler.system.ActionHandler;
import sand.annotation.AccessControl;
import sand.annotation.TokenCheck;
import sand.depot.job.QuartzManager;

import tool.dao.BizObject;
import tool.dao.QueryFactory;

@AccessControl("taskmanager")
public class TaskAH extends ActionHandler {

	final private static String ACTIVE = "1";

	private static Logger logger = Logger.getLogger(TaskAH.class);

	public TaskAH(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
		_objType = "task";
		_moduleId = "system";
	}

	public void listTask() throws ServletException, SQLException {
		super.listObj();
		System.out.println(_sql);
		_nextUrl = "/template/basic/task/taskList.jsp";
	}

	/**
	 * A non-empty objId loads that task for editing; otherwise a new unsaved task preset with the
	 * inherited SERVERNAME goes to the same form.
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
		_nextUrl = "/template/basic/task/taskOper.jsp";
	}

	/**
	 * After checkParam, an active value of 0 (0 is also the fallback passed to getInt) removes the
	 * job and saves the row. Any other value passes the task and a fixed two-entry map to
	 * QuartzManager.addTask, and this handler makes no addOrUpdate call in that branch. listTask
	 * then replaces _nextUrl.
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
	 * The stored task is fetched before delete(obj) so removeJob gets the full record; after the
	 * delete, getByID would find no row. obj is only a stub holding _objType and the id.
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
		_nextUrl = "/template/basic/task/taskView.jsp";
	}

	/**
	 * Sets _objType to tasklog and filters by taskid, adding date(rundate) only when rundate is
	 * non-empty. For example, taskid 42 with no rundate gives taskid='42'.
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
		_nextUrl = "/template/basic/task/taskLogList.jsp";
	}

	// 转义单引号，防止 SQL 注入
	private static String escapeSql(String value) {
		// Doubles each quote so the value stays inside its literal: it's becomes it''s. A null
		// stays null and concatenates as taskid='null'.
		return value == null ? null : value.replace("'", "''");
	}
}
