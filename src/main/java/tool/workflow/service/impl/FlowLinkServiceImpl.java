/*
 * Manages the links between points of an approval flow in flow_link_fl and answers graph questions
 * over them. A link is live when enable is 1 and prepare is null or empty. While the owning flow
 * is enabled, edits are staged instead: new or changed links get prepare 1, deletions get prepare
 * 2, and disposePrepare later commits both. Navigation queries see only live links and filter them
 * through conditionService for a bill, while the validation walk uses live plus prepare-1 links,
 * so it checks the graph as it will be once staged edits are committed.
 */
package tool.workflow.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ErrorException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.ConditionService;
import tool.workflow.service.FlowLinkService;
import tool.workflow.service.FlowService;

/**
 * 流程连接的实现接口
 */

public class FlowLinkServiceImpl implements FlowLinkService {

	/**
	 * Looked up by bean name; supplies the flow's enable flag, which decides whether link edits
	 * are staged or applied directly.
	 */
	@Resource(name = "flowService")
	private FlowService flowService;
	
	/**
	 * Evaluates a link's conditions against a bill, and commits staged condition data when a
	 * flow's staged edits are committed.
	 */
	@Resource(name = "conditionService")
	private ConditionService conditionService;
	
	/**
	 * 获取给定节点ID对应的下一步可用节点列表
	 * 规则：
	 * 1、审批流程可能由多个节点组成，节点要想转向下一个节点必须通过相对应的链路。
	 * 2、@prePointId在链路的pre_point_id中，则该链路是可用链路。作为可选项
	 * 3、链路对应的条件中存在并且符合条件，则该点为可用下一步。将该节点添加到结果集中返回
	 * 
	 * @param prePointId
	 *            给定节点ID
	 * @param billId
	 *            对应的单据id
	 * @return 下一节点所组成的列表
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> getUseNextPoint(String prePointId, String billId)
		throws SQLException {
		// The lookup returns null rather than an empty list when the point has no live outgoing
		// links; the check below turns that into an empty result.
		List<BizObject> curFlowLinkList = getCurFlowLinkByPrePointId(prePointId);
		List<BizObject> list = new ArrayList<BizObject>();
		if (curFlowLinkList == null)
			return list;
		for (BizObject biz : curFlowLinkList) {
			// A link contributes its next point only if its conditions hold for this bill; with
			// two outgoing links where only one passes, one point is returned.
			if (conditionService.validateConditionsByFlowLinkId(biz.getId(),
					billId))
				list.add(biz.getBizObj("next_point_id"));
		}

		return list;
	}

	/**
	 * 获取给定节点的上一步
	 * 
	 * @param pointId
	 *            给定节点ID
	 * @return 上一节点组成列表
	 * @throws SQLException
	 *             数据访问异常
	 */
	@Override
	public List<BizObject> getPrePoints(String pointId) throws SQLException {
		List<BizObject> curFlowLinkList = getFlowLinksByNextPointId(pointId);
		List<BizObject> list = new ArrayList<BizObject>();
		if (curFlowLinkList == null)
			return list;
		for (BizObject biz : curFlowLinkList) {
			// No condition check here, unlike getUsePrePoints: every live incoming link yields its
			// pre point.
			list.add(biz.getBizObj("pre_point_id"));
		}
		return list;
	}
	
	/**
	 * 获取给定节点的上一步点，只保留满足链路条件的节点
	 * 
	 * @param pointId
	 *            给定节点ID
	 * @param billId
	 *            对应的单据id
	 * @return 上一节点组成列表
	 * @throws SQLException
	 *             数据访问异常
	 */
	@Override
	public List<BizObject> getUsePrePoints(String pointId,String billId) throws SQLException {
		List<BizObject> curFlowLinkList = getFlowLinksByNextPointId(pointId);
		List<BizObject> list = new ArrayList<BizObject>();
		if (curFlowLinkList == null)
			return list;
		for (BizObject biz : curFlowLinkList) {
			if (conditionService.validateConditionsByFlowLinkId(biz.getId(), billId))
				list.add(biz.getBizObj("pre_point_id"));
		}
		return list;
	}

