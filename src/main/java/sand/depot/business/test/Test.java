/*
 * Manages test tasks (testtask_qa records) and their links to requirement details, development
 * task executions, bugs and test cases, along with each task's principals, executors and
 * business-flow point. Callers pass ids or BizObject records. Methods read through QueryFactory or
 * hand-built SQL and write through ActionHandler.currentSession(), so every insert, update and
 * delete joins the session of the calling request. Flow, workflow, template and executant services
 * are fetched from the Spring web context on first use and cached in fields. Status changes go
 * through changeTestNextPoint, which moves point_bu_id, may start a workflow, and then advances or
 * reopens linked development tasks through updateOtherBillStatus and nextTaskMain. Work-log
 * updates roll hours and dates upward, from executor row to test detail to test task.
 */
package sand.depot.business.test;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

import sand.actionhandler.system.ActionHandler;
import sand.actionhandler.taskta.WorkDailyActionHandler;
import sand.actionhandler.taskta.tool.TaskTa;
import sand.depot.business.BusinessModel;
import sand.depot.business.require.Require;
import sand.depot.tool.system.BillNoGenerator;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.ErrorException;

import tool.basic.PublicUtils;
import tool.basic.service.TemplateService;
import tool.buflow.service.BuFlowEngineService;
import tool.buflow.service.LinkBuService;
import tool.dao.BizObject;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;
import tool.project.service.ProjectService;
import tool.task.service.ExecutantRelateService;
import tool.workflow.service.WorkFlowEngineService;

/**
 * Holds no record state of its own: each method works on BizObject records passed in or loaded
 * from the database. The service fields below act as caches that are filled on first use.
 */
public class Test extends BusinessModel {
	@Resource(name = "linkBuService")
	private LinkBuService linkBuService;
	@Resource(name = "projectService")
	private ProjectService projectService;
	/**
	 * Filled lazily by getExecutantRelateService. Use that getter, not the field directly.
	 */
	private ExecutantRelateService executantRelateService;
	/**
	 * Type value stored in require_relate_bill for requirement details that are tied to a test.
	 * checkTestRequire and the candidate queries in getCanTestRelateRequire filter on it, and the
	 * literal "2" passed to Require.addRequireBill carries the same value.
	 */
	public static final String REQUIRE_RELATE_TEST_TYPE = "2";
	/**
	 * Status codes for case-to-test links in re_case_test_qa. Every link created in this class
	 * starts at TESTCASE_TEST_STATUS_WAIT.
	 */
	public static final String TESTCASE_TEST_STATUS_WAIT = "0";
	public static final String TESTCASE_TEST_STATUS_PASS = "1";
	public static final String TESTCASE_TEST_STATUS_BUG = "2";
	/**
	 * Status codes shared by test details, requirement-to-test links and executor rows.
	 * endTestCase and endNoCase also write them onto links: END where bugs were counted, ONWAY
	 * where none were.
	 */
	public static final String TESTDETAIL_STAUTS_WAIT = "0";
	public static final String TESTDETAIL_STAUTS_ONWAY = "1";
	public static final String TESTDETAIL_STAUTS_END = "2";
	/**
	 * Written as task_type on new test tasks. queryTasksByProjectWithPhase and
	 * queryTaskDateByPhase filter on the literal '1', which has the same value.
	 */
	public static final String TASK_TYPE_TEST = "1";
	/**
	 * operateType values for addOrUpdateTestPrincipal. With add, new principals get level 1. With
	 * appoint, they get the current user's level plus one.
	 */
	public static final String OPERATETYPE_ADD = "add";
	public static final String OPERATETYPE_APPOINT = "appoint";
	/**
	 * Query flags. The requirement and task lookups match these with endsWith, so any string
	 * ending in the digits selects the branch; for example "x10" selects REQUIRE_ALL. The bug
	 * lookups and getCanDetailRelateTask match with equals.
	 */
	public static final String TEST_QUERYFLAG_REQUIRE_ALL = "10";
	public static final String TEST_QUERYFLAG_REQUIRE_PROJECT = "11";
	public static final String TEST_QUERYFLAG_REQUIRE_TEST = "12";
	public static final String TEST_QUERYFLAG_REQUIRE_OTHER = "13";
	public static final String TEST_QUERYFLAG_TASK_ALL = "20";
	public static final String TEST_QUERYFLAG_TASK_PROJECT = "21";
	public static final String TEST_QUERYFLAG_TASK_TEST = "22";
	public static final String TEST_QUERYFLAG_TASK_OTHER = "23";
	public static final String TEST_QUERYFLAG_BUG_ALL = "30";
	public static final String TEST_QUERYFLAG_BUG_TEST = "31";
	public static final String TEST_QUERYFLAG_BUG_DETAIL = "32";
	/**
	 * Radio types sent with a check-list save. In saveTestBugMain, getNoCaseBug,
	 * saveTestTaskCaseMain and endNoCase, only RADIO_TYPE_REQUIRE has a branch.
	 */
	public static final String RADIO_TYPE_REQUIRE = "require";
	public static final String RADIO_TYPE_TASK = "task";
	public static final String RADIO_TYPE_CASE = "case";
	/**
	 * queryType codes dispatched by delTestRelated and cancelTestDetailRelated. Any other value
	 * makes both methods do nothing.
	 */
	public static final String QUERYTYPE_REQUIRE = "0";
	public static final String QUERYTYPE_TASK = "1";
	public static final String QUERYTYPE_BUG = "2";
	public static final String ICON_URL_TASK = "/images/task.gif";
	public static final String ICON_URL_REQUIRE = "/images/datacell_0666.gif";
	public static final String ICON_URL_END = "/images/stop.gif";
	/**
	 * Each of these is filled on the first call to its getter and reused afterwards.
	 */
	private WorkFlowEngineService workFlowEngineService;
	private TemplateService templateService;
	private BuFlowEngineService buFlowEngineService;

	/**
	 * Looks the bean up in the web application context that is reachable through
	 * ActionHandler._context. Later calls return the cached instance.
	 */
	public ExecutantRelateService getExecutantRelateService() {
		if (executantRelateService == null)
			executantRelateService = (ExecutantRelateService) WebApplicationContextUtils
					.getWebApplicationContext(ActionHandler._context).getBean(
							"ExecutantRelateService");
		return executantRelateService;
	}

	@Override
	public void delete() throws SQLException {
	}

	@Override
	public void refreshById(String id) throws SQLException {
	}

	@Override
	public void save() throws SQLException {
	}

	public BuFlowEngineService getBuFlowEngineService() {
		if (buFlowEngineService == null)
			buFlowEngineService = (BuFlowEngineService) WebApplicationContextUtils
					.getWebApplicationContext(ActionHandler._context).getBean(
							"buFlowEngineService");

		return buFlowEngineService;
	}

	public TemplateService getTemplateService() {
		if (templateService == null)
			templateService = (TemplateService) WebApplicationContextUtils
					.getWebApplicationContext(ActionHandler._context).getBean(
							"templateService");
		return templateService;
	}

	public void listCaseType(String caseType) {
	}

	/**
	 * Builds a QueryFactory from biz and uses the same object as the filter template. pageVariable
	 * controls the page returned.
	 */
	public static List<BizObject> getBizList(BizObject biz,
			PageVariable pageVariable) throws SQLException {

		QueryFactory qf = new QueryFactory(biz);
		List<BizObject> v = qf.query(biz, pageVariable);
		return v;

	}

	public BizObject getTestCase(String objId) throws SQLException { 
		QueryFactory qf = new QueryFactory("testcase_qa");
		BizObject testCase = qf.getByID(objId);
		return testCase;
	}

	/**
	 * Returns an empty list when the test case has no requirement links.
	 */
	public List<BizObject> getCaseRequire(String objId) throws SQLException { /* 查询测试案例关联的需求项关联关系 */
		QueryFactory qf = new QueryFactory("re_case_require_qa");
		List<BizObject> reCaseRequires = qf.query("testcase_id", objId);
		return reCaseRequires;
	}

	/**
	 * getRequireDetailWithSerialNo throws ControllableException for an unknown serial and returns
	 * an empty list for a blank one. In the blank case nothing is added.
	 */
	public void addTestCaseRequire(String serialNo, String testCaseId) // 添加 TestCase
																		// 和 RequireDetail
																		// 的对应关系到
																		// re_case_require_qa
																		// 中

	throws SQLException {

		// 根据流水号查出对应的requiredetail
		List<BizObject> requireDetails = getRequireDetailWithSerialNo(serialNo);
		// One BizObject is reused for every detail. Its three fields are overwritten in each pass,
		// and it serves first as the query template and then as the record to add.
		BizObject reCaseRequire = new BizObject("re_case_require_qa");
		QueryFactory qf = new QueryFactory("re_case_require_qa");
		for (BizObject detail : requireDetails) {
			reCaseRequire.set("testcase_id", testCaseId);
			reCaseRequire.set("require_id", detail.getString("requireid"));
			reCaseRequire.set("requiredetail_id", detail.getID());
			// Querying on testcase_id, require_id and requiredetail_id together keeps the same
			// case/detail pair from being stored twice.
			List<BizObject> v = qf.query(reCaseRequire); // 查出是否已经存在此对应关系

			if (v.size() < 1) // 如果查出来没有，就把数据放入数据库里
				ActionHandler.currentSession().add(reCaseRequire);
		}
	}

	public void checkTestCasePublicAttribute() {
		new QueryFactory("");
	}

	public List<BizObject> getTestCaseBug(String reId) throws SQLException {/*
																			 * 根据
																			 * re_
																			 * case_
																			 * test
																			 * 中
																			 * 的
																			 * ID
																			 * 找到
																			 * 需求明细
																			 * 和测试
																			 * 案例
																			 * 的
																			 * ID
																			 * ,
																			 * 再根据re_bug_require_qa表找到对应的bug
																			 */
		BizObject re = new BizObject("re_case_test_qa");
		re.set("ID", reId);
		// The link row must be loaded before use, because its requiredetail_id and testcase_id
		// form the bug filter below.
		re.refresh();

		QueryFactory qf = new QueryFactory("re_bug_require_qa");
		BizObject queryBiz = new BizObject("re_bug_require_qa");
		queryBiz.set("requiredetail_id", re.getString("requiredetail_id"));
		queryBiz.set("testcase_id", re.getString("testcase_id"));
		List<BizObject> bugs = qf.query(queryBiz);
		return bugs;
	}

