/*
 * Stores and reads delegations in impower_fl, where user_id is the delegating user and
 * authorized_user_id the user acting for them. Revoking sets status to 0 instead of deleting the
 * row. Lookups by authorized user can be narrowed by bill type, and input errors surface as
 * ControllableException.
 */
package tool.workflow.service.impl;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.ImpowerService;

/**
 * 授权操作实现
 */

public class ImpowerServiceImpl implements ImpowerService{

	/**
	 * 授权的添加
	 * @param impower 授权内容
	 * @throws SQLException 数据访问异常
	 */
	@Override
	public void addImpower(BizObject impower) throws SQLException {
		// Both user columns must be non-blank before anything is written.
		if(StringUtils.isBlank(impower.getString("user_id")))
			throw new ControllableException("授权人不能为空！");
		if(StringUtils.isBlank(impower.getString("authorized_user_id")))
			throw new ControllableException("被授权人不能为空！");
		ActionHandler.currentSession().addOrUpdate(impower);
	}

	/**
	 * 授权内容的注销 失效
	 * @param impowerId 主键
	 * @throws SQLException 数据访问异常
	 */
	@Override
	public void revokeImpower(String impowerId) throws SQLException {
		BizObject impower = new BizObject("impower_fl");
		// Only status is set, so the row remains and getById can still read it.
		impower.setID(impowerId);
		impower.set("status", "0");
		ActionHandler.currentSession().update(impower);
	}

	/**
	 * 根据主键查询对象
	 * @param id 主键
	 * @return 审批授权对象
	 * @throws SQLException
	 */
	@Override
	public BizObject getById(String id)throws SQLException {
		// A blank id is rejected before any query runs.
		if(StringUtils.isBlank(id))
			throw new ControllableException("查询的id为空！");
		QueryFactory qf = new QueryFactory("impower_fl");
		return qf.getByID(id);
	}

	/**
	 * 根据被授权人查询授权信息实体，bill_type有值则查询指定类型的授权信息，否则查所有授权信息
	 * @param authorizedUserId 被授权人
	 * @param bill_type 单据类型
	 * @return 授权列表
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> queryImpowerUsersByAuthorizedUserId(String authorizedUserId, String bill_type)
		throws SQLException {
		QueryFactory qf = new QueryFactory("impower_fl");
		// With a bill type, both rows of that type and rows with a null bill_type match, so an
		// untyped delegation covers every type. Example: rows typed A, typed B and untyped, asked
		// for A, return the A row and the untyped row.
		if(StringUtils.isBlank(bill_type))
			qf.setHardcoreFilter(new StringBuilder().append("authorized_user_id='")
					.append(StringEscapeUtils.escapeSql(authorizedUserId))
					.append("'").toString());
		else
			qf.setHardcoreFilter(new StringBuilder().append("authorized_user_id='")
					.append(StringEscapeUtils.escapeSql(authorizedUserId)).append("' and (bill_type='")
					.append(StringEscapeUtils.escapeSql(bill_type))
					.append("' or bill_type is null)").toString());
		return qf.query();
	}

	/**
	 * 根据被授权用户id查询授权人id
	 * @param authorizedUserId 被授权用户id
	 * @param bill_type 单据类型
	 * @return 授权人id的数组
	 * @throws SQLException
	 */
	@Override
	public String[] queryImpowerUseridsByAuthorizedUserId(String authorizedUserId, String bill_type)
		throws SQLException {
		List<BizObject> list = queryImpowerUsersByAuthorizedUserId(authorizedUserId,bill_type);
		// One entry per matching delegation row, in query order; an empty result gives an empty
		// array, and a delegating user with two matching rows appears twice.
		String[] userIds = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			userIds[i] = list.get(i).getString("user_id");
		}
		return userIds;
	}

}
