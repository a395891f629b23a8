/*
 * Declares workload helpers: turning one resource's data into per-week work hours for a single
 * view, and grouping task hours into nested string-keyed maps for one resource id.
 */
package tool.project.service;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import tool.dao.BizObject;

public interface SLService {

	/**
	 * //封装成每周工作时数   达到可以一个界面展示的效果
	 * @param resources
	 */
	public List<BizObject> encapsulationData(BizObject resources)throws SQLException, ParseException;
	/**
	 * 计算每周平均工时  ，用于计算每周任务量   ，如果总工作时数大于平均时数，则任务超载，否则资源超量
	 * @param tasks
	 * @return
	 */
	public Map<String, Map<String, BizObject>> computeAvgHours(List<BizObject> tasks,String res_id)throws SQLException;

}
