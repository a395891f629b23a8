/*
 * Declares lookups on the point-to-role table named by TABLE_NAME. By point id they return role
 * records, role ids as an array, or the link records themselves.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public interface PointRoleService {

	static final String TABLE_NAME = "re_point_role_fl";

	<T extends Serializable> List<T> getAllRolesByPointId(String pointId) throws SQLException;

	String[] getAllRolesIdByPointId(String pointId) throws SQLException;
	
	<T extends Serializable> List<T> getAllPointRolesByPointId(String pointId) throws SQLException;
}
