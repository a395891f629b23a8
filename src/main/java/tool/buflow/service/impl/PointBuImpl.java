/*
 * Queries and deletes the points of a business flow, stored as point_bu rows tied to a flow by
 * flow_bu_id. The symbol column decides a point's role: "0" marks a start, "1" an end, and "2" a
 * point that counts as both, so the start and end queries each include "2". Other checks read
 * autoflag, innerpoint, billtype and attributeid from the same rows. Every value placed into SQL
 * passes through escape first.
 */
package tool.buflow.service.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.buflow.service.PointBuService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class PointBuImpl implements PointBuService {
	
	@Override
	public BizObject getById(String id) throws SQLException {
		return QueryFactory.getInstance("point_bu").getByID(id);
	}

	@Override
	public List<BizObject> getStartPointByFlowId(String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("point_bu");
		qf.setHardcoreFilter(new StringBuilder("flow_bu_id='").append(escape(flowId)).append("' and symbol in ('").append("0").append("','").append("2").append("') ").toString());
		List<BizObject> list = qf.query();

		return list;

	}

	@Override
	public List<BizObject> getEndPointByFlowId(String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("point_bu");
		qf.setHardcoreFilter(new StringBuilder("flow_bu_id='").append(escape(flowId)).append("' and symbol in ('").append("1").append("','").append("2").append("') ").toString());
		List<BizObject> list = qf.query();

		return list;

	}

	@Override
	public boolean isStartPoint(String pointId) throws SQLException {
		BizObject point = getById(pointId);
		// This uses the same symbol set as getStartPointByFlowId, so the two agree on which points
		// are starts.
		if (point.getString("symbol").equals("0") || point.getString("symbol").equals("2")) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isEndPoint(String pointId) throws SQLException {
		BizObject point = getById(pointId);
		if (point.getString("symbol").equals("1") || point.getString("symbol").equals("2")) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAutoPoint(String pointId) throws SQLException {
		BizObject point = getById(pointId);
		// An autoflag of "0" is read as automatic; any other value returns false.
		if (point.getString("autoflag").equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<BizObject> getAllFlowPoint(String flowId) throws SQLException {
		// Points modified most recently come first.
		String sql = new StringBuilder(" select * from business.point_bu where  flow_bu_id='").append(escape(flowId)).append("'").append("  order  by  modifydate  desc ").toString();
		QueryFactory.getInstance("point_bu");
		List list = QueryFactory.executeQuerySQL(sql);
		return list;

	}

	@Override
	public void deletePoint(String id) throws SQLException {
		BizObject biz = getById(id);
		String ingpoint = biz.getString("ingpoint");
		String completepoint = biz.getString("completepoint");
		// A point with a non-blank ingpoint or completepoint is refused with a
		// ControllableException and left in place; only a point with both blank is deleted.
		if (StringUtils.isNotBlank(ingpoint) || StringUtils.isNotBlank(completepoint)) {
			throw new ControllableException("日志扭转节点关联该节点,请取消关联，再删除");
		} else {
			ActionHandler.currentSession().delete(biz);
		}
	}

	/**
	 * 查找指定流程的所有内部节点
	 */
	public List<BizObject> getFlowInnerPoint(String flowId) throws SQLException {
		StringBuffer sf = new StringBuffer(new StringBuilder("  select * from business.point_bu where  innerpoint='0' and flow_bu_id='").append(escape(flowId)).append("'").toString());
		QueryFactory.getInstance("point_bu");
		List list = QueryFactory.executeQuerySQL(sf.toString());
		return list;
	}

	@Override
	public boolean isHaveAttribute(String billtype, String flowId, String type) throws SQLException {
		// The subquery matches attributeid against every attribute_bu id of the given type, so a
		// single matching point for this bill type and flow makes the result true.
		StringBuffer sf = new StringBuffer(new StringBuilder("  select * from business.point_bu where  billtype='").append(escape(billtype)).append("'").append(" and flow_bu_id='").append(escape(flowId)).append("'  and  attributeid  in ( select id from  business.attribute_bu where  type='").append(escape(type)).append("')").toString());
		QueryFactory.getInstance("point_bu");
		List list = QueryFactory.executeQuerySQL(sf.toString());
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public List<String> getAllBilltypeByflowId(String flowId) throws SQLException {
		// Grouping by billtype yields each bill type once, and the loop copies just that column
		// into a list of strings.
		String sql = new StringBuilder("select billtype from business.point_bu where flow_bu_id='").append(escape(flowId)).append("' group by billtype ").toString() ;
		QueryFactory.getInstance("point_bu");
		List<BizObject> list = QueryFactory.executeQuerySQL(sql);
		List rList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			rList.add(list.get(i).getString("billtype"));
		}
		return rList;
	}

	@Override
	public BizObject getBillStartPoints(String flowId, String billtype) throws SQLException {
		String sql = new StringBuilder(" select * from  business.point_bu where billtype='").append(escape(billtype)).append("'").append(" and symbol in ('").append("0").append("','").append("2").append("') ").append("  and  flow_bu_id='").append(escape(flowId)).append("'").toString();
		QueryFactory.getInstance("point_bu");
		List<BizObject> list = QueryFactory.executeQuerySQL(sql);
		if (list != null) {
			// The two bounds together require exactly one row: a single start point is returned,
			// while zero or, say, two rows throw.
			if (list.size() <= 1 && list.size() >= 1) {
				return list.get(0);
			} else {
				throw new ControllableException("单据类型  " + billtype + " 必须有且只能有一个开始位置节点");
			}
		}
		// A null result is handled the same way as a wrong count.
		throw new ControllableException("单据类型  " + billtype + " 必须有且只能有一个开始位置节点");
	}

	/**
	 * Quotes values the same way as LinkBuImpl: backslashes and single quotes are doubled before
	 * the value goes between quotes.
	 */
	private static String escape(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
