/*
 * Reads a Subversion repository through SVNKit for browsing: listing a directory, filtering the
 * log, fetching a file and diffing two revisions. One lazily built instance holds the repository
 * URL and credentials. Each call opens its own session and closes it at the end, so calls share no
 * connection state. Failures in listPath and view become InfoException with the path in the
 * message, while search and compare let SVNException through.
 */
package sand.svn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.naming.InitialContext;

import org.apache.log4j.Logger;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

import sand.depot.tool.system.InfoException;
import tool.dao.BizObject;

/**
 * svn 仓库浏览：地址与帐号取自 java:comp/env 的 svnurl、svnuser、svnpassword。
 * 路径都是相对仓库地址的，前面的 "./" 或 "/" 去掉。
 */
public class SvnKit {
	static Logger logger = Logger.getLogger(SvnKit.class);
	private static SvnKit instance;
	private SVNURL url;
	private BasicAuthenticationManager auth;

	private SvnKit(String url, String user, String password) throws SVNException {
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		FSRepositoryFactory.setup();
		this.url = SVNURL.parseURIEncoded(url);
		this.auth = BasicAuthenticationManager.newInstance(user, password.toCharArray());
	}

	public static synchronized SvnKit getInstance() {
		// A failed construction leaves instance null, so the next call tries again.
		if (instance == null) {
			try {
				instance = new SvnKit(env("svnurl", "file:///var/lib/depot-svn"), env("svnuser", ""), env("svnpassword", ""));
			} catch (SVNException e) {
				throw new InfoException("svn 地址不对: " + e.getMessage());
			}
		}
		return instance;
	}

	private static String env(String name, String def) {
		try {
			Object v = new InitialContext().lookup("java:comp/env/" + name);
			// A null lookup falls back to def, but an empty value is returned as it is.
			return v == null ? def : v.toString();
		} catch (Exception e) {
			logger.info("no java:comp/env/" + name + ", use " + def);
			return def;
		}
	}

	private static String rel(String path) {
		// Strips one optional leading dot and then any leading slashes: "./a/b" and "/a/b" both
		// become "a/b", and null becomes "".
		return path == null ? "" : path.replaceFirst("^\\.?/*", "");
	}

	private SVNRepository open() throws SVNException {
		SVNRepository repo = SVNRepositoryFactory.create(url);
		repo.setAuthenticationManager(auth);
		return repo;
	}

	/** 目录下的条目：kind 1 为文件(path 为所在目录)，0 为目录(path 为目录本身)，路径带 "./" 前缀 */
	public List<BizObject> listPath(String path) {
		String dir = rel(path);
		List<BizObject> v = new ArrayList<BizObject>();
		SVNRepository repo = null;
		try {
			repo = open();
			// Revision -1 asks for the latest revision.
			Collection<SVNDirEntry> entries = repo.getDir(dir, -1, null, (Collection) null);
			for (SVNDirEntry e : entries) {
				BizObject b = new BizObject();
				String full = dir.equals("") ? e.getName() : dir + "/" + e.getName();
				boolean file = e.getKind() == SVNNodeKind.FILE;
				b.set("kind", String.valueOf(e.getKind().getID()));
				b.set("name", e.getName());
				// Example: listing "./src" gives a directory entry "main" with path "./src/main"
				// and a file "a.txt" with path "./src".
				b.set("path", "./" + (file ? dir : full));
				b.set("revision", String.valueOf(e.getRevision()));
				b.set("author", e.getAuthor());
				b.set("date", format(e.getDate()));
				b.set("size", String.valueOf(e.getSize()));
				v.add(b);
			}
		} catch (SVNException e) {
			throw new InfoException("读取 svn 目录 " + path + " 出错: " + e.getMessage());
		} finally {
			if (repo != null)
				repo.closeSession();
		}
		return v;
	}

	/** 日志，新的在前；issueId 在提交说明里，committer 为提交人 */
	public List search(String path, String issueId, String committer) throws SVNException {
		SVNRepository repo = open();
		List<BizObject> v = new ArrayList<BizObject>();
		try {
			// Start 0 and end -1 cover revision 0 through the latest. True asks for the changed
			// paths that fill the paths field. Entries arrive oldest first, which is why the list
			// is reversed below.
			Collection<SVNLogEntry> entries = repo.log(new String[] { rel(path) }, null, 0, -1, true, false);
			for (SVNLogEntry e : entries) {
				String msg = e.getMessage() == null ? "" : e.getMessage();
				// An empty issueId or committer turns that filter off; the issue test is a
				// substring match on the message, the committer test an exact match.
				if (!issueId.equals("") && msg.indexOf(issueId) < 0)
					continue;
				if (!committer.equals("") && !committer.equals(e.getAuthor()))
					continue;
				BizObject b = new BizObject();
				b.set("revision", String.valueOf(e.getRevision()));
				b.set("author", e.getAuthor());
				b.set("date", format(e.getDate()));
				b.set("message", msg);
				// Changed paths are sorted and joined with single spaces.
				b.set("paths", e.getChangedPaths() == null ? "" : String.join(" ", new TreeSet<String>(e.getChangedPaths().keySet())));
				v.add(b);
			}
		} finally {
			repo.closeSession();
		}
		Collections.reverse(v);
		return v;
	}

	/** 文件最新内容 */
	public String view(String path) {
		SVNRepository repo = null;
		try {
			repo = open();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			repo.getFile(rel(path), -1, null, out);
			// The bytes are decoded as UTF-8 whatever the file's own encoding is.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (SVNException e) {
			throw new InfoException("读取 svn 文件 " + path + " 出错: " + e.getMessage());
		} finally {
			if (repo != null)
				repo.closeSession();
		}
	}

	/** 两个版本之间的 unified diff */
	public String compare(String path, long rev1, long rev2) throws SVNException {
		SVNClientManager cm = SVNClientManager.newInstance(null, auth);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Arguments may come in either order: rev1 10 and rev2 7 diff from 7 to 10, with 10 as
			// the peg revision, over the whole tree.
			long from = Math.min(rev1, rev2), to = Math.max(rev1, rev2);
			cm.getDiffClient().doDiff(url.appendPath(rel(path), false), SVNRevision.create(to), SVNRevision.create(from),
					SVNRevision.create(to), SVNDepth.INFINITY, false, out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			cm.dispose();
		}
	}

	private static String format(java.util.Date d) {
		return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
