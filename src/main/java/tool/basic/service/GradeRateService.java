package tool.basic.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

/**
 * 岗位表接口
 * 
 *
 */
public interface GradeRateService {

	/**
	 * 岗位表名
	 */
	public static final String TABLE_NAME = "re_grade_rate";

	/**
	 * 根据状态查询收文交接维护岗位表数据，收文交接维护两个都是永久的，所以不需要其它参数
	 * ,如果要返回该数据的最大版本，那么需要通过存储过程返回
	 * 
	 * @param status
	 *            配置状态:1代表生效
	 * @return List<BizObject>:岗位表对象集合
	 * @throws SQLException
	 */
	public List<BizObject> queryGradeRateByStatus(String status) throws SQLException;

	/**
	 * 按岗位收文交接维护部门则是永久的，所以不需要其它参数<br>
	 * 根据配置状态,岗位名称查询收文交接维护岗位数据，如果不存在,则添加(id由外部传入)
	 * 
	 * @param gradeRate
	 *            岗位对象
	 * @return String:收文交接岗位ID
	 * @throws SQLException
	 */
	public String addOrUpdateGradeRate(BizObject gradeRate) throws SQLException;

	/**
	 * 按岗位收文交接维护部门根据岗位Id删除收文交接岗位数据
	 * 
	 * @param id
	 * @throws SQLException
	 */
	public void deleteGradeRate(String id) throws SQLException;

	/**
	 * 根据ID获取岗位,并返对应的岗位等级
	 * 
	 * @param id
	 *            按岗位收文交接维护部门主键ID
	 * @return Double岗位等级
	 * @throws SQLException
	 */
	public Double getGradeRateById(String id) throws SQLException;

}
