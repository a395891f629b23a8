/*
 * Runs the data layer against the live basic.task table and the memcached cache, and checks what
 * each call hands back. Every row a test writes has a task name that starts with MARK. The clean()
 * method runs after each test and deletes those rows, so the tests do not depend on each other.
 * The add helper goes through JDO the way the application does. The later assertions then read the
 * row back through QueryFactory, which tests both the cache and the database.
 */
package tool.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import tool.basic.DateUtils;

/** 数据访问层对真实 MariaDB（basic.task）和 memcached 的测试，程序由 AppTestBase 如 Tomcat 一样启动 */
public class DaoTest extends sand.AppTestBase {
	/**
	 * Schema prefix for raw SQL that names the table in full.
	 */
	static final String S = "basic";
	/**
	 * This value is computed once when the class loads, so all tests share one prefix. Each test
	 * adds its own suffix ("a", "q", "c", "r", "s") so its rows stay apart from the other tests'
	 * rows.
	 */
	static final String MARK = "daotest" + System.nanoTime();

	@After
	public void clean() throws Exception {
		// This runs after every test, even a failed one. The LIKE pattern matches only rows whose
		// name starts with this run's prefix.
		QueryFactory.executeUpdateSQL("delete from " + S + ".task where taskname like '" + MARK + "%'");
	}

	/**
	 * The JDO is closed in finally, so a failed insert does not leak a session. The test that
	 * later asserts zero open sessions relies on this. The returned object carries the id that add
	 * assigned.
	 */
	private BizObject add(String name, String status) throws Exception {
		BizObject t = new BizObject("task");
		t.set("taskname", name);
		t.set("runstatus", status);
		t.set("createdate", "2024-03-05 10:20:30");
		JDO jdo = new JDO(t);
		try {
			jdo.add(t);
		} finally {
			jdo.close();
		}
		return t;
	}

	@Test
	public void metadataAndAccessors() {
		// The table name is given in upper case, yet it comes back in lower case. Column lookups
		// below mix cases freely, so names are matched without regard to case.
		BizObject t = new BizObject("TASK");
		assertEquals("task", t.getTableName());
		assertEquals("id", t.getColumns()[t.getColumns().length - 1]);
		assertTrue(t.isEditable() && t.haveColumn("TaskName"));
		t.set("TaskName", "x");
		t.set("taskcycle", 5);
		assertEquals("x", t.getString("TASKNAME"));
		// A column that was never set reads as "" from getString and as null from getDate and
		// getID. getInt returns the given default, 7 in the next check.
		assertEquals("", t.getString("servername"));
		assertEquals(5, t.getInt("taskCycle", 0));
		assertEquals(7, t.getInt("runstatus", 7));
		assertNull(t.getDate("createdate"));
		assertNull(t.getID());
		assertEquals("", t.getId());
	}

	@Test
	public void addReadUpdateDelete() throws Exception {
		BizObject t = add(MARK + "a", "1");
		// The id generated on insert is 32 characters long.
		assertEquals(32, t.getId().length());
		BizObject r = new QueryFactory("task").getByID(t.getId());
		assertEquals(MARK + "a", r.getString("taskname"));
		assertEquals("2024-03-05 10:20:30", r.getString("createdate"));
		assertEquals(Timestamp.valueOf("2024-03-05 10:20:30").getTime(), r.getDate("createdate").getTime());
		// modifydate was never set, yet the read row has a value for it.
		assertFalse(r.getString("modifydate").equals(""));

		r.set("runstatus", "2");
		JDO jdo = new JDO(r);
		assertEquals(1, jdo.update(r));
		jdo.close();
		// 缓存中的对象已被 JDO 清除，再读得到新值
		assertEquals("2", new QueryFactory("task").getByID(t.getId()).getString("runstatus"));

		jdo = new JDO(r);
		assertEquals(1, jdo.delete(r));
		jdo.close();
		// After the delete, a read by id finds nothing. The zero check after it shows that every
		// JDO opened in this test was closed.
		assertNull(new QueryFactory("task").getByID(t.getId()));
		assertEquals(0, DBPool.getOpensession());
	}

	@Test
	public void queryByExampleWithPaging() throws Exception {
		// Rows q0, q1 and q2 get status "1"; rows q3 and q4 get "0".
		for (int i = 0; i < 5; i++)
			add(MARK + "q" + i, i < 3 ? "1" : "0");
		BizObject ex = new BizObject("task");
		// The % in the example value is treated as a LIKE pattern.
		ex.set("taskname", MARK + "q%");
		ex.set("runstatus", "1");
		ex.setOrderBy("taskname desc");
		PageVariable pv = new PageVariable(2);
		// Pages are counted from zero, so this is the second page. Sorted descending, the three
		// matches are q2, q1, q0. With two rows per page, page 1 holds only q0. The counts follow:
		// rowcount 3, totalpage 2, and startrecord 3 (q0 is the third record).
		pv.npage = 1;
		List v = new QueryFactory("task").query(ex, pv);
		assertEquals(1, v.size());
		assertEquals(MARK + "q0", ((BizObject) v.get(0)).getString("taskname"));
		assertEquals(3, pv.rowcount);
		assertEquals(2, pv.totalpage);
		assertTrue(pv.hasPreviousPage && !pv.hasNextPage);
		assertEquals(3, pv.startrecord);

		QueryFactory qf = new QueryFactory("task");
		// The hard-coded filter restricts every later query on qf, so the runstatus query counts
		// only q3 and q4.
		qf.setHardcoreFilter("taskname like '" + MARK + "q%'");
		assertEquals(5, qf.query().size());
		assertEquals(2, qf.query("runstatus", "0").size());
		// The value "q" has no %, yet all five rows match.
		assertEquals(5, new QueryFactory("task").mquery(bo("taskname", MARK + "q")).size());
		assertEquals(MARK + "q2", new QueryFactory("task").getOne(bo("taskname", MARK + "q2")).getString("taskname"));
	}

