package tool.basic.service;

import java.sql.SQLException;

import tool.dao.BizObject;

/**
 * 会议模版接口
 * 
 *
 */
public interface TemplateService {

	/**
	 * 模版表名
	 */
	public static final String TABLE_NAME = "template";

	/**
	 * 根据主键，查询处理流程，由于该处处理流程是ReBillFlow的id而不是bill_flow的id
	 * 
	 * @param id
	 *            处理流程主键
	 * @return BizObject
	 * @throws SQLException
	 */
	public BizObject getById(String id) throws SQLException;

	/**
	 * 添加或更新会议模版
	 * 
	 * @param template
	 * @return
	 * @throws SQLException
	 */
	public String addOrUpdate(BizObject template) throws SQLException;

	/**
	 * 删除会议模版
	 * 
	 * @param id
	 * @throws SQLException
	 */
	public void delete(String id) throws SQLException;

	/**
	 * 根据会议模版ID获取对应的会议处理流程
	 * 
	 * @param template_id
	 *            会议模版ID
	 * @return 处理流程ID
	 * @throws SQLException
	 */
	public String getBuFlowIdByTemplateId(String template_id) throws SQLException;

	/**
	 * 根据会议模版ID获取对应的会议处理流程
	 * 
	 * @param template_id
	 *            入会模版ID
	 * @return 处理流程ID
	 * @throws SQLException
	 */
	public String getBuFlowIdByTemplateIdNoWithValidate(String template_id) throws SQLException;

	/**
	 * 根据模版ID获取模版JSON串
	 * 
	 * @param template_id
	 * @return 模板内容
	 * @throws SQLException
	 */
	public String queryTemplateJson(String template_id, String bill_type) throws SQLException;
}
