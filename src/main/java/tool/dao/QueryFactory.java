/*
 * Builds and runs SELECTs for one table from an example BizObject, or for a fixed SQL string,
 * optionally paged with MySQL limit. The public getByID, query and mquery calls hand off to
 * SandCacheFlue when the matching cache switch is on, otherwise to the raw methods. From there
 * select assembles the where clause and parameters, run picks a connection and pages, and rows
 * maps each result row to a BizObject. A connection comes from the thread's JDO transaction when
 * one is active, else from DBPool, and only pool connections are given back. executeUpdateSQL also
 * clears the caches of the table it changes.
 */
package tool.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;

import tool.cache.SandCacheFlue;

/**
 * 查询：按表（query-by-example）或按 SQL 定义的查询，分页用 MySQL limit；
 * getByID/query/mquery 经 SandCacheFlue 缓存，未命中时回调 raw* 方法。
 */
public class QueryFactory {
	static Logger logger = Logger.getLogger(QueryFactory.class);
	public static String DATABASE_TYPE;
	/**
	 * Global switches read on every call; InitialConn turns both off, which sends getByID, query
	 * and mquery straight to the database.
	 */
	public static boolean BIZCACHEABLE = true, QRYCACHEABLE = true;
	/**
	 * Captures the verb (group 1), the possibly schema-qualified table (group 2) and the text
	 * after where (group 4); e.g. "delete from depot.item where id = 'x'" gives delete from,
	 * depot.item and id = 'x'. A statement matches only if it ends right after the table name or
	 * has a where after it.
	 */
	private static final Pattern DML = Pattern.compile(
			"^\\s*(update|delete\\s+from|insert\\s+into)\\s+([\\w.]+)(.*?\\swhere\\s(.*))?$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** "ASO" 为按表的查询，"SQL" 为按 SQL 定义的查询 */
	public String initialType = "ASO";
	private BizObject bo;
	/**
	 * sql holds the statement last built, for getSql; selectSql is the fixed query used when there
	 * is no table object.
	 */
	private String selectSql, groupBy, orderBy, hardcoreFilter, sql = "";

	public QueryFactory(String table) {
		bo = new BizObject(table);
	}

	public QueryFactory(BizObject b) {
		// Only the name is used: a new BizObject of that table is made, so the values in b play no
		// part.
		this(b.getName());
	}

	public QueryFactory(String selectSql, String countSql, String orderBy) {
		this(selectSql, countSql, null, orderBy);
	}

	/** 不用 countSql：分页的总数按 select count(*) from (selectSql) 计算 */
	public QueryFactory(String selectSql, String countSql, String groupBy, String orderBy) {
		this.selectSql = selectSql;
		this.groupBy = groupBy;
		this.orderBy = orderBy;
		initialType = "SQL";
	}

	public static QueryFactory getInstance(String table) {
		return new QueryFactory(table);
	}

	public static QueryFactory getInstance(BizObject b) {
		return new QueryFactory(b);
	}

	public String getTableName() {
		return bo == null || bo.getTableName() == null ? "" : bo.getTableName();
	}

	public String getHardcoreFilter() {
		return hardcoreFilter;
	}

	public void setHardcoreFilter(String where) {
		hardcoreFilter = where;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getSql() {
		return sql;
	}

	public BizObject getByID(String id) throws SQLException {
		// With BIZCACHEABLE off, or when called through rawGetByID, the lookup goes straight to
		// getByID(id, null).
		return BIZCACHEABLE ? new SandCacheFlue(this).getObj(id) : rawGetByID(id);
	}

	public BizObject rawGetByID(String id) throws SQLException {
		return getByID(id, null);
	}

	/** 不经缓存；con 为 null 时自取连接 */
	public BizObject getByID(String id, Connection con) throws SQLException {
		// Returns null without touching the database when the table has no ID column or id is
		// null.
		if (bo == null || StringUtils.isEmpty(bo.getIDColumn()) || id == null)
			return null;
		sql = "select * from " + getTableName() + " where " + bo.getIDColumn() + " = ?";
		return first(run(con, sql, Arrays.asList(id), bo, null));
	}

	public BizObject getOne(BizObject example) throws SQLException {
		return first(query(example));
	}

	public BizObject getOne(BizObject example, Connection con) throws SQLException {
		return first(query(example, con));
	}

	public List query() throws SQLException {
		return query((BizObject) null, (PageVariable) null);
	}

	public List query(PageVariable pv) throws SQLException {
		return query((BizObject) null, pv);
	}

	/** 参数为附加的 where 条件（"" 表示没有） */
	public List query(String where) throws SQLException {
		if (StringUtils.isBlank(where))
			return query();
		// Parenthesized so that an or inside the caller's condition can't loosen the and-joined
		// filters; e.g. "a=1 or b=2" becomes (a=1 or b=2). Plain where strings skip the list
		// cache.
		return select(null, false, null, null, "(" + where + ")", null);
	}

	/** column = value，不经列表缓存 */
	public List query(String column, String value) throws SQLException {
		return select(null, false, null, null, column + " = ?", value);
	}

	public List query(BizObject example) throws SQLException {
		return query(example, (PageVariable) null);
	}

	public List query(BizObject example, PageVariable pv) throws SQLException {
		if (cacheable(example))
			return new SandCacheFlue(this).getlist(example, pv, "a");
		return rawQuery(example, pv);
	}

	/** 列表缓存的 key 不含 groupBy，也要求样例对象有表结构（getCacheId） */
	private boolean cacheable(BizObject example) {
		return QRYCACHEABLE && StringUtils.isBlank(groupBy) && (example == null || example.colsInfo != null);
	}

	public List query(BizObject example, Connection con) throws SQLException {
		// Runs on the caller's connection, which run leaves open, and uses neither the list cache
		// nor paging.
		return select(example, false, null, con, null, null);
	}

	public List mquery(BizObject example) throws SQLException {
		return mquery(example, null);
	}

	public List mquery(BizObject example, PageVariable pv) throws SQLException {
		if (cacheable(example))
			return new SandCacheFlue(this).getlist(example, pv, "m");
		return rawMQuery(example, pv);
	}

	public List rawQuery(BizObject example) throws SQLException {
		return rawQuery(example, null);
	}

	public List rawQuery(BizObject example, PageVariable pv) throws SQLException {
		return select(example, false, pv, null, null, null);
	}

	public List rawMQuery(BizObject example) throws SQLException {
		return rawMQuery(example, null);
	}

	public List rawMQuery(BizObject example, PageVariable pv) throws SQLException {
		return select(example, true, pv, null, null, null);
	}

	/** 组装并执行查询：样例对象的非空列（字符串含 % 或模糊查询时用 like）、固定过滤条件、附加条件 cond（参数 arg） */
	private List select(BizObject b, boolean fuzzy, PageVariable pv, Connection con, String cond, Object arg)
			throws SQLException {
		List params = new ArrayList();
		List<String> where = new ArrayList<String>();
		// For a table factory s is replaced below; for an SQL factory bo is null, so selectSql is
		// the base and only hardcoreFilter, cond, groupBy and orderBy apply.
		String s = selectSql;
		if (bo != null) {
			s = "select * from " + getTableName();
			String[] cols = bo.getColumns();
			// Walks the table's own columns rather than the example's values, so only known column
			// names reach the SQL.
			for (int i = 0; b != null && cols != null && i < cols.length; i++) {
				String c = cols[i], v = b.getString(c);
				Object o = b.getObject(c);
				// Range bounds are added before the empty-value check, so a column with only a min
				// or max still filters.
				if (b.getMinValue(c) != null) {
					where.add(c + " >= ?");
					params.add(b.getMinValue(c));
				}
				if (b.getMaxValue(c) != null) {
					where.add(c + " <= ?");
					params.add(b.getMaxValue(c));
				}
				if (v.equals(""))
					continue;
				boolean str = "java.lang.String".equals(bo.getJavaType(c));
				if (o instanceof String[]) {
					where.add(c + " in (" + StringUtils.repeat("?", ",", ((String[]) o).length) + ")");
					params.addAll(Arrays.asList((String[]) o));
				} else if (str && (fuzzy || v.indexOf('%') >= 0)) {
					where.add(c + " like ?");
					// "abc" becomes abc% under fuzzy search, while a value that already holds % is
					// used as written in both fuzzy and exact queries.
					params.add(v.indexOf('%') < 0 ? v + "%" : v);
				} else {
					where.add(c + " = ?");
					// String columns and AbstractSysObj values bind their string form; other types
					// bind the object itself so the driver keeps its type.
					params.add(str || o instanceof AbstractSysObj ? v : o);
				}
			}
		}
		if (StringUtils.isNotBlank(hardcoreFilter))
			where.add("(" + hardcoreFilter + ")");
		if (cond != null)
			where.add(cond);
		// arg goes after every example parameter because cond is the last entry in where, so its ?
		// is the last placeholder.
		if (arg != null)
			params.add(arg);
		if (!where.isEmpty())
			s += (bo == null && s.toLowerCase().indexOf(" where ") >= 0 ? " and " : " where ")
					+ StringUtils.join(where, " and ");
		if (StringUtils.isNotBlank(groupBy))
			s += " group by " + groupBy;
		// An order set on the example overrides the factory's own.
		String order = b != null && StringUtils.isNotBlank(b.getOrderBy()) ? b.getOrderBy() : orderBy;
		if (StringUtils.isNotBlank(order))
			s += " order by " + order;
		sql = s;
		return run(con, s, params, bo, pv);
	}

	private static BizObject first(List v) {
		return v.isEmpty() ? null : (BizObject) v.get(0);
	}

	/** 本线程的 JDO 在事务中时用它的连接（能读到本事务的修改），否则从连接池取 */
	private static Connection open() throws SQLException {
		JDO s = (JDO) ActionHandler.session.get();
		return s != null && s.isInTransaction() ? s.getCon() : DBPool.getInstance().getConnection();
	}

	private static void close(Connection con) {
		JDO s = (JDO) ActionHandler.session.get();
		// The thread's JDO connection is left open for its owner; only pooled connections are
		// released.
		if (s == null || s.getCon() != con)
			DBPool.getInstance().releaseConnection(con);
	}

	/** 执行查询，每行一个 BizObject（键为小写列标签）；pv 不为空时先计数再取一页 */
	private static List run(Connection con, String sql, List params, BizObject type, PageVariable pv)
			throws SQLException {
		// A connection passed in by the caller is neither opened nor closed here.
		Connection c = con == null ? open() : con;
		try {
			if (pv == null)
				return rows(c, sql, params, type);
			// The count wraps the whole query, with where, group by and order by, in a subquery
			// and binds the same parameters.
			pv.rowcount = ((BizObject) rows(c, "select count(*) as cnt from (" + sql + ") t_count", params, null)
					.get(0)).getInt("cnt", 0);
			if (pv.npage < 0)
				pv.npage = 0;
			// A negative page size means everything on one page of up to 100000 rows.
			if (pv.getPsize() < 0)
				pv.setPsize(100000);
			// A page past the end moves to the last page: rowcount 5, size 2, npage 3 gives 5 < 6,
			// so npage = 5/2 = 2.
			if (pv.rowcount < pv.npage * pv.getPsize())
				pv.npage = pv.rowcount / pv.getPsize();
			// Continuing the example, limit 4,2 returns one row.
			List v = rows(c, sql + " limit " + pv.npage * pv.getPsize() + "," + pv.getPsize(), params, type);
			// Ceiling division: (5 + 2 - 1) / 2 = 3 pages; then startrecord 5, endrecord 5,
			// hasPreviousPage true, and hasNextPage false because 2 < 2 fails.
			pv.totalpage = (pv.rowcount + pv.getPsize() - 1) / pv.getPsize();
			pv.startrecord = pv.getPsize() * pv.npage + 1;
			pv.endrecord = pv.getPsize() * pv.npage + v.size();
			pv.hasPreviousPage = pv.npage > 0;
			pv.hasNextPage = pv.npage < pv.totalpage - 1;
			return v;
		} finally {
			if (con == null)
				close(c);
		}
	}

	private static List rows(Connection con, String sql, List params, BizObject type) throws SQLException {
		List v = new ArrayList();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql);
			for (int i = 0; params != null && i < params.size(); i++)
				ps.setObject(i + 1, params.get(i));
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				// Rows are made by type.cloneNewObj(), or as a bare BizObject when type is null,
				// as for counts and plain SQL.
				BizObject b = type == null ? new BizObject() : type.cloneNewObj();
				for (int i = 1; i <= md.getColumnCount(); i++)
					b.set(md.getColumnLabel(i), rs.getObject(i));
				v.add(b);
			}
			return v;
		} catch (SQLException e) {
			// The failing SQL and its parameters are logged before the exception goes on to the
			// caller.
			logger.error("ERROR SQL: " + sql + " " + params, e);
			throw e;
		} finally {
			if (ps != null)
				ps.close();
		}
	}

	/** 任意 select，不经缓存 */
	public static List executeQuerySQL(String sql) throws SQLException {
		return rawExecuteQuerySQL(sql, null);
	}

	public static List executeQuerySQL(String sql, PageVariable pv) throws SQLException {
		return rawExecuteQuerySQL(sql, pv);
	}

	public static List executeQuerySQL(String sql, Connection con) throws SQLException {
		// Uses con as given and leaves it open; no parameters, no paging.
		return run(con, sql, null, null, null);
	}

	/** 第二个参数：null、PageVariable（分页）或 Object[]（? 的参数） */
	public static List rawExecuteQuerySQL(String sql, Object pvOrParams) throws SQLException {
		// E.g. ("select * from t where a = ?", new Object[]{"x"}) binds x; a PageVariable pages
		// instead, and any other value is ignored.
		return run(null, sql, pvOrParams instanceof Object[] ? Arrays.asList((Object[]) pvOrParams) : null, null,
				pvOrParams instanceof PageVariable ? (PageVariable) pvOrParams : null);
	}

	/** update/delete/insert；在本线程事务中时用事务的连接，并清除受影响表的缓存 */
	public static int executeUpdateSQL(String sql) throws SQLException {
		Matcher m = DML.matcher(sql);
		// Without a match, t stays null and neither the id lookup nor the cache clearing runs.
		String table = m.find() ? m.group(2) : null;
		// The BizObject gets the bare table name, so depot.item becomes item, while the id query
		// below keeps the qualified name.
		BizObject t = table == null ? null : new BizObject(table.substring(table.lastIndexOf('.') + 1));
		Connection con = open();
		try {
			List ids = new ArrayList();
			// Ids are read before the change because a delete removes the rows and an update may
			// change whether the where still matches; inserts are skipped.
			if (BIZCACHEABLE && t != null && StringUtils.isNotEmpty(t.getIDColumn())
					&& !m.group(1).toLowerCase().startsWith("insert")) {
				try {
					ids = rows(con, "select " + t.getIDColumn() + " from " + table + " where "
							+ (m.group(4) == null ? "1=1" : m.group(4)), null, null);
				} catch (SQLException e) {
					// A failed lookup only loses the per-object cache removal; the statement
					// itself still runs.
					logger.warn("can't find the ids to remove from cache: " + sql);
				}
			}
			PreparedStatement ps = con.prepareStatement(sql);
			int n;
			try {
				n = ps.executeUpdate();
			} finally {
				ps.close();
			}
			for (Object o : ids) {
				t.setID(((BizObject) o).getString(t.getIDColumn()));
				JDO.removeCache(t);
			}
			// The list cache is cleared for any matched table, a matched insert included.
			if (t != null)
				JDO.removeListCache(t);
			return n;
		} finally {
			close(con);
		}
	}

	/** SQL 中 from 后的表名（可带 schema），找不到时为 "" */
	public static String parseTableName(String sql) {
		// E.g. "select a from Depot.Item i where x = 1" gives depot.item.
		Matcher m = Pattern.compile("\\sfrom\\s+([\\w.]+)", Pattern.CASE_INSENSITIVE).matcher(sql);
		return m.find() ? m.group(1).toLowerCase() : "";
	}

	/** 表中 ID 为 id 的记录的 property 值，没有时为 "" */
	public static String getDescById(String table, String property, String id) {
		try {
			// Goes through getByID, so the object cache applies; any failure is logged and treated
			// as a missing record.
			BizObject b = getInstance(table).getByID(id);
			return b == null ? "" : b.getString(property);
		} catch (Exception e) {
			logger.error("getDescById " + table + "." + property + " " + id, e);
			return "";
		}
	}
}