	public List<BizObject> getRequireDetailWithReNo(String requireNo)
			throws SQLException {
		// When requireNo is blank, res stays empty and the method returns an empty list without
		// querying.
		List<BizObject> reDetail = new ArrayList<BizObject>();
		List<BizObject> res = new ArrayList<BizObject>();
		QueryFactory qf = new QueryFactory("require_rq");
		if (requireNo != null && !requireNo.equals("")) {
			res = qf.query("billno", requireNo);
			if (res.size() < 1) {
				// A non-blank bill number that matches no require_rq row is reported to the user
				// instead of returning an empty list.
				throw new ControllableException("输出的需求单号不存在");
			}
		}
		for (BizObject re : res) {
			String reId = re.getID();
			qf = new QueryFactory("requiredetail_rq");
			List<BizObject> details = qf.query("requireid", reId);
			// Details of every bill pass through checkTestRequire, so details already tied to a
			// test never reach the caller.
			checkTestRequire(details);
			reDetail.addAll(details);
		}

		return reDetail;
	}

	public List<BizObject> getRequireDetailWithSerialNo(String serialNo)/*
																		 * 根据流水号
																		 * 查到需求明细
																		 */
	throws SQLException {
		List<BizObject> reDetail = new ArrayList<BizObject>();

		QueryFactory qf = new QueryFactory("requiredetail_rq");
		// A blank serial skips the query and returns an empty list. A non-blank serial that
		// matches nothing throws.
		if (serialNo != null && !serialNo.equals("")) {
			reDetail = qf.query("serial", serialNo);
			if (reDetail.size() < 1) {
				throw new ControllableException("输出的需求项流水号不存在");
			}
		}

		return reDetail;
	}

	// 查询requiredetail是否已经关联过测试任务，如果已经关联，去除掉，返回其余项
	public void checkTestRequire(List<BizObject> details) throws SQLException {
		QueryFactory qf = new QueryFactory("require_relate_bill");
		for (int i = 0; i < details.size(); i++) {
			BizObject detail = details.get(i);
			BizObject relate = new BizObject("require_relate_bill");
			relate.set("requiredetailid", detail.getID());
			relate.set("type", REQUIRE_RELATE_TEST_TYPE);
			// A null result means the detail has no test-type link and stays in the list.
			relate = qf.getOne(relate);
			if (relate != null) {
				// After the removal the next element shifts into index i, so i-- makes the loop
				// re-check that slot. For example, with [A,B,C] and A linked, A is removed, i goes
				// from 0 to -1 and back to 0, and B is checked next.
				details.remove(i);
				i--;
			}
		}
	}

	// 根据测试任务的页签类型、页签对象的关键字段、页签对象查询关联的需求项对象集合
	// 编辑值传入方式colName:"testtask_id"/"testdetail_id";colValue:"Test的ID"/"TestDetail的ID"
	public List<BizObject> getTestRequire(String colName, String colValue)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_test_require_detail");
		// "testtask_id"/"testdetail_id" , "Test的ID"/"TestDetail的ID"
		List<BizObject> res = qf.query(colName, colValue);
		qf = new QueryFactory("requiredetail_rq");

