/*
 * Builds document numbers from a date part with two-digit year and a zero-padded serial, usually
 * behind a caller prefix, and finds the serial in one of two main ways. One scans the target table
 * with LIKE filters and a descending sort, reads the first row's serial and adds one. The other
 * keeps a counter row in the billNo table, keyed by billType plus a date string or batch number.
 * That row holds the next serial to hand out and is added or updated through the current session.
 * Private helpers supply YYMMDD, YYMM, YY or MMDD and pad serials to fixed widths, throwing when
 * one outgrows its width. Most public methods are static synchronized, so within one JVM they take
 * the class lock one call at a time.
 */
package sand.depot.tool.system;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.depot.job.BaseJob;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

/**
 * 生成单号的工具类，格式为：单据类型+年月+日+4位序列 例如 生成一个I单号为：I090106xxxx 生成一个M单号为：
 * M090106xxxx
 * logger.info() 可以在控制台输出用户设定的一些输出信息，功能类似System.out.println()
 */
public class BillNoGenerator {
	private static Logger logger = Logger.getLogger(BillNoGenerator.class);

	/**
	 * Format codes accepted by the table-scanning generators; any other value makes them throw
	 * ControllableException before any query runs.
	 */
	public static final String Format_YearMonthDate = "YYMMDD";

	public static final String Format_YearMonth = "YYMM";
	/**
	 * Number prefixes that getManuYearMonthDateNoString leaves out of its serial search.
	 */
	public static final String manufacture_outsource="TS";
	public static final String manufacture_burn="XP";
	public static final String manufacture_qt="QT";

	/**
	 * Returns YYMMDD: the four-digit year without its first two digits, then month and day, each
	 * padded to two digits.
	 */
	private static String getCurDateString() {
		String currYear = Calendar.getInstance().get(Calendar.YEAR) + "";
		currYear = currYear.substring(2);
		// Calendar.MONTH counts from zero, so one is added before padding; a month value of 2
		// becomes "03".
		String currMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 + "";
		if (currMonth.length() < 2) {
			currMonth = "0" + currMonth;
		}
		String currDay = Calendar.getInstance().get(Calendar.DATE) + "";
		if (currDay.length() < 2) {
			currDay = "0" + currDay;
		}
		return currYear + currMonth + currDay;
	}

	/**
	 * Two-digit year only, used by the seven-digit yearly numbers.
	 */
	private static String getCurYearString() {
		String currYear = Calendar.getInstance().get(Calendar.YEAR) + "";
		currYear = currYear.substring(2);
		return currYear;
	}

	/**
	 * YYMM, built with the same padding rules as getCurDateString.
	 */
	private static String getCurYearMonthString() {
		String currYear = Calendar.getInstance().get(Calendar.YEAR) + "";
		currYear = currYear.substring(2);
		String currMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 + "";
		if (currMonth.length() < 2) {
			currMonth = "0" + currMonth;
		}
		return currYear + currMonth;
	}

