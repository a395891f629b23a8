/*
 * Collects the cached pick lists "politeforbidden" and "crabforbidden" into the shared static list
 * v, in that order; an SQLException is only printed.
 */
package tool.util;

import java.sql.SQLException;
import java.util.List;

import sand.depot.tool.system.SystemKit;

public class KeyWordsParser {
	public static List<String> v;
	public static void initial(){
		try {
			List<String> v1 = SystemKit.getCachePickList("politeforbidden");
			v.addAll(v1);
			List<String> v2 = SystemKit.getCachePickList("crabforbidden");
			v.addAll(v2);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
