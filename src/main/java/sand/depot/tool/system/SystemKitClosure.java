/*
 * Comparator that orders any objects by toString(), comparing with the arguments swapped, so "b"
 * comes before "a".
 */
package sand.depot.tool.system;

import java.util.Comparator;

//We're sorting descending
class SystemKitClosure implements Comparator {

	public int compare(Object o1, Object o2) {
		return (o2.toString().compareTo(o1.toString()));
	}
	
}
