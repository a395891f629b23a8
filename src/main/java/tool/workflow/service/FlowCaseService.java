/*
 * Declares the operations on the flow case table named by TABLE_NAME. A case is created for a bill
 * under a flow, returning its id as a String, and is then ended or updated by a status value.
 * Lookups by bill id return a flag, a count, an id or a whole record, and every operation may
 * throw SQLException.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;

public interface FlowCaseService {
	
	static final String TABLE_NAME = "flow_case_fl";
	
	String addFlowCase(String flowId, String billId, String billType, 
			String pointCaseId, String userId, String pointId, String remark ,String status) throws SQLException;	
	
	void endFlowCase(String flowCaseId, String status) throws SQLException;
	
	void updateFlowCase(String flowCaseId, String status) throws SQLException;
	
	<T extends Serializable> void updateFlowCase(T flowCase) throws SQLException;
	
	boolean isAllAuditedByBillId(String billId) throws SQLException;
	
	int getFlowCaseCntByBillId(String billId) throws SQLException;
	
	String queryFlowCaseIdByBillIdForNew(String billId) throws SQLException;
	
	<T extends Serializable> T queryFlowCaseByBillIdForNew(String billId) throws SQLException;

	/**
	 * 是否存在流程实例
	 * @param flowId flow_fl.flow_id
	 * @return 是否存在流程实例
	 * @throws SQLException 
	 */
	boolean validateExsitFlowCaseByFlowId(String flowId) throws SQLException;
}
