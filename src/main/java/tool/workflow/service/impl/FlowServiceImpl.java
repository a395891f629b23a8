/*
 * Stores approval flow definitions in flow_fl and checks a flow before use. A flow's enable column
 * drives its life cycle: blank while drafted, 1 after enableFlow, and 0 after a logical delete.
 * FlowLinkServiceImpl reads the same flag to decide whether link edits are staged. validateFlow
 * gathers the checks of pointService and flowLinkService into a list of messages.
 */
package tool.workflow.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import sand.actionhandler.system.ActionHandler;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.FlowCaseService;
import tool.workflow.service.FlowLinkService;
import tool.workflow.service.FlowService;
import tool.workflow.service.PointService;

/**
 * 工作流相关操作接口
 */
public class FlowServiceImpl implements FlowService{
	@Resource(name = "flowCaseService")
	private FlowCaseService flowCaseService;
	
	@Resource(name = "pointService")
	private PointService pointService;
	
	@Resource(name = "flowLinkService")
	private FlowLinkService flowLinkService;
	
	/**
	 * 根据主键查询流程的对象
	 * @param id 流程主键
	 * @return 流程对象
	 * @throws SQLException
	 */
	@Override
	public BizObject getById(String id)throws SQLException{
		// deleteFlow treats a null result from this lookup as an unknown flow and returns false.
		return QueryFactory.getInstance("flow_fl").getByID(id);
	}

	@Override
	public String addFlow(String name,String billType,String symbol) throws SQLException {
		BizObject biz = new BizObject("flow_fl");
		biz.set("name", name);
		biz.set("type", billType);
		biz.set("symbol", symbol);
		ActionHandler.currentSession().addOrUpdate(biz);
		return biz.getId();
	}

	/**
	 * 流程的添加/修改
	 * 
	 * @param flow
	 *            流程实例化
	 * @param symbol  临时符号
	 * @return 流程主键
	 *
	 * @throws SQLException
	 */

	@Override
	public <T extends Serializable> String addOrUpdate(T flow,String symbol)
			throws SQLException {
		BizObject ff = (BizObject)flow;
		// Only an object with a blank id, that is a new flow, receives the symbol.
		if (StringUtils.isBlank(ff.getId()))
		{
            ff.set("symbol",symbol);//新建时记录临时标记符号
		}
			
		ActionHandler.currentSession().addOrUpdate(ff);
		return ff.getId();
	}
	
	/**
	 * 启用流程
	 * @param flowId 流程id
	 * @throws SQLException
	 */
	@Override
	public void enableFlow(String flowId) throws SQLException {
		BizObject f = new BizObject("flow_fl");
		f.setID(flowId);
		f.set("enable", "1");
		ActionHandler.currentSession().update(f);
	}

	/**
	 * 删除审批流程
	 * @param id 流程id
	 * @return
	 * @throws SQLException
	 */
	@Override
	public boolean deleteFlow(String id)throws SQLException {
		BizObject biz = getById(id);
		if(biz == null) return false;
		// The flow is physically removed only when enable is empty and no case has ever used it;
		// otherwise it is kept with enable 0. Both paths return true.
		if(biz.getString("enable").equals("") && !flowCaseService.validateExsitFlowCaseByFlowId(id))
		  ActionHandler.currentSession().delete(biz);
		else{
			biz.set("enable", "0");
			ActionHandler.currentSession().update(biz);
		}
		return true;
	}

	/**
	 * 更新工作流
	 * @param id 主键
	 * @param name 工作流名字
	 * @param billType 单据类型
	 * @throws SQLException
	 */
	@Override
	public void updateFlow(String id,String name,String billType) throws SQLException {
		BizObject biz = new BizObject("flow_fl");
		biz.setID(id);
		biz.set("name",name);
		biz.set("type", billType);
		ActionHandler.currentSession().update(biz);
	}
	
	@Override
	public List<String> validateFlow(String flowId)throws SQLException{
		List<String> errors = new ArrayList<String>();
		// Loaded first because its id is the starting point for the link walk in validateLink.
		BizObject biz = (BizObject) pointService.getStartPointByFlowId(flowId);
		// All three checks run in turn, so the list can hold up to three messages; an empty list
		// means the flow passed.
		if(!pointService.validatePoint(flowId)){
			errors.add("流程的开始结束节点设置错误,流程有且只有一个开始和一个结束节点");
		}
		if(!flowLinkService.validateLink(biz.getId(), flowId)){
			errors.add("链路设置错误,请检查所有的节点是否都出现在链路中，同时父节点不会出现在子节点当中");
		}
		if(!pointService.validatePointUsersOrRoles(flowId)){
			errors.add("节点下没有设置角色或者用户");
		}
		return errors;
	}

}
