/*
 * Sends export data to an HTTP response as a download. It sets the content type for Excel, PDF or
 * Word and builds a content-disposition attachment header whose file name is encoded as GBK bytes
 * and read back as ISO-8859-1. exportExcel streams a POI workbook straight to the servlet output.
 * The setHead methods only prepare headers, so the body must be written after them. exportpdf2
 * streams a PDF from the server disk, and createPdf stores a file as an annex record and returns
 * its id.
 */
package tool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Calendar;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import sand.depot.business.document.Document;

import tool.dao.BizObject;

/**
 * 将数据导出为Excel、pdf及word文件
 */
public class DataExport {
	
	
	public static final String EXCEL_TYPE = "application/vnd.ms-excel";
	public static final String PDF_TYPE = "application/pdf";
	public static final String WORD_TYPE = "application/vnd.ms-word";
	
	private static Logger logger = Logger.getLogger(DataExport.class);

	
	/**
	 * Does nothing when data is null, so no header or body is written. A null fileName becomes a
	 * default name. The output stream is closed after the workbook is written, so nothing more can
	 * be added to the response.
	 */
	public static void exportExcel(HttpServletResponse response,
			HSSFWorkbook data, String fileName) throws IOException {
		if (data != null) {
			response.setContentType(EXCEL_TYPE);
			if (fileName == null)
				fileName = "未命名";
			String headerDisp = new StringBuilder("attachment;filename=")
					.append(fileName).append(".xls").toString();
			// The header text is turned into GBK bytes and those bytes are decoded as ISO-8859-1
			// characters. A servlet container writes headers in ISO-8859-1, so the raw GBK bytes
			// of a Chinese file name go out unchanged.
			headerDisp = new String(headerDisp.getBytes("GBK"), "iso8859-1");
			response.setHeader("content-disposition", headerDisp);
			ServletOutputStream sos = response.getOutputStream();
			data.write(sos);
			sos.close();
		}
	}

	public static void exportpdf(byte[] data, HttpServletResponse response) throws IOException  {
		
	}
	/**
	 * 将Pdf文件存入附件
	 * @param data  未使用
	 * @param filename 新存入附件文件的名字
	 */
	public static String createPdf(byte[] data,String filename) throws IOException  {
		// The data argument is not read. Document.updateAnnex fills a fresh annex BizObject from
		// the named file. An SQLException from that call is only logged, and the annex id is
		// returned either way.
		File f = new File(filename);
		BizObject annex = new BizObject("annex");
		try {
			//存入附件
			Document.updateAnnex(annex, f);
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error("error when createpdf ", e);
		}
		return annex.getId();
		
	}	
	/**
	 * 导出服务器上的Pdf文件
	 * @param data
	 * @param response
	 * @throws IOException
	 */
	public static void exportpdf2(byte[] data, HttpServletResponse response) throws IOException  {
		// The data argument is not read. The content length is set from the on-disk file size
		// before streaming starts. The file is then copied in 40960-byte chunks until read returns
		// a count of zero or less.
		response.setContentType(PDF_TYPE);
		FileInputStream fis = null;
		OutputStream os = null;
		try {
			os = response.getOutputStream();
			File f = new File("/root/123.pdf");
			response.setContentLength((int) f.length());
			logger.info("data size is "+f.length());
			fis = new FileInputStream("/root/123.pdf");
			byte[] b = new byte[40960];
			int i = 0;
			while ((i = fis.read(b)) > 0) {
				os.write(b, 0, i);
				logger.info("os write "+i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("e", e);
		} finally {
			// 在finally中关闭流，保证关闭动作总会被执行。避免流的泄漏
			try {
				if (fis != null) {
					fis.close();
				}
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (IOException e) {
				logger.error("error", e);
				e.printStackTrace();
			}
		}
			
		
		
	}
	
	/*
	 * 设置头为Xls格式的附件信息
	 */
	public static void setHeadXls(HttpServletResponse response, String fileName)
			throws UnsupportedEncodingException {
		//如果实在是没有附件名称吧，用时间代替吧
		
		logger.info(" in  set head data ..................................");
		// A null fileName is replaced by Calendar.getInstance().toString(), the calendar's field
		// dump, and .xls is then appended to it.
		fileName = fileName == null ? Calendar.getInstance().toString()
				: fileName;
		String headerDisp = new StringBuilder("attachment;filename=").append(
				fileName).append(".xls").toString();
		headerDisp = new String(headerDisp.getBytes("GBK"), "iso8859-1");
		response.setHeader("content-disposition", headerDisp);
		// Here the content type carries a charset=utf-8 suffix, which exportExcel does not add.
		response.setContentType(EXCEL_TYPE + ";charset=utf-8");
	}

	/**
	 * 设置头为Pdf格式的附件信息
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static void setHeadPdf(HttpServletResponse response, String fileName) throws UnsupportedEncodingException {
		logger.info(" in  set head data ..................................");
		response.setContentType(PDF_TYPE);
		// The attachment header is set only for a non-null, non-empty name; otherwise only the
		// content type and length are set.
		if (fileName != null && !"".equals(fileName)) {
			String headerDisp = new StringBuilder("attachment;filename=").append(
					fileName).append(".pdf").toString();
			headerDisp = new String(headerDisp.getBytes("GBK"), "iso8859-1");
			response.setHeader("content-disposition", headerDisp);
		}
		response.setContentLength(-1);
	}
	
	public static void createPDF(HttpServletResponse response){
	
	}
	
	
	/**
	 * 设置头为doc 格式的附件信息
	 */
	public static void setHeadWord(HttpServletResponse response, String fileName)
			throws UnsupportedEncodingException {
		// Uses the same null-name rule as setHeadXls, but with the Word type and a .doc extension.
		response.setContentType(WORD_TYPE);
		fileName = fileName == null ? Calendar.getInstance().toString()
				: fileName;
		String headerDisp = new StringBuilder("attachment;filename=").append(
				fileName).append(".doc").toString();
		headerDisp = new String(headerDisp.getBytes("GBK"), "iso8859-1");
		response.setHeader("content-disposition", headerDisp);
	}

}
