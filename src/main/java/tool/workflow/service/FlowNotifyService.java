/*
 * Declares the reads and writes on the notification table named by TABLE_NAME, tied to a flow id.
 * It offers user queries filtered by a type string, bulk and single add-or-update, and deletion by
 * record id, by a list of records or for a whole flow.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public interface FlowNotifyService {

	static final String TABLE_NAME = "flow_notify_fl";
	
	/**
	 * 查询流程通知用户
	 * @param flowId
	 * @param type
	 * @return
	 * @throws SQLException 
	 */
	<T extends Serializable> List<T> getNotifyUsersListByFlowId(String flowId, String type) throws SQLException;
	
	<T extends Serializable> List<T> queryNotifysByFlowId(String flowId) throws SQLException;
	
	<T extends Serializable> void addOrUpdateNotifys(String prepareType, List<T> flowNotifies, String flowId) throws SQLException;
	
	<T extends Serializable> void addOrUpdateNotify(T flowNotify, String flowId) throws SQLException;
	
	void delete(String flowNotifyId) throws SQLException;
	
	<T extends Serializable> void deletes(List<T> noRealFlowLinkCase) throws SQLException;
	
	void deletes(String flowId) throws SQLException;
}
