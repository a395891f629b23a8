/*
 * Shared string codes for flag and status fields, mostly "0" and "1", so business code compares
 * against named constants instead of bare literals.
 */
package tool.basic;

public class BasicContext {
	/**
	 * 是否节假日
	 */
	public static String HOLIDAY_IS_HOLIDAY_YES = "1";
	/**
	 * This constant and the holiday constant above it are not final, so any code can reassign them
	 * at run time.
	 */
	public static String HOLIDAY_IS_HOLIDAY_NO = "0";
	
	
	/**
	 * 启用状态
	 */
	public static final String ENABLE_YES = "1";
	public static final String ENABLE_NO = "0";
	
	/**
	 * 是否
	 */
	public static final String WHETHER_NO = "0";
	public static final String WHETHER_YES = "1";
	
	
	/**
	 * 是否有效
	 */
	public static final String IS_VALID_YES = "1";
	public static final String IS_VALID_NO = "0";
	public static final String IS_VALID_NULL = "";
	
	/**
	 * 模版类型
	 */
	public static final String TEMPLATE_TYPE_TASK = "0";
	public static final String TEMPLATE_TYPE_PROJECT = "1";
	
	/**
	 * 角色类型
	 */
	public static final String ROLE_TYPE_GENERAL = "0";
	public static final String ROLE_TYPE_FLOW = "1";
	public static final String ROLE_TYPE_BUFLOW = "2";
	

	/**
	 * 类型
	 */
	public static final String MOBAN_TYPE_PRINT = "0";
	public static final String MOBAN_TYPE_WORKFLOW = "1";
	
	
	
	/**
	 * 是否审核
	 */
	public static final String IS_AUDIT = "is_audit";
	/**
	 * IS_AUDIT above holds the text is_audit rather than a code; the codes are these three values.
	 */
	public static final String IS_AUDIT_NO = "0";
	public static final String IS_AUDIT_YES = "1";
	public static final String IS_AUDIT_MAY = "2";
	
	/**
	 * 单证状态
	 */
	public static final String ACCOUNTING_STATUS_DRAFT = "0";
	/**
	 * The codes rise in step order: draft 0, auditing 1, audited 2, with ACCOUNTING_CNACEL as 3.
	 */
	public static final String ACCOUNTING_STATUS_AUDITING = "1";
	public static final String ACCOUNTING_STATUS_AUDITED = "2";
	public static final String ACCOUNTING_CNACEL = "3";
	
	
	/**
	 * 是否材料单
	 */
	public static final String IS_RM_YES = "1";
	/**
	 * Unlike the others, this name begins in lower case; refer to it exactly as spelled.
	 */
	public static final String is_RM_NO = "0";
}
