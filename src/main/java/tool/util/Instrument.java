/*
 * Static file helpers for uploads and downloads. They choose and create upload directories, move
 * uploaded files into a target directory, and reject a batch when a file of the same name already
 * exists there. They also stream a stored file to an HTTP response and split file names into
 * prefix and suffix. Paths are joined by plain string concatenation, so directory arguments must
 * already end with a slash, as the getUpPath and getUpPath3 results do.
 */
package tool.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 附件上传的公共类
 */
public class Instrument {

	private static Logger logger = Logger.getLogger(Instrument.class);
	
	
	/**
	 * 创建最新文档附件
	 * 
	 * fileapply 申报单,包含有正文内容及标题,用于确定文件名
	 * */
	public static String  createLastArchives(BizObject fileapply,String pathStr) throws IOException{
		// Writes the title in a bold font tag, followed by the content, as an HTML file named
		// "last" + title + timestamp + ".html" under pathStr. Parent directories are created
		// first, and only the file name is returned. getBytes here uses the platform default
		// charset.
		String c = fileapply.getString("content");
		String title = fileapply.getString("title");
		String sysDatetime = getSystemTime();//首先取得系统时间
		c = "<B><font size = '9'>"+title+"</font></B><br/>"+c;
		String filename ="last"+title+sysDatetime+".html";	
		File file = new File(pathStr+filename);
		file.getParentFile().mkdirs();		
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
				new FileOutputStream(file));		
		bufferedOutputStream.write(c.getBytes());		
		bufferedOutputStream.close();	
		return filename;
	}
	
	/**
	 * 重命名更新附件
	 * 
	 * */
	public static void renameUpdateFiles(List<File> files,String pathStr,String str){
		File f = null;
		String filename = "";		
		for(int i=0;i<files.size();i++){
			f = files.get(i);	
			filename = f.getName();
			File newf = null;
			String rFileBody = pathStr + getFilePrefix(filename)+str+
								getFileSuffix(filename);
			newf = new File(rFileBody);
			f.renameTo(newf);
		}
		
	}
	
	/**
	 * Moves each file into pathStr under its own name; the result of renameTo is not read.
	 */
	public static void updateFiles(List<File> files,String pathStr){
		File f = null;
		String filename = "";		
		for(int i=0;i<files.size();i++){
			f = files.get(i);	
			filename = f.getName();
			File newf = null;
			String rFileBody = pathStr + filename;
			newf = new File(rFileBody);
			f.renameTo(newf);
		}
		
	}
	
	public static void updateFile(File file,String pathStr){
		String filename = "";		
		
			
			filename = file.getName();
			System.out.println("上传的文件名是什么："+filename);
			File newf = null;
			String rFileBody = pathStr + filename;
			newf = new File(rFileBody);
			file.renameTo(newf);
	
		
	}
	/**
	 * 判断上传的文件是否重名
	 * @param pathStr 上传文件的路径
	 * 
	 */
	public static void judgeFilesName(String pathStr,List<File> files){
		
		String filename = "";		
		// An empty list passes without any check. For each file, if pathStr already holds a file
		// of that name, every file in the batch is deleted from the first file's directory, where
		// all names are joined, and a ControllableException names the clashing file. No file of
		// the batch is then moved.
		if(files.size()!=0){
		
	
		String defaultPath = files.get(0).getParent()+"/";
		File oldf = null;
		for(int j=0;j<files.size();j++){
			filename = files.get(j).getName();
			String rFileBody = pathStr+filename;
			oldf = new File(rFileBody);
			if(oldf.exists()){
				for(int i=0;i<files.size();i++){				
					deleteOldFile(files.get(i).getName(),defaultPath);
				}
				throw new ControllableException("该文件在服务器上有重名文件，请更改名字再上传："+filename);
			}
		}
		}
	}
	
	/**
	 * Single-file form of judgeFilesName: a null file passes. On a name clash, that file is
	 * deleted from its own directory and the exception is thrown.
	 */
	public static void judgeFileName(String pathStr,File file){		
		String filename = "";		
		if(file!=null){
		
	
		String defaultPath = file.getParent()+"/";
		File oldf = null;
	
			filename = file.getName();
			String rFileBody = pathStr+filename;
			oldf = new File(rFileBody);
			if(oldf.exists()){
				
				deleteOldFile(file.getName(),defaultPath);				
				throw new ControllableException("该文件在服务器上有重名文件，请更改名字再上传："+filename);
			}
		
		}
	}
	
	
	/**
	 * @param _response 
	 * 附件下载
	 * @throws SQLException 
	 * 
	 */
	public static void download(String pathStr,String annexname,HttpServletResponse _response) throws IOException, ServletException, SQLException{
		// The name is encoded to ISO-8859-1 bytes and decoded as UTF-8, which recovers UTF-8 text
		// that was read as ISO-8859-1. That decoded name is appended to pathStr to open the file.
		// The header repeats the same trick as DataExport, using GB2312 bytes.
		String filename = new String(annexname.getBytes("ISO-8859-1"),"UTF-8");
		
		_response.setContentType("application/x-msdownload");
		_response.addHeader("Content-Disposition", "attachment; filename=\""
				+ new String(filename.getBytes("GB2312"), "ISO-8859-1")+ "\"");
		
		OutputStream os = _response.getOutputStream();
		// The file is copied to the response in 1024-byte chunks, and the response stream is
		// closed afterwards.
		FileInputStream fis = new FileInputStream(pathStr + filename);
		byte[] b = new byte[1024];
		int i = 0;
		while ((i = fis.read(b)) > 0) {
			os.write(b, 0, i);
		}
		fis.close();
		os.flush();
		os.close();
	}
	
	/**
	 * @param _response 
	 * 附件下载
	 * @throws SQLException 
	 * 
	 */
	public static void download2(String pathStr,String annexname,HttpServletResponse _response) throws IOException, ServletException, SQLException{
		//首先做编码
		String filename = new String(annexname.getBytes("ISO-8859-1"),"UTF-8");
		// Apart from printing the decoded name, download2 follows the same steps as download.
		System.out.println("tester:"+filename);
		_response.setContentType("application/x-msdownload");
		_response.addHeader("Content-Disposition", "attachment; filename=\""
				+ new String(filename.getBytes("GB2312"), "ISO-8859-1")+ "\"");
		OutputStream os = _response.getOutputStream();
		FileInputStream fis = new FileInputStream(pathStr+filename);
		byte[] b = new byte[1024];
		int i = 0;
		while ((i = fis.read(b)) > 0) {
			os.write(b, 0, i);
		}
		fis.close();
		os.flush();
		os.close();
	}
	
	
	/**
	 * A missing file is ignored; only an existing file is deleted.
	 */
	public static void deleteOldFile(String oldFilename,String pathStr){
		File oldf = new File(pathStr+oldFilename);
		if(oldf.exists())oldf.delete();
	}
	
	
	/**
	 * 生成当前年月日时分的时间格式
	 * @return
	 */
	public static String getSystemTime(){
		
		Calendar rightNow = Calendar.getInstance();
		// hh is the 12-hour clock field and there is no AM/PM marker, so 01:30 and 13:30 on the
		// same day produce strings that both end in 0130.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddhhmm");
		String sysDatetime = fmt.format(rightNow.getTime());
		return sysDatetime;
	}
	
	/**
	 * 获取上传文件目录
	 * 
	 * 上传路径为 应用根目录/erp.upload/CurrentYear/CurrentUserId/
	 * @param userid
	 * @return
	 */
	public static String getUpPath(String userid){
		String pathStr="";
		
		String currYear = Calendar.getInstance().get(Calendar.YEAR)+"";
		
		// Takes the web application root from ActionHandler._context.getRealPath("/") and appends
		// erp.upload/<current year>/<userid>/, creating any missing directories. The returned
		// string always ends with a slash.
		pathStr=ActionHandler._context.getRealPath("/")+"erp.upload/"+currYear+"/"+userid+"/";		
		logger.info("path str is "+ pathStr);
		File f = new File(pathStr);
		if(!f.exists()){
			
			f.mkdirs();
			
		}
		return pathStr;
	}
	
	/**
	 * 
	 * 判断windows系统和liunx系统的 路径
	 * @param foldername
	 * @return
	 */
	public static String getUpPath3(String foldername){
		String pathStr="";
		// Only an OS_TYPE of exactly "windows" selects the C:/ root; any other value uses /root/.
		if (ActionHandler.OS_TYPE.equals("windows"))//考虑到了windows和liunx系统  	
		{
			pathStr="C:/"+foldername+"/";	
			
			}
		else{
			pathStr="/root/"+foldername+"/";
		}
		
		
		
		File f = new File(pathStr);
		if(!f.exists()){	
			f.mkdirs();	
		}
		return pathStr;
	}
	
	
	/**
	 * 
	 * 创建并返回指定的上传目录
	 * @param foldername
	 * @return
	 */
	public static String getUpPath2(String foldername){
		// Unlike getUpPath and getUpPath3, this returns foldername unchanged, with no trailing
		// slash added.
		String pathStr=foldername;
		File f = new File(pathStr);
		if(!f.exists()){
			
			f.mkdirs();
			
		}
		return pathStr;
	}
	
	
	/**
	 * 获取下载文件全路径
	 * 如 /root/foldername/annexUrl
	 *    
	 * @return
	 */
	public static String getDownPath(String foldername,String annexUrl){
		// Uses the same root choice as getUpPath3 but creates no directories. For example,
		// foldername "docs" with annexUrl "a.pdf" gives /root/docs/a.pdf outside Windows.
		String pathStr="";
		if (ActionHandler.OS_TYPE.equals("windows"))
		{
			pathStr="C:/"+foldername+"/"+annexUrl;
		}
		else
		{
			pathStr="/root/"+foldername+"/"+annexUrl;
		}
		return pathStr;
	}
	
	
	/**
	 * 获取文件后缀名,扩展名
	 * 供复制文件调用...
	 * 
	 * @param fname 全路径还是文件名均可
	 * @return 后缀,包含".",小写形式
	 */
	public static String getFileSuffix(String fname) {  
	      String ext = "";  
	      // Uses the last dot, so archive.tar.gz yields ".gz" and a name with no dot yields an
	      // empty string. On a full path, a dot in a directory part also counts: dir.v1/readme
	      // yields ".v1/readme".
	      int dot = fname.lastIndexOf(".");  
	      if (dot != -1) {  
	          String body = fname.substring(0, dot);
	          ext = fname.substring(dot).toLowerCase( );  
	      } else {
	    	  String body = fname; 
	      }
	      return ext;
	}  
	
	/**
	 * 获取文件名,不含扩展名
	 * 供复制文件调用...
	 * 
	 * @param fname 全路径还是文件名均可
	 * @return 文件名,不含".xxx"
	 */
	public static String getFilePrefix(String fname) {  
	      String body = "";  
	      // Keeps everything before the last dot in its original case, so archive.tar.gz gives
	      // archive.tar. With no dot, the whole name is returned.
	      int dot = fname.lastIndexOf(".");
	      if (dot != -1) {  
	          body = fname.substring(0, dot);
	          String ext = fname.substring(dot).toLowerCase( );  
	      } else {
	    	  body = fname;
	    	  String ext = ""; 
	      }
	      return body;
	}  
	
	
	/**
	 * 获得附件
	 * @param BizId 项目Id
	 * @return
	 * @throws SQLException
	 */
	public List<BizObject> queryAnnex(String BizId) throws SQLException{
		
		 // Queries annex rows whose BizID equals the given id and whose history field is "1".
		 // Unlike the other helpers, this is an instance method.
		 QueryFactory anQF = new QueryFactory("annex");
		 BizObject annex = new BizObject("annex");
		 annex.set("BizID",BizId);
		 annex.set("history","1");
		 List<BizObject> ans = anQF.query(annex);
		 return ans;
		
		
	}
	
	
	/**
	 * 测试参数的引用传递
	 */
	
	public static void operate(StringBuffer x,StringBuffer y){
		
		// append changes x in place, so the caller sees the change. Assigning x to the parameter y
		// afterwards only rebinds the local variable, so the caller's y keeps its old content.
		x.append(y);
		System.out.println(x);
		y=x;
		System.out.println(y);
		
		
	}
	
	 public   static   void  main(String args[]){
	        
	        String s = "LLD0902070034";
	        // subSequence(3, 9) prints six characters, from index 3 up to but not including index
	        // 9.
	        System.out.println("++++++++++++++++++"+s.subSequence(3, 9));
	        
		 
	 } 
}
