/*
 * Drives the spreadsheet handler through the front servlet in both directions. exportEmployees
 * logs in as admin, calls basic.PoiAH.test and parses the returned bytes with POI. It joins
 * columns 1 and 2 of every row into one string, so one assertion can look for both a header cell
 * and the admin row. importSheet builds a two-row workbook in memory and wraps it by hand in a
 * multipart body next to the reqType field. It then posts the body and checks the rows the handler
 * leaves in the request attribute objList.
 */
package sand.actionhandler.basic;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import sand.AppTestBase;
import tool.dao.BizObject;

public class PoiAHTest extends AppTestBase {

	@Test
	public void exportEmployees() throws Exception {
		MockHttpServletResponse res = call(login("admin", "admin"), "basic.PoiAH.test");
		assertTrue(res.getHeader("Content-Disposition").contains("exp1.xls"));
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(res.getContentAsByteArray())).getSheetAt(0);
		String all = "";
		// The loop runs to getLastRowNum inclusive, because POI gives the index of the last row
		// rather than a count. Every row must have string cells at columns 1 and 2, or the read
		// fails.
		for (int i = 0; i <= sheet.getLastRowNum(); i++)
			all += sheet.getRow(i).getCell(1).getStringCellValue() + "," + sheet.getRow(i).getCell(2).getStringCellValue() + ";";
		assertTrue(all, all.contains("admin;") && all.contains("登录名"));
	}

	@Test
	public void importSheet() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		// Row 0 is the header row. The size check of 2 below shows the handler returns the header
		// as well, so the data row is at index 1.
		String[][] cells = { { "name", "code" }, { "张三", "a1" } };
		for (int i = 0; i < cells.length; i++) {
			HSSFRow row = sheet.createRow(i);
			for (int j = 0; j < 2; j++)
				row.createCell(j).setCellValue(cells[i][j]);
		}
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		wb.write(xls);
		String b = "----poiahtest";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each part opens with two dashes plus the declared boundary, and lines end in CRLF.
		// reqType is sent as a form field inside the multipart body.
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"reqType\"\r\n\r\nbasic.PoiAH.test2\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"poiahtest.xls\"\r\nContent-Type: application/vnd.ms-excel\r\n\r\n").getBytes("UTF-8"));
		body.write(xls.toByteArray());
		// The closing delimiter ends in two extra dashes, which marks the end of the multipart
		// body.
		body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "POST", "/depot/GeneralHandleSvt");
		req.setContentType("multipart/form-data; charset=UTF-8; boundary=" + b);
		req.setContent(body.toByteArray());
		try {
			MockHttpServletResponse res = call(login("admin", "admin"), req);
			assertEquals("/template/basic/testImport.jsp", res.getForwardedUrl());
			@SuppressWarnings("unchecked")
			List<BizObject> rows = (List<BizObject>) lastRequest.getAttribute("objList");
			assertEquals(2, rows.size());
			assertEquals("张三 a1", rows.get(1).getString("name") + " " + rows.get(1).getString("code"));
		} finally {
			// Deletes poiahtest.xls from the working directory inside finally, so it runs even
			// when an assertion fails.
			new File("poiahtest.xls").delete();
		}
	}
}
