/*
 * Declares importing an MPP project file into an existing project, given the project's id.
 */
package tool.project.service;

import java.io.File;
import java.sql.SQLException;

import net.sf.mpxj.MPXJException;

public interface ImportProjectService {
	public void importMpp(File f,String project_id) throws SQLException, MPXJException;
}
