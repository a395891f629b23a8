package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.PageVariable;

public interface WorkFlowEngineService {
	/**
	 * 发起流程
	 * 0.工单前置操作
	 * 1.生成FlowCase
	 * 2.START生成PointCase
	 * 3.START生成并更新Job
	 * 4.工单后置操作（后置操作可能有回滚因此需要第一步）
	 * @param flowId
	 * @param userId
	 * @param billId
	 * @param billType
	 * @param treeNodeId
	 * @param remark
	 * @throws SQLException
	 */
	void startWorkFlow(String flowId, String userId, String billId, String billType, 
			String treeNodeId, String remark) throws SQLException;
	
	/**
	 * 通过审核或审核结束
	 * 先前置
	 * 0.修改前置点所有job为已处理，消息，返工，驳回修改为已处理
	 * 1.存在返工，结束流程
	 * 2.存在驳回，END前置结点
	 * 3.存在消息，更新前置结点和下一结点（系统消息）
	 * 4.不存在返工 更新前置结点和下一结点
	 * 5.存在下一结点，生成并更新Job（考虑背驳回的情况）
	 * 6.END（结束流程）-后置操作
	 * 7.普通消息 生成并更新Job（类型为消息，yes为完成）
	 * @param jobId
	 * @param idea
	 * @param isAgree
	 * @throws SQLException
	 */
	void engineWorkFlow(String jobId, String idea, String isAgree) throws SQLException;
	
	/**
	 * 中止流程
	 * 0.修改所有processing point_case 为不在用
	 * 1.修改所有未处理job 为job status 为已处理 reject error
	 * 1.1 修改所有処理中 job status
	 * 2.修改所有 正常processing flow_case 状态为 END valid error
	 * 3.后置操作
	 * @param billId
	 * @param billType
	 * @throws SQLException
	 */
	void cancelWorkFlow(String billId, String billType) throws SQLException;
	
	/**
	 * END
	 * 0.所有PROCESSING POINT_CASE 修改 无效
	 * 1.所有PROCESSING JOB 修改 完成（REMARK：REJECT END）
	 * 1.1.所有PROCESSING JOB 修改 退一个JOB （REMARK：BACK）
	 * 2.所有PROCESSING FLOW_CASE 修改 不在用（END）
	 * 3.后置操作
	 * @param billId
	 * @param billType
	 * @throws SQLException
	 */
	void rejectWorkFlow(String billId, String billType) throws SQLException;
	
	/**
	 * 重新开始工作流
	 * 1.前置操作
	 * 2.FLOW_CASE修改为为（IS_VALID无效）（IS_END无）
	 * 3.更新POINT_CASE（IS_VALID无效）（JOB无效）新增POINTCASE
	 * 4.发起流程（FLOW_CASE，POINT_CASE，START端JOB）
	 * 5.POINT_CASE 修改
	 * @param billId
	 * @param billType
	 * @param userId
	 * @throws SQLException
	 */
	void redo(String billId, String billType, String userId) throws SQLException;
	
	/**
	 * 获取待办工作
	 * 所有未处理消息除未来外的
	 * @param userId
	 * @param billType
	 * @param progressType
	 * @param page
	 * @return
	 * @throws SQLException
	 */
	<T extends Serializable> List<T> getToDoJobLists(String userId, String billType, String progressType, PageVariable page) throws SQLException;
	
	/**
	 * 获取代办工作件数
	 * @param userId
	 * @param billType
	 * @return
	 * @throws SQLException
	 */
	<T extends Serializable> List<T> getToDoJobListsDom(String userId, String billType) throws SQLException;
	
	/**
	 * 获取已办工作
	 * --查询pointcase为处理中
	 * @param userId
	 * @param billType
	 * @param progressType
	 * @param page
	 * @return
	 * @throws SQLException
	 */
	<T extends Serializable> List<T> getDoJobLists(String userId, String billType, String progressType, PageVariable page) throws SQLException;

	/**
	 * 获取已办工作件数
	 * @param userId
	 * @param billType
	 * @return
	 * @throws SQLException
	 */	
	<T extends Serializable> List<T> getDoJobListsDom(String userId, String billType) throws SQLException;
	
	/**
	 * 显示job放回法
	 * JOB
	 * 退至开始点除外
	 * 先判断是不是开始点，不是就放回前置结点是否处于处理中
	 * 如果没有返回提示，有的话，退回并新增一JOB类型为返工
	 * @param jobId
	 * @return
	 * @throws SQLException
	 */
	String showJob (String jobId) throws SQLException;
	
	/**
	 * 获取工单
	 * @param jobId
	 * @throws SQLException
	 */
	<T extends Serializable> T getBill(String jobId) throws SQLException;
	
	/**
	 * 获取JOB
	 * @param jobId
	 * @return
	 * @throws SQLException
	 */
	<T extends Serializable> T getJob(String jobId) throws SQLException;
	
	/**
	 * 获取所有通过JOB审核的人
	 * @param pointId job的point_id
	 * @return
	 * @throws SQLException 
	 */
	<T extends Serializable> List<T> getAllJobIdeaList(String pointId) throws SQLException;
	
	/**
	 * 获取审核结果
	 * @param jobId
	 * @return
	 * @throws SQLException 
	 */
	String getAuditStatus(String jobId) throws SQLException;
}
