/*
 * Drives approval workflows for business bills by moving each case through a flow case, its point
 * cases and per-user jobs. startWorkFlow opens the start point and creates jobs for its users.
 * engineWorkFlow records one user's decision and, once every job on the point is audited, either
 * advances the case (pass) or sends it back (back). cancelWorkFlow, rejectWorkFlow and redo end,
 * reject or reissue a case. After each of these steps a bill-specific WorkFlowService callback
 * runs; that service is taken from the current action handler.
 */
package tool.workflow.service.impl;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.ErrorException;

import tool.basic.service.DeptService;
import tool.basic.service.RoleUserService;
import tool.basic.service.UserService;
import tool.dao.BizObject;
import tool.dao.PageVariable;
import tool.workflow.service.FlowCaseService;
import tool.workflow.service.FlowLinkService;
import tool.workflow.service.FlowNotifyService;
import tool.workflow.service.JobService;
import tool.workflow.service.PointCaseService;
import tool.workflow.service.PointRoleService;
import tool.workflow.service.PointService;
import tool.workflow.service.PointUserService;
import tool.workflow.service.WorkFlowEngineService;
import tool.workflow.service.WorkFlowService;

public class WorkFlowEngineServiceImpl implements WorkFlowEngineService {

	
	
	@Resource(name = "pointService")
	private PointService pointService;

	@Resource(name = "flowCaseService")
	private FlowCaseService flowCaseService;



	@Resource(name = "flowLinkService")
	private FlowLinkService flowLinkService;

	@Resource(name = "flowNotifyService")
	private FlowNotifyService flowNotifyService;


	@Resource(name = "pointCaseService")
	private PointCaseService pointCaseService;



	@Resource(name = "pointUserService")
	private PointUserService pointUserService;

	@Resource(name = "pointRoleService")
	private PointRoleService pointRoleService;

	@Resource(name = "roleUserService")
	private RoleUserService roleUserService;

	@Resource(name = "jobService")
	private JobService jobService;



	@Resource(name = "userService")
	private UserService userService;

	@Resource(name = "deptService")
	private DeptService deptService;


	private Map<String, WorkFlowService> workFlowsServiceMapps;

	@Override
	public void startWorkFlow(String billId, String billName, String billType,
			String flowId, String userId, String importance)
			throws SQLException {
		// The handler is resolved first, so the bill's own getById can confirm the bill still
		// exists before any workflow rows are written.
		WorkFlowService workFlowService = getCurClass(billType);

		Validate.notNull(workFlowService.getById(billId), "启动流程的单据已删除或者不存在，不能启动流程！");
		// A bill may have only one flow case under review at a time; a new one is refused until
		// every earlier case for the bill has finished auditing.
		boolean b = flowCaseService.isAllAuditedByBillId(billId);

		if (!b) {
			throw new ErrorException("当前单据存在一条正在审核当中的记录,当审核完成后,方可再继续提交!");
		}

		// beforeStart runs before the flow case is inserted, so if it throws, no flow case, point
		// case or job is created.
		workFlowService.beforeStart(billId);

		BizObject point = pointService.getStartPointByFlowId(flowId);

		Validate.notNull(point, "可用节点为空，不能启动流程！");

		BizObject user = userService.getById(userId);

		// The starter's department is stored on the flow case; later points use it as
		// start_dept_id to pick the department manager.
		String flowCaseId = flowCaseService.addFlowCase(billName, billId, billType, flowId,
				userId, user.getString("deptid"), point.getId(), importance);

		BizObject pointCase = pointCaseService.addPointCase(flowCaseId,
				point.getId(), importance);

		// Each user who may audit the start point gets a job, and the point's jointly setting is
		// passed along with them. An empty user list throws ControllableException, so a point with
		// no users stops the start.
		jobService.addJobs(billName, pointCase.getId(),
				getAllUsersListByPointIdWithValidate(point.getId(),
						user.getString("deptid")), billId, billType, point
						.getString("jointly"), importance);

		// 把通知对象也先写进job表里面
		jobService
				.addNotifysJob(
						billName,
						pointCase.getId(),
						flowNotifyService.getNotifyUsersListByFlowId(flowId, "0"),
						billId, billType, importance);


	}

	@Override
	public void cancelWorkFlow(String jobId, String idea) throws SQLException {
		// Cancelling ends the point case and then the flow case, both with status "0";
		// getAuditStatus reports that status as terminated.
		BizObject job = jobService.cancelJob(jobId, idea);

		BizObject pointCase = pointCaseService.endPointCase(job.getString("point_case_id"),
				"0");

		flowCaseService.endFlowCase(pointCase.getString("flow_case_id"), "0");

		WorkFlowService workFlowService = getCurClass(job
				.getString("bill_type"));

		workFlowService.afterCancel(job.getString("bill_id"));
	}

