/*
 * Static helpers for a servlet application that read, cache and render data-dictionary rows and
 * build data objects from request parameters. Dictionary rows for a type are loaded on first use
 * and kept in two shared static maps: a list of rows in cacheListMap, and an id-to-name map in
 * cacheMap. The remove methods reset entries, so the next lookup reloads them. Request parameters
 * named OBJ$PROP or OBJ$TABLE$PROP are grouped into BizObjects or Spring beans keyed by
 * upper-cased object name, and page slices an in-memory list while filling a PageVariable.
 */
package sand.depot.tool.system;

import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.context.ApplicationContext;

import sand.actionhandler.system.ActionHandler;

import tool.dao.BizObject;
import tool.dao.InitialConn;
import tool.dao.JDO;
import tool.dao.NoSuchTableException;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;

public class SystemKit {

	/**
	 * Receives debug marks on cache hits ("<" for the list cache, ">" for the map cache) and info
	 * traces from date parsing and pojo building.
	 */
	static Logger logger = Logger.getLogger("CACHE");

	private static Logger errorlogger = Logger.getLogger(SystemKit.class);
	/**
	 * Keyed by the trimmed type string, which may carry ":m" or ":m:5" suffixes, with a List of
	 * BizObject rows as each value; created lazily by getCachePickList. A key mapped to null is
	 * treated as a miss and reloaded.
	 */
	public static Map cacheListMap;

	/**
	 * Maps a trimmed dictionary type to its id-to-name Map; created lazily by getCachePickMap, and
	 * null values count as misses.
	 */
	public static Map cacheMap;
	
	/**
	 * Filled once by getKeyWords from two dictionary types; the cache-clearing methods never reset
	 * it, so it keeps its first contents.
	 */
	public static List<String> keywords;//屏蔽词

	/*
	 * 
	 * 清除缓存
	 * 
	 */

	public static void removePickListCache() {

		// Empties the list cache except keys containing "metalist"; a no-op before the first
		// cached lookup.
		clearMap(cacheListMap);

	}

	/*
	 * 
	 * 清除缓存
	 * 
	 */

	protected static synchronized void clearMap(Map map) {

		// The caches stay null until their first getCache call, so clearing before that does
		// nothing.
		if (map == null)
			return;

		// Keys are copied to a separate list first so entries can be removed without changing the
		// key set under a live iterator.
		Set<String> set = map.keySet();
		Iterator it1 = set.iterator();
		List<String> v = new ArrayList<String>();
		while (it1.hasNext()) {

			v.add(it1.next().toString());

		}
		for (String s : v) {
			// Keys containing "metalist" are kept; every other key is removed outright rather than
			// mapped to null.
			if (map.containsKey(s) && s.indexOf("metalist") < 0) {
				map.remove(s);
			}
		}
	}

	public static void removePickMapCache() {

		// Same rule as the list cache: all keys except those containing "metalist" are removed.
		clearMap(cacheMap);

	}

	/*
	 * 
	 * 清除缓存
	 * 
	 */

	public static void removePickMapCache(String type) {

		// Maps the type to null instead of removing it; getCachePickMap treats null as a miss, so
		// the next call for this type queries the database again.
		if (cacheMap != null) {

			cacheMap.put(type, null);

		}

	}

	/*
	 * 
	 * 清除缓存
	 * 
	 */

	public static void removeCache(String key) {

		// Invalidates one key in both caches at once, using the same null-means-reload rule as
		// removePickMapCache(String).
		if (cacheListMap != null) {

			cacheListMap.put(key, null);

		}
		if (cacheMap != null) {

			cacheMap.put(key, null);

		}

	}

	/*
	 * 
	 * 从数据字典读V_DICTIONARY读取与type值相关的记录，并且以BizObject作为元素对象放到List中
	 * 
	 */

	public static List getNoCachePickList(String type) throws SQLException {
		// Parses a type spec of the form type[:qrytype[:max]]: "dept" gives type dept, qrytype
		// "c", max -1; "dept:m" gives qrytype "m"; "dept:m:5" also limits to 5 rows. A non-numeric
		// third part throws NumberFormatException, and with four or more parts the whole string is
		// used as the type.
		int max = -1;
		String type1 = type;
		String qrytype = "c";
		String[] args = type1.split(":");
		if (args.length == 3) {
			max = Integer.parseInt(args[2]);
			qrytype = args[1];
			type1 = args[0];
		}

		if (args.length == 2) {
			qrytype = args[1];
			type1 = args[0];
		}

		return getNoCachePickList(type1, qrytype, max);
	}

