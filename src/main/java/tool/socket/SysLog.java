/*
 * Builds fixed-width text records for business results and terminal errors, and appends them, or
 * hex dumps of socket traffic, to per-type log files under a year/month/day directory tree.
 * makeTransResultData and makeEquipErrorLog only return strings; nothing reaches disk until one of
 * the two log methods is called with that string and a type name. Both log methods derive the
 * directory from the first eight characters of SocketDataUtils.getTimeForLog() and name the file
 * after the type plus ".log", opened in append mode. They are synchronized on the instance, so
 * concurrent calls on one SysLog object write in turn. Any exception is swallowed, and with debug
 * off nothing reports it.
 */
package tool.socket;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

////////////////////////////////////////////////////////////////
//
//
//  本类用于记录各种日志文件
//
//
//   日志文件为: 发送日志 send.log
//              接收日志 receive.log
//              交易结果 business.log，终端号, 交易种类, 交易类型,
//                       流水号, 帐号, 时间日期, 交易结果
//              终端错误 equipError.log，终端号, 时间, 设备, 错误信息
//
//
//   使用方法：
//       1. 需要记录"业务基本信息"文件时请调用本类的
//          makeTransResultData(x,x,x,x,X,x,x)方法, 生成可以写入"业务基本信息"日志文件的数据
//
//       2. 需要记录"终端错误"时调用log(x,x)时请调用本类的
//          makeEquipErrorLog(x,x,x)方法, 生成可以写入"终端错误"日志文件的数据
//
//          最后调用log(x,x)写入到日志文件
//
//       3. 需要记录"收发日志"时请调用log(x,x,x,x,x)指定一个SOCKET端口号, 直接写入到日志文件
//
//
/////////////////////////////////////////////////////////////////
public class SysLog
{
    //是否显示调试信息
    private boolean debug = false;

////////////////////////////////////////////////////////////////
//
//  makeTransResultData(x,x,x,x,x,x,x), publish
//
//  拼合出可以写入"业务基本信息"日志文件的数据
//
//  输入:
//   termNo:                终端号
//   transKind:             客户关网点类型
//   transType:             客户关网点传送类型
//   flowNo:                流水号
//   accountNo:             帐号
//   dealResult:            交易结果, 0000 正常
//   businessTime:          时间日期
//   
//  返回字符串若为：
//   日志异常, 表示日志出现异常情况
//
//
/////////////////////////////////////////////////////////////////
public String makeTransResultData(String termNo,
                                  String transKind,
                                  String transType,
                                  String flowNo,
                                  String accountNo,
                                  String dealResult,
                                  String businessTime)
{
  if(debug == true) System.out.println("************* start sysLogBean:makeTransResultData(x,x,x,x,x,x,x)");
  
  // Returned unchanged when a checked argument is null or an exception is thrown, so a caller that
  // passes the result to log() writes this literal text instead of a record.
  String ls_Return = "日志异常";
  
  try
  {
     if( termNo != null &&
         transKind != null && transType != null &&
         flowNo != null && dealResult != null && businessTime != null)
     {
       String tempStr = null;
       String appendStr = null;
       String addSign = null;
       String modeValue = null;
       int destinateLength = 0;
       StringBuffer strBuf = new StringBuffer();


       /*
        各项记录格式: 3位定长 + 1位对齐方式 + 1位补充字符
        定长: 该项的固定长度
        对齐方式: 传给steadyLength的补齐方向, R 或 L
        补充字符: B 表示以空格补齐
       */
       String logMode = "006RB:016RB:016RB:008RB:022RB:016RB:060RB"; 

       // The layout string splits on ':' into seven 5-character specs, each giving width,
       // alignment and pad character; e.g. "016RB" means width 16, alignment R, pad with a space.
       // The widths add up to 6+16+16+8+22+16+60 = 144, the same width log() pads business records
       // to.
       StringTokenizer modeToken = new StringTokenizer(logMode,":");
       int logModeItemCount = modeToken.countTokens();


       if(debug == true)
       {
          System.out.println("termNo: " + termNo);
          System.out.println("transKind: " + transKind);
          System.out.println("transType: " + transType);
          System.out.println("flowNo: " + flowNo);
          System.out.println("dealResult: " + dealResult);
          System.out.println("businessTime: " + businessTime);
          
          System.out.println("logMode: " + logMode);
          System.out.println("logModeItemCount: " + logModeItemCount);
       }


                    
      // The loop index picks the input field by position, so the order of specs in logMode must
      // match the order of the i == 0 … i == 6 branches below.
      for(int i=0;i<logModeItemCount;i++)
      {

         // Exactly one token is consumed per pass, which keeps the token sequence in step with the
         // index i.
         modeValue = modeToken.nextToken();
         if(debug == true)
           System.out.println("modeValue " + i  +" : " + modeValue);
         // A spec that is not 5 characters long is skipped entirely, so its field is left out and
         // every later field shifts left in the record.
         if( modeValue != null && modeValue.length() == 5)
         {
            if( i == 0 ) tempStr = termNo;
            // Kind and type are passed through SocketDataUtils.getSystemDesc before padding, while
            // the other fields are used as given.
            if( i == 1 ) tempStr = SocketDataUtils.getSystemDesc(transKind);
            if( i == 2 ) tempStr = SocketDataUtils.getSystemDesc(transType);
            if( i == 3 ) tempStr = flowNo;
            if( i == 4 ) tempStr = accountNo;
            if( i == 5 ) tempStr = businessTime;
            if( i == 6 )
            {
               tempStr = dealResult;
               // Only the code "0000" is replaced with the success text; any other result code is
               // written as received.
               if( tempStr.equals("0000") ) tempStr = "交易成功";
            }

            if(debug == true)
              System.out.println("tempStr " + i  +" : " + tempStr);
            // The spec is decoded by position; e.g. "060RB" gives pad letter "B", width 60 and
            // alignment "R".
            appendStr = modeValue.substring(4,5);
            destinateLength = Integer.parseInt(modeValue.substring(0,3));
            addSign = modeValue.substring(3,4);
            // Only the letter B is translated to a space; any other letter in the fifth position
            // is used literally as the pad character.
            if(appendStr.equals("B")) appendStr = " ";
            strBuf.append(SocketDataUtils.steadyLength(tempStr,appendStr,destinateLength,addSign));
         }
         else
         {
           if(debug == true)
           {
               System.out.println("ERROR modeValue LENGTH SHOULD == 5");
               System.out.println("modeValue: *" + modeValue + "*");
           }
         }
         

      }
      // The result is assigned only after all seven specs have been processed, so an exception
      // partway through leaves the default text in place.
      ls_Return = strBuf.toString();
    }    
    else
    {
       if(debug == true)
       {
           System.out.println("INPUT PARAMETER ERROR");
           System.out.println("termNo: *" + termNo + "*");
           System.out.println("transKind: *" + transKind + "*");
           System.out.println("transType: *" + transType + "*");
           System.out.println("flowNo: *" + flowNo + "*");
           System.out.println("dealResult: *" + dealResult + "*");
           System.out.println("businessTime: *" + businessTime + "*");
       }
    }    
  }
  catch(Exception e)
  {
      if(debug == true)
      {
          e.printStackTrace();
      }
  }
  catch(Throwable e)
  {
  }

  if(debug == true)
  {
      System.out.println("ls_Return: " + ls_Return);
      System.out.println("************* end sysLogBean:makeTransResultData(x,x,x,x,x,x,x)");
      System.out.println();
  }
   

  return ls_Return;
  
}//makeTransResultData





////////////////////////////////////////////////////////////////
//
//  makeEquipErrorLog(x,x,x), publish
//
//  拼合出可以写入"终端错误"日志文件的数据
//
//  输入: 
//   termNo:           终端号
//   equipCHN:         设备+中文
//   errorCHN:         错误+中文
//
//  返回 null 表示输入的参数异常或出现异常情况
//
//
/////////////////////////////////////////////////////////////////
public String makeEquipErrorLog(String termNo,
                                String equipCHN,
                                String errorCHN)
{
   if(debug == true) System.out.println("************* start sysLogBean:makeEquipErrorLog(x,x,x)");
  
  // Null is the failure value here; log() ignores null data, so a failed build writes nothing.
  String ls_Return = null;
  
  try
  {
     if( termNo != null && equipCHN != null && errorCHN != null)
     {
       StringBuffer strBuf = new StringBuffer();
       
       // The record layout is terminal 6, time 16, device 20 and error 20, for 62 characters in
       // total, all right-aligned with spaces. The timestamp comes from getTimeForDB() when the
       // record is built, not when it is later written.
       strBuf.append(SocketDataUtils.steadyLength(termNo, " ", 6, "R"));
       strBuf.append(SocketDataUtils.steadyLength(SocketDataUtils.getTimeForDB(), " ", 16, "R"));
       strBuf.append(SocketDataUtils.steadyLength(equipCHN, " ", 20, "R"));
       strBuf.append(SocketDataUtils.steadyLength(errorCHN, " ", 20, "R"));
       ls_Return = strBuf.toString();
     }    
     else
     {
         if(debug == true)
         {
            System.out.println("INPUT PARAMETER ERROR");
            System.out.println("termNo: *" + termNo + "*");
            System.out.println("equipCHN: *" + equipCHN + "*");
            System.out.println("errorCHN: *" + errorCHN + "*");
         }
     }   
  }//try
  catch(Exception e)
  {
     if(debug == true)
     {
       e.printStackTrace();
     }
  }
  catch(Throwable e)
  {
  }

  if(debug == true)
  {
      System.out.println("ls_Return: " + ls_Return);
      System.out.println("************* end sysLogBean:makeEquipErrorLog(x,x,x)");
      System.out.println();
  }
  
  return ls_Return;
  
}//makeEquipErrorLog




////////////////////////////////////////////////////////////////
//
//  log(String,String), publish
//
//   输入:
//    logData: 要写入日志的数据
//    logFileType: 日志的类型, send: 收发报文日志, receive: 接收报文日志
//                             equipError: 设备错误日志
//                             business: 业务
//
//   写入日志文件, 日期为文件目录, 文件名为日志类型.log, 内容为
//     send/receive: 数据按照十六进制显示
//     business/equipError: 数据补齐到定长后写入
//
//
/////////////////////////////////////////////////////////////////
  public synchronized void log(String logData, String logFileType)
   {
      if(debug == true) System.out.println("********************** start sysLogBean.java log(x,x)");

      
      try
      {    
          if( logData != null && logFileType != null )
          {
              StringBuffer strBuf = new StringBuffer();
              boolean isDircExist = false;
              String fileName=null;
              String title = null;
              int len = 0;
              int k = 0;
              int i = 0;
              int j = 0;
              String tempStr = null;
              PrintWriter out = null;
              
              // The first eight characters of nowTime become the directory parts: four for the
              // year, then two for the month and two for the day. A shorter string makes substring
              // throw, the exception is caught below, and nothing is written.
              String nowTime = SocketDataUtils.getTimeForLog();

              // A header title is set only for "send" and "receive". Any other type that is not
              // business or equipError reaches the dump branch with title still null.
              if(logFileType.equals("send"))
              {
                  title = "send to front:" + nowTime;
              }

              if(logFileType.equals("receive"))
              {
                  title = "receive from front:" + nowTime;
              }


              //目录名称 log/Yyyyy/Mmm/Ddd/
              strBuf.append("/var/www/tomcat/webapps/qcj/");
              // For a time string beginning YYYYMMDD, this builds the base directory followed by
              // log/YYYYY/MMM/DDD/.
              strBuf.append("log/");
              strBuf.append("Y");
              strBuf.append(nowTime.substring(0,4));              
              strBuf.append("/");
              strBuf.append("M");
              strBuf.append(nowTime.substring(4,6));
              strBuf.append("/");
              strBuf.append("D");
              strBuf.append(nowTime.substring(6,8));              
              strBuf.append("/");              

              String dircName = strBuf.toString();
              File dirc = new File(dircName);
              // mkdirs also creates any missing parent directories. Its false result leaves
              // isDircExist false, and in that case the entry is dropped.
              if(!dirc.exists())
                  //该目录不存在，尝试创建目录
              {
                  isDircExist = dirc.mkdirs();
              }
              else
              {//目录存在
                  isDircExist = true;
              }


              if(isDircExist == true)
              {//日志文件目录创建成功，可以进行记录文件创建
                  // strBuf still holds the directory path, so appending the type name gives the
                  // full file path. The buffer is then cleared and reused to build each dump line.
                  strBuf.append(logFileType + ".log");
                  fileName = strBuf.toString();
                  
                  strBuf.setLength(0);
                  
                  // The true flag on FileWriter appends to the day's file instead of truncating
                  // it. Characters are encoded with the platform default charset.
                  out = new PrintWriter (new BufferedWriter (new FileWriter (fileName, true)));

                  if( logFileType.equals("business") || logFileType.equals("equipError") )
                  {
                     // Business and error records are padded to 144 characters, the total width of
                     // the business layout, so lines in the file line up.
                     out.println(SocketDataUtils.steadyLength(logData," ",144,"R"));
                  }
                  else
                  {
                      out.println(title);
                      
                      // Each character is written as its char code in hex inside brackets, padded
                      // to at least two digits; e.g. 'A' becomes "[41]" and a newline becomes
                      // "[0a]". Codes above 0xFF print more digits. Empty data writes only the
                      // title line.
                      len = logData.length();
                      k=0;
                      for(i=0;i<len;i++)
                      {
                          //每个字符以至少两位十六进制显示
                          strBuf.append("[");
                          strBuf.append(SocketDataUtils.steadyLength(Integer.toHexString(logData.charAt(i)),"0",2,"L"));
                          strBuf.append("]");
                          
                          // An extra space after every fourth entry splits each 12-entry line into
                          // three groups.
                          if( (i+1)%4 == 0)
                          {
                              strBuf.append(" ");
                          }
                          
                          // After the twelfth entry on a line, " -> " and the same 12 raw
                          // characters are appended, and the line is written.
                          if( (i+1)%12 == 0)
                          {
                              strBuf.append(" -> ");
                              for(j=0;j<12;j++)
                              {
                                   // j+i+1-12 runs over the last 12 indices; e.g. at i = 11 it
                                   // covers characters 0 through 11.
                                   strBuf.append(logData.charAt(j+i+1-12));
                                   //加一个空格符, 便于阅读
                                   if( (j+1)%4 == 0)
                                   {
                                      strBuf.append(" ");
                                   }
                              }//for j
                              
                              tempStr = strBuf.toString();
                              out.println(tempStr);
                              strBuf.setLength(0);                
                          }//( (i+1)%12 == 0) 
                      }//for
                      
                      // After the loop i equals len, so k is the count of characters left for a
                      // partial last line; e.g. len 14 gives one full line and k = 2.
                      k = i%12;
                      
                      if( k != 0 )
                      {
                          //最后一行不足12个字符时用空格补齐
                          do
                          {
                              // Each missing entry is replaced by four spaces, the width of
                              // "[xx]", with the same group spacing, so the " -> " lines up with
                              // full lines. For len 14, i runs from 14 to 23, padding 10 entries
                              // and adding group spaces at i = 15, 19 and 23.
                              strBuf.append("    ");
                              
                              if( (i+1)%4 == 0)
                              {
                                  strBuf.append(" ");
                              }
                              i++;
                          }
                          while(i%12!=0);
                          
                          
                          strBuf.append(" -> ");
                          for(j=0;j<k;j++)
                          {
                              // len+j-k selects the last k characters; e.g. len 14 and k 2 give
                              // indices 12 and 13.
                              strBuf.append(logData.charAt(len+j-k));
                              //加一个空格符, 便于阅读
                              if( (j+1)%4 == 0)
                              {
                                  strBuf.append(" ");
                              }
                          }//for j
                          
                          tempStr = strBuf.toString();
                          out.println(tempStr);
                          strBuf.setLength(0);                
                      }//( k != 0 )
                      
                      
                      
                  }//if
                  // close() flushes the BufferedWriter; until then the lines exist only in memory.
                  out.close();
              }
              else
              {
                  if(debug==true)
                  {
                      System.out.println("DIRECTORY CREATION FAILURE");
                      System.out.println("dircName: *" + dircName + "*");
                  }
              }
          }
          else
          {
              if(debug==true)
              {
                   System.out.println("INPUT PARAMETER ERROR");
                   System.out.println("logData: *" + logData + "*");
                   System.out.println("logFileType: *" + logFileType + "*");
              }
          }          
      }
      catch(Exception e)
      {
         if(debug == true) e.printStackTrace();
      }

      if(debug == true) System.out.println("********************** end sysLogBean.java log(x,x)");if(debug == true) System.out.println();
         
    }
    
    

       
////////////////////////////////////////////////////////////////
//
//  log(String,String,String, int, long), publish
//
//   输入: 
//    logData: 要写入日志的数据
//    logFileType: 日志的类型, send: 发送报文日志, receive: 接收报文日志
//                             equipError: 设备错误日志
//                             business: 业务
//    ip: 客户端的IP
//    port: 客户端的端口号
//    socketNo: 客户端的socket值
//
//   写入日志文件, 日期为文件目录, 文件名为日志类型.log, 内容为
//   1. 信息 "> NO=socketNo ip:port send to front/receive from front:
//              系统的日期+时间"
//   2. 数据按照十六进制显示
//
/////////////////////////////////////////////////////////////////
  public synchronized void log(String logData, String logFileType, String ip, int port, long socketNo)
   {
       if(debug == true) System.out.println("********************** start sysLogBean.java log(x,x)");

      
      try
      {    
          if( logData != null && logFileType != null )
          {
              StringBuffer strBuf = new StringBuffer();
              boolean isDircExist = false;
              String fileName=null;
              // The header starts with the platform line separator, so each entry in the file is
              // preceded by a blank line. It then names the connection id, the peer ip and the
              // port.
              String title = System.getProperty("line.separator")  + "> NO=" + socketNo + " " + ip + ":" + port +" ";
              int len = 0;
              int k = 0;
              int i = 0;
              int j = 0;
              String tempStr = null;
              PrintWriter out = null;
                            
              String nowTime = SocketDataUtils.getTimeForLog();
              
                            
              if(logFileType.equals("send"))
              {
                  // The direction text and the time are appended to the connection prefix. Other
                  // type names keep only the prefix as their header.
                  title = title + "send to front:" + nowTime;
              }
              
              if(logFileType.equals("receive"))
              {
                  title = title + "receive from front:" + nowTime;
              }
              
              
              
              //目录名称 log/Yyyyy/Mmm/Ddd/
              strBuf.append("/var/www/tomcat/webapps/qcj/");
              strBuf.append("log/");
              strBuf.append("Y");
              strBuf.append(nowTime.substring(0,4));              
              strBuf.append("/");
              strBuf.append("M");
              strBuf.append(nowTime.substring(4,6));
              strBuf.append("/");
              strBuf.append("D");
              strBuf.append(nowTime.substring(6,8));              
              strBuf.append("/");              
              
              String dircName = strBuf.toString();
              File dirc = new File(dircName);
              // The directory is created or checked exactly as in the two-argument log method.
              if(!dirc.exists())
                  //该目录不存在，尝试创建目录
              {
                  isDircExist = dirc.mkdirs();
              }  
              else
              {//目录存在
                  isDircExist = true;
              }
              
              
              if(isDircExist == true)
              {//日志文件目录创建成功，可以进行记录文件创建
                  strBuf.append(logFileType + ".log");
                  fileName = strBuf.toString();
                  
                  strBuf.setLength(0);
                  
                  // The file is opened in append mode, so entries from different connections
                  // interleave in arrival order.
                  out = new PrintWriter (new BufferedWriter (new FileWriter (fileName, true)));
                  
                  if( logFileType.equals("business") || logFileType.equals("equipError") )
                  {
                      // Same 144-character padding as the two-argument log method, so these types
                      // ignore ip, port and socketNo.
                      out.println(SocketDataUtils.steadyLength(logData," ",144,"R"));
                  }
                  else
                  {
                      out.println(title);
                      
                      len = logData.length();
                      k=0;
                      // The hex dump layout is the same as in the two-argument log: 12 bracketed
                      // entries per line, grouped by four, followed by the raw characters.
                      for(i=0;i<len;i++)
                      {
                          //每个字符以至少两位十六进制显示
                          strBuf.append("[");
                          strBuf.append(SocketDataUtils.steadyLength(Integer.toHexString(logData.charAt(i)),"0",2,"L"));
                          strBuf.append("]");
                          
                          if( (i+1)%4 == 0)
                          {
                              strBuf.append(" ");
                          }
                          
                          if( (i+1)%12 == 0)
                          {
                              strBuf.append(" -> ");
                              for(j=0;j<12;j++)
                              {
                                  strBuf.append(logData.charAt(j+i+1-12));
                                  //加一个空格符, 便于阅读
                                  if( (j+1)%4 == 0)
                                  {
                                      strBuf.append(" ");
                                  }
                              }//for j
                              
                              tempStr = strBuf.toString();
                              out.println(tempStr);
                              strBuf.setLength(0);                
                          }//( (i+1)%12 == 0) 
                      }//for
                      
                      // k is the number of characters left for the partial last line, as in the
                      // two-argument log.
                      k = i%12;
                      
                      if( k != 0 )
                      {
                          //最后一行不足12个字符时用空格补齐
                          do
                          {
                              strBuf.append("    ");
                              
                              if( (i+1)%4 == 0)
                              {
                                  strBuf.append(" ");
                              }
                              i++;
                          }
                          while(i%12!=0);
                          
                          
                          strBuf.append(" -> ");
                          for(j=0;j<k;j++)
                          {
                              strBuf.append(logData.charAt(len+j-k));
                              //加一个空格符, 便于阅读
                              if( (j+1)%4 == 0)
                              {
                                  strBuf.append(" ");
                              }
                          }//for j
                          
                          tempStr = strBuf.toString();
                          out.println(tempStr);
                          strBuf.setLength(0);                
                      }//( k != 0 )
                      
                      
                      
                  }//if
                  // Closing flushes the buffered lines to the file.
                  out.close();

              }
              else
              {
                  if(debug==true)
                  {
                      System.out.println("DIRECTORY CREATION FAILURE");
                      System.out.println("dircName: *" + dircName + "*");
                  }
              }
          }
          else
          {
              if(debug==true)
              {
                   System.out.println("INPUT PARAMETER ERROR");
                   System.out.println("logData: *" + logData + "*");
                   System.out.println("logFileType: *" + logFileType + "*");
              }
          }          
      }
      catch(Exception e)
      {
         if(debug == true) e.printStackTrace();
      }

      if(debug == true) System.out.println("********************** end sysLogBean.java log(x,x)");if(debug == true) System.out.println();
         
    }


    
    
	/**
	 * Does nothing; the class is used through its instance methods.
	 */
	public static void main(String[] args)
	{
	}

}
