/*
 * Looks up employee records for other services: single rows by id, id lists by grade_rate_id, user
 * ids and names for an id array, and counts of a department's employees. Reads go through
 * QueryFactory, either with a hardcore filter string or with raw SQL. Single quoted values pass
 * through escapeSqlLiteral, while IN lists come from PublicUtils.AssembleInConditions.
 */
package tool.basic.service.impl;

import java.sql.SQLException;
import java.util.List;

import tool.basic.PublicUtils;
import tool.basic.service.UserService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class UserServiceImpl implements UserService {

	@Override
	public BizObject getById(String id) throws SQLException {
		QueryFactory qf = QueryFactory.getInstance("employee");
		return qf.getByID(id);
	}

	@Override
	public List<BizObject> queryUsersByIds(String[] userids) throws SQLException {
		// A null or empty array returns null here, unlike queryUserIdsByGradeRateIds, which
		// returns an empty array for the same input.
		if(userids!=null&&userids.length>0){
			StringBuilder sql = new StringBuilder("select userid,username from ");
			sql.append("basic.employee").append(" where userid in ")
					.append(PublicUtils.AssembleInConditions(userids));
			List<BizObject> list = QueryFactory.executeQuerySQL(sql.toString());
			for (BizObject biz : list) {
				biz.setTableName("");
			}
			return list;
		}
		return null;
	}

	@Override
	public int countUsersByDeptId(String dept_id) throws SQLException {
		QueryFactory qf = new QueryFactory("employee");
		// Counts rows in the given department whose SCRAP is anything but '0', including null; the
		// count is the size of the fully loaded result list.
		qf.setHardcoreFilter(new StringBuilder(
				"(SCRAP <> '0' or isnull(SCRAP)) and deptid='").append(escapeSqlLiteral(dept_id))
				.append("'").toString());
		return qf.query().size();
	}

	/**
	 * 给的一个角色id直接查询角色所有的员工id
	 */
	@Override
	public String[] queryUserIdsByGradeRateId(String grade_rate_id) throws SQLException {
		QueryFactory qf = new QueryFactory("employee");
		qf.setHardcoreFilter(new StringBuilder("grade_rate_id='").append(
				escapeSqlLiteral(grade_rate_id)).append("'").toString());
		List<BizObject> list = qf.query();
		String[] ids = new String[list.size()];
		for(int i = 0;i<list.size();i++){
			ids[i] = list.get(i).getId();
		}
		return ids;
	}

	@Override
	public String[] queryUserIdsByGradeRateIds(String[] grade_rate_ids) throws SQLException {
		if(grade_rate_ids!=null&&grade_rate_ids.length>0){
			QueryFactory qf = new QueryFactory("employee");
			qf.setHardcoreFilter(new StringBuilder("grade_rate_id in ")
					.append(PublicUtils.AssembleInConditions(grade_rate_ids)).toString());
			List<BizObject> list = qf.query();
			String[] ids = new String[list.size()];
			for(int i = 0;i<list.size();i++){
				ids[i] = list.get(i).getId();
			}
			return ids;
		}else{
			return new String[] {};
		}
	}

	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		// Doubles backslashes and single quotes so the value stays inside its quoted literal, e.g.
		// O'Brien becomes O''Brien. A null value stays null, which StringBuilder then appends as
		// the text null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	
}
