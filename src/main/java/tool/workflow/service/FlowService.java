/*
 * Declares the lifecycle of a flow definition in the table named by TABLE_NAME. A flow is created
 * from a name, remark and bill type with its new id returned, and can then be updated, enabled or
 * deleted; deletion reports a boolean and validation returns a list of strings.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface FlowService {

	static final String TABLE_NAME = "flow_fl";
	
	BizObject getById(String flowId) throws SQLException;
	
	String addFlow(String flowName, String remark, String billType) throws SQLException;
	
	<T extends Serializable> String addOrUpdate(T flow, String remark) throws SQLException;
	
	void enableFlow(String flowId) throws SQLException;

	boolean deleteFlow(String flowId) throws SQLException;
	
	void updateFlow(String flowId, String flowName, String remark) throws SQLException;
	
	List<String> validateFlow(String flowId) throws SQLException;
}
