/*
 * Static string helpers for checking, parsing and reformatting text: date and integer validation,
 * a loose e-mail check, HTML escaping, date and number parsing, digit-string date layout, fen/yuan
 * money conversion, hex encoding and decoding, and padding. Two shared static formatters are
 * re-patterned on each use, so isValidDate, toDate and toNumber hold the formatter's lock across
 * applyPattern and parse to keep another thread's pattern from slipping in between. Most methods
 * print a message and return null, false or an empty string on bad input; only toDate and toNumber
 * declare ParseException. BCD2ASC relies on steadyLength to pad each hex group.
 */
package tool.handlestring;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类说明 此类为一字符格式的处理类
 * <P>
 * 参数为null时只输出提示信息,不抛出异常
 *
 */
public class StringFormat
{
	/**
	 * 一个可以解析存在的日期格式化类
	 * 使用时使用本Object的同步锁 synchronized(dateFormat)
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat();
	/**
	 * 一个可以解析存在的数字格式化类
	 * 使用时使用本Object的同步锁 synchronized(numberFormat)
	 */
	private static DecimalFormat numberFormat = new DecimalFormat();

	/**
	 * 判断所给字符串内容符不符合给定的格式要求<br>
	 * <code>
	 *     obj = StringFormat.isValidDate( "2002-08-08" , "yyyy-MM-dd" );
	 * </code>
	 * 
	 * @param p_DateString
	 *            要判断格式的字符串
	 * @param p_DateFormatPattern
	 *            要判断的给定的标准的格式化字符串
	 * @return 符合格式判断返回 true,不符合则返回 false
	 */
	public static boolean isValidDate(String p_DateString, String p_DateFormatPattern)
	{
		// Stays null unless parsing succeeds, so the final null check turns every failure path,
		// including null arguments and a ParseException, into false.
		Date validDate = null;
		// 判断传入的参数是否有意义的
		if ((p_DateString != null) && (p_DateFormatPattern != null))
		{
			// 加上同步锁,使用dateFormat同步
			synchronized (dateFormat) 
			{
				try
				{
					// Pattern and leniency are set on every call because the shared formatter
					// keeps the last caller's settings; with leniency off, "2002-02-30" under
					// yyyy-MM-dd throws instead of rolling into March, so the method returns
					// false.
					dateFormat.applyPattern(p_DateFormatPattern);
					//指定解析的严格性,出现不明确的时候报错而不是运行时指定专用解析器
					dateFormat.setLenient(false);
					validDate = dateFormat.parse(p_DateString);
				}
				catch (ParseException E)
				{
					E.printStackTrace();
				}
			}
		}
		else
		{
			System.out.println("StringFormat.java isValidDate(x,x)");
			System.out.println("p_DateString: *" + p_DateString +"*");
			System.out.println("p_DateFormatPattern: *" + p_DateFormatPattern +"*");
		}
		if (validDate != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断字符串内容符不符合给定的格式要求,需要有范围的限制。<br>
	 * <code>
	 *     obj = StringFormat.isValidInteger( "5" , 0 , 100 );
	 * </code>
	 * 
	 * @param p_NumberString
	 *            要判断格式的字符串
	 * @param p_Min
	 *            允许的最小值
	 * @param p_Max
	 *            允许的最大值
	 * @return 符合要求返回true 不符合则返回false
	 */
	public static boolean isValidInteger(String p_NumberString, int p_Min, int p_Max)
	{
		boolean lb_Return = false;
		// 判断传入的参数是否有意义的
		try
		{
			if (p_NumberString != null)
			{
				//是数据还是字符串
				boolean lb_IsNumber = false;
				char lc_OneChar = '\0';
				// Accepts only ASCII digits, so a sign, space, decimal point or grouping comma
				// fails the check: "-5" and "1,000" give false, and an empty string also gives
				// false because the loop never sets the flag.
				for (int i = 0; i < p_NumberString.length(); i++)
				{
					lc_OneChar = p_NumberString.charAt(i);
					if ((lc_OneChar >= '0') && (lc_OneChar <= '9'))
					{
						lb_IsNumber = true;
					}
					else
					{
						//只要一个不是数据的字符,就结束数据判断
						lb_IsNumber = false;
						break;
					}
				}
				if (lb_IsNumber)
				{
					// The string holds only digits here; intValue narrows the parsed value, so a
					// digit string beyond int range is compared after that narrowing. Example: "5"
					// parses to 5.
					Number aNumber =numberFormat.parse(p_NumberString);
					int anInt = aNumber.intValue();
					// Both bounds are inclusive: "100" with 0 and 100 passes, "101" does not.
					if ( ( anInt >= p_Min ) && ( anInt <= p_Max ) ){
						lb_Return = true;
					}
				}
			}
			else
			{
				System.out.println("StringFormat.java isValidInteger(x,x,x)");
				System.out.println("p_NumberString: *" + p_NumberString +"*");
			}
		}
		catch (ParseException pe)
		{
			lb_Return = false;
			pe.printStackTrace();
		}
		return lb_Return;
	}

	/**
	 * 按照E-mail的规范样式来判断字符串内容符不符合E-mail的基本的格式要求
	 * <P>
	 * 此方法并不真正的按照格式来解析<br>
	 * <code>
	 *     obj = StringFormat.isValidEmailAddr( "5" );
	 * </code>
	 * 
	 * @param p_EmailAddrString
	 *            要判断格式的字符串
	 * @return 同时含有 @ 和 . 的则认为真返回true, 否则返回false
	 */
	public static boolean isValidEmailAddr(String p_EmailAddrString)
	{
		boolean isValid = false;
		// 判断传入的参数是否有意义的
		if (p_EmailAddrString != null)
		{
			if ((p_EmailAddrString.indexOf("@") != -1) && (p_EmailAddrString.indexOf(".") != -1))
			{
				isValid = true;
			}
		}
		else
		{
			System.out.println("StringFormat.java isValidEmailAddr(x)");
			System.out.println("p_EmailAddrString: *" + p_EmailAddrString +"*");
		}
		return isValid;
	}
	
	/**
	 * 转换字符串使其可以在 HTML 中显示出来
	 * <P>
	 * 回车符和换行符分别替换为"回"和"车"<br>
	 * <code>
	 *     obj = StringFormat.toHTMLString( "size='10"></input>" );
	 *     obj = StringFormat.toHTMLString( "size='10''></input>" );
	 * </code>
	 * 
	 * @param p_In
	 *            要转换的字符串
	 * @return 已经转换好的 字符串
	 */
	public static String toHTMLString(String p_In)
	{
		StringBuffer out = new StringBuffer();
		char c;
		// The null check sits in the loop condition, so null input yields an empty string rather
		// than null.
		for (int i = 0; (p_In != null) && (i < p_In.length()); i++)
		{
			c = p_In.charAt(i);
			// Each character is examined once and replaced at most once, so an existing entity
			// such as &lt; becomes &amp;lt;, and a<b"c becomes a&lt;b&#34;c.
			if (c == '\'')
			{
				out.append("&#39;");
			}
			else if (c == '"')
			{
				out.append("&#34;");
			}
			else if (c == '<')
			{
				out.append("&lt;");
			}
			else if (c == '>')
			{
				out.append("&gt;");
			}
			else if (c == '&')
			{
				out.append("&amp;");
			}
			else if (c == 13)
			{
				out.append("回");
			}
			else if (c == 10)
			{
				out.append("车");
			}
			else
			{
				out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * 将一个符合给定格式样式的日期字符串进行解析转为日期
	 * <P>
	 * 注意：没有进行格式化<br>
	 * <code>
	 *     obj = StringFormat.toDate( "2000-08-08" , "yyyy-MM-dd" );
	 *     obj = StringFormat.toDate( "2000-08-08 12:34:54" , "yyyy-MM-dd HH:mm:ss" );
	 * </code>
	 * 
	 * @param p_DateString
	 *            日期字符串
	 * @param p_DateFormatPattern
	 *            给定的标准的格式化字符串,如果得空,则使用 yyyy-MM-dd 格式
	 * @return 已经解析好带有日期时间的日期对象
	 */
	public static Date toDate(String p_DateString, String p_DateFormatPattern) throws ParseException
	{
		Date date = null;
		//使用默认的式样
		if (p_DateFormatPattern == null){
			p_DateFormatPattern = "yyyy-MM-dd";
		}
		// Locks the shared formatter so the pattern applied here is the one used for this parse; a
		// ParseException is not caught and leaves the block, releasing the lock, on its way to the
		// caller.
		synchronized (dateFormat)
		{
			dateFormat.applyPattern(p_DateFormatPattern);
			//指定解析的严格性,出现不明确的时候报错而不是运行时指定专用解析器
			dateFormat.setLenient(false);
			date = dateFormat.parse(p_DateString);
		}
		return date;
	}
	
	/**
	 * 将一个符合给定格式样式的数字字符串进行解析转为数字
	 * <P>
	 * 注意：没有进行格式化<br>
	 * <code>
	 *     obj = StringFormat.toNumber( "-12" , "####,####,###" );
	 * </code>
	 * 
	 * @param p_NumString
	 *            数字字符串
	 * @param p_NumFormatPattern
	 *            给定的标准的格式化字符串,如果得空,则使用   ######.##    格式
	 * @return 已经解析好的数字对象(这里返回超类Number对象,表示任意的数字)
	 */
	public static Number toNumber(String p_NumString, String p_NumFormatPattern) throws ParseException
	{
		Number number = null;
		//如果没有给定格式,使用默认的样式
		if (p_NumFormatPattern == null){
			//根据p_NumFormatPattern语义来构造,可能是如下格式:
			//0.00	0.00	0.01	120000.01
			//#.#	0.0	0.1	12000.0
			//#000.00	0000.00	0009.99	120000.00
			p_NumFormatPattern = "######.##";
		}
		synchronized (numberFormat)
		{
			//解析字符串
			numberFormat.applyPattern(p_NumFormatPattern);
			// DecimalFormat.parse returns a Long when the value is integral and fits, otherwise a
			// Double: "12" gives 12L, "12.5" gives 12.5, and "-12" with "####,####,###" gives
			// -12L.
			number = numberFormat.parse(p_NumString);
		}
		return number;
	}

	/**
	 * 将数据型时间数据转为标准的YYYY.MM.DD HH24:MI:SS格式的字符串
	 * <P>
	 * 当日期为8或12或14位数字型时才转换为标准的YYYY.MM.DD HH24:MI:SS格式的字符串<br>
	 * <code>
	 *     obj = StringFormat.numDate2StrDate("20000808");<br>
	 *     obj = StringFormat.numDate2StrDate("20001008122439");<br>
	 *     obj = StringFormat.numDate2StrDate("20001008122400");<br>
	 * </code>
	 * 
	 * @param p_NumDate
	 *            8位数字型字符串
	 * @return YYYY.MM.DD HH24:MI:SS的日期格式字符串,不进行日期校验
	 */
	public String numDate2StrDate(String p_NumDate)
	{
		String returnValue = null;
		// Only the length is checked, not that the characters are digits; any other length, or
		// null, prints a message and returns null.
		if ((p_NumDate != null)
			&& ((p_NumDate.length() == 8) || (p_NumDate.length() == 12) || (p_NumDate.length() == 14)))
		{
			// Slices fixed positions yyyyMMdd[HHmm[ss]]: "20001008122439" gives 2000.10.08
			// 12:24:39, "200010081224" gives 2000.10.08 12:24 and "20000808" gives 2000.08.08.
			returnValue = p_NumDate.substring(0, 4) + "." + p_NumDate.substring(4, 6) + "." + p_NumDate.substring(6, 8);
			if (p_NumDate.length() >= 12)
			{
				returnValue = returnValue + " " + p_NumDate.substring(8, 10) + ":" + p_NumDate.substring(10, 12);
				if (p_NumDate.length() == 14)
				{
					returnValue = returnValue + ":" + p_NumDate.substring(12, 14);
				}
			}
		}
		else
		{
			System.out.println("StringFormat.java numDate2StrDate(x)");
			System.out.println("p_NumDate: *" + p_NumDate +"*");
		}
		return returnValue;
	}
	
	/**
	 * 将数据型时间数据转为标准的YYYY 年 MM 月 DD 日 HH24:MI:SS 格式的字符串
	 * <P>
	 * 当日期为8或12或14位数字型时才转换<br>
	 * <code>
	 *     obj = StringFormat.numDate2TxtDate("20000808");<br>
	 * </code>
	 * 
	 * @param p_NumDate
	 *            8位数字型字符串
	 * @return YYYY 年 MM 月 DD 日 HH24:MI:SS的日期格式字符串,不进行日期校验
	 */
	public String numDate2TxtDate(String p_NumDate)
	{
		String returnValue = null;
		if ((p_NumDate != null)
			&& ((p_NumDate.length() == 8) || (p_NumDate.length() == 12) || (p_NumDate.length() == 14)))
		{
			// Same slicing as numDate2StrDate, but the date part already ends in a space and the
			// time branch adds another, so "200010081224" gives "2000 年 10 月 08 日  12:24" with two
			// spaces before the time.
			returnValue = p_NumDate.substring(0, 4) + " 年 " + p_NumDate.substring(4, 6) + " 月 " + p_NumDate.substring(6, 8) + " 日 ";
			if (p_NumDate.length() >= 12)
			{
				returnValue = returnValue + " " + p_NumDate.substring(8, 10) + ":" + p_NumDate.substring(10, 12);
				if (p_NumDate.length() == 14)
				{
					returnValue = returnValue + ":" + p_NumDate.substring(12, 14);
				}
			}
		}
		else
		{
			System.out.println("StringFormat.java numDate2StrDate(x)");
			System.out.println("p_NumDate: *" + p_NumDate +"*");
		}
		return returnValue;
	}
	
	
	/**
	 * 将一个整数转换为补全两位的字符串,只最多满足2位的填充
	 * <P>
	 * 当数字不在0到10的范围内之内时保持不变，不会有运行错误<br>
	 * 此方法调用后,只是有返回值,不会影响被调用的原值<br>
	 * <code>
	 *     obj = StringFormat.to2digits(8);
	 *     obj = StringFormat.to2digits(-2);
	 * </code>
	 * 
	 * @param p_Value
	 *            给定的要转换的值值
	 * @return 字符串格式
	 */
	public static String to2digits(int p_Value)
	{
		String returnValue = null;
		// Pads only 0 to 9: 8 gives "08", while 10 gives "10", 123 gives "123" and -2 stays "-2".
		if ((p_Value < 10) && (p_Value >= 0))
		{
			returnValue = "0" + String.valueOf(p_Value);
		}
		else
		{
			returnValue = String.valueOf(p_Value);
		}
		return returnValue;
	}
	
	/**
	 * 将一个整数的分转换为元为最小单位的完整的字符串
	 * <P>
	 * 将一个分为单位的钱转化为元为单位的字符串<br>
	 * 转换异常时返回 null<br>
	 * <code>
	 *     obj = StringFormat.fen2yuan("kk8");
	 *     obj = StringFormat.fen2yuan("-2");
	 * </code>
	 * 
	 * @param p_FenMoney
	 *            给定的要转换的分钱
	 * @return String 字符串格式的元
	 */
	public static String fen2yuan(String p_FenMoney)
	{
		String returnValue = null;
		try
		{
			if (p_FenMoney != null)
			{
				DecimalFormat df = new DecimalFormat();
				//固定为2位小数
				df.applyPattern("0.00");
				// Parses as a double, divides by 100, then formats with exactly two decimals:
				// "150" gives 1.50, "-2" gives -0.02, and "kk8" throws NumberFormatException,
				// which is caught, leaving null.
				returnValue = df.format(new Double(p_FenMoney).doubleValue() / 100);
			}
			else
			{
				System.out.println("StringFormat.java fen2yuan(x)");
				System.out.println("p_FenMoney: *" + p_FenMoney +"*");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * 将一个整数的元转换为分为最小单位的完整的字符串
	 * <P>
	 * 将一个元为单位的钱转化为分为单位的字符串<br>
	 * 转换异常时返回 null<br>
	 * <code>
	 *     obj = StringFormat.yuan2fen("kk8");
	 *     obj = StringFormat.yuan2fen("-2");
	 * </code>
	 * 
	 * @param p_YuanMoney
	 *            给定的要转换的元钱
	 * @return String 字符串格式的分
	 */
	public static String yuan2fen(String p_YuanMoney)
	{
		String returnValue = null;
		// The outer Throwable catch silently absorbs anything the inner Exception catch does not,
		// such as an Error, so the method still returns whatever returnValue holds at that point.
		try
		{
			try
			{
				if (p_YuanMoney != null)
				{
					DecimalFormat df = new DecimalFormat();
					// 只有整数数字串
					df.applyPattern("0");
					// Multiplies by 100 and formats with no decimals using DecimalFormat's default
					// half-even rounding: "1.5" gives 150, "0.125" gives 12 because 12.5 rounds to
					// the even neighbour, and "kk8" gives null after the caught exception.
					returnValue = df.format(new Double(p_YuanMoney).doubleValue() * 100);
				}
				else
				{
					System.out.println("StringFormat.java yuan2fen(x)");
					System.out.println("p_YuanMoney: *" + p_YuanMoney +"*");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Throwable e)
		{
		}
		return returnValue;
	}
	
	/**
	 * 将一个字符串的每个字符转换为两位16进制数组成的字符串
	 * <P>
	 * 转换异常时返回 null<br>
	 * <code>
	 *     obj = StringFormat.BCD2ASC("123");
	 * </code>
	 * 
	 * @param p_SourStr
	 *            给定的要转换的字符串
	 * @return String 16进制格式的字符串
	 */
	public static String BCD2ASC(String p_SourStr)
	{
		String resultData = null;

		try
		{
			try
			{
				if (p_SourStr != null)
				{
					StringBuffer resultBuf = new StringBuffer();
					int sourStrLen = p_SourStr.length();
					//对源数据转为16进制串
					for (int i = 0; i < sourStrLen; i++)
					{
						char tempChar = p_SourStr.charAt(i);
						// toHexString gives lowercase digits without leading zeros, so 'A' (65)
						// gives "41" and a tab (9) gives "9", padded to "09" below; "123" encodes
						// to "313233".
						String tempStr = Integer.toHexString(tempChar);
						//每个字符都是2位的16进制数
						tempStr = steadyLength(tempStr, "0", 2, "L");
						// steadyLength only pads, so a character above 0xFF keeps all its hex
						// digits, for example U+4E2D becomes "4e2d".
						resultBuf.append(tempStr);
					}

					resultData = resultBuf.toString();

				}
				else
				{
					System.out.println("参数错误");
					System.out.println("StringFormat.java BCD2ASC(x)");
					System.out.println("p_SourStr: *" + p_SourStr +"*");
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Throwable e)
		{
		}
		return resultData;
	}
	
	/**
	 * 将一个16进制数组成的字符串每两位转换为一个字符
	 * <P>
	 * 转换异常时返回已得到的结果<br>
	 * <code>
	 *     obj = StringFormat.ASC2BCD("1203");
	 * </code>
	 * 
	 * @param p_SourStr
	 *            给定的要转换的16进制字符串,长度须为偶数
	 * @return String 转换后的字符串
	 */
	public static String ASC2BCD(String p_SourStr)
	{
		String resultData = "";
		try
		{
			try
			{
				// 源串要求长度为偶数,否则出错
				if ((p_SourStr != null) && (p_SourStr.length() > 0) && (p_SourStr.length() % 2 == 0))
				{
					StringBuffer resultBuf = new StringBuffer();
					int sourStrLen = p_SourStr.length();
					for (int i = 0; i < sourStrLen / 2; i++)
					{
						String tempStr = p_SourStr.substring(2 * i, 2 * (i + 1));
						// Each pair is read as a base-16 value and cast to a char: "1203" gives
						// the characters 0x12 and 0x03. A non-hex pair throws
						// NumberFormatException, and since resultData is assigned only after the
						// loop, the method then returns the empty string rather than the
						// characters decoded so far.
						char tempChar = (char) (Integer.parseInt(tempStr, 16));
						resultBuf.append(tempChar);
					}

					resultData = resultBuf.toString();
				}
				else
				{
					System.out.println("参数错误");
					System.out.println("StringFormat.java ASC2BCD(x)");
					System.out.println("p_SourStr: *" + p_SourStr +"*");
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Throwable e)
		{
		}
		return resultData;
	}
	
	/**
	 * 将一个16进制数组成的字符串每两位转换为一个字符，允许位数相补全位
	 * <P>
	 * 转换异常时返回 null<br>
	 * <code>
	 *     obj = StringFormat.ASC2BCD("1203","R8");
	 * </code>
	 * 
	 * @param p_SourStr
	 *            给定的要转换的16进制字符串
	 * @param p_AddSignValue
	 *            补位方式(L或R)加补位的内容
	 * @return String 转换后的字符串
	 */
	public static String ASC2BCD(String p_SourStr, String p_AddSignValue)
	{
		String resultData = null;
		try
		{
			try
			{
				if ((p_SourStr != null)&&(p_AddSignValue != null))
				{
					StringBuffer resultBuf = new StringBuffer();
					int sourStrLen = p_SourStr.length();
					
					//P_ADDSIGNVALUE 表示靠左填充的字符 L8
					String addLocation = p_AddSignValue.substring(0, 1);
					String addValue = p_AddSignValue.substring(1);
					//需要进行补位
					if ( ( sourStrLen % 2 ) != 0 ){
						// Padding happens once and only for odd length: "123" with "L0" becomes
						// "0123", decoding to 0x01 and 0x23; with "R0" it becomes "1230", decoding
						// to 0x12 and 0x30.
						if ( addLocation.equals("L") ){
							p_SourStr = addValue + p_SourStr;
						}else{
							p_SourStr = p_SourStr + addValue;
						}
						//重新计算长度
						sourStrLen = p_SourStr.length();
					}

					// The pair count is the length halved and rounded down, so if the fill text
					// has even length and the string stays odd, the last character is left
					// undecoded.
					for (int i = 0; i < sourStrLen / 2; i++)
					{
						String tempStr = p_SourStr.substring(2 * i, 2 * (i + 1));
						char tempChar = (char) (Integer.parseInt(tempStr, 16));
						resultBuf.append(tempChar);
					}

					resultData = resultBuf.toString();
				}
				else
				{
					System.out.println("参数错误");
					System.out.println("StringFormat.java ASC2BCD(x,x)");
					System.out.println("p_SourStr: *" + p_SourStr +"*");
					System.out.println("p_AddSignValue: *" + p_AddSignValue +"*");
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Throwable e)
		{
		}
		return resultData;
	}
	
	/**
	 * 统一填充一个串的长度
	 * 
	 * <P>
	 * <code>
	 *     obj = StringFormat.steadyLength("2","0",4, "L"); // 结果为 0002<br>
	 * </code>
	 * <p/>
	 * 
	 * 
	 * @param p_SourStr：源数据
	 * @param p_DestinateLength：目的串长度
	 * @param p_AppendStr：填充串(一个字符)
	 * @param p_AddSign: 填充位置,L 前面, R 后面, M 两边
	 * @return 填充后的数据
	 */
	public static String steadyLength(String p_SourStr, String p_AppendStr, int p_DestinateLength, String p_AddSign)
	{
		String returnValue = null;

		try
		{
			try
			{
				// A zero target length is treated like a missing argument and gives null, while a
				// negative one passes and leaves the source unchanged.
				if ((p_SourStr == null)
					|| (p_AppendStr == null)
					|| (p_DestinateLength == 0)
					|| (p_AddSign == null))
				{
					System.out.println("参数错误");
					System.out.println("StringFormat.java steadyLength(x,x,x,x)");
					System.out.println("p_SourStr: *" + p_SourStr +"*");
					System.out.println("p_AppendStr: *" + p_AppendStr +"*");
					System.out.println("p_DestinateLength: *" + p_DestinateLength +"*");
					System.out.println("p_AddSign: *" + p_AddSign +"*");
				}
				else
				{										
					//源串长度按字节数计算
					int sourStrLen = p_SourStr.getBytes().length;

					if (p_AddSign.equals("L"))
					{
						// When the source is already at or beyond the target the loop does not run
						// and the text comes back unchanged, never cut; a multi-character
						// p_AppendStr is added whole each time, so the result can overshoot the
						// target.
						for (int i = 0; i < p_DestinateLength - sourStrLen; i++)
						{
							p_SourStr = p_AppendStr + p_SourStr;
						}
					}
					else if (p_AddSign.equals("R"))
					{
						for (int i = 0; i < p_DestinateLength - sourStrLen; i++)
						{
							p_SourStr = p_SourStr + p_AppendStr;
						}
					}
					else if (p_AddSign.equals("M"))
					{
						// Splits the shortfall evenly and puts any odd remainder on the right:
						// "ab", "*", 5 has a shortfall of 3, one fill each side gives "*ab*", then
						// the character-length check adds one more for "*ab**".
						for (int i = 0; i < (p_DestinateLength - sourStrLen) / 2; i++)
						{
							p_SourStr = p_AppendStr + p_SourStr;
						}

						for (int i = 0; i < (p_DestinateLength - sourStrLen) / 2; i++)
						{
							p_SourStr = p_SourStr + p_AppendStr;
						}

						if (p_SourStr.length() < p_DestinateLength)
						{
							p_SourStr = p_SourStr + p_AppendStr;
						}
					}
					else
					{
						// An unknown side only logs; the source still reaches the assignment below
						// and is returned unpadded.
						System.out.println("参数错误");
						System.out.println("StringFormat.java steadyLength(x,x,x,x)");
						System.out.println("p_SourStr: *" + p_SourStr +"*");
						System.out.println("p_AppendStr: *" + p_AppendStr +"*");
						System.out.println("p_DestinateLength: *" + p_DestinateLength +"*");
						System.out.println("p_AddSign: *" + p_AddSign +"*");
					}

					// 最后才是赋值
					returnValue = p_SourStr;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Throwable e)
		{
		}
		return returnValue;
	}

	
}
