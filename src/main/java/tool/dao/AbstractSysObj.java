/*
 * Holds one table row as a map from lowercase column names to values, along with the table's
 * metadata: name, schema, id column, column list, ordering and edit flags. Typed getters convert
 * stored values on read, and set normalizes date types on write. The java.util.Map methods go
 * through the same lowercasing, so lookups with "Name" and "name" reach one entry. Subclasses
 * supply the column types and the copying.
 */
package tool.dao;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * BizObject 的基类：以小写列名为键保存一行数据，同时可作为 Map 和 Mongo 的 DBObject 使用。
 */
public abstract class AbstractSysObj implements com.mongodb.DBObject, Map, java.io.Serializable, Cloneable {

	protected HashMap map = new HashMap();
	/**
	 * Per-column bounds, read by getMinValue and getMaxValue with lowercased keys.
	 */
	protected Map minVmap = new HashMap();
	protected Map maxVmap = new HashMap();
	protected String NAME, TABLENAME, SCHEMANAME, PREFIX, ORDERBY, IDCOLUMN;
	protected String[] columns;
	protected boolean Editable = true, Querable = true;
	private boolean expired;

	public abstract int getJdbcType(String col);

	public abstract String getJavaType(String col);

	public abstract AbstractSysObj duplicate();

	public abstract AbstractSysObj cloneNewObj();

	/** 原值，不做转换；键不区分大小写 */
	public Object getObject(String key) {
		return key == null ? null : map.get(key.toLowerCase());
	}

	/** 字符串形式，永不返回 null */
	public String getString(String key) {
		Object v = getObject(key);
		if (v == null)
			return "";
		// A Timestamp counts as a java.util.Date here and prints with seconds; java.sql.Date and
		// Time fall through to their own toString.
		if (v instanceof java.util.Date && !(v instanceof java.sql.Date) && !(v instanceof Time))
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(v);
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString();
		if (v instanceof AbstractSysObj)
			return ((AbstractSysObj) v).getId();
		if (v instanceof String[])
			return StringUtils.join((String[]) v, ",");
		if (v instanceof byte[])
			return new String((byte[]) v);
		return v.toString();
	}

	public void set(String key, Object value) {
		// Only LocalDateTime and values whose class is exactly java.util.Date become Timestamp;
		// subclasses such as java.sql.Date are stored unchanged.
		if (value instanceof java.time.LocalDateTime)
			value = Timestamp.valueOf((java.time.LocalDateTime) value);
		else if (value != null && value.getClass() == java.util.Date.class)
			value = new Timestamp(((java.util.Date) value).getTime());
		map.put(key.toLowerCase(), value);
	}

	public String getId() {
		return getString(IDCOLUMN);
	}

	public String getID() {
		// Unlike getId, which gives "" for a missing id, this returns null.
		return getObject(IDCOLUMN) == null ? null : getId();
	}

	public void setID(String id) {
		set(IDCOLUMN, id);
	}

