/*
 * Static helpers that format the current time as strings and compare two fourteen-digit timestamps
 * field by field. Each method catches its own exceptions and reports failure through its return
 * value instead of throwing: null for the formatters and -1 for subTime.
 */
package tool.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**

 * 提供时间日期类的相关操作.
 */
public class DateTime {
	
//---------------------------------------------------------------------------------------------------
	
	/**
	 * 取得系统当前年月日的系统时间.
	 *
	 * @return 日期格式为 "yyyyMMdd HH:mm:ss".
	 * @see tool.util.DateTime.getTime(String p_DateTimeFmt)
	 */ 
	public static String getTime() {
		// Makes a new SimpleDateFormat on each call, so no formatter instance is shared between
		// threads.
		String returnValue = null;

		try {
			try {
				Date currentTime = new Date(); 
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
				returnValue = df.format(currentTime);
			} catch ( Exception e ) {
				e.printStackTrace( );
			}
		} catch ( Throwable e ) {
		} 

		return returnValue;
	}

//---------------------------------------------------------------------------------------------------

	/** 
	 * 取得系统当前年月日的系统时间.
	 *
	 * @param p_DateTimeFmt 返回日期的格式.
	 * @see DateTime.getTime()
	 * @see SimpleDateFormat.format(Date)
	 * @return 日期格式为 SimpleDateFormat(String) 定义的格式.
	 */ 
	public static String getTime( String p_DateTimeFmt ) {
		// A null format leaves the result null. An invalid pattern makes the SimpleDateFormat
		// constructor throw, which is caught and also yields null.
		String returnValue = null;

		try {
			try {
				if ( p_DateTimeFmt != null ) {
					Date currentTime = new Date(); 
					SimpleDateFormat df = new SimpleDateFormat(p_DateTimeFmt);
					returnValue = df.format(currentTime);
				}
			} catch ( Exception e ) {
				returnValue = null;
				e.printStackTrace( );
			}
		} catch ( Throwable e ) {
		} 

		return returnValue;
	}

//---------------------------------------------------------------------------------------------------

	/**
	 * 计算两个时刻在指定单位字段上的差值.
	 *
	 *
	 * @return 截止时间与起始时间该字段的差值,参数不合法时为-1.
	 * @param p_StartTime 起始时间,缺省格式为"yyyyMMddHHmmss".
	 * @param p_EndTime 截止时间,缺省格式为"yyyyMMddHHmmss".
	 * @param p_Unit 时间单位,"yMdHms"之一.
	 * @see Calendar.get(int) 
	 */
	public static int subTime( String p_StartTime , String p_EndTime , String p_Unit ) {
		int returnValue = -1;

		try {
			try {
				// Both times must be exactly 14 characters, and the unit must occur in "yMdHms".
				// Because indexOf searches for a substring, an empty or multi-letter unit such as
				// "yM" also passes; it matches none of the branches below and falls back to
				// seconds.
				if ( p_StartTime != null && p_StartTime.length( ) == 14 
				&& p_EndTime != null && p_EndTime.length( ) == 14 
				&& p_Unit != null && "yMdHms".indexOf( p_Unit ) != -1 ) {
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					Date startTime = df.parse( p_StartTime );
					Date endTime = df.parse( p_EndTime );
					Calendar startCalendar = Calendar.getInstance( );
					Calendar endCalendar = Calendar.getInstance( );
					startCalendar.setTime( startTime );
					endCalendar.setTime( endTime );
					int CalendarUnit = Calendar.SECOND;
					if ( p_Unit.equals("y") ) CalendarUnit = Calendar.YEAR;
					else if ( p_Unit.equals("M") ) CalendarUnit = Calendar.MONTH;
					else if ( p_Unit.equals("d") ) CalendarUnit = Calendar.DATE;
					else if ( p_Unit.equals("H") ) CalendarUnit = Calendar.HOUR;
					else if ( p_Unit.equals("m") ) CalendarUnit = Calendar.MINUTE;
					// Only this one calendar field is subtracted, not the total elapsed time. With
					// unit "s", a start ending in 105950 and an end ending in 110010 give 10 - 50
					// = -40, not 20. Unit "H" maps to Calendar.HOUR, the 12-hour field, so 11:00
					// to 13:00 gives 1 - 11 = -10.
					int startUnit = startCalendar.get( CalendarUnit );
					int endUnit = endCalendar.get( CalendarUnit );
					returnValue = endUnit - startUnit;
				}
			} catch ( Exception e ) {
				e.printStackTrace( );
			}
		} catch ( Throwable e ) {
		} 

		return returnValue;
	}

}
