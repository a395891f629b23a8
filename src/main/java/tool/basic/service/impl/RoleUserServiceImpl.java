/*
 * Maintains role-user links in re_b_role_user and answers queries between roles and users in both
 * directions. Most lookups filter on b_role_id and user_id and order by b_role_id. The getUsers
 * methods also follow each link's user_id reference to the user object and stamp the link's role
 * id on it as role_id. validateIsExist guards both add paths: the string form returns the existing
 * link id instead of inserting a duplicate, while the object form throws.
 */
package tool.basic.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ErrorException;

import tool.basic.PublicUtils;
import tool.basic.service.RoleUserService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class RoleUserServiceImpl implements RoleUserService {

	@Override
	public String addOrUpdateRoleUser(String id, String roleId, String userId)
			throws SQLException {
		// Only a new link (blank id) is checked for duplicates. When an id is given, the row is
		// saved as passed, even if another link already has the same pair.
		if(StringUtils.isBlank(id) && validateIsExist(roleId, userId)) {
			BizObject biz = getRoleUserByRoleIdAndUserId(roleId, userId);
			// Falls back to an empty string if the row that validateIsExist found is no longer
			// returned by this second query.
			return biz!=null?biz.getID():"";
		}
		BizObject biz = new BizObject("re_b_role_user");
		biz.setID(id);
		biz.set("b_role_id", roleId);
		biz.set("user_id", userId);
		ActionHandler.currentSession().addOrUpdate(biz);
		return biz.getID();
	}

	@Override
	public <T extends Serializable> void addOrUpdateRoleUser(T re_b_role_user)
			throws SQLException {
		BizObject role_user = (BizObject) re_b_role_user;
		// This path checks even when the object already has an id, so re-saving an existing link
		// with unchanged role and user throws.
		if(validateIsExist(role_user.getString("b_role_id"), role_user.getString("user_id"))) {
			throw new ErrorException("重复添加角色用户,请重新操作!");
		}
		ActionHandler.currentSession().addOrUpdate(role_user);
		
	}
	/**
	 * 根据角色id角用户id返回角色用户记录
	 * @param roleId
	 * @param userId
	 * @return
	 * @throws SQLException
	 */
	private BizObject getRoleUserByRoleIdAndUserId(String roleId, String userId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_b_role_user");
		qf.setHardcoreFilter(new StringBuilder("b_role_id='").append(roleId).append("' and ").append("user_id='").append(userId).append("'").toString());
		List<BizObject> list = qf.query();
		// When several links share the pair, only the first row returned is used.
		if(list.size()>0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 获取角色用户
	 * @param roleId 角色 id
	 * @return 角色用户 BizObject(User)
	 */
	@Override
	public List<BizObject> getRoleUsersByRoleId(String roleId) throws SQLException {
		List<BizObject> usersList = new ArrayList<BizObject>();
		List<BizObject> list = QueryFactory.getInstance("re_b_role_user").query("b_role_id", roleId);
		for(BizObject biz :list) {
			// Each link's user object is tagged with the role id, so a user linked to the role
			// twice appears twice.
			biz.getBizObj("user_id").set("role_id", biz.getString("b_role_id"));
			usersList.add(biz.getBizObj("user_id"));
		}
		return usersList;
	}
	
	@Override
	public List<BizObject> getRoleUsersListByRoleId(String roleId)
			throws SQLException {
		// Returns the link rows themselves, not the users they point to.
		List<BizObject> list = QueryFactory.getInstance("re_b_role_user").query("b_role_id", roleId);
		return list;
	}


	/**
	 * 根据角色查询角色用户
	 * @param roleList 角色list
	 * @return 返回角色用户
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> getUsersListByRoleLists(List roleList) throws SQLException {
		StringBuilder roleIds = new StringBuilder("");
		// An empty list returns at once. Otherwise the loop builds an in-list: roles r1 and r2
		// give ('r1','r2'), with the closing parenthesis added on the last element.
		if (roleList.size() <= 0) {
			return new ArrayList<BizObject>();
		}
		for (int i = 0; i < roleList.size(); i++) {
			// Each element must be a BizObject, or the cast throws ClassCastException.
			BizObject role = (BizObject) roleList.get(i);
			if (i == 0) {
				roleIds.append(new StringBuilder("('").append(role.getId())
						.append("'")
						.toString());
			} else {
				roleIds.append(new StringBuilder(",'").append(role.getId())
						.append("'")
						.toString());
			}
			if (i == roleList.size() - 1) {
				roleIds.append(")");
			}
		}
		QueryFactory qf = new QueryFactory("re_b_role_user");
		qf.setHardcoreFilter(new StringBuilder("b_role_id in ").append(
				roleIds.toString()).toString());
		qf.setOrderBy("b_role_id");
		return qf.query();
	}
	
	/**
	 * 根据多个角色查询用户
	 * @param roles 角色数组
	 * @return 返回角色用户(BizObject)
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> getUsersByRoles(String[] roles) throws SQLException {
		// The in-list is assembled before the empty check, so roles must be non-null even when it
		// is empty.
		String roleIds = PublicUtils.AssembleInConditions(roles);
		List<BizObject> usersList = new ArrayList<BizObject>();
		if (roles.length <= 0) {
			return usersList;
		}
		QueryFactory qf = new QueryFactory("re_b_role_user");
		qf.setHardcoreFilter(new StringBuilder("b_role_id in ").append(
				roleIds.toString()).toString());
		qf.setOrderBy("b_role_id");
		List<BizObject> list = qf.query();
		for(BizObject biz : list) {
			// A user linked through several of the given roles is added once per link, each time
			// with that link's role_id.
			BizObject user = biz.getBizObj("user_id");
			user.set("role_id", biz.getString("b_role_id"));
			usersList.add(user);
		}
		return usersList;
	}

	/**
	 * 根据角色查询角色用户
	 * @param roleList 角色list
	 * @return 返回角色用户(BizObject)
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> getUsersByRoleLists(List roleList)
	throws SQLException {
		// Builds the same in-list as getUsersListByRoleLists, but returns user objects tagged with
		// role_id instead of link rows.
		StringBuilder roleIds = new StringBuilder("");
		List<BizObject> usersList = new ArrayList<BizObject>();
		if (roleList.size() <= 0) {
			return usersList;
		}
		for (int i = 0; i < roleList.size(); i++) {
			BizObject role = (BizObject) roleList.get(i);
			if (i == 0) {
				roleIds.append(new StringBuilder("('").append(role.getId())
						.append("'")
						.toString());
			} else {
				roleIds.append(new StringBuilder(",'").append(role.getId())
						.append("'")
						.toString());
			}
			if (i == roleList.size() - 1) {
				roleIds.append(")");
			}
		}
		QueryFactory qf = new QueryFactory("re_b_role_user");
		qf.setHardcoreFilter(new StringBuilder("b_role_id in ").append(
				roleIds.toString()).toString());
		qf.setOrderBy("b_role_id");
		List<BizObject> list = qf.query();
		for(BizObject biz : list) {
			BizObject user = biz.getBizObj("user_id");
			user.set("role_id", biz.getString("b_role_id"));
			usersList.add(user);
		}
		return usersList;
	}
	
	@Override
	public List<BizObject> getRoleUsersByRoles(String[] roles) throws SQLException {
		if(roles.length<=0) {
			return new ArrayList<BizObject>();
		}
		String roleIds = PublicUtils.AssembleInConditions(roles);
		// A blank in-list also gives an empty result, so no query is run with nothing after "in".
		if(StringUtils.isBlank(roleIds)) {
			return new ArrayList<BizObject>();
		}
		QueryFactory qf = new QueryFactory("re_b_role_user");
		qf.setHardcoreFilter(new StringBuilder("b_role_id in ").append(roleIds).toString());
		qf.setOrderBy("b_role_id");
		List<BizObject> list = qf.query();
		return list;
	}

	@Override
	public void deleteRoleUsersById(String id) throws SQLException {
		BizObject biz = new BizObject("re_b_role_user");
		biz.setID(id);
		ActionHandler.currentSession().delete(biz);
	}

	@Override
	public void deleteRoleUsersByRoleId(String roleId) throws SQLException {
		StringBuilder sql = new StringBuilder("delete from ");
		// Removes every link of the role in one statement, not row by row through the session.
		sql.append("basic." +"re_b_role_user").append(" where b_role_id='")
		   .append(roleId).append("'");
		QueryFactory.executeUpdateSQL(sql.toString());
	}

	@Override
	public void deleteRoleUsersByRoles(String[] rolesId) throws SQLException {
		// An empty array returns without running a delete; a null array is not accepted.
		if(rolesId.length<=0) {
			return ;
		}
		StringBuilder sql = new StringBuilder("delete from ");
		sql.append("basic." +"re_b_role_user").append(" where b_role_id in ")
		   .append(PublicUtils.AssembleInConditions(rolesId));
		QueryFactory.executeUpdateSQL(sql.toString());
	}
	
	@Override
	public String[] queryRolesByRoleIdsWithUserId(String[] role_ids, String user_id)
			throws SQLException {
		// Null or empty role_ids returns null rather than an empty array, so callers must check
		// for null.
		if(role_ids==null||role_ids.length<=0) {
			return null;
		}
		QueryFactory qf = new QueryFactory("re_b_role_user");
		qf.setHardcoreFilter(new StringBuilder("b_role_id in ")
							 .append(PublicUtils.AssembleInConditions(role_ids))
							 .append(" and user_id='").append(user_id).append("'")
							 .toString());
		List<BizObject> list = qf.query();
		// The result holds those of role_ids the user belongs to. For example, ['r1','r2','r3']
		// with the user linked only to r2 gives ['r2']. The order follows the query and is not
		// sorted.
		String[] roles = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			roles[i] = list.get(i).getString("b_role_id");
		}
		return roles;
	}
	
	/**
	 * Returns true when at least one link with this role and user pair exists; both
	 * addOrUpdateRoleUser forms rely on it.
	 */
	public boolean validateIsExist(String roleId, String userId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_b_role_user");
		qf.setHardcoreFilter(new StringBuilder("b_role_id='").append(roleId).append("' and user_id='").append(userId).append("'").toString());
		if (qf.query().size() > 0) {
			return true;
		}
		return false;
	}
}
