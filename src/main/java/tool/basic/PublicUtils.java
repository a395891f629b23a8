/*
 * Small helpers for building SQL IN lists, rounding line totals, indexing records by a field and
 * splitting strings.
 */
package tool.basic;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tool.dao.BizObject;

public class PublicUtils {
	/**
	 * Builds a quoted IN list; for example, {"a", "b'c"} becomes ('a','b''c'), and an empty array
	 * gives an empty string with no parentheses.
	 */
	public static String AssembleInConditions(String[] strs) {
		StringBuilder str = new StringBuilder("");
		for (int i = 0; i < strs.length; i++) {
			if (i == 0) {
				str.append("('").append(escapeSql(strs[i])).append("'");
			} else {
				str.append(",'").append(escapeSql(strs[i])).append("'");
			}

			if (i == strs.length - 1) {
				str.append(")");
			}
		}
		return str.toString();
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 小计
	 * @param price
	 * @param amount
	 * @return total
	 */
	public static BigDecimal computeTotal(BigDecimal price, BigDecimal amount) {
		// Rounding mode 4 is half-up, so 2.5 × 1.01 = 2.525 becomes 2.53.
		BigDecimal total = price.multiply(amount).setScale(2, 4);
		return total;
	}

	/**
	 * 字典转换成Map
	 * @param v
	 * @param keyColname： 以key字段做map 的key ，若无传递 会报错
	 * @return Map
	 */
	public static Map<String, BizObject> transitionMap(List<BizObject> v, String keyColname) {
		Map<String, BizObject> map = new HashMap<String, BizObject>();
		for (BizObject dic : v) {
			if (dic == null) {
				continue;
			}
			// Null records are skipped; when two records share a key, the later one replaces the
			// earlier one.
			map.put(dic.getString(keyColname), dic);
		}
		return map;
	}
	
	/*
	 * 分割字符串 
	 */
	public String[] getStringsByString(String str,String split){
		// The separator is a regular expression, so characters such as . or | must be escaped.
		String[] projectIds = str.split(split);
		return projectIds;
	}
}
