/*
 * Inserts one enabled template row directly through JDO before the class. The tests then check
 * that showTemplate returns it as obj and that listTemplate, filtered by its id, returns exactly
 * that row.
 */
package sand.actionhandler.basic;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import sand.AppTestBase;
import tool.dao.BizObject;
import tool.dao.JDO;

public class TemplateAHTest extends AppTestBase {
	static MockHttpSession s;
	static String id;

	@BeforeClass
	public static void row() throws Exception {
		BizObject t = new BizObject("template");
		t.set("enable", "1");
		JDO jdo = new JDO("template");
		jdo.add(t);
		jdo.commit();
		jdo.close();
		// Both tests look the row up by this id.
		id = t.getId();
		s = login("admin", "admin");
	}

	@Test
	public void showTemplate() throws Exception {
		call(s, "basic.TemplateAH.showTemplate", "objId", id);
		assertEquals("1", ((BizObject) lastRequest.getAttribute("obj")).getString("enable"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listTemplate() throws Exception {
		// Filtering on template$id narrows the list to the single inserted row.
		call(s, "basic.TemplateAH.listTemplate", "template$id", id);
		List<BizObject> v = (List<BizObject>) lastRequest.getAttribute("objList");
		assertEquals(1, v.size());
		assertEquals(id, v.get(0).getId());
	}
}
