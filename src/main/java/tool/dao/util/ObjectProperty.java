/*
 * Mutable, serializable bean that carries one database column's metadata: its name, default value,
 * java.sql.Types code, size, key and uniqueness flags, referenced table and remark. It holds no
 * logic, and every getter returns exactly what its setter last stored.
 */
package tool.dao.util;

import java.io.Serializable;

/**
 * The class presents the fields of database table(or view)'s column
 * 
 */
public class ObjectProperty implements Serializable {

	private String fieldname;

	private String defaultValue;

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String _DefaultValue) {
		this.defaultValue = _DefaultValue;
	}

	/**
	 * Holds a java.sql.Types code and starts as VARCHAR, which SQLTypeMapping maps to
	 * java.lang.String, so a column whose type is never set still reads as a string column.
	 */
	private int type = java.sql.Types.VARCHAR;

	private boolean isPk;

	private boolean isFk;

	private boolean isUni;

	private int size; // 字段长度

	/**
	 * Kept as an int rather than a boolean; the setter stores any value unchanged, with no range
	 * check.
	 */
	private int isNull; // 是否为空

	private String fkTable;

	private String remark;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isUni() {
		return isUni;
	}

	public void setUni(boolean isUni) {
		this.isUni = isUni;
	}

	public int getIsNull() {
		return isNull;
	}

	public void setIsNull(int isNull) {
		this.isNull = isNull;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private boolean isVirtual = false; // 是否是虚表的列

	public boolean isVirtual() {
		return isVirtual;
	}

	public void setVirtual(boolean isVirtual) {
		this.isVirtual = isVirtual;
	}

	public String getFieldname() {
		return this.fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isPk() {
		return this.isPk;
	}

	public void setPk(boolean isPk) {
		this.isPk = isPk;
	}

	public boolean isFk() {
		return this.isFk;
	}

	public void setFk(boolean isFk) {
		this.isFk = isFk;
	}

	public String getFkTable() {
		return this.fkTable;
	}

	public void setFkTable(String fkTable) {
		this.fkTable = fkTable;
	}

}
