package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface ConditionService {
	
	static final String TABLE_NAME = "condition_fl";
	
	static final String TABLE_FULL_NAME = "workflow." + TABLE_NAME;
	
	static final String TABLE_DETAIL_NAME = "re_condition_detail_fl";
	
	/**
	 * 查询flow_link的所有条件_condition
	 * @param flowLinkId
	 * @return
	 * @throws SQLException 
	 */
	<T extends Serializable> List<T> getAllConditonsByFlowLinkId(String flowLinkId) throws SQLException;
	
	/**
	 * flow_link: status
	 * @param flowLinkId
	 * @param status
	 * @return
	 * @throws SQLException 
	 */
	<T extends Serializable> List<T> getAvailableConditionsByFlowLinkId(String flowLinkId, String status) throws SQLException;
	
	/**
	 * 验证条件
	 * @param sourceId
	 * @param flowId
	 * @return
	 * @throws SQLException
	 */
	boolean validateConditionsByFlowLinkId(String sourceId, String flowId) throws SQLException;

	/**
	 * @param sourceId
	 * @return
	 * @throws SQLException
	 */
	String getMainConditions(String sourceId) throws SQLException;
	
	String getMinorConditions(String sourceId);
	
	/**
	 * 获取detail具体条件
	 * @param sourceId
	 * @param detailId
	 * @return
	 */
	String getDetailCondition(String sourceId, String detailId);
	
	/**
	 * 获取条件
	 * @param sourceId
	 * @return
	 * @throws SQLException 
	 */
	String getView(String sourceId) throws SQLException;
	
	/**
	 * 添加
	 * @param flowLinkId
	 * @param ruleParams
	 * @param condition
	 * @param values
	 * @param detail_geater_or_less
	 * @param type
	 * @throws SQLException
	 */
	boolean add_condition(String flowLinkId, BizObject ruleParams, String condition, 
			String[] values, String detail_geater_or_less, String type) throws SQLException;
	
	void deleteConditionDetail(String sourceId, String detailId) throws SQLException;
	
	/**
	 * 查询条件
	 * @param flowLinkId
	 * @return
	 * @throws SQLException 
	 */
	List<BizObject> queryConditionWithDetailByLinkId(String flowLinkId) throws SQLException;
	
	void disposePrepare(String flowId) throws SQLException;
}
