/*
 * Creates, advances, closes and looks up workflow case records in flow_case_fl, one case per
 * submission of a business bill. addFlowCase starts a case whose status holds the current point
 * id, updateFlowCase(id, pointId) moves that status on, and endFlowCase replaces it with a final
 * result and stamps end_date. The query methods filter by bill or flow id, escaping each value
 * with escapeSql before splicing it into the filter text. Every write goes through the session
 * returned by ActionHandler.currentSession().
 */
package tool.workflow.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.FlowCaseService;

/**
 * 单据流程发起接口
 */
public class FlowCaseServiceImpl implements FlowCaseService {
	
	Logger logger = Logger.getLogger(FlowCaseServiceImpl.class);

	/**
	 * 创建流程案例-单据提交（初始化）
	 * @param name 流程案例名称
	 * @param billId 单据id
	 * @param billType 单据类型
	 * @param flowId 流程
	 * @param userId 流程发起人
	 * @param deptId 流程发起部门
	 * @param pointId 开始的节点
	 * @param importance 重要程度
	 * @return 返回流程案例的id
	 */
	@Override
	public String addFlowCase(String name, String billId, String billType,
			String flowId, String userId, String deptId, String pointId,String importance)throws SQLException{
		// No id is set before addOrUpdate, and the id read back afterwards is what callers receive
		// as the new case id.
		BizObject flowCase = new BizObject("flow_case_fl");
		flowCase.set("name", name);
		flowCase.set("flow_id", flowId);
		flowCase.set("bill_id", billId);
		flowCase.set("bill_type", billType);
		flowCase.set("start_user_id", userId);
		flowCase.set("start_dept_id", deptId);
		flowCase.set("start_date", new Date());
		flowCase.set("important", importance);
		// While the case is running, status carries a point id; endFlowCase later overwrites it
		// with 0 or 1, which are the values isAllAuditedByBillId treats as finished.
		flowCase.set("status",pointId);
		ActionHandler.currentSession().addOrUpdate(flowCase);
		return flowCase.getId();
	}
	
	/**
	 * 流程案例结束
	 * @param id 流程案例id
	 * @param status 流程案例结束状态（0：不同意；1：同意）
	 */
	@Override
	public void endFlowCase(String id,String status)throws SQLException{
		// Built from the id alone rather than loaded, carrying only status and end_date.
		BizObject flowCase = new BizObject("flow_case_fl");
		flowCase.setID(id);
		flowCase.set("status", status);
		flowCase.set("end_date", new Date());
		ActionHandler.currentSession().addOrUpdate(flowCase);
	}

	/**
	 * 更新流程案例，单据进入的下一个流程节点
	 * @param id 流程案例
	 * @param pointId 节点id
	 */
	@Override
	public void updateFlowCase(String id,String pointId) throws SQLException {
		BizObject flowCase = new BizObject("flow_case_fl");
		flowCase.setID(id);
		flowCase.set("status", pointId);
		ActionHandler.currentSession().addOrUpdate(flowCase);
	}

	/**
	 * 更新流程案例
	 * @param flowCase 流程案例
	 */
	@Override
	public <T extends Serializable> void updateFlowCase(T flowCase)throws SQLException{
		// A null argument fails here with IllegalArgumentException; anything that is not a
		// BizObject then fails at the cast.
		Validate.notNull(flowCase, "流程实例为空，不能update");
		BizObject biz = (BizObject) flowCase;
		ActionHandler.currentSession().update(biz);
	}

	/**
	 * 是否已办完
	 * @param billId 单据id
	 * @return
	 */
	@Override
	public boolean isAllAuditedByBillId(String billId) throws SQLException{
		QueryFactory qf = new QueryFactory("flow_case_fl");
		// Matches cases of this bill whose status is neither 0 nor 1, meaning they still sit at a
		// point. Example: statuses 1 and a point id give one row and false; only 0 and 1, or no
		// case at all, give true.
		qf.setHardcoreFilter(new StringBuilder().append("bill_id='").append(StringEscapeUtils.escapeSql(billId)).append("' and status not in ('").append("0").append("','")
				.append("1").append("')").toString());
		List<BizObject> list = qf.query();
		if(list != null && list.size()>0){
           return false;
		}
		return true;
	}
	
	/**
	 * 根据流程案例的列表数量，判断是否是首次提交流程
	 * @param billId 业务单据id
	 * @return 流程案例条数
	 */
	@Override
	public int getFlowCaseCntByBillId(String billId)throws SQLException{
		QueryFactory qf = new QueryFactory("flow_case_fl");
		qf.setHardcoreFilter(new StringBuilder().append("bill_id='").append(StringEscapeUtils.escapeSql(billId)).append("'").toString());
		// Counts every case for the bill whatever its status, so 0 means the bill has never been
		// submitted.
		return qf.query().size();
	}
	
	/**
	 * 根据业务单据编号查询最新的流程实例，主要是用于判断提交是否是重新提交的单据，如果存在则返回流程实例编号，否则返回空串
	 * @param billId 业务单据编号
	 * @return
	 */
	@Override
	public String queryFlowCaseIdByBillIdForNew(String billId) throws SQLException{
		QueryFactory qf = new QueryFactory("flow_case_fl");
		qf.setHardcoreFilter(new StringBuilder().append("bill_id='").append(StringEscapeUtils.escapeSql(billId)).append("'").toString());
		// Newest start_date first, so element 0 is the latest case; an empty string rather than
		// null signals that none exists.
		qf.setOrderBy("start_date desc");
		List<BizObject> list = qf.query();
		if(list != null && list.size()>0){
			return list.get(0).getId();
		}
		return "";
	}

	/**
	 * 根据业务单据编号查询最新的流程实例，如果存在则返回流程实例，否则返回null
	 * @param billId 业务单据编号
	 * @return
	 */
	@Override
	public BizObject queryFlowCaseByBillIdForNew(String billId) throws SQLException{
		QueryFactory qf = new QueryFactory("flow_case_fl");
		qf.setHardcoreFilter(new StringBuilder().append("bill_id='").append(StringEscapeUtils.escapeSql(billId)).append("'").toString());
		// Same ordering as the id lookup, but the whole record is returned and null signals no
		// case.
		qf.setOrderBy("start_date desc");
		List<BizObject> list = qf.query();
		if(list != null && list.size()>0){
			return list.get(0);
		}
		return null;
	}

	/**
	 * 验证是否存在流程案例
	 * @param flowId  流程id
	 * @return
	 */
	@Override
	public boolean validateExsitFlowCaseByFlowId(String flowId)throws SQLException{
		QueryFactory qf = new QueryFactory("flow_case_fl");
		qf.setHardcoreFilter(new StringBuilder().append("flow_id='").append(StringEscapeUtils.escapeSql(flowId)).append("'").toString());
		// Any case referencing the flow, finished or not, counts; FlowServiceImpl.deleteFlow uses
		// this to choose between removing and disabling a flow.
		List list = qf.query();
		if(list.size()>0){
			return true;
		}
		return false;
	}
	
}