		for (BizObject re : res) {
			// The requiredetail_id id string is replaced by the loaded record, so callers such as
			// assemblyRequiresTreeJson read that field with getBizObj.
			BizObject redetail = qf.getByID(re.getString("requiredetail_id"));
			if (StringUtils.isNotBlank(re.getString("testdetail_id"))) {
				// 构造执行人名称
				String userStr = getUser("executor", re.getBizObj("testdetail_id"));
				re.set("userstr", userStr);
			}
			re.set("requiredetail_id", redetail);
		}
		return res;
	}

	// 查询测试任务关联的bug
	public List<BizObject> getTestBug(String colName, String colValue,
			String newBug) throws SQLException {
		QueryFactory qf = new QueryFactory("re_bug_test_qa");
		if (StringUtils.isNotBlank(newBug))
			qf.setHardcoreFilter("newbug = '" + sqlLiteral(newBug) + "'");
		List<BizObject> rebugs = qf.query(colName, colValue);
		for (BizObject re : rebugs) {
			if (StringUtils.isNotBlank(re.getString("testdetail_id"))) {
				// 构造执行人名称
				String userStr = getUser("executor", re.getBizObj("testdetail_id"));
				re.set("userstr", userStr);
			}
		}
		return rebugs;
	}

	// 测试任务关联开发任务
	public List<BizObject> getTestTask(String colName, String colValue)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_test_task_detail");
		// 为了获取关联的详细信息
		List<BizObject> retasks = qf.query(colName, colValue);
		for (BizObject re : retasks) {
			// task_executant_id is replaced by the loaded re_task_executant_ta record, so callers
			// read the execution's fields directly from it.
			if (StringUtils.isNotBlank(re.getString("task_executant_id"))) {
				qf = new QueryFactory("re_task_executant_ta");
				BizObject executant = qf.getByID(re
						.getString("task_executant_id"));
				re.set("task_executant_id", executant);
			}
			if (StringUtils.isNotBlank(re.getString("testdetail_id"))) {
				// 构造执行人名称
				String userStr = getUser("executor", re.getBizObj("testdetail_id"));
				re.set("userstr", userStr);
			}
		}
		return retasks;
	}

	// 根据任务单号查询任务执行关键字，并合并相同关键字的内容
	public List<BizObject> getTaskDetailWithTaNo(String taskno)
			throws SQLException {
		List<BizObject> taDetail = new ArrayList<BizObject>();
		QueryFactory qf = new QueryFactory("testtask_qa");
		// A task number with no matching testtask_qa row raises ControllableException instead of
		// returning an empty list.
		List<BizObject> tas = qf.query("task_no", taskno);
		if (tas.size() < 1) {
			throw new ControllableException("输出的任务单号不存在");
		}
		for (BizObject ta : tas) {
			String taId = ta.getID();
			// Selects each distinct flag of the task's executions. These rows carry no context,
			// and the loop below builds it.
			String sql = "select DISTINCT ta.flag,ta.task_id from task.re_task_executant_ta ta where ta.task_id like '"
					+ sqlLiteral(taId) + "'";
			qf = new QueryFactory("re_task_executant_ta");

			List<BizObject> detail = qf.query("task_id", taId);
			List<BizObject> flagList = QueryFactory.executeQuerySQL(sql);
			System.out.println("flagList;" + flagList);
			// For each flag, the context of every execution row with that flag is prepended to the
			// accumulated value. So rows with contexts a then b give a result that starts with b
			// followed by a.
			for (BizObject fla : flagList) {
				System.out.println("fla;" + fla);
				for (BizObject de : detail) {
					System.out.println("31243;");
					if (de.getString("flag").equals(fla.getString("flag"))) {
						fla.set("context", de.getString("context")
								+ fla.getString("context"));
					}
				}
			}
			System.out.println("flagList;" + flagList);
			taDetail.addAll(flagList);
		}
		return taDetail;
	}

	// 查询当前测试任务关联的测试案例
	public List<BizObject> getUserTaskCase(String testTaskDetailId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_case_test_qa");
		// Orders the test detail's case links by STATUS before each one is enriched by
		// getTaskCase.
		qf.setOrderBy("STATUS");
		List<BizObject> v = qf.query("testdetail_id", testTaskDetailId);
		for (BizObject taskCase : v) {
			getTaskCase(taskCase);
		}
		return v;
	}

	public void getTaskCase(BizObject taskCase) throws SQLException {
		String requireDetailId = taskCase.getString("requiredetail_id");
		String taskDetailId = taskCase.getString("taskdetail_id");
		// A requirement detail takes precedence. The task execution is loaded only when
		// requiredetail_id is blank and taskdetail_id is set, and it is stored under the
		// taskDetailId key.
		if (StringUtils.isNotBlank(requireDetailId)) {
			QueryFactory qf = new QueryFactory("requiredetail_rq");
			BizObject redetail = qf.getByID(requireDetailId);
			taskCase.set("requiredetail_id", redetail);
		} else if (StringUtils.isNotBlank(taskDetailId)) {
			QueryFactory qf = new QueryFactory("re_task_executant_ta");
			BizObject taskDetail = qf.getByID(taskDetailId);
			taskCase.set("taskDetailId", taskDetail);
		}
	}

	// 根据需求项创建新的测试任务
	public void addNewTestTask(List<BizObject> reDetails) throws SQLException {
		BizObject tk = new BizObject("testtask_qa");
		// The number is generated with prefix TK on test.testtask_qa.task_no, using the current
		// session's connection, before the insert.
		tk.set("task_no", BillNoGenerator.getYearFourBillNoByMySQL("TK",
				"test.testtask_qa", "task_no", ActionHandler.currentSession()
						.getCon()));
		ActionHandler.currentSession().add(tk);
		// Runs after the add, because addRequireToTestTask reads tk.getID() for every link it
		// writes.
		addRequireToTestTask(reDetails, tk.getID());
	}

	/**
	 * Writes one re_test_require_detail row per detail, with the test task id and no test detail.
	 * Each detail is also registered through Require.addRequireBill with type "2", the test relate
	 * type that checkTestRequire and the candidate queries exclude.
	 */
	public void addRequireToTestTask(List<BizObject> reDetails,
			String testTaskId) throws SQLException {
		for (BizObject reDetail : reDetails) {
			BizObject re = new BizObject("re_test_require_detail");
			re.set("testtask_id", testTaskId);
			re.set("require_id", reDetail.getString("requireid"));
			re.set("requiredetail_id", reDetail.getID());
			ActionHandler.currentSession().add(re);
			// 需求与业务对象关联
			Require.addRequireBill(reDetail.getID(), re.getID(), "2", "");
		}
	}

	/**
	 * Throws while any requirement link of this test detail is still at status WAIT.
	 * updateTestDetail calls it after every save of a detail.
	 */
	public void checkUserTestCase(BizObject testDetail) throws SQLException { // 判断测试明细下的需求项是否已全部测试完成
		QueryFactory qf = new QueryFactory("re_test_require_detail");
		BizObject queryBiz = new BizObject("re_test_require_detail");
		queryBiz.set("testdetail_id", testDetail.getID());
		queryBiz.set("status", TESTDETAIL_STAUTS_WAIT);
		List<BizObject> v = qf.query(queryBiz);

		if (v.size() > 0) {
			throw new ControllableException("测试未全部完成，任务不能结案");
		}

	}

	/**
	 * A test task counts as finished only when no test detail of it remains outside status END. An
	 * empty result sets the parent task's status to "5".
	 */
	public void checkTestDetail(BizObject testDetail) throws SQLException { // 测试明细全部结束时将测试任务置为结束
		QueryFactory qf = new QueryFactory("testtask_detail_qa"); // query里边传入的是数据库的字段，即用小写

		qf.setHardcoreFilter("testtask_id = '"
				+ sqlLiteral(testDetail.getString("testtask_id")) + "' and status != '"
				+ Test.TESTDETAIL_STAUTS_END + "'");
		List<BizObject> v = qf.query();

		if (v.size() == 0) {
			BizObject testTask = testDetail.getBizObj("testtask_id");
			testTask.set("status", "5");
			ActionHandler.currentSession().update(testTask);
		}

	}

	/**
	 * 查询测试未通过的需求项所关联的开发任务执行记录
	 * 
	 * @param testDetail
	 * @throws SQLException
	 */
	public void reopenTask(BizObject testDetail) throws SQLException {

		new QueryFactory("re_task_requiredetail_ta");

		// Selects task executions whose requirement detail appears in an END-status requirement
		// link of this detail's test task. The same join appears in updateOtherBillStatus.
		StringBuffer sql = new StringBuffer(
				"select te.* from task.re_task_executant_ta te , task.re_task_requiredetail_ta tr");
		sql.append(" where tr.requiredetail_id in (");
		sql
				.append("select requiredetail_id from test.re_test_require_detail where status = '"
						+ TESTDETAIL_STAUTS_END
						+ "' and testtask_id = '"
						+ sqlLiteral(testDetail.getString("testtask_id"))
						+ "' group by requiredetail_id");
		sql
				.append(") and tr.task_executant_id is not null and tr.task_executant_id = te.id");
		QueryFactory.executeQuerySQL(sql.toString());

	}

	/**
	 * 推进或回退测试任务所关联的开发任务的状态
	 * 
	 * @param taskDetails
	 * @param test
	 * @param type
	 * @throws SQLException
	 */
	public void nextTaskMain(List<BizObject> taskDetails, BizObject test,
			String type) throws SQLException {

		// Collects task ids so that only the first execution row of each development task is
		// processed. Later rows for the same task are skipped.
		List<String> tasks = new ArrayList<String>();
		for (int i = 0; i < taskDetails.size(); i++) {
			BizObject taskDetail = taskDetails.get(i);
			BizObject task = taskDetail.getBizObj("task_id");
			if (!tasks.contains(task.getID())) {
				tasks.add(task.getID());
				List<BizObject> list = new ArrayList<BizObject>();
				// The reopen path marks the execution row STATUS 4 and the task Status 6. It then
				// prefers the task_ta point that follows the test's point and carries attribute
				// 19.
				if (type.equals("reopen")) {
					// Rows from executeQuerySQL are given the re_task_executant_ta type before the
					// update, so that the update targets that table.
					taskDetail.resetObjType("re_task_executant_ta");
					taskDetail.set("STATUS", "4");
					ActionHandler.currentSession().update(taskDetail);
					task.set("Status", "6");// 任务项上的回退
					// 获取流程tasks规则
					list = getBuFlowEngineService()
							.getNextBillAttributePoint(
									"task_ta",
									test.getString("point_bu_id"),
									"19");
					// When no point carries attribute 19, the plain next task_ta point is used
					// instead.
					if (list == null || list.size() <= 0) {// 没有指定属性的节点时取下一个节点
						list = getBuFlowEngineService().getNextBillPoint(
								"task_ta",
								test.getString("point_bu_id"));
					}
				} else {
					list = getBuFlowEngineService().getNextBillPoint(
							"task_ta",
							test.getString("point_bu_id"));

				}

				TaskTa taskta = new TaskTa();
				// The first candidate point decides the task's new status, so the flow must offer
				// at least one next task_ta point; an empty list makes list.get(0) throw.
				taskta.changeStatus(task, list.get(0).getID());
				ActionHandler.currentSession().update(task);
			}

		}

	}

	/**
	 * Splits on commas and loads each piece as an employee by userid, keeping input order and any
	 * duplicates. userStr must be non-null.
	 */
	public static List<BizObject> splitUserStr(String userStr)/* 将用户传递过来的字符串解析成数组包装 */
	throws SQLException {
		List<BizObject> users = new ArrayList<BizObject>();
		String[] s = userStr.split(",");
		for (int i = 0; i < s.length; i++) {
			BizObject user = new BizObject("employee");
			user.set("userid", s[i]);
			user.refresh();
			users.add(user);
		}
		return users;
	}

	/**
	 * Synchronises the principals of a task with the comma list userStr. Users already stored are
	 * left untouched, new users are inserted, and stored users missing from the list are deleted.
	 * For example, with stored {A,B} and input "B,C", C is added, A is deleted and B is kept.
	 */
	public static void addOrUpdateTestPrincipal(String userStr,
			String testTaskId, String operateType) throws SQLException {
		QueryFactory qf = new QueryFactory("re_task_principal_ta");
		List<BizObject> v = qf.query("task_id", testTaskId);
		BizObject principal = new BizObject("re_task_principal_ta");
		principal.set("task_id", testTaskId);
		// The map is keyed by user_id. After the loop it holds only the stored principals that
		// were absent from userStr.
		Map<String, BizObject> map = PublicUtils.transitionMap(v, "user_id");
		List<BizObject> users = splitUserStr(userStr);
		for (BizObject user : users) {
			if (map.containsKey(user.getID())) {
				map.remove(user.getID());
				continue;
			}
			// The same BizObject is reused for every insert, so the id is cleared each time to
			// make the session add a new row.
			principal.set("id", null);
			principal.set("user_id", user.getID());
			principal.set("dept_id", user.getString("DEPTID"));
			if (operateType.equals(Test.OPERATETYPE_ADD)) {
				principal.set("level", 1);
			} else if (operateType.equals(Test.OPERATETYPE_APPOINT)) {
				// The level is taken from the current user's entry in the map, defaulting to 0
				// through getInt, rounded half-up to scale 0, and then increased by one. For
				// example, a stored level 2 gives 3.
				BigDecimal level = new BigDecimal(
						map.get(ActionHandler.currentUser().getEmployee()
								.getID()).getInt("level", 0)).setScale(0,
						BigDecimal.ROUND_HALF_UP);
				principal.set("level", level.add(new BigDecimal(1)).setScale(0,
						BigDecimal.ROUND_HALF_UP));
			}
			ActionHandler.currentSession().add(principal);
		}
		// Whatever remains in the map was not named in userStr, so those rows are deleted.
		Set<String> set = map.keySet();
		for (String key : set) {
			ActionHandler.currentSession().delete(map.get(key));
		}
	}

	/**
	 * 保存测试任务明细并维护其执行人
	 * 
	 * @param executor
	 * @param testTaskId
	 * @param testDetail
	 * @throws SQLException
	 */

	public void saveOrUpdateTestDetail(String executor, String testTaskId,
			BizObject testDetail) throws SQLException {
		// Saving resets the detail's status to WAIT every time, even for a detail already under
		// way.
		testDetail.set("executor", executor);
		// A number is assigned only once: with prefix TD on test.testtask_detail_qa.no, and only
		// when the field is blank.
		if (StringUtils.isBlank(testDetail.getString("no"))) {
			testDetail.set("no", BillNoGenerator.getYearFourBillNoByMySQL("TD",
					"test.testtask_detail_qa", "no", ActionHandler
							.currentSession().getCon()));
		}
		testDetail.set("status", TESTDETAIL_STAUTS_WAIT);
		ActionHandler.currentSession().addOrUpdate(testDetail);
		// Runs after addOrUpdate, because the executor rows need testDetail.getID().
		addOrUpdateTestExecutors(executor, testTaskId, testDetail.getID());
	}

	/**
	 * Uses the same keep/insert/delete comparison as addOrUpdateTestPrincipal, over the detail's
	 * testtask_user_qa rows. New executor rows start at status WAIT.
	 */
	public static void addOrUpdateTestExecutors(String userStr,
			String testTaskId, String testDetailId) throws SQLException {
		QueryFactory qf = new QueryFactory("testtask_user_qa");
		List<BizObject> v = qf.query("testdetail_id", testDetailId);
		BizObject executor = new BizObject("testtask_user_qa");
		executor.set("testtask_id", testTaskId);
		executor.set("testdetail_id", testDetailId);
		executor.set("status", TESTDETAIL_STAUTS_WAIT);
		Map<String, BizObject> map = PublicUtils.transitionMap(v, "user_id");
		List<BizObject> users = splitUserStr(userStr);
		for (BizObject user : users) {
			if (map.containsKey(user.getID())) {
				map.remove(user.getID());
				continue;
			}
			executor.set("id", null);
			executor.set("user_id", user.getID());
			executor.set("dept_id", user.getString("DEPTID"));
			ActionHandler.currentSession().add(executor);
		}
		Set<String> set = map.keySet();
		for (String key : set) {
			ActionHandler.currentSession().delete(map.get(key));
		}
	}

	/**
	 * 根据逗号分隔的用户id查询用户及部门信息
	 * 
	 * @return
	 * @throws SQLException
	 */

	public List<BizObject> getTaskUser(String userStrs) throws SQLException {
		// The escaped id list becomes an IN list by turning each comma into ','. For example,
		// "u1,u2" gives ('u1','u2'). userStrs must be non-null, since its escaped form is used
		// directly.
		String sql = "SELECT * FROM `view_user_and_dept` WHERE uid in "
				+ "('"
				+ sqlLiteral(userStrs).replace(",", "','")
				+ "')";
		List<BizObject> result = QueryFactory.executeQuerySQL(sql);
		for (BizObject biz : result) {
			// Replaces the sex code with a word: "1" becomes woman and every other value becomes
			// man.
			biz.set("sex", biz
					.getString("sex").equals("1") ? "woman"
					: "man");
		}
		return result;
	}

	/**
	 * Doubles each backslash and each single quote so the value can sit inside a quoted SQL
	 * literal. For example, O'Neil becomes O''Neil and a\b becomes a\\b. null is returned as null,
	 * and string concatenation then writes it as the text null.
	 */
	private static String sqlLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Gives a new test detail one waiting case link for each test case tied to its requirement
	 * detail, but only for cases whose state is "1".
	 */
	public void addDefultRequireCase(BizObject reTestRequireDetail)
			throws SQLException {
		BizObject reCaseTest = new BizObject("re_case_test_qa");
		QueryFactory qf = new QueryFactory("re_case_require_qa");
		List<BizObject> reCasesRequires = qf.query("requiredetail_id",
				reTestRequireDetail.getString("requiredetail_id"));
		for (BizObject reCase : reCasesRequires) {
			if (reCase.getBizObj("testcase_id").getString("state").equals(
					"1")) {
				// The same BizObject is reused, so the id is cleared before each add to insert a
				// fresh row.
				reCaseTest.set("ID", null);
				reCaseTest.set("require_id", reCase.getString("require_id"));
				reCaseTest.set("requiredetail_id", reCase
						.getString("requiredetail_id"));
				reCaseTest.set("testcase_id", reCase.getString("testcase_id"));
				reCaseTest.set("testdetail_id", reTestRequireDetail
						.getString("testdetail_id"));
				reCaseTest.set("test_id", reTestRequireDetail
						.getString("testtask_id"));
				reCaseTest.set("status", TESTCASE_TEST_STATUS_WAIT);

				ActionHandler.currentSession().add(reCaseTest);
			}
		}
	}

	/**
	 * Returns null when the id matches no test task. Otherwise it attaches the principal users,
	 * resolved from the comma list in principal, as principals.
	 */
	public BizObject getTest(String testTaskId) throws SQLException {
		QueryFactory qf = new QueryFactory("testtask_qa");
		BizObject testTask = qf.getByID(testTaskId);
		if (testTask == null)
			return testTask;
		List<BizObject> principals = getTaskUser(testTask
				.getString("principal"));
		testTask.set("principals", principals);
		return testTask;
	}

	/**
	 * Returns null for an unknown id. Otherwise it attaches the executor users, resolved from the
	 * comma list in executor, as executors.
	 */
	public BizObject getTestTaskDetail(String testDetailId) throws SQLException {
		QueryFactory qf = new QueryFactory("testtask_detail_qa");
		BizObject testDetail = qf.getByID(testDetailId);
		if (testDetail == null)
			return testDetail;
		List<BizObject> executors = getTaskUser(testDetail
				.getString("executor"));
		testDetail.set("executors", executors);
		return testDetail;
	}

	/**
	 * Reads the form: the attend parameter gives the principal id list, and the testtask_qa and
	 * requiredetail_rq prefixes give the task and the selected details.
	 */
	public String saveTestTask(ActionHandler ah) throws SQLException {
		String principal = ah.getParameter("attend");
		BizObject tk = ah.getBizObjectFromMap("testtask_qa");
		List<BizObject> redetailList = ah
				.getBizObjectWithType("requiredetail_rq");
		// A blank id marks a new task, which gets a TK number, test task type and status "0".
		if (tk.getString("id").equals("")) {
			tk.set("task_no", BillNoGenerator.getYearFourBillNoByMySQL("TK",
					"test.testtask_qa", "task_no", ActionHandler
							.currentSession().getCon()));
			tk.set("task_type", Test.TASK_TYPE_TEST);
			tk.set("status", "0");
		}
		tk.set("principal", principal);
		// With attribute "0", a task that has no point yet receives the flow's start point. A task
		// that already has one moves to the next point carrying attribute "0", so re-saving an
		// existing task also advances it.
		changeTestNextPoint(tk, "0");
		ActionHandler.currentSession().addOrUpdate(tk);
		// Principals are synced after the save, since the sync needs tk.getID().
		addOrUpdateTestPrincipal(principal, tk.getID(), Test.OPERATETYPE_ADD);
		if (redetailList.size() > 0) {
			addRequireToTestTask(redetailList, tk.getID());
		}
		return tk.getID();
	}

	public void sumbitTestTask(ActionHandler ah) throws SQLException {
		BizObject tk = ah.getBizObjectFromMap("testtask_qa");
		// 获取下一个节点的id
		String nextPointId = ah.getParameter("bpoint_id");
		if (StringUtils.isBlank(nextPointId)) {
			throw new ErrorException("当前项目没有下一个状态,请联系系统管理员!");
		}
		if (StringUtils.isBlank(tk.getId())) {
			throw new ErrorException("请先保存!");
		}
		// Reloads the stored record so the status check below uses the database value, not the
		// posted form.
		tk.refresh();
		// Only a task still at status "0" may be submitted, which prevents a second submission.
		if (!tk.getString("status").equals(TESTDETAIL_STAUTS_WAIT)) {
			throw new ControllableException("该任务已提交，不可重复提交");
		}
		tk.set("sumbit_user", ah.getCurUser().getID());
		tk.set("sumbit_date", new Timestamp(System.currentTimeMillis()));
		tk.set("status", "1");
		tk.set("point_bu_id", nextPointId);
		ActionHandler.currentSession().update(tk);
		// 判断下一个节点是否属于发起工作流的节点
		String attributeType = getBuFlowEngineService().getPointAttributeType(
				nextPointId);
		// When the chosen next point has attribute type "1", a workflow is started for the task.
		if (attributeType.equals("1")) {
			startFlow(tk);
		}
	}

	// 构造测试树状图的json串
	// 需求
	public void assemblyRequiresTreeJson(List<BizObject> requires,
			StringBuffer json, String pid) {
		String status = "";
		for (BizObject obj : requires) {
			// status must be numeric, or parseInt throws NumberFormatException. Values 0, 1 and 2
			// choose the pending, passed and failed icons.
			int s = Integer.parseInt(obj.getString("status"));
			switch (s) {
			case 0:
				status = "/images/require.png";
				break;
			case 1:
				status = "/images/require_pass.png";
				break;
			case 2:
				status = "/images/require_no.png";
				break;
			default:
				break;
			}
			// Each row's requiredetail_id must resolve through getBizObj to a record with serial,
			// name and Content, as the rows from getTestRequire do.
			json
					.append("{ id:'")
					.append(obj.getID())
					.append("', pId:")
					.append(pid)
					.append(",type:'require', name:'")
					.append("需求：" + obj.getBizObj("requiredetail_id")
							.getString("serial") + "  标题："
							+ obj.getBizObj("requiredetail_id").getString(
									"name")
							+ "  内容："
							+ obj.getBizObj("requiredetail_id").getString(
									"Content")).append("',icon:'").append(
							status).append("'},");
		}
	}

	// 构造测试树状图的json串
	// 任务
	public void assemblyTaskTreeJson(List<BizObject> tasks, StringBuffer json,
			String pid) throws SQLException {
		String status = "0";
		System.out.println("tasks:" + tasks);
		QueryFactory qf = new QueryFactory("re_task_executant_ta");
		for (BizObject obj : tasks) {
			int s = Integer.parseInt(obj.getString("status"));
			// Loads the execution separately, because its flag and user_id are needed for the
			// label.
			BizObject ex = qf.getByID(obj.getString("task_executant_id"));
			switch (s) {
			case 0:
				status = "/images/task.png";
				break;
			case 1:
				status = "/images/task_pass.png";
				break;
			case 2:
				status = "/images/task_no.png";
				break;
			default:
				break;
			}
			json
					.append("{ id:'")
					.append(obj.getID())
					.append("', pId:")
					.append(pid)
					.append(",type:'task', name:'")
					.append("开发任务："
							+ obj.getBizObj("task_id").getString("task_no")
							+ "  名称："
							+ obj.getBizObj("task_id").getString("name")
							+ " 关键字："
							+ ex.getString("flag")
							+ "  内容："
							+ obj.getBizObj("task_id").getString("Context")
							+ "  执行人："
							+ ex.getBizObj("user_id").getString("username"))
					.append("',icon:'").append(status).append("'},");
		}
	}

	// 在构建连接的同时直接以bug的方式进行关联
	public void saveTestCaseBugMain(BizObject bug, BizObject reCaseTest)
			throws SQLException {
		// The bug is saved with type "1". getCanTestRelateBug lists only type '0' bugs, so these
		// bugs are excluded there.
		bug.set("type", "1");
		Bug bg = new Bug();
		bg.addBug(bug);
		// The bug is added first, then linked to the case link's requirement detail and test, and
		// then to its test detail with the same test case id.
		bg.saveBugRequire(bug, reCaseTest.getBizObj("requiredetail_id"),
				reCaseTest.getString("testcase_id"), reCaseTest
						.getString("test_id"));
		bg.saveBugTest(bug, reCaseTest.getBizObj("testdetail_id"), reCaseTest
				.getString("testcase_id"));

	}

	// 在保存bug的时候，以radio为标志
	public void saveTestBugMain(BizObject bug, String radioValue,
			String radioType) throws SQLException {
		bug.set("type", "1");
		Bug bg = new Bug();
		bg.addBug(bug);

		if (radioType.equals(Test.RADIO_TYPE_REQUIRE)) {
			// reRequireTest
			BizObject reRequireTest = new BizObject("re_test_require_detail");
			reRequireTest.set("ID", radioValue);
			reRequireTest.refresh();
			bg.saveBugRequire(bug, reRequireTest.getBizObj("requiredetail_id"),
					"", reRequireTest.getString("testtask_id"));
			bg.saveBugTest(bug, reRequireTest.getBizObj("testdetail_id"), "");
		} else {
			throw new ControllableException("后台无法解析传递过了的测试类型（案例测试/开发测试/需求测试）");
		}

	}

	/**
	 * 根据检查单的类型来查询得到的bug表中bug对象
	 * 
	 * @param radioValue
	 * @return
	 * @throws SQLException
	 */

	public List<BizObject> getNoCaseBug(String radioValue, String type)
			throws SQLException {
		List<BizObject> bugs = new ArrayList<BizObject>();
		if (type.equals(Test.RADIO_TYPE_REQUIRE)) {
			// reRequireTest
			BizObject reRequireTest = new BizObject("re_test_require_detail");
			reRequireTest.set("ID", radioValue);
			reRequireTest.refresh();
			bugs = queryBugFromRequire(reRequireTest.getString("requiredetail_id"));
		}
		return bugs;
	}

	/**
	 * 根据需求的id查询关联的bug。这里只使用于需求测试
	 * 
	 * @param requireDetailId
	 * @return
	 * @throws SQLException
	 */

	public List<BizObject> queryBugFromRequire(String requireDetailId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_bug_require_qa");
		List<BizObject> v = qf.query("requiredetail_id", requireDetailId);
		return v;
	}

	public void saveTestTaskCase_FEIQI(BizObject re_testtask_testcase_qa,
			String radioType, String radioValue) throws SQLException {
		// Adds the case link only when no row already pairs this requirement detail with this test
		// case. Other radio types do nothing.
		if (radioType.equals(Test.RADIO_TYPE_REQUIRE)) {
			QueryFactory qf = new QueryFactory("re_testtask_testcase_qa");
			BizObject queryBiz = new BizObject("re_testtask_testcase_qa");
			queryBiz.set("requiredetail_id", radioValue);
			queryBiz.set("testcase_id", re_testtask_testcase_qa
					.getString("testcase_id"));
			List v = qf.query(queryBiz);
			if (v.size() == 0) {
				re_testtask_testcase_qa
						.set("requiredetail_id", radioValue);
				re_testtask_testcase_qa.set("status",
						Test.TESTCASE_TEST_STATUS_WAIT);
				ActionHandler.currentSession().add(re_testtask_testcase_qa);
			}
		}
	}

	// 在检查单保存的时候保存对照关联关系
	public void saveTestTaskCaseMain(String testCaseId, String radioValue,
			String radioType) throws SQLException {
		if (radioType.equals(Test.RADIO_TYPE_REQUIRE)) {
			// reRequireTest
			saveTestRequireCase(testCaseId, radioValue);
		}
	}

	/**
	 * Links a test case to the requirement link given by radioValue, once per requirement detail,
	 * case and test detail.
	 */
	public void saveTestRequireCase(String testCaseId, String radioValue)
			throws SQLException {
		BizObject reRequireTest = new BizObject("re_test_require_detail");
		reRequireTest.set("ID", radioValue);
		reRequireTest.refresh();
		QueryFactory qf = new QueryFactory("re_case_test_qa");
		BizObject queryBiz = new BizObject("re_case_test_qa");
		queryBiz
				.set("requiredetail_id", reRequireTest
						.getString("requiredetail_id"));
		queryBiz.set("testcase_id", testCaseId);
		queryBiz.set("testdetail_id", reRequireTest.getString("testdetail_id"));
		// Checks for an existing row with the same detail, case and test detail, so repeated saves
		// do not add duplicates.
		List v = qf.query(queryBiz);
		if (v.size() == 0) {
			// The query template is reused as the new record and gains the test task, requirement
			// and waiting status.
			queryBiz.set("test_id", reRequireTest.getString("testtask_id"));
			queryBiz.set("require_id", reRequireTest.getString("require_id"));
			queryBiz.set("status", Test.TESTCASE_TEST_STATUS_WAIT);
			ActionHandler.currentSession().add(queryBiz);

		}

	}

	/**
	 * Only requirement radios change state. The link becomes END when bugs were counted and ONWAY
	 * otherwise; for example, a bugcount of 2 gives END and 0 gives ONWAY. The current user's
	 * executor row then becomes ONWAY.
	 */
	public void endNoCase(String radioValue, String radioType, int bugcount)
			throws SQLException {
		if (radioType.equals(Test.RADIO_TYPE_REQUIRE)) {
			// reRequireTest
			BizObject reRequireTest = new BizObject("re_test_require_detail");
			reRequireTest.set("ID", radioValue);
			if (bugcount > 0) {
				reRequireTest.set("status", TESTDETAIL_STAUTS_END);
			} else {
				reRequireTest.set("status", TESTDETAIL_STAUTS_ONWAY);
			}
			ActionHandler.currentSession().update(reRequireTest);
			// The object holds only ID and status at this point, so it is reloaded after the
			// update to read testdetail_id.
			reRequireTest.refresh();
			updateTestUserStatus(reRequireTest.getString("testdetail_id"),
					TESTDETAIL_STAUTS_ONWAY);
		}
	}

	// 结案
	public void endTestCase(BizObject reCaseTest, int bugcount)
			throws SQLException {
		if (StringUtils.isNotBlank(reCaseTest.getString("requiredetail_id"))) {
			BizObject reReTest = new BizObject("re_test_require_detail");
			reReTest
					.set("requiredetail_id", reCaseTest
							.getString("requiredetail_id"));
			reReTest.set("testdetail_id", reCaseTest
					.getString("testdetail_id"));
			QueryFactory qf = new QueryFactory("re_test_require_detail");
			// getOne fetches the requirement link matching the detail and test detail pair.
			reReTest = qf.getOne(reReTest);
			if (bugcount > 0) {
				reCaseTest.set("status", TESTDETAIL_STAUTS_END);
				ActionHandler.currentSession().update(reCaseTest);
				// Any bug moves the requirement link to END, whatever its earlier status.
				if (!reReTest.getString("status").equals(TESTDETAIL_STAUTS_END)
						|| StringUtils.isBlank(reReTest.getString("status"))) {
					reReTest.set("status", TESTDETAIL_STAUTS_END);
				}
			} else if (bugcount == 0) {
				reCaseTest.set("status", TESTDETAIL_STAUTS_ONWAY);
				ActionHandler.currentSession().update(reCaseTest);
				// A passing case only lifts a WAIT or blank requirement link to ONWAY. A link
				// already at END stays END; for example, a link at "2" with a later passing case
				// remains "2".
				if (reReTest.getString("status").equals(
						TESTDETAIL_STAUTS_WAIT)
						|| StringUtils.isBlank(reReTest.getString("status"))) {
					reReTest.set("status", TESTDETAIL_STAUTS_ONWAY);
				}
			}
			// The requirement link is written and the current user's executor row set to ONWAY in
			// every branch, including a negative bugcount, which changes neither status.
			ActionHandler.currentSession().update(reReTest);
			updateTestUserStatus(reCaseTest.getString("testdetail_id"),
					TESTDETAIL_STAUTS_ONWAY);
		}

	}

	// 用于构造测试树的关联关系查询
	public List<BizObject> getBugReRequire(String bugId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_bug_require_qa");
		List<BizObject> requires = qf.query("bug_id", bugId);
		return requires;
	}

	public List<BizObject> getBugReTask(String bugId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_bug_task_ta");
		List<BizObject> tasks = qf.query("bug_id", bugId);
		return tasks;
	}

	public List<BizObject> getBugReTest(String bugId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_bug_Test_qa");
		List<BizObject> tests = qf.query("bug_id", bugId);
		return tests;
	}

	/**
	 * 查询指定项目中阶段内的且为项目型的测试任务
	 * 
	 * @param project_id
	 * @param phase_id
	 * @return
	 * @throws SQLException
	 */
	public List<BizObject> queryTasksByProjectWithPhase(String project_id,
			String phase_id) throws SQLException {
		QueryFactory qf = new QueryFactory("testtask_qa");
		StringBuffer sql = new StringBuffer(
				"task_type='1'");
		if (StringUtils.isNotBlank(project_id)) {
			sql.append(" and project_id = '" + sqlLiteral(project_id) + "'");
		}
		if (StringUtils.isNotBlank(phase_id)) {
			sql.append(" and phase_id = '" + sqlLiteral(phase_id) + "'");
		}
		qf.setHardcoreFilter(sql.toString());
		List<BizObject> v = qf.query();
		return v;
	}

	/**
	 * 查询测试任务的计划开始和结束时间
	 * 
	 * @param phase_id
	 * @return
	 * @throws SQLException
	 */

	public BizObject queryTaskDateByPhase(String phase_id) throws SQLException {
		StringBuffer sql = new StringBuffer(
				"select  min(p.plan_start_date)  plan_start_date,  max(p.plan_end_date) plan_end_date from test.testtask_qa p");
		sql.append(" where task_type='1'");
		new QueryFactory("testtask_qa");
		List<BizObject> v = QueryFactory.executeQuerySQL(sql.toString());
		if (v.size() > 0)
			return v.get(0);
		else
			return null;
	}

	public WorkFlowEngineService getWorkFlowEngineService() {
		if (workFlowEngineService == null)
			workFlowEngineService = (WorkFlowEngineService) WebApplicationContextUtils
					.getWebApplicationContext(ActionHandler._context).getBean(
							"workFlowEngineService");

		return workFlowEngineService;
	}

	/**
	 * Fills the page for a workflow job. It exposes the bill as obj, the job id, the idea list and
	 * the job type, and attaches principal users when a bill exists.
	 */
	public void showJob(ActionHandler ah) throws SQLException {
		String type = getWorkFlowEngineService().showJob(
				ah.getParameter("job_id"));
		BizObject bill = (BizObject) getWorkFlowEngineService().getBill(
				ah.getParameter("job_id"));
		if (bill != null) { // 查询负责人
			List<BizObject> principals = getTaskUser(bill
					.getString("principal"));
			bill.set("principals", principals);
		}
		ah.setAttribute("obj", bill);
		ah.setAttribute("job_id", ah.getParameter("job_id"));
		ah.setAttribute("ideaList", getWorkFlowEngineService()
				.getAllJobIdeaList(ah.getParameter("job_id")));
		ah.setAttribute("type", type);
	}

	/**
	 * Starts the workflow under bill type test_qa, using the task's flow_id, name and importance,
	 * with the current user's employee as starter.
	 */
	public void startFlow(BizObject testtask) throws SQLException {
		getWorkFlowEngineService().startWorkFlow(testtask.getID(),
				testtask.getString("name"),
				"test_qa", testtask.getString("flow_id"),
				ActionHandler.currentUser().getEmployee().getId(),
				testtask.getString("importance"));
	}

	/**
	 * dispose passes "1" and back passes "0" as the second argument to engineWorkFlow, together
	 * with the idea text from job_fl$idea.
	 */
	public void dispose(ActionHandler ah) throws SQLException { // 处理和提交
		getWorkFlowEngineService().engineWorkFlow(ah.getParameter("job_id"),
				"1",
				ah.getParameter("job_fl$idea"));
	}

	/**
	 * Moves the task to the next point carrying attribute "4" and then sets status "3".
	 * changeTestNextPoint throws ErrorException when the flow defines no such point.
	 */
	public void afterAuditPass(BizObject test) throws SQLException {
		changeTestNextPoint(test, "4");
		test.set("status", "3");
		ActionHandler.currentSession().update(test);
	}

	public void back(ActionHandler ah) throws SQLException { // 回退
		getWorkFlowEngineService().engineWorkFlow(ah.getParameter("job_id"),
				"0",
				ah.getParameter("job_fl$idea"));
	}

	/**
	 * Saves the edited task through saveTestTask, which also moves an existing task to its next
	 * attribute "0" point.
	 */
	public void backSave(ActionHandler ah) throws SQLException { // 修改
		ah.getBizObjectFromMap("testtask_qa");
		saveTestTask(ah);
	}

	/**
	 * Resubmits the job with the idea text and the importance posted with the task form.
	 */
	public void redo(ActionHandler ah) throws SQLException { // 重提
		getWorkFlowEngineService().redo(ah.getParameter("job_id"),
				ah.getParameter("job_fl$idea"), ah.getParameter("testtask_qa$importance"));
	}

	public void cancel(ActionHandler ah) throws SQLException { // 取消
		getWorkFlowEngineService().cancelWorkFlow(ah.getParameter("job_id"),
				ah.getParameter("job_fl$idea"));
	}

	/**
	 * Moves the task to the next point carrying attribute "5" without changing its status field.
	 */
	public void afterCancel(BizObject test) throws SQLException {
		changeTestNextPoint(test, "5");
		ActionHandler.currentSession().update(test);
	}

	/**
	 * Returns testtask_qa rows whose product_id matches productid.
	 */
	public static List queryProductRequiredetail(String productid)
			throws SQLException {
		BizObject testtask = new BizObject("testtask_qa");
		List<BizObject> detailList = new QueryFactory(testtask).query(
				"product_id", productid);
		return detailList;
	}

	/**
	 * 安插参与人
	 * 
	 * @param columName
	 * @param list
	 * @throws SQLException
	 */
	public void getUser(String columName, List<BizObject> list)
			throws SQLException {
		for (BizObject biz : list) {
			String userStr = getUser(columName, biz);
			biz.set("userstr", userStr);
		}
	}

	/**
	 * 获取执行人的内容
	 * 
	 * @param columName
	 * @param biz
	 * @return
	 * @throws SQLException
	 */
	public String getUser(String columName, BizObject biz) throws SQLException {
		String userS = biz.getString(columName);
		String[] s = userS.split(",");
		String userStr = "";
		for (int i = 0; i < s.length; i++) {
			BizObject user = new BizObject("employee");
			user.setID(s[i]);
			user.refresh();
			userStr += user.getString("username") + " ";
		}
		return userStr;
	}

	/**
	 * 更新测试任务执行人的方法
	 * 
	 * @param work_daily_ta
	 * @return
	 * @throws SQLException
	 */
	public String updateTestUser(BizObject work_daily_ta) throws SQLException {
		String mes = "";
		BizObject testUser = new BizObject("testtask_user_qa");
		testUser.set("testdetail_id", work_daily_ta.getString("testdetail_id"));
		testUser.set("user_id", work_daily_ta.getString("user_id"));
		List<BizObject> v = testUser.getQF().query(testUser);
		if (v.size() < 1) {
			mes = "未找到该测试任务人员信息";
			return mes;
		} else if (v.size() > 1) {
			mes = "该测试任务人员信息重复";
			return mes;
		}
		testUser = v.get(0);
		// Keeps the earliest start date: a stored date is replaced only when blank or later than
		// this entry's work_start_date.
		if (StringUtils.isBlank(testUser.getString("fact_start_date"))
				|| testUser.getDate("fact_start_date").after(
						work_daily_ta.getDate("work_start_date"))) {
			testUser.set("fact_start_date", work_daily_ta
					.getDate("work_start_date"));
		}
		if (work_daily_ta.getString("work_status").equals(
				WorkDailyActionHandler.WORK_STATUS_STARTING)) {
			testUser.set("status", TESTDETAIL_STAUTS_ONWAY);
			// The hours are recomputed as the sum of every log for this user and detail, not
			// incremented, so repeating an update gives the same value.
			testUser.set("fact_hour", toCountTestHours(work_daily_ta, "user"));
		} else if (work_daily_ta.getString("work_status").equals(
				WorkDailyActionHandler.WORK_STATUS_END)) {
			// Ending work puts the executor at status "3" and uses the entry's work_start_date as
			// the end date.
			testUser.set("status", "3");
			testUser.set("fact_end_date", work_daily_ta
					.getDate("work_start_date"));
			testUser.set("fact_hour", toCountTestHours(work_daily_ta, "user"));
		}
		ActionHandler.currentSession().update(testUser);
		// The detail update must come before updateTest, which reads the detail's parent task
		// through the same work-log record.
		updateTestDetail(work_daily_ta);
		updateTest(work_daily_ta);
		return "ok";
	}

	public void updateTestDetail(BizObject work_daily_ta) throws SQLException {
		BizObject testDetail = work_daily_ta.getBizObj("testdetail_id");
		if (StringUtils.isBlank(testDetail.getString("fact_start_date"))
				|| testDetail.getDate("fact_start_date").after(
						work_daily_ta.getDate("work_start_date"))) {
			testDetail.set("fact_start_date", work_daily_ta
					.getDate("work_start_date"));
		}
		testDetail.set("fact_hour", toCountTestHours(work_daily_ta, "detail"));
		if (work_daily_ta.getString("work_status").equals(
				WorkDailyActionHandler.WORK_STATUS_END)) {
			// The detail ends only when none of its executor rows is outside status "3", so the
			// last executor to finish closes it.
			StringBuffer sql = new StringBuffer(
					"select * from test.testtask_user_qa");
			sql
					.append(" where testdetail_id ='"
							+ sqlLiteral(testDetail.getID())
							+ "'");
			sql.append(" and status not in ('3')");
			List<BizObject> v = QueryFactory.executeQuerySQL(sql.toString());
			if (v.size() < 1) {
				testDetail.set("status", TESTDETAIL_STAUTS_END);
				testDetail.set("fact_end_date", work_daily_ta
						.getDate("work_start_date"));
			}
		}
		if (work_daily_ta.getString("work_status").equals(
				WorkDailyActionHandler.WORK_STATUS_STARTING)) {
			testDetail.set("status", TESTDETAIL_STAUTS_ONWAY);
		}
		ActionHandler.currentSession().update(testDetail);
		// checkUserTestCase runs after every detail update. A save throws ControllableException
		// while any requirement link of this detail is still waiting.
		Test test = new Test();
		test.checkUserTestCase(testDetail);
	}

	/**
	 * Updates the test task's start date and summed hours. When all executors of the task are at
	 * status "3", it moves the task to the end-attribute point, sets status "5" and the end date.
	 * Otherwise it moves to the plain next point.
	 */
	public void updateTest(BizObject work_daily_ta) throws SQLException {
		BizObject test = work_daily_ta.getBizObj("testdetail_id").getBizObj(
				"testtask_id");
		if (StringUtils.isBlank(test.getString("fact_start_date"))
				|| test.getDate("fact_start_date").after(
						work_daily_ta.getDate("work_start_date"))) {
			test
					.set("fact_start_date", work_daily_ta
							.getDate("work_start_date"));
		}
		test.set("fact_hour", toCountTestHours(work_daily_ta, "test"));
		if (work_daily_ta.getString("work_status").equals(
				WorkDailyActionHandler.WORK_STATUS_END)) {
			StringBuffer sql = new StringBuffer(
					"select * from test.testtask_user_qa");
			sql.append(" where testtask_id ='" + sqlLiteral(test.getID()) + "'");
			sql.append(" and Status not in ('3')");
			List<BizObject> v = QueryFactory.executeQuerySQL(sql.toString());
			if (v.size() < 1) {
				changeTestNextPoint(test, "3");
				test.set("status", "5");
				test
						.set("fact_end_date", work_daily_ta
								.getDate("work_start_date"));
			}
		} else {
			// Every entry that does not finish the whole task advances the task one flow point.
			changeTestNextPoint(test, null);
		}
		ActionHandler.currentSession().update(test);
	}

	/**
	 * 统计工作日志的工时，类型有user（测试任务人员）、detail（测试任务明细）、test（测试任务）
	 * 
	 * @param work_daily_ta
	 * @throws SQLException
	 * 
	 */
	public Double toCountTestHours(BizObject work_daily_ta, String type)
			throws SQLException {
		StringBuffer sql = new StringBuffer();
		if (type.equals("test")) {
			String test_id = work_daily_ta.getBizObj("testdetail_id")
					.getString("testtask_id");
			sql.append("select sum(hour) hour from task.work_daily_ta");
			sql
					.append(" where testdetail_id in (select id from test.testtask_detail_qa where testtask_id = '"
							+ sqlLiteral(test_id) + "')");
		} else {
			sql.append("select sum(hour) hour from task.work_daily_ta");
			sql.append(" where testdetail_id='"
					+ sqlLiteral(work_daily_ta.getString("testdetail_id")) + "'");
			if (type.equals("user")) {
				sql.append(" and user_id = '"
						+ sqlLiteral(work_daily_ta.getString("user_id")) + "'");
			}
		}
		List<BizObject> workDailyList = QueryFactory.executeQuerySQL(sql
				.toString());
		// SUM over no rows yields NULL, which reaches here as a blank value and is returned as
		// 0.0.
		if (workDailyList != null && workDailyList.size() > 0
				&& StringUtils.isNotBlank(workDailyList.get(0)
						.getString("hour"))) {
			return Double.parseDouble(workDailyList.get(0).getString("hour"));
		} else {
			return 0.0;
		}
	}

	// 管理项目切换节点信息
	public void changeTestNextPoint(BizObject test, String atttiType)
			throws SQLException {
		// A null attribute is treated as blank, meaning the plain next point.
		if (atttiType == null)
			atttiType = "";
		List<BizObject> pointList = new ArrayList<BizObject>();
		// A task without a point that receives attribute "0" gets the start point of its
		// flow_bu_id for testtask_qa.
		if (StringUtils.isBlank(test.getString("point_bu_id"))
				&& atttiType.equals("0")) {
			BizObject start = getBuFlowEngineService().getBillStartPoint(
					test.getString("flow_bu_id"), "testtask_qa");
			test.set("point_bu_id", start.getString("id"));
		} else {
			// A non-blank attribute selects the next point carrying that attribute. A blank
			// attribute selects the plain next point.
			if (StringUtils.isNotBlank(atttiType)) {
				pointList = getBuFlowEngineService()
						.getNextBillAttributePoint("testtask_qa",
								test.getString("point_bu_id"), atttiType);
			} else {
				pointList = getBuFlowEngineService().getNextBillPoint(
						"testtask_qa", test.getString("point_bu_id"));
			}
			// 判断节点
			if (pointList == null || pointList.size() <= 0) {
				if (atttiType.equals("4"))
					throw new ErrorException("业务流程定义错误,没有节点属性为审核通过的节点,请联系系统管理员!");
				else if (atttiType.equals("5"))
					throw new ErrorException("业务流程定义错误,没有节点属性为审核不通过的节点,请联系系统管理员!");
				else if (atttiType.equals("3"))
					throw new ErrorException("业务流程定义错误,没有节点属性为结束的节点,请联系系统管理员!");
				else
					throw new ErrorException("业务流程定义错误,请联系系统管理员!");
			}
			// When several candidates exist, the first one returned is used.
			test.set("point_bu_id", pointList.get(0).getId());
		}
		String attributeType = getBuFlowEngineService().getPointAttributeType(
				test.getString("point_bu_id"));
		// Reaching a point with attribute type "1" starts the workflow for the task, both here and
		// in sumbitTestTask.
		if (attributeType.equals("1")) {
			startFlow(test);
		}

		// Runs on every point change, so a flow that links this point to task_ta points also moves
		// the related development tasks.
		updateOtherBillStatus(test);
	}

	/**
	 * Checks which other bill types the flow moves from the task's point. Requirement points are
	 * refused outright, project points are refused only for a task with project_id, and task_ta
	 * points advance or reopen the development tasks.
	 */
	public void updateOtherBillStatus(BizObject test) throws SQLException {
		String point_bu_id = test.getString("point_bu_id");
		List<BizObject> rList = getBuFlowEngineService().getNextBillPoint(
				"require_rq", point_bu_id);
		List<BizObject> pList = getBuFlowEngineService().getNextBillPoint(
				"project_pj", point_bu_id);
		List<BizObject> tList = getBuFlowEngineService().getNextBillPoint(
				"task_ta", point_bu_id);
		if (rList.size() > 0)
			throw new ControllableException("测试任务不对需求状态做控制，开发任务控制需求状态");
		if (pList.size() > 0
				&& StringUtils.isNotBlank(test.getString("project_id")))
			throw new ControllableException("测试任务不对项目状态做控制，开发任务控制项目状态");
		if (tList.size() > 0) {
			// 存在测试未通过的需求项时回退关联的开发任务，否则推进开发任务
			new QueryFactory("re_task_requiredetail_ta");

			StringBuffer sql = new StringBuffer(
					"select te.* from task.re_task_executant_ta te , task.re_task_requiredetail_ta tr");
			sql.append(" where tr.requiredetail_id in (");
			sql
					.append("select requiredetail_id from test.re_test_require_detail where status = '"
							+ TESTDETAIL_STAUTS_END
							+ "' and testtask_id = '"
							+ sqlLiteral(test.getId())
							+ "' group by requiredetail_id");
			sql
					.append(") and tr.task_executant_id is not null and tr.task_executant_id = te.id");
			List<BizObject> taskDetails = QueryFactory
					.executeQuerySQL(sql.toString());
			// If any requirement detail of this test has an END link with a task execution, those
			// tasks are reopened. Otherwise every execution tied to any of the test's requirement
			// details is advanced.
			if (taskDetails.size() > 0) {
				nextTaskMain(taskDetails, test, "reopen");
			} else {
				sql = new StringBuffer(
						"select te.* from task.re_task_executant_ta te , task.re_task_requiredetail_ta tr");
				sql.append(" where tr.requiredetail_id in (");
				sql
						.append("select requiredetail_id from test.re_test_require_detail where   testtask_id = '"
								+ sqlLiteral(test.getId())
								+ "' group by requiredetail_id");
				sql
						.append(") and tr.task_executant_id is not null and tr.task_executant_id = te.id");
				taskDetails = QueryFactory.executeQuerySQL(sql.toString());
				nextTaskMain(taskDetails, test, "");

			}
		}
	}

	/**
	 * Sets the status of the current user's executor row on the detail. The current user must be
	 * an executor of that detail.
	 */
	public void updateTestUserStatus(String testDetailId, String status)
			throws SQLException {
		BizObject testUser = new BizObject("testtask_user_qa");
		testUser.set("testdetail_id", testDetailId);
		testUser.set("user_id", ActionHandler.currentUser().getEmployee()
				.getID());
		QueryFactory qf = new QueryFactory("testtask_user_qa");
		testUser = qf.getOne(testUser);
		testUser.set("status", status);
		ActionHandler.currentSession().update(testUser);
	}

	// 查询可以被测试的需求项
	public List<BizObject> getCanTestRelateRequire(String projectId,
			String testId, String queryflag)
			throws SQLException {
		StringBuffer sql = new StringBuffer();
		String endsql = "";
		// Candidate subqueries. othersql gives details with no relate row of type 0 or 2.
		// projectsql gives the project's details that no test links. alltestsql gives details
		// already linked to this test.
		StringBuffer othersql = new StringBuffer(
				"select id  from  requirement.requiredetail_rq  a  where  a.id  not in ( select requiredetailid  from  requirement.require_relate_bill  where   type='"
						+ "0"
						+ "' or type='" + REQUIRE_RELATE_TEST_TYPE + "' ) ");
		StringBuffer projectsql = new StringBuffer(
				" select id from requirement.requiredetail_rq  a  where  a.id  in  (select requiredetail_id  from project.re_project_requiredetail_pj where project_id ='"
						+ sqlLiteral(projectId)
						+ "')"
						+ " and a.id  not in  (  select  requiredetail_id  from  test.re_test_require_detail  )");
		StringBuffer alltestsql = new StringBuffer(
				"select requiredetail_id from  test.re_test_require_detail  where  testtask_id ='"
						+ sqlLiteral(testId) + "'");
		StringBuffer alltsql = new StringBuffer(
				"select requiredetail_id from  test.re_test_require_detail  where  testtask_id ='"
						+ sqlLiteral(testId) + "' and testdetail_id is null");
		StringBuffer testsql = new StringBuffer(
				"select requiredetail_id from  test.re_test_require_detail  where  testtask_id ='"
						+ sqlLiteral(testId) + "' and testdetail_id is not null");
		// Flags ending 10 give project plus other candidates, 11 project only, 12 this test's
		// details and 13 other only.
		if (queryflag.endsWith(TEST_QUERYFLAG_REQUIRE_ALL)) {
			sql = projectsql.append("  union  ").append(othersql);
		} else if (queryflag.endsWith(TEST_QUERYFLAG_REQUIRE_PROJECT)) {
			sql = projectsql;
		} else if (queryflag.endsWith(TEST_QUERYFLAG_REQUIRE_TEST)) {
			sql = alltestsql;
		} else if (queryflag.endsWith(TEST_QUERYFLAG_REQUIRE_OTHER)) {
			sql = othersql;
		}
		// The chosen ids are narrowed to details with state '1' and valid not '0' or null, joined
		// with their bill for billno, and ordered by billno then serial.
		endsql = new StringBuffer(
				" select rd.*,r.billno  from requirement.requiredetail_rq rd ,requirement.require_rq r  where  rd.id in ("
						+ sql.toString() + " ) ")
				.append("  and  rd.state='1'  and (rd.valid!='0'  or rd.valid  is null)  ")
				.append(" and rd.requireid = r.id  order by  r.billno , rd.Serial")
				.toString();
		QueryFactory qf = new QueryFactory("requiredetail_rq");
		List<BizObject> detailList = QueryFactory.executeQuerySQL(endsql);
		return detailList;
	}

	// 查询与测试任务关联的需求项
	public List<BizObject> getCanDetailRelateRequire(String testId, String queryflag)
			throws SQLException {
		List<BizObject> detailList = new ArrayList<BizObject>();
		String sql = "";
		String othersql = "select id  from  requirement.requiredetail_rq  a  where  a.id  not in ( select requiredetailid  from  requirement.require_relate_bill  where   type='"
				+ "0"
				+ "' or type='"
				+ REQUIRE_RELATE_TEST_TYPE + "' ) ";
		// Returns this test's requirement links not yet assigned to a detail. reid carries the
		// link id next to the detail columns and billno. Both flag branches pick this same query.
		String testsql = new StringBuilder(
				"select t.id as reid,rd.*,r.billno from  test.re_test_require_detail t , requirement.requiredetail_rq rd , requirement.require_rq r where  t.testtask_id ='"
						+ sqlLiteral(testId) + "' and t.testdetail_id is null")
				.append(" and t.requiredetail_id = rd.id")
				.append(" and rd.requireid = r.id")
				.append(" order by r.billno , rd.serial").toString();
		if (queryflag.endsWith(TEST_QUERYFLAG_REQUIRE_TEST)) {
			sql = testsql;
		} else {
			sql = testsql;
		}
		if (StringUtils.isNotBlank(sql)) {
			QueryFactory qf = new QueryFactory("re_test_require_detail");
			detailList = QueryFactory.executeQuerySQL(sql);
		}
		return detailList;
	}

	// 查询可以被测试的开发任务
	public List<BizObject> getCanTestRelateTask(String projectId, String queryflag)
			throws SQLException {
		List<BizObject> v = new ArrayList<BizObject>();
		// Flags ending 20, 21 and 23 pass "2", "0" and "1" as the scope to
		// queryCanRelateExecutant. Any other flag returns an empty list.
		if (queryflag.endsWith(TEST_QUERYFLAG_TASK_ALL)) {
			v = getExecutantRelateService().queryCanRelateExecutant(projectId, "2");
		} else if (queryflag.endsWith(TEST_QUERYFLAG_TASK_PROJECT)) {
			v = getExecutantRelateService().queryCanRelateExecutant(projectId, "0");
		} else if (queryflag.endsWith(TEST_QUERYFLAG_TASK_OTHER)) {
			v = getExecutantRelateService().queryCanRelateExecutant(projectId, "1");
		}
		return v;
	}

	// 查询可以被测试的bug
	public List<BizObject> getCanTestRelateBug(String queryflag)
			throws SQLException {
		String sql = "";
		// With flag 30, lists bugs that no test links yet.
		String allSql = "select id from test.bug_qa where id not in (select bug_id from test.re_bug_test_qa)";
		if (queryflag.equals(TEST_QUERYFLAG_BUG_ALL)) {
			sql = allSql;
		}
		// Results are further limited to type '0' bugs and ordered by bug_no.
		sql = new StringBuilder("select * from test.bug_qa where id in (")
				.append(sql).append(") and type ='" + "0" + "'")
				.append(" order by bug_no").toString();
		QueryFactory qf = new QueryFactory("bug_qa");
		List<BizObject> bugList = QueryFactory.executeQuerySQL(sql);
		return bugList;
	}

	// 查询与测试任务关联的bug
	public List<BizObject> getCanDetailRelateBug(String testId, String queryflag)
			throws SQLException {
		String sql = "";
		// With flag 31, returns this test's bug links that are not yet on any detail.
		String testSql = "select t.* from test.re_bug_test_qa t where t.test_id = '"
				+ sqlLiteral(testId) + "' and t.testdetail_id is null ";
		if (queryflag.equals(TEST_QUERYFLAG_BUG_TEST)) {
			sql = testSql;
		}
		QueryFactory qf = new QueryFactory("re_bug_test_qa");
		List<BizObject> bugList = QueryFactory.executeQuerySQL(sql);
		return bugList;
	}

	// 查询与测试任务关联的开发任务
	public List<BizObject> getCanDetailRelateTask(String testId, String queryflag) throws SQLException {
		StringBuffer sql = new StringBuffer("select * from test.re_test_task_detail re");
		sql.append(" where test_id = '" + sqlLiteral(testId) + "'");
		sql.append(" and testdetail_id is null");
		List<BizObject> taskList = new ArrayList<BizObject>();
		if (queryflag.equals(TEST_QUERYFLAG_TASK_TEST)) {
			taskList = QueryFactory.executeQuerySQL(sql.toString());
		}
		QueryFactory qf = new QueryFactory("re_task_executant_ta");
		for (BizObject task : taskList) {
			// Every unassigned task link must carry an execution id. Otherwise the lookup stops
			// with ControllableException before any link is enriched.
			if(StringUtils.isBlank(task.getString("task_executant_id"))){
				throw new ControllableException("测试任务与开发任务关联数据有误：任务执行人为空");
			}
			task.set("task_executant_id", qf.getByID(task.getString("task_executant_id")));
		}
		return taskList;
	}

	public void disBugToTest(String testId, List<BizObject> bugs) throws SQLException {
		for (BizObject bug : bugs) {
			// Adds one bug link per bug with no detail, so the bug appears in
			// getCanDetailRelateBug under flag 31.
			bug.refresh();
			BizObject rebt = new BizObject("re_bug_test_qa");
			rebt.set("bug_id", bug.getID());
			rebt.set("test_id", testId);
			ActionHandler.currentSession().add(rebt);
		}
	}

	/**
	 * Links each requirement detail to the test and registers it through Require.addRequireBill.
	 * Its re_test_require_detail row then keeps it out of projectsql candidates.
	 */
	public void disRequireToTest(String testId, List<BizObject> reds) throws SQLException {
		for (BizObject red : reds) {
			red.refresh();
			BizObject retr = new BizObject("re_test_require_detail");
			retr.set("require_id", red.getString("requireid"));
			retr.set("requiredetail_id", red.getID());
			retr.set("testtask_id", testId);
			ActionHandler.currentSession().add(retr);
			// 需求与业务对象关联
			Require.addRequireBill(red.getID(), retr.getID(),
	        		"2","测试任务指派");
		}
	}

	public void disTaskToTest(String testId, List<BizObject> exs) throws SQLException {
		for (BizObject ex : exs) {
			// Reloads the execution so its task_id can be copied into the link.
			ex.refresh();
			BizObject rett = new BizObject("re_test_task_detail");
			rett.set("task_id", ex.getString("task_id"));
			rett.set("task_executant_id", ex.getID());
			rett.set("test_id", testId);
			ActionHandler.currentSession().add(rett);
			// Marks the execution as assigned with flag "1". delTestTask sets it back to "0".
			getExecutantRelateService().updateAssignFlag(ex.getID(), "1");
		}
	}

	//将需求关联到明细
	public void subRequireToTestDetail(String testDetailId,List<BizObject> reRes) throws SQLException{
		for(BizObject re:reRes){
			re.set("testdetail_id", testDetailId);
			ActionHandler.currentSession().update(re);
		}
	}
	
	//将bug关联到明细
	public void subBugToTestDetail(String testDetailId,List<BizObject> reBugs) throws SQLException{
		for(BizObject re:reBugs){
			re.set("testdetail_id", testDetailId);
			ActionHandler.currentSession().update(re);
		}
	}
	
	//将开发任务关联到明细
	public void subTaskToTestDetail(String testDetailId,List<BizObject> reTasks) throws SQLException{
		for(BizObject re:reTasks){
			re.set("testdetail_id", testDetailId);
			ActionHandler.currentSession().update(re);
		}
	}
	
	///各种关联类型的删除方法
	public void delTestRelated(String objId, String queryType) throws SQLException {
		if(queryType.equals(QUERYTYPE_REQUIRE)){
			delTestRequire(objId);
		}else if(queryType.equals(QUERYTYPE_BUG)){
			delTestBug(objId);
		}else if(queryType.equals(QUERYTYPE_TASK)){
			delTestTask(objId);
		}
	}
	
	public void delTestRequire(String objId) throws SQLException {
		BizObject reTR = new BizObject("re_test_require_detail");
		reTR.set("ID", objId);
		// Reloads the link so requiredetail_id is available for Require.deleteRequireBill, which
		// undoes the registration made when the link was added.
		reTR.refresh();
		// 需求与业务对象关联
		Require.deleteRequireBill(reTR.getString("requiredetail_id"), reTR.getID(),
        		"2");
		ActionHandler.currentSession().delete(reTR);
	}
	
	public void delTestBug(String objId) throws SQLException {
		BizObject reTB = new BizObject("re_bug_test_qa");
		reTB.set("ID", objId);
		reTB.refresh();
		ActionHandler.currentSession().delete(reTB);
	}
	
	public void delTestTask(String objId) throws SQLException {
		BizObject reTT = new BizObject("re_test_task_detail");
		reTT.set("ID", objId);
		reTT.refresh();
		// The assign flag is cleared from the reloaded execution id before the link row is
		// deleted.
		getExecutantRelateService().updateAssignFlag(reTT.getString("task_executant_id"), "0");
		ActionHandler.currentSession().delete(reTT);
	}
	
	//去除测试任务明细关联
	public void cancelTestDetailRelated(String objId, String queryType) throws SQLException {
		if(queryType.equals(QUERYTYPE_REQUIRE)){
			cancelTestDetailRequire(objId);
		}else if(queryType.equals(QUERYTYPE_BUG)){
			cancelTestDetailBug(objId);
		}else if(queryType.equals(QUERYTYPE_TASK)){
			cancelTestDetailTask(objId);
		}
	}
	
	/**
	 * Clears testdetail_id on the requirement link, leaving it on the test.
	 */
	public void  cancelTestDetailRequire(String objId) throws SQLException{
		BizObject reTR = new BizObject("re_test_require_detail");
		reTR.set("ID", objId);
		reTR.refresh();
		reTR.set("testdetail_id", "");
		ActionHandler.currentSession().update(reTR);
	}
	
	public void  cancelTestDetailBug(String objId) throws SQLException{
		BizObject reTB = new BizObject("re_bug_test_qa");
		reTB.set("ID", objId);
		reTB.refresh();
		reTB.set("testdetail_id", "");
		ActionHandler.currentSession().update(reTB);
	}
	
	public void  cancelTestDetailTask(String objId) throws SQLException{
		BizObject reTt = new BizObject("re_test_task_detail");
		reTt.set("ID", objId);
		reTt.refresh();
		reTt.set("testdetail_id", "");
		ActionHandler.currentSession().update(reTt);
	}

	/**
	 * Clears testdetail_id on the re_bug_test_qa row whose id is abc, as cancelTestDetailBug does.
	 */
	public void  cancelTessttt(String abc,String def) throws SQLException{
		BizObject reTB = new BizObject("re_bug_test_qa");
		reTB.set("ID", abc);
		reTB.refresh();
		reTB.set("testdetail_id", "");
		ActionHandler.currentSession().update(reTB);
	}
	
	/**
	 * Prints an empty line and then throws ControllableException.
	 */
	public static void main(String[] args) {
		System.out.println();
		throw new ControllableException();

	}
}
