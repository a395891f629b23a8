/*
 * Static lookup tables that turn java.sql.Types codes into JDBC type names and Java class names,
 * plus a list of the codes counted as supported. A static initializer fills both Hashtables once
 * when the class loads, keying every entry by a boxed Integer, and the lookup methods box their
 * argument the same way before reading. The name table and the supported array cover the same 17
 * codes, while the Java-class table also holds BLOB and CLOB. The date checks compare codes
 * directly and use no table.
 */
package tool.dao.util;

import java.util.Hashtable;

/**
 * 类说明: 对数据库中字段类型从java.sql.Types定义到JDBC类型名称到Java类型的反射
 * 
 */
public class SQLTypeMapping {
	// JDBC常量对应的Java类型的Hashtable
	static Hashtable javaJDBCMap;

	// JDBC常量对应 JDBC类型名称的Hashtable
	static Hashtable jdbcNameValue;

	// 所有支持的 JDBC常量值
	static int[] supportedJDBCTypes = { java.sql.Types.BIGINT,
	java.sql.Types.BIT, java.sql.Types.CHAR, java.sql.Types.DATE,
	java.sql.Types.DECIMAL, java.sql.Types.DOUBLE, java.sql.Types.FLOAT,
	java.sql.Types.INTEGER, java.sql.Types.LONGVARBINARY,
	java.sql.Types.LONGVARCHAR,
	java.sql.Types.NUMERIC, java.sql.Types.REAL, java.sql.Types.SMALLINT,
	java.sql.Types.TIME, java.sql.Types.TIMESTAMP, java.sql.Types.TINYINT,
	java.sql.Types.VARCHAR, };

	/**
	 * All state and methods are static, so an instance adds nothing over calling the methods on
	 * the class.
	 */
	public SQLTypeMapping() {
	}

	static {

		// Filled once during class initialisation, so every lookup below sees complete tables.
		jdbcNameValue = new Hashtable();
		javaJDBCMap = new Hashtable();

		// ---------------JDBC名称与JDBC常量值的对照 ----------------------//
		jdbcNameValue.put(new Integer(java.sql.Types.BIGINT), "BIGINT");
		jdbcNameValue.put(new Integer(java.sql.Types.BIT), "BIT");
		jdbcNameValue.put(new Integer(java.sql.Types.CHAR), "CHAR");
		jdbcNameValue.put(new Integer(java.sql.Types.DATE), "DATE");
		jdbcNameValue.put(new Integer(java.sql.Types.DECIMAL), "DECIMAL");
		jdbcNameValue.put(new Integer(java.sql.Types.DOUBLE), "DOUBLE");
		jdbcNameValue.put(new Integer(java.sql.Types.FLOAT), "FLOAT");
		jdbcNameValue.put(new Integer(java.sql.Types.INTEGER), "INTEGER");
		jdbcNameValue.put(new Integer(java.sql.Types.LONGVARCHAR), "LONGVARCHAR");
		jdbcNameValue.put(new Integer(java.sql.Types.LONGVARBINARY), "LONGVARBINARY");
		jdbcNameValue.put(new Integer(java.sql.Types.NUMERIC), "NUMERIC");
		jdbcNameValue.put(new Integer(java.sql.Types.REAL), "REAL");
		jdbcNameValue.put(new Integer(java.sql.Types.SMALLINT), "SMALLINT");
		jdbcNameValue.put(new Integer(java.sql.Types.TIME), "TIME");
		jdbcNameValue.put(new Integer(java.sql.Types.TIMESTAMP), "TIMESTAMP");
		jdbcNameValue.put(new Integer(java.sql.Types.TINYINT), "TINYINT");
		jdbcNameValue.put(new Integer(java.sql.Types.VARCHAR), "VARCHAR");

		// ---------------- JDBC常量值与 Java 类型的对照--------------------//
		javaJDBCMap.put(new Integer(java.sql.Types.BIGINT), "java.lang.Long");
		javaJDBCMap.put(new Integer(java.sql.Types.BIT), "java.lang.Boolean");
		javaJDBCMap.put(new Integer(java.sql.Types.CHAR), "java.lang.String");
		javaJDBCMap.put(new Integer(java.sql.Types.DATE), "java.sql.Date");
		javaJDBCMap.put(new Integer(java.sql.Types.DECIMAL),
		        "java.math.BigDecimal");
		javaJDBCMap.put(new Integer(java.sql.Types.DOUBLE), "java.lang.Double");
		javaJDBCMap.put(new Integer(java.sql.Types.FLOAT), "java.lang.Float");
		javaJDBCMap.put(new Integer(java.sql.Types.INTEGER), "java.lang.Integer");
		javaJDBCMap.put(new Integer(java.sql.Types.LONGVARCHAR),
		        "java.lang.String");
		javaJDBCMap.put(new Integer(java.sql.Types.NUMERIC),
		        "java.math.BigDecimal");
		javaJDBCMap.put(new Integer(java.sql.Types.REAL), "java.lang.Float");
		javaJDBCMap.put(new Integer(java.sql.Types.SMALLINT), "java.lang.Short");
		javaJDBCMap.put(new Integer(java.sql.Types.TIME), "java.sql.Time");
		javaJDBCMap.put(new Integer(java.sql.Types.TIMESTAMP),
		        "java.sql.Timestamp");
		javaJDBCMap.put(new Integer(java.sql.Types.TINYINT), "java.lang.Byte");
		javaJDBCMap.put(new Integer(java.sql.Types.VARCHAR), "java.lang.String");

		// 增加平台特殊类型
		javaJDBCMap.put(new Integer(java.sql.Types.BLOB),
		        "java.io.InputStream");
		javaJDBCMap.put(new Integer(java.sql.Types.CLOB), "java.lang.String");
		// LONGVARBINARY gets its Java class only here, as java.io.InputStream. BLOB and CLOB just
		// above have a Java class but no JDBC name and are absent from supportedJDBCTypes, so
		// getJDBCTypeName(Types.BLOB) is null while getJavaTypeByJDBCType(Types.BLOB) is
		// java.io.InputStream.
		javaJDBCMap.put(new Integer(java.sql.Types.LONGVARBINARY),
		        "java.io.InputStream");

	}

