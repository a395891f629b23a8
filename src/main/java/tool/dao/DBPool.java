/*
 * Wraps the container's tomcat-jdbc DataSource, plus an optional second one, so that every
 * connection handed out by getConnection or getConnection2 is recorded with its borrow time,
 * thread name and stack until releaseConnection removes it. From that record come a live list, a
 * high-water count and a snapshot taken at the peak, read through getConlist, getMaxopen and
 * getSnapConlist. init must run before any connection is requested, and release closes both
 * sources. The class also holds the Mongo database handle set by initMongoDB, and unlock clears
 * long-running InnoDB transactions.
 */
package tool.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tomcat.jdbc.pool.DataSource;

import com.mongodb.MongoClient;

/**
 * 连接池（容器的 tomcat-jdbc DataSource）的包装：记录借出的连接及借出时的堆栈，供管理页面查看；另持有 Mongo 库。
 */
public class DBPool {
	static Logger logger = Logger.getLogger(DBPool.class);
	public static com.mongodb.DB _db;
	private static final DBPool instance = new DBPool();
	private static DataSource ds, ds2;
	/**
	 * Keyed by object identity, so each borrowed connection object gets its own entry whatever its
	 * equals does; the synchronizedMap wrapper is also the lock that track and getConlist take.
	 */
	private static final Map<Connection, String> conmap = Collections.synchronizedMap(new IdentityHashMap<Connection, String>());
	private static int maxopen;
	/**
	 * Copy of the map's values, taken whenever the borrowed count passes maxopen; e.g. with
	 * maxopen 2, tracking a third connection sets maxopen to 3 and this list holds those three
	 * entries.
	 */
	private static List snapConlist = new ArrayList();

	public static DBPool getInstance() {
		return instance;
	}

	/** ds2 为第二个数据源（jdbc/depot2），可为 null */
	public static void init(DataSource d, DataSource d2) {
		ds = d;
		ds2 = d2;
	}

	public static void init(DataSource d) {
		init(d, null);
	}

	public static void initMongoDB(String host) {
		_db = new MongoClient(host).getDB("depot");
	}

	public static void release() {
		if (ds != null)
			ds.close();
		if (ds2 != null)
			ds2.close();
	}

	/** 解锁：结束持有事务超过 60 秒的其他会话，并释放本连接的表锁 */
	public static void unlock(Connection con) throws SQLException {
		// Runs on con itself, and connection_id() keeps this session out of the list, so it never
		// kills its own thread.
		List v = QueryFactory.executeQuerySQL("select trx_mysql_thread_id as tid from information_schema.innodb_trx"
				+ " where trx_started < now() - interval 60 second and trx_mysql_thread_id <> connection_id()", con);
		Statement st = con.createStatement();
		try {
			for (Object o : v) {
				logger.info("kill " + o);
				st.execute("kill " + ((BizObject) o).getInt("tid", 0));
			}
			st.execute("unlock tables");
		} finally {
			st.close();
		}
	}

	/** 当前借出的连接数 */
	public static int getOpensession() {
		return conmap.size();
	}

	public static String curStackTrace() {
		StringBuilder s = new StringBuilder();
		for (StackTraceElement e : Thread.currentThread().getStackTrace())
			s.append(e).append("\n");
		return s.toString();
	}

	public Connection getConnection() throws SQLException {
		if (ds == null)
			throw new SQLException("DBPool is not initialized");
		return track(ds.getConnection());
	}

	public Connection getConnection2() throws SQLException {
		// With no second source, callers fall back to the primary one.
		if (ds2 == null)
			return getConnection();
		return track(ds2.getConnection());
	}

	private Connection track(Connection con) {
		// The put, size check and snapshot must happen as one step so that two threads borrowing
		// at once can't both miss a new peak; conmap is the same lock the synchronized wrapper
		// uses for its own calls.
		synchronized (conmap) {
			conmap.put(con, new Date() + " " + Thread.currentThread().getName() + "\n" + curStackTrace());
			if (conmap.size() > maxopen) {
				maxopen = conmap.size();
				snapConlist = new ArrayList(conmap.values());
			}
		}
		return con;
	}

	/** 归还连接；未提交的事务回滚 */
	public void releaseConnection(Connection con) {
		if (con == null)
			return;
		try {
			if (!con.isClosed()) {
				// Rolling back and turning autocommit back on before close means the pooled
				// connection is not handed to the next borrower with an open transaction or in
				// manual-commit mode.
				if (!con.getAutoCommit()) {
					con.rollback();
					con.setAutoCommit(true);
				}
				con.close();
			}
		} catch (SQLException e) {
			logger.error("when release connection", e);
		}
		// Removed even when closing threw, so a failed connection is not listed as borrowed
		// forever.
		conmap.remove(con);
	}

	public void forceReleaseConnection(Connection con) {
		releaseConnection(con);
	}

	/** 借出中的连接：借出时间、线程和堆栈 */
	public List getConlist() {
		// Iterating a view of a synchronizedMap needs the map's lock held, hence the copy is made
		// inside the block.
		synchronized (conmap) {
			return new ArrayList(conmap.values());
		}
	}

	/** 借出数最多时的连接列表 */
	public List getSnapConlist() {
		return snapConlist;
	}

	public int getMaxopen() {
		return maxopen;
	}

	public int getNumActive() {
		return ds.getNumActive();
	}

	public int getNumIdle() {
		return ds.getNumIdle();
	}

	public int getNumTestsPerEvictionRun() {
		return ds.getNumTestsPerEvictionRun();
	}
}
