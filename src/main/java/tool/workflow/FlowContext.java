/*
 * Collects the codes that workflow records and services compare against, grouped by the field each
 * belongs to. The groups cover enablement, urgency, audit result, scheme validity, preset changes,
 * point kind, audit rule, joint and project flags, case and job status, job type and sort, notify
 * type, authorization status, condition data types, condition kinds and comparison operators. Most
 * codes are one-character strings reused across groups, so a value only has meaning together with
 * the field it was read from.
 */
package tool.workflow;

public class FlowContext {
	/**
	 * 工作流Field：状态。（可用；不可用）
	 */
	public static final String ENABLE_NULL = ""; //新增时

	/**
	 * Shares its value with IMPORTANCE_YES, AGREE_STATUS_YES, IS_VALID_YES and other constants, so
	 * a comparison against it is only meaningful for the enable field.
	 */
	public static final String ENABLE_YES = "1"; //可用
	
	public static final String ENABLE_NO = "0"; // 不可用
	
	/**
	 * 工作流Field：紧急性。（加急；非加急）
	 */
	public static final String IMPORTANCE_YES = "1"; //加急
	
	public static final String IMPORTANCE_NO = "0"; // 非加急
	
	public static final String IMPORTANCE_NULL = "";
	
	/**
	 * 工作流Filed:审核结果（通过，不通过）
	 */
	public static final String AGREE_STATUS_YES = "1"; //审核通过
	
	public static final String AGREE_STATUS_NO = "0"; // 审核不通过	
	
	public static final String AGREE_STATUS_NULL = "";
	
	/**
	 * 工作流Field：在用方案标识
	 */
	public static final String IS_VALID_YES = "1"; // 在用

	public static final String IS_VALID_NO = "0"; // 不在用
	
	public static final String IS_VALID_NULL = "";
	
	/**
	 * 工作流Field：预设（增加、删除）
	 */
	public static final String PREPARE_ADD = "1"; // 预设增加
	
	/**
	 * The preset group uses 1 and 2 and has no zero code, unlike most pairs in this class.
	 */
	public static final String PREPARE_DELETE = "2"; // 预设删除
	
	/**
	 * 工作流Field：标志位
	 */
	public static final String FLOW_SYMBOL_ACTION = "1"; //业务流程

	public static final String FLOW_SYMBOL_GENGRAL = "0"; //一般流程
	
	/**
	 * 工作流Field：状态。（结束，未结束）
	 */
	public static final String FLOWCASE_STATUS_END = "1"; //结束

	public static final String FLOWCASE_STATUS_CANCEL= "0"; //未结束
	
	/** 点标识。	（开始 结束 开始&结束 中间） */	
	public static final String POINT_SYMBOL_START = "0"; //开始节点

	/**
	 * A point marked STARTANDEND carries its own code of 2, so a test against only
	 * POINT_SYMBOL_START or only POINT_SYMBOL_END will not match such a point.
	 */
	public static final String POINT_SYMBOL_END = "1"; //结束节点
	
	public static final String POINT_SYMBOL_STARTANDEND = "2"; //开始结点，结束节点
	
	public static final String POINT_SYMBOL_MIDDLE = ""; //中间节点
	
	/** 审核规则。	（回复，同意） */	
	public static final String POINT_AUDIT_RULE_ISSUEIDEA = "0"; //回复
	
	public static final String POINT_AUDIT_RULE_AGREE = "1"; //同意
	
	public static final String POINT_AUDIT_RULE_NULL = "";
	
	/** 会审标识。	（是，不是） */
	public static final String POINT_JOINTLY_YES = "1"; //会审任务
	
	public static final String POINT_JOINTLY_NO = "0"; //非会审任务

	public static final String POINT_JOINTLY_NULL = ""; //非会审任务	
	
	/** 点立项标识。	（是，不是） */
	public static final String POINT_MANAGER_YES = "1"; //立项任务
	
	public static final String POINT_MANAGER_NO = "0"; //非立项任务

	public static final String POINT_MANAGER_NULL = ""; //非立项任务	

	/**
	 * 工作流Field：状态。（处理中，结束）
	 */
	public static final String POINTCASE_STATUS_PROCESSING = "1"; //处理中
	
