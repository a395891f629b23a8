/*
 * Builds and runs insert, update and delete statements for BizObject records over a JDBC
 * connection taken from DBPool, and manages that connection's transactions and the related caches.
 * initial() copies a type's table, id column and column list into instance fields and prebuilds
 * INSERTSQL and UPDATESQL from the columns that are non-null in the object it is given.
 * HelpSetFunc then binds values in that same column order, so the statement text and the bound
 * object must share the same pattern of non-null columns. Mutating methods record their SQL text
 * in the sql field for error reporting and, after a successful execute, drop entries from the
 * object and list caches. Transactions are driven by toggling auto-commit: beginTrans switches it
 * off and commit switches it back on.
 */
package tool.dao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.basic.Global;
import sand.depot.tool.system.ControllableException;

import tool.cache.SandCacheFlue;
import tool.dao.util.SQLTypeMapping;

/**
 * 数据库增删改操作集合.
 */
public class JDO {
	boolean BIZCACHEABLE = true;

	/**
	 * Static, so one value is shared by every JDO in the JVM.
	 */
	static String insert_param = "";

	public static String getInsertParam() {
		return insert_param;
	}

	public static void setInsertParam(String insertparam) {
		// The value is stored only when the configured database type is mysql, in any case; for
		// other databases the call keeps the previous value.
		if (SingletonStructure.getDB_TYPE().equalsIgnoreCase("mysql"))
			insert_param = insertparam;
	}

	static Logger logger = Logger.getLogger("DAO");
	static Logger errorlogger = Logger.getLogger(JDO.class);
	/**
	 * Text of the last statement prepared by a mutating method, kept so getSql and the error logs
	 * can show it.
	 */
	String sql = "";

	protected Connection con;
	/**
	 * Second connection, obtained lazily by getCon2 and force-released by close().
	 */
	public Connection con2;
	protected String TABLENAME;
	protected String NAME;
	protected String TABLECOLUMN;
	protected String IDCOLUMN;
	protected String PREFIX;
	protected String ORDERBY;
	protected String[] columns;
	protected String INSERTSQL;
	protected String UPDATESQL;
	protected String hardcoreFilter;
	/**
	 * Id of the last row inserted through noIdInsertIgnore, or of the last object in a batch.
	 */
	private String lastinsertedid;
	/**
	 * Created on the first getSavepoints call.
	 */
	List<Savepoint> savepoints;

	public JDO(String objType) {
		this(new BizObject(objType));
	}

	public JDO(BizObject p_aso) {
		// A pool failure is rethrown unchecked, so construction either yields a connection or
		// fails.
		try {
			con = DBPool.getInstance().getConnection();
		} catch (Exception e) {
			errorlogger.error("", e);
			e.printStackTrace();
			throw new RuntimeException("Create JDO failed: can't get connection "
					+ e.getMessage());
		}
		// Non-editable types leave the table and SQL fields null, so a mutating call then needs
		// resetObjType first.
		if (p_aso.isEditable()) {
			initial(p_aso);
		}
	}

	public String getSql() {
		return sql;
	}

	/**
	 * Always returns null.
	 */
	public String getParams() {
		return null;
	}

	public void resetObjType(String objtype) {
		// Guard so a released JDO is not re-pointed at a new type.
		if (isClosed())
			throw new RuntimeException("jdo is closed");
		BizObject aso = new BizObject(objtype);
		if (!aso.isEditable()) {
			throw new EditException(" can't edit AbstractSysObj "
					+ aso.getTableName() + "  it's status is diseditable");
		}
		initial(aso);
	}

	/**
	 * Unlike the String overload, this accepts non-editable objects; it only rejects null and a
	 * blank table name.
	 */
	public void resetObjType(BizObject p_aso) {
		if (p_aso == null) {
			throw new RuntimeException(
					"the object you want to operate is null");
		} else if (p_aso.getTableName() == null
				|| p_aso.getTableName().equals("")) {
			throw new RuntimeException("UnKnow BizObject Type !!!");
		} else {
			initial(p_aso);
		}
	}

	/**
	 * Uses the caller's connection and skips initial(), so the table and SQL fields stay null
	 * until resetObjType is called.
	 */
	public JDO(Connection pCon, BizObject pAso) {
		con = pCon;
	}

