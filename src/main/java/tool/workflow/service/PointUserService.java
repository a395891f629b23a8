/*
 * Declares lookups on the point-to-user table named by TABLE_NAME. By point id they return user
 * records or point-user link records.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public interface PointUserService {

	static final String TABLE_NAME = "re_point_user_fl";

	<T extends Serializable> List<T> getAllUsersByPointId(String pointId) throws SQLException;
	
	<T extends Serializable> List<T> getAllPointUsersByPointId(String pointId) throws SQLException;
}