	/** 日期值（保留毫秒），无值时为 null */
	public java.sql.Date getDate(String key) {
		Object v = getObject(key);
		if (v instanceof java.util.Date)
			return new java.sql.Date(((java.util.Date) v).getTime());
		String s = getString(key).trim();
		// The longest pattern goes first because SimpleDateFormat.parse ignores trailing text.
		// Tried first, "yyyy-MM-dd" would drop the time from "2024-01-05 10:30". Here the seconds
		// pattern fails and "yyyy-MM-dd HH:mm" keeps 10:30.
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				if (!s.equals(""))
					return new java.sql.Date(new SimpleDateFormat(f).parse(s).getTime());
			} catch (ParseException e) {
			}
		}
		return null;
	}

	public String getFormatedDate(String key) {
		java.sql.Date d = getDate(key);
		return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	private BigDecimal number(String key) {
		Object v = getObject(key);
		try {
			// An empty or non-numeric string throws NumberFormatException, so the getters below
			// return their default.
			return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(getString(key).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int getInt(String key, int def) {
		BigDecimal n = number(key);
		// intValue drops the fraction, so "3.9" gives 3.
		return n == null ? def : n.intValue();
	}

	public double getDouble(String key, double def) {
		BigDecimal n = number(key);
		return n == null ? def : n.doubleValue();
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public BigDecimal getBigDecimal(String key, double def) {
		BigDecimal n = number(key);
		return n == null ? BigDecimal.valueOf(def) : n;
	}

	public Map getMap() {
		return map;
	}

	public String getName() {
		return NAME;
	}

	public void setName(String n) {
		NAME = n;
	}

	public String getTableName() {
		return TABLENAME;
	}

	public void setTableName(String t) {
		TABLENAME = t;
	}

	public String getPrefix() {
		return PREFIX;
	}

	public String getIDColumn() {
		return IDCOLUMN;
	}

	public void setIDColumn(String c) {
		IDCOLUMN = c;
	}

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String[] c) {
		columns = c;
	}

	public boolean haveColumn(String c) {
		// The argument is lowercased before the lookup, so this only finds columns stored in
		// lowercase.
		return columns != null && c != null && Arrays.asList(columns).contains(c.toLowerCase());
	}

	public String getOrderBy() {
		return ORDERBY;
	}

	public void setOrderBy(String o) {
		ORDERBY = o;
	}

	/** 对象级的固定过滤条件，目前没有设置它的地方 */
	public String getHardcoreFilter() {
		return null;
	}

	public boolean isEditable() {
		return Editable;
	}

	public void setEditable() {
		Editable = columns != null && IDCOLUMN != null && !IDCOLUMN.equals("");
	}

	public void setQuerable() {
		Querable = columns != null;
	}

	/** 由 BizObject(String) 最后调用：主键列小写并放到 columns 的最后（JDO 以最后一列作 where 条件） */
	protected void initialMap(String[] cols) {
		if (map == null)
			map = new HashMap();
		if (IDCOLUMN == null || cols == null)
			return;
		IDCOLUMN = IDCOLUMN.toLowerCase();
		List l = new ArrayList(Arrays.asList(cols));
		// Example: IDCOLUMN "ID" with cols {"id","name","age"} gives columns {"name","age","id"}.
		// When the id column is not in cols, columns keeps its earlier value.
		if (l.remove(IDCOLUMN)) {
			l.add(IDCOLUMN);
			columns = (String[]) l.toArray(new String[l.size()]);
		}
	}

	public Object getMinValue(String key) {
		return minVmap.get(key.toLowerCase());
	}

	public Object getMaxValue(String key) {
		return maxVmap.get(key.toLowerCase());
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean b) {
		expired = b;
	}

	// java.util.Map，键统一小写
	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public boolean containsKey(Object k) {
		return k != null && map.containsKey(k.toString().toLowerCase());
	}

	public boolean containsValue(Object v) {
		return map.containsValue(v);
	}

	public Object get(Object k) {
		return getObject(String.valueOf(k));
	}

	public Object put(Object k, Object v) {
		// Returns the previous value as Map.put requires; the new value goes through set, so the
		// date conversion applies.
		Object old = getObject(k.toString());
		set(k.toString(), v);
		return old;
	}

	public Object remove(Object k) {
		return map.remove(String.valueOf(k).toLowerCase());
	}

	public void putAll(Map m) {
		for (Object e : m.entrySet())
			set(((Map.Entry) e).getKey().toString(), ((Map.Entry) e).getValue());
	}

	public void clear() {
		map.clear();
	}

	public Set<String> keySet() {
		// keySet, values and entrySet are the live HashMap collections, so changes made through
		// them skip the lowercasing and conversion done by set.
		return map.keySet();
	}

	public Collection values() {
		return map.values();
	}

	public Set entrySet() {
		return map.entrySet();
	}

	public String toString() {
		return TABLENAME + map;
	}
}