	/** 初始化该数据管理中处理的ERMObj的相关值 */
	private void initial(BizObject b) {

		NAME = b.getName();
		TABLENAME = b.getTableName();
		PREFIX = b.getPrefix();
		IDCOLUMN = b.getIDColumn();
		ORDERBY = b.getOrderBy();
		columns = b.getColumns();
		hardcoreFilter = b.getHardcoreFilter();
		// A null column list means the type has no column metadata; fail before building any SQL.
		if (columns == null) {
			throw new ControllableException("不存在的表名：" + b.getTableName());
		}
		int len = columns.length;
		TABLECOLUMN = "";
		INSERTSQL = "";
		UPDATESQL = "";

		// Only columns whose value is non-null in b take part. Example: columns [a, b, id] with b
		// null give "insert  into T( a,id ) values ( ?,? )" and "update T set a = ? where id = ?".
		for (int i = 0; i < len; i++) {
			if (b.getObject(columns[i]) == null) {
				continue;
			} else {
				if (!TABLECOLUMN.equals("")) {
					TABLECOLUMN += "," + columns[i];

				} else {
					TABLECOLUMN = columns[i];
				}
				if (!INSERTSQL.equals("")) {
					INSERTSQL += "," + "?";

				} else {
					INSERTSQL = "?";
				}
				// The last column in the list, when present, becomes the where clause, so
				// UPDATESQL binds it last, matching HelpSetFunc's column order.
				if (i == (len - 1)) {
					UPDATESQL += " where " + columns[i] + " = ?";

				} else {
					if (!UPDATESQL.equals("")) {
						UPDATESQL += "," + columns[i] + " = ?";
					} else {
						UPDATESQL = columns[i] + " = ?";
					}
				}
			}
		}
		INSERTSQL = "insert  into " + TABLENAME + "( " + TABLECOLUMN
				+ " ) values ( " + INSERTSQL + " )";
		UPDATESQL = "update " + TABLENAME + " set " + UPDATESQL;
	}

	/** 助手方法，将结果集的数据塞入对象中 */
	private void HelpFunc(ResultSet set, BizObject aso) throws SQLException {
		// Reads each configured column by name, so the result set must contain every column of the
		// type.
		for (int i = 0; i < columns.length; i++) {
			aso.set(columns[i], set.getObject(columns[i]));
		}
	}

	/** 助手方法，将结果集的数据塞入对象中 */
	private static void HelpFunc(ResultSet set, Map map) throws SQLException {
		ResultSetMetaData rsm = set.getMetaData();
		// JDBC columns are 1-based; labels are used so that SQL aliases become the map keys.
		int len = rsm.getColumnCount();
		for (int i = 1; i <= len; i++) {
			String colname = rsm.getColumnLabel(i);
			map.put(colname, set.getObject(colname));
		}
	}

	/** 助手方法，将对象中非空字段的数据塞入PreparedStatment中 */
	private void HelpSetFunc(PreparedStatement set, BizObject aso)
			throws SQLException {
		// i walks the columns 1-based while j counts only non-null values, giving the placeholder
		// index that matches initial()'s statement. Example: columns [a, b, id] with b null bind a
		// at 1 and id at 2.
		for (int i = 1, j = 0; i <= columns.length; i++) {
			try {
				if (aso.getObject(columns[i - 1]) == null)
					continue;
				else
					j++;
				if (aso.getJavaType(columns[i - 1]).equals("java.lang.String")) {
					// An empty string is written as SQL NULL with the column's JDBC type rather
					// than as ''.
					if (aso.getString(columns[i - 1]).equals("")) {
						set.setNull(j, aso.getJdbcType((columns[i - 1])));
					} else {
						set.setString(j, aso.getString(columns[i - 1]));
					}
				} else if (aso.getJavaType(columns[i - 1]).equals(
						"java.sql.Date") || aso.getString(columns[i - 1]).equals("")) {
					if (aso.getString(columns[i - 1]).equals("")) {
						set.setNull(j, aso.getJdbcType((columns[i - 1])));
					} else {
						set.setObject(j, aso.getObject(columns[i - 1]));
					}
				} else if (aso.getJavaType(columns[i - 1]).equals(
						"java.io.InputStream")) {
					// File and byte[] values are streamed with their length; any other value
					// reaches setBinaryStream as null with size 0, and any failure falls back to
					// NULL.
					try {
						InputStream value = null;
						int size = 0;
						Object obj = aso.getObject(columns[i - 1]);
						if (java.io.File.class.isInstance(obj)) {
							File f = (File) obj;
							FileInputStream fileinp = new FileInputStream(f);
							value = fileinp;
							size = (int) (f.length());
						} else if (byte[].class.isInstance(obj)) {
							byte[] b = (byte[]) aso.getObject(columns[i - 1]);
							ByteArrayInputStream ins = new ByteArrayInputStream(
									b);
							value = ins;
							size = b.length;

						}
						set.setBinaryStream(j, value, size);
					} catch (Exception e) {
						errorlogger.error(e);
						errorlogger.error("set Null");
						set.setNull(j, aso.getJdbcType((columns[i - 1])));
					}
				} else {
					set.setObject(j, aso.getObject(columns[i - 1]));
				}
			} catch (SQLException e) {
				errorlogger.error(e.getMessage());

				System.out.println("error ocur when insert "
						+ aso.getTableName() + "." + columns[i - 1]);
				// 依次尝试各种JDBC类型，直到能设置为空值
				int AllJDBCType[] = SQLTypeMapping.getMaximumSupportedJDBCTypes();
				for ( int k=0; k<AllJDBCType.length; k++ ){
					try{
						set.setNull(j, AllJDBCType[k]);
						break;
					}catch(Exception ex){}
				}
			} catch (Exception e) {
				errorlogger.error(getStackTrace(e));
				e.printStackTrace();
			}
		}
	}