	/**
	 * The order is reversed relative to the flow case status: FLOWCASE_STATUS_END is 1, but the
	 * ending point case status is 0 and processing is 1. Code that handles both fields cannot
	 * share a single status check.
	 */
	public static final String POINTCASE_STATUS_END = "0"; //结束
	
	/**
	 * 工作流Field：status.job状态。（未处理，已处理）
	 */
	public static final String JOB_STATUS_PROCESS = "1"; //已处理

	public static final String JOB_STATUS_NO_PROCESS = "0"; //未处理
	
	/**
	 * 工作流Field：job类型（一般，背。）
	 */
	public static final String JOB_TYPE_GENERALLY = "0"; //一般工作
	
	public static final String JOB_TYPE_BACK = "1"; //返工工作
	
	public static final String JOB_TYPE_AUDIT_BACK = "2"; //审批打回

	public static final String JOB_TYPE_NOTIFY = "3"; //通知任务

	public static final String JOB_TYPE_SYSTEM_NOTIFY = "4"; //系统消息

	/**
	 * JOB_TYPE codes fill the strings 0 through 5 without gaps, so a new job type needs an unused
	 * string beyond them.
	 */
	public static final String JOB_TYPE_REJECT = "5"; //驳回
	
	/**
	 * 工作流Field：job紧急性（一般，紧急，超时）
	 */
	public static final String JOB_SORT_NORMAL = "0"; // 一般工作	

	public static final String JOB_SORT_IMPORTANCE = "1"; // 紧急	

	public static final String JOB_SORT_OVERTIME = "2"; // 超时	

	/**
	 * Equals JOB_TYPE_NOTIFY in value, although the two belong to different fields.
	 */
	public static final String JOB_SORT_NOTICE = "3"; // 通知
	
	/**工作流Field：FlowNotify通知类型
	 */
	public static final String FLOWNOTIFY_TYPE_START = "0"; // 开始	

	public static final String FLOWNOTIFY_TYPE_END = "1"; // 结束

	/**
	 * impower：授权状态（授权，撤销授权）
	 */
	public static final String IMPOWER_STATUS_IMPOWER = "1"; // 授权

	public static final String IMPOWER_STATUS_REVOKE = "0"; // 撤销

	/**
	 * condition_detail：data_type（char，date，number）
	 */
	public static final String CONDITION_DATA_TYPE_CHAR = "0"; // char

	/**
	 * Condition data types are String codes, while the condition kinds below are ints, so the two
	 * groups cannot be compared directly.
	 */
	public static final String CONDITION_DATA_TYPE_DATE = "1"; // date

	public static final String CONDITION_DATA_TYPE_NUMBER = "2"; // number
	
	/**
	 * 条件类型
	 */
	public static final int CONDITION_SUM = 0;
	
	/**
	 * Condition kinds are ints numbered consecutively from CONDITION_SUM at 0 to CONDITION_BETWEEN
	 * at 6. That suits a switch or an array index, but these values never equal the string codes
	 * above.
	 */
	public static final int CONDITION_COUNT = 1;
	
	public static final int CONDITION_AND = 2;
	
	public static final int CONDITION_OR = 3;
	
	public static final int CONDITION_IN = 4;
	
	public static final int CONDITION_NOTIN = 5;
	
	public static final int CONDITION_BETWEEN = 6;
	
	/**condition_detail：比较符
	 */
	public static final String CONDITION_DETAIL_GREATERTHAN = ">"; // 大于

	/**
	 * The operators are the literal comparison symbols rather than numeric codes. Because ">" and
	 * "<" are prefixes of ">=" and "<=", any matching by prefix must test the two-character forms
	 * first; otherwise ">=5" would be taken as ">" followed by "=5".
	 */
	public static final String CONDITION_DETAIL_LESSTHAN= "<"; // 小于	

	public static final String CONDITION_DETAIL_GREATERTHANOREQUAL = ">="; // 大于等于	

	public static final String CONDITION_DETAIL_LESSTHANOREQUAL = "<="; // 小于等于	
	
	public static final String CONDITION_DETAIL_EQUAL = "="; // 等于	
	
	/**
	 * The percent sign is also the wildcard character of SQL LIKE.
	 */
	public static final String CONDITION_DETAIL_LIKE = "%"; // 模糊匹配	
	
}