	private static BizObject bo(String col, String value) {
		BizObject b = new BizObject("task");
		b.set(col, value);
		return b;
	}

	@Test
	public void cachedListSeesAddAndUpdate() throws Exception {
		BizObject t = add(MARK + "c", "1");
		assertEquals(1, new QueryFactory("task").query(bo("taskname", MARK + "c")).size());
		// A second row with the same name must show up in the cached list query.
		add(MARK + "c", "1");
		assertEquals(2, new QueryFactory("task").query(bo("taskname", MARK + "c")).size());
		// Raw SQL bypasses JDO. The test expects both the read by id and the filtered query to see
		// the new status.
		QueryFactory.executeUpdateSQL("update " + S + ".task set runstatus='9' where id='" + t.getId() + "'");
		assertEquals("9", new QueryFactory("task").getByID(t.getId()).getString("runstatus"));
		BizObject ex = bo("taskname", MARK + "c");
		ex.set("runstatus", "9");
		assertEquals(1, new QueryFactory("task").query(ex).size());
	}

	@Test
	public void rollback() throws Exception {
		BizObject t = new BizObject("task");
		t.set("taskname", MARK + "r");
		JDO jdo = new JDO(t);
		jdo.beginTrans();
		jdo.add(t);
		assertTrue(jdo.isInTransaction());
		jdo.rollback();
		jdo.close();
		// The insert was rolled back, so neither the read by id nor the query finds it.
		assertNull(new QueryFactory("task").getByID(t.getId()));
		assertEquals(0, new QueryFactory("task").query(bo("taskname", MARK + "r")).size());
	}

	@Test
	public void rawSql() throws Exception {
		add(MARK + "s", "1");
		List v = QueryFactory.executeQuerySQL("select count(*) as Total, max(taskname) name from " + S
				+ ".task where taskname like '" + MARK + "s%'");
		// The column aliases are written as Total and name, but they are read back as "total" and
		// "NAME".
		assertEquals(1, ((BizObject) v.get(0)).getInt("total", 0));
		assertEquals(MARK + "s", ((BizObject) v.get(0)).getString("NAME"));
		v = QueryFactory.rawExecuteQuerySQL("select * from task where taskname = ?", new Object[] { MARK + "s" });
		assertEquals(1, v.size());
		assertEquals("task", QueryFactory.parseTableName("select * from task where 1=1"));
	}

	@Test
	public void dateUtils() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 5, 10, 20, 30);
		assertEquals("2024-03-05", DateUtils.formatDate(c.getTime(), DateUtils.PATTERN_YYYYMMDD));
		assertEquals("03", DateUtils.formatDate(c.getTime(), DateUtils.PATTERN_MM));
		assertEquals("", DateUtils.formatDate((java.util.Date) null, DateUtils.PATTERN_YYYY));
		// A month and day without leading zeros come back zero-padded.
		assertEquals("2024-01-05", DateUtils.formatDate("2024-1-5", DateUtils.PATTERN_YYYYMMDD));
		// Parsing a date with a year-month pattern drops the day, so the result is the first of
		// March.
		assertEquals("2024-03-01", DateUtils.formatDate(DateUtils.parse(c.getTime(), DateUtils.PATTERN_YYYYMM),
				DateUtils.PATTERN_YYYYMMDD));
		assertEquals(c.get(Calendar.WEEK_OF_YEAR), DateUtils.getWeekOfYear(c.getTime()));
		assertNotNull(DateUtils.parse("2024-02", DateUtils.PATTERN_YYYYMM));
	}

	@Test
	public void schemaKeysAndForeignKeys() throws Exception {
		assertEquals("id", SingletonStructure.getInstance().getPrimaryKeyField("re_team_user").toLowerCase());
		assertEquals("team", new BizObject("re_team_user").getColInfo("teamid").getFkTable());
		QueryFactory.executeUpdateSQL("insert into basic.team (id, teamname) values ('" + MARK + "', 'daoteam')");
		QueryFactory.executeUpdateSQL("insert into basic.re_team_user (id, userid, teamid, state) values ('" + MARK + "', 'admin', '" + MARK + "', 1)");
		BizObject link = new QueryFactory("re_team_user").getByID(MARK);
		// getBizObj follows the teamid foreign key to the team row.
		assertEquals("daoteam", link.getBizObj("teamid").getString("teamname"));
		QueryFactory.executeUpdateSQL("delete from basic.team where id = '" + MARK + "'");
	}
}