	/** 取得连接 */
	public Connection getCon() {
		return con;
	}

	/** 取得第二个连接 */
	public Connection getCon2() {
		// On SQLException the failure is logged, null is returned and the next call tries again.
		if (con2 == null)
			try {
				con2 = DBPool.getInstance().getConnection2();
			} catch (SQLException e) {
				errorlogger.info("", e);
				e.printStackTrace();
			}
		return con2;
	}

	/** 设置连接 */
	public void setCon(Connection c) {
		con = c;
	}

	/** 提交事物并恢复自动提交 */
	public void commitAll() throws SQLException {
		// Does nothing in auto-commit mode; otherwise commits and returns the connection to
		// auto-commit.
		if (!con.getAutoCommit()) {
			con.commit();
			con.setAutoCommit(true);
		}
	}

	/** 提交事物并恢复自动提交 */
	public void commit() throws SQLException {
		try {
			if (!con.getAutoCommit()) {
				con.commit();
				con.setAutoCommit(true);
			}
		} catch (SQLException e) {
			errorlogger.error("ERROR when commit");
			System.out.println("ERROR when commit");
			throw e;
		} catch (Exception e) {
			errorlogger.error(e);
			e.printStackTrace();
		}
	}

	public void rollbackAll() {
		rollback();
	}

	public void rollback() {
		try {
			// Never throws: a null or closed connection or auto-commit mode makes it a no-op, and
			// errors are only logged. Auto-commit stays off after the rollback.
			if (con != null && con.isClosed() == false) {
				if (!con.getAutoCommit()) {
					con.rollback();
					errorlogger.info("事物已经回滚~~~~~~~~~~~~~");
					System.out.println("事物已经回滚~~~~~~~~~~~~~");
				}
			}
		} catch (SQLException e) {
			errorlogger.error("", e);
			e.printStackTrace();
			System.out.println("ERROR when rollback");
		} catch (Exception e) {
			errorlogger.error(e);
		}
	}

	public List<Savepoint> getSavepoints() {
		if (savepoints == null)
			savepoints = new ArrayList<Savepoint>();
		return savepoints;
	}

	public void setSavepoints(List<Savepoint> savepoints) {
		this.savepoints = savepoints;
	}

	/** 启动事物。在提交或滩回前，对数据库的作更均是事物的一部分 */
	public void beginTrans() throws SQLException {
		try {
			// Switching auto-commit off starts the transaction; calling again while it is already
			// off changes nothing.
			if (con.getAutoCommit()) {
				con.setAutoCommit(false);
			}
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			errorlogger.error(e);
			e.printStackTrace();
		}
	}

	public boolean isInTransaction() {

		try {
			// A null or closed connection, or an error while checking it, reports false.
			if (con == null || con.isClosed())
				return false;
			return !con.getAutoCommit();
		} catch (SQLException e) {

			e.printStackTrace();
			errorlogger.error(e);
			return false;

		}
	}

	/** 按对象中非空字段插入记录，不生成ID */
	public void noIdInsertFEIQI(BizObject aso) throws SQLException {
		PreparedStatement pst = null;
		try {
			// Builds the column list and parameters in one pass; parameters[i] stays null for null
			// columns so the bind loop below can skip them and keep j aligned with the
			// placeholders.
			int len = columns.length; // 取对象属性个数
			String setSql = "";
			String valueSql = "";
			Object[] parameters = new Object[len];
			boolean insertFlag = true;
			for (int i = 0; i < len; i++) {
				if (aso.getObject(columns[i]) == null) {
					parameters[i] = null;
				} else {
					if (insertFlag) {
						setSql = columns[i];
						valueSql = "?";
						insertFlag = false;
					} else {
						setSql += "," + columns[i];
						valueSql += "," + "?";
					}
					if (aso.getJavaType(columns[i]).equals("java.lang.String")) {
						parameters[i] = aso.getString(columns[i]);
					} else {
						parameters[i] = aso.getObject(columns[i]);
					}
				}
			}

			String insertSql = "insert  into " + TABLENAME + "(" + setSql
					+ ")" + " values (" + valueSql + ") ";
			if (setSql.trim().equalsIgnoreCase("")) {
				errorlogger
						.error("null Object can not construct a insert sql : "
								+ insertSql);
			}
			sql = insertSql;
			pst = con.prepareStatement(insertSql);
			for (int i = 0, j = 0; i < len; i++) {
				if (parameters[i] == null)
					continue;
				else
					j++;
				// For java.sql.* types an empty string is bound as NULL with the column's JDBC
				// type.
				if (aso.getJavaType(columns[i]).indexOf("java.sql.") >= 0
						&& parameters[i].equals("")) {
					pst.setNull(j, aso.getJdbcType((columns[i])));
				} else {
					pst.setObject(j, parameters[i]);
				}
			}

			pst.executeUpdate();
			pst.close();
			pst = null;
			// Only the object cache entry is dropped here.
			removeCache(aso);
		} catch (SQLException e) {

			// Vendor error code 1 is turned into an unchecked exception; other SQL errors pass
			// through, and non-SQL errors are only logged.
			if (e.getErrorCode() == 1) {
				errorlogger.error("when insert obj : " + aso);
				errorlogger.error(e);
				throw new RuntimeException("can't add，record association is exists"
						);
			} else
				throw e;
		} catch (Exception e) {
			errorlogger.error(getStackTrace(e));
			e.printStackTrace();
		} finally {

			if (pst != null) {
				pst.close();
			}

		}
	}

