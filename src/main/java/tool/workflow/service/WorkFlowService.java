package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * 异方面编程（特定工单）
 */
public interface WorkFlowService {	
	
	/**
	 * 审核通过
	 * 	> 审核通过后更新
	 * @param jobId
	 * @throws SQLException 
	 */
	void afterAuditPass(String jobId) throws SQLException;
	
	/**
	 * 审核不通过
	 * 	> 审核不通过后更新
	 * @param jobId
	 * @throws SQLException 
	 */
	void afterAuditDeny(String jobId) throws SQLException;
	
	/**
	 * 取消后
	 * @param jobId
	 * @throws SQLException 
	 */
	void afterCancel(String jobId) throws SQLException;
	
	/**
	 * 审核发回后
	 * @param jobId
	 * @throws SQLException 
	 */
	void afterReject(String jobId) throws SQLException;

	/**
	 * 工单启动前
	 * @param billId
	 * @throws SQLException 
	 */
	void beforeStart(String billId) throws SQLException;
	
	/**
	 * 发起前审核后
	 * @param jobId
	 * @throws SQLException 
	 */
	void afterRedo(String jobId) throws SQLException;
	
	/**
	 * 查询工单
	 * @param jobId
	 * @return
	 * @throws SQLException 
	 */
	<T extends Serializable> T getById(String jobId) throws SQLException;
	
	/**
	 * 显示工单
	 * @throws SQLException 
	 */
	void showJob() throws SQLException;
	
	/**
	 * 查看我处理的工单
	 * @throws SQLException 
	 */
	void doView() throws SQLException;
	
	/**
	 * 查看待办工单件数
	 * @throws SQLException 
	 */
	void toDoView() throws SQLException;
}
