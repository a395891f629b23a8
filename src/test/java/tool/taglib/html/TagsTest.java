/*
 * Checks the HTML that this package's JSP tags write, without a JSP container. The tag helper sets
 * the attributes through bean setters, as a container would. The render helper runs each tag's
 * start and end in one mock page context and returns the text collected. The rows() method first
 * writes the picklist and the setting that the tags look up. The token test goes through the real
 * handler servlet and renders the tags in the page that the handler forwards to. The last test
 * checks that sand.tld and the tag classes match.
 */
package tool.taglib.html;

import static org.junit.Assert.*;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockRequestDispatcher;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sand.AppTestBase;
import sand.actionhandler.system.ActionHandler;
import sand.depot.business.system.Employee;
import sand.depot.tool.system.SystemKit;
import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;

public class TagsTest extends AppTestBase {

	/** picklist tagstest (1 甲, 2 乙, 3 丙) in category dictionary tagstest, and the setting tagstest_url */
	@BeforeClass
	public static void rows() throws Exception {
		BizObject d = new BizObject("dictionary");
		d.set("id", "tagstest");
		d.set("name", "标签测试");
		// addOrUpdate lets a rerun of the class write over rows left from an earlier run.
		save(d);
		// The first three items form the tagstest picklist. The fourth is a setting in the
		// tagsconf category, which ToolsTag reads.
		String[][] items = { { "1", "甲", "tagstest" }, { "2", "乙", "tagstest" }, { "3", "丙", "tagstest" }, { "tagstest_url", "http://tags/", "tagsconf" } };
		for (int i = 0; i < items.length; i++) {
			BizObject it = new BizObject("item");
			it.set("id", "tagstest_" + i);
			it.set("ikey", items[i][0]);
			it.set("name", items[i][1]);
			it.set("dicid", items[i][2]);
			// The odb value sets the display order, which is why the options appear as 甲, 乙, 丙.
			it.set("odb", i);
			save(it);
		}
		// Removes task rows left by an earlier run, because tokenAcceptedOnce expects exactly one
		// row named TagsTest.
		QueryFactory.executeUpdateSQL("delete from task where taskname='TagsTest'");
	}

	static void save(BizObject b) throws Exception {
		JDO jdo = new JDO(b);
		jdo.addOrUpdate(b);
		jdo.close();
	}

	/** sets the attributes as the JSP container does, through the tag's bean setters */
	static BodyTagSupport tag(BodyTagSupport t, String... attrs) throws Exception {
		// Properties are looked up by bean name. attrs alternates name and value. A name with no
		// property gives a null descriptor, which fails with a NullPointerException.
		Map<String, PropertyDescriptor> ps = new HashMap<String, PropertyDescriptor>();
		for (PropertyDescriptor p : Introspector.getBeanInfo(t.getClass()).getPropertyDescriptors())
			ps.put(p.getName(), p);
		for (int i = 0; i < attrs.length; i += 2) {
			PropertyDescriptor p = ps.get(attrs[i]);
			// Only int properties are converted. Every other setter receives the String as
			// written, so "required" "true" only works if that property's type is String.
			p.getWriteMethod().invoke(t, p.getPropertyType() == int.class ? (Object) Integer.valueOf(attrs[i + 1]) : attrs[i + 1]);
		}
		return t;
	}

