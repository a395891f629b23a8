/*
 * Groups request parameters into a map. A name of the form "object.property" goes into one
 * BizObject per object name, and any other name maps straight to its string value.
 */
package sand.depot.tool.system;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import tool.dao.BizObject;

public class BuildBizObject {
	

	public BuildBizObject() {
	
	}
	

	public static void main(String[] args) {
		

	}
	
	
	/**
	 * Example: "user.name=a", "user.age=3" and "page=2" give user mapped to one BizObject("user")
	 * with name and age set, and page mapped to "2". A name with two or more dots, such as
	 * "a.b.c", is stored as a plain string under its full name. Each parameter keeps only the
	 * first of its values, because getParameter returns one.
	 */
	public Map getBizObject(HttpServletRequest req) throws ServletException, IOException {
		
		HashMap map = new HashMap();
		Enumeration e = req.getParameterNames();
		while (e.hasMoreElements()) {
			String name = e.nextElement().toString();
			String value = req.getParameter(name);
		
			StringTokenizer token = new StringTokenizer(name, ".");
			if (token.countTokens() == 2) {
				String objname = token.nextToken();
				String objproperty = token.nextToken();
				if (map.get(objname) == null) {
					BizObject b = new BizObject(objname);
					b.set(objproperty, value);
					map.put(objname, b);
				} else {
					BizObject b = (BizObject) map.get(objname);
					b.set(objproperty, value);
				}
			} else {
				map.put(name, value);
			}
		
		}
	
		return map;
	}

}
