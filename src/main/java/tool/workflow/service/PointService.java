/*
 * Declares the operations on the point table named by TABLE_NAME. It covers fetching a point or a
 * flow's start point, with or without prepared changes, listing a flow's points, testing whether a
 * point is a start or an end, and walking a point's predecessors. It also covers add-or-update
 * returning the id, deletion, and boolean validations of a flow's points.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface PointService {

	static final String TABLE_NAME = "point_fl";
	
	BizObject getById(String pointId) throws SQLException;

	<T extends Serializable> T getStartPointByFlowId(String flowId) throws SQLException;

	<T extends Serializable> T getStartPointWithPrepareByFlowId(String flowId) throws SQLException;

	List<BizObject> queryPointsByFlowId(String flowId) throws SQLException;
	
	boolean isStartPoint(String pointId) throws SQLException;

	boolean isEndPoint(String pointId) throws SQLException;

	boolean validatePoint(String flowId) throws SQLException; 
	
	boolean validatePointUsersOrRoles(String pointId) throws SQLException;

	<T extends Serializable> List<T> getAllPrePointsListByNextPointId(
			String prePointId, String type, String dataPrefix) throws SQLException;

	/**
	 * Takes the same three arguments as getAllPrePointsListByNextPointId but returns an array of
	 * String ids instead of a list of records.
	 */
	String[] getAllPrePointIdsByNextPointId(String prePointId, String type, String dataPrefix)
			throws SQLException;

	<T extends Serializable> String addOrUpdate(T point) throws SQLException;

	boolean delete(String pointId, String flowId) throws SQLException;

	void deleteByFlowId(String flowId) throws SQLException;

	void disposePrepare(String flowId) throws SQLException;
	
	boolean validateManagerPoint(String flowId) throws SQLException;
}