	/** 插入, 并在插入前生成ID */
	public void insertIgnore(BizObject u) throws SQLException {
		try {
			// The generated id is written straight into IDCOLUMN; SQLException propagates, while
			// any other exception is logged and swallowed.
			String id = generateID();
			u.set(IDCOLUMN, id);
			noIdInsertIgnore(u);
		} catch (SQLException e) {
			errorlogger.error(e);
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			errorlogger.error(e);
			e.printStackTrace();
		}

	}

	/** 插入,并在插入前设置ID */
	public void insert(BizObject u) throws SQLException {

		try {
			// Always overwrites any existing id with a freshly generated one before inserting.
			String id = generateID();
			u.setID(id);

			noIdInsertIgnore(u);
		} catch (SQLException e) {
			// Vendor codes 1 and 2292 are rethrown as SQLExceptions with new messages; the first
			// also carries the stack trace text.
			if (e.getErrorCode() == 1) {
				errorlogger.error("when insert obj : " + u);
				errorlogger.error(e);
				e.printStackTrace();
				throw new SQLException(
						"can't add ，record association is exists " + u
								+ "  " + getStackTrace(e));
			} else if (e.getErrorCode() == 2292) {
				errorlogger.error("when insert obj : " + u);
				errorlogger.error(e);
				throw new SQLException("can't insert，response record can't find");
			} else
				throw e;
		} catch (IdGeneratorException e) {
			errorlogger.error(getStackTrace(e));
			e.printStackTrace();
			throw e;
		}

	}

	/** 方法描述：获取 Exception e 对应的异常信息堆栈 */
	public static String getStackTrace(Throwable e) {
		// Renders the full printStackTrace output, causes included, into a String for logging.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	public int executeUpdateSQL(String p_sql) throws SQLException {
		PreparedStatement pst = null;
		int i;
		try {
			// Runs caller-built SQL as-is with no parameters and returns the affected row count;
			// the statement is closed on both paths.
			pst = con.prepareStatement(p_sql);
			i = pst.executeUpdate();
			pst.close();
			pst = null;
			return i;
		} catch (SQLException e) {
			throw e;
		} finally {

			if (pst != null) {
				pst.close();
			}
		}
	}

	/** 按对象现有ID插入记录，不生成ID */
	public void noIdInsertIgnore(BizObject aso) throws SQLException {
		// Rebuilds INSERTSQL from this object's non-null columns so the statement and bindings
		// line up, and leaves the JDO pointed at this object's type afterwards.
		initial(aso);
		PreparedStatement pst = null;
		try {
			sql = INSERTSQL;

			pst = con.prepareStatement(sql);

			HelpSetFunc(pst, aso);
			pst.executeUpdate();

			// Recorded only after executeUpdate succeeds.
			lastinsertedid = aso.getID();
			pst.close();
			pst = null;
			// Only the list cache is cleared on insert.
			removeListCache(aso);

		} catch (SQLException se) {
			errorlogger.error("ERROR SQL: " + sql, se);
			throw se;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (pst != null) {
				pst.close();
			}
		}
	}

	public void insertBatch(List<BizObject> asos) throws SQLException {
		// Each resetObjType rebuilds INSERTSQL from the object it gets, so the statement left for
		// the whole batch is the one built for the last object.
		String originType = this.getObjType();
		for (BizObject aso : asos) {
			resetObjType(aso);
			aso.set(IDCOLUMN, generateID());
		}
		insertBatchWithID(asos);
		// Restores the original type through resetObjType(String), which rejects a closed JDO or a
		// non-editable type.
		resetObjType(originType);
	}

