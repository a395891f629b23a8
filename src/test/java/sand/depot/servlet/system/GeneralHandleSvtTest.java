/*
 * Checks login and the front servlet's handling of action calls. A correct password gives a
 * session, while a wrong password or unknown user gives null. A call without login forwards to
 * /index.jsp, and a plain user without the permission gets the message page. A permitted call adds
 * one erplog row, and an action that writes text answers with no forward.
 */
package sand.depot.servlet.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import sand.AppTestBase;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/** The program's start and its front servlet: login, the checks of ActionHandler.run, erplog, @Ajax. */
public class GeneralHandleSvtTest extends AppTestBase {

	@Test
	public void loginGoodAndBad() throws Exception {
		assertNotNull(login("admin", "admin"));
		assertNull(login("admin", "wrong"));
		assertNull(login("nosuchuser", "admin"));
	}

	@Test
	public void handlerNeedsLoginAndPermission() throws Exception {
		assertEquals("/index.jsp", call(null, "system.AdminAH.systemGc").getForwardedUrl());
		user("plainuser", "plain");
		MockHttpServletResponse res = call(login("plainuser", "plain"), "system.AdminAH.systemGc");
		assertEquals("/template/basic/msg.jsp", res.getForwardedUrl());
		// The refusal tip names the action and must contain gc.
		assertTrue(lastRequest.getAttribute("tipInfo").toString().contains("gc"));
	}

	@Test
	public void successfulCallIsLoggedAndForwarded() throws Exception {
		String count = "select count(*) n from basic.erplog where usemethod='systemGc'";
		// Counts erplog rows for systemGc before and after the call, so older rows do not matter;
		// the count must rise by exactly one.
		int before = ((BizObject) QueryFactory.executeQuerySQL(count).get(0)).getInt("n", 0);
		MockHttpServletResponse res = call(login("admin", "admin"), "system.AdminAH.systemGc");
		assertEquals("/template/basic/msg.jsp", res.getForwardedUrl());
		assertEquals("GC 指令运行成功！", lastRequest.getAttribute("tipInfo"));
		assertEquals(before + 1, ((BizObject) QueryFactory.executeQuerySQL(count).get(0)).getInt("n", 0));
	}

	@Test
	public void ajaxAnswersText() throws Exception {
		MockHttpSession s = login("admin", "admin");
		MockHttpServletResponse res = call(s, "basic.ErpLogAH.getLocale");
		assertNull(res.getForwardedUrl());
		// Locale text such as en or zh_CN: two lowercase letters, optionally followed by an
		// underscore and two capitals.
		assertTrue(res.getContentAsString().matches("[a-z]{2}(_[A-Z]{2})?"));
	}
}
