/*
 * Declares operations on ptable records and on the link table named by STABLE_NAME. Both kinds can
 * be listed, links and table names filtered by a type string; a ptable is added or updated with
 * its id returned, and links are added or deleted by id.
 */
package tool.workflow.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public interface PtableService {

	static final String STABLE_NAME = "re_ptable_stable_fl";
	
	<T extends Serializable> List<T> queryAllPtables() throws SQLException;

	<T extends Serializable> List<T> queryAllRePtableStables(String type) throws SQLException;

	<T extends Serializable> String addOrUpdatePtable(
			T ptable) throws SQLException;

	<T extends Serializable>  T addRePtableStable(
			T rePtableStable) throws SQLException;

	void deleteRe(String reId) throws SQLException;
	
	<T extends Serializable> List<T> queryTableNames(String type) throws SQLException;
}