	/** 批量插入，使用对象现有ID */
	public void insertBatchWithID(List<BizObject> asos) throws SQLException {
		PreparedStatement pst = null;
		try {
			// Uses INSERTSQL as currently built, without calling initial(), so it must already
			// match the non-null columns of every object in the list.
			sql = INSERTSQL;

			pst = con.prepareStatement(sql);
			for (BizObject aso : asos) {
				HelpSetFunc(pst, aso);
				pst.addBatch();
			}
			pst.executeBatch();
			// The last list element supplies lastinsertedid.
			lastinsertedid = asos.get(asos.size() - 1).getID();
			pst.close();
			pst = null;

		} catch (SQLException se) {
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (pst != null) {
				pst.close();
			}
		}
	}

	public String getLastInsertID() {
		return lastinsertedid;
	}

	public void addBatch(List<BizObject> list) throws SQLException {
		insertBatch(list);
	}

	/** 更新指定对象 */
	public int update(BizObject aso) throws SQLException {
		// initial() runs first so TABLENAME, IDCOLUMN and columns describe this object.
		initial(aso);
		// Stamps the modifier and modify time from the session user when one exists, the type has
		// a modifier column and the user id is non-empty.
		if (ActionHandler.currentUser() != null
				&& aso.haveColumn("modifier")
				&& !"".equals(ActionHandler.currentUser().getEmployee()
						.getString("userid"))) {
			aso
					.set("Modifier", ActionHandler.currentUser().getEmployee()
							.getString("userid"));
			aso.set("ModifyDate", new Timestamp(System
					.currentTimeMillis()));
		}
		int ret = 0;
		getObjType();

		// Uses getID for the null test and getId for the empty test.
		if (aso.getID() == null || aso.getId().equals("")) {
			throw new RuntimeException(
					"the Obj you want to update have null id " + aso);

		} else {
			PreparedStatement pst = null;
			try {
				int len = columns.length; // 取对象属性个数
				String setSql = " set ";
				Object parameters[] = new Object[len];
				boolean updateFlag = true;
				// Stops before the last column, so columns[len - 1] never enters the set clause
				// and its parameters slot stays null; the key is bound separately through
				// IDCOLUMN. Example: columns [name, age, id] with age null give "update T set name
				// = ? where id = ?".
				for (int i = 0; i < len - 1; i++) // 循环设置对象值
				{
					if (aso.getObject(columns[i]) == null) {
						continue;
					} else {
						// 构造set Sql...
						if (updateFlag) {
							setSql = setSql + columns[i] + " = ? ";
							updateFlag = false;
						} else {
							setSql = setSql + " , " + columns[i] + " = ? ";
						}

						if (aso.getJavaType(columns[i]).equals(
								"java.lang.String")) {
							parameters[i] = aso.getString(columns[i]);
						} else {
							parameters[i] = aso.getObject(columns[i]);
						}

					}

				}
				String updateSql = "update " + TABLENAME + setSql + " where "
						+ IDCOLUMN + " = ? ";

				// With nothing to set, the update is skipped and 0 is returned.
				if (setSql.trim().equalsIgnoreCase("set")) {
					errorlogger
							.error("null Object can not construct a update sql : "
									+ updateSql);
					return 0;
				}

				sql = updateSql;
				pst = con.prepareStatement(updateSql);

				int j = 0;
				for (int i = 0; i < len; i++) {
					if (parameters[i] == null)
						continue;
					else
						j++;
					boolean iscontent = columns[i].toLowerCase().equals(
							"content");
					// Empty values become NULL with the column's JDBC type.
					if (parameters[i].equals("")) {
						pst.setNull(j, aso.getJdbcType((columns[i])));

					} else if (aso.getJavaType(columns[i]).equals(
							"java.io.InputStream")) {
						// Same File and byte[] streaming as HelpSetFunc, with a NULL fallback on
						// any error.
						try {
							InputStream value = null;
							int size = 0;
							logger.info(" column name is " + columns[i]);
							Object obj = aso.getObject(columns[i]);
							logger.info("obj is " + obj.getClass().getName());
							if (java.io.File.class.isInstance(obj)) {
								File f = (File) obj;
								FileInputStream fileinp = new FileInputStream(f);
								value = fileinp;
								size = (int) (f.length());
								logger.info(" f  size is " + f.length());
							} else if (byte[].class.isInstance(obj)) {
								byte[] b = (byte[]) obj;
								ByteArrayInputStream ins = new ByteArrayInputStream(b);
								value = ins;
								size = b.length;
								logger.info("is byte[] column , size is " + size);

							}
							pst.setBinaryStream(j, value, size);
						} catch (Exception e) {
							errorlogger.info("update sql is " + sql);
							errorlogger.error(getStackTrace(e));
							errorlogger.error("set Null");
							pst.setNull(j, aso.getJdbcType((columns[i])));
						}
					} else {
						pst.setObject(j, parameters[i]);
					}
				}
				// ID 作为最后一个参数绑定
				pst.setObject(j + 1, aso.getID());
				ret = pst.executeUpdate();

				pst.close();
				// 刷新Cache
				pst = null;
				updateCache(aso);
				return ret;

			} catch (SQLException e) {
				errorlogger.info("sql is " + sql);
				errorlogger.error("when update obj : " + aso);
				System.out.println("when update obj : " + aso);

				// Vendor error code 1 is rethrown with the object and stack trace in the message;
				// other SQLExceptions are rethrown unchanged.
				if (e.getErrorCode() == 1) {
					errorlogger.error(e);
					e.printStackTrace();
					System.out.println(aso);
					throw new SQLException(
							"can't modify，record association is exists " + aso
									+ "  " + getStackTrace(e));
				} else {
					errorlogger.error("when update obj : " + aso);
					throw e;
				}
			} catch (Exception e) {
				errorlogger.error(getStackTrace(e));
				e.printStackTrace();
			} finally {

				if (pst != null) {
					pst.close();
				}
			}
		}
		return 0;
	}

