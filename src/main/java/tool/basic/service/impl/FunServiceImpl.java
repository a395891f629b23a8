/*
 * Lists the ids of function rows whose moduleid equals the given module id, copying each id into
 * an array in query order; no match yields an empty array.
 */
package tool.basic.service.impl;

import java.sql.SQLException;
import java.util.List;

import tool.basic.service.FunService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class FunServiceImpl implements FunService {

	@Override
	public String[] queryIdsByModuleId(String module_id) throws SQLException {
		QueryFactory qf = new QueryFactory("function");
		List<BizObject> list = qf.query("moduleid", module_id);
		String[] funIds = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			funIds[i] = list.get(i).getId();
		}
		return funIds;
	}

}
