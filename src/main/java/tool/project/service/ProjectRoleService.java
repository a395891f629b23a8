/*
 * Declares saving one or many project roles and deleting a role by id; any of these calls may
 * throw SQLException.
 */
package tool.project.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface ProjectRoleService {
	final static String TABLE_NAME ="";
	//角色
	public void addOrUpdatePRole(BizObject role) throws SQLException;
	public void addOrUpdatePRoles(List<BizObject> roles) throws SQLException;
	public void delPRole(String id) throws SQLException;
}
