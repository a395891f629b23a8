package tool.project.service;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;
import tool.dao.PageVariable;

public interface ProjectService {
	String TABLE_NAME = "project_pj";
	String TABLE_FULL_NAME = "project."+TABLE_NAME;
	/**
	 * 单事务事件，保存或更新项目
	 * @param project 该项目值对象
	 * @param classify 项目核算
	 * @param files 发票扫描文件集合
	 * @return
	 */
	public String addOrUpdateProject(BizObject project,BizObject classify,List<File> files) throws SQLException;
	public void delProject(String id) throws SQLException;
	/**
	 * 根据项目id获取项目，包括核算
	 * @param id
	 * @return
	 * @throws SQLException
	 */
	public BizObject getById(String id) throws SQLException;
	/**
	 * 当前项目是否需要审核
	 * @param project_id
	 * @return
	 */
	public boolean validateProject(String project_id) throws SQLException ;
	
	/**
	 * 判断该文件是否需要审核，途径有两种：到达收费时间，立项时选定待审核
	 * 
	 * @param project_id
	 * @return
	 * @throws SQLException
	 */
	public boolean validateVoluntary(String project_id)throws SQLException;
	
	public String[] queryEnableProjectStatus() throws SQLException;
	
	/**
	 * 查询项目集合的详情，包括项目要求
	 * @param project_ids
	 * @throws SQLException
	 */
	public List<BizObject> queryProjectsByProjectIds(String[] project_ids) throws SQLException;
	/**
	 * 1.新增项目，从要求清单
	 * @param requires
	 * @return
	 * @throws SQLException
	 */
	public String addProjectByRequires(List<BizObject> requires) throws SQLException;
	/**
	 * 对项目进行依赖性审核
	 * @param project_id
	 * @throws SQLException
	 */
	public void updateValidateProject(String project_id,String content) throws SQLException;
	/**
	 * 改变项目各阶段状态
	 * @param status
	 * @param project_id
	 * @throws SQLException
	 */
	public <T extends Serializable> void changeStatus(T status,String project_id) throws SQLException;
	/**
	 * 查询当前用户参与的所有堡垒
	 * @param user_id
	 * @param query 
	 * @param vari 
	 * @return
	 */
	public List<BizObject> listMyJoinProjects(String user_id, BizObject query, PageVariable vari) throws SQLException;
	/**
	 * 获取所有与产品相关的项目
	 * @param product_id
	 * @return
	 * @throws SQLException
	 */
	public List<BizObject> queryProjectsByProductId(String product_id) throws SQLException;
	/**
	 * 检查该项目是不是统筹项目
	 * @param product_id
	 * @throws SQLException
	 */
	public void isUnifiedFlow(String product_id) throws SQLException;



	
	
}
