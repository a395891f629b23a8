/*
 * Checks the ErpLogAH action handler end to end through GeneralHandleSvt. getLocale calls made as
 * admin leave records in the log, which are then listed with a filter and paging, viewed by id and
 * summarized by statErpLog. The name ErpLogActionHandler is called too and must forward to the
 * same pages. localeSwitch checks setLocale and getLocale without a session.
 */
package sand.actionhandler.basic;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.mongodb.DBObject;

import sand.AppTestBase;
import tool.dao.BizObject;
import tool.dao.PageVariable;

public class ErpLogAHTest extends AppTestBase {

	@Test
	public void listFilteredPagedThenView() throws Exception {
		MockHttpSession s = login("admin", "admin");
		for (int i = 0; i < 3; i++)
			call(s, "basic.ErpLogAH.getLocale");
		// Filters usemethod with getloc, newest first, two records per page.
		MockHttpServletResponse res = call(s, "basic.ErpLogAH.listErpLog", "erplog$usemethod", "getloc", "orderBy", "createdate desc", "pagesize", "2");
		assertEquals("/erplog/erpLogList.jsp", res.getForwardedUrl());
		List<DBObject> v = (List<DBObject>) lastRequest.getAttribute("objList");
		assertEquals(2, v.size());
		// At least three: the calls just made plus any records already in the log.
		assertTrue(((PageVariable) lastRequest.getAttribute("pageVariable")).rowcount >= 3);
		assertEquals("sand.actionhandler.basic.ErpLogAH", v.get(0).get("useclass"));
		// The record's Mongo _id, as a string, selects it for the view page.
		res = call(s, "basic.ErpLogAH.viewErpLog", "objId", v.get(0).get("_id").toString());
		assertEquals("/erplog/erpLogView.jsp", res.getForwardedUrl());
		assertEquals("getLocale", ((DBObject) lastRequest.getAttribute("obj")).get("usemethod"));
		assertEquals("/erplog/erpLogList.jsp", call(s, "basic.ErpLogActionHandler.listErpLog").getForwardedUrl());
	}

	@Test
	public void statistics() throws Exception {
		MockHttpSession s = login("admin", "admin");
		call(s, "basic.ErpLogAH.getLocale");
		MockHttpServletResponse res = call(s, "basic.ErpLogAH.statErpLog");
		assertEquals("/erplog/erpLogStat.jsp", res.getForwardedUrl());
		assertFalse(((List) lastRequest.getAttribute("objList")).isEmpty());
		// Filtering the statistics on one method must give a single row for it.
		call(s, "basic.ErpLogActionHandler.statErpLog", "usemethod", "getLocale");
		List<BizObject> v = (List<BizObject>) lastRequest.getAttribute("objList");
		assertEquals(1, v.size());
		assertEquals("getLocale", v.get(0).getString("method"));
		assertTrue(v.get(0).getInt("totalnum", 0) >= 1);
		assertEquals("/index.jsp", call(null, "basic.ErpLogAH.statErpLog").getForwardedUrl());
	}

	@Test
	public void localeSwitch() throws Exception {
		Locale old = Locale.getDefault();
		try {
			assertEquals("en_US", call(null, "basic.ErpLogAH.setLocale", "l", "en", "c", "US").getContentAsString());
			assertEquals("en_US", call(null, "basic.ErpLogAH.getLocale").getContentAsString());
		} finally {
			// Restores the default locale so setLocale's change doesn't carry into other tests.
			Locale.setDefault(old);
		}
	}
}
