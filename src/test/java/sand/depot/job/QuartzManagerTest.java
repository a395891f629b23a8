/*
 * Checks how QuartzManager turns a task row into a Quartz cron string, and which saved rows it
 * schedules at startup. task builds an unsaved row at 08:30:15 with taskdate 2 and the given
 * cycle, class and server name.
 */
package sand.depot.job;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;
import org.quartz.CronExpression;
import org.quartz.Trigger;

import sand.AppTestBase;
import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;
import tool.dao.BizObject;
import tool.dao.JDO;

public class QuartzManagerTest extends AppTestBase {

	static BizObject task(String cycle, String taskclass, String servername) {
		BizObject t = new BizObject("task");
		t.set("taskname", "QuartzManagerTest");
		t.set("tasktime", "08:30:15");
		t.set("taskdate", "2");
		t.set("taskcycle", cycle);
		t.set("taskclass", taskclass);
		t.set("servername", servername);
		t.set("active", "1");
		t.set("modifier", "admin");
		return t;
	}

	@Test
	public void invoketimeOfEachCycle() throws Exception {
		// Expected cron for cycles 0 to 4, from time 08:30:15 and taskdate 2. Cycle 0 fires at
		// second 15 of every minute; 1 at minute 30, second 15 of every hour; 2 daily at 08:30:15.
		// Cycle 3 fires on weekday 2, and cycle 4 on day 2 of each month.
		String[] cron = { "15 * * * * ?", "15 30 * * * ?", "15 30 08 * * ?", "15 30 08 ? * 2", "15 30 08 2 * ?" };
		for (int i = 0; i < cron.length; i++)
			assertEquals(cron[i], QuartzManager.getInvoketime(task("" + i, "", "")));
		BizObject once = task("5", "", "");
		// Cycle 5 without a rundate must throw ControllableException.
		try {
			QuartzManager.getInvoketime(once);
			fail("run-once task without a date");
		} catch (ControllableException e) {
		}
		once.set("rundate", java.sql.Date.valueOf("2030-05-06"));
		// With rundate 2030-05-06 the expression fixes that day, month and year: 15 30 08 06 05 ?
		// 2030.
		assertEquals("15 30 08 06 05 ? 2030", QuartzManager.getInvoketime(once));
		String now = QuartzManager.getInvoketime(task("6", "", ""));
		// Cycle 6 must give a valid one-time expression in the current year; its exact time is not
		// checked.
		assertTrue(now, CronExpression.isValidExpression(now) && now.endsWith(" ? " + Calendar.getInstance().get(Calendar.YEAR)));
	}

	@Test
	public void startupSchedulesActiveLocalTasksAndShutdownUnschedules() throws Exception {
		JDO jdo = new JDO("task");
		BizObject good = task("2", "ClearCacheJob", ActionHandler.SERVERNAME), bad = task("2", "NoSuchJob", ActionHandler.SERVERNAME),
				foreign = task("2", "ClearCacheJob", "elsewhere");
		try {
			for (BizObject t : new BizObject[] { good, bad, foreign })
				jdo.add(t);
			// Of the three saved rows only good is scheduled: bad names an unknown job class, and
			// foreign has another server name.
			QuartzManager.addAllLocalsJob();
			assertEquals(Trigger.STATE_NORMAL, QuartzManager.getJobState(good));
			assertEquals(Trigger.STATE_NONE, QuartzManager.getJobState(bad));
			assertEquals(Trigger.STATE_NONE, QuartzManager.getJobState(foreign));
			QuartzManager.removeAllJob();
			assertEquals(Trigger.STATE_NONE, QuartzManager.getJobState(good));
		} finally {
			// Removes all three rows by their shared name, even when an assertion fails.
			jdo.delete("taskname", "QuartzManagerTest");
			jdo.close();
		}
	}
}
