/*
 * Declares creation, update, closing and lookups of point_case_bu records tied to a flow case and
 * a point. Each method returns a type T chosen by the caller's assignment, so a mismatch with the
 * object actually returned surfaces as a ClassCastException at the call site.
 */
package tool.buflow.service;

import java.io.Serializable;
import java.sql.SQLException;

public interface PointCaseBuService {
    public static final String TABLE_NAME = "point_case_bu";
    
	public <T extends Serializable> T getById(String id) throws SQLException;

	public <T extends Serializable> T addPointCaseBu(String flowCase_id,String name,String point_id,String dept_id) throws SQLException;

	public <T extends Serializable> T updatePointCaseBu(String id, String nextPointId) throws SQLException;

	public <T extends Serializable> T endPointCaseBu(String id, String point_id) throws SQLException;

	public <T extends Serializable> T getPointCaseBuForOpen(String flowCase_id,
                                                            String point_id, String user_id, String dept_id)
                                                                    throws SQLException;

	public <T extends Serializable> T getPointCaseBu(String flowCase_id,
                                                     String point_id) throws SQLException;
}
