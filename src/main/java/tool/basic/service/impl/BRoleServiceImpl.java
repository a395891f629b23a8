/*
 * Manages rows that tie business roles to bills, each holding bill_id, bill_type, b_role_id and
 * duty. Rows come in two kinds: bill-specific rows with a bill_id, and "general handler" rows that
 * have only a bill_type and a null bill_id. addOrUpdateBillRole keeps both kinds free of duplicate
 * role entries by looking them up first through the two queryReRolesByBRoleId... lookups. Some
 * queries return the link rows themselves. queryRolesByBillId and queryGeneralRolesByBillType
 * instead resolve each row's b_role_id into the referenced role object with getBizObj. Deletion
 * works either on one row by id or on all rows of a bill.
 */
package tool.basic.service.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;

import tool.basic.service.BRoleService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 角色表
 * 
 *
 */
public class BRoleServiceImpl implements BRoleService {

	/**
	 * 获取单据与角色表数据
	 * 
	 * @param id
	 * @return
	 * @throws SQLException
	 */
	public BizObject getById(final String id) throws SQLException {
		// Returns the bill-role link row itself, not the role it refers to.
		QueryFactory qf = new QueryFactory(BRoleService.TABLE_NAME);
		return qf.getByID(id);
	}

	/**
	 * 新增或者更新单据与角色表数据
	 * 
	 * @param id
	 * @param bill_id
	 * @param b_role_id
	 * @param duty
	 * @throws SQLException
	 */
	public void addOrUpdateBillRole(final String id, final String bill_id, final String bill_type,
			final String b_role_id, final String duty) throws SQLException {
		//如果单据id为空，则相当于添加一般处理人，那么通过单据类型＋角色id确定该角色是否已经添加过
		if (StringUtils.isBlank(bill_id)) {
			// For a general handler, an existing row with the same bill type and role ends the
			// call without changes, so duty is not updated in this branch.
			List<BizObject> list = queryReRolesByBRoleIdAndBillType(bill_type, b_role_id);
			if (list.size() > 0) {
				return;
			}
		} else {
			//通过单据id＋角色id确定该角色已经存在了
			List<BizObject> list = queryReRolesByBRoleIdAndBillId(bill_id, b_role_id);
			// For a bill-specific pair, only duty is rewritten, on the first match; the passed id
			// and bill_type are ignored in that case.
			if (list.size() > 0) {
				BizObject biz = list.get(0);
				biz.set("duty", duty);
				ActionHandler.currentSession().addOrUpdate(biz);
				return;
			}
		}
		// Reached only when no matching row exists; the caller's id is applied as given.
		BizObject biz = new BizObject(BRoleService.TABLE_NAME);
		biz.setID(id);

		// bill_id stays unset when blank, so the row is stored as a general handler and matches
		// the "bill_id is null" filters used elsewhere.
		if (StringUtils.isNotBlank(bill_id)) {
			biz.set("bill_id", bill_id);
		}

		biz.set("bill_type", bill_type);
		biz.set("b_role_id", b_role_id);

		biz.set("duty", duty);
		ActionHandler.currentSession().addOrUpdate(biz);
	}

	/**
	 * 新增或者更新单据与角色表数据
	 * 
	 * @param id
	 * @param bill_id
	 * @param b_role_id
	 * @throws SQLException
	 */
	public void addOrUpdateBillRole(final String id, final String bill_id, final String bill_type,
			final String b_role_id) throws SQLException {
		// Passes an empty duty, so calling this for an existing bill-specific pair clears its duty
		// to "".
		addOrUpdateBillRole(id, bill_id, bill_type, b_role_id, "");
	}

	/**
	 * 根据单据角色表ID删除单据角色数据
	 * 
	 * @param id
	 * @throws SQLException
	 */
	public void deleteBillRoleById(String id) throws SQLException {
		// Deletes by id without loading the row or checking that it exists.
		BizObject biz = new BizObject(BRoleService.TABLE_NAME);
		biz.setID(id);

		ActionHandler.currentSession().delete(biz);
	}

	/**
	 * 根据单据Id删除单据与角色表数据
	 * 
	 * @param bill_id
	 * @throws SQLException
	 */
	public void deleteBillRolsByBillId(String bill_id) throws SQLException {
		// Removes every role row of the bill. General handler rows are untouched because an
		// equality test never matches a null bill_id.
		StringBuilder sql = new StringBuilder("delete from ");
		sql.append(BRoleService.TABLE_FULL_NAME).append(" where ").append("bill_id")
				.append("='").append(bill_id).append("'");

		QueryFactory.executeUpdateSQL(sql.toString());
	}