	/*
	 * 
	 * 从数据字典读V_DICTIONARY读取与type值相关的记录，并且以BizObject作为元素对象放到List中
	 * 
	 */

	public static List getNoCachePickList(String type, String qrytype, int num)
			throws SQLException {

		// Selects the v_dictionary rows whose dicId equals type, ordered by the odb column on both
		// the row template and the factory.
		QueryFactory dicQF = new QueryFactory("v_dictionary");
		BizObject dic = new BizObject("v_dictionary");
		dic.setIDColumn("id");
		dic.setOrderBy("odb");
		dicQF.setOrderBy("odb");
		dic.set("dicId", type);

		List v = null;
		// Only "m" uses mquery; any other qrytype, including the default "c", uses query.
		if (qrytype.equals("m")) {

			v = dicQF.mquery(dic);

		} else {

			v = dicQF.query(dic);

		}

		// The list is cut in place by repeatedly removing index num, e.g. 8 rows with num 5 drops
		// three; num of zero or less returns every row.
		if (num > 0) {
			// 只取前num条数据
			while (v.size() > num) {
				v.remove(num);
			}
			return v;

		} else {

			return v;

		}

	}

	/**
	 * Returns an id-to-name HashMap, so the odb order is not kept in the result and a repeated id
	 * keeps the last name read.
	 */
	public static Map getNoCachePickMap(String type) throws SQLException {

		QueryFactory dicQF = new QueryFactory("v_dictionary");
		BizObject dic = new BizObject("v_dictionary");
		dic.setIDColumn("id");
		dicQF.setOrderBy("odb");
		dic.set("dicId", type);
		List<BizObject> v = dicQF.query(dic);
		Map map = new HashMap();
		for (BizObject bo : v) {
			map.put(bo.getString("id"), bo.getString("name"));
		}
		return map;
	}

	/**
	 * Reverse lookup: returns the id of the first cached row whose name equals name, or "" when
	 * none matches.
	 */
	public static String getCacheParam(String type, String name)
			throws SQLException {

		List<BizObject> objList = getCachePickList(type);

		for (BizObject biz : objList) {

			if (biz.getString("name").equals(name)) {

				return biz.getId();

			}

		}

		return "";
	}