	/**
	 * 方法名称: getMaximumSupportedJDBCTypes
	 * 
	 * @return 所有支持的 java.sql.Types 类型的数组
	 */
	public static int[] getMaximumSupportedJDBCTypes() {
		// Returns the shared static array itself, the same one isSupportedJDBCType scans, in its
		// declaration order.
		return supportedJDBCTypes;
	}

	/**
	 * 方法名称: getJavaTypeByJDBCType
	 * 
	 * @param p_type
	 *            JDBC的类型
	 * @return String java的类型名 功能说明: 根据JDBC的类型获得java的类型的名称
	 */
	public static String getJavaTypeByJDBCType(int p_type) {
		// Boxes the code to match the Integer keys; a code absent from javaJDBCMap, such as
		// Types.ARRAY, gives null. Example: Types.NUMERIC gives java.math.BigDecimal.
		return (String) javaJDBCMap.get(new Integer(p_type));
	}

	/**
	 * 方法名称: getJDBCTypeName
	 * 
	 * @param p_type
	 *            JDBC的类型
	 * @return String jdbc的类型名字 功能说明: 根据JDBC的类型语义获得相应的类型声明字符串
	 */
	public static String getJDBCTypeName(int p_type) {
		// Same lookup against jdbcNameValue, so only the 17 supported codes give a name and any
		// other code gives null.
		return (String) jdbcNameValue.get(new Integer(p_type));
	}

	/*
	 * @param p_type 需要判断的类型 @return boolean 是否支持该类型 功能说明: 判断是否为数据库表中支持的类型
	 */
	public static boolean isSupportedJDBCType(Short p_type) {
		// Unboxing means a null argument throws NullPointerException instead of returning false.
		int typeCode = p_type.intValue();
		int len = supportedJDBCTypes.length;
		// Linear scan over the 17 codes; Types.BLOB is not in the array and gives false even
		// though it has a Java mapping.
		for (int i = 0; i < len; i++) {
			if (supportedJDBCTypes[i] == typeCode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 方法名称: isDateType
	 * 
	 * @param p_type
	 *            需要判断的类型
	 * @return boolean 是否为日期类型 功能说明: 判断是否为日期的类型
	 */
	public static boolean isDateType(Short p_type) {
		int p_int = p_type.intValue();
		// Both wrapper overloads unbox and delegate to the int version, so a null argument throws.
		return isDateType(p_int);
	}

	/**
	 * 方法名称: isDateType
	 * 
	 * @param p_type
	 *            需要判断的类型
	 * @return boolean 是否为日期类型 功能说明: 判断是否为日期的类型
	 */
	public static boolean isDateType(Integer p_type) {
		int p_int = p_type.intValue();
		return isDateType(p_int);
	}

	/**
	 * 方法名称: isDateType
	 * 
	 * @param p_type
	 *            需要判断的类型
	 * @return boolean 是否为日期类型 功能说明: 判断是否为日期的类型
	 */
	public static boolean isDateType(int p_type) {
		// Only DATE, TIME and TIMESTAMP count, the three codes mapped to java.sql classes; any
		// other code, supported or not, gives false.
		if (p_type == java.sql.Types.DATE) {
			return true;
		}
		if (p_type == java.sql.Types.TIME) {
			return true;
		}
		if (p_type == java.sql.Types.TIMESTAMP) {
			return true;
		}
		return false;
	}

	public static void main(String args[]) {

		// Prints the Java-class table for a quick check of the mappings.
		System.out.println(javaJDBCMap);
		System.out.println(getMaximumSupportedJDBCTypes());

	}

}
