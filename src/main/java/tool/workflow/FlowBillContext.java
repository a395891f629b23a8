/*
 * Defines the string keys that identify bill types and, through a static map filled once when the
 * class is initialized, links nine of those keys to handler class names written as dotted,
 * package-relative strings.
 */
package tool.workflow;

import java.util.HashMap;
import java.util.Map;

public class FlowBillContext {
	public static final String BILL_TYPE_PROJECT = "project_pj"; // 估值Bill
	
	public static final String BILL_TYPE_TASK = "testtask_qa"; // 任务单
	
	public static final String BILL_TYPE_TEST = "test_qa"; // 测试
	
	public static final String BILL_TYPE_PRODUCTVERSION = "version_pt"; // 制作Bill
	
	public static final String BILL_TYPE_REQUIRE = "require_rq"; // 需求
	
	public static final String BILL_TYPE_REQUIREUPDATE = "requireupdatedetail_rq"; // 需求变更
	
	public static final String BILL_TYPE_KEN = "kens";
	
	public static final String BILL_TYPE_PROJECT_PLAN = "plan_pj";//项目计划
	
	public static final String BILL_TYPE_ACCOUNTING = "accounting";//报销管理Bill
	
	public static final String BILL_TYPE_GENERAL = "-1"; 
	
	// BU工作流工单所属flow的业务标识
	public static final String BILL_TYPE_FLOW_BU = "1"; 

	/**
	 * Keyed by the BILL_TYPE_ constants. BILL_TYPE_GENERAL, BILL_TYPE_FLOW_BU and any unlisted key
	 * have no entry, so HashMap.get returns null for them and callers must handle that case.
	 */
	public static Map<String, String> actionMap = new HashMap<String, String>(); 
	
	static{
		actionMap.put(BILL_TYPE_PROJECT, "project.ProjectActionHandler");
		actionMap.put(BILL_TYPE_PRODUCTVERSION, "bom.ProductVersionActionHandler");
		actionMap.put(BILL_TYPE_REQUIRE, "require.RequireActionHandler");
		actionMap.put(BILL_TYPE_REQUIREUPDATE, "require.RequireUpdateActionHandler");
		actionMap.put(BILL_TYPE_TEST, "test.TestAH");
		actionMap.put(BILL_TYPE_TASK, "taskta.TaskAH");
		actionMap.put(BILL_TYPE_KEN, "kbm.KensActionHandler");
		actionMap.put(BILL_TYPE_PROJECT_PLAN, "project.ProjectPlanActionHandler");
		actionMap.put(BILL_TYPE_ACCOUNTING, "basic.accounting.AccountingActionHandler");
	}
}
