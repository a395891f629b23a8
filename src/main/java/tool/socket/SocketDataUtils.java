/*
 * Provides static helpers for building and displaying socket message data: fixed and
 * length-prefixed padding, hex and packed-digit conversion, re-decoding text between ISO-8859-1
 * and GB2312, time and money formatting, and lookups in property files under WEBPATH. Each method
 * stands alone and keeps no state between calls except the shared tempStr scratch field and the
 * debug flag. Most methods run their work in a try block and return from finally, so a failure
 * yields a preset default such as "", null, 0, false or "未知" rather than an exception. Every
 * configuration lookup opens, parses and closes its file again on each call, so edits to those
 * files show up on the next call.
 */
package tool.socket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import tool.handlestring.StringFormat;

/**
 * Socket数据相关的操作
 */

public class SocketDataUtils {
    /**
     * Gates all diagnostic printing and stack traces in this class; it is private and no shown
     * code assigns it after initialization, so that output stays off unless this initializer
     * changes.
     */
    private static boolean  debug = false;
    /**
     * Static scratch value that myTrim, ISO2GB and GB2ISO each reset to "" and then set to their
     * result before returning it; the one field is shared by every caller of those three methods.
     */
    private static String   tempStr;
    /**
     * Display labels for money direction; package-private like the constants below, so other
     * classes in tool.socket can read them.
     */
    static final String     IN_MONEY = "收";
    static final String     OUT_MONEY = "付";
	/**
	 * Status and error texts shown to users; the UNKNOWN_* values from here down serve as the
	 * fallback results of the property lookups further on.
	 */
	static final String     DEAL_FAILED = "交易失败";
	static final String     DEAL_SUCCESS = "交易成功";
	static final String     MAC_ERROR = "MAC错误";
	static final String     MAC_NOT_CORRECT = "MAC不正确";
	static final String     PARAM_ERROR = "参数错误";
	static final String     PROCESS_EXCEPTION_ERROR = "处理异常";
	static final String     UNKNOWN = "未知";
	static final String     UNKNOWN_RET_CODE = "未知返回码";
	static final String     UNKNOWN_CURRENCY_CHN = "未知币种";
	static final String     UNKNOWN_CURRENCY_ENG = "unk";
	static final String     UNKNOWN_DEVICE = "未知设备名称";
    static final String     UNKNOWN_ERROR = "未知错误";
	static final String     UNKNOWN_IP = "未知IP";

	/**
	 * Base directory for every configuration file read here; each lookup appends "sysCfg/..."
	 * directly, so the trailing slash must stay.
	 */
	static final String     WEBPATH ="/var/www/tomcat/webapps/qcj/";
	
	static final String     LOGMODE ="006RB:016RB:016RB:008RB:022RB:016RB:060RB";
	
	static final String     JDBCNAME ="com.informix.jdbc.IfxDriver";
	static final String     JDBCURL="jdbc:informix-sqli:203.0.113.13:8090/dmt:informixserver=online_qcj;user=dmt;password=<password>";
	
	/**
	 * Four-character response codes: SUCCESS is "0000" and each other constant names a distinct
	 * failure kind with its own code.
	 */
	static final String     SUCCESS = "0000";
	static final String     NOTERMNO = "0001";
	static final String     DEALNOOPEN = "0002";
	static final String     BILLPAYED = "0003";
	static final String     UNPACKERROR = "0004";
	static final String     MESTYPEERROR = "0005";
	static final String     ILLEGALCARD = "0006";
	static final String     DBERROR = "0007";
	static final String     LENGTH_ERROR = "0008";
	static final String     SOCKET_ERROR = "0009";
	static final String     PACK_ERROR = "0010";
	static final String     PARAMETER_ERROR = "0011";



    /**
     * Returns the trimmed text, or "" for null input, passing the result through the shared
     * tempStr field; for example "  ab " gives "ab".
     */
    public static String myTrim(String sourStr)
    {
    	tempStr = "";
        try
        {
            if(sourStr != null)
            {
               tempStr = sourStr.trim();
            }  // end of if (sourStr != null)
        }
        catch(Exception e)
        {
        }

        finally
        {
            return tempStr;
        }
    }

    /**
     * Renders bytes as lowercase two-digit hex, each followed by one space, so {0x01,0x18} gives
     * "01 18 " with a trailing space; an empty array gives "" and a null array trips the loop and
     * also returns "".
     */
    public static String bytes2Hex(byte[] sourBytes)
    {
        StringBuffer hex = new StringBuffer();
        String hexString = "";

        try
        {
            for(int i=0;i<sourBytes.length;i++)
            {
                // Masking with 0xff turns the signed byte into 0..255 first; without it
                // (byte)0xF3, which is -13, would print as "fffffff3" instead of "f3".
                hexString = Integer.toHexString(sourBytes[i]&0xff);
                // toHexString drops leading zeros, so values below 0x10 get a "0" to keep every
                // byte at two digits.
                if(hexString.length() == 1)
                {
                    hexString = "0" + hexString;
                }

                hex.append(hexString + " ");
            }

            // Only reached when the loop finishes; if it throws, hexString keeps the last single
            // byte's text instead, and the finally block returns that.
            hexString = hex.toString();
        }
        catch(Exception e)
        {
        }

        finally
        {
            return hexString;
        }
    }

    /**
     * Prefixes the data with its character count written in decimal and left-padded with zeros to
     * destinateLength, e.g. "abc" with 3 gives "003abc"; null input yields "".
     */
    public static String variableLength(String sourData, int destinateLength)
	{
        String resultData = "";

        try
        {
            if(sourData != null)     //source data is ok
            {
                int sourDataLen = sourData.length();
                // The length counts Java chars, not encoded bytes, unlike steadyLength, which
                // measures bytes.
                String sourDataLenStr = String.valueOf(sourDataLen);
                int lenStrLength = sourDataLenStr.length();

                // No truncation happens: when the count needs more digits than destinateLength,
                // the loop does not run, so a 12-char value with width 1 gets the prefix "12".
                for(int i=0;i<destinateLength-lenStrLength;i++)
                {
                    sourDataLenStr = "0" + sourDataLenStr;
                }   //end of for(int i=0;i<(destinateLength-lenStrLength);i++)

                resultData = sourDataLenStr + sourData;
            }   //end of if(sourData != null)
        }
        catch(Exception ex)
        {
        }

        finally
        {
            return resultData;
        }
    }

