package tool.basic.service;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 人员信息服务类接口
 * 
 *
 */
public interface UserService {

	/**
	 * 人员表名
	 */
	public static final String TABLE_NAME = "employee";

	/**
	 * 人员表全称
	 */
	public static final String TABLE_FULL_NAME = "basic.employee";

	/**
	 * 根据用户ID获取用户
	 * 
	 * @param id
	 *            用户主键
	 * @return BizObject配置关联表对象
	 * @throws SQLException
	 */
	public <T extends Serializable> T getById(String id) throws SQLException;

	/**
	 * 根据员工ID集合查询员工对象
	 * 
	 * @param <T>
	 * @param ids
	 *            员工ID集合
	 * @return 员工List集合
	 * @throws SQLException
	 */
	public <T extends Serializable> List<T> queryUsersByIds(String[] ids) throws SQLException;

	/**
	 * 根据部门ID查询人员数量
	 * 
	 * @param department_id
	 * @return 该部门成员数量
	 * @throws SQLException
	 */
	public int countUsersByDeptId(String department_id) throws SQLException;

	/**
	 * 根据岗位查询对应的员工id
	 * 
	 * @param grade_rate_id
	 * @return String数组
	 * @throws SQLException
	 */
	public String[] queryUserIdsByGradeRateId(String grade_rate_id) throws SQLException;

	/**
	 * 根据岗位ids，查询对应的员工ids
	 * 
	 * @param grade_rate_id
	 * @return
	 * @throws SQLException
	 */
	public String[] queryUserIdsByGradeRateIds(String[] grade_rate_id) throws SQLException;

}
