/*
 * Tests task scheduling through task.TaskAH and the older task.TaskActionHandler as admin. The
 * save helper posts the task form with a chosen token, so the refused and accepted paths share it,
 * and task reads a row back by name. The main test follows one task through saving, Quartz
 * scheduling, a run, its log entry, viewing and deletion. The last test covers the older handler's
 * list, status and problem pages. Rows named TaskAHTest are deleted before the class.
 */
package sand.actionhandler.task;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Trigger;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import sand.AppTestBase;
import sand.actionhandler.system.ActionHandler;
import sand.depot.business.system.Employee;
import sand.depot.job.QuartzManager;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class TaskAHTest extends AppTestBase {

	/**
	 * Admin session shared by all tests.
	 */
	static MockHttpSession s;

	@BeforeClass
	public static void clean() throws Exception {
		s = login("admin", "admin");
		// Clears rows from earlier runs, which task() could otherwise return instead of the new
		// one.
		QueryFactory.executeUpdateSQL("delete from task where taskname like 'TaskAHTest%'");
	}

	/** posts taskOper.jsp's form; the session holds token "tok", as TokenTag leaves it */
	static MockHttpServletResponse save(String name, String token, String id, String cycle) throws Exception {
		((Employee) s.getAttribute("employee")).setToken_key("tok");
		// The employee token is reset before every post, so token tok is accepted and any other
		// value is refused. An empty id creates a row, and an existing id updates it.
		return call(s, "task.TaskAH.addOrUpdateTask", "token", token, "task$id", id, "task$taskname", name, "task$servername", ActionHandler.SERVERNAME,
				"task$taskclass", "ClearCacheJob", "task$active", "1", "task$taskcycle", cycle, "task$tasktime", "03:00:00");
	}

	static BizObject task(String name) throws Exception {
		// Returns the first row with that name, or null when there is none.
		List<BizObject> v = QueryFactory.getInstance("task").query("taskname", name);
		return v.isEmpty() ? null : v.get(0);
	}

	@Test
	public void saveWithForgedTokenIsRefused() throws Exception {
		assertEquals("/template/basic/msg.jsp", save("TaskAHTest forged", "forged", "", "2").getForwardedUrl());
		// A wrong token gives the duplicate-submit message, and no row is saved.
		assertEquals("请不要重复提交！", lastRequest.getAttribute("tipInfo"));
		assertNull(task("TaskAHTest forged"));
	}

	@Test
	public void saveScheduleRunLogAndDelete() throws Exception {
		assertEquals("/template/basic/task/taskOper.jsp", call(s, "task.TaskAH.showTask").getForwardedUrl());
		assertEquals(ActionHandler.SERVERNAME, ((BizObject) lastRequest.getAttribute("obj")).getString("servername"));
		// a daily task: saved with its parameters and waiting in Quartz
		assertEquals("/template/basic/task/taskList.jsp", save("TaskAHTest job", "tok", "", "2").getForwardedUrl());
		BizObject t = task("TaskAHTest job");
		// The stored param contains money:10000| even though the form sends no param field.
		assertTrue(t.getString("param").contains("money:10000|"));
		// Cycle 2 leaves the job scheduled with a normal trigger.
		assertEquals(Trigger.STATE_NORMAL, QuartzManager.getJobState(t));
		// edited to run now: it runs once, logs the run and switches itself off
		save("TaskAHTest job", "tok", t.getId(), "6");
		// Polls up to 100 times, 100 ms apart (about ten seconds), reloading the row until the run
		// fills in result.
		for (int i = 0; i < 100 && t.getString("result").equals(""); i++) {
			Thread.sleep(100);
			t = QueryFactory.getInstance("task").getByID(t.getId(), null);
		}
		// After the run, result is 1, active is 0 and the trigger is gone.
		assertEquals("1", t.getString("result"));
		assertEquals("0", t.getString("active"));
		assertEquals(Trigger.STATE_NONE, QuartzManager.getJobState(t));
		// Logs are looked up by today's date, the day the run took place.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("/template/basic/task/taskLogList.jsp", call(s, "task.TaskAH.listTaskLog", "taskid", t.getId(), "rundate", today).getForwardedUrl());
		List<BizObject> logs = (List<BizObject>) lastRequest.getAttribute("objList");
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).getString("remark").contains("OK"));
		// The same query through the older handler, with a date that has no runs, must return an
		// empty list.
		call(s, "task.TaskActionHandler.listTaskLog", "taskid", t.getId(), "rundate", "2000-01-01");
		assertTrue(((List) lastRequest.getAttribute("objList")).isEmpty());
		// The older handler's view forwards under /basic/, and its obj refers back to the task.
		assertEquals("/basic/task/taskLogView.jsp", call(s, "task.TaskActionHandler.viewTaskLog", "objId", logs.get(0).getId()).getForwardedUrl());
		assertEquals(t.getId(), ((BizObject) lastRequest.getAttribute("obj")).getString("taskid"));
		assertEquals("/template/basic/task/taskView.jsp", call(s, "task.TaskAH.viewTask", "objId", t.getId()).getForwardedUrl());
		assertEquals("TaskAHTest job", ((BizObject) lastRequest.getAttribute("obj")).getString("taskname"));
		assertEquals("/template/basic/task/taskList.jsp", call(s, "task.TaskAH.deleteTask", "objId", t.getId()).getForwardedUrl());
		assertNull(task("TaskAHTest job"));
	}

	@Test
	public void olderHandlerListsAndReportsStatus() throws Exception {
		save("TaskAHTest listed", "tok", "", "2");
		// The task just saved must appear in the active list.
		assertEquals("/basic/task/taskList.jsp", call(s, "task.TaskActionHandler.listActiveTask").getForwardedUrl());
		List<BizObject> v = (List<BizObject>) lastRequest.getAttribute("objList");
		assertTrue(v.stream().anyMatch(b -> b.getString("taskname").equals("TaskAHTest listed")));
		assertEquals("/basic/task/taskList.jsp", call(s, "task.TaskActionHandler.listTask").getForwardedUrl());
		String xml = call(s, "task.TaskActionHandler.quartzStatus").getContentAsString();
		// quartzStatus answers with XML that must contain a task element whose speed is 0.
		assertTrue(xml.startsWith("<?xml") && xml.contains("<task><speed>0</speed>"));
		assertEquals("/deptproblem/deptproblemList.jsp", call(s, "task.TaskActionHandler.listDeptProblem").getForwardedUrl());
		assertNotNull(lastRequest.getAttribute("objList"));
		// Deletes through the older handler, and the row must be gone.
		call(s, "task.TaskActionHandler.deleteTask", "objId", task("TaskAHTest listed").getId());
		assertNull(task("TaskAHTest listed"));
	}
}