	/**
	 * 获取给定节点之后的所有节点（包括准备中的链路），已访问的链路在linksList中以record标记
	 * 
	 * @param prePointId
	 *            给定节点ID
	 * @param linksList
	 *            流程的所有链路
	 * @return 下一节点ID组成列表
	 * @throws SQLException
	 *             数据访问异常
	 */
	@Override
	public <T extends Serializable> List<String> getNextAllPointsWithPrepare(String prePointId,List<T> linksList) throws SQLException {
		QueryFactory qf = new QueryFactory("flow_link_fl");
		// Includes prepare 1 (staged additions) but not prepare 2 (staged deletions), and filters
		// by pre point only, not by flow.
		qf.setHardcoreFilter(new StringBuilder().append("pre_point_id='")
				.append(StringEscapeUtils.escapeSql(prePointId))
				.append("' and enable='")
				.append("1")
				.append("' and (prepare is null or prepare='' or prepare='")
				.append("1").append("')").toString());
		List<BizObject> curFlowLinkList = qf.query();
		List<String> list = new ArrayList<String>();
		for (BizObject curFlowLink : curFlowLinkList) {
			// linksList serves as the visited set. The first time a link is reached, its entry in
			// linksList gets record 1; on a later arrival, that mark is copied onto curFlowLink so
			// the link is skipped, which is what ends the recursion on cycles. The cast expects
			// BizObject elements.
			for (BizObject biz : (List<BizObject>) linksList) {
				if (biz.getId().equals(curFlowLink.getId())) {
					if (biz.getString("record").equals("1"))
						curFlowLink.set("record", 1);
					else
						biz.set("record", 1);
				}
			}
			// For an unvisited link, add its target once, then recurse from the target and merge
			// the results without duplicates. Example: links A→B, B→C, C→A walked from A give [B,
			// C, A]; the second arrival at A→B is cut off by its record mark.
			if (!curFlowLink.getString("record").equals("1")) {
				if (!list.contains(curFlowLink.getString("next_point_id")))
					list.add(curFlowLink.getString("next_point_id"));
				if (curFlowLink != null) {
					List<String> strs = getNextAllPointsWithPrepare(curFlowLink.getString("next_point_id"), linksList);
					for (String s : strs) {
						if (!list.contains(s))
							list.add(s);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 根据给定节点ID查询作为基点的流程链路
	 * 
	 * @param pointId
	 *            给定节点ID
	 * @return 流程链路对象业务组成的列表，没有时返回null
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> getCurFlowLinkByPrePointId(String pointId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("flow_link_fl");
		// Live links only: prepare 1 and 2 are both excluded, so staged edits do not change
		// navigation until disposePrepare runs.
		qf.setHardcoreFilter(new StringBuilder().append("pre_point_id='")
				.append(StringEscapeUtils.escapeSql(pointId)).append("' and enable='")
				.append("1")
				.append("' and (prepare is null or prepare='')").toString());
		List<BizObject> list = qf.query();

		// Null stands for no rows, and callers in this class test for it.
		if (list == null || list.size() == 0)
			return null;
		return list;
	}

	/**
	 * 根据节点ID查询作为对端节点的所有流程链路
	 * 
	 * @param pointId
	 *            给定节点ID
	 * @return 流程链路组成的列表，没有时返回null
	 * @throws SQLException
	 */
	private List<BizObject> getFlowLinksByNextPointId(String pointId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("flow_link_fl");
		// Same live-only rule as the outgoing lookup, applied to incoming links; it also returns
		// null when nothing matches.
		qf.setHardcoreFilter(new StringBuilder().append("next_point_id='")
				.append(StringEscapeUtils.escapeSql(pointId)).append("' and enable='")
				.append("1")
				.append("' and (prepare is null or prepare='')").toString());
		List<BizObject> list = qf.query();
		if (list == null || list.size() == 0)
			return null;
		return list;
	}
	
	/**
	 * 根据节点ID查询作为对端节点的所有流程链路的上一节点
	 * 
	 * @param pointId
	 *            给定节点ID
	 * @return 上一节点组成的列表
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> getPrePointsByNextPointId(String pointId)
			throws SQLException {
		List<BizObject> prePointsList = new ArrayList<BizObject>();
		QueryFactory qf = new QueryFactory("flow_link_fl");
		qf.setHardcoreFilter(new StringBuilder().append("next_point_id='")
				.append(StringEscapeUtils.escapeSql(pointId)).append("' and enable='")
				.append("1")
				.append("'  and (prepare is null or prepare='')").toString());
		// Iterates the query result directly and returns an empty list rather than null when no
		// link matches.
		List<BizObject> list = qf.query();
		for (BizObject biz : list) {
			prePointsList.add(biz.getBizObj("pre_point_id"));
		}
		return prePointsList;
	}
	
	/**
	 * 根据给定流程ID查询所有流程链路：包括有效的和准备的未生效的。
	 * 
	 * @param flowId
	 * @return 流程链路列表
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> getAllFlowLinksByFlowId(String flowId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("flow_link_fl");
		// Returns all links of the flow that will exist after the staged edits: live links plus
		// prepare 1, excluding prepare 2 and disabled links. validateLink passes this list to
		// getNextAllPointsWithPrepare, which writes its record marks onto these objects.
		qf.setHardcoreFilter(new StringBuilder().append("flow_id='")
				.append(StringEscapeUtils.escapeSql(flowId)).append("' and enable='")
				.append("1")
				.append("' and (prepare is null or prepare='' or prepare='")
				.append("1").append("')").toString());
		return qf.query();
	}

	/**
	 * 流程链路的添加/修改
	 * 
	 * @param id
	 *            连接id，空表示新建，非空表示修改
	 * @param link_name
	 *            链路名字
	 * @param flow_Id
	 *            流程id
	 * @param pre_point_id
	 *            前置流程节点id
	 * @param next_point_id
	 *            后续流程节点id
	 * @throws SQLException
	 * @return 链路主键
	 */
	@Override
	public String addOrUpdate(String id, String link_name, String flow_Id,
			String pre_point_id, String next_point_id) throws SQLException {
		BizObject link = new BizObject("flow_link_fl");
		link.setID(id);

		// A blank id means a new link. A pre/next pair that already exists among live or
		// staged-added links raises ErrorException, and otherwise the link is marked enabled.
		// Updates do not set enable here.
		if (StringUtils.isBlank(id)) {
			if (validateExist(pre_point_id, next_point_id))
				throw new ErrorException("当前链路已存在,不能重复添加!");
			link.set("enable", "1");
		}

		BizObject flow = flowService.getById(flow_Id);
		// If the owning flow is enabled, the link is written as staged (prepare 1), so navigation
		// ignores it until disposePrepare; on a flow that has never been enabled it is live at
		// once.
		if (flow.getString("enable").equals("1")) {
			link.set("prepare", "1");
		}
		link.set("name", link_name);
		link.set("flow_id", flow_Id);
		link.set("pre_point_id", pre_point_id);
		link.set("next_point_id", next_point_id);

		ActionHandler.currentSession().addOrUpdate(link);
		return link.getId();
	}

	/**
	 * 流程链路的添加/修改
	 * 
	 * @param links
	 *            流程链路的实例化
	 * @return 链路主键
	 *
	 * @throws SQLException
	 */
	@Override
	public <T extends Serializable> String addOrUpdate(T links)
			throws SQLException {
		// Same enable and staging rules as the field-wise overload, but without the duplicate-pair
		// check, and the flow id is read from the object itself.
		BizObject link = (BizObject) links;
		if (StringUtils.isBlank(link.getId()))
			link.set("enable", "1");
		BizObject flow = flowService.getById(link.getString("flow_id"));
		if (flow.getString("enable").equals("1")) {
			link.set("prepare", "1");
		}
		ActionHandler.currentSession().addOrUpdate(link);
		return link.getId();
	}

	/**
	 * 流程链路的删除
	 * 
	 * @param id
	 *            链路ID
	 * @throws SQLException
	 * @param flowId
	 *            流程ID，如果已经流程启用，则不能执行物理删除
	 */
	@Override
	public void delete(String id, String flowId) throws SQLException {
		BizObject flow = flowService.getById(flowId);
		BizObject link = new BizObject("flow_link_fl");
		link.setID(id);
		// A blank enable means the flow has never been enabled, so the row is removed. Otherwise
		// the link is staged for deletion with prepare 2 and stays live until disposePrepare
		// disables it.
		if (StringUtils.isBlank(flow.getString("enable"))) {
			// 物理删除
			ActionHandler.currentSession().delete(link);
		} else {// 逻辑删除
			link.set("prepare", "2");
			ActionHandler.currentSession().update(link);
		}
	}

	/**
	 * 根据给定节点ID删除删除链路
	 * 
	 * @param pointId
	 *            给定节点ID
	 * @param enable
	 *            链路启用标记
	 * @param prepare
	 *            链路准备标记
	 * @throws SQLException
	 */
	@Override
	public void deleteByPointId(String pointId, String enable, String prepare)
			throws SQLException {
		// Applies the given flags to every enabled link touching the point in either direction;
		// for example, enable 1 with prepare 2 stages them all for deletion.
		List<BizObject> list = getAllFlowLinksByPointId(pointId);
		for (BizObject biz : list) {
			biz.set("enable", enable);
			biz.set("prepare", prepare);
			ActionHandler.currentSession().update(biz);
		}
	}

	/**
	 * 清除准备信息
	 * 
	 * @param flowId
	 *            流程ID
	 * @throws SQLException
	 */
	@Override
	public void disposePrepare(String flowId) throws SQLException {
		// Commits staged edits. Links marked prepare 2 become disabled (enable 0), and the flag is
		// cleared on both prepare 1 and prepare 2 links, so prepare 1 links turn live.
		List<BizObject> list = getPrepareFlowLinksByFlowId(flowId);
		for (BizObject biz : list) {
			if (biz.getString("prepare").equals("2"))
				biz.set("enable", "0");
			biz.set("prepare", "");
			ActionHandler.currentSession().update(biz);
		}
		// Afterwards every link of the flow, whatever its state, has its conditions' staged data
		// committed by conditionService.
		QueryFactory qf = new QueryFactory("flow_link_fl");
		qf.setHardcoreFilter(new StringBuilder().append("flow_id='")
				.append(StringEscapeUtils.escapeSql(flowId)).append("'").toString());
		list = qf.query();
		for (BizObject biz : list) {
			conditionService.disposePrepare(biz.getId());
		}

	}

	/**
	 * 查询该流程下所有准备信息的数据
	 * 
	 * @param flowId
	 *            流程ID
	 * @return
	 * @throws SQLException
	 */
	public List<BizObject> getPrepareFlowLinksByFlowId(String flowId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("flow_link_fl");
		// Enabled links carrying any non-empty prepare value, that is, staged additions and staged
		// deletions.
		qf.setHardcoreFilter(new StringBuilder().append("flow_id='")
				.append(StringEscapeUtils.escapeSql(flowId)).append("' and enable='")
				.append("1")
				.append("' and prepare is not null and prepare!=''").toString());
		return qf.query();
	}

	/**
	 * 查询与给定节点相关的所有链路
	 * 
	 * @param pointId
	 *            给定节点ID
	 * @return 流程链路组成的列表
	 * @throws SQLException
	 */
	public List<BizObject> getAllFlowLinksByPointId(String pointId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("flow_link_fl");
		// Enabled links that enter or leave the point, regardless of their prepare state.
		qf.setHardcoreFilter(new StringBuilder().append("(pre_point_id='")
				.append(StringEscapeUtils.escapeSql(pointId)).append("' or next_point_id='")
				.append(StringEscapeUtils.escapeSql(pointId)).append("') and enable='")
				.append("1").append("' ").toString());
		return qf.query();
	}

	/**
	 * 验证当前所填的链路是否已在库中存在
	 * 
	 * @param pre_point_id
	 *            上一节点id
	 * @param next_point_id
	 *            下一节点id
	 * @return 是否存在
	 * @throws SQLException
	 */
	public boolean validateExist(String pre_point_id, String next_point_id)
			throws SQLException {
		QueryFactory qf = new QueryFactory("flow_link_fl");
		qf.setHardcoreFilter(new StringBuilder().append("pre_point_id='")
				.append(StringEscapeUtils.escapeSql(pre_point_id)).append("' and next_point_id='")
				.append(StringEscapeUtils.escapeSql(next_point_id)).append("' ")
				.append(" and enable='").append("1")
				.append("' and (prepare is null or prepare='' or prepare='")
				.append("1").append("')").toString());
		// Looks for the same ordered pair across all flows among live and staged-added links, so a
		// staged deletion does not block adding that pair again.
		if (qf.query().size() >= 1) {
			return true;
		}
		return false;
	}

	
	/**
	 * 验证流程链路有效性（覆盖范围、节点出现顺序）
	 * 
	 * @param pointId
	 *            起始节点ID
	 * @param flowId
	 *            流程ID
	 * @return
	 * @throws SQLException
	 */
	@Override
	public boolean validateLink(String pointId, String flowId)
			throws SQLException {
		boolean b = true;
		// Points reachable from pointId through the flow's live and staged-added links. If pointId
		// can reach itself there is a cycle, and the flow is rejected.
		List<String> list = getNextAllPointsWithPrepare(pointId, getAllFlowLinksByFlowId(flowId));
		if (list.contains(pointId)) {
			return false;
		} else {
			// Repeats the check from each reachable point, each time with a freshly loaded link
			// list so the record marks start clear, and stops at the first failure. Example: A→B
			// and B→C with no way back return true after checking A, B and C.
			for (String s : list) {
				b = validateLink(s, flowId);
				if (!b)
					break;
			}
		}
		return b;
	}
}
