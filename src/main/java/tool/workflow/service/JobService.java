/*
 * Declares the operations on the job table named by TABLE_NAME. Each job is tied to a flow case
 * and a point case and refers to a bill by id and type. Jobs are added singly or in batches from
 * lists of point users or notify records, processed with an audit rule and an agree flag,
 * cancelled or disabled, and queried by point case, bill or user. The user queries produce paged
 * to-do and done lists along with their counts.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;
import tool.dao.PageVariable;

public interface JobService {
	static final String TABLE_NAME = "job_fl";
	
	/**
	 * A compile-time constant built from TABLE_NAME, so it evaluates to "workflow.job_fl" and
	 * follows any change to TABLE_NAME.
	 */
	static final String TABLE_FULL_NAME = "workflow." + TABLE_NAME;
	
	<T extends Serializable> T getById(String jobId) throws SQLException;
	
	boolean isAllAuditedByPointCaseId(String pointCaseId) throws SQLException;
	
	boolean isAuditedByJobId(String jobId) throws SQLException;
	
	<T extends Serializable> T processJob(String jobId, String auditRule, String isAgree) throws SQLException;
	
	<T extends Serializable> void addNotifysJob(String flowCaseId, String pointCaseId, List<T> flowNotifyMaps,
			String billId, String billType, String bookContext) throws SQLException;
	
	<T extends Serializable> void addSystemNotifysJob(String flowCaseId, String pointCaseId, List<T> flowNotifyMaps,
			String billId, String billType, String bookContext) throws SQLException;
	
	/**
	 * Unlike addJob, this takes no sort, process status or idea, and adds a bookContext argument.
	 * The overload below takes a complete job record instead.
	 */
	void addSystemNotifyJob(String flowCaseId, String pointCaseId, String userId, 
			String billId, String billType, String jobType, String bookContext) throws SQLException;
	
	<T extends Serializable> void addSystemNotifyJob(T job) throws SQLException;

	<T extends Serializable> void addJobs(String flowCaseId, String pointCaseId, List<T> pointUserMaps,
			String billId, String billType, String type, String bookContext) throws SQLException;
	
	/**
	 * All ten parameters are Strings, so swapping jobType, sort, statusProcess or idea still
	 * compiles. Callers must keep to the declared order, because mistakes show up only in the
	 * stored data.
	 */
	void addJob(String flowCaseId, String pointCaseId, String userId, 
			String billId, String billType, String jobType, String sort, String statusProcess, String idea,String toDoOrEnd) throws SQLException;
	
	<T extends Serializable> List<T> getJobsByPointCaseId(String pointCaseId) throws SQLException;
	
	<T extends Serializable> List<T> getJobsByPointCaseIdWithEnable(String pointCaseId) throws SQLException;
	
	<T extends Serializable> T cancelJob(String jobId, String remark) throws SQLException;
	
	<T extends Serializable> List<T> queryNoProcessJobsByBillId(String billId) throws SQLException;
	
	<T extends Serializable> List<T> queryNoProcessJobsByPointCaseId(String pointCaseId) throws SQLException;
	
	<T extends Serializable> List<T> queryNoProcessJobsByPointCaseIds(String[] pointCaseIds) throws SQLException;
	
	<T extends Serializable> List<T> queryProcessJobsByPointCaseIds(String[] pointCaseIds) throws SQLException;
	
	boolean isJointly(String pointCaseId) throws SQLException;
	
	void disableJobByPointCaseId(String pointCaseId) throws SQLException;
	
	<T extends Serializable> List<T> getToDoJobLists(String billType, String userId, String viewType, PageVariable page) throws SQLException;
	
	<T extends Serializable> List<T> getToDoDomCountWithType(String billType, String userId) throws SQLException;
	
	List<BizObject> getDoJobLists(String billType, String userId, String progressType, PageVariable page) throws SQLException;
	
	List<BizObject> getDoDomCountWithType(String billType, String userId) throws SQLException;
	
	String showJob(String jobId) throws SQLException;
	
	<T extends Serializable> List<T> getAllIdeas(String[] jobIds) throws SQLException;

}