	//驳回流程
	@Override
	public void rejectWorkFlow(String billId, String idea) throws SQLException {
		BizObject flowCase = flowCaseService.queryFlowCaseByBillIdForNew(billId);
		if (flowCase == null) {
			throw new ErrorException("驳回失败 ,请检查要驳回的单据是否存在!");
		}

		// Jobs still in process are collected from every point case of the newest flow case for
		// the bill.
		String[] pointCaseIds = pointCaseService.queryPointCaseIdByFlowCaseId(flowCase.getId());

		List<BizObject> jobLists = jobService.queryProcessJobsByPointCaseIds(pointCaseIds);

		String pointCaseId = "";
		String billType = "";
		String importance = "";
		// Each open job is stamped with the rejection idea and turned into a system notice. The
		// point case, bill type and importance of the last job in the list are kept for the new
		// job below. If the list is empty, these values stay empty strings.
		for (BizObject biz : jobLists) {
			pointCaseId = biz.getString("point_case_id");
			billType = biz.getString("bill_type");
			importance = biz.getString("important");
			biz.set("idea", idea);
			jobService.addSystemNotifyJob(biz);
		}


		// Adds a job for the employee who is currently logged in, on that point case.
		jobService.addJob(flowCase.getString("name"), pointCaseId, ActionHandler.currentUser().getEmployee().getId(), "", ActionHandler.currentUser().getEmployee().getString("deptid"), billId, billType, "", "5", importance);

		WorkFlowService workFlowService = getCurClass(billType);

		workFlowService.afterReject(billId);
	}

	@Override
	public void engineWorkFlow(String jobId, String agreeStatus, String idea)
			throws SQLException {

		// Repeat submissions for a job that is already audited are ignored, so a decision is never
		// counted twice.
		if (jobService.isAuditedByJobId(jobId)) {
			return;
		}

		BizObject job = jobService.processJob(jobId, agreeStatus, idea);

		// The "all audited" check runs after processJob, so the current decision is included; the
		// point case is updated whatever the result.
		boolean b_allAudited = jobService.isAllAuditedByPointCaseId(job.getString("point_case_id"));

		BizObject pointCase = pointCaseService.updatePointCase(job.getString("point_case_id"),
				agreeStatus, job.getString("importance"));

		if (!b_allAudited) {
			// 当前节点尚未全部审核 不做任何操作
			return;

		} else {
			// 全部人都已经审核完成 再去比较当前节点是否全部同意
			if (pointCaseService.isAllAgreeByPointCaseId(pointCase.getId())) {

				// All jobs on the point are done and all of them agreed, so the case advances. Any
				// disagreement sends it back instead.
				pass(job);
			} else {
				back(job);
			}
		}
	}

	@Override
	public void redo(String jobId, String idea, String importance)
			throws SQLException {
		// The job is processed with an empty agree status, so it does not count as an agree or a
		// deny. The same point is then reissued to its users.
		BizObject job = jobService.processJob(jobId, "", idea);

		BizObject pointCase = job.getBizObj("point_case_id");

		pointCaseService.updatePointCase(pointCase.getId(), "", importance);

		BizObject point = pointCase.getBizObj("point_id");

		jobService
				.addJobs(
						job.getString("job_name"),
						pointCase.getId(),
						getAllUsersListByPointIdWithValidate(
								point.getId(),//当前节点
								pointCase.getBizObj("flow_case_id").getString("start_dept_id")
						),
						job.getString("bill_id"),
						job.getString("bill_type"), point.getString("jointly"),
						importance);

		WorkFlowService workFlowService = getCurClass(job
				.getString("bill_type"));

		workFlowService.afterRedo(job.getString("bill_id"));
	}

	@SuppressWarnings("unchecked")
	private List<BizObject> getAllUsersListByPointId(String pointId,
                                                     String deptId) throws SQLException {
		// Builds the candidate auditors for a point: users assigned directly, users of the point's
		// roles, and the manager of deptId when the point is a manager point. The result is then
		// reduced to one entry per role_id.
		List<BizObject> usersList = pointUserService.getAllUsersByPointId(pointId);
		List<BizObject> rolesList = pointRoleService.getAllRolesByPointId(pointId);

		List<BizObject> roleUsersList = roleUserService.getUsersByRoleLists(rolesList);

		usersList.addAll(roleUsersList);

		// 加上部门负责人
		if (pointService.validateManagerPoint(pointId)) {

			BizObject user = deptService.getManager(deptId);
			if (user != null) {
				usersList.add(user);
			}
		}

		// 根据岗位去除无用数据
		Map<String, String> map = new HashMap<String, String>();
		// Only the first entry for each non-blank role_id is kept. With role_ids [A, B, A], the
		// third entry is removed and [A, B] is returned. i-- re-checks the element that shifts
		// into the removed slot. Entries whose role_id is blank are never removed, because the map
		// lookup for them stays blank.
		for (int i = 0; i < usersList.size(); i++) {
			if (StringUtils.isBlank(map.get(usersList.get(i).getString("role_id")))) {
				map.put(usersList.get(i).getString("role_id"), usersList
						.get(i).getString("role_id"));
			} else {
				usersList.remove(i);
				i--;
			}
		}

		return usersList;
	}

