/*
 * Manages flow_bu rows: reads go through a QueryFactory for the table, and writes go through the
 * current ActionHandler session. A flow's enable code starts as draft on creation and becomes the
 * no code on deletion. canDoFlow throws unless the flow is still in draft.
 */
package tool.buflow.service.impl;

import java.sql.SQLException;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.buflow.FlowBuContext;
import tool.buflow.service.FlowBuService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class FlowBuImpl implements FlowBuService{
	
	@Override
	public BizObject getById(String id) throws SQLException {
	    //直接调用dao层的相关方法
		QueryFactory qf = QueryFactory.getInstance(FlowBuService.TABLE_NAME);
		return qf.getByID(id);
	}
	
	@Override
	public BizObject addFlow(String name) throws SQLException{
		BizObject biz = new BizObject(FlowBuService.TABLE_NAME);
		biz.set("name", name);
		biz.set("enable",FlowBuContext.ENABLE_DRAFT);
		ActionHandler.currentSession().addOrUpdate(biz);
		return biz;
	}
	
	@Override
	public void deleteFlow(String id) throws SQLException{
		// Deletion is an update that sets enable to the no code, so the flow drops out of queries
		// that require enable '0'.
		BizObject biz = new BizObject(FlowBuService.TABLE_NAME);
	    biz.setID(id);
	    biz.set("enable",FlowBuContext.ENABLE_NO);
        ActionHandler.currentSession().update(biz);
	}

	@Override
	public BizObject updateFlow(String id, String name) throws SQLException {
	    BizObject biz = new BizObject(FlowBuService.TABLE_NAME);
	    biz.setID(id);
	    biz.set("name",name);
        ActionHandler.currentSession().update(biz);
	    return biz;
	}

    @Override
    public void canDoFlow(String flowId) throws SQLException {
        //只有草稿状态的流程可以更改
        BizObject flow = this.getById(flowId);
        String enable = flow.getString("enable");
        if(!enable.equals(FlowBuContext.ENABLE_DRAFT)){
            throw new ControllableException("生效的流程不可更改");
        }
    }
	
	
}
