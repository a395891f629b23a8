/*
 * Builds a throwaway local Subversion repository with SVNKit once for the class, then calls each
 * basic.SvnAH action through the servlet as admin. The repository URL is bound under
 * java:comp/env/svnurl in the mock JNDI context, where the handler looks it up. The static session
 * and directory are shared by all tests. Results are read from the forwarded page and from request
 * attributes, mostly objList.
 */
package sand.actionhandler.basic;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

import sand.AppTestBase;
import tool.dao.BizObject;

/** 临时 file:// 仓库：r1 ISSUE-1 加 trunk/a.txt，r2 ISSUE-2 改它，提交人 alice */
public class SvnAHTest extends AppTestBase {
	/**
	 * Admin session created in the class setup and reused by every test.
	 */
	static MockHttpSession s;
	/**
	 * Temporary repository directory, deleted recursively after the class.
	 */
	static File dir;

	@BeforeClass
	public static void repository() throws Exception {
		FSRepositoryFactory.setup();
		dir = Files.createTempDirectory("svnahtest").toFile();
		SVNURL url = SVNRepositoryFactory.createLocalRepository(dir, true, false);
		SVNRepository r = SVNRepositoryFactory.create(url);
		// Commits are authored as alice with an empty password, and the list test filters on that
		// committer name.
		r.setAuthenticationManager(BasicAuthenticationManager.newInstance("alice", new char[0]));
		// r1 adds the file and r2 replaces its text. So the file's log has two entries and the
		// diff shows one added line.
		commit(r, "ISSUE-1 add a", false, "one\n");
		commit(r, "ISSUE-2 change a", true, "one\ntwo\n");
		SimpleNamingContextBuilder.getCurrentContextBuilder().bind("java:comp/env/svnurl", url.toString());
		s = login("admin", "admin");
	}

	@AfterClass
	public static void removeRepository() {
		SVNFileUtil.deleteAll(dir, true);
	}

	/**
	 * Makes one commit through the editor protocol: open the root, add or open trunk and
	 * trunk/a.txt, send the text, then close in reverse order. With change false it creates the
	 * directory and file; with true it opens the existing ones at the latest revision (-1).
	 */
	static void commit(SVNRepository r, String msg, boolean change, String text) throws Exception {
		ISVNEditor ed = r.getCommitEditor(msg, null);
		ed.openRoot(-1);
		if (change) {
			ed.openDir("trunk", -1);
			ed.openFile("trunk/a.txt", -1);
		} else {
			ed.addDir("trunk", null, -1);
			ed.addFile("trunk/a.txt", null, -1);
		}
		ed.applyTextDelta("trunk/a.txt", null);
		// sendDelta with a single stream sends the whole new text rather than a difference from
		// the old one. It returns the checksum, which closeFile passes on for the repository to
		// verify.
		ed.closeFile("trunk/a.txt", new SVNDeltaGenerator().sendDelta("trunk/a.txt", new ByteArrayInputStream(text.getBytes()), ed, true));
		// The two closeDir calls close trunk and then the root, matching the two opens above.
		ed.closeDir();
		ed.closeDir();
		ed.closeEdit();
	}

	@SuppressWarnings("unchecked")
	static List<BizObject> objList() {
		return (List<BizObject>) lastRequest.getAttribute("objList");
	}

	@Test
	public void listPath() throws Exception {
		MockHttpServletResponse res = call(s, "basic.SvnAH.listPath", "path", "./trunk");
		assertEquals("/template/basic/svn/svnPathList.jsp", res.getForwardedUrl());
		BizObject a = objList().get(0);
		// Expected fields: name a.txt, kind 1, the requested path, and revision 2, the last
		// change.
		assertEquals("a.txt|1|./trunk|2", a.getString("name") + "|" + a.getString("kind") + "|" + a.getString("path") + "|" + a.getString("revision"));
	}

	@Test
	public void searchPath() throws Exception {
		// Each answer lists the single child of the given id: the root shows trunk, and trunk
		// shows the file.
		assertEquals("[{ pid: '2', path: './trunk', value: './trunk' }]", call(s, "basic.SvnAH.searchPath", "id", ".").getContentAsString());
		assertEquals("[{ pid: '2', path: './trunk/a.txt', value: './trunk/a.txt' }]", call(s, "basic.SvnAH.searchPath", "id", "./trunk").getContentAsString());
	}

	@Test
	public void list() throws Exception {
		// Both filters must match; r1 carries ISSUE-1 and was committed by alice. The paths value
		// joins the changed paths with a space.
		MockHttpServletResponse res = call(s, "basic.SvnAH.list", "issueid", "ISSUE-1", "committer", "alice");
		assertEquals("/template/basic/svn/svnList.jsp", res.getForwardedUrl());
		assertEquals(1, objList().size());
		assertEquals("1", objList().get(0).getString("revision"));
		assertEquals("/trunk /trunk/a.txt", objList().get(0).getString("paths"));
		// No commit is by bob, so the same action yields an empty list.
		call(s, "basic.SvnAH.list", "committer", "bob");
		assertEquals(0, objList().size());
	}

	@Test
	public void viewlog() throws Exception {
		MockHttpServletResponse res = call(s, "basic.SvnAH.viewlog", "path", "./trunk/a.txt");
		assertEquals("/template/basic/svn/logList.jsp", res.getForwardedUrl());
		// Log entries come newest first.
		assertEquals("2 1", objList().get(0).getString("revision") + " " + objList().get(1).getString("revision"));
	}

	@Test
	public void view() throws Exception {
		MockHttpServletResponse res = call(s, "basic.SvnAH.view", "path", "./trunk/a.txt");
		assertEquals("/template/basic/svn/svnView.jsp", res.getForwardedUrl());
		// With no revision given, the content is the file at head, which is the text of r2.
		assertEquals("one\ntwo\n", lastRequest.getAttribute("content"));
	}

	@Test
	public void viewMissingFile() throws Exception {
		assertEquals("/template/basic/msg.jsp", call(s, "basic.SvnAH.view", "path", "./trunk/none.txt").getForwardedUrl());
		assertTrue(lastRequest.getAttribute("tipInfo").toString().contains("none.txt"));
	}

	@Test
	public void compare() throws Exception {
		// revision is passed twice as a multi-valued parameter. The diff must show two as an added
		// line and one as unchanged context.
		MockHttpServletResponse res = call(s, "basic.SvnAH.compare", "path", "./trunk/a.txt", "revision", "2", "revision", "1");
		assertEquals("/template/basic/svn/diffView.jsp", res.getForwardedUrl());
		String diff = (String) lastRequest.getAttribute("content");
		assertTrue(diff, diff.contains("\n+two") && diff.contains("\n one"));
	}

	@Test
	public void compareNeedsTwoRevisions() throws Exception {
		// A single revision forwards to the message page with the expected tip.
		assertEquals("/template/basic/msg.jsp", call(s, "basic.SvnAH.compare", "path", "./trunk/a.txt", "revision", "2").getForwardedUrl());
		assertEquals("只能选择两条进行比较", lastRequest.getAttribute("tipInfo"));
	}
}