	void fillBizObject(BizObject bizo) {
	}

	/** 更新指定记录 */
	public void updateIgnore(BizObject u) throws SQLException {
		PreparedStatement pst = null;
		try {
			// Uses UPDATESQL from the last initial() call; u must have the same non-null columns
			// as that object, with the last column holding the key.
			sql = UPDATESQL;

			pst = con.prepareStatement(sql);

			HelpSetFunc(pst, u);
			pst.executeUpdate();

			pst.close();
			pst = null;
			updateCache(u);

		} catch (SQLException e) {
			errorlogger.error(e);
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			errorlogger.error(getStackTrace(e));
			e.printStackTrace();
		} finally {

			if (pst != null) {
				pst.close();
			}
		}
	}

	private void updateCache(BizObject u) throws SQLException {
		// Both removals run only when QueryFactory.BIZCACHEABLE is on, and removeListCache also
		// checks QRYCACHEABLE.
		if (QueryFactory.BIZCACHEABLE) {
			removeCache(u);
			removeListCache(u);
		}

	}

	/** 删除指定对象 */
	protected int del(BizObject aso) throws SQLException {
		initial(aso);
		int result = 0;
		// Deleting needs the id column value, which is bound as a parameter.
		if (aso.getObject(IDCOLUMN) == null) {
			throw new RuntimeException(
					"the object you want to delete have null id " + aso);
		} else {
			PreparedStatement pst = null;
			try {
				sql = "delete from " + TABLENAME + " where " + IDCOLUMN
						+ " = ?";

				pst = con.prepareStatement(sql);

				pst.setObject(1, aso.getObject(IDCOLUMN));
				result = pst.executeUpdate();
				pst.close();
				pst = null;
				// Both the object and the list cache entries go after a successful delete.
				removeCache(aso);
				removeListCache(aso);

			} catch (SQLException e) {
				throw e;
			} catch (Exception e) {

				errorlogger.error(getStackTrace(e));
				e.printStackTrace();
			} finally {

				if (pst != null) {
					pst.close();
				}
			}
		}
		return result;
	}

	public static void removeCache(BizObject aso) {
		if (QueryFactory.BIZCACHEABLE)

		{
			// Objects of SandCacheFlue.PRINT_TABLENAME are logged on removal.
			if (aso.getTableName().equalsIgnoreCase(
					SandCacheFlue.PRINT_TABLENAME)) {
				errorlogger.info(".................................... cache removed " + aso);
			}
			// Evicts through a new SandCacheFlue instance obtained on each call.
			getDefaultMemCache().removeObj(aso);
		}
	}

	public static void removeListCache(BizObject aso) {
		// Gated by QueryFactory.QRYCACHEABLE, separate from the object cache switch.
		if (QueryFactory.QRYCACHEABLE) {
			getDefaultMemCache().removeList(aso);
		}
	}

	private void removeAllCache(BizObject b) {
		if (QueryFactory.BIZCACHEABLE) {
			getDefaultMemCache().removeAllObj(b);

		}

	}

	/** 获取对象的名称 */
	public String getObjType() {
		return NAME;
	}

	/** 添加指定对象（会按照现在用户信息设置对象属性） */
	public void add(BizObject aso) throws SQLException {
		// Without a session user, an empty BizObject is passed as the user.
		if (ActionHandler.currentUser() != null)
			add(aso, ActionHandler.currentUser().getEmployee());
		else
			add(aso, new BizObject());
	}

