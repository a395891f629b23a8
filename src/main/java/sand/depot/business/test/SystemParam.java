/*
 * Holds shared constants: schema-qualified table names for the test module, and the stored codes
 * for true/false flags, public or private test cases, and test detail status.
 */
package sand.depot.business.test;

public final class SystemParam {
	/**
	 * 表集合 开始
	 */
	public static final String TABLE_ALL_NAME_TESTCASE = "test.testcase_qa";
	public static final String TABLE_ALL_NAME_TESTTASK = "test.testtask_qa";
	public static final String TABLE_ALL_NAME_TESTDETAIL = "test.testtask_detail_qa";
	/**
	 * Bug.addBug passes this table name to the bill number generator.
	 */
	public static final String TABLE_ALL_NAME_BUG = "test.bug_qa";
	/**
	 * 表集合 结束
	 */
	/**
	 * 状态集合 开始
	 */
	public static final String STATE_TRUE = "1";
	public static final String STATE_FLASE = "0";
	/**
	 * 状态集合 结束
	 */
	/**
	 * 用例公开或者私有 开始
	 */
	public static final String CASE_PUBLIC_TYPE_PUBLIC = "0";
	public static final String CASE_PUBLIC_TYPE_PRIVATE = "1";
	/**
	 * 用例公开或者私有 结束
	 */
	public static final String TEST_DETAIL_STATUS_WAIT = "0";
	public static final String TEST_DETAIL_STATUS_ING = "1";
	public static final String TEST_DETAIL_STATUS_END = "2";
}