    /**
     * Pads sourStr to destinateLength by repeating appendStr on the left ("L"), right ("R") or
     * both sides ("M"); any other sign, or null, returns the text unpadded, and text already at or
     * past the target is never cut.
     */
    public static String steadyLength(String sourStr,
                                      String appendStr,
                                      int destinateLength,
                                      String addSign)
	{
		// Null arguments become "" so the length and equals calls below cannot throw; this method
		// has no try block, so anything thrown later would reach the caller.
		if(sourStr == null)     sourStr = "";
		if(appendStr == null)   appendStr = "";
		if(addSign == null)     addSign = "";

        // The width is measured in bytes of the platform default charset, so a multi-byte
        // character uses up more than one position of destinateLength.
        int sourStrLen = sourStr.getBytes().length;
		if ( addSign.equals("L") )
		{
            // One copy of appendStr is added per missing position, so an appendStr longer than one
            // character makes the result longer than destinateLength.
            for(int i=0;i<destinateLength-sourStrLen;i++)
			{
                sourStr = appendStr + sourStr;
			}

            return sourStr;
		}
		else  if ( addSign.equals("R") )
		{
            for(int j=0;j<destinateLength-sourStrLen;j++)
			{
                sourStr = sourStr + appendStr;
			}

            return sourStr;
		}
		else  if ( addSign.equals("M") )
		{
            // Centering puts half of the shortfall, rounded down, on each side; for "ab", "*", 7
            // the shortfall is 5, giving "**ab**" after both loops.
            for(int j=0;j<(destinateLength-sourStrLen)/2;j++)
			{
                sourStr = appendStr + sourStr;
			}

            for(int j=0;j<(destinateLength-sourStrLen)/2;j++)
			{
                sourStr = sourStr + appendStr;
			}

            // Adds the leftover position for an odd shortfall, so the example becomes "**ab***";
            // this check counts chars, while the shortfall above counted bytes.
            if(sourStr.length()<destinateLength)
			{
                sourStr = sourStr + appendStr;
			}

            return sourStr;
		}
		
		return sourStr;
	}

    /**
     * Replaces every occurrence of oldStr with newStr and returns null when sourceStr or oldStr is
     * null or empty; a null newStr is inserted as the text "null" by string concatenation.
     */
    public static String replace(String sourceStr,
                                 String oldStr,
                                 String newStr)
    {
        String retStr = null;

        try
        {
            if( (sourceStr != null) &&
                (!sourceStr.equals("")) &&
                (oldStr != null) &&
                (!oldStr.equals("")) )
            {
                int cursor = 0;

                // Each search restarts at index 0 of the rewritten text, so text formed by a
                // replacement is matched again: replace("aab","ab","b") goes "aab" to "ab" to "b".
                while( (cursor=sourceStr.indexOf(oldStr)) != -1 )
                {
                    sourceStr = sourceStr.substring(0,cursor) +
                                newStr +
                                sourceStr.substring(cursor+oldStr.length());
                }   //end of while( (cursor=sourceStr.indexOf(oldStr)) != -1 )

                retStr = sourceStr;
            }   //end of if( (sourceStr != null) && ...
        }
        catch(Exception ex)
        {
           if(debug)
            {
                ex.printStackTrace();
            }
        }

        finally
        {
            return retStr;
        }
    }

    /**
     * Packs a string of hex digits two per char, each char holding one value 0..255, e.g. "0123"
     * gives chars 0x01 and 0x23; null arguments, an empty addSignValue or a non-hex digit all
     * yield "".
     */
    public static String ASC2BCD(String sourStr, String addSignValue)
    {
        String resultData = "";

        try
        {
            if( (sourStr != null) && (addSignValue != null) )
            {
                StringBuffer resultBuf = new StringBuffer();

                // The first char of addSignValue picks the padding side ("L" for left, any other
                // char for right) and the rest is the padding text used for odd-length input.
                int sourStrLen = sourStr.length();
                //extract add_location
                String addLocation = addSignValue.substring(0,1);
                //extract add_value
                String addValue = addSignValue.substring(1);

                //decide whether add sign is need
                if(sourStrLen%2 != 0)
                {
                    // An odd-length input such as "123" with "L0" becomes "0123" so the digits
                    // pair up evenly; with "R0" it becomes "1230".
                    if(addLocation.equals("L"))
                    {
                        sourStr = addValue + sourStr;
                    }
                    else
                    {
                        sourStr += addValue;
                    }

                    // The length is re-read because the loop below depends on the padded length.
                    sourStrLen = sourStr.length();
                }   //end of if(sourStrLen%2 != 0)
                
                //pack data
                for(int i=0;i<sourStrLen/2;i++)
                {
                    String tempStr = sourStr.substring(2*i,2*(i+1));
                    // The value lands in a single char; turning the result into bytes with
                    // ISO-8859-1 keeps each 0..255 value as exactly one byte.
                    char tempChar = (char)Integer.parseInt(tempStr, 16);
                    resultBuf.append(tempChar);
                }   //end of for(int i=0;i<sourStrLen/2;i++)

                resultData = resultBuf.toString();
            }   //end of if(sourStr != null)
        }
        catch(Exception ex)
        {
        }

        finally
        {
            return resultData;
        }
    }

    /**
     * Expands each char into lowercase two-digit hex, the inverse of ASC2BCD without padding
     * removal, e.g. chars 0x01 and 0x23 give "0123"; null input gives "".
     */
    public static String BCD2ASC(String sourStr)
    {
        String resultData = "";

        try
        {
            if(sourStr != null)     //source data is ok
            {
                StringBuffer resultBuf = new StringBuffer();  //save resule data
                int sourStrLen = sourStr.length();
                //pack data, every bytes to two hex bytes
                for(int i=0;i<sourStrLen;i++)
                {
                    char tempChar = sourStr.charAt(i);
                    String tempStr = Integer.toHexString(tempChar);
                    // steadyLength only pads, so a char above 0xff still produces more than two
                    // hex digits.
                    tempStr = steadyLength(tempStr, "0", 2, "L");
                    resultBuf.append(tempStr);
                }   //end of for(int i=0;i<sourStrLen;i++)

                resultData = resultBuf.toString();
            }       //end of if(sourStr != null)
        }
        catch(Exception ex)
        {
        }

        finally
        {
            return resultData;
        }
    }

    /**
     * Like the one-argument BCD2ASC, then drops one hex digit to undo the padding ASC2BCD added:
     * the first digit when addSignValue starts with "L", otherwise the last, so chars 0x01 and
     * 0x23 with "L0" give "123".
     */
    public static String BCD2ASC(String sourStr, String addSignValue)
    {
        String resultData = "";
        try
        {
            if(sourStr != null)     //source data is ok
            {
                StringBuffer resultBuf = new StringBuffer();  //save resule data
                int sourStrLen = sourStr.length();
                //pack data, every bytes to two hex bytes
                for(int i=0;i<sourStrLen;i++)
                {
                    char tempChar = sourStr.charAt(i);
                    String tempStr = Integer.toHexString(tempChar);
                    tempStr = steadyLength(tempStr, "0", 2, "L");
                    resultBuf.append(tempStr);
                }   //end of for(int i=0;i<sourStrLen;i++)

                // The full hex text is stored before the trim, so a null addSignValue throws at
                // startsWith and the untrimmed hex is what gets returned.
                resultData = resultBuf.toString();
                //eliminate left position
                if(addSignValue.startsWith("L"))
                {
                    resultData = resultData.substring(1, resultData.length());
                }
                else    //eliminate right position
                {
                    // For empty input the substring bounds are invalid on either branch, the
                    // exception is caught, and "" comes back.
                    resultData = resultData.substring(0, resultData.length()-1);
                }   //end of if(addSignValue.startsWith("L"))
            }   //end of if(sourStr != null)
        }
        catch(Exception ex)
        {
        }

        finally
        {
            return resultData;
        }
    }

