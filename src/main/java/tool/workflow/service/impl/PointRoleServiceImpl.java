/*
 * Looks up the roles linked to a point through re_point_role_fl, keeping only links whose enable
 * is "1". Both role methods build their results from getAllPointRolesByPointId: one resolves each
 * role_id to its BizObject, the other collects the raw role_id strings in query order.
 */
package tool.workflow.service.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.PointRoleService;

public class PointRoleServiceImpl implements PointRoleService {

	@Override
	public List<BizObject> getAllRolesByPointId(String pointId) throws SQLException {
		List<BizObject> roleList = getAllPointRolesByPointId(pointId);
		List<BizObject> list = new ArrayList<BizObject>();
		for (BizObject biz : roleList) {
			list.add(biz.getBizObj("role_id"));
		}

		return list;
	}

	@Override
	public String[] getAllRolesIdByPointId(String pointId) throws SQLException {
		List<BizObject> roleList = getAllPointRolesByPointId(pointId);
		String[] strs = new String[roleList.size()];
		for (int i = 0; i < roleList.size(); i++) {
			strs[i] = roleList.get(i).getString("role_id");
		}
		return strs;
	}

	@Override
	public List<BizObject> getAllPointRolesByPointId(String pointId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_point_role_fl");
		// An unknown point gives an empty list here, so both derived methods also return empty
		// results.
		qf.setHardcoreFilter(new StringBuilder("point_id = '").append(pointId).append("' and enable='").append("1").append("'").toString());
		return qf.query();
	}

}
