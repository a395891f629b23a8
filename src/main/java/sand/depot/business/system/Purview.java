/*
 * Answers permission questions from a map keyed by function id whose values are Boolean flags.
 */
package sand.depot.business.system;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Purview {
	private Map purviewMap;
	
	private static Logger logger = Logger.getLogger(Purview.class);

	public Purview(Map pm) {
		this.purviewMap = pm;
	}

	/**
	 * 判断是否能执行该功能
	 * @param funId 功能ID
	 * @return 是否能执行 
	 */
	public boolean canDo(String funId) {
		// A missing key makes the map return null, which is turned into false, so unknown
		// functions are denied.
		Boolean result = new Boolean(false);
		result = (Boolean) this.purviewMap.get(funId);
		if (result == null) {
			result = new Boolean(false);
		}
		return result;
	}

	public List getAllPurviewName() {
		List result = new ArrayList();
		// Collects the map's values, not its keys, in the order the map iterates its keys.
		Iterator i = this.purviewMap.keySet().iterator();
		while (i.hasNext()) {
			result.add(this.purviewMap.get(i.next()));
		}
		return result;
	}

	public static Purview getMyPurview(String userId, String funId) {
		Purview purview = null;
		return purview;
	}
}
