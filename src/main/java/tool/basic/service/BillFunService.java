package tool.basic.service;

import java.sql.SQLException;

/**
 * 单据与功能关系表<br>
 * 该表用于记录单据与功能的关系，比如单据的添加对应一个功能-单据新增,单据的编辑对应一个功能-单据编辑,如果用户显示拥有这个功能的权限,那么界面上就会有"新增"
 * ,"编辑"的按钮<br>
 * 该表是通过配置产生的，由开发人员先在程序中添加功能点，然后配置进去<br>
 * 
 *
 */
public interface BillFunService {

	/**
	 * 单据与功能关系表名
	 */
	public static final String TABLE_NAME = "re_bill_function";

	/**
	 * 单据与功能关系表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.re_bill_function";

	/**
	 * 单据与功能关系表中添加一个单据的功能
	 * 
	 * @param bill_id
	 *            单据id
	 * @param fun_id
	 *            功能点id
	 * @param module_id
	 *            单据模块ID
	 * @throws SQLException
	 */
	public void addBillFun(String bill_id, String fun_id, String module_id) throws SQLException;

	/**
	 * 根据单据id,功能点id,删除单据功能点关系表中的数据
	 * 
	 * @param bill_id
	 *            单据id
	 * @param fun_id
	 *            功能id
	 * @throws SQLException
	 */
	public void deleteBillFun(String bill_id, String fun_id) throws SQLException;

	/**
	 * 根据单据id,功能点id,查询对应的单据功能点关系是否存在
	 * 
	 * @param bill_id
	 *            单据id
	 * @param fun_id
	 *            功能点id
	 * @return true:存在 false:不存在
	 * @throws SQLException
	 */
	public boolean validateExsit(String bill_id, String fun_id) throws SQLException;

	/**
	 * 根据功能查询对应单据的id
	 * 
	 * @param fun_id
	 *            功能点id
	 * @param module_id
	 *            模块id
	 * @return 单据id
	 * @throws SQLException
	 */
	public String[] queryBillIdsByFunId(String fun_id, final String module_id) throws SQLException;

}
