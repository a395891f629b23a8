/*
 * Contract for a check that reports pass or fail.
 */
package tool.project.validate.service;

import java.sql.SQLException;

public interface Validate {

	boolean validate() throws SQLException;

}