	/*
	 * beginIndex此单号在单据号中的起始位置 endIndex此单号在单据号中的终止位置
	 */
	public static synchronized String getYearMonthDateNoString(String tableName, String columname, int beginIndex,
			int endIndex, String format) throws SQLException {
		// The chosen date part is both the LIKE filter and the head of the returned number.
		String YMStr = "";
		if (format.equals(Format_YearMonth)) {
			YMStr = getCurYearMonthString();
		} else if (format.equals(Format_YearMonthDate)) {
			YMStr = getCurDateString();
		} else {
			throw new ControllableException("格式字段只可以传入YYMMDD（年月日） ，YYMM（年月） 两种格式");
		}
		String serialNo = "";
		QueryFactory QF = new QueryFactory(tableName);
		// Matches any non-null value that contains the date part anywhere, not only at its start.
		QF.setHardcoreFilter(columname + " like '%" + YMStr + "%' and " + columname + " is not null");
		// Sorts descending on the serial substring, and only the first returned row is read.
		String orderby = "substr(" + columname + "," + beginIndex + "," + endIndex + ") desc";
		QF.setOrderBy(orderby);
		List<BizObject> v = QF.query();
		if (v.size() > 0) {
			BizObject bj = (BizObject) v.get(0);
			if (!bj.getString(columname).equals("")) {
				// Java substring is zero-based and end-exclusive, so (beginIndex - 1, endIndex)
				// yields endIndex - beginIndex + 1 characters.
				serialNo = bj.getString(columname).substring(beginIndex - 1, endIndex);
			}
			// Worked trace: beginIndex 7 and endIndex 10 read four characters, say 0005; adding
			// one gives "6", the padding width is 10 - 7 - 1 = 2, so the serial becomes "06".
			serialNo = (new Integer(serialNo).intValue() + 1) + "";
			/**
			 * k为单据号BillNo中序列号的字符长度，增加一个序列后应该，所产生的序列号长度应该不大于k
			 * */
			serialNo = checkFormat(serialNo, endIndex - beginIndex - serialNo.length());
		} else {
			// With no matching row the serial starts at 1 and is padded the same way; the result
			// is the date part plus the serial, with no prefix.
			serialNo = "1";
			serialNo = checkFormat(serialNo, endIndex - beginIndex - serialNo.length());
		}
		return YMStr + serialNo;
	}

	
	/**
	 * Same search as getYearMonthDateNoString, but the filter also drops values starting with XP
	 * or TS and a value equal to QT, so those numbers never feed the serial.
	 */
	public static synchronized String getManuYearMonthDateNoString(String tableName, String columname, int beginIndex,
			int endIndex, String format) throws SQLException {
		String YMStr = "";
		if (format.equals(Format_YearMonth)) {
			YMStr = getCurYearMonthString();
		} else if (format.equals(Format_YearMonthDate)) {
			YMStr = getCurDateString();
		} else {
			throw new ControllableException("格式字段只可以传入YYMMDD（年月日） ，YYMM（年月） 两种格式");
		}
		String serialNo = "";
		QueryFactory qf = new QueryFactory(tableName);
		qf.setHardcoreFilter(columname + " like '%" + YMStr + "%' and " + columname + " is not null and "+ columname +" not like '"+manufacture_burn+"%' and "+ columname +" not like '"+manufacture_outsource+"%' and "+ columname +" not like '"+manufacture_qt+"'");
		String orderby = "substr(" + columname + "," + beginIndex + "," + endIndex + ") desc";
		qf.setOrderBy(orderby);
		List<BizObject> v = qf.query();
		if (v.size() > 0) {
			BizObject bj = (BizObject) v.get(0);
			if (!bj.getString(columname).equals("")) {
				serialNo = bj.getString(columname).substring(beginIndex - 1, endIndex);
			}
			serialNo = (new Integer(serialNo).intValue() + 1) + "";
			/**
			 * k为单据号BillNo中序列号的字符长度，增加一个序列后应该，所产生的序列号长度应该不大于k
			 * */
			serialNo = checkFormat(serialNo, endIndex - beginIndex - serialNo.length());
		} else {
			serialNo = "1";
			serialNo = checkFormat(serialNo, endIndex - beginIndex - serialNo.length());
		}
		return YMStr + serialNo;
	}
	
	/**
	 * Unsynchronized variant that filters on the escaped prefix plus date part instead of the date
	 * part alone, logs the built SQL, and returns only the date part plus the serial.
	 */
	public static String getManuYearMonthDateNoString2(String prefix,String tableName, String columname, int beginIndex,
			int endIndex, String format) throws SQLException {
		String YMStr = "";
		if (format.equals(Format_YearMonth)) {
			YMStr = getCurYearMonthString();
		} else if (format.equals(Format_YearMonthDate)) {
			YMStr = getCurDateString();
		} else {
			throw new ControllableException("格式字段只可以传入YYMMDD（年月日） ，YYMM（年月） 两种格式");
		}
		String serialNo = "";
		QueryFactory qf = new QueryFactory(tableName);
		qf.setHardcoreFilter(columname + " like '%" + escapeLiteral(prefix + YMStr) + "%' and " + columname + " is not null ");
		String orderby = "substr(" + columname + "," + beginIndex + "," + endIndex + ") desc";
		qf.setOrderBy(orderby);
		List<BizObject> v = qf.query();
		logger.info("这个好像不正确呀"+qf.getSql());
		if (v.size() > 0) {
			BizObject bj = (BizObject) v.get(0);
			if (!bj.getString(columname).equals("")) {
				serialNo = bj.getString(columname).substring(beginIndex - 1, endIndex);
			}
			serialNo = (new Integer(serialNo).intValue() + 1) + "";
			/**
			 * k为单据号BillNo中序列号的字符长度，增加一个序列后应该，所产生的序列号长度应该不大于k
			 * */
			serialNo = checkFormat(serialNo, endIndex - beginIndex - serialNo.length());
		} else {
			serialNo = "1";
			serialNo = checkFormat(serialNo, endIndex - beginIndex - serialNo.length());
		}
		return YMStr + serialNo;
	}
	