	private List<BizObject> getAllUsersListByPointIdWithValidate(
			String pointId, String deptId) throws SQLException {
		List<BizObject> usersList = getAllUsersListByPointId(pointId, deptId);
		// A point that resolves to no users is treated as a flow-definition error, so no job-less
		// point case is left open.
		if (usersList == null || usersList.size() <= 0) {
			throw new ControllableException("流程定制错误，节点下无用户!");

		}else {
			return usersList;
		}
	}


	//同意流程
	@SuppressWarnings("unchecked")
	private void pass(BizObject job) throws SQLException {

		BizObject point = job.getBizObj("point_case_id").getBizObj("point_id");

		BizObject flowCase = job.getBizObj("point_case_id").getBizObj(
				"flow_case_id");

		// 创建下一个节点前,先将该节点关闭
		pointCaseService.endPointCase(job.getString("point_case_id"), job.getString("agree_status"));

		// 下一级除了结束节点外必须先做流程路径连接,表里至少需要一条记录表明去向
		if (!pointService.isEndPoint(point.getId())) {

			flowLinkService.getCurFlowLinkByPrePointId(point.getId());

			// 需要根据发起单据的来源进行好点节点的OPEN

			List<BizObject> nextPointsList = flowLinkService.getUseNextPoint(
					point.getId(), flowCase.getString("bill_id"));

			// 任一后续节点的前置节点尚未全部处理完时暂不打开后续节点
			for (BizObject nextPoint : nextPointsList) {

				String[] prePointIds = pointService.getAllPrePointIdsByNextPointId(
						flowCase.getString("flow_id"), nextPoint.getId(),
						flowCase.getString("bill_id"));

				if (!pointCaseService.isAllDisposeByPointIds(prePointIds, flowCase
						.getId())) {
					return;
				}

			}


			if (nextPointsList.size() > 0) {
				for (BizObject nextPoint : nextPointsList) {
					// Gets or opens a point case for the next point. Jobs on a point opened this
					// way are always added with jointly "0", not the next point's own setting.
					BizObject pointCase = pointCaseService.getPointCaseByFlowCaseIdWithPointIdForOpen(flowCase.getId(), nextPoint.getId(), flowCase.getString("importance"));
					jobService.addJobs(
							job.getString("job_name"),
							pointCase.getId(),
							getAllUsersListByPointIdWithValidate(
									nextPoint.getId(), //需要OPEN的节点
									flowCase.getString("start_dept_id")), //节点启动的时候的启动人所在部门
							flowCase.getString("bill_id"),
							flowCase.getString("bill_type"), "0",
							flowCase.getString("importance"));
				}
			} else {
				// A non-end point with no usable next point cannot advance, so the whole pass
				// fails.
				throw new ErrorException("流程设置不正确,后序无审核人,请联系系统管理员!");
			}

		} else {

			// 更新主表和系统通知
			flowCaseService.endFlowCase(flowCase.getId(), "1");

			// 待办变更
			jobService.addSystemNotifyJob(job.getString("job_name"), job
					.getString("point_case_id"), flowCase
					.getString("start_user_id"), flowCase
					.getString("start_dept_id"),
					flowCase.getString("bill_id"), flowCase
							.getString("bill_type"), flowCase
							.getString("importance"));

			WorkFlowService workFlowService = getCurClass(job
					.getString("bill_type"));

			// 单据变更
			workFlowService.afterAuditPass(job.getString("bill_id"));
		}

	}



