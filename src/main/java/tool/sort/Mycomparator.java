/*
 * Orders BizObject records ascending by the integer before the first hyphen of their location
 * field, so "12-3" sorts after "4-7".
 */
package tool.sort;

import java.util.Comparator;

import tool.dao.BizObject;

public class Mycomparator implements Comparator { 
  public int compare(Object o1, Object o2) {
    BizObject p1 = (BizObject) o1; 
    BizObject p2 = (BizObject) o2; 
    final int n1 = Integer.parseInt(p1.getString("location").split("-")[0]);
    final int n2 = Integer.parseInt(p2.getString("location").split("-")[0]);
    if (n1>n2)
    	return 1;
    if (n1<n2)
    	return -1;
    return 0;
  } 
}