	/**
	 * Doubles backslashes and single quotes so the value stays inside a single-quoted SQL literal;
	 * null comes back as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Throws RuntimeException when no is longer than k; otherwise it left-pads no with k -
	 * no.length() zeros to exactly k characters, so "7" with k 4 becomes "0007".
	 */
	private static String checkFormat(String no, int k) {
		if (no.length() > k) {
			throw new RuntimeException("serialNo size overflow : " + no + " > " + k);
		}
		String str = "";
		for (int i = 0; i <= k - no.length() - 1; i++) {
			str = str.concat("0");
		}
		no = str + no;
		return no;
	}

	/**
	 * 在指定类型下面按len位连续排号（不按日期重置），无须传初始化值
	 */
	public static synchronized String getFlowNo(String prefix, int len) throws SQLException {
		return getFlowNo(prefix, len, false);
	}

	/**
	 * Counter row is billType = prefix with dateString fixed at "000000", so the count never
	 * restarts by date. The stored serialNo is the next value to return: each call returns it and
	 * writes back one more. With no row, "1" padded to len is returned and "2" is stored in a new
	 * row.
	 */
	public static synchronized String getFlowNo(String prefix, int len, boolean jiaoyan) throws SQLException {
		String billType = prefix;
		String serialNo = "";
		String newSerialNo = "";
		BizObject billNo = new BizObject("billNo");
		QueryFactory serialQF = new QueryFactory(billNo);
		billNo.set("billType", billType);
		billNo.set("dateString", "000000");
		List v = new ArrayList();

		try {
			v = serialQF.query(billNo);
			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				serialNo = billNo.getString("serialNo");
			} else {
				serialNo = checkFormat("1", len);
			}
			// The overflow check applies to the incremented value: with len 3 and a stored 999,
			// 1000 is wider than 3 and checkFormat throws before anything is written.
			newSerialNo = (new Integer(serialNo).intValue() + 1) + "";
			newSerialNo = checkFormat(newSerialNo, len);
			billNo.set("serialNo", newSerialNo);
			// A missing row is inserted and an existing one updated through the current BaseJob
			// session; SQL failures are logged and rethrown.
			if (v.size() == 0) {
				BaseJob.currentSession().add(billNo);
			} else {
				BaseJob.currentSession().update(billNo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error(tool.dao.JDO.getStackTrace(e));
			throw e;
		}
		// Digits are copied in reverse so index 0 holds the rightmost digit; caljiaoyan's result
		// is then appended after the serial.
		if (jiaoyan) {
			int lenth = serialNo.length();
			int[] ret = new int[lenth];
			for (int i = 0; i < serialNo.length(); i++) {
				String a = serialNo.substring(i, i + 1);
				ret[lenth - 1 - i] = Integer.parseInt(a);
			}
			int o = caljiaoyan(ret);
			return billType + serialNo + o;
		} else {
			return billType + serialNo;
		}
	}

	/**
	 * 在指定类型下面每天从0001重新排号，无须传初始化值
	 */
	public static synchronized String getBillNo(String prefix) throws SQLException {
		// Counter keyed by prefix and today's YYMMDD, so on a new day the query finds no row and
		// numbering begins again at 0001.
		String billType = prefix;
		String serialNo = "";
		String newSerialNo = "";
		BizObject billNo = new BizObject("billNo");
		QueryFactory serialQF = new QueryFactory(billNo);
		billNo.set("billType", billType);
		billNo.set("dateString", getCurDateString());
		List v = new ArrayList();
		try {
			v = serialQF.query(billNo);
			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				serialNo = billNo.getString("serialNo");
			} else {
				serialNo = "0001";
			}
			// Both values pass through the four-digit checkFormat; when the stored value is 9999,
			// the incremented 10000 overflows and the call throws RuntimeException.
			newSerialNo = (new Integer(serialNo).intValue() + 1) + "";
			serialNo = checkFormat(serialNo);
			newSerialNo = checkFormat(newSerialNo);

			billNo.set("serialNo", newSerialNo);
			logger.info("billNo is " + billNo);
			// Writes go through ActionHandler's current session, not BaseJob's as in getFlowNo.
			if (v.size() == 0) {
				ActionHandler.currentSession().add(billNo);
			} else {
				ActionHandler.currentSession().update(billNo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error(tool.dao.JDO.getStackTrace(e));
			throw e;
		}
		// The date part is recomputed here for the returned number.
		return billType + getCurDateString() + serialNo;
	}

	/**
	 * Scans tableName for values of param starting with prefix, sorted descending, and increments
	 * the last two characters of the first row; a top value ending in 07 gives 08. The filter uses
	 * the prefix alone, while the result also inserts the current YYMM.
	 */
	public static synchronized String getYearMonthBillNo(String prefix, String tableName, String param) {
		String billType = prefix;
		String serialNo = "";
		BizObject billNo = new BizObject(tableName);
		QueryFactory serialQF = new QueryFactory(
				"select * from " + tableName + " where " + param + " like '" + escapeLiteral(prefix) + "%'",
				"select * from " + tableName + " where " + param + " like '" + escapeLiteral(prefix) + "%'", param + " desc");
		List v = new ArrayList();
		int num = 0;

		try {
			v = serialQF.query();
			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				if (!billNo.getString(param).equals("")) {
					serialNo = (Integer
							.parseInt(billNo.getString(param).substring(billNo.getString(param).length() - 2,
									billNo.getString(param).length())) + 1)
					+ "";
				} else {
					serialNo = "01";
				}
			} else {
				serialNo = "01";
			}

			// Pads to two digits; 99 + 1 = 100 throws, and any exception in this block is rethrown
			// as ControllableException carrying the original message.
			serialNo = checkTwoFormat(serialNo);

		} catch (Exception e) {
			e.printStackTrace();
			throw new ControllableException(e.getMessage());
		}
		return billType + getCurYearMonthString() + serialNo;

	}

	/**
	 * A null connection makes the four-argument form run the query without a supplied connection.
	 */
	public static String getYearMonthTwoBillNo(String prefix, String tableName, String param) {
		return getYearMonthTwoBillNo(prefix, tableName, param, null);
	}

	/**
	 * Like getYearMonthBillNo, but the LIKE pattern is prefix plus current YYMM, so the two-digit
	 * serial begins again at 01 in each new month.
	 */
	public static synchronized String getYearMonthTwoBillNo(String prefix, String tableName, String param,
			Connection con) {
		String billType = prefix;
		String serialNo = "";
		String dates = getCurYearMonthString();
		String str = prefix + dates;
		BizObject billNo = new BizObject(tableName);
		String sql = "select * from " + tableName + " where " + param + " like '" + escapeLiteral(str) + "%' order by " + param
				+ " desc";
		List v = Collections.EMPTY_LIST;
		int num = 0;
		try {
			// A supplied connection runs the query; otherwise QueryFactory's single-argument
			// executeQuerySQL is used.
			if (con != null) {
				v = QueryFactory.executeQuerySQL(sql, con);
			} else {
				v = QueryFactory.executeQuerySQL(sql);
			}

			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				if (!billNo.getString(param).equals("")) {
					serialNo = (Integer
							.parseInt(billNo.getString(param).substring(billNo.getString(param).length() - 2,
									billNo.getString(param).length())) + 1)
					+ "";
				} else {
					serialNo = "01";
				}
			} else {
				serialNo = "01";
			}

			serialNo = checkTwoFormat(serialNo);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ControllableException(e.getMessage());
		}
		return billType + dates + serialNo;
	}

