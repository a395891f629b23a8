/*
 * Declares lookup, creation, soft deletion, renaming and the draft-only edit guard for flow_bu
 * records; FlowBuImpl uses TABLE_NAME as the table for all of them.
 */
package tool.buflow.service;

import java.sql.SQLException;

import tool.dao.BizObject;

public interface FlowBuService {
    public static final String TABLE_NAME = "flow_bu";
    
	public BizObject getById(String id) throws SQLException;
    
	public BizObject addFlow(String name) throws SQLException;

	/**
	 * 业务流程被删除之后 表示这个流程已经没用了
	 * 
	 * @param id
	 * @throws SQLException
	 */
    public void deleteFlow(String id) throws SQLException;
    
    public BizObject updateFlow(String id, String name) throws SQLException;
    
    public void canDoFlow(String flowId) throws SQLException;
}
