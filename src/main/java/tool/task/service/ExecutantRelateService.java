/*
 * Declares how executant records are linked to test bills, and how each executant's assignment
 * flag follows those links.
 */
package tool.task.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface ExecutantRelateService {

	/**
	 * @param queryFlag
	 *            0 表示testtask_qa中project_id=projectId；1表示project_id=空;2表示项目和库中都存在
	 * @return List<BizObject>
	 * @throws SQLException
	 */
	List queryCanRelateExecutant(String projectId, String queryFlag)
			throws SQLException;

	void addTestRelateExecutant(String executantId, String billid)
			throws SQLException;

	void delTestRelateExecutant(String detailId) throws SQLException;

	/**
	 * Sets the executant's assignflag to the given string code.
	 */
	void updateAssignFlag(String executantId, String assignflag)
			throws SQLException;

	/**
	 * @param executantId
	 *            re_task_executant_ta表的id
	 * @throws SQLException
	 */
	List<BizObject> queryRelateByExecutantId(String executantId)
			throws SQLException;
}