	public static String getYearMonthFourBillNo(String prefix, String tableName, String param) {
		return getYearMonthFourBillNo(prefix, tableName, param, null);
	}

	/**
	 * Each '_' in a LIKE pattern matches exactly one character, so only values of prefix + YYMM +
	 * four characters are considered. Their last four characters are incremented and padded to
	 * four digits, beginning again at 0001 each month.
	 */
	public static synchronized String getYearMonthFourBillNo(String prefix, String tableName, String param,
			Connection con) {
		String billType = prefix;
		String serialNo = "";
		String dates = getCurYearMonthString();
		String str = prefix + dates;
		BizObject billNo = new BizObject(tableName);
		String sql = "select * from " + tableName + " where " + param + " like '" + escapeLiteral(str) + "____' order by " + param
				+ " desc";
		System.out.println("sql is " + sql);
		List v = Collections.EMPTY_LIST;
		int num = 0;
		try {
			if (con != null) {
				v = QueryFactory.executeQuerySQL(sql, con);
			} else {
				v = QueryFactory.executeQuerySQL(sql);
			}

			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				if (!billNo.getString(param).equals("")) {
					serialNo = (Integer
							.parseInt(billNo.getString(param).substring(billNo.getString(param).length() - 4,
									billNo.getString(param).length())) + 1)
					+ "";
				} else {
					serialNo = "0001";
				}
			} else {
				serialNo = "0001";
			}

			serialNo = checkFormat(serialNo);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ControllableException(e.getMessage());
		}
		return billType + dates + serialNo;
	}

	/**
	 * Yearly seven-digit numbers: the pattern is prefix plus two-digit year plus seven
	 * single-character wildcards, and MySQL's DATE_FORMAT on createdate keeps only rows on or
	 * after a fixed cutoff. The last seven characters are incremented and padded by
	 * checkNewFormat, so 0000041 becomes 0000042.
	 */
	public static synchronized String getYearFourBillNoByMySQL(String prefix, String tableName, String param,
			Connection con) {
		String billType = prefix;
		String serialNo = "";
		String dates = getCurYearString();
		String str = prefix + dates;
		BizObject billNo = new BizObject(tableName);
		String sql = "select * from " + tableName + " where " + param + " like '" + escapeLiteral(str) + "_______' and DATE_FORMAT(createdate,'%Y-%m-%d')>='2010-06-01'"
				+ " order by " + param + " desc";
		System.out.println("sql is " + sql);
		List v = Collections.EMPTY_LIST;
		int num = 0;
		try {
			if (con != null) {
				v = QueryFactory.executeQuerySQL(sql, con);
			} else {
				v = QueryFactory.executeQuerySQL(sql);
			}

			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				if (!billNo.getString(param).equals("")) {
					serialNo = (Integer
							.parseInt(billNo.getString(param).substring(billNo.getString(param).length() - 7,
									billNo.getString(param).length())) + 1)
					+ "";
				} else {
					serialNo = "0000001";
				}
			} else {
				serialNo = "0000001";
			}

			serialNo = checkNewFormat(serialNo);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ControllableException(e.getMessage());
		}
		return billType + dates + serialNo;
	}

	/**
	 * 在指定类型下面每天从0001重新排号，无须传初始化值 tableName 字符中.区分数据库名和table
	 * 
	 */
	public static synchronized String getDateBillNo(String prefix, String tableName, String param, Connection con) {
		String billType = prefix;
		String serialNo = "";
		String dates = getCurDateString();
		String str = prefix + dates;
		// A dotted name such as "db.tab" splits into two tokens, and the second names the
		// BizObject, while the SQL keeps the full qualified name; a name without a dot is used as
		// it stands.
		StringTokenizer stk = new StringTokenizer(tableName, ".");
		String realtableName = tableName;
		if (stk.countTokens() > 1) {
			stk.nextToken();
			realtableName = stk.nextToken();
		}
		BizObject billNo = new BizObject(realtableName);
		// Filtering on prefix plus YYMMDD means the four-digit serial begins again at 0001 each
		// day.
		String sql = "select * from " + tableName + " where " + param + " like '" + escapeLiteral(str) + "%' order by " + param
				+ " desc";
		List v = Collections.EMPTY_LIST;
		int num = 0;
		try {
			if (con != null) {
				v = QueryFactory.executeQuerySQL(sql, con);
			} else {
				v = QueryFactory.executeQuerySQL(sql);
			}

			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				if (!billNo.getString(param).equals("")) {
					serialNo = (Integer
							.parseInt(billNo.getString(param).substring(billNo.getString(param).length() - 4,
									billNo.getString(param).length())) + 1)
					+ "";
				} else {
					serialNo = "0001";
				}
			} else {
				serialNo = "0001";
			}

			serialNo = checkFormat(serialNo);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ControllableException(e.getMessage());
		}
		return billType + dates + serialNo;
	}

	public static String getDateBillNo(String prefix, String tableName, String param) {
		return getDateBillNo(prefix, tableName, param, null);
	}

	/**
	 * 为订单生成单号
	 */
	public static synchronized String getOrderNo(String batchNo) {
		// Order numbers use the fixed bill type qgd and a counter row per batch number instead of
		// per date.
		String billType = "qgd";
		String serialNo = "";
		String newSerialNo = "";
		if (batchNo == null) {
			throw new RuntimeException("batchNo is null!!");
		}
		BizObject billNo = new BizObject("billNo");
		QueryFactory serialQF = new QueryFactory(billNo);
		billNo.set("billType", billType);
		// An empty batch number is set as null on the counter row; a null argument was already
		// rejected above.
		if (batchNo.equals("")) {
			billNo.set("batchNo", null);
		} else {
			billNo.set("batchNo", batchNo);
		}

		List v = new ArrayList();
		try {
			v = serialQF.query(billNo);
			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				serialNo = billNo.getString("serialNo");
			} else {
				serialNo = "0001";
			}
			newSerialNo = (new Integer(serialNo).intValue() + 1) + "";
			serialNo = checkFormat(serialNo);
			newSerialNo = checkFormat(newSerialNo);

			billNo.set("serialNo", newSerialNo);
			if (v.size() == 0) {
				ActionHandler.currentSession().add(billNo);
			} else {
				ActionHandler.currentSession().update(billNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(tool.dao.JDO.getStackTrace(e));
		}
		// batchNo is inserted as given, so an empty batch yields "qgd" followed directly by the
		// serial.
		return billType + batchNo + serialNo;
	}

	/**
	 * 检查格式是否为两位，不够的补0
	 */
	private static String checkTwoFormat(String no) {
		// Input of three or more characters throws; shorter input gets one leading zero per
		// missing place.
		if (no.length() > 2) {
			throw new RuntimeException("serialNo size overflow");
		}
		int len = no.length();
		for (int i = len; i < 2; i++) {
			no = "0" + no;
		}
		return no;
	}

	/**
	 * 检查格式是否为四位，不够的补0
	 */
	private static String checkFormat(String no) {
		// Input of five or more characters throws; "42" becomes "0042".
		if (no.length() > 4) {
			throw new RuntimeException("serialNo size overflow");
		}
		int len = no.length();
		for (int i = len; i < 4; i++) {
			no = "0" + no;
		}
		return no;
	}

	/**
	 * 检查格式是否为七位，不够的补0
	 */
	private static String checkNewFormat(String no) {
		// Input of eight or more characters throws; "42" becomes "0000042".
		if (no.length() > 7) {
			throw new RuntimeException("serialNo size overflow");
		}
		int len = no.length();
		for (int i = len; i < 7; i++) {
			no = "0" + no;
		}
		return no;
	}

	/**
	 * 获得退库批次
	 */
	public static synchronized String getTuikuBatch(String prefix) {
		String billType = prefix;
		String serialNo = "";
		String newSerialNo = "";
		BizObject billNo = new BizObject("billNo");
		QueryFactory serialQF = new QueryFactory(billNo);
		billNo.set("billType", billType);
		// Counter keyed by prefix and MMDD from getBatchCurDateString, so each month-day value has
		// its own counter row, and the result carries no year.
		billNo.set("dateString", getBatchCurDateString());
		List v = new ArrayList();
		try {
			v = serialQF.query(billNo);
			if (v.size() > 0) {
				billNo = (BizObject) v.get(0);
				serialNo = billNo.getString("serialNo");
			} else {
				serialNo = "0001";
			}
			newSerialNo = (new Integer(serialNo).intValue() + 1) + "";
			serialNo = checkFormat(serialNo);
			newSerialNo = checkFormat(newSerialNo);
			billNo.set("serialNo", newSerialNo);
			if (v.size() == 0) {
				ActionHandler.currentSession().add(billNo);
			} else {
				ActionHandler.currentSession().update(billNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(tool.dao.JDO.getStackTrace(e));
		}
		return billType + getBatchCurDateString() + serialNo;
	}

	/**
	 * 获得当前日期 月日
	 */
	private static String getBatchCurDateString() {
		String currYear = Calendar.getInstance().get(Calendar.YEAR) + "";
		currYear = currYear.substring(2);
		String currMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 + "";
		if (currMonth.length() < 2) {
			currMonth = "0" + currMonth;
		}
		String currDay = Calendar.getInstance().get(Calendar.DATE) + "";
		if (currDay.length() < 2) {
			currDay = "0" + currDay;
		}
		// Only month and day are returned; month value 2 and day 9 give "0309".
		return  currMonth + currDay;
	}

	public static void main(String[] args) {
		// A name with no dot yields one token, so the block is skipped and only
		// Integer.parseInt("01") prints, showing 1.
		String tableName = "1111222333";
		StringTokenizer stk = new StringTokenizer(tableName, ".");
		String realtableName = tableName;
		if (stk.countTokens() > 1) {
			stk.nextToken();
			System.out.println("tableName=" + realtableName);
			realtableName = stk.nextToken();
			System.out.println("realtableName=" + realtableName);
		}

		System.out.println(Integer.parseInt("01"));
	}
	
	/**
	 * Input holds digits rightmost first. Weights alternate 2, 1, 2 ... starting at that digit,
	 * and a product above 10 adds 1 + product - 10. The result is the amount that lifts the total
	 * to a multiple of 10. Serial 0012 gives digits 2,1,0,0 and a total of 2*2 + 1*1 = 5, so the
	 * check digit is 5; a total of 20 gives 0.
	 */
	private static int caljiaoyan(int[]s){
		 int ret=0;
		 int x=2;
		 for(int i:s){
		   if(i*x>10){
			   ret=ret+1+i*x-10;
		   }else{
			   ret=ret+i*x;
		   }
		   if(x==2){
			   x=1;
		   }else if(x==1){
			   x=2;
		   }		  
		 }
		 int y=ret%10;
		 System.out.println(ret);
		 System.out.println(y);
		 if(y>0){
			 return 10-y;
		 }else{
			 return y;
		 }
	}
	
	public static String getBomNo(String materialid) throws SQLException {
		String bomno = "";
		logger.info("getBomNo materialid : " + materialid);
		BizObject m = new BizObject();
		// escape the value before it is placed inside the quoted SQL literal
		String safeMaterialid = materialid == null ? null : materialid.replace("\\", "\\\\").replace("'", "''");
		// Reads the material's BOM rows whose enabled flag is '1' or null.
		String sql = "select * from depot.bom b where (b.enabled='1' or b.enabled is null) and b.materialid='" + safeMaterialid + "'";
		List<BizObject> list = QueryFactory.executeQuerySQL(sql);

		// getNo turns the highest numeric suffix among these rows into the next three-digit
		// number; with no rows it gives "000".
		String no = getNo(list, 3);
		bomno = m.getString("coding") + "_" + no;
		logger.info("==>> bomno : " + bomno);
		return bomno;

	}

	/**
	 * Prefixes twelve zeros and keeps the last site characters, so with site 3 a next number of 13
	 * becomes "013".
	 */
	private static String getNo(List<BizObject> list, int site) {
		String no = "000000000000" + getMaxNum(list);

		return no.substring(no.length() - site);
	}
	
	/**
	 * For each bomno whose underscore sits after position 0, parses the text after the first
	 * underscore in base 10 and keeps the largest. A non-empty list returns that maximum plus one
	 * (1 when no row qualifies), and a null or empty list returns 0. For example, "X_004" and
	 * "X_012" give 13.
	 */
	private static int getMaxNum(List<BizObject> list){
		int m =0;
		int no;
		int site=0;
		if (null != list && !list.isEmpty()){
			for (BizObject o : list) {
				
				String bomno = o.getString("bomno");
				if(bomno.indexOf("_")>0) {
					site = bomno.indexOf("_") +1;
					// A suffix that is not a plain integer throws NumberFormatException out of
					// getBomNo.
					no = Integer.parseInt(bomno.substring(site),10);
					logger.info("==>> bomno :"+bomno +"  no : "+no);
					if (no > m){
						m = no;
					}
				}
			}	
			
			//编号 +1
			return m+1;
		}else{
			return m;
		}
		
	}
	
}
