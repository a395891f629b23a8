package tool.workflow.service.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import sand.actionhandler.system.ActionHandler;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.FlowNotifyService;

/**
 * 流程提醒人接口实现
 */
public class FlowNotifyServiceImpl implements FlowNotifyService{

	/**
	 * 根据流程id和提醒类型，获取所有的提醒人信息
	 * @param flowId 流程id
	 * @param notifyType 提醒类型
	 * @return 提醒人列表
	 */
	@Override
	public List<BizObject> getNotifyUsersListByFlowId(String flowId, String notifyType)
		throws SQLException {
		
		StringBuilder sql = new StringBuilder("flow_id='");
		sql.append(StringEscapeUtils.escapeSql(flowId)).append("' and notify_type='")
		.append(StringEscapeUtils.escapeSql(notifyType)).append("'");
		QueryFactory qf = new QueryFactory("flow_notify_fl");
		qf.setHardcoreFilter(sql.toString());
		List<BizObject> notifys = qf.query();
		List<BizObject> users = new ArrayList<BizObject>();
		for(BizObject biz :notifys){
			users.add(biz.getBizObj("notify_user_id"));
		}
		return users;
	}
	
	/**
	 * 根据流程id查询提醒人列表
	 * @param flowId 流程id
	 * @return 提醒人实体组成的列表
	 * @throws SQLException
	 */
	@Override
	public List<BizObject> queryNotifysByFlowId(String flowId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("flow_notify_fl");
		qf.setHardcoreFilter(new StringBuilder().append("flow_id='")
				.append(StringEscapeUtils.escapeSql(flowId)).append("'").toString());
		return qf.query();
	}

	/**
	 * 保存流程的提醒人列表
	 * @param flowId 流程ID
	 * @param usersList 人员列表
	 * @param notify_type 提醒类型
	 * @throws SQLException 数据访问异常
	 */
	@Override
	public void addOrUpdateNotifys(String flowId,List usersList,String notify_type) throws SQLException {
		List<BizObject> notifys = usersList;
		for(BizObject biz :notifys){
			biz.set("flow_id", flowId);
			biz.set("notify_type", notify_type);
			ActionHandler.currentSession().addOrUpdate(biz);
		}
	}
	
	/**
	 * 添加提醒人
	 * @param notify 提醒人员的参数传递的实体
	 * @param notify_type 提醒类型
	 * @throws SQLException 数据访问的异常
	 */
	@Override
	public <T extends Serializable> void addOrUpdateNotify(T notify,String notify_type)throws SQLException{
		BizObject biz = (BizObject) notify;
		biz.set("notify_type", notify_type);
		ActionHandler.currentSession().addOrUpdate(biz);
	}
	

	/**
	 * 提醒人的删除
	 * @param id 提醒人id
	 * @throws SQLException 数据访问异常
	 */
	@Override
	public void delete(String id)throws SQLException{
		BizObject biz = new BizObject("flow_notify_fl");
		biz.setID(id);
		ActionHandler.currentSession().delete(biz);
	}
	/**
	 * 删除提醒人多个
	 * @param notifys
	 * @throws SQLException
	 */
	@Override
	public <T extends Serializable> void deletes(List<T> notifys)throws SQLException{
		List<BizObject> list = (List<BizObject>) notifys;
		for(BizObject biz:list){
			ActionHandler.currentSession().delete(biz);
		}
	}

	/**
	 * 跟据流程ID，删除提醒人
	 * @param flowId 流程ID
	 * @throws SQLException 数据访问异常。
	 */
    @Override
	public void deletes(String flowId) throws SQLException {
    	BizObject biz = new BizObject("flow_notify_fl");
		biz.set("flow_id", flowId);
		ActionHandler.currentSession().delete(biz);
	}
}
