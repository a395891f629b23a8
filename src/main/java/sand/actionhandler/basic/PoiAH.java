/*
 * Exports query results to an Excel (.xls) download and imports uploaded Excel sheets as BizObject
 * lists, using POI's HSSF classes. writeExcel takes its column order from the first record's map
 * keys, writes a header row and one row per record, then streams the workbook to the HTTP
 * response. readExcel walks every sheet and row and uses row 0 of each sheet as the key names for
 * later rows. test and test2 are handler entry points that feed these two methods.
 */
package sand.actionhandler.basic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import sand.actionhandler.system.ActionHandler;

import tool.dao.BizObject;
import tool.dao.QueryFactory;

public class PoiAH extends ActionHandler{
	static Logger logger=Logger.getLogger(PoiAH.class);

	public PoiAH (HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
		this._moduleId="system";
	}
	
	
	public void test() throws SQLException  {
		// The SQL column aliases become the map keys, so they appear as the header text of the
		// exported sheet.
		List<BizObject> records=QueryFactory.executeQuerySQL("select username as 用户姓名 , loginname as 登录名   from employee");
		BizObject b=records.get(0);
		logger.info("b map is  "+b.getMap());
		writeExcel(records, "exp1.xls");
		
	}
	
	public void test2() throws SQLException, FileNotFoundException   {
		File file=this.getUploadFile();
		List<BizObject> records=readExcel(new FileInputStream(file));
		// The imported list is exposed to the JSP under the name objList.
		this.setAttribute("objList", records);
		this._nextUrl="/template/basic/testImport.jsp";
	}

	public void writeExcel(List<BizObject> list,String filename)  {
		// Set before writing because this method writes the response body itself instead of moving
		// on to a next URL.
		this._dispatched=true;
        try {
        	HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet();       //建立新的sheet对象（excel的表单）
            HSSFRow row = sheet.createRow(0);            //在sheet里创建第一行，参数为行索引(excel的行)
            // An empty list throws here, and the catch block below only logs the error, so no file
            // is sent.
            BizObject b=list.get(0);
            Map map=b.getMap();
            String[] cols=new String[map.size()];
            // The column order is the key order of this first record's map, and the data rows
            // reuse the same order.
            Iterator cols_it=map.keySet().iterator();
            int i=0;
            while(cols_it.hasNext()) {
            	String col_v=cols_it.next().toString();
            	logger.info("cols "+i+" value is "+col_v);
            	cols[i]=col_v;
            	i=i+1;
            }
            
            
            //创建表头单元格，从第1列开始
            //创建单元格并设置单元格内容
            
            i=0;
            for(String colName:cols) {
           	 	// Columns start at index 1, so column A stays empty in the header and in every
           	 	// data row.
           	 	HSSFCell cell= row.createCell((short) (i + 1));
           	 	cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(colName);
                i=i+1;
            }
            
            
            //创建其它单元格
            for(i=0;i<list.size();i++) {
            	b=list.get(i);
            	// Data row i goes to sheet row i+1 because row 0 holds the header.
            	HSSFRow contentrow= sheet.createRow((short) (i + 1));
            	int j=0;
            	for(String colName:cols) {
            		HSSFCell cell = contentrow.createCell((short) (j + 1));
                    // Each value is looked up by header name, so a record missing a key from the
                    // first record yields whatever getString returns for that name.
                    cell.setCellValue(b.getString(colName));
                    j=j+1;
            	}
	            
            }


            SimpleDateFormat DateFormat = new SimpleDateFormat("yyyyMMdd");
            //普通写操作
            this._response.addHeader("Content-Disposition", "attachment; filename=\"" + filename+ "\"");
            OutputStream out = this._response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();

            System.out.println("文件生成...");
        } catch (Exception e) {
        	logger.error("", e);
            e.printStackTrace();
            System.out.println("已运行 xlCreate() : " + e);
        } 
	}
	
	
	public List readExcel(FileInputStream fs) {
		// The pattern "#" prints numbers without decimals, for example 12345.0 becomes "12345" and
		// 3.7 becomes "4".
		java.text.DecimalFormat  df= new java.text.DecimalFormat("#");
		// These default key names are replaced, index by index, by the header cells of each
		// sheet's row 0.
		String[] colname={"no","DESCRIPTION","topic","PLEVEL","product","planenddate","reportdate","pfrom","reporter","process1","project1",
		"process1date","process2","project2","process2date","process3","project3","process3date","processman","end","enddate",
		"endman","judgeman","judgedate","state"};
		
		List retV= new ArrayList();
		
		try {
			//读取excel文件  
			HSSFWorkbook wookbook = new HSSFWorkbook(fs);
			// sheet 对应一个工作页  
			for (int numSheets = 0; numSheets < wookbook.getNumberOfSheets(); numSheets++) {
				
				
				if (null == wookbook.getSheetAt(numSheets))
					continue;
				HSSFSheet aSheet = wookbook.getSheetAt(numSheets);// 获得一个sheet  
				
				for (int rowNumOfSheet = 0; rowNumOfSheet <= aSheet.getLastRowNum(); rowNumOfSheet++) {
					if (null == aSheet.getRow(rowNumOfSheet))
						continue;
					HSSFRow aRow = aSheet.getRow(rowNumOfSheet); //获得一个行  

					BizObject user =new BizObject();
					// getLastCellNum is one past the last cell index, so the final pass finds no
					// cell and strCell stays "".
					for (short cellNumOfRow = 0; cellNumOfRow <= aRow.getLastCellNum(); cellNumOfRow++) {
						String strCell="";
						HSSFCell aCell = aRow.getCell(cellNumOfRow);
						if (null != aCell) {
							strCell=aCell.getStringCellValue().trim().replace(" ", "");
						}
						//第一行作为列名
						if(rowNumOfSheet==0){
							// The header row only fills colname and sets no values on its object.
							colname[cellNumOfRow]=strCell;
						}else{
							if(aRow.getCell(cellNumOfRow)!=null){
								int cellType =aCell.getCellType();  
								switch (cellType) {  
								case HSSFCell.CELL_TYPE_STRING: //字符串
									strCell=aCell.getStringCellValue().trim().replace(" ", "");
									break;
			
								case  HSSFCell.CELL_TYPE_BLANK://空白  
									strCell=aCell.getStringCellValue().trim().replace(" ", "");
									break;  
								case HSSFCell.CELL_TYPE_NUMERIC://数字、日期  
									 if(HSSFDateUtil.isCellDateFormatted(aCell)){  
										 SimpleDateFormat sdf=new  SimpleDateFormat("yyyy-MM-dd"); 
										 strCell=sdf.format(aCell.getDateCellValue());
									 }else{ 
										 // Numbers that are not date-formatted go through df, so
										 // fractions are rounded to a whole number.
										 strCell=df.format(aCell.getNumericCellValue()); 
									 }  
								  break;  
								// For any other cell type, strCell keeps the text read above and
								// is still stored.
								default:  
									System.out.print("格式不对不读");  
									logger.info("格式不对不读");  
									break;  
								}  
								
								user.set(colname[cellNumOfRow], strCell);
								logger.info("set "+colname[cellNumOfRow] +" value "+ strCell);  
							}
						}
					}
					retV.add(user);
				}
			}
			// If an exception occurs, the rows read so far are still returned.
			return retV;
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("", e);  
		}
		return retV;
	}
}
