/*
 * Declares the operations on the link table named by TABLE_NAME, where each link joins a previous
 * point to a next point within a flow. The interface covers traversal queries in both directions,
 * add-or-update that returns the link id, deletion by points, handling of prepared changes per
 * flow, and a check on a from/to pair.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface FlowLinkService {

	static final String TABLE_NAME = "flow_link_fl";

	<T extends Serializable> List<T> getUseNextPoint(String flowId, String pointId) throws SQLException;

	<T extends Serializable> List<String> getNextAllPointsWithPrepare(
			String pointCaseId, List<T> noRealPointCase) throws SQLException;

	<T extends Serializable> List<T> getCurFlowLinkByPrePointId(String prePointId) throws SQLException;

	<T extends Serializable> List<T> getPrePoints(String pointId) throws SQLException;
	
	List<BizObject> getUsePrePoints(String flowId, String pointId) throws SQLException;

	<T extends Serializable> List<T> getPrePointsByNextPointId(String pointId) throws SQLException;

	<T extends Serializable> List<T> getAllFlowLinksByFlowId(String flowId) throws SQLException;

	/**
	 * Takes the link id, both endpoint ids, a condition string and the flow id. The overload below
	 * takes a whole link record instead, and both forms return a String id.
	 */
	String addOrUpdate(String flowLinkId, String prePointId, String nextPointId,
			String condition, String flowId) throws SQLException;

	<T extends Serializable> String addOrUpdate(T flowLink) throws SQLException;

	void delete(String flowId, String pointId) throws SQLException;
	
	void deleteByPointId(String flowId, String prePointId, String nextPointId) throws SQLException;
	
	void disposePrepare(String flowId) throws SQLException;

	boolean validateLink(String fremPointId, String toPointId) throws SQLException;
}