	/**
	 * 根据单据ID查询出所有角色ID
	 * 
	 * @param bill_id
	 * @return
	 * @throws SQLException
	 */
	public String[] queryRoleIdsByBillId(String bill_id) throws SQLException {
		StringBuilder sql = new StringBuilder("select ").append("b_role_id").append(" from ")
				.append(BRoleService.TABLE_FULL_NAME).append(" where ").append("bill_id")
				.append("='").append(bill_id).append("'");
		// Returns rows holding only b_role_id. The array keeps query order and has length zero
		// when the bill has no roles.
		List<BizObject> list = QueryFactory.rawExecuteQuerySQL(sql.toString(), null);
		String[] strs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strs[i] = list.get(i).getString("b_role_id");
		}
		return strs;
	}

	/**
	 * 根据单据Id,查询该单据相关的角色
	 * 
	 * @param bill_id
	 * @return
	 * @throws SQLException
	 */
	public List<BizObject> queryRolesByBillId(String bill_id) throws SQLException {
		List<BizObject> list = queryReRolesByBillId(bill_id);
		List<BizObject> objList = new ArrayList<BizObject>();
		for (BizObject biz : list) {
			// Resolves each link's b_role_id into the referenced role object, so the result has
			// one entry per link row.
			objList.add(biz.getBizObj("b_role_id"));
		}
		return objList;
	}

	/**
	 * 查询出所有的一般处理人角色数据
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<BizObject> queryAllGeneralReRoles() throws SQLException {
		QueryFactory qf = new QueryFactory(BRoleService.TABLE_NAME);
		// Matches general handler rows of every bill type.
		qf.setHardcoreFilter(
				new StringBuilder("bill_id").append(" is null").toString());
		return qf.query();
	}

	/**
	 * 查询根据单据ID查询出所有的处理人角色数据
	 * 
	 * @param bill_id
	 * @return 返回BizObject
	 * @throws SQLException
	 */
	public List<BizObject> queryReRolesByBillId(String bill_id) throws SQLException {
		QueryFactory qf = new QueryFactory(BRoleService.TABLE_NAME);
		qf.setHardcoreFilter(
				new StringBuilder("bill_id").append("='").append(bill_id).append("'").toString());
		List<BizObject> list = qf.query();
		return list;
	}

	/**
	 * 根据单据ID与角色名查询业务角色表
	 * 
	 * @param bill_id
	 * @param b_role_name
	 * @return
	 * @throws SQLException
	 */
	public String queryRoleByBillTypeAndRoleName(String bill_id, final String bill_type, final String b_role_name)
			throws SQLException {
		// Joins the role table (r) to the link table (reb) on the role id and filters by role
		// name, bill type and bill_id. Ordering by role createdate makes the oldest matching role
		// win, and "" is returned when nothing matches. A blank bill_id never finds general
		// handler rows, since '' does not equal NULL.
		StringBuilder sql = new StringBuilder("select reb.").append("b_role_id").append(" from ");
		sql.append("basic.b_role").append(" r,").append(BRoleService.TABLE_FULL_NAME).append(" reb");
		sql.append(" where r.id=reb.").append("b_role_id").append(" and r.name='")
				.append(b_role_name).append("' and reb.").append("bill_type").append("='")
				.append(bill_type).append("' and reb.").append("bill_id").append("='")
				.append(bill_id).append("' order by r.createdate");
		List<BizObject> objList = QueryFactory.rawExecuteQuerySQL(sql.toString(), null);

		if (objList.size() <= 0) {
			return "";
		}
		return objList.get(0).getString("b_role_id");
	}

	/**
	 * 根据单据类型查询该单据类型的所有一般处理人的角色ID
	 * 
	 * @param bill_type
	 * @return
	 * @throws SQLException
	 */
	public List<BizObject> queryGeneralRolesByBillType(String bill_type) throws SQLException {
		StringBuilder sql = new StringBuilder("select ").append("b_role_id").append(" from ")
				.append(BRoleService.TABLE_FULL_NAME).append(" where ").append("bill_type")
				.append("='").append(bill_type).append("' and ").append("bill_id")
				.append(" is null");
		// Each b_role_id is resolved into its role object, so the list holds roles rather than
		// link rows.
		List<BizObject> list = QueryFactory.rawExecuteQuerySQL(sql.toString(), null);

		List<BizObject> objList = new ArrayList<BizObject>();
		for (int i = 0; i < list.size(); i++) {
			objList.add(list.get(i).getBizObj("b_role_id"));
		}

		return objList;
	}

	/**
	 * 根据角色ID和单据ID查询出所有的处理人角色数据
	 * 
	 * @param bill_id
	 * @param b_role_id
	 * @return 返回BizObject集合
	 * @throws SQLException
	 */
	public List<BizObject> queryReRolesByBRoleIdAndBillId(String bill_id, final String b_role_id)
			throws SQLException {
		QueryFactory qf = new QueryFactory(BRoleService.TABLE_NAME);
		// Exact match on both fields; addOrUpdateBillRole uses this to find an existing
		// bill-specific row.
		qf.setHardcoreFilter(
				new StringBuilder("bill_id").append("='").append(bill_id)
						.append("' and ")
						.append("b_role_id").append("='").append(b_role_id)
						.append("'").toString());
		List<BizObject> list = qf.query();
		return list;
		
	}

	/**
	 * 根据角色ID和单据类型查询一般处理人是否已经添加
	 * 
	 * @param bill_type
	 * @param b_role_id
	 * @return 返回BizObject集合
	 * @throws SQLException
	 */
	private List<BizObject> queryReRolesByBRoleIdAndBillType(String bill_type, String b_role_id) throws SQLException {
		QueryFactory qf = new QueryFactory(BRoleService.TABLE_NAME);
		// The "bill_id is null" term limits the check to general handler rows, so a bill-specific
		// row with the same type and role does not block adding a general one.
		qf.setHardcoreFilter(
				new StringBuilder("bill_type").append("='").append(bill_type)
						.append("' and ").append("b_role_id").append("='")
						.append(b_role_id).append("' and ").append("bill_id")
						.append(" is null").toString());
		List<BizObject> list = qf.query();
		return list;
	}

}
