/*
 * Holds the fixed codes the project module stores and compares: status values, membership and
 * enable flags, authority names, burndown and Gantt labels, plugin identifiers and budget
 * categories. Nearly every code is a short numeric string, and the same string recurs across
 * groups, so "1" means auditing as a project status, pending approval as a project user status and
 * plan as a budget state. A value therefore has meaning only together with the constant group it
 * is read against. The working-day count, 21.5, is the one numeric constant, and the Gantt and
 * default-role labels are Chinese text rather than codes.
 */
package tool.project;

/**
 * Every String member is a compile-time constant that javac copies into calling classes, so
 * changing a value requires recompiling those callers; the boxed Double is the exception and is
 * read at run time.
 */
public class ProjectContext {
	/**
	 * Generic on and off pair, "1" and "0"; the same two strings reappear in the open, validate
	 * and validate-status groups.
	 */
	public static final String ENABLE_YES = "1";
	public static final String ENABLE_NO = "0";
	/**
	 * Text keys rather than numeric codes, unlike the status groups that follow.
	 */
	public static final String WORK_HOUR = "workhour";
	public static final String DAY_HOUR = "dayhour";
	
	/* 项目信息相关 */
	//项目状态-拟定
	public static final String PROJECT_STATUS_DRAFT = "0";
	//项目状态-审核中
	public static final String PROJECT_STATUS_AUDITING = "1";
	//项目状态-驳回
	public static final String PROJECT_STATUS_BACK = "2";
	//项目状态-通过
	public static final String PROJECT_STATUS_AUDITED = "3";
	//项目状态-执行中
	public static final String PROJECT_STATUS_PROCESSING = "4";
	//项目状态-结束
	public static final String PROJECT_STATUS_FINISH = "5";
	//项目状态-关闭
	public static final String PROJECT_STATUS_CLOSE = "6";

	//私有
	public static final String PROJECT_MEMBERSHIP_PRIVATE = "0";
	//仅加入需审批
	public static final String PROJECT_MEMBERSHIP_PUBLIC_WITH_APPROVAL = "1";
	//公开
	public static final String PROJECT_MEMBERSHIP_PUBLIC = "2";
	
	//是
	public static final String PROJECT_IS_OPEN_YES = "1";
	//否
	public static final String PROJECT_IS_OPEN_NO = "0";
	
	//默认角色
	public static final String PROJECT_DEFAULT_ROLE = "默认角色";
	//默认角色授权
	public static final String PROJECT_DEFAULT_AUTHORITY = "project";
	
	//任务分解-项目列表
	public static final String PROJECT_AUTHORITY_LIST = "listProject";
	//项目预算-项目列表
	public static final String PROJECT_AUTHORITY_LISTBUDGET = "listReportBudgetProject";
	
	//项目用户表状态-禁用
	public static final String PROJECT_USER_STATUS_DISABLE = "0";
	//项目用户表状态-待审批
	public static final String PROJECT_USER_STATUS_APPROVAL = "1";
	//项目用户表状态-启用
	public static final String PROJECT_USER_STATUS_ENABLE = "2";
	
	//审核状态-待审核
	public static final String PROJECT_VALIDATE_STATUS_NO = "0";	
	//审核状态-通过
	public static final String PROJECT_VALIDATE_STATUS_YES = "1";	
	//是否生效-否
	public static final String VALIDATE_NO = "0";	
	//是否生效-是
	public static final String VALIDATE_YES = "1";
	
	/* 项目计划相关 */
	//项目计划状态-草稿
	public static final String PROJECT_PLAN_STATUS_DRAFT = "0";
	//项目计划状态-审核中
	public static final String PROJECT_PLAN_STATUS_AUDITING = "1";
	//项目计划状态-驳回
	public static final String PROJECT_PLAN_STATUS_BACK = "2";
	//项目计划状态-通过
	public static final String PROJECT_PLAN_STATUS_AUDITED = "3";
	//项目计划状态-关闭
	public static final String PROJECT_PLAN_STATUS_CLOSE = "4";
	
	
	/*燃尽图相关*/
	//燃尽图数据类型-原数据
	public static final String PROJECT_BURNDOWN_TYPE_SOURCE = "0";
	//燃尽图数据类型-燃尽数据
	public static final String PROJECT_BURNDOWN_TYPE_BURNDOWN = "1";
	//燃尽图数据X轴显示-月
	public static final String PROJECT_BURNDOWN_X_SCALE_MONTH = "month";
	//燃尽图数据X轴显示-周
	public static final String PROJECT_BURNDOWN_X_SCALE_WEEK = "week";
	//燃尽图数据X轴显示-日
	public static final String PROJECT_BURNDOWN_X_SCALE_DAY = "day";

	//甘特图-阶段
	public static final String PROJECT_GANTT_TYPE_PHASE = "阶段";
	//甘特图-任务
	public static final String PROJECT_GANTT_TYPE_TASK = "任务";
	
	
	//Plugin参数
	public static final String PROJECT_BURNDOWN_PLUGIN_ID = "6f5219da-e1a8-441a-855e-0ccc8e65d148";//燃尽图
	/**
	 * These two values are field-name strings rather than the numeric codes used elsewhere.
	 */
	public static final String PROJECT_SL_TYPE_DEPT ="dept_id";//同部门任务排期
	public static final String PROJECT_SL_TYPE_USER ="user_id";//同用户任务排期
	/**
	 * The three plugin constants hold distinct UUID-format strings, so each identifies one plugin.
	 */
	public static final String PROJECT_SL_PLUGIN_ID = "0758ad34-1406-4c71-a9ae-e49692f3e5e0";//任务排期
	public static final String PROJECT_MYJOINPROJECTS_PLUGIN_ID = "a73c7f92-e2ea-4547-976a-550ba3328267";//我参与的项目
	
	
	//工作日数目
	public static final Double PROJECT_BUDGET_WORKDAYS = (double)21.5;
	//预算状态-预算
	public static final String PROJECT_BUDGET_BUDGET="0";
	//预算状态-计划
	public static final String PROJECT_BUDGET_PLAN="1";
	//预算状态-实际
	public static final String PROJECT_BUDGET_REAL="2";
	
	//预算分类-机器
	public static final String PROJECT_BUDGET_CLASS_MACHINE="0";
	//预算分类-人员
	public static final String PROJECT_BUDGET_CLASS_MEMBER="1";
	//预算分类-外包
	public static final String PROJECT_BUDGET_CLASS_OUTSOURCING="2";
	
	//视图状态-预算编制
	public static final String PROJECT_BUDGET_VIEW_STATUS_BUDGET="0";
	//视图状态-任务实际
	public static final String PROJECT_BUDGET_VIEW_STATUS_TASK="1";
	

	//项目阶段-缺省旧阶段
	public static final String PROJECT_PHASE_DEFAULT="0";

}
