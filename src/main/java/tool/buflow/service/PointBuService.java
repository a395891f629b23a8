/*
 * Declares lookups and deletion for point_bu records, the points of a flow, including start and
 * end point queries per flow and per bill type.
 */
package tool.buflow.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface PointBuService {
    public static final String TABLE_NAME = "point_bu";
    
	public BizObject getById(String id) throws SQLException;

	public List<BizObject> getStartPointByFlowId(String flowId) throws SQLException;
	public List<BizObject> getEndPointByFlowId(String flowId) throws SQLException;
	
	//单纯判断当前节点是不是起始节点
	public boolean isStartPoint(String pointId) throws SQLException;
	
	//单纯判断当前节点是不是终结节点
	public boolean isEndPoint(String pointId) throws SQLException;
	
	public boolean isAutoPoint(String pointId) throws SQLException;

	public List<BizObject> getAllFlowPoint(String flowId) throws SQLException;

	public void deletePoint(String id) throws SQLException;

	public boolean isHaveAttribute(String billtype, String flowId, String type)
			throws SQLException;

	public List<String> getAllBilltypeByflowId(String flowId)
			throws SQLException;
	
	/**
	 * Returns one start point for the given flow and bill type; CheckImpl.checkBillStart calls it
	 * for every bill type of a flow and discards the result.
	 */
	public BizObject getBillStartPoints(String flowId,String billtype) throws SQLException;


}