	/** 添加指定对象（将按照传入人员信息中的用户ID为生成者添加对象） */
	public void add(BizObject aso, BizObject user) throws SQLException {
		getObjType();

		BizObject bizObject = aso;
		// Audit columns are filled only when the type has them and they are still blank, so
		// caller-supplied values are kept.
		if (user != null && bizObject.haveColumn("creator")
				&& bizObject.getString("creator").equals("")) {
			bizObject.set("Creator", user.getString("userid"));
		}
		if (bizObject.haveColumn("createdate")
				&& bizObject.getString("createdate").equals("")) {
			bizObject.set("CreateDate", new Timestamp(System
					.currentTimeMillis()));
		}
		if (user != null && bizObject.haveColumn("modifier")
				&& bizObject.getString("modifier").equals("")) {
			bizObject.set("modifier", user.getString("userid"));
		}
		if (bizObject.haveColumn("modifydate")
				&& bizObject.getString("modifydate").equals("")) {
			bizObject.set("modifydate", new Timestamp(System
					.currentTimeMillis()));
		}
		// Objects without an id get a generated one; objects with an id are inserted as given,
		// after checking that no row with that id exists.
		if ((bizObject.getID() == null) || bizObject.getID().equals("")) {
			insert(bizObject);
		} else {
			if (aso.getQF().getByID(bizObject.getID()) != null) {
				String tipInfo = "record id  " + bizObject.getID()
						+ " is exists, can't add " + bizObject;
				throw new SQLException(tipInfo);
			}
			noIdInsertIgnore(bizObject);
		}

		removeListCache(bizObject);
	}

	/** 更新指定对象（会按照现在用户的信息对修改者和修改时间进行设置 */
	public void update(BizObject aso, BizObject user) throws SQLException {
		BizObject bizObject = aso;
		// update(BizObject) applies the session user afterwards, so when a session user with a
		// non-empty id exists, that user's id wins over this one.
		if (user != null && bizObject.haveColumn("modifier")
				&& !"".equals(user.getString("userid"))) {
			bizObject.set("Modifier", user.getString("userid"));
			bizObject.set("ModifyDate", new Timestamp(System
					.currentTimeMillis()));
		}
		update(bizObject);
	}

	/** 删除指定对象 */
	public int delete(BizObject aso) throws SQLException {
		int result = 0;
		try {
			getObjType();
			BizObject bizObject = aso;
			// With an empty id, the row is first looked up from the object's other fields on this
			// JDO's connection; no match returns 0.
			if (bizObject.getId().equals(""))
				bizObject = new QueryFactory(bizObject).getOne(bizObject, con); // 没有ID时先把对象查出来

			if (bizObject == null)
				return 0;
			result = del(bizObject);

		} catch (SQLException sqle) {

			throw sqle;
		}
		return result;
	}

	/** 删除某对象类型的所有对象 */
	public void deleteAll(String objType) throws SQLException {
		// Temporarily retargets this JDO to objType, deletes every row, then restores the previous
		// type.
		String originType = getObjType();
		resetObjType(objType);
		delete("all", "");
		resetObjType(originType);
	}

	/** 根据ID删除指定的对象 */
	public void delete(String objId) throws SQLException {
		// Builds a key-only object of the current type, so the reset and restore around delete
		// leave the type unchanged.
		BizObject bizObject = new BizObject(NAME);
		bizObject.setID(objId);
		String originType = getObjType();
		resetObjType(bizObject);
		delete(bizObject);
		resetObjType(originType);
	}

	/** 添加或更新指定对象 */
	public void addOrUpdate(BizObject aso) throws SQLException {
		if (ActionHandler.currentUser() != null)
			addOrUpdate(aso, ActionHandler.currentUser().getEmployee());
		else
			addOrUpdate(aso, new BizObject());
	}

	/** 添加或更新指定对象（将传入人员的用户ID作为当前更改用户） */
	public void addOrUpdate(BizObject aso, BizObject user) throws SQLException {
		getObjType();

		String id = aso.getId();
		logger.info("aso is " + aso);

		// Updates only when the id is non-blank and a row with it is found; otherwise add()
		// inserts, keeping a non-blank id or generating one when it is blank.
		if (StringUtils.isNotBlank(id) && aso.getQF().getByID(id) != null) {
			this.update(aso, user);
		} else {
			this.add(aso, user);
		}

	}

	/** 删除字段为指定值的对象 */
	public int delete(String field, String value) throws SQLException {
		int affectNum = -1;
		PreparedStatement pst = null;
		try {
			String mvalue = value;
			// "all" becomes IDCOLUMN like '%', which matches every row whose id is not null.
			if (field.equals("all")) {
				field = IDCOLUMN;
				mvalue = "%";
			}
			// field is concatenated into the SQL while value is bound; because of LIKE, % and _ in
			// value act as wildcards.
			sql = "delete from " + TABLENAME + " where " + field + " like ?";
			pst = con.prepareStatement(sql);
			pst.setObject(1, mvalue);
			affectNum = pst.executeUpdate();
			pst.close();

			BizObject b = new BizObject(NAME);
			// Clears every cached object of the type plus its list cache, since which rows were
			// hit is not tracked.
			removeAllCache(b);
			removeListCache(b);
		} catch (SQLException e) {
			System.out.println("delete sql is " + getSql());
			throw e;
		} catch (Exception e) {
			errorlogger.error(e);
			e.printStackTrace();
		} finally {

			if (pst != null) {

				pst.close();
			}
		}
		// -1 means a non-SQL error was logged and swallowed.
		return affectNum;
	}

