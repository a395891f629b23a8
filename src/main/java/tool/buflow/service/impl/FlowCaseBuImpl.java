/*
 * Writes and reads flow_case_bu rows, one per flow instance, through the current ActionHandler
 * session. Creation records the starting user, department, date and initial status. Updates and
 * the end call build an object holding only the id and the new values, with the status column
 * carrying a point id.
 */
package tool.buflow.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.lang.Validate;

import sand.actionhandler.system.ActionHandler;

import tool.buflow.service.FlowCaseBuService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class FlowCaseBuImpl implements FlowCaseBuService{

	/**
	 * The fifth argument, named point_id in the interface, is stored as the status.
	 */
	@Override
	public String addFlowCase(String name,String flowId,String userId,String deptId,String status) throws SQLException {
		BizObject flowCase = new BizObject(FlowCaseBuService.TABLE_NAME);
		flowCase.set("name", name);
		flowCase.set("flow_bu_id", flowId);
		flowCase.set("start_user_id", userId);
		flowCase.set("start_dept_id", deptId);
		//流程开始日期
		flowCase.set("start_date", new Date());
		flowCase.set("status", status);
		ActionHandler.currentSession().addOrUpdate(flowCase);
		// Returns the id read back from the object after addOrUpdate has run.
		return flowCase.getId();
	}

	@Override
	public void endFlowCase(String id,String point_id) throws SQLException {
		BizObject flowCase = new BizObject(FlowCaseBuService.TABLE_NAME);
		flowCase.setID(id);
		flowCase.set("status", point_id);
		flowCase.set("end_date", new Date());
		ActionHandler.currentSession().addOrUpdate(flowCase);
	}

    @Override
    public void updateFlowCase(String id, String point_id) throws SQLException {
        BizObject flowCase = new BizObject(FlowCaseBuService.TABLE_NAME);
        flowCase.setID(id);
        flowCase.set("status", point_id);
        ActionHandler.currentSession().addOrUpdate(flowCase);
    }
	
    @Override
    public <T extends Serializable> void updateFlowCase(T flowCase) throws SQLException {
        Validate.notNull( flowCase,"流程实例为空，不能update");
        // A null argument makes Validate.notNull throw IllegalArgumentException, and any argument
        // that is not a BizObject fails this cast with ClassCastException.
        BizObject biz = (BizObject)flowCase;
        ActionHandler.currentSession().update(biz);
        
    }

	@Override
	public BizObject getById(String id) throws SQLException {
	    //直接调用dao层的相关方法
        QueryFactory qf = QueryFactory.getInstance(FlowCaseBuService.TABLE_NAME);
        return qf.getByID(id);
	}
}
