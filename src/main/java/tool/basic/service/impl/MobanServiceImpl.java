/*
 * Reads column metadata for a table through a fresh BizObject's colsInfo map, looked up by
 * lower-cased column name, to attach foreign-key tables and classify column types.
 * queryFieldsByTableName lists the fields of type-1 templates and tags each one with the datatype
 * code from getDataType.
 */
package tool.basic.service.impl;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import tool.basic.service.MobanService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.dao.util.ObjectProperty;
import tool.dao.util.SQLTypeMapping;

public class MobanServiceImpl implements MobanService {
	@Override
	public void addFkTableInfo(BizObject biz,String tablename) {
		String field = biz.getString("field");
		BizObject des = new BizObject(tablename);
		ObjectProperty op = (ObjectProperty) des.colsInfo.get(field.toLowerCase());
		if(op.isFk()) {
			biz.set("fktable", op.getFkTable());
		}
	}
	
	/**
	 * Does the same lookup as the method above, but sets fktable on the new object for the table
	 * and returns that object.
	 */
	public BizObject addFkTableInfo(String column,String tablename) {
		BizObject des = new BizObject(tablename);
		ObjectProperty op = (ObjectProperty) des.colsInfo.get(column.toLowerCase());
		if(op.isFk()) {
			des.set("fktable", op.getFkTable());
		}
		return des;
	}

	@Override
	public String getDataType(String tablename,String field) {
		BizObject des = new BizObject(tablename);
		ObjectProperty op = (ObjectProperty) des.colsInfo.get(field.toLowerCase());
		String javaType = SQLTypeMapping.getJavaTypeByJDBCType(op.getType());
		// Codes are 0 for String or unmapped types, 1 for java.sql types, and 2 for anything else.
		// For example, a column mapped to java.sql.Date gives 1.
		if (StringUtils.isBlank(javaType) || javaType.equals("java.lang.String")) {
			return "0";
		}
		if (javaType.indexOf("java.sql.") >= 0) {
			return "1";
		}
		return "2";
	}
	
	@Override
	public List<BizObject> queryFieldsByTableName(String table_names) throws SQLException {
		String str = new StringBuilder(
				"select md.field field,md.`name` name,m.tablename tablename,md.optiontype optiontype ").append(
				"from ").append("basic." + "moban m,").append("basic." + "moban_detail md ")
				.append("where m.type='1' and m.tablename in ").append(table_names)
				.append(" and m.id=md.mobanid").toString();
		List<BizObject> list = QueryFactory.rawExecuteQuerySQL( str,null);
		for(BizObject biz : list) {
			biz.set("datatype", getDataType(biz.getString("tablename"),biz.getString("field")));
		}
		return list;
	}
}
