/*
 * Holds the string codes stored in flow_bu, point_bu and link_bu columns, the bill type table
 * names, and nextBillMap, which says which bill types may follow each bill type. CheckImpl reads
 * nextBillMap, PLAN_SURE and the middle symbol, FlowBuImpl writes the enable codes, and
 * BuFlowEngineImpl treats a flow as active only when enable is '0'.
 */
package tool.buflow;

import java.util.HashMap;
import java.util.Map;

public class FlowBuContext {
	// /////// flow_bu //////////////
	public static final String ENABLE_YES = "0";

	/**
	 * deleteFlow writes this code, addFlow writes the draft code below, and only draft flows pass
	 * FlowBuImpl.canDoFlow.
	 */
	public static final String ENABLE_NO = "1";

	public static final String ENABLE_DRAFT = "2";

	// ///////point_bu 和link_bu //////////////
	public static final String POINT_SYMBOL_START = "0";

	public static final String POINT_SYMBOL_END = "1";

	public static final String POINT_SYMBOL_STARTANDEND = "2";

	/**
	 * CheckImpl.findPoint descends further only from points whose symbol is this middle code.
	 */
	public static final String POINT_SYMBOL_MIDDLE = "3";

	public static final String POINT_AUTO_YES = "0";

	public static final String POINT_AUTO_NO = "1";

	public static final String POINT_ATTRIBUTE_BEGIN = "0";

	public static final String POINT_ATTRIBUTE_AUDIT = "1";

	public static final String POINT_ATTRIBUTE_STARTING = "2";

	public static final String POINT_ATTRIBUTE_END = "3";

	public static final String POINT_ATTRIBUTE_PASS = "4";

	public static final String POINT_ATTRIBUTE_NOPASS = "5";

	public static final String POINT_ATTRIBUTE_TEST = "6";
	
	public static final String POINT_ATTRIBUTE_TEST_PASS = "10";
	
	public static final String POINT_ATTRIBUTE_TEST_NOPASS = "11";

	public static final String POINT_ATTRIBUTE_VALIDATE = "7";

	public static final String POINT_ATTRIBUTE_VALIDATE_PASS = "8";

	public static final String POINT_ATTRIBUTE_VALIDATE_NOPASS = "9";

	public static final String POINT_ATTRIBUTE_DAILY = "12";

	public static final String POINT_ATTRIBUTE_FINISH = "13";

	public static final String POINT_ATTRIBUTE_BEADMISSIBLE = "14";

	public static final String POINT_ATTRIBUTE_ADMISSIBLED = "15";

	public static final String POINT_ATTRIBUTE_REFUSE = "16";

	public static final String POINT_ATTRIBUTE_PAUSE = "17";
	public static final String POINT_ATTRIBUTE_ALLOCATIONED = "18";
	public static final String POINT_ATTRIBUTE_REOPEN = "19";

	public static final String DAILY_NONEED = "0";

	public static final String DAILY_NEED = "1";

	public static final String DAILY_SURE = "2";

	public static final String PLAN_NONEED = "0";

	public static final String PLAN_SURE = "1";

	// ////////// 实例表 /////////////////////////
	public static final String BILL_TYPE_REQUIRE = "require_rq";
	public static final String BILL_TYPE_PROJECT = "project_pj";
	public static final String BILL_TYPE_TASK = "task_ta";
	public static final String BILL_TYPE_TEST = "testtask_qa";
	
	//下级表规定：需求下级（项目，任务，工作测试）  项目下级（任务，工作测试）  任务下级 工作测试
	public static Map<String, String[]> nextBillMap = new HashMap<String, String[]>(); 
	static{
		// Each key lists the bill types allowed below it, e.g. a project_pj point may be followed
		// by task_ta and testtask_qa points. testtask_qa has none, and a lookup of any other bill
		// type returns null.
		nextBillMap.put(BILL_TYPE_REQUIRE, new String[]{BILL_TYPE_PROJECT,BILL_TYPE_TASK,BILL_TYPE_TEST});
		nextBillMap.put(BILL_TYPE_PROJECT, new String[]{BILL_TYPE_TASK,BILL_TYPE_TEST});
		nextBillMap.put(BILL_TYPE_TASK, new String[]{BILL_TYPE_TEST});
		nextBillMap.put(BILL_TYPE_TEST, new String[]{});
	}

}
