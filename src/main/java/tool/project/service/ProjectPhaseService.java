package tool.project.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface ProjectPhaseService {
	final static String TABLE_NAME="phase_pj";
	/**
	 * 增加默认阶段
	 * @param project_id
	 */
	void addDefaultPhase(String project_id) throws SQLException;
	/**
	 * 增加或更新阶段，要重新计算项目时间
	 * @param phase
	 * @param project_id
	 */
	void addOrUpdatePhase(BizObject phase,String project_id) throws SQLException;
	/**
	 * 增加阶段 要重新计算项目时间
	 * @param phases
	 * @param project_id
	 */
	void addOrUpdatePhases(List<BizObject> phases,String project_id) throws SQLException;
	/**
	 * 删除阶段要重新计算项目时间
	 * @param id
	 */
	void deletePhase(String id) throws SQLException;
	/**
	 * 删除阶段/删除项目是用的,不用更新项目时间
	 * @param project_id
	 * @throws SQLException
	 */
	void deletePhaseByProjectId(String project_id) throws SQLException;
	/**
	 * 查询指定项目的所有阶段
	 * @param project_id
	 * @return
	 * @throws SQLException
	 */
	<T extends Serializable> List<T> queryPhasesByProjectId(String project_id) throws SQLException;
	
	<T extends Serializable>  List<T> queryAllPhasesByProjectIdNoLayer(String project_id)  throws SQLException;
	
	<T extends Serializable> List<T> queryPhasesByParentId(String parnet_id) throws SQLException;
	
	/**
	 * 查询选中项目的阶段形成树形结构
	 * @param project_id
	 * @return
	 * @throws SQLException
	 */
	String getCascadePhaseTree(String project_id) throws SQLException;
	
	String getCascadePhase(String project_id) throws SQLException;
	
	/**
	 * 阶段数据变动，更新项目时间，更新阶段的完成度 
	 */
	void cascadeUpdatePhaseDate(String phase_id) throws SQLException;
	
	String getDefaultPhaseId(String project_id) throws SQLException;
}
