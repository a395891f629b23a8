/*
 * Page helpers that build HTML selects, radio groups, buttons and empty-table rows from
 * comma-separated text, plus lookups in the item and dictionary tables through QueryFactory.
 * state_color joins the two, reading colour word lists through config and wrapping a status in a
 * coloured span.
 */
package tool.basic;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class Utility {
	public static String cut_end_str(String str, String cutstr) {
		// str must be at least as long as cutstr, or substring throws; only one trailing copy is
		// removed, so "a,," becomes "a,".
		if ((str.substring(str.length()-cutstr.length())).equals(cutstr)) {
			str = str.substring(0, str.length()-cutstr.length());
		}
		return str;
	}

	public static String cut_end_str(String str) {
		return cut_end_str(str, ",");
	}

	/**
	 * 用逗号分隔的字符串生成下拉框
	 * @param arr
	 * @param other
	 * @param defvalue
	 * @return
	 */
	public static String make_select(String arr, String other, String defvalue) {
		String[] arrs = arr.split(",");
		String select = "<select " + other + ">";

		for (String rs : arrs) {
			if (rs.equals(defvalue)) {
				select += "<option selected=\"selected\">" + rs + "</option>";
			} else {
				select += "<option>" + rs + "</option>";
			}
		}
		select += "</select>";
		return select;
	}

	/**
	 * 用逗号分隔的字符串生成单选框
	 * @param arr
	 * @param other
	 * @param defvalue
	 * @return
	 */
	public static String make_radio(String arr, String other, String defvalue) {
		String[] arrs = arr.split(",");
		String radio = "";
		Boolean key = true;
		for (String rs : arrs) {
			if (rs.equals(defvalue)) {
				radio += "<label><input type='radio' " + other + " value=\""
						+ rs + "\" checked=\"checked\" />" + rs + "</label>";
			} else {
				// key is true only on the first pass, so the first option is pre-checked whenever
				// it is not the default.
				radio += "<label><input " + (key ? "checked='checked'" : "")
						+ " type='radio' " + other + " value=\"" + rs + "\" />"
						+ rs + "</label> ";
			}
			key = false;
		}
		return radio;
	}

	/**
	 * 根据长度生成下拉或单选框
	 * @param arr
	 * @param other
	 * @param defvalue
	 * @param max
	 * @return
	 */
	public static String make_select_or_radio(String arr, String other,
			String defvalue, int max) {
		String[] arrs = arr.split(",");
		if (arrs.length > max) {
			return make_radio(arr, other, defvalue);
		} else {
			return make_select(arr, other, defvalue);
		}
	}

	public static String make_select_or_radio(String arr, String other,
			String defvalue) {
		// With the threshold of 4, five or more options render as a select, and four or fewer
		// render as radio buttons.
		int max = 4;
		String[] arrs = arr.split(",");
		if (arrs.length > max) {
			return make_select(arr, other, defvalue);
		} else {
			return make_radio(arr, other, defvalue);
		}
	}

	/**
	 * 生成多个按钮
	 * @param arr
	 * @return
	 */
	public static String make_buttons(String arr) {
		String[] arrs = arr.split(",");
		String result = "";
		for (String rs : arrs) {
			// Each item has the form label|url; the bar is escaped because split takes a regex,
			// and an item without a bar makes button[1] throw.
			String[] button = rs.split("\\|");
			result += "<input type='button' value='" + button[0]+ "' class='post_bt' onclick='location.href=\""+ button[1] + "\"' /> &nbsp; ";
		}
		return result;
	}

	/**
	 * 若记录为空则生成空记录
	 * @param objList
	 * @param rows
	 * @return
	 */
	public static String print_norow(BizObject objList, String rows,
			String msg) {
		if (objList.size() == 0) {
			// rows is used as the colspan, so the message cell spans that many columns.
			return "<tr><td colspan='" + rows + "'>" + msg + "</td></tr>";
		}
		return "";
	}

	public static String print_norow(BizObject objList, String rows) {
		return print_norow(objList, rows, "暂时无任何记录");
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 初始设置值调用
	 * @param ikey
	 * @return
	 */
	public static String config(String ikey) {
		QueryFactory qf = new QueryFactory("item");
        // escapeSql doubles single quotes, but percent and underscore still act as LIKE wildcards.
        qf.setHardcoreFilter(" ikey LIKE '"+escapeSql(ikey)+"' ");
        List<BizObject> result;
		try {
			result = qf.query();
			// Returns null when no item matches, but an empty string when the query throws.
			if (result.size() == 0) return null;
			return result.get(0).getString("name");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static List<BizObject> get_configs(String category) throws SQLException {
		QueryFactory qf = new QueryFactory("dictionary");
		qf.setHardcoreFilter(" id LIKE '" + escapeSql(category) + "' ");
		List<BizObject> result;
		result = qf.query();
		// With no matching dictionary row, the empty list is returned at once; otherwise the
		// result is the items whose dicid equals the first row's id.
		if (result.size() == 0) return result;
		qf = new QueryFactory("item");
		qf.setHardcoreFilter(" dicid LIKE '" + result.get(0).getId() + "' ");
		return qf.query();
	}

	/**
	 * 获取日期格式化形式
	 * @param date
	 * @return
	 */
	public static String getFormatedDate(Date date) {

		String formatstring = "";
		SimpleDateFormat sdf = new SimpleDateFormat();
		// formatstring is always empty here, so the pattern is always yyyy-MM-dd HH:mm on a
		// 24-hour clock; a null date gives an empty string.
		if (formatstring.equals("")) formatstring = "yyyy-MM-dd HH:mm";
		sdf.applyPattern(formatstring);
		if(date!=null){
			return sdf.format(date);
		}
		return "";
	}

	/**
	 * 状态颜色
	 * @param str
	 * @return
	 * @throws SQLException 
	 */
	public static String state_color(String str) throws SQLException {

		// Commas wrap the configured list so that searching for str plus a comma also finds the
		// last entry; "done,ok" becomes ",done,ok," and "ok" is found. Green is tested before red.
		String word_color_green = "," + config("word_color_green") + ",";
		if (word_color_green.indexOf(str + ",") > -1) {
			return "<span style='color:#090'>" + str + "</span>";
		}
		String word_color_red = "," + config("word_color_red") + ",";
		if (word_color_red.indexOf(str + ",") > -1) {
			return "<span style='color:#ff0000'>" + str + "</span>";
		}
		return str;
	}
	
	
	/**
	 * Lists this class's declared methods by reflection, then calls bb on an instance made through
	 * the no-argument constructor; any failure is printed, and the same message is returned either
	 * way.
	 */
	public String aa(){
		try {
			Class cls = Class.forName("tool.basic.Utility");
			Class[] partypes = new Class[0];
			
			Method[] methods = cls.getDeclaredMethods();
			for (Method m : methods) {
				System.out.println("方法名:"+m.getName());
			}
			
			
			Method meth = cls.getMethod("bb",partypes);
			Class[] par = null;
			Constructor ct = cls.getConstructor(par);
			Object[] arglist = new Object[0];
			meth.invoke(ct.newInstance(null),arglist);
			return "已调用了 aa";
		} catch (Exception e){
				e.printStackTrace();
				System.err.println(e);
			}
		return "已调用了 aa";
	}
	
	public void bb(){
		System.out.println("打印");
	}
	
	
	public static void main(String[] args){
		Utility u = new Utility();
		System.out.println(u.aa());
	}
	
	public static  Boolean is_id(String str) {
		// Checks only that the length is 36 and the first hyphen sits at index 8, the layout of a
		// hyphenated UUID; other characters are not examined.
		if(str.length() == 36 && str.indexOf("-") == 8) {
			return true;
		}
		else return false;
	}
}
