/*
 * Manages workflow nodes stored in point_fl: lookups, start and end checks, structural validation
 * of a flow, and edits that are staged while the owning flow is enabled. Every filter is built as
 * SQL text, with ids passed through escapeLiteral. A node counts as current when prepare is null,
 * empty or '1'. On an enabled flow, delete only marks a node with prepare '2', and disposePrepare
 * later disables those nodes and clears prepare on every staged node. Validation combines this
 * service's queries with FlowLinkService reachability and with the user and role assignments from
 * PointUserService and PointRoleService.
 */
package tool.workflow.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.FlowLinkService;
import tool.workflow.service.FlowService;
import tool.workflow.service.PointRoleService;
import tool.workflow.service.PointService;
import tool.workflow.service.PointUserService;

public class PointServiceImpl implements PointService{
	

	/**
	 * Injected by name and used for predecessor lookups, reachability in validatePointCnt and link
	 * cleanup in delete.
	 */
	@Resource(name = "flowLinkService")
	private FlowLinkService flowLinkService;
	
	@Resource(name = "flowService")
	private FlowService flowService;
	
	@Resource(name = "pointUserService")
	private PointUserService pointUserService;
	
	@Resource(name = "pointRoleService")
	private PointRoleService pointRoleService;

	@Override
	public BizObject getById(String id) throws SQLException {
		return QueryFactory.getInstance("point_fl").getByID(id);
	}
	
	@Override
	public BizObject getStartPointByFlowId(String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("point_fl");
		// Start nodes have symbol '0' or '2'; '2' also counts as an end in isEndPoint. Only
		// enabled, current nodes are matched.
		qf.setHardcoreFilter(
				new StringBuilder("flow_id='").append(escapeLiteral(flowId)).append("' and symbol in ('").append("0").
				append("','").append("2").append("') ").
				append(" and enable='1' and (prepare is null or prepare='' or prepare='1')").toString()
				);
		List<BizObject> list = qf.query();
		// The two size checks together require exactly one row, so zero rows, several rows or a
		// null result throw ControllableException instead of returning null.
		if (list != null && list.size() <= 1 && list.size() >= 1) {
			return list.get(0);
		}
		throw new ControllableException("流程节点设置不正确，流程节点必须要有且只能有一个开始节点");
	}
	
	/**
	 * Uses the same filter and the same single-row rule as getStartPointByFlowId, so both methods
	 * return the same node.
	 */
	@Override
	public BizObject getStartPointWithPrepareByFlowId(String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("point_fl");
		qf.setHardcoreFilter(
				new StringBuilder("flow_id='").append(escapeLiteral(flowId)).append("' and symbol in ('").append("0").
				append("','").append("2").append("') ").
				append(" and enable='1' and (prepare is null or prepare='' or prepare='1')").toString()
				);
		List<BizObject> list = qf.query();
		if (list != null && list.size() <= 1 && list.size() >= 1) {
			return list.get(0);
		}
		throw new ControllableException("流程节点设置不正确，流程节点必须要有且只能有一个开始节点");
	}
	
	@Override
	public List<BizObject> queryPointsByFlowId(String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("point_fl");
		qf.setHardcoreFilter(
				new StringBuilder("flow_id='").append(escapeLiteral(flowId)).append("' and enable='1' ")
				.append("and (prepare is null or prepare='' or prepare='1')")
				.toString()
		);
		// Newest nodes come first.
		qf.setOrderBy("createdate desc");
		List<BizObject> list = qf.query();
		return list;
	}
	
