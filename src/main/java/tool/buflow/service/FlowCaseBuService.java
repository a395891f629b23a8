/*
 * Declares writes and lookups for flow_case_bu records, the instances of a flow. FlowCaseBuImpl
 * stores the given point id in the instance's status column when adding, updating or ending.
 */
package tool.buflow.service;

import java.io.Serializable;
import java.sql.SQLException;

import tool.dao.BizObject;

public interface FlowCaseBuService {
    public static final String TABLE_NAME = "flow_case_bu";
    
	public String addFlowCase(String name,String flowId,String user_id,String dept_id,String point_id) throws SQLException;

	public void endFlowCase(String id,String point_id) throws SQLException;
	
	//当流程转运到某节点时，流程实例的状态就需要变化成某节点（生命周期就是节点如：处理中）
	public void updateFlowCase(String id,String point_id) throws SQLException;
	
	public <T extends Serializable> void updateFlowCase(T flowCase) throws SQLException;
	
	public BizObject getById(String id) throws SQLException;
}
