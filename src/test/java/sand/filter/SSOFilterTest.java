/*
 * Runs SSOFilter directly with init parameters for the service router and the login page, giving
 * each request a fresh MockFilterChain. A request reached the next link when chain.getRequest is
 * non-null. SSOServiceClient.register sets up a cookie id with a login name and display name
 * before the filter asks about it. Known cookies and logged-in sessions pass on; unknown or
 * missing cookies are redirected to the login page.
 */
package sand.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import sand.AppTestBase;
import sand.rop.client.SSOServiceClient;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/** SSOFilter with its init-params as web.xml gives them, and the sign-on stand-in. */
public class SSOFilterTest extends AppTestBase {

	/**
	 * Login page the filter redirects to; the redirect assertion builds on it.
	 */
	static final String LOGIN_PAGE = "http://127.0.0.1:8080/depot/index.jsp";

	/**
	 * Creates and initialises a new filter on every call, so no filter state carries between
	 * requests.
	 */
	private MockHttpServletResponse filter(MockHttpServletRequest req, MockFilterChain chain) throws Exception {
		MockFilterConfig config = new MockFilterConfig(servletContext);
		config.addInitParameter("SSOServiceURL", "http://127.0.0.1:8080/depot/sso/router");
		config.addInitParameter("SSOLoginPage", LOGIN_PAGE);
		SSOFilter f = new SSOFilter();
		f.init(config);
		MockHttpServletResponse res = new MockHttpServletResponse();
		f.doFilter(req, res, chain);
		return res;
	}

	/**
	 * The cookie id travels as the request parameter cookieid; null leaves it out.
	 */
	private MockHttpServletRequest request(String cookieid) {
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "GET", "/depot/sso/menu.jsp");
		if (cookieid != null)
			req.setParameter("cookieid", cookieid);
		return req;
	}

	@Test
	public void knownCookieLogsInAndGoesOn() throws Exception {
		SSOServiceClient.register("c-admin", "admin", "管理员");
		MockFilterChain chain = new MockFilterChain();
		MockHttpServletRequest req = request("c-admin");
		filter(req, chain);
		assertNotNull(chain.getRequest());
		// A known cookie logs the matching employee into the session as curuser.
		assertEquals("admin", ((BizObject) req.getSession().getAttribute("curuser")).getString("loginname"));
		// Deletes any earlier ssonew employee, so the next step must create exactly one row.
		QueryFactory.executeUpdateSQL("delete from basic.employee where loginname='ssonew'");
		SSOServiceClient.register("c-new", "ssonew", "新用户");
		filter(req = request("c-new"), chain = new MockFilterChain());
		assertNotNull(chain.getRequest());
		assertEquals(1, QueryFactory.executeQuerySQL("select userid from basic.employee where loginname='ssonew'").size());
		// A request without cookieid, but holding the session logged in above, must pass as well.
		MockHttpServletRequest again = request(null);
		again.setSession(req.getSession());
		filter(again, chain = new MockFilterChain());
		assertNotNull(chain.getRequest());
	}

	@Test
	public void unknownOrMissingCookieGoesToLoginPage() throws Exception {
		for (String cookie : new String[] { "c-unknown", null }) {
			MockFilterChain chain = new MockFilterChain();
			MockHttpServletResponse res = filter(request(cookie), chain);
			assertNull(chain.getRequest());
			assertEquals(LOGIN_PAGE + "?gotoUrl=http://localhost/depot/sso/menu.jsp", res.getRedirectedUrl());
		}
	}
}