    /**
     * Counts occurrences of aimStr, including overlapping ones, because the search resumes one
     * char after each match: "aaaa" with "aa" gives 3.
     */
    public static int getStrNum(String sourStr, String aimStr)
    {
        int num = 0;

        try
        {
            int index = 0;
            int startPos = 0;

            // With an empty aimStr every position matches, so "abc" gives 4; a null argument
            // throws here and the method returns 0.
            while((index = sourStr.indexOf(aimStr,startPos)) != -1)
            {
                num++;
                startPos = index+1;
            }   //end of while((index = sourStr.indexOf(aimStr,startPos)) != -1)
        }
        catch(Exception ex)
        {
        }
        finally
        {
            return num;
        }
    }

    /**
     * Takes the chars as ISO-8859-1 bytes and decodes those bytes as GB2312, recovering Chinese
     * text whose raw bytes were read as Latin-1; null or empty input gives "".
     */
    public static String ISO2GB(String sourStr)
    {
        tempStr = "";

        try
        {
            if(sourStr != null && !sourStr.equals(""))
            {
                tempStr = new String(sourStr.getBytes("ISO-8859-1"), "gb2312");
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            return tempStr;
        }
    }

    /**
     * Reverse of ISO2GB: encodes as GB2312 and re-reads the bytes one char each via ISO-8859-1, so
     * the text can travel through a byte-per-char channel.
     */
    public static String GB2ISO(String sourStr)
    {
        tempStr = "";

        try
        {
            if(sourStr != null && !sourStr.equals(""))
            {
                tempStr = new String(sourStr.getBytes("gb2312"), "ISO-8859-1");
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            return tempStr;
        }
    }

    /**
     * Current local time as eight date digits, a space and HH:mm:ss; the literal in the catch
     * keeps the same width.
     */
    public static String getTimeForLog()
    {
        try
        {
           Date Now = new Date();

           SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

           String nowTime = df.format(Now);

           return nowTime;
        }
        catch(Exception e)
        {
          return "00000000 00:00:00";
        }
    }

    /**
     * Returns the difference of one calendar field between two yyyyMMddHHmmss timestamps, or -1
     * when the arguments fail the check or do not parse.
     */
    public static int subTime(String start, String end, String unit)
    {
        int subUnit = -1;

        try
        {
            // Both timestamps must be exactly 14 characters; the unit check only asks for a
            // substring of "yMdHms", so "" or "Hm" also pass and fall through to seconds.
            if(start != null &&
               start.length() == 14 &&
               end != null &&
               end.length() == 14 &&
               unit != null &&
               "yMdHms".indexOf(unit) != -1)
            {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                Date startTime = df.parse(start);
                Date endTime = df.parse(end);
                Calendar startCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                startCalendar.setTime(startTime);
                endCalendar.setTime(endTime);

                // The result compares field values, not elapsed time: from 23:59:59 to 00:00:01 of
                // the next day, unit "H" gives -23 and unit "d" gives 1 within the same month.
                int CalendarUnit = Calendar.SECOND;     //second
                if(unit.equals("y"))            CalendarUnit = Calendar.YEAR;
                else if(unit.equals("M"))       CalendarUnit = Calendar.MONTH;
                else if(unit.equals("d"))       CalendarUnit = Calendar.DATE;
                else if(unit.equals("H"))       CalendarUnit = Calendar.HOUR_OF_DAY;
                else if(unit.equals("m"))       CalendarUnit = Calendar.MINUTE;

                int startUnit = startCalendar.get(CalendarUnit);
                int endUnit = endCalendar.get(CalendarUnit);

                subUnit = endUnit - startUnit;
            }   //end of if( (start != null) && ...
            else
            {
                if(debug)
                {
                    System.out.println("parameter error");
                    System.out.println("start:*" + start + "*");
                    System.out.println("end:*" + end + "*");
                    System.out.println("unit:*" + unit + "*");
                }   //end of if(debug)
            }   //end of if( (start != null && ... else
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            return subUnit;
        }
    }

    /**
     * Current local time as 14 digits, yyyyMMddHHmmss, the same format subTime parses.
     */
    public static String getTimeForDB()
    {
        try
        {
           Date Now = new Date();

           SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

           String nowTime = df.format(Now);

           return nowTime;
        }
        catch(Exception e)
        {
          return "00000000000000";
        }
    }

    /**
     * Converts an amount in fen to yuan with exactly two decimals, e.g. "12345" gives "123.45" and
     * "5" gives "0.05"; null or non-numeric input gives "".
     */
    public static String fen2yuan(String money)
    {
        try
        {
            DecimalFormat df = new DecimalFormat();
            // The pattern has no grouping, so large amounts have no thousands separators.
            df.applyPattern("0.00");
            money = df.format(new Double(money).doubleValue()/100);
        }
        catch(Exception e)
        {
            money = "";

            if(debug)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            return money;
        }
    }

    /**
     * Converts yuan to whole fen, rounded by DecimalFormat's default half-even mode: "123.45"
     * gives "12345" and "0.125" gives "12" because 12.5 rounds to the even neighbour.
     */
    public static String yuan2fen(String money)
    {
        try
        {
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0");
            money = df.format(new Double(money).doubleValue()*100);
        }
        catch(Exception e)
        {
            money = "";

            if(debug)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            return money;
        }
    }

    /**
     * Formats a double with exactly two decimals and no grouping, e.g. 3.5 gives "3.50".
     */
    public static String formatDouble(double value)
    {
        String returnValue = null;

        try
        {
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0.00");
            returnValue = df.format(value);
        }
        catch(Exception e)
        {
            returnValue = null;

            if(debug)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            return returnValue;
        }
    }

    /**
     * Splits card data of the form "track2,track3" and returns the requested track; trackNum 2
     * selects the first part and any other number the second, while null data gives null.
     */
    public static String getTrack(String cardData, int trackNum)
    {
        String trackData = null;

        try
        {
            if(debug)
            {
                System.out.println("cardData: " + cardData);
                System.out.println("trackNum: " + trackNum);
            }   //end of if(debug)

            if(cardData != null)
            {
                StringTokenizer stoken = new StringTokenizer(cardData, ",");
                String track2 = "";
                String track3 = "";

                // A leading comma marks an empty first track, so ",B" gives track2 "" and track3
                // "B".
                if(!cardData.startsWith(","))
                {
                    track2 = stoken.nextToken();
                }   // end of if(!cardData.startsWith(",")){
                // A trailing comma marks an empty second track, so "A," gives only track2; data
                // with no comma at all runs out of tokens here and the method returns null.
                if(!cardData.endsWith(","))
                {
                    track3 = stoken.nextToken();
                }   //end of if(!cardData.endsWith(","))

                if(debug)
                {
                    System.out.println("track2: *" + track2 + "*");
                    System.out.println("track3: *" + track3 + "*");

                }   //end of if(debug)

                if(trackNum == 2)   trackData = track2;
                else trackData = track3;
            }   //end of if(cardData != null)
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            return trackData;
        }
    }

    /**
     * Looks up a description in categoryDesc.conf under the key category plus code with no
     * separator, e.g. "currencyENG" and "01" read "currencyENG01"; a missing key yields the
     * category's UNKNOWN_* text and a failed read yields "未知".
     */
    public static String getCategoryDesc(String ps_Category, String ps_Code)
    {
        String ls_Return = "未知";
        Properties lo_Properties = new Properties();

        try
        {
            if (debug)
            {
                System.out.println("********************** start accessInitBean.java getCategoryDesc(x,x)");
            }

            String ls_FileName = WEBPATH + "sysCfg/categoryDesc.conf";
            String ls_DefaultValue = "";
            InputStream lo_InputStream = new FileInputStream ( ls_FileName );
            // Properties.load reads the stream as ISO-8859-1, and this method returns the value
            // without re-decoding, unlike getCurrency.
            lo_Properties.load(lo_InputStream);
            lo_InputStream.close();

            // The fallback text depends on the category; any category not listed gets
            // UNKNOWN_RET_CODE.
            if(ps_Category.equals("currencyENG"))
            {
                ls_DefaultValue = UNKNOWN_CURRENCY_ENG;
            }
            else if(ps_Category.equals("currencyCHN"))
            {
                ls_DefaultValue = UNKNOWN_CURRENCY_CHN;
            }
            else if(ps_Category.equals("equipId"))
            {
                ls_DefaultValue = UNKNOWN_DEVICE;
            }
            else
            {
                ls_DefaultValue = UNKNOWN_RET_CODE;
            }

            ls_Return = lo_Properties.getProperty(ps_Category + ps_Code, ls_DefaultValue);

            if(debug)
            {
                System.out.println("ls_Return is " + ls_Return);
            }   //end of if(debug)
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("********************** end accessInitBean.java getCategoryDesc(x,x)");
                System.out.println();
            }   //end of if(debug)

            return ls_Return;
        }
    }

    /**
     * Three-part lookup in categoryDesc.conf with the parts joined by "_", e.g. "errorId_" plus
     * subcategory plus "_" plus code; errorId falls back to UNKNOWN_ERROR, other categories to
     * UNKNOWN_RET_CODE, and a failed read to "未知".
     */
    public static String getCategoryDesc(String ps_Category, String ps_SubCategory, String ps_Code)
    {
        String ls_Return = "未知";
        Properties lo_Properties = new Properties();

        try
        {
            if (debug)
            {
                System.out.println("********************** start accessInitBean.java getCategoryDesc(x,x,x)");
            }

            String ls_FileName = WEBPATH + "sysCfg/categoryDesc.conf";
            String ls_DefaultValue = "";
            InputStream lo_InputStream = new FileInputStream ( ls_FileName );
            lo_Properties.load(lo_InputStream);
            lo_InputStream.close();

            if(ps_Category.equals("errorId"))
            {
                ls_DefaultValue = UNKNOWN_ERROR;
            }
            else
            {
                ls_DefaultValue = UNKNOWN_RET_CODE;
            }

            System.out.println("============++++++++++++++>"+ps_Category + "_" + ps_SubCategory + "_" + ps_Code);
            ls_Return = lo_Properties.getProperty(ps_Category + "_" + ps_SubCategory + "_" + ps_Code, ls_DefaultValue);

            if(debug)
            {
                System.out.println("ps_Category is " + ps_Category);
                System.out.println("ps_SubCategory is " + ps_SubCategory);
                System.out.println("ps_Code is " + ps_Code);
                System.out.println("ls_Return is " + ls_Return);
            }   //end of if(debug)
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("********************** end accessInitBean.java getCategoryDesc(x,x,x)");
                System.out.println();
            }   //end of if(debug)

            return ls_Return;
        }
    }