	/** 生成新的记录ID */
	protected String generateID() throws SQLException {
		// Ids come from UidGenerator rather than from a database sequence.
		return UidGenerator.getUUId();
	}

	/** 执行计数查询并返回第一列的值 */
	private int getRowCount_feiqi(PreparedStatement ps) throws SQLException {
		System.out.print("jc");

		ResultSet rs = null;
		try {
			// Reads column 1 of the first row; the result set and statement are closed in finally,
			// and -1 is returned if a non-SQL error was swallowed.
			rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			errorlogger.error(e);
			e.printStackTrace(System.out);
		} finally {

			rs.close();
			ps.close();

		}
		return -1;
	}

	public boolean isClosed() {
		try {
			// A null or closed connection, or any error while checking, counts as closed.
			if (con == null || con.isClosed())
				return true;
			return con.isClosed();
		} catch (Exception e) {
			errorlogger.error(e);
			errorlogger.error("ERROR occured when close connection");
			System.out.println("ERROR occured when close connection");
			e.printStackTrace();
			return true;

		}
	}

	/** 关闭数据库连接 */
	public void close() {
		try {
			// Returns the main connection to the pool and force-releases the second one; errors
			// are only logged.
			DBPool.getInstance().releaseConnection(con);
			DBPool.getInstance().forceReleaseConnection(con2);
		} catch (Exception e) {
			errorlogger.error(e);
			errorlogger.error("ERROR occured when close connection");
			System.out.println("ERROR occured when close connection");
			e.printStackTrace();
		}
	}

	@Override
	protected void finalize() throws Throwable {
	}

	public void setBIZCACHEABLE(boolean bizcacheable) {
		BIZCACHEABLE = bizcacheable;
	}

	/**
	 * Test driver: starts ten threads that each print fifty sequence ids from IdDBGenerator, then
	 * one thread that times repeated getByID lookups and cache gets through Global.
	 */
	public static void main(String[] args) {
		java.util.List v = new java.util.ArrayList();

		v.add("erplog");
		v.add("seedhouse");
		InitialConn.initialTestInstance(v);
		for (int k = 0; k < 10; k++) {
			Thread th = new Thread() {
				public void run() {
					for (int i = 0; i < 50; i++) {
						System.out.println(this + "-------" + i);
						try {
							System.out.println("id is "
									+ IdDBGenerator.getInstance().getSequenceId(
											"shit"));
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			};
			th.start();
		}

		BizObject role = new BizObject("erplog");

		JDO ro = new JDO(role);
		QueryFactory qf = new QueryFactory(role);
		try {
			if (false)
				throw new SQLException();
			Runnable openquery = new Runnable() {
				public void run() {
					BizObject role = new BizObject("erplog");

					JDO ro = new JDO(role);
					QueryFactory qf = new QueryFactory(role);
					try {
						Global.resetServer("172.16.10.24:11211");
						int ci = 2000;
						long l = System.currentTimeMillis();
						for (int i = 0; i < ci; i++) {
						}
						System.out.println();
						System.out.println("jdbc haoshi " + (System.currentTimeMillis() - l));
						l = System.currentTimeMillis();
						ro.beginTrans();
						for (int i = 0; i < ci; i++) {
						}
						System.out.println();
						System.out.println("Jdbc2 haoshi " + (System.currentTimeMillis() - l));
						ro.commit();

						l = System.currentTimeMillis();
						for (int i = 0; i < ci; i++) {
							qf.getByID("ERPL7024904");
						}
						System.out.println();
						System.out.println("cache jcs haoshi " + (System.currentTimeMillis() - l));

						l = System.currentTimeMillis();
						for (int i = 0; i < ci; i++) {
							Global.mcc.get("ERPL7024904");
						}
						System.out.println();
						System.out.println("cache mem haoshi " + (System.currentTimeMillis() - l));
					} catch (Exception e) {
					}
				}
			};
			for (int x = 0; x < 1; x++) {
				Thread splashThread = new Thread(openquery, "SplashThread");

				splashThread.start();
			}

		} catch (SQLException e) {

			System.out.println("rollbacking !");
			ro.rollback();
			e.printStackTrace();

		}

	}

	/**
	 * A new SandCacheFlue is created on every call; JDO holds no cache reference of its own.
	 */
	private static BizCache getDefaultMemCache() {
		return new SandCacheFlue();
	}

}
