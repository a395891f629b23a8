/*
 * Boots the web application inside the test JVM from the project's own configuration, then lets
 * tests log in and call the dispatch servlet with mock requests. startApp runs under @BeforeClass
 * for every subclass, but the static svt guard makes the setup happen once per JVM, so all tests
 * share the servlet context, the servlet and lastRequest. Tests get a session from login,
 * optionally after making the account with user, then use call, which keeps the request so the
 * attributes a handler set can be read afterwards.
 */
package sand;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.DataSourceFactory;
import org.junit.BeforeClass;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sand.basic.servlet.system.TmsLoginSvt;
import sand.depot.servlet.system.ContextListener;
import sand.depot.servlet.system.GeneralHandleSvt;
import tool.crypto.Crypto;
import tool.dao.BizObject;
import tool.dao.JDO;

/**
 * Starts the program as Tomcat would, once per test run: the settings of META-INF/context.xml bound under
 * java:comp/env, ContextListener, Spring's ContextLoaderListener and GeneralHandleSvt, on the real database and memcached.
 */
public abstract class AppTestBase {

	protected static MockServletContext servletContext;
	protected static GeneralHandleSvt svt;

	@BeforeClass
	public static void startApp() throws Exception {
		// @BeforeClass fires for each test class; this check limits the setup to the first one.
		if (svt != null)
			return;
		// Replaces JNDI with an empty in-memory context, so the bindings below are what the
		// application's lookups find.
		SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/META-INF/context.xml"));
		NodeList envs = xml.getElementsByTagName("Environment");
		for (int i = 0; i < envs.getLength(); i++) {
			Element e = (Element) envs.item(i);
			// Each Environment entry is bound as its value string under java:comp/env plus its
			// name.
			jndi.bind("java:comp/env/" + e.getAttribute("name"), e.getAttribute("value"));
		}
		// Only the first Resource element is read; every XML attribute on it, such as url or
		// username, becomes a pool property.
		Element res = (Element) xml.getElementsByTagName("Resource").item(0);
		Properties props = new Properties();
		for (int i = 0; i < res.getAttributes().getLength(); i++)
			props.setProperty(res.getAttributes().item(i).getNodeName(), res.getAttributes().item(i).getNodeValue());
		jndi.bind("java:comp/env/" + res.getAttribute("name"), new DataSource(DataSourceFactory.parsePoolProperties(props)));
		servletContext = new MockServletContext("src/main/webapp", null);
		servletContext.addInitParameter("contextConfigLocation", "classpath:applicationContext.xml");
		// Same order as the container: JNDI ready first, then the application's listener, then
		// Spring's, and the servlet last.
		new ContextListener().contextInitialized(new ServletContextEvent(servletContext));
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
		svt = new GeneralHandleSvt();
		svt.init(new MockServletConfig(servletContext));
	}

	/** Logs in through the login servlet and returns the session (null when refused). */
	protected static MockHttpSession login(String userId, String password) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "POST", "/depot/TmsLoginSvt");
		req.setParameter("userId", userId);
		req.setParameter("userPasswd", password);
		TmsLoginSvt login = new TmsLoginSvt();
		login.init(new MockServletConfig(servletContext));
		login.service(req, new MockHttpServletResponse());
		// The servlet signals success only by putting employee in the session; otherwise null is
		// returned.
		return req.getSession().getAttribute("employee") == null ? null : (MockHttpSession) req.getSession();
	}

	/** Makes or resets the employee userid, its password stored as the login servlets check it. */
	protected static void user(String userid, String password) throws Exception {
		BizObject e = new BizObject("employee");
		e.set("userid", userid);
		e.set("username", userid);
		e.set("loginname", userid);
		e.set("password", new Crypto().des(password));
		JDO jdo = new JDO(e);
		// addOrUpdate creates the user on the first run and overwrites it afterwards, so tests can
		// call this every time.
		jdo.addOrUpdate(e);
		jdo.close();
	}

	/** Calls GeneralHandleSvt with reqType and name/value pairs, in the given session (may be null). */
	protected static MockHttpServletResponse call(MockHttpSession session, String reqType, String... params) throws Exception {
		return call(session, newRequest(reqType, params));
	}

	protected static MockHttpServletRequest newRequest(String reqType, String... params) {
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "POST", "/depot/GeneralHandleSvt");
		req.setParameter("reqType", reqType);
		// Names and values alternate; a trailing name without a value is dropped, and addParameter
		// lets a name repeat.
		for (int i = 0; i + 1 < params.length; i += 2)
			req.addParameter(params[i], params[i + 1]);
		return req;
	}

	protected static MockHttpServletResponse call(MockHttpSession session, MockHttpServletRequest req) throws Exception {
		if (session != null)
			req.setSession(session);
		MockHttpServletResponse res = new MockHttpServletResponse();
		svt.service(req, res);
		// Set only after service returns, so a call that throws leaves the previous request in
		// place.
		lastRequest = req;
		return res;
	}

	/** The request of the last call, to read the attributes the handler set. */
	protected static MockHttpServletRequest lastRequest;
}
