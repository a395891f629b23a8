package tool.test.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface TestRelateService {
	/**
	 * 得到可以关联的测试任务的BUG
	 * @return
	 * @throws SQLException 
	 */
	public List<BizObject> getCanTaskRelateBug() throws SQLException;

	/**
	 * 添加BUG的关联项
	 * @param bugId BUG的ID
	 * @param billid 关联的BILLID
	 * @param type 关联的类型
	 * @throws SQLException 
	 */
	public void addBugBill(String bugId, String billid, String type,
			String remark) throws SQLException;

	/**
	 * 删除BUG的关联项
	 * @param bugId  BUG的ID
	 * @param billid 关联的BILLID
	 * @param type 关联的类型
	 * @throws SQLException 
	 */
	public void delBugBill(String bugId, String billid, String type)
			throws SQLException;

	/**
	 * 获得需求关联的测试项
	 * @param requireDetailId 需求细项
	 * @return 测试项
	 * @throws SQLException 
	 */
	public List<BizObject> getRequireRelateTestDetail(String requireDetailId) throws SQLException ;
	
	public void aaa();
}
