package tool.basic.service;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import tool.dao.BizObject;

/**
 * 节假日
 * 
 *
 */
public interface HolidayService {
	/**
	 * 节假日表名
	 */
	public static final String TABLE_NAME = "holiday";

	/**
	 * 查询当前日期是否为节假日
	 * @param now
	 *            当前日期
	 * @return布尔值,是否为节假日
	 * @throws SQLException
	 */
	public boolean isHoliday(Date now) throws SQLException;

	/**
	 * 将string类型转date类型
	 * 
	 * @param startDay
	 *            起始字符串
	 * @param endDay
	 *            结束字符串
	 * @return 日期类型BizObject集合
	 * @throws SQLException
	 * @throws ParseException
	 */
	public List<BizObject> getDates(final String startDay, final String endDay) throws SQLException, ParseException;
}