	@Override
	public boolean isStartPoint(String pointId) throws SQLException {
		BizObject point = getById(pointId);
		// Symbol '0' or '2' counts as a start; a node with '1', for example, returns false.
		if (!point.getString("symbol").equals("0")
				&& !point.getString("symbol").equals("2")) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isEndPoint(String pointId) throws SQLException {
		BizObject point = getById(pointId);
		// Symbol '1' or '2' counts as an end, so a '2' node is both start and end.
		if (!point.getString("symbol").equals("1")
				&& !point.getString("symbol").equals("2")) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean validatePoint(String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("point_fl");
		
		// Unlike the start-node lookup, this filter has no enable='1' condition. The first check
		// requires exactly one current start node.
		qf.setHardcoreFilter(
				new StringBuilder("(symbol='").
				append("0").
				append("' or symbol='").
				append("2").
				append("') and flow_id='").
				append(escapeLiteral(flowId))
				.append("' and (prepare is null or prepare='' or prepare='")
				.append("1")
				.append("')")
				.toString()
		);
		List<BizObject> list = qf.query();
		if (list.size() != 1) {
			return false;
		}
		// Reuses the same QueryFactory with a new filter; the second check requires exactly one
		// current end node.
		qf.setHardcoreFilter(
				new StringBuilder("(symbol='").
				append("1").
				append("' or symbol='").
				append("2").
				append("') and flow_id='").
				append(escapeLiteral(flowId))
				.append("' and (prepare is null or prepare='' or prepare='")
				.append("1")
				.append("')")
				.toString()
		);
		list = qf.query();
		if (list.size() != 1) {
			return false;
		}
		// Finally, every current node must be reachable from the start node.
		if (!this.validatePointCnt(flowId)) {
			return false;
		}
		return true;
	}
	@Override
	public boolean validatePointUsersOrRoles(String flowId) throws SQLException {
		List<BizObject> list = queryPointsByFlowId(flowId);
		List<BizObject> users = new ArrayList<BizObject>();
		List<BizObject> roles = new ArrayList<BizObject>();
		for(BizObject biz : list) {
			//除手工任务节点       其他节点都必须要匹配用户
			if(!biz.getString("manger_status").equals("1")) {
				users = pointUserService.getAllPointUsersByPointId(biz.getId());
				roles = pointRoleService.getAllPointRolesByPointId(biz.getId());
				if (!(users != null && users.size() > 0) && !(roles != null && roles.size() > 0)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Walks predecessor links backwards, level by level, from pointId, collecting every node that
	 * flowLinkService.getUsePrePoints returns for this billId; flowId is not read.
	 */
	@Override
	public List<BizObject> getAllPrePointsListByNextPointId(String flowId, String pointId, String billId)
			throws SQLException {
		BizObject point = this.getById(pointId);
		List<BizObject>curPoints = new ArrayList<BizObject>();
		curPoints.add(point);
		List<BizObject> list = new ArrayList<BizObject>();
		List<BizObject> nextPoints = new ArrayList<BizObject>();
		do {
			for (BizObject biz : curPoints) {
				// Reaching a start node ends the scan of the current level, because nothing
				// precedes a start.
				if (biz.getString("symbol").equals("0")
						|| biz.getString("symbol").equals("2")) {
					break;
				}
				nextPoints = flowLinkService.getUsePrePoints(biz.getId(), billId);
				list.addAll(nextPoints);
			}
			// Clears the current level and replaces it with the last fetched predecessor list; the
			// loop ends once a level yields none. Clearing nextPoints afterwards does not touch
			// results, since list already copied them.
			curPoints.removeAll(curPoints);
			curPoints.addAll(nextPoints);
			nextPoints.removeAll(nextPoints);
			
		} while (curPoints.size() > 0);
		return list;
	}
	@Override
	public String[] getAllPrePointIdsByNextPointId(String flowId, String pointId, String billId) throws SQLException {
		// Ids keep the order of the walk; an empty walk gives a zero-length array.
		List<BizObject> list = this.getAllPrePointsListByNextPointId(flowId, pointId, billId);
		String[] ids = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ids[i] = list.get(i).getId();
		}
		return ids;
	}

	public <T extends Serializable> List<T> getPreparePointsByFlowId(String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("point_fl");
		// Selects staged nodes, meaning any with a non-empty prepare ('1' from addOrUpdate, '2'
		// from delete), whatever their enable value.
		qf.setHardcoreFilter(
				new StringBuilder("flow_id='").append(escapeLiteral(flowId)).append("' and prepare is not null and prepare!=''").toString()
		);
		return qf.query();
	}
	
	@Override
	public <T extends Serializable> String addOrUpdate(T entity) throws SQLException {
		BizObject point = (BizObject) entity;
		// A blank id means a new node, which starts enabled.
		if (StringUtils.isBlank(point.getId())) {
			point.set("enable", "1");
		}
		BizObject flow = this.flowService.getById(point.getString("flow_id"));
		// While the owning flow is enabled, the change is staged with prepare '1' so that
		// disposePrepare can finalize it later.
		if (flow.getString("enable").equals("1")) {
			point.set("prepare", "1");
		}
		ActionHandler.currentSession().addOrUpdate(point);
		return point.getId();
	}
	
	@Override
	public boolean delete(String id, String flowId) throws SQLException {
		BizObject flow = this.flowService.getById(flowId);
		BizObject point = new BizObject("point_fl");
		point.setID(id);
		// If the flow's enable is blank, the node row is deleted outright. Otherwise the node is
		// only marked with prepare '2' and reloaded so its enable and prepare are populated. Those
		// values are then passed with its id to flowLinkService for link cleanup.
		if (StringUtils.isBlank(flow.getString("enable"))) {

			ActionHandler.currentSession().delete(point);
		} else {
			point.set("prepare", "2");
			ActionHandler.currentSession().update(point);
			point.refresh();
			this.flowLinkService.deleteByPointId(point.getId(), point.getString("enable"), point.getString("prepare"));
		}
		return true;
	}
	
	@Override
	public void deleteByFlowId(String flowId) throws SQLException {
		BizObject biz = new BizObject("point_fl");
		biz.set("flow_id", flowId);
		
		// The point_fl object carries only flow_id and no id.
		ActionHandler.currentSession().delete(biz);
		
		
	}
	@Override
	public void disposePrepare(String flowId) throws SQLException {
		List<BizObject> list = this.getPreparePointsByFlowId(flowId);
		for (BizObject biz : list) {
			// Nodes marked '2' become disabled. Every staged node then has prepare cleared, so it
			// matches the current-node filters again.
			if (biz.getString("prepare").equals("2")) {
				biz.set("enable", "0");
			}
			biz.set("prepare", "");
			ActionHandler.currentSession().update(biz);
		}
	}
	
	@Override
	public boolean validateManagerPoint(String pointId) throws SQLException {
		BizObject point = this.getById(pointId);
		// Returns true only for manger_status '1', the nodes that validatePointUsersOrRoles
		// exempts.
		if(point.getString("manger_status").equals("1")) {
			return true;
		}
		return false;
	}
	
	
	private int getAllPointWithPrepareCntByFlowId(String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("point_fl");
		qf.setHardcoreFilter(
				new StringBuilder("flow_id='").
				append(escapeLiteral(flowId)).
				append("' and ").
				append("(prepare is null or prepare='' or prepare='")
				.append("1")
				.append("')")
				.toString()
		);
		// Counts the flow's current nodes, whatever their enable value.
		return qf.query().size();
	}
	
	
	/**
	 * 判断是否存在游离节点
	 */
	private boolean validatePointCnt(String flowId) throws SQLException {
		// getStartPointByFlowId throws if the flow lacks exactly one start node. The +1 below
		// accounts for the start node itself: with 5 current nodes, 4 reachable ids pass, while 3
		// means one node is detached.
		List<String> strs = this.flowLinkService.getNextAllPointsWithPrepare(this.getStartPointByFlowId(flowId).getId(), this.flowLinkService.getAllFlowLinksByFlowId(flowId));
		int cnt = this.getAllPointWithPrepareCntByFlowId(flowId);
		
		if (cnt != strs.size() + 1) {
			return false;
		}
		return true;
	}
	
	private static String escapeLiteral(String value) {
		// Doubles single quotes so that a'b becomes a''b and stays inside its quoted SQL literal.
		// Null is returned unchanged, and StringBuilder then appends the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	

}