    /**
     * Returns the systemDesc.conf entry keyed by the transaction kind, or "未知" when the key is
     * absent, the file cannot be read or the kind is null; a null kind skips reading the file.
     */
    public static String getSystemDesc(String ps_TransKind)
    {
        if (debug)
        {
            System.out.println("********************** start accessInitBean.java getSystemDesc(x)");
        }

        String ls_Return = "未知";

        try
        {
            if(ps_TransKind != null)  //transKind is right
            {
                Properties lo_Properties = new Properties();
                String ls_FileName = WEBPATH + "sysCfg/systemDesc.conf";
                String ls_DefaultValue = "未知";
                InputStream lo_InputStream = new FileInputStream ( ls_FileName );
                lo_Properties.load(lo_InputStream);
                lo_InputStream.close();
                ls_Return = lo_Properties.getProperty(ps_TransKind, ls_DefaultValue);

                if(debug)
                {
                    System.out.println("ls_Return: " + ls_Return);
                }   //end of if(debug)
            }
            else    //transKind is null
            {
                if(debug)
                {
                    System.out.println("INPUT PARAMETER ERROR");
                    System.out.println("ps_TransKind: *" + ls_Return + "*");
                }
            }   //end of if(ps_TransKind != null)
        }
        catch(Exception ex)
        {

            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("********************** end accessInitBean.java getSystemDesc(x)");
                System.out.println();
            }   //end of if(debug)

            return ls_Return;
        }
    }

    /**
     * Reads the address for a transaction kind and request type from hostInfo.conf under the key
     * kind_type_IP; a missing key gives UNKNOWN_IP and a failed read gives "未知".
     */
    public static String getIP(String ps_TransKind, String ps_ReqType)
    {
        String ls_Return = "未知";
        Properties lo_Properties = new Properties();

        try
        {
            if(debug)
            {
                System.out.println("********************** start accessInitBean.java getIP(x,x)");
            }

            String ls_FileName = WEBPATH + "sysCfg/hostInfo.conf";
            String ls_DefaultValue = UNKNOWN_IP;
            InputStream lo_InputStream = new FileInputStream ( ls_FileName );
            lo_Properties.load(lo_InputStream);
            lo_InputStream.close();
            ls_Return = lo_Properties.getProperty(ps_TransKind + "_" + ps_ReqType + "_IP", ls_DefaultValue);

            if(debug)
            {
                System.out.println("ps_TransKind is " + ps_TransKind);
                System.out.println("ps_ReqType is " + ps_ReqType);
                System.out.println("ls_Return is " + ls_Return);
            }   //end of if(debug)
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("********************** end accessInitBean.java getIP(x,x)");
                System.out.println();
            }   //end of if(debug)

            return ls_Return;
        }
    }

    /**
     * Reads the port for a transaction kind and request type from hostInfo.conf under
     * kind_type_port, returning 0 when the key is missing or the file cannot be read.
     */
    public static int getPort(String ps_TransKind, String ps_ReqType)
    {
        int li_Return = 0;
        Properties lo_Properties = new Properties();

        try
        {
            if(debug)
            {
                System.out.println("********************** start accessInitBean.java getPort(x,x)");
            }

            String ls_FileName = WEBPATH + "sysCfg/hostInfo.conf";
            String ls_DefaultValue = "0";
            InputStream lo_InputStream = new FileInputStream ( ls_FileName );
            lo_Properties.load(lo_InputStream);
            lo_InputStream.close();
            String ls_Return = lo_Properties.getProperty(ps_TransKind + "_" + ps_ReqType + "_port", ls_DefaultValue);

            if(debug)
            {
                System.out.println("ps_TransKind is " + ps_TransKind);
                System.out.println("ps_ReqType is " + ps_ReqType);
            }   //end of if(debug)

            // The text is parsed only when StringFormat.isValidInteger accepts it with bounds 0
            // and 9999; otherwise the result stays 0.
            if(StringFormat.isValidInteger(ls_Return, 0, 9999))    li_Return = Integer.parseInt(ls_Return);

            if(debug)
            {
                System.out.println("li_Return is " + li_Return);
            }   //end of if(debug)
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("********************** end accessInitBean.java getPort(x,x)");
                System.out.println();
            }   //end of if(debug)

	    return li_Return;
        }
    }

    /**
     * Collects every line of categoryDesc.conf that starts with the given prefix, with the prefix
     * removed, ":" changed to "－" and the text passed through ISO2GB; e.g. a line "fund01:Text"
     * with prefix "fund" adds "01－Text" after re-decoding.
     */
    public static Vector getAllFundDesc(String ps_ReqType)
    {
        Vector lo_Return = null;

        try
        {
            if(debug)
            {
                System.out.println("********************** start accessInitBean.java getAllFundDesc(x)");
            }

            String ls_Data = null;
            // The vector exists before the file is opened, so a missing file or a null prefix
            // returns an empty vector rather than null.
            lo_Return = new Vector();
            File lo_File = new File(WEBPATH + "sysCfg/categoryDesc.conf");
            // InputStreamReader without a charset uses the platform default, unlike
            // Properties.load in the other lookups.
            BufferedReader lo_BufReader = new BufferedReader(new InputStreamReader(new FileInputStream(lo_File)));

            while((ls_Data=lo_BufReader.readLine()) != null)
            {
                if(ls_Data.startsWith(ps_ReqType))
                {
                    // A line equal to the prefix leaves an empty remainder, for which replace
                    // returns null and ISO2GB then returns "", so an empty entry is added.
                    lo_Return.add(ISO2GB( replace(ls_Data.substring(ps_ReqType.length()),":","－") ));
                }
            }   //end of while((ls_Data=lo_BufReader.readLine())

            lo_BufReader.close();

            if(debug)
            {
                System.out.println("ps_ReqType is " + ps_ReqType);
            }   //end of if(debug)
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("********************** end accessInitBean.java getAllFundDesc(x)");
                System.out.println();
            }   //end of if(debug)

	    return lo_Return;
        }
    }

    /**
     * Turns a yyyyMMdd value, or a yyMMdd value assumed to be in the 2000s, into year, month and
     * day text with 年, 月 and 日; null, shorter input or a seven-char input gives null.
     */
    public static String getFormatDate(String ps_NumericDate)
    {
        if(debug)
        {
            System.out.println("********************** start accessInitBean.java getFormatDate(x)");
        }

        String ls_Return = null;

        try
        {
            if(ps_NumericDate != null && ps_NumericDate.length() >= 6)
            {
                String ls_NumericDate = ps_NumericDate;

                if(ls_NumericDate.length() == 6)
                {
                    // Six digits always get "20" prepended here, unlike get4FormatDate, which
                    // picks the century from the year digits.
                    ls_NumericDate = "20" + ls_NumericDate;
                }   //end of if(ls_NumericDate.length() == 6)

                ls_Return = ls_NumericDate.substring(0,4) + "年" +
                            ls_NumericDate.substring(4,6) + "月" +
                            ls_NumericDate.substring(6,8) + "日";
                // The assembled text goes through the same ISO-8859-1 to GB2312 re-decoding as
                // ISO2GB.
                ls_Return = new String(ls_Return.getBytes("ISO-8859-1"), "gb2312");
            }   //end of if(ps_NumericDate != null && ps_NumericDate.length() >= 6)
            else
            {
                if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("ps_NumericDate: " + ps_NumericDate + "*");
                }
            }   //end of if(ps_NumericDate != null && ...
        }
        catch(Exception ex)
        {

            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("ls_Return: " + ls_Return);
                System.out.println("********************** end accessInitBean.java getFormatDate(x)");
                System.out.println();
            }   //end of if(debug)

	    return ls_Return;
        }
    }

   /**
    * Turns the first six chars of an HHmmss value into hour, minute and second text with 时, 分 and
    * 秒, then re-decodes it like ISO2GB; null or shorter input gives null.
    */
   public static String getFormatTime(String ps_NumericTime)
    {
        if(debug)
        {
            System.out.println("********************** start accessInitBean.java getFormatTime(x)");
        }

        String ls_Return = null;

        try
        {
             if(ps_NumericTime != null && ps_NumericTime.length() >= 6)
            {
                String ls_NumericTime = ps_NumericTime;

                ls_Return = ls_NumericTime.substring(0,2) + "时" +
                            ls_NumericTime.substring(2,4) + "分" +
                            ls_NumericTime.substring(4,6) + "秒";
                ls_Return = new String(ls_Return.getBytes("ISO-8859-1"), "gb2312");
            }   //end of if(ps_NumericTime != null && ps_NumericTime.length() >= 6)
            else
            {
                if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("ps_NumericTime: " + ps_NumericTime + "*");
                }
            }   //end of if(ps_NumericTime != null && ...

        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("ls_Return: " + ls_Return);
                System.out.println("********************** end accessInitBean.java getFormatTime(x)");
                System.out.println();
            }   //end of if(debug)

                    return ls_Return;
        }
    }

    /**
     * Turns a yyyyMMdd or yyMMdd value into yyyy-MM-dd text; input longer than eight chars uses
     * only the first eight, and null or shorter input gives null.
     */
    public static String get4FormatDate(String ps_NumericDate)
    {
        if(debug)
        {
            System.out.println("********************** start accessInitBean.java getFormatDate(x)");
        }

        String ls_Return = null;

        try
        {
            if(ps_NumericDate != null && ps_NumericDate.length() >= 6)
            {
                String ls_NumericDate = ps_NumericDate;

                if(ls_NumericDate.length() == 6)
                {
                    // Two-digit years pivot at 50: a leading pair of 50 or less gets "20", 51 and
                    // above gets "19"; a non-digit pair throws and the method returns null.
                    if(Integer.parseInt(ls_NumericDate.substring(0,2)) <= 50)
                    {
                        ls_NumericDate = "20" + ls_NumericDate;
                    }
                    else
                    {
                        ls_NumericDate = "19" + ls_NumericDate;
                    }
                }   //end of if(ls_NumericDate.length() == 6)

                ls_Return = ls_NumericDate.substring(0,4) + "-" +
                            ls_NumericDate.substring(4,6) + "-" +
                            ls_NumericDate.substring(6,8);
            }   //end of if(ps_NumericDate != null && ps_NumericDate.length() >= 6)
            else
            {
                if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("ps_NumericDate: " + ps_NumericDate + "*");
                }
            }   //end of if(ps_NumericDate != null && ...
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("ls_Return: " + ls_Return);
                System.out.println("********************** end accessInitBean.java getFormatDate(x)");
                System.out.println();
            }   //end of if(debug)

	    return ls_Return;
        }
    }

   /**
    * Turns the first six chars of an HHmmss value into HH:mm:ss text; null or shorter input gives
    * null.
    */
   public static String get4FormatTime(String ps_NumericTime)
    {
        if(debug)
        {
            System.out.println("********************** start accessInitBean.java get4FormatTime(x)");
        }

        String ls_Return = null;

        try
        {
            if(ps_NumericTime != null && ps_NumericTime.length() >= 6)
            {
                String ls_NumericTime = ps_NumericTime;

                ls_Return = ls_NumericTime.substring(0,2) + ":" +
                            ls_NumericTime.substring(2,4) + ":" +
                            ls_NumericTime.substring(4,6);
            }   //end of if(ps_NumericTime != null && ps_NumericTime.length() >= 6)
            else
            {
                if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("ps_NumericTime: " + ps_NumericTime + "*");
                }
            }   //end of if(ps_NumericTime != null && ...
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("ls_Return: " + ls_Return);
                System.out.println("********************** end accessInitBean.java get4FormatTime(x)");
                System.out.println();
            }   //end of if(debug)

		        return ls_Return;
        }
    }

    /**
     * Describes a three-char period code as a month count: "D" codes give "", "Y02" gives "24 个月",
     * "M06" gives "06 个月" with its leading zero kept, and any other letter gives "待定 个月".
     */
    public static String getPeriodDesc(String ps_Period)
    {
        if(debug)
        {
            System.out.println("********************** start accessInitBean.java getPeriodDesc(x)");
        }

        String ls_Return = null;

        try
        {
            if(ps_Period != null && ps_Period.length() == 3)
            {
                String ls_Period = ps_Period;
                if(ls_Period.startsWith("D"))    ls_Return = "";
                else
                {
                    if(ls_Period.startsWith("Y"))
                    {
                        // Years become months by multiplying by 12; non-digits after the "Y"
                        // throw, and the method returns null.
                        int li_Year = Integer.parseInt(ls_Period.substring(1));
                        ls_Period = String.valueOf( li_Year*12 );
                    }   //end of if(ls_Period.startsWith("Y"))
                    else
                    {
                        if(ls_Period.startsWith("M"))   ls_Period = ls_Period.substring(1);
                        else                            ls_Period = "待定";
                    }   //end of if(ls_Period.startsWith("Y")){

                    ls_Return = ls_Period + " 个月";
                }   //end of if(ls_Period.startsWith("D")){

                // Even the empty "D" result passes through this re-decoding, which leaves "" as
                // "".
                ls_Return = new String(ls_Return.getBytes("ISO-8859-1"), "gb2312");
            }   //end of if(ps_Period != null && ps_Period.length() == 3)
            else
            {
                if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("ps_Period: " + ps_Period + "*");
                }
            }   //end of if(ps_Period != null && ps_Period.length() == 3)
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("ls_Return: " + ls_Return);
                System.out.println("********************** end accessInitBean.java getPeriodDesc(x)");
                System.out.println();
            }   //end of if(debug)

	    return ls_Return;
        }
    }

    /**
     * Builds a table of currency names for "CHN" or "ENG" by probing keys such as "currencyCHN00"
     * through "currencyCHN99" in categoryDesc.conf; the result maps each two-digit code found to
     * its re-decoded name, or is null if none exist or the argument is not one of the two.
     */
    public static Properties getCurrency(String ps_CHNorENG)
    {
        Properties lo_Return = null;

        if(debug)
        {
            System.out.println("********************** start accessInitBean.java getCurrency(x)");
        }

        try
        {
            if(ps_CHNorENG != null && (ps_CHNorENG.equals("CHN") || ps_CHNorENG.equals("ENG")) )
            {
                Properties lo_Properties = new Properties();
                String ls_FileName = WEBPATH + "sysCfg/categoryDesc.conf";
                String ls_DefaultValue = null;
                InputStream lo_InputStream = new FileInputStream ( ls_FileName );
                lo_Properties.load(lo_InputStream);
                lo_InputStream.close();

                String ls_CurValue = null;
                String ls_CurTxt = null;
                Properties lo_CurrencyProp = new Properties();

                for(int i=0;i<100;i++)
                {
                    ls_CurValue = String.valueOf(i);

                    // Codes are always two digits, so code 5 is looked up as "05".
                    if(ls_CurValue.length() == 1)
                    {
                        ls_CurValue = "0" + ls_CurValue;
                    }   //end of if(ls_CurValue.length() == 1){

                    ls_CurTxt = lo_Properties.getProperty("currency" + ps_CHNorENG + ls_CurValue);

                    if(debug)
                    {
                        System.out.println("ls_CurTxt: " + ls_CurTxt);
                    }   //end of if(debug)

                    if(ls_CurTxt != null)
                    {
                        // Values are re-decoded from ISO-8859-1 to GB2312 because Properties.load
                        // read the file byte per char.
                        ls_CurTxt = new String(ls_CurTxt.getBytes("ISO-8859-1"), "gb2312");
                        lo_CurrencyProp.setProperty(ls_CurValue, ls_CurTxt);
                    }   //end of if(ls_CurTxt != null)
                }   //end of for(int i=0;i<100;i++){

                if(lo_CurrencyProp.size() > 0)
                {
                    if(debug)
                    {
                        System.out.println("lo_CurrencyProp.size(): " + lo_CurrencyProp.size());
                    }   //end of if(debug)

                    lo_Return = lo_CurrencyProp;
                }   //end of if(lo_CurrencyProp.size() > 0)
            }
            else
            {
                if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("ps_CHNorENG: " + ps_CHNorENG + "*");
                }   //end of if(debug)
            }   //end of if(ps_CHNorENG != null && (ps_CHNorENG.equals("CHN")
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("lo_Return: " + lo_Return);
                System.out.println("********************** end accessInitBean.java getCurrency(x)");
                System.out.println();
            }   //end of if(debug)

            return lo_Return;
        }
    }

    /**
     * Returns the raw, not re-decoded, currency name for one two-char code, e.g. "ENG" with "01"
     * reads "currencyENG01"; an invalid argument or a missing key gives null.
     */
    public static String getCurrencyType(String ps_CHNorENG, String ps_NumericCurType)
    {
        String ls_Return = null;

        if(debug)
        {
            System.out.println("********************** start accessInitBean.java getCurrencyType(x)");
        }

        try
        {
            if(ps_CHNorENG != null && (ps_CHNorENG.equals("CHN") || ps_CHNorENG.equals("ENG")) &&
                ps_NumericCurType != null && ps_NumericCurType.length() == 2 )
            {
                Properties lo_Properties = new Properties();
                String ls_FileName = WEBPATH + "sysCfg/categoryDesc.conf";
                String ls_DefaultValue = null;
                InputStream lo_InputStream = new FileInputStream ( ls_FileName );
                lo_Properties.load(lo_InputStream);
                lo_InputStream.close();

                String ls_CurTxt = lo_Properties.getProperty("currency" + ps_CHNorENG + ps_NumericCurType);

                if(ls_CurTxt != null)
                {
                    ls_Return = ls_CurTxt;
                }   //end of if(ls_CurTxt != null))
            }
            else
            {
                if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("ps_CHNorENG: " + ps_CHNorENG + "*");
                    System.out.println("ps_NumericCurType: " + ps_NumericCurType + "*");
                }   //end of if(debug)
            }   //end of if(ps_CHNorENG != null && (ps_CHNorENG.equals("CHN")
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("ls_Return: " + ls_Return);
                System.out.println("********************** end accessInitBean.java getCurrencyType(x)");
                System.out.println();
            }   //end of if(debug)

            return ls_Return;
        }

    }

    /**
     * Reports whether a four-char currency pair value appears as an exact token in the
     * comma-separated "rateList" entry of categoryDesc.conf; a missing entry, a wrong length or a
     * read failure gives false.
     */
    public static boolean isStandardSort(String outInCurrency)
    {
        boolean lb_Return = false;

        if(debug)
        {
            System.out.println("********************** start accessInitBean.java getCurrencyType(x)");
        }

        try
        {
            if(outInCurrency != null && outInCurrency.length() == 4)
            {
                Properties lo_Properties = new Properties();
                String ls_FileName = WEBPATH + "sysCfg/categoryDesc.conf";
                String ls_DefaultValue = null;
                InputStream lo_InputStream = new FileInputStream ( ls_FileName );
                lo_Properties.load(lo_InputStream);
                lo_InputStream.close();

                String ls_CurTxt = lo_Properties.getProperty("rateList");

                if(ls_CurTxt != null)
                {
                    StringTokenizer lo_CurToken = new StringTokenizer(ls_CurTxt, ",");
                    String ls_StanCur = null;

                    while(lo_CurToken.hasMoreTokens())
                    {
                        ls_StanCur = lo_CurToken.nextToken();

                        if(ls_StanCur.equals(outInCurrency))
                        {
                            lb_Return = true;
                            break;
                        }
                    }
                }   //end of if(ls_CurTxt != null))
                else
                {
                    if(debug)
                    {
                        System.out.println("categoryDesc.conf 文件中没有rateList项");
                    }   //end of if(debug)
                }   //end of if(ls_CurTxt != null)
            }
            else
            {
                if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("outInCurrency: " + outInCurrency + "*");
                }   //end of if(debug)
            }   //end of if(outInCurrency != null && outInCurrency.length() == 4)
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if(debug)
            {
                System.out.println("********************** end accessInitBean.java getCurrencyType(x)");
                System.out.println();
            }   //end of if(debug)

            return lb_Return;
        }

    }

    /**
     * Divides a price in minor units by 10 to the power pi_Count and shows exactly pi_Count
     * decimals, e.g. "12345" with 2 gives "123.45"; a null price gives null, but a non-numeric
     * price throws because this method has no try block.
     */
    public static String getFormatPrice(String ps_Price, int pi_Count)
    {
        if(debug)
        {
            System.out.println("********************** start accessInitBean.java getFormatPrice(x,x)");
        }

        String ls_Return = null;

        if(ps_Price != null)
        {
            // The divisor is computed as a double, e.g. a count of 2 gives 100.0.
            double li_Dividend = new Double(Math.pow(10,new Double(pi_Count).doubleValue())).doubleValue();
            // The pattern always starts with one zero after the point, so a count of 0 still
            // yields the pattern "0.0" and "12345" formats as "12345.0".
            String ls_ZeroCount = "0";

            for(int i=0;i<pi_Count-1;i++)
            {
                ls_ZeroCount += "0";
            }   //end of for(int i=0;i<pi_Count-1;i++){

            DecimalFormat lo_Df = new DecimalFormat();
            lo_Df.applyPattern("0." + ls_ZeroCount);
            String ls_Price = lo_Df.format(Double.parseDouble(ps_Price)/li_Dividend);

            // These steps make sure a decimal point exists and append zeros until pi_Count digits
            // follow it.
            if(ls_Price.indexOf(".") < 0)
            {
                ls_Price += ".";
            }   //end of if(ls_Price.indexOf(".") < 0)

            int li_PointPos = ls_Price.indexOf(".");
            int li_AfterPointCount = ls_Price.substring(li_PointPos+1).length();

            for(int i=0;i<pi_Count-li_AfterPointCount;i++)
            {
                ls_Price += "0";
            }   //end of for(int i=0;i<pi_Count-li_AfterPointCount;i++)

            ls_Return = ls_Price;
        }
        else
        {
            if(debug)
            {
                System.out.println("PARAMETER ERROR");
                System.out.println("ps_Price: " + ps_Price + "*");
                System.out.println("pi_Count: " + pi_Count + "*");
            }   //end of if(debug)
        }   //end of if(ps_Price != null)

        if(debug)
        {
            System.out.println("ls_Return: " + ls_Return);
        }   //end of if(debug)

        if(debug)
        {
            System.out.println("********************** end accessInitBean.java getFormatPrice(x,x)");
            System.out.println();
        }   //end of if(debug)

        return ls_Return;
    }


    /**
     * Decides whether trading of type "trade" or "guaPanTrade" is open now, using the stop
     * settings of that type's file; any other type returns false.
     */
    public static boolean isCanExchangeDeal(String ps_DealType)
    {
        boolean lb_Return = false;

        if (debug)
        {
            System.out.println("********************** start accessInitBean.java isCanExchangeDeal(x)");
        }   //end of if(debug)

        try
        {
            if( ps_DealType != null && (ps_DealType.equals("trade") || ps_DealType.equals("guaPanTrade")) )   //deal type is right
            {
                Properties lo_Properties = new Properties();
                String ls_FileName = null;

                if(ps_DealType.equals("trade"))
                {
                    ls_FileName = WEBPATH + "sysCfg/ForRealTime.data.txt";
                }
                else
                {
                    ls_FileName = WEBPATH + "sysCfg/ForRegTime.data.txt";
                }   //end of if(ps_DealType.equals("trade")){

                String ls_DefaultValue = null;
                InputStream lo_InputStream = new FileInputStream ( ls_FileName );
                lo_Properties.load(lo_InputStream);
                lo_InputStream.close();

                String ls_BgnStopDate = lo_Properties.getProperty("BgnStopDate");
                String ls_EndStopDate = lo_Properties.getProperty("EndStopDate");
                Date Now = new Date();
                // The time is written as 14 digits followed by the full weekday name in the
                // default locale, which later forms the key of the daily stop entry.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssEEEEEEEEE");
                String nowTime = df.format(Now);

                // Equal begin and end values mean no dated stop period, so only the daily check
                // below applies; a missing BgnStopDate throws here and the method returns false.
                if(ls_BgnStopDate.equals(ls_EndStopDate))
                {
                    lb_Return = true;
                }   //end of if(ls_BgnStopDate.equals(ls_EndStopDate))
                else
                {
                    // Spaces, slashes and colons are removed so both settings reduce to digit
                    // strings starting with yyyyMMddHHmmss.
                    ls_BgnStopDate = replace(ls_BgnStopDate, " ", "");
                    ls_BgnStopDate = replace(ls_BgnStopDate, "/", "");
                    ls_BgnStopDate = replace(ls_BgnStopDate, ":", "");

                    ls_EndStopDate = replace(ls_EndStopDate, " ", "");
                    ls_EndStopDate = replace(ls_EndStopDate, "/", "");
                    ls_EndStopDate = replace(ls_EndStopDate, ":", "");

                    // The dated stop period applies only when the current year lies within the
                    // begin and end years inclusive; outside that range trading is allowed.
                    if( Integer.parseInt(nowTime.substring(0, 4)) >= Integer.parseInt(ls_BgnStopDate.substring(0, 4)) &&
                        Integer.parseInt(nowTime.substring(0, 4)) <= Integer.parseInt(ls_EndStopDate.substring(0, 4))  )
                    {
                        // The MMddHHmmss part is ten digits and at most 1231235959, which fits in
                        // an int; the time is allowed if it is at or before the begin or at or
                        // after the end.
                        if( Integer.parseInt(nowTime.substring(4, 14)) <= Integer.parseInt(ls_BgnStopDate.substring(4, 14)) ||
                            Integer.parseInt(nowTime.substring(4, 14)) >= Integer.parseInt(ls_EndStopDate.substring(4, 14)) )
                        {
                            lb_Return = true;
                        }   //end of if( Integer.parseInt(nowTime.substring(4, 14) ...
                    }   //end of if( Integer.parseInt(nowTime.substring(0, 4)) >=
                    else    //now time is out of stop period
                    {
                        lb_Return = true;
                    }
                    //end of if( Integer.parseInt(nowTime.substring(0, 4)) >=
                }

                if(lb_Return)
                {
                    // The weekday name picks an entry such as "MondayStop" under an English
                    // locale; if it is missing, the calls below throw after lb_Return was set to
                    // true, so the method returns true.
                    String nowDay = nowTime.substring(14);
                    String ls_NowDayStop = lo_Properties.getProperty(nowDay + "Stop");

                    // The stop value holds a begin time in its first eight chars and an end time
                    // from index 9, e.g. "12:00:00 13:30:00" gives 120000 and 133000 after the
                    // colons are stripped.
                    String ls_BgnStopTime = ls_NowDayStop.substring(0, 8);
                    ls_BgnStopTime = replace(ls_BgnStopTime, " ", "");
                    ls_BgnStopTime = replace(ls_BgnStopTime, ":", "");
                    String ls_EndStopTime = ls_NowDayStop.substring(9);
                    ls_EndStopTime = replace(ls_EndStopTime, " ", "");
                    ls_EndStopTime = replace(ls_EndStopTime, ":", "");

                    //check whether now time is in the daily stop period
                    int li_NowTime = Integer.parseInt(nowTime.substring(8, 14));

                    // A current HHmmss inside the daily stop range, both ends included, closes
                    // trading.
                    if( li_NowTime >= Integer.parseInt(ls_BgnStopTime) &&
                        li_NowTime <= Integer.parseInt(ls_EndStopTime) )
                    {
                        lb_Return = false;
                    }   //end of if( li_NowTime >= Integer.parseInt(ls_BgnStopTime) &&
                }   //end of if(lb_Return)
            }   //end of if(ps_DealType != null && (ps_DealType.equals("trade") ...
            else
            {
               if(debug)
                {
                    System.out.println("PARAMETER ERROR");
                    System.out.println("ps_DealType: " + ps_DealType + "*");
                }   //end of if(debug)
            }   //end of if(ps_DealType != null && (ps_DealType.equals("trade") ...
        }
        catch(Exception ex)
        {
            if(debug)
            {
                ex.printStackTrace();
            }   //end of if(debug)
        }
        finally
        {
            if (debug)
            {
                System.out.println("lb_Return: " + lb_Return);
                System.out.println("********************** end accessInitBean.java isCanExchangeDeal(x)");
                System.out.println();
            }   //end of if(debug)

            return lb_Return;
        }   //end of try ... catch

    }

	/**
	 * Prints the result of the trading-window check for the "trade" type, which reads its file
	 * under WEBPATH.
	 */
	public static void main(String[] args)
	{
            System.out.println(isCanExchangeDeal("trade"));
	    byte[] a1 = {0x01,0x18,0x69,0x77};
	    byte[] a2 = {0x21,0x28,0x39,0x47};



	}
}
