package tool.project.service;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface ProjectBurnDownService {
	final static String TABLE_NAME = "project_burndown_pj";
	/**
	 * 燃尽图数据的生成
	 * @param type 燃尽源的主键，日期不能为空
	 * @throws SQLException
	 */
	public void burnDownSource(String project_id,String date,String type,String remark,Double hours) throws SQLException;
	/**
	 * 燃尽入库
	 * @param project_id
	 * @param type 燃尽类型 登记
	 * @param remark 燃尽备注
	 * @param hours 燃尽小时
	 * @throws SQLException
	 */
	public void burnDown(String project_id,String id,String date,String type,String remark,Double hours) throws SQLException;
	/**
	 * 燃尽曲线
	 * @param project_ids
	 */
	public Map<String, List> viewBurnDown(String[] project_ids, String start_date, String end_date,
			String type) throws SQLException, ParseException;
}
