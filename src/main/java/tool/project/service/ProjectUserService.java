/*
 * Declares project membership, kept in re_project_user_pj in the project schema: adding or
 * updating a member, deleting by row, by pair or by project, listing members, pending approvals
 * and a user's projects.
 */
package tool.project.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface ProjectUserService {
	final static String TABLE_NAME="re_project_user_pj";
	final static String TABLE_FULL_NAME="project."+TABLE_NAME;
	//人员
	/**
	 * 增加人员参与项目
	 * @param project_id
	 * @param user_id
	 * @param type
	 */
	public void addOrUpdatePUser(String project_id,String user_id,String type) throws SQLException;
	/**
	 * Overload that carries a row id in addition to the project, user and type.
	 */
	public void addOrUpdatePUser(String project_id,String user_id,String type,String id) throws SQLException;
	
	public void delPUser(String id) throws SQLException;
	/**
	 * Deletes by project and user together rather than by row id.
	 */
	public void delPUser(String project_id,String user_id) throws SQLException;
	public void delPUserByProjectId(String project_id) throws SQLException;
	public List<BizObject> queryUsersListByProjectId(String project_id) throws SQLException;
	
	public List<BizObject> queryPendingApproval(String user_id) throws SQLException;
	/**
	 * 
	 * @param user_id
	 * @return 返回项目集合
	 */
	public List<BizObject> getProjectIdsByUserId(String user_id) throws SQLException;
	/**
	 * 根据项目ID查出项目成员
	 * @param project_id
	 * @return
	 * @throws SQLException
	 */
	public String getProjectUsersByProjectId(String project_id) throws SQLException;
}
