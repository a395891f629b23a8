/*
 * Manages link rows between business roles and functions, each holding a b_role_id and a
 * function_id. Links are added one row per function, from either an array of ids or a list of
 * function objects. They are removed per role or for a set of roles, and queried per role or per
 * set, including an existence check for a single function. copyBRoleFun duplicates one role's
 * links under another role. Methods that take several roles build an IN clause with
 * PublicUtils.AssembleInConditions and skip the database when the array is null or empty.
 */
package tool.basic.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import sand.actionhandler.system.ActionHandler;

import tool.basic.PublicUtils;
import tool.basic.service.BRoleFunService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 角色与功能关系表
 * 
 *
 */
public class BRoleFunServiceImpl implements BRoleFunService {

	/**
	 * 删除角色与所有功能关系表中的数据
	 * 
	 * @param b_role_id
	 * @throws SQLException
	 */
	public void deleteBRoleFunByBRole(String b_role_id) throws SQLException {
		// The session is switched to the link table before the field-based delete, which removes
		// every link row of that role.
		ActionHandler.currentSession().resetObjType(BRoleFunService.TABLE_NAME);
		ActionHandler.currentSession().delete("b_role_id", b_role_id);
	}

	/**
	 * 删除多个角色与功能关系表中的数据
	 * 
	 * @param b_role_ids
	 * @throws SQLException
	 */
	public void deleteBRoleFunByBRoles(String[] b_role_ids) throws SQLException {
		// A null or empty array returns without running SQL, so no IN clause is ever built from
		// zero ids.
		if (b_role_ids != null && b_role_ids.length > 0) {
			StringBuilder sql = new StringBuilder("delete from ");
			sql.append(BRoleFunService.TABLE_FULL_NAME).append(" where ").append("b_role_id")
					.append(" in ").append(PublicUtils.AssembleInConditions(b_role_ids));
			// Runs as a static QueryFactory statement rather than through currentSession().
			QueryFactory.executeUpdateSQL(sql.toString());
		} else {
			return;
		}
	}

	/**
	 * Creates one new row per id without checking for an existing pair, so repeating a call stores
	 * duplicate links. The loop requires a non-null array.
	 */
	public <T extends Serializable> void addBRoleFun(String b_role_id, String[] funIds) throws SQLException {
		for (String fun : funIds) {
			BizObject reRoleFunction = new BizObject(BRoleFunService.TABLE_NAME);
			reRoleFunction.set("b_role_id", b_role_id);
			reRoleFunction.set("function_id", fun);
			// The current user's employee is passed along with each saved row.
			ActionHandler.currentSession().addOrUpdate(reRoleFunction,
					ActionHandler.currentUser().getEmployee());
		}
	}

	/**
	 * 增加功能
	 * 
	 * @param b_role_id
	 * @param funs
	 * @throws SQLException
	 */
	public <T extends Serializable> void addBRoleFun(String b_role_id, List<T> funs) throws SQLException {
		// The unchecked cast requires every element to be a BizObject; its id becomes the
		// function_id.
		for (BizObject fun : (List<BizObject>) funs) {
			BizObject reRoleFunction = new BizObject(BRoleFunService.TABLE_NAME);
			reRoleFunction.set("b_role_id", b_role_id);
			reRoleFunction.set("function_id", fun.getID());
			ActionHandler.currentSession().addOrUpdate(reRoleFunction,
					ActionHandler.currentUser().getEmployee());
		}
	}

	@Override
	public List<BizObject> queryBRoleFunsByRoles(String[] b_roles) throws SQLException {
		if (b_roles != null && b_roles.length > 0) {
			QueryFactory qf = new QueryFactory(BRoleFunService.TABLE_NAME);
			qf.setHardcoreFilter(new StringBuilder("b_role_id").append(" in ")
					.append(PublicUtils.AssembleInConditions(b_roles)).toString());
			return qf.query();
		} else {
			// Null or empty input yields null rather than an empty list, so callers must check for
			// null.
			return null;
		}
	}

	@Override
	public List<BizObject> queryBRolefunsByRole(String b_role) throws SQLException {
		QueryFactory qf = new QueryFactory(BRoleFunService.TABLE_NAME);
		// Single-role filter; unlike the multi-role query, it has no guard for blank input.
		qf.setHardcoreFilter(
				new StringBuilder("b_role_id").append("='").append(b_role).append("'")
						.toString());
		return qf.query();
	}

	/**
	 * 指定权限是否存在
	 * 
	 * @param fun_id
	 * @param b_roles
	 * @return
	 * @throws SQLException
	 */
	public boolean validateExsitBRoleFun(String fun_id, String[] b_roles) throws SQLException {
		if (b_roles != null && b_roles.length > 0) {
			QueryFactory qf = new QueryFactory(BRoleFunService.TABLE_NAME);
			qf.setHardcoreFilter(new StringBuilder("b_role_id").append(" in ")
					.append(PublicUtils.AssembleInConditions(b_roles)).append(" and ")
					.append("function_id").append("='").append(fun_id).append("'").toString());
			List<BizObject> list = qf.query();
			// True as soon as any of the given roles has a link to fun_id.
			if (list.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 复制新添加岗位的功能点，给没有权限维护人员用
	 */
	public void copyBRoleFun(String old_b_role_id,String new_b_role_id)
			throws SQLException {
		// Each loaded row has its id cleared and its role replaced, so add stores it as a new row
		// for new_b_role_id while the old role's rows stay.
		List<BizObject> bRoleFunList = queryBRolefunsByRole(old_b_role_id);
		for (BizObject biz : bRoleFunList) {
			biz.setID("");
			biz.set("b_role_id", new_b_role_id);
			ActionHandler.currentSession().add(biz);
		}
	}
}
