package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 会计科目
 * 
 *
 */
public interface AcctSubjectService {

	/**
	 * 会计科目表名
	 */
	public static final String TABLE_NAME = "acct_subject";

	/**
	 * 会计科目表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.acct_subject";

	/**
	 * 添加或更新会计科目
	 * 
	 * @param <T>
	 * @param acct_subject
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> String addOrUpdate(T acct_subject) throws SQLException;

	/**
	 * 删除会计科目
	 * 
	 * @param id
	 * @throws SQLException
	 */
	public void delete(String id) throws SQLException;

	/**
	 * 查询所有有效的会计科目
	 * 
	 * @param <T>
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryAll() throws SQLException;

	/**
	 * 根据type查询科目
	 * 
	 * @param <T>
	 * @param type
	 *            类型（1会计2预估3实际4预计成本）
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryByType(String type) throws SQLException;

	/**
	 * 通过ID得到 BillObject类
	 * 
	 * @param <T>
	 * @param Id
	 * @return
	 * @throws SQLException
	 */
	public <T extends Serializable> T getById(String Id) throws SQLException;

}
