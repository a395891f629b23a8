/*
 * Builds a daily workload table, per employee or per department, between a start and an end date.
 * encapsulationData fills in default parameters and loads task rows whose planned start and end
 * both fall in the range. computeAvgHours then spreads each task's planned hours evenly over its
 * working days and sums them per key and date into sum_hours, with percent measured against daily
 * capacity. Each key finally gets one entry per calendar date from holidayService, and dates
 * without data get a shared zero placeholder.
 */
package tool.project.service.impl;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

import sand.depot.tool.system.SystemKit;

import tool.basic.DateUtils;
import tool.basic.MathUtils;
import tool.basic.PublicUtils;
import tool.basic.service.HolidayService;
import tool.basic.service.UserService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.project.service.SLService;

public class SLServiceImpl implements SLService {
	@Resource(name="holidayService")
	private HolidayService holidayService;
	@Resource(name="userService")
	private UserService userService;
	
	/**
	 * Mutates and returns the same object: view defaults to user_id, start to today, and end to
	 * today plus 15 days, all as PATTERN_YYYYMMDD strings.
	 */
	private BizObject setDefaultPlguIn(BizObject plugIn) throws SQLException{
		if(StringUtils.isBlank(plugIn.getString("viewstate"))){//默认按人看
			plugIn.set("viewstate", "user_id");
		}
		if(StringUtils.isBlank(plugIn.getString("startdate"))){
			plugIn.set("startdate", DateUtils.formatDate(new Date(), DateUtils.PATTERN_YYYYMMDD));
		}
		if(StringUtils.isBlank(plugIn.getString("enddate"))){
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, 15);
			plugIn.set("enddate", DateUtils.formatDate(c.getTime(), DateUtils.PATTERN_YYYYMMDD));
		}
		return plugIn;
	}
	
	@Override
	public List<BizObject> encapsulationData(BizObject plugIn)throws SQLException, ParseException {
		plugIn = setDefaultPlguIn(plugIn);
		List<BizObject> objList = getTaskDetails(plugIn);
		List<BizObject> list = new ArrayList<BizObject>();
		Map<String, Map<String, BizObject>> map = computeAvgHours(objList,plugIn.getString("viewstate"));
		List<BizObject> dates = holidayService.getDates(plugIn.getString("startdate"), plugIn.getString("enddate"));
		// This single instance fills every empty slot in every row, so changing it would change
		// all of them.
		BizObject bb = new BizObject();
		bb.set("sum_hours", 0);
		bb.set("percent", 0.00);
		// Iteration follows HashMap order, so rows do not keep the ORDER BY of the query.
		Set set = map.keySet();
		Iterator iter = set.iterator();
		List<String> x_views = new ArrayList<String>();
		while(iter.hasNext()){
			BizObject t_type = null;
			if(plugIn.getString("viewstate").equals("dept_id")){
				t_type = new BizObject("department");
			}else{
				t_type = new BizObject("employee");
			}
			t_type.setID((String) iter.next());
			t_type.refresh();
			Map<String, BizObject> map_copy = map.get(t_type.getId());
			x_views.add(t_type.getId());
			List<BizObject> type_data = new ArrayList<BizObject>();
			// Slots line up one-to-one with the calendar dates, so each row's list has the same
			// length as dates.
			for(BizObject biz : dates){
				String dd = DateUtils.formatDate(biz.getDate("dates"), DateUtils.PATTERN_YYYYMMDD);
				if(map_copy != null && map_copy.get(dd)!= null){
					type_data.add(map.get(t_type.getId()).get(dd));
				}else{
					type_data.add(bb);
				}
			}
			t_type.set("list", type_data);
			list.add(t_type);
		}
		String[] x_plugin = null;
		// Requested ids with no matching tasks still get a row, filled entirely with the zero
		// placeholder.
		if(plugIn.getString("viewstate").equals("dept_id")){
			x_plugin = (String[]) plugIn.get("depts");
		}else{
			x_plugin = (String[]) plugIn.get("users");
		}
		if(x_plugin !=null){
			for(String s : x_plugin){
				if(!x_views.contains(s)){
					BizObject t_type = null;
					if(plugIn.getString("viewstate").equals("dept_id")){
						t_type = new BizObject("department");
					}else{
						t_type = new BizObject("employee");
					}
					t_type.setID(s);
					t_type.refresh();
					List<BizObject> type_data = new ArrayList<BizObject>();
					for(BizObject biz : dates){
						type_data.add(bb);
					}
					t_type.set("list", type_data);
					list.add(t_type);
				}
			}
			return list;
		}else{
			return list;
		}
	}

	// 转义拼入SQL字符串常量的值
	private static String escapeSql(String value){
		// Doubles backslashes and single quotes, e.g. O'Brien becomes O''Brien and a\b becomes
		// a\\b.
		return StringUtils.replaceEach(value, new String[]{"\\", "'"}, new String[]{"\\\\", "''"});
	}

	// 拼装IN条件，逐项转义
	private static String assembleInConditions(String[] values){
		// For {"a","b"} this yields ('a','b'), and an empty array yields ().
		StringBuilder in = new StringBuilder("(");
		for(int i = 0; i < values.length; i++){
			if(i > 0){
				in.append(",");
			}
			in.append("'").append(escapeSql(values[i])).append("'");
		}
		return in.append(")").toString();
	}
	
	private List<BizObject> getTaskDetails(BizObject plugIn)throws SQLException {
		String startdate = escapeSql(plugIn.getString("startdate"));
		String enddate = escapeSql(plugIn.getString("enddate"));
		// hh counts holiday-table dates with is_holiday=0 inside the task's planned span, days
		// counts all listed dates there, and avgs is plan_hour divided by hh, or 0 when hh is 0.
		StringBuilder sql = new StringBuilder("select aa.*,(case when aa.hh=0 then 0 else aa.plan_hour/aa.hh end) avgs from (select t.*,(select count(*) from basic.holiday h where DATE_FORMAT(h.dates,'%Y-%m-%d')>=t.plan_start_date and DATE_FORMAT(h.dates,'%Y-%m-%d')<=t.plan_end_date and h.is_holiday=0) hh,(select count(*) from basic.holiday h where DATE_FORMAT(h.dates,'%Y-%m-%d')>=t.plan_start_date and DATE_FORMAT(h.dates,'%Y-%m-%d')<=t.plan_end_date) days from task.re_task_executant_ta t ");
		sql.append(" where DATE_FORMAT(t.plan_start_date,'%Y-%m-%d')>='").append(startdate).append("' and DATE_FORMAT(t.plan_start_date,'%Y-%m-%d')<='").append(enddate);
		sql.append("' and DATE_FORMAT(t.plan_end_date,'%Y-%m-%d')>='").append(startdate).append("' and DATE_FORMAT(t.plan_end_date,'%Y-%m-%d')<='").append(enddate).append("'");
		if(plugIn.getString("viewstate").equals("dept_id") && StringUtils.isNotBlank(plugIn.getString("depts"))){
			sql.append(" and t.dept_id in ").append(assembleInConditions((String[]) plugIn.get("depts")));
		}else if(plugIn.getString("viewstate").equals("user_id") && StringUtils.isNotBlank(plugIn.getString("users"))){
			sql.append(" and t.user_id in ").append(assembleInConditions((String[]) plugIn.get("users")));
		}
		// Non-word characters are stripped from viewstate because it is spliced in as a column
		// name.
		sql.append(") aa order by aa.").append(plugIn.getString("viewstate").replaceAll("\\W", ""));
		return QueryFactory.rawExecuteQuerySQL(sql.toString(), null);
	}

	@Override
	public Map<String, Map<String, BizObject>> computeAvgHours(List<BizObject> objList,String type)throws SQLException {
		Map<String, Map<String, BizObject>> map = new HashMap<String, Map<String, BizObject>>();
		for(BizObject biz : objList){
			// A task with no working days gets 0 to avoid dividing by zero; otherwise e.g.
			// plan_hour 16 over hh 3 gives 5.33 with half-even rounding.
			if(biz.getInt("hh", 0) == 0){
				biz.set("avg_hour", 0);
			}else{
				biz.set("avg_hour", biz.getBigDecimal("plan_hour", 0.00).divide(biz.getBigDecimal("hh", 0.00),2 , BigDecimal.ROUND_HALF_EVEN));
			}
			// Mutates the shared map in place; the key is the value of the column named by type.
			encapsulationMap(biz,map,type);
		}
		return map;
	}

	private void encapsulationMap(BizObject biz,Map<String, Map<String, BizObject>> map,String type) throws SQLException{
		Map<String, BizObject> dmap = new HashMap<String, BizObject>(); 
		Calendar start = Calendar.getInstance();
		start.setTime(biz.getDate("plan_start_date"));
		Calendar end = Calendar.getInstance();
		end.setTime(biz.getDate("plan_end_date"));
		// Walks days consecutive calendar dates from plan_start_date, adding avg_hour to each
		// date's entry.
		for(int i=0;i<biz.getInt("days", 0);i++){
			if(map.get(biz.getString(type)) !=null && map.get(biz.getString(type)).get(DateUtils.formatDate(start.getTime(), DateUtils.PATTERN_YYYYMMDD)) != null){
				BizObject detail = map.get(biz.getString(type)).get(DateUtils.formatDate(start.getTime(), DateUtils.PATTERN_YYYYMMDD));
				detail.set("sum_hours", detail.getDouble("sum_hours", 0.00) + biz.getDouble("avg_hour", 0.00));
				// percent is sum_hours over daily capacity times 100, e.g. 4 hours over 8 gives
				// 0.5000 times 100, which is 50.
				detail.set("percent", MathUtils.divide(detail.getDouble("sum_hours", 0.00), getdayHours(type,biz.getString("dept_id")), 4).multiply(new BigDecimal(100)));
			}else{
				// The first task seen for a key installs that key's date map; later tasks reuse it
				// through the lookup below.
				if(map.get(biz.getString(type)) == null){
					map.put(biz.getString(type), dmap);
				}
				dmap = map.get(biz.getString(type));
				// A new date entry is a copy of the task row, so later sums never change the row
				// itself.
				BizObject detail = biz.duplicate();
				detail.set("sum_hours", biz.getDouble("avg_hour", 0.00));
				detail.set("percent", MathUtils.divide(detail.getDouble("sum_hours", 0.00), getdayHours(type,detail.getString("dept_id")), 4).multiply(new BigDecimal(100)));
				dmap.put(DateUtils.formatDate(start.getTime(), DateUtils.PATTERN_YYYYMMDD), detail);
				map.put(biz.getString(type), dmap);
			}
			start.add(Calendar.DAY_OF_YEAR, 1);
		}
	}
	
	public Double getdayHours( String type, String dept_id) throws NumberFormatException, SQLException{
		// The cached workhour/dayhour setting must parse as an integer, or NumberFormatException
		// is thrown.
		double dayhour = Integer.parseInt(SystemKit.getCacheParamById("workhour", "dayhour"));
		// In department view capacity scales with headcount, e.g. 8 hours times 5 users gives 40.
		if(type.equals("dept_id")){
			dayhour = dayhour * userService.countUsersByDeptId(dept_id);
		}
		return dayhour;
	}

}
