/*
 * Reads the user assignments of a workflow node from re_point_user_fl, returning either the active
 * link rows or the user objects they reference.
 */
package tool.workflow.service.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.PointUserService;

public class PointUserServiceImpl implements PointUserService {

	@Override
	public List<BizObject> getAllUsersByPointId(String pointId) throws SQLException {
		// Builds on getAllPointUsersByPointId and maps each link row to the object referenced by
		// its user_id, keeping the same order.
		List<BizObject> pointUserList = this.getAllPointUsersByPointId(pointId);
		List<BizObject> userList = new ArrayList<BizObject>();
		for (BizObject biz : pointUserList) {
			userList.add(biz.getBizObj("user_id"));
		}
		return userList;
	}

	@Override
	public List<BizObject> getAllPointUsersByPointId(String pointId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_point_user_fl");
		// Matches only active links with enable '1'; the id is quote-escaped before it is placed
		// in the literal.
		qf.setHardcoreFilter(
				new StringBuilder("point_id = '").append(escapeLiteral(pointId)).append("' and enable ='").append("1").append("'").toString()
		);
		return qf.query();
	}
	
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	

}