	/**
	 * Loads on first call only; the list is assigned before querying, so after an SQLException the
	 * rows read so far stay in the field and are returned on later calls.
	 */
	public static List<String> getKeyWords() {

		if (keywords == null) {

			keywords = new ArrayList<String>();

			try {
				List v1 = getCachePickList("politeforbidden");
				for (int i = 0; i < v1.size(); i++) {
					BizObject dic = (BizObject) v1.get(i);
					keywords.add(dic.getString("name"));
				}
				List v2 = getCachePickList("crabforbidden");
				for (int i = 0; i < v2.size(); i++) {
					BizObject dic = (BizObject) v2.get(i);
					keywords.add(dic.getString("name"));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		return keywords;

	}

	public static List getCachePickList(String type) throws SQLException {

		// Trimming makes " dept" and "dept" share one cache entry; the type, suffixes included, is
		// passed unchanged to getNoCachePickList.
		type = type.trim();
		if (cacheListMap == null) {

			cacheListMap = new HashMap();

		}

		// A miss covers both an absent key and a key set to null by the remove methods.
		if (cacheListMap.get(type) == null) {

			List v = getNoCachePickList(type);

			// The cached list is the same object handed to the caller, so changes made by the
			// caller also change what later callers read.
			cacheListMap.put(type, v);

			return v;

		} else {

			logger.debug("<");
			return (List) cacheListMap.get(type);

		}

	}

	public static Map getCachePickMap(String type) throws SQLException {

		// The map cache is created on first use; the trim that follows gives the same key-sharing
		// rule as the list cache.
		if (cacheMap == null) {

			cacheMap = new HashMap();

		}
		type = type.trim();
		if (cacheMap.get(type) == null) {

			Map m = getNoCachePickMap(type);

			cacheMap.put(type, m);

			return m;

		} else {

			logger.debug(">");
			return (Map) cacheMap.get(type);

		}

	}

	/**
	 * 
	 * @param type
	 * @param value
	 * @return
	 * @throws SQLException
	 *             返回值<option ...></option><option>...</option>......
	 */
	public static String listOptions(String type, String value)
			throws SQLException {

		// Emits one option per cached row, marking the row whose id equals value as selected.
		// Example: rows (1,Sales),(2,HR) with value "2" give "<option
		// value='1'>Sales</option><option selected value='2'>HR</option>". A null value becomes
		// "", so nothing is selected unless some id is "".
		if (type == null)
			throw new RuntimeException("the type you want to picklist is null");
		if (value == null)
			value = "";
		String result = "";
		List v = getCachePickList(type);
		String select = "";
		for (int i = 0; i < v.size(); i++) {
			BizObject dic = (BizObject) v.get(i);
			if (value.equals(dic.getString("id"))) {
				select = "selected";
			} else {
				select = "";
			}
			result += "<option " + select + " value='" + dic.getString("id")
					+ "'>" + dic.getString("name") + "</option>";
		}
		return result;
	}

	/**
	 * 
	 * @param p_TableName形如 System_user
	 * @param p_Id
	 * @return
	 */

	public static Map getMultiParam(String p_TableName, String p_Id) {
		// Returns the row found by getByID for the given table. When either argument is null or
		// the lookup throws, the exception is logged and printed and an empty BizObject is
		// returned instead.
		BizObject bizO = new BizObject();
		try {
			try {

				if (p_TableName == null || p_Id == null) {
					throw new RuntimeException(
							"Exception:  Param p_TableName or p_Id is null "
									+ "p_Name: *" + p_TableName + "*,p_Id: *"
									+ p_Id + "*");
				}
				bizO = new BizObject(p_TableName);
				QueryFactory qryFact = new QueryFactory(bizO);
				bizO = (BizObject) qryFact.getByID(p_Id);

			} catch (Exception e) {
				logger.info(JDO.getStackTrace(e));
				e.printStackTrace();
			}

		} catch (Throwable e) {
		}
		return bizO;
	}

	/**
	 * 
	 * @param p_ParamName
	 * @return
	 */

	public static Map getParam(String p_ParamName) {

		// Builds a Value-to-Desc map from V_NORMAL_PARAM rows with the given Name, ordered by
		// Desc; the LinkedHashMap keeps that order. A null name throws before the query, and a
		// query failure returns the entries added so far.
		Map params = new LinkedHashMap();

		if (p_ParamName == null) {

			throw new RuntimeException(
					"Exception:  Param p_ParamName is null！！！");

		}
		try {
			try {
				BizObject vnorParam = new BizObject("V_NORMAL_PARAM");
				QueryFactory qryFactory = new QueryFactory(vnorParam);
				vnorParam.set("Name", p_ParamName);
				vnorParam.setOrderBy("Desc");
				List arrLst = new ArrayList();
				arrLst = qryFactory.query(vnorParam);
				int size = arrLst.size();
				for (int i = 0; i < size; i++) {
					BizObject rsult = (BizObject) arrLst.get(i);
					params.put(rsult.getString("Value"), rsult
							.getString("Desc"));

				}

				return params;
			} catch (Exception e) {

				e.printStackTrace();
			}

		} catch (Throwable e) {
		}
		return params;
	}

	/**
	 * 
	 * @param type
	 * @param p_Id
	 * @return
	 * @throws SQLException
	 */

	public static String getCacheParamById(String type, String p_Id)
			throws SQLException {
		// Uses the cached id-to-name map; the result is null when the trimmed id is absent.
		Map m = getCachePickMap(type);
		return (String) m.get(p_Id.trim());
	}

	/**
	 * Uncached lookup by dicid and id: returns the name of the first matching row, or "" when none
	 * matches; null arguments throw a RuntimeException.
	 */
	public static String getParamById(String type, String p_Id)
			throws SQLException {
		String returnValue = null;

		if (type == null || p_Id == null)
			throw new RuntimeException(
					"Exception:  Param p_Name or p_Id is null "
							+ "p_Name: *" + type + "*,p_Id: *" + p_Id + "*");
		BizObject bizO = new BizObject("V_Dictionary");
		QueryFactory qryFact = new QueryFactory(bizO);
		BizObject paramBiz = new BizObject("V_Dictionary");
		paramBiz.set("dicid", type);
		paramBiz.set("id", p_Id);
		List qryRult = qryFact.query(paramBiz);
		if (qryRult == null || qryRult.size() == 0)
			return "";
		bizO = (BizObject) qryRult.get(0);
		returnValue = bizO.getString("name");

		return returnValue;

	}

	/**
	 * buildQueryBizObject
	 * 
	 * Param reqManner类似MAXLESS 按照组装成 < > Value 类似For Example:
	 * "tableName":"Recordplan"
	 * "reqManner":{"CREATED_DATE_MinEqual","CREATED_DATE_MaxEqual"
	 * ,"CREATED_BY_Equal"} "reqValue":{"2004-10-14","2004-10-15","someuser"}
	 * 
	 * @param req
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	public static BizObject buildQueryBizObject(HttpServletRequest req)
			throws ServletException, IOException {
		// Pairs reqManner[i] as the column key with reqValue[i], skipping empty keys, as in the
		// example above. Missing parameters or unequal array lengths throw inside the try, which
		// is caught, so the method returns null.
		BizObject returnValue = null;
		try {
			try {
				String tableName = req.getParameter("tableName");
				String[] reqManner = req.getParameterValues("reqManner");
				String[] reqValue = req.getParameterValues("reqValue");
				if (tableName == null || reqManner == null || reqValue == null
						|| reqManner.length != reqValue.length) {
					throw new RuntimeException(
							"Exception:  Param tableName or reqManner or reqValue null or reqManner.length!=reqValue.length "
									+ "tableName: *"
									+ tableName
									+ "*,reqManner: *"
									+ reqManner + "*,reqValue: *" + reqValue
									+ "*");
				}
				BizObject bizObj = new BizObject(tableName);

				for (int i = 0; i < reqManner.length; i++) {

					if (!reqManner[i].equals("")) {

						bizObj.set(reqManner[i], reqValue[i]);

					}
				}
				returnValue = bizObj;

			}

			catch (Exception e) {
				e.printStackTrace();

			}

		} catch (Throwable e) {
		}
		return returnValue;
	}

	/**
	 * 
	 * @param p_TblName形如
	 *            System_user
	 * @param p_RtnId形如
	 *            userId
	 * @param p_RtnDesc形如
	 *            userName
	 * @return
	 */

	public static Map getParam(String p_RtnId, String p_RtnDesc,
			String p_TblName, Map p_ConMap) {
		// Runs "select distinct id, table.desc from table where ..." with one equality per entry
		// in p_ConMap and orders by desc. For example, ("userId","userName","System_user",{dept:
		// "A'1"}) produces "... from System_user where 1=1  and dept = 'A''1'  order by
		// System_user.userName". Column and table names go into the text unchanged, and any
		// failure returns the entries built so far.
		Map params = new LinkedHashMap();

		try {
			try {
				if (p_TblName == null || p_RtnId == null || p_RtnDesc == null) {
					throw new RuntimeException(
							"SystemKit.getParam(str,str,str): input param is null,"
									+ "p_TblName: *"
									+ p_TblName
									+ "*,p_RtnId: *"
									+ p_RtnId
									+ "*,p_RtnDesc: *" + p_RtnDesc + "*");
				}
				if (p_ConMap == null) {
					p_ConMap = new LinkedHashMap();
				}

				// Starting with "1=1" lets every condition be appended as " and ..." and keeps the
				// clause valid when p_ConMap is empty.
				String whereClause = " where 1=1 ";
				Iterator iter = p_ConMap.keySet().iterator();

				while (iter.hasNext()) {
					String colName = iter.next().toString();

					// 单引号转义，避免值中的引号破坏sql
					whereClause += " and " + colName + " = '"
							+ p_ConMap.get(colName).toString().replace("'", "''") + "' ";
				}
				// 组织where条件结束

				// 组装完成sql
				String sql = "select distinct " + p_RtnId + "," + p_TblName
						+ "." + p_RtnDesc + " from " + p_TblName + whereClause
						+ " order by " + p_TblName + "." + p_RtnDesc;


				List arrLst = new ArrayList();
				arrLst = QueryFactory.executeQuerySQL(sql);

				int size = arrLst.size();

				for (int i = 0; i < size; i++) {
					BizObject rsult = (BizObject) arrLst.get(i);


					// Entries keep the row order from the order by; a repeated id overwrites the
					// value but keeps the position of its first insertion.
					params.put(rsult.getString(p_RtnId), rsult
							.getString(p_RtnDesc));

				}

				return params;

			} catch (Exception e) {

				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return params;
	}

	/**
	 * 
	 * @param p_TblName形如
	 *            System_user
	 * @param p_RtnId形如
	 *            userId
	 * @param p_RtnDesc形如
	 *            userName
	 * @return
	 */

	public static Map getBlobParam(String p_RtnId, String p_RtnDesc,
			String p_TblName, Map p_ConMap) {
		// Same assembly as getParam(String, String, String, Map), but without distinct or order
		// by, so the entries follow whatever row order the database returns.
		Map params = new LinkedHashMap();

		try {
			try {
				if (p_TblName == null || p_RtnId == null || p_RtnDesc == null) {
					throw new RuntimeException(
							"SystemKit.getParam(str,str,str): input param is null,"
									+ "p_TblName: *"
									+ p_TblName
									+ "*,p_RtnId: *"
									+ p_RtnId
									+ "*,p_RtnDesc: *" + p_RtnDesc + "*");
				}
				if (p_ConMap == null) {
					p_ConMap = new LinkedHashMap();
				}

				String whereClause = " where 1=1 ";
				Iterator iter = p_ConMap.keySet().iterator();

				while (iter.hasNext()) {
					String colName = iter.next().toString();

					// 单引号转义，避免值中的引号破坏sql
					whereClause += " and " + colName + " = '"
							+ p_ConMap.get(colName).toString().replace("'", "''") + "' ";
				}
				// 组织where条件结束

				// 组装完成sql
				String sql = "select " + p_RtnId + "," + p_TblName + "."
						+ p_RtnDesc + " from " + p_TblName + whereClause;


				List arrLst = new ArrayList();
				arrLst = QueryFactory.executeQuerySQL(sql);

				int size = arrLst.size();

				for (int i = 0; i < size; i++) {
					BizObject rsult = (BizObject) arrLst.get(i);

					params.put(rsult.getString(p_RtnId), rsult
							.getString(p_RtnDesc));

				}

				return params;

			} catch (Exception e) {

				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return params;
	}

	/**
	 * buildBizObjectMap
	 * 
	 * 
	 * @param mp
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	public static Map buildBizObject(MultipartParser mp)
			throws ServletException, IOException {
		// Reads the multipart stream part by part. value is reassigned only for parameter parts,
		// so a file part reuses the value of the last parameter part read.
		Map map = new LinkedHashMap();
		Part part;
		String value = null;
		while ((part = mp.readNextPart()) != null) {
			String name = part.getName();

			if (part.isParam()) {
				// it's a parameter part
				ParamPart paramPart = (ParamPart) part;
				value = paramPart.getStringValue();

			}
			// For "user$name" the key is USER and the property is name; for "u1$system_user$Name"
			// the key is U1, the table is SYSTEM_USER and the property keeps its case. Names with
			// any other token count are ignored.
			StringTokenizer token = new StringTokenizer(name, "$");

			if (token.countTokens() == 2) {
				String objName = token.nextToken().toUpperCase();
				String objProperty = token.nextToken().toLowerCase();

				BizObject bizObj;
				if (map.get(objName) == null) {
					try {

						// An unknown table falls back to a BizObject built with the no-argument
						// constructor, so the parameters are still collected.
						bizObj = new BizObject(objName);
					} catch (NoSuchTableException e) {
						bizObj = new BizObject();
					}

					map.put(objName, bizObj);
				} else {
					bizObj = (BizObject) map.get(objName);

				}

				// An empty value never overwrites a property that is already set: "bob" followed
				// by "" for the same name leaves "bob".
				if (bizObj.get(objProperty) != null && value.equals("")) {

					continue;

				}

				bizObj.set(objProperty, value);

			}

			else if (token.countTokens() == 3) {
				// A table part of NULL gives a BizObject built with the no-argument constructor.
				// Reusing an object name with a different table throws a RuntimeException, unless
				// the existing object has no name.
				String objName = token.nextToken();

				String objType = token.nextToken().toUpperCase();
				String objProperty = token.nextToken();
				objName = objName.toUpperCase();
				BizObject bizObj;
				if (map.get(objName) == null) {
					if (objType.equals("NULL")) {

						bizObj = new BizObject();
					} else {
						bizObj = new BizObject(objType);
					}
					map.put(objName, bizObj);
				} else {
					bizObj = (BizObject) map.get(objName);
					if (bizObj.getName() != null
							&& !bizObj.getName().equalsIgnoreCase(objType)) {
						throw new RuntimeException("相同对象名 :" + objName + " "
								+ "却拥有不同 表名:" + objType + " " + bizObj.getName());
					}

				}
				// if the value is null then check is or not rewrite the value
				// ,only useful when you use the command of "Modify"
				if (bizObj.get(objProperty) != null && value.equals("")) {

					continue;
				}

				bizObj.set(objProperty, value);
			}
		}

		return map;

	}

	/**
	 * 获取pojo中属性的类型，找不到时返回null
	 * 
	 * @param pojoClass
	 * @param objProperty
	 * @return
	 */
	public static Class getParamClass(Class pojoClass, String objProperty) {

		// Searches only fields declared on the class itself, not inherited ones, and matches the
		// name exactly, including case.
		Field[] fields = pojoClass.getDeclaredFields();
		Class paramClass = null;
		for (int i = 0; i < fields.length; i++) {
			if (objProperty.equals(fields[i].getName())) {
				paramClass = fields[i].getType();
				break;
			}

		}
		return paramClass;

	}

	/**
	 * Slices one page and fills the paging fields. Example: 23 rows, psize 10, npage 5: since 23 <
	 * 50, npage becomes 2, rows 20 to 22 are taken, totalpage is (23+9)/10 = 3, records run 21 to
	 * 23, hasPreviousPage is true and hasNextPage is false. A null list returns an empty list and
	 * leaves page untouched.
	 */
	public static List page(List originv, PageVariable page) {
		if (originv == null) {
			return new ArrayList();
		}
		page.rowcount = originv.size();

		List v = new ArrayList();
		if (page.npage < 0)
			page.npage = 0;
		// A negative page size becomes 100000, which in practice puts all rows on one page.
		if (page.getPsize() < 0)
			page.setPsize(100000);
		// A page number past the end is pulled back to rowcount / psize, the last page index
		// reachable by integer division.
		if (page.rowcount < page.npage * page.getPsize())
			page.npage = page.rowcount / page.getPsize();

		int index = page.npage * page.getPsize();
		for (int i = 0; i < page.getPsize() && index < originv.size(); index++, i++) {

			v.add(originv.get(index));
		}
		page.totalpage = (page.rowcount + page.getPsize() - 1)
				/ page.getPsize();
		page.startrecord = page.getPsize() * page.npage + 1;
		page.endrecord = page.getPsize() * page.npage + v.size();

		if (page.npage > 0)
			page.hasPreviousPage = true;
		else
			page.hasPreviousPage = false;

		if (page.npage < page.totalpage - 1)
			page.hasNextPage = true;
		else
			page.hasNextPage = false;
		return v;
	}

	/**
	 * 根据参数类型把value[0]转换为要设置的对象
	 * 
	 * @param paramClass
	 * @param value
	 * @return
	 */
	public static Object getObjectToSet(Class paramClass, String[] value) {
		// Converts only value[0]. Integer fields are parsed, and a bad number raises
		// ControllableException; Date fields are parsed with a pattern chosen below; every other
		// type gets the raw string.
		Object o = null;

		if (paramClass.equals(Integer.class)) {
			try {
				o = Integer.parseInt(value[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new ControllableException("字段解析错误, " + value[0]
						+ " 应该为数字");
			}
		}

		else if (paramClass.equals(Date.class)) {

			// The pattern is chosen by counting ':' and ' ' tokens: "2004-10-14 08:30" gives 2 and
			// 2, so "yyyy-MM-dd HH:mm"; "08:30:15" gives 3 and 1, so "HH:mm:ss"; with no colon the
			// date-only pattern stays.
			String format = "yyyy-MM-dd ";
			StringTokenizer token = new StringTokenizer(value[0], ":");
			StringTokenizer token1 = new StringTokenizer(value[0], " ");
			logger.info("new value is " + value[0]);
			if (value[0].indexOf(":") >= 0) {
				if (token.countTokens() == 2 && token1.countTokens() == 2)
					format = "yyyy-MM-dd HH:mm";
				if (token.countTokens() == 3 && token1.countTokens() == 2)
					format = "yyyy-MM-dd HH:mm:ss";
				if (token.countTokens() == 2 && token1.countTokens() == 1)
					format = "HH:mm";
				if (token.countTokens() == 3 && token1.countTokens() == 1)
					format = "HH:mm:ss";
			}

			try {
				logger.info("format " + format);
				SimpleDateFormat sdf = new SimpleDateFormat(format);

				o = sdf.parse(value[0]);
			} catch (ParseException e) {
				System.out.println("$ERROR$: when parsing " + value[0]
						+ " as date: " + e);
				throw new ControllableException("字段解析错误, " + value[0]
						+ " 应该为日期");
			}
		}

		else {
			o = value[0];
		}
		return o;

	}

	/**
	 * buildPojo
	 * 
	 * 按参数名 BEANNAME$PROPERTYNAME 或 BEANNAME$TABLENAME$PROPERTYNAME
	 * 从factory取出bean并设置属性
	 * 
	 * @param req
	 * @param factory
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	public static Map buildPojo(Request req, ApplicationContext factory)
			throws ServletException, IOException, ClassNotFoundException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {

		// For each BEAN$PROP or BEAN$TABLE$PROP parameter, fetches the bean from the Spring
		// context and finds the field type with getParamClass. The setter and getter are resolved
		// by reflection through getMethodName, then the value is converted and set; beans are
		// collected under their upper-cased names.
		Map pojomap = new LinkedHashMap();

		Enumeration paramNames = req.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String name = paramNames.nextElement().toString();
			String[] value;
			value = req.getParameterValues(name);

			StringTokenizer token = new StringTokenizer(name, "$");
			String objName = "";
			String objType = "";
			String objProperty = "";

			Object pojo = null;
			Class pojoClass = null;
			Class paramClass = "".getClass();
			Method set = null;
			Method get = null;

			// Parameter names with fewer than two '$'-separated parts are not bean properties and
			// are skipped.
			if (token.countTokens() < 2) {

				continue;

			} else if (token.countTokens() == 2) {
				// 说明参数的样式为 BEANNAME$PROPERTYNAME
				objName = token.nextToken();
				// The property is lower-cased here; getMethodName lower-cases everything after the
				// first letter anyway, so "user$UserName" resolves to setUsername and getUsername.
				objProperty = token.nextToken().toLowerCase();

				pojo = factory.getBean(objName);

				pojoClass = pojo.getClass();

				pojoClass.getDeclaredFields();

				paramClass = getParamClass(pojoClass, objProperty);
				set = pojoClass.getMethod(
						getMethodName("set", objProperty), paramClass);
				get = pojoClass.getMethod(getMethodName("get", objProperty));

			}
			// 说明参数的样式为 BEANNAME$TABLENAME$PROPERTYNAME
			else if (token.countTokens() == 3) {

				objName = token.nextToken();
				objType = token.nextToken().toUpperCase();
				objProperty = token.nextToken();

				pojo = factory.getBean(objName);

				pojoClass = pojo.getClass();

				Class[] param = {};

				Field[] fields = pojoClass.getDeclaredFields();
				logger.info("*****************  " + fields.length);

				paramClass = getParamClass(pojoClass, objProperty);

				set = pojoClass.getMethod(
						getMethodName("set", objProperty), paramClass);
				get = pojoClass.getMethod(getMethodName("get", objProperty));

			}

			if (pojomap.get(objName) == null) {

				// objType is "" for two-part names, so the bean is fetched again; only an explicit
				// NULL table keeps the bean obtained above.
				if (!objType.equals("NULL")) {
					try {
						pojo = factory.getBean(objName);

					} catch (NoSuchTableException e) {
						logger.info("the Table " + objName + " is not exist!");

					}
				}
				pojomap.put(objName.toUpperCase(), pojo);

			} else {
				pojo = pojomap.get(objName.toUpperCase());

			}

			// A single value is converted to the field type; an empty string does not replace a
			// non-null getter result. Several values are passed to the setter as a String array.
			if (value.length == 1) {
				logger.info("value " + value[0]);
				Object o = getObjectToSet(paramClass, value);

				if (get.invoke(pojo, null) != null && value[0].equals("")) {
					continue;
				}
				set.invoke(pojo, o);

			} else {

				set.invoke(pojo, value);

			}

		}
		return pojomap;

	}

	/**
	 * buildBizObject
	 * 
	 * 按参数名 OBJNAME$PROPERTYNAME 或 OBJNAME$TABLENAME$PROPERTYNAME
	 * 组装BizObject，以对象名为key放入map
	 * 
	 * @param req
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	public static Map buildBizObject(Request req) throws ServletException,
			IOException {
		// Follows the same naming and overwrite rules as the multipart version, but reads values
		// through the current ActionHandler rather than req. Parameters with several values are
		// stored as a String array.
		Map map = new LinkedHashMap();
		Enumeration paramNames = req.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String name = paramNames.nextElement().toString();
			String[] value = ActionHandler.currentActionHandler()
					.getParameterValues(name);
			StringTokenizer token = new StringTokenizer(name, "$");

			if (token.countTokens() == 2) {

				String objName = token.nextToken().toUpperCase();
				String objProperty = token.nextToken().toLowerCase();

				BizObject bizObj;
				if (map.get(objName) == null) {
					try {

						bizObj = new BizObject(objName);
					} catch (NoSuchTableException e) {
						errorlogger.info("the Table " + objName
								+ " is not exist!");
						bizObj = new BizObject();
					}

					map.put(objName, bizObj);
				} else {
					bizObj = (BizObject) map.get(objName);

				}

				// A single value is stored as a String and can be skipped when empty; several
				// values are stored as the whole array and are never skipped.
				if (value.length == 1) {

					if (bizObj.get(objProperty) != null && value[0].equals("")) {
						continue;
					}

					bizObj.set(objProperty, value[0]);
				} else {
					bizObj.set(objProperty, value);

				}

			}

			else if (token.countTokens() == 3) {
				String objName = token.nextToken();

				String objType = token.nextToken().toUpperCase();
				String objProperty = token.nextToken();
				objName = objName.toUpperCase();
				BizObject bizObj;
				if (map.get(objName) == null) {
					if (objType.equals("NULL")) {

						bizObj = new BizObject();
					} else {
						bizObj = new BizObject(objType);
					}
					map.put(objName, bizObj);
				} else {
					bizObj = (BizObject) map.get(objName);
					if (bizObj.getName() != null
							&& !bizObj.getName().equalsIgnoreCase(objType)) {
						throw new RuntimeException("相同对象名 :" + objName + " "
								+ "却拥有不同 表名:" + objType + " " + bizObj.getName());
					}

				}
				// if the value is null then check is or not rewrite the value
				// ,only useful when you use the command of "Modify"
				if (value.length == 1) {
					if (bizObj.get(objProperty) != null && value[0].equals("")) {
						continue;
					}
					bizObj.set(objProperty, value[0]);
				} else {
					bizObj.set(objProperty, value);
				}

			}
		}

		return map;

	}

	/*
	 * 
	 * @return 返回 flag + 首字母大写、其余小写的 columName
	 */
	private static String getMethodName(String flag, String columName) {
		// Builds accessor names such as "set" + "USER_NAME" giving "setUser_name"; an empty
		// columName throws StringIndexOutOfBoundsException.
		String pre = columName.substring(0, 1).toUpperCase();
		String next = columName.substring(1, columName.length()).toLowerCase();

		StringBuffer methodName = new StringBuffer();
		methodName.append(flag);
		methodName.append(pre);
		methodName.append(next);
		return new String(methodName);

	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Runs by hand: opens the database connection and loads log4jcf.xml before logging, since
		// listOptions needs both the connection and a logger configuration.
		InitialConn.initial();
		DOMConfigurator.configure("log4jcf.xml");
		System.out.println("aa");
		Logger logger = Logger.getLogger("alpha.logger");
		logger.info("fuck");
		logger.info("shit");
		System.out.println("bb");
		logger = Logger.getLogger("beta.logger");
		logger.info("beta");
		logger.info("shit");
		try {
			System.out.println(SystemKit.listOptions("department", "1"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