	//不同意流程
	private void back(BizObject job) throws SQLException {
		BizObject pointCase = job.getBizObj("point_case_id");

		BizObject point = pointCase.getBizObj("point_id");

		BizObject flowCase = pointCase.getBizObj("flow_case_id");

		// 不通过
		// 如果没有GO_STATUS值则退回给发起人
		if (StringUtils.isBlank(point.getString("go_status"))) {

			jobService.addJob(
					job.getString("job_name"),
					job.getString("point_case_id"),
					flowCase.getString("start_user_id"),
					"",
					flowCase.getString("start_dept_id"),
					flowCase.getString("bill_id"),
					flowCase.getString("bill_type"), "", "1",
					flowCase.getString("importance"));

			pointCaseService.updatePointCase(pointCase.getId(),
					pointCase.getString("agree_status"), job.getString("importance"));

		} else {
			// 退回到GO_STATUS指定的节点
			BizObject go_point = pointService.getById(point
					.getString("go_status"));

			//获取到需要OPEN的目标节点
			BizObject go_pointCase = pointCaseService
					.getPointCaseByFlowCaseIdWithPointIdForOpen(
							flowCase.getId(),
							go_point.getId(),
							flowCase.getString("importance"));

			flowCaseService.updateFlowCase(flowCase.getId(), go_point
					.getId());

			List<BizObject> usersList = getAllUsersListByPointIdWithValidate(
					go_point.getId(),
					flowCase.getString("start_dept_id"));

			jobService.addJobs(job.getString("job_name"), go_pointCase
					.getId(), usersList, job.getString("bill_id"), job
					.getString("bill_type"), go_point
					.getString("jointly"), job.getString("importance"));

		}

		// afterAuditDeny runs on both branches, after the return jobs exist.
		WorkFlowService workFlowService = getCurClass(job
				.getString("bill_type"));

		workFlowService.afterAuditDeny(job.getString("bill_id"));
	}

	@Override
	public List<BizObject> getToDoJobLists(String sort, String biz_type, String user_id, PageVariable pv)
			throws SQLException {
		return jobService.getToDoJobLists(sort, biz_type, user_id, pv);
	}

	@Override
	public List<BizObject> getToDoJobListsDom(String sort, String user_id)
			throws SQLException {
		return jobService.getToDoDomCountWithType(sort, user_id);
	}

	@Override
	public List<BizObject> getDoJobLists(String sort, String biz_type, String user_id, PageVariable pv)
			throws SQLException {
		return jobService.getDoJobLists(sort, biz_type, user_id, pv);
	}

	@Override
	public List<BizObject> getDoJobListsDom(String sort, String user_id)
			throws SQLException {
		return jobService.getDoDomCountWithType(sort, user_id);
	}

	@Override
	public String showJob(String job_id) throws SQLException {
		return jobService.showJob(job_id);
	}

	@Override
	public BizObject getBill(String job_id) throws SQLException {

		BizObject job = jobService.getById(job_id);


		// The bill is loaded through the handler-provided service, using the bill_id stored on the
		// job.
		return getCurClass(job.getString("bill_type")).getById(job.getString("bill_id"));
	}

	@Override
	public BizObject getJob(String job_id) throws SQLException {

		return jobService.getById(job_id);

	}

	@Override
	public List<BizObject> getAllJobIdeaList(String jobId) throws SQLException {
		BizObject job = jobService.getById(jobId);
		// Collects ideas across every point case of the job's flow case, not just the job's own
		// point.
		String[] pointCaseIds = pointCaseService.queryPointCaseIdByFlowCaseId(job.getBizObj("point_case_id").getString("flow_case_id"));
		return jobService.getAllIdeas(pointCaseIds);
	}

	@Override
	public String getAuditStatus(String billId) throws SQLException {
		BizObject flowCase = flowCaseService.queryFlowCaseByBillIdForNew(billId);

		if (flowCase != null) {
			String[] pointCaseIds = pointCaseService.queryPointCaseIdByFlowCaseId(flowCase.getId());

			// Status "1" means approved and "0" means terminated. Any other status lists the
			// usernames of unprocessed jobs joined by "-"; for example, users a and b give
			// "等待a-b处理". With no pending jobs the text becomes "等待处理". A bill with no flow case
			// gives an empty string.
			if (flowCase.getString("status").equals("1")) {
				return "已审批完成";
			} else if (flowCase.getString("status").equals("0")) {
				return "已终止执行";
			} else {

				List<BizObject> jobList = jobService.queryNoProcessJobsByPointCaseIds(pointCaseIds);
				String sql = "";
				for (BizObject job : jobList) {
					if (StringUtils.isBlank(sql)) {
						sql = job.getBizObj("user_id").getString("username");
					} else {
						sql = sql + "-" + job.getBizObj("user_id").getString("username");
					}
				}
				return "等待" + sql + "处理";
			}
		} else {
			return "";
		}
	}

	/**
	 * The service is whatever ActionHandler.currentActionHandler() returns, cast to
	 * WorkFlowService, so the current request's handler must implement that interface. bill_type
	 * plays no part in the lookup.
	 */
	private WorkFlowService getCurClass(String bill_type) {
		return (WorkFlowService) ActionHandler.currentActionHandler();
	}

	public Map<String, WorkFlowService> getWorkFlowsServiceMapps() {
		return workFlowsServiceMapps;
	}

	public void setWorkFlowsServiceMapps(
			Map<String, WorkFlowService> workFlowsServiceMapps) {
		this.workFlowsServiceMapps = workFlowsServiceMapps;
	}

}
