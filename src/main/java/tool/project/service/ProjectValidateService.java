package tool.project.service;

import java.io.Serializable;
import java.sql.SQLException;

public interface ProjectValidateService {
	final static String TABLE_NAME = "validate_project_pj";
	final static String TABLE_FULL_NAME = "project."+TABLE_NAME;
	<T extends Serializable> T getById(String id)throws SQLException;
	/**
	 * 根据项目产生新的待审文件
	 * @param project_id
	 * @throws SQLException
	 */
	public <T extends Serializable> T addProjectValidateByProject(String project_id) throws SQLException;
	public <T extends Serializable> void updateProjectValidate(T validate) throws SQLException;
	/**
	 * 对项目进行审核
	 * @param validate
	 * @param content 审核意见
	 * @throws SQLException
	 */
	public <T extends Serializable> void validateProject(T validate,String content) throws SQLException;
	
	public void delete(String id) throws SQLException;
	/**
	 * 获取这个项目的待审文件
	 * @param project_id
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> T
	getWillValidateByProjectId(String project_id) throws SQLException;
}
