/*
 * Static entry point that runs a given Validate and returns its result.
 */
package tool.project.validate.service;

import java.sql.SQLException;

public class ValidatorUtils {	
	
	public static boolean validate(Validate validate) throws SQLException{
		return validate.validate();
	}

}
