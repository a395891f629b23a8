/*
 * Reads department rows by id and resolves a department's manager; getManager returns the manager
 * as a referenced object, or null when the MANAGER column is blank.
 */
package tool.basic.service.impl;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

import tool.basic.service.DeptService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class DeptServiceImpl implements DeptService {

	@Override
	public BizObject getById(String id) throws SQLException {
		return QueryFactory.getInstance("department").getByID(id);
	}

	@Override
	public BizObject getManager(String deptId) throws SQLException {
		BizObject biz = getById(deptId);
		if(StringUtils.isNotBlank(biz.getString("MANAGER"))) {
			return biz.getBizObj("MANAGER");
		}
		return null;
	}

}
