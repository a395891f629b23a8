/*
 * Declares the operations on the point case table named by TABLE_NAME. Each point case is created
 * from a flow case id, a flow id and a point id, then updated with an audit level and status or
 * ended with a validity flag. Checks take one point case or several and report agreement or
 * disposal as booleans.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;

public interface PointCaseService {

	static final String TABLE_NAME = "point_case_fl";
	
	<T extends Serializable> T getById(String pointCaseId) throws SQLException;
	
	<T extends Serializable> T addPointCase(String flowCaseId, String flowId, String pointId) throws SQLException;
	
	<T extends Serializable> T updatePointCase(String pointCaseId, String auditLevel, String status) throws SQLException;

	<T extends Serializable> T endPointCase(String prePointCaseId, String isValid) throws SQLException;
	
	boolean isAllAgreeByPointCaseId(String pointCaseId) throws SQLException;
	
	/**
	 * Takes an array of point case ids despite the singular parameter name. isAllDisposeByPointIds
	 * below instead takes point ids scoped to one flow case id.
	 */
	boolean isAllDisposeByPointCaseIds(String[] pointCaseId) throws SQLException;
	
	boolean isDisposeByPointCaseId(String pointCaseId) throws SQLException;
	
	boolean isAllDisposeByPointIds(String[] pointIds, String flowCaseId) throws SQLException;
	
	String[] queryNoProcessPointCaseIdByBillId(String billId) throws SQLException;
	
	public String[] queryPointCaseIdByFlowCaseId(String flowCaseId) throws SQLException;
	
	<T extends Serializable> T getPointCaseByFlowCaseIdWithPointIdForOpen(
			String flowCaseId, String nextPointId, String planPointId) throws SQLException;
	
	boolean isOpenByPointId(String pointId) throws SQLException;
}
