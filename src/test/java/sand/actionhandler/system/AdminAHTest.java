/*
 * Calls admin actions as admin through page(), which returns only the URL the servlet forwarded
 * to. The tests then check side effects in logger levels, the public bulletin, the cache and the
 * database. Rows they insert use ids starting with admintest and are deleted again. The last test
 * calls four actions on basic.AdministratorActionHandler. Each forward must name an existing file
 * under src/main/webapp/basic.
 */
package sand.actionhandler.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import sand.AppTestBase;
import sand.basic.Global;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/** The administration jobs of system.AdminAH, and the pages of its twin basic.AdministratorActionHandler. */
public class AdminAHTest extends AppTestBase {

	/**
	 * One admin session for all tests, created before the class.
	 */
	static MockHttpSession admin;

	@BeforeClass
	public static void logIn() throws Exception {
		admin = login("admin", "admin");
	}

	/**
	 * Prefixes the action with system.AdminAH and passes params as alternating names and values.
	 */
	private static String page(String method, String... params) throws Exception {
		return call(admin, "system.AdminAH." + method, params).getForwardedUrl();
	}

	@Test
	public void debugOnAndOff() throws Exception {
		assertEquals("/template/basic/msg.jsp", page("debugOn"));
		// debugOn sets the DAO logger to DEBUG; debugOff sets it to ERROR.
		assertEquals(Level.DEBUG, LogManager.getLogger("DAO").getLevel());
		page("debugOff");
		assertEquals(Level.ERROR, LogManager.getLogger("DAO").getLevel());
		// Resets the root logger to INFO after the checks.
		LogManager.getRootLogger().setLevel(Level.INFO);
	}

	@Test
	public void bulletin() throws Exception {
		assertEquals("/template/basic/issueInfo.jsp", page("issue", "content", "停机维护"));
		// The posted bulletin content becomes readable through ActionHandler.getPublicINFO.
		assertEquals("停机维护", ActionHandler.getPublicINFO());
		assertEquals("/basic/issueInfo.jsp", page("issueInfo"));
	}

	@Test
	public void connectionPool() throws Exception {
		assertEquals("/template/basic/opensessionView.jsp", page("viewConn"));
		assertNotNull(lastRequest.getAttribute("cons"));
		// maxopen is cast to Integer, so it must be stored as one; a value of zero passes.
		assertTrue((Integer) lastRequest.getAttribute("maxopen") >= 0);
		assertEquals("/template/basic/opensessionView.jsp", page("viewSnapConn"));
		assertEquals("/template/basic/msg.jsp", page("unLock"));
		assertEquals("解锁成功！", lastRequest.getAttribute("tipInfo"));
	}

	@Test
	public void cacheStatsAndClearing() throws Exception {
		assertEquals("/template/basic/cacheView.jsp", page("statCache"));
		assertNotNull(lastRequest.getAttribute("status1"));
		assertEquals("/template/basic/msg.jsp", page("clearCache"));
		// A value put straight into Global.mcc must be gone after clearBizCache. clearCache is
		// only checked for its forward.
		Global.mcc.set("admintest", "x");
		assertEquals("x", Global.mcc.get("admintest"));
		assertEquals("/template/basic/msg.jsp", page("clearBizCache"));
		assertNull(Global.mcc.get("admintest"));
	}

	@Test
	public void noticeBoard() throws Exception {
		// Inserts a notice with a fixed id, so the list is not empty and delNotice has a known
		// target.
		QueryFactory.executeUpdateSQL("insert into soft.soft_notice (id, tme, content) values ('admintest', now(), '通知')");
		assertEquals("/template/basic/issueShow.jsp", page("noticeSee"));
		assertTrue(((List) lastRequest.getAttribute("objList")).size() > 0);
		assertEquals("/template/basic/issueShow.jsp", page("delNotice", "objId", "admintest"));
		assertEquals(0, QueryFactory.executeQuerySQL("select id from soft.soft_notice where id='admintest'").size());
	}

	@Test
	public void departmentDashboard() throws Exception {
		// Deletes leftovers first, so an earlier failed run cannot leave extra admintest rows.
		QueryFactory.executeUpdateSQL("delete from soft.soft_missionlist where id like 'admintest%'");
		// Two missions with different adt values. The loop below expects an admintest row in both
		// newMis and waiting, each with a positive needtime.
		QueryFactory.executeUpdateSQL("insert into soft.soft_missionlist (id, adt, date_ask_begin, num_pro) values ('admintest1', '0', '2026-01-05', 'P1'), ('admintest2', '1', '2026-01-05', 'P2')");
		assertEquals("/softDepart_manage/welcome.jsp", page("issueSee"));
		for (String list : new String[] { "newMis", "waiting" }) {
			BizObject m = null;
			// Keeps the last admintest row found. If a list holds none, m stays null and the
			// getInt call throws.
			for (Object o : (List) lastRequest.getAttribute(list))
				if (((BizObject) o).getId().startsWith("admintest"))
					m = (BizObject) o;
			assertTrue(m.getInt("needtime", -1) > 0);
		}
		QueryFactory.executeUpdateSQL("delete from soft.soft_missionlist where id like 'admintest%'");
	}

	@Test
	public void olderTwinPagesResolve() throws Exception {
		for (String m : new String[] { "viewConn", "statCache", "noticeSee", "issue" }) {
			String url = call(admin, "basic.AdministratorActionHandler." + m).getForwardedUrl();
			// Each forward must start with /basic/ and point to an existing JSP in the source
			// tree.
			assertTrue(url, url.startsWith("/basic/") && new File("src/main/webapp" + url).isFile());
		}
	}
}