	/** runs the tags in a JSP page context on the request and returns what they wrote */
	static String render(HttpServletRequest req, BodyTagSupport... tags) throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		res.setCharacterEncoding("UTF-8");
		// All tags share one page context, so their output is joined in the order given.
		MockPageContext pc = new MockPageContext(servletContext, req, res);
		for (BodyTagSupport t : tags) {
			t.setPageContext(pc);
			t.doStartTag();
			t.doEndTag();
		}
		// The JspWriter buffers its output, so without this flush the response could still be
		// empty.
		pc.getOut().flush();
		return res.getContentAsString();
	}

	@Test
	public void selectsRadiosAndOuts() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext);
		// "it" is item tagstest_1: ikey 2, dicid tagstest. The value attributes of the later tags
		// are paths into this object.
		req.setAttribute("it", QueryFactory.getInstance("item").getByID("tagstest_1"));
		req.setAttribute("items", SystemKit.getNoCachePickList("tagstest"));
		assertEquals("<select name='grade'  id='g'  onchange='go()'  ><option value=''>...</option><option  value='1'>甲</option>"
				+ "<option selected value='2'>乙</option><option  value='3'>丙</option></select>",
				render(req, tag(new SelectTag(), "name", "grade", "type", "tagstest", "value", "2", "id", "g", "onchange", "go()")));
		// The value it.dicid resolves to tagstest. The type dictionary.name builds the options
		// from the dictionary table, with each name as the label.
		assertTrue(render(req, tag(new SelectTag(), "name", "dicid", "type", "dictionary.name", "value", "it.dicid"))
				.contains("<option selected value='tagstest'>标签测试</option>"));
		String quick = render(req, tag(new QuickSelectTag(), "name", "item$ikey", "type", "tagstest", "required", "true"));
		// The item$ prefix is removed from the name. With required set, the list starts straight
		// at 甲, with no empty first option.
		assertTrue(quick, quick.startsWith("<select name='ikey'    ><option  value='1'>甲</option>") && quick.contains("new combox(\"a\",\"ikey\")"));
		assertEquals("<label><input type='radio'  name='grade' value='1'   />甲</label><label><input type='radio'  name='grade' value='2'   />乙</label>"
				+ "<label><input type='radio' checked name='grade' value='3'   />丙</label>", render(req, tag(new RadioTag(), "name", "grade", "type", "tagstest", "value", "3")));
		// With type list, the options come from the request attribute named by listValue. Here the
		// label is the value itself.
		assertTrue(render(req, tag(new RadioTag(), "name", "grade", "type", "list", "listValue", "items", "value", "2")).contains("value='2' checked/>2</label>"));
		// foreign key item.dicid -> dictionary.name, then the picklist name of item.ikey
		assertEquals("标签测试乙", render(req, tag(new OutTag(), "type", "dictionary.name", "value", "it.dicid"),
				tag(new OutTag(), "type", "tagstest", "value", "it.ikey")));
		// The first box is checked because its value equals checkValue. The second box has no
		// value, so it writes an empty value and is not checked.
		assertEquals("<input type=\"checkbox\" name=\"ok\" value=\"1\" checked  style=\"color:red\"   ></input><input type=\"checkbox\" name=\"no\" value=\"\"   ></input>",
				render(req, tag(new CheckBoxTag(), "name", "ok", "value", "1", "checkValue", "1", "style", "color:red"), tag(new CheckBoxTag(), "name", "no")));
	}

	@Test
	public void pageQueryParamsAndSettings() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext);
		BizObject example = new BizObject("item");
		example.set("dicid", "tagstest");
		PageVariable pv = new PageVariable(2);
		pv.npage = 1;
		// All three tagstest items match. Page 1 of two-row pages holds one of them, which leaves
		// pv with 3 rows in 2 pages for PageTag to show.
		assertEquals(1, new QueryFactory(example).query(example, pv).size());
		req.setAttribute("pageVariable", pv);
		req.setAttribute("qryParam", example);
		String page = render(req, tag(new PageTag(), "value", "pageVariable", "action", "basic.X.list"));
		// Page links pass a zero-based index to pages(). The current page, the second, is marked
		// select and has no link.
		assertTrue(page, page.startsWith("<div class='pages'> <a href='javascript:pages(0)' title='首页'>首页</a>  <a href='javascript:pages(0)' title='上一页'><<</a> "
				+ "<a title='第1页' href=' javascript:pages(0)' >1</a> <a title='第2页'  class='select' >2</a> &nbsp; 共 3 条记录 / 2 页 &nbsp; "));
		assertTrue(page.endsWith("<input type='hidden' id='page' name='page' value='1' /><script>function pages(p){document.form1.action='/basic.X.list';"
				+ "document.getElementById('page').value=p;document.form1.submit();}</script></div>"));
		// SetQryParamTag writes each set field of the qryParam attribute as a hidden table$column
		// input.
		assertEquals("\n<input type=hidden name=\"item$dicid\" value=\"tagstest\" />", render(req, tag(new SetQryParamTag())));
		GlobalTag global = new GlobalTag();
		// Both tags read their key from the body content, because render supplies no body.
		// tagstest.2 gives the picklist label 乙. tagstest_url gives the setting's value.
		global.setBodyContent(new MockBodyContent("tagstest.2", new MockHttpServletResponse()));
		ToolsTag tools = new ToolsTag();
		tools.setBodyContent(new MockBodyContent("tagstest_url", new MockHttpServletResponse()));
		assertEquals("乙http://tags/", render(req, global, tools));
	}

	/** TokenTag and LocationTag rendered by the page a handler forwards to; the token is good for one submit */
	@Test
	public void tokenAcceptedOnce() throws Exception {
		MockHttpSession s = login("admin", "admin");
		StringBuilder html = new StringBuilder();
		// The mock dispatcher does not run JSPs, so forward is overridden. It renders the two tags
		// against the forwarded request and collects their HTML for the assertion below.
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "POST", "/depot/GeneralHandleSvt") {
			public RequestDispatcher getRequestDispatcher(String path) {
				return new MockRequestDispatcher(path) {
					public void forward(ServletRequest rq, ServletResponse rs) {
						super.forward(rq, rs);
						try {
							html.append(render((HttpServletRequest) rq, new TokenTag(), new LocationTag()));
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				};
			}
		};
		req.setParameter("reqType", "task.TaskAH.showTask");
		assertEquals("/template/basic/task/taskOper.jsp", call(s, req).getForwardedUrl());
		// The token that TokenTag writes is the one stored on the session's employee.
		String token = ((Employee) s.getAttribute("employee")).getToken_key();
		assertTrue(html.toString(), html.toString().matches("<input type=\"hidden\" name=\"token\" value=\"" + token + "\" />"
				+ "<span class='location'>您的位置：<a target='main' href='.*'>首页</a></span>") && token.length() == 32);
		String[] form = { "token", token, "task$taskname", "TagsTest", "task$servername", ActionHandler.SERVERNAME, "task$taskclass", "ClearCacheJob",
				"task$active", "0", "task$taskcycle", "2", "task$tasktime", "03:00:00" };
		// The first submit with the token is accepted and goes to the list page. The same form
		// sent again is refused with a message, and only one row is stored.
		assertEquals("/template/basic/task/taskList.jsp", call(s, "task.TaskAH.addOrUpdateTask", form).getForwardedUrl());
		assertEquals("/template/basic/msg.jsp", call(s, "task.TaskAH.addOrUpdateTask", form).getForwardedUrl());
		assertEquals("请不要重复提交！", lastRequest.getAttribute("tipInfo"));
		assertEquals(1, QueryFactory.getInstance("task").query("taskname", "TagsTest").size());
	}

	/** sand.tld declares every tag of this package, named after its class, with exactly the attributes its setters take */
	@Test
	public void tldMatchesTheTags() throws Exception {
		// The path is relative, so this test must run from the project root.
		NodeList tags = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/sand.tld")).getElementsByTagName("tag");
		Set<String> classes = new TreeSet<String>(), files = new TreeSet<String>();
		for (int i = 0; i < tags.getLength(); i++) {
			Element t = (Element) tags.item(i);
			Class<?> c = Class.forName(t.getElementsByTagName("tag-class").item(0).getTextContent());
			String n = c.getSimpleName();
			classes.add(n);
			// The tag name is the class name with its first letter in lower case and the trailing
			// "Tag" removed: SelectTag becomes "select".
			assertEquals(n.substring(0, 1).toLowerCase() + n.substring(1, n.length() - 3), t.getElementsByTagName("name").item(0).getTextContent());
			Set<String> declared = new TreeSet<String>(), setters = new TreeSet<String>();
			NodeList attrs = t.getElementsByTagName("attribute");
			for (int j = 0; j < attrs.getLength(); j++)
				declared.add(((Element) attrs.item(j)).getElementsByTagName("name").item(0).getTextContent());
			// Setters that every tag inherits from the tag support classes are left out. Only the
			// tag's own attributes are compared.
			for (PropertyDescriptor p : Introspector.getBeanInfo(c).getPropertyDescriptors())
				if (p.getWriteMethod() != null && !p.getName().matches("bodyContent|pageContext|parent"))
					setters.add(p.getName());
			assertEquals(n, setters, declared);
		}
		for (String f : new File("src/main/java/tool/taglib/html").list())
			if (f.endsWith("Tag.java") && !f.equals("BasicHTMLTag.java"))
				files.add(f.substring(0, f.length() - 5));
		// Every tag source file must have a tld entry, and every tld entry must have a source
		// file.
		assertEquals(files, classes);
	}
}
