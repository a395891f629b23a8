/*
 * Represents one row of a named database table. The constructor loads column metadata from
 * SingletonStructure, keeps the real columns and the primary key, and sets up the value map. set
 * turns incoming strings into each column's Java type. get turns stored foreign-key ids into the
 * referenced BizObject through QueryFactory. The related-row helpers (getList, getFKColumn,
 * getPKColumn, fillForeignKey) search colsInfo for foreign-key properties that point at a given
 * table. getInstance keeps one object per table name in a static cache and hands out copies with
 * empty value maps.
 */
package tool.dao;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.bson.BSONObject;

import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.ErrorException;

import tool.dao.util.ObjectProperty;
import tool.dao.util.SQLTypeMapping;

public class BizObject extends AbstractSysObj {

    /**
     * Cache of one BizObject per table name, used by getInstance. It is created lazily on first
     * use as a ConcurrentHashMap.
     */
    private static Map BIZ_CACHE = null;
    
    /**
     * When false, getInstance builds a new object on every call and the cache is never touched.
     */
    private static boolean CACHEABLE = true;
    /**
     * Maps each column name to its ObjectProperty. The constructor takes it from
     * SingletonStructure.getDBInfo. It stays null when the structure is not initialised or does
     * not know the table, and the object then stays unbound.
     */
    public Map colsInfo;
    
    public boolean isNestenable() {
        return nestenable;
    }
    
    public QueryFactory getQF(){
    	return QueryFactory.getInstance(this);
    }
    
    public void setNestenable(boolean nestenable) {
        this.nestenable = nestenable;
    }    
    private boolean nestenable=true;    
	/**
	 * Count of real columns kept after construction. Virtual columns are not counted.
	 */
	private int len;
    static Logger logger = Logger.getLogger(BizObject.class);	
	static Logger A5 = Logger.getLogger("A5");

    /**
     * Makes an object bound to no table: not editable, not queryable, with an empty value map.
     */
    public BizObject() {
		Editable = false;
		Querable = false;
		map = new HashMap();		
	}        
    //重新取出当前数据
    public void refresh() throws SQLException{
    	// Reloads the row by its current id. If the row no longer exists, the map is cleared so no
    	// stale values remain. Otherwise it takes over the loaded object's map.
    	QueryFactory QF = new QueryFactory(this);
        BizObject found = QF.getByID(this.getId());
        if(found!=null){
        	this.map =found.map;
        }else{
        	this.map.clear();
        }
    }
    
    //取得当前表指定的表 相关列表
    public List<BizObject> getList(String tname) throws SQLException
    {
    	// A null order means the list is sorted by the id column, descending.
    	return getList(tname,null);
    }

    //取得当前表指定的表 相关列表
    public List<BizObject> getList(String tname,String colname,String order) throws SQLException{
    	// Needs an id. With an empty id it logs an error and returns an empty list without
    	// querying. The query asks QueryFactory for rows of tname whose colname equals this id.
    	if(this.getId().equals("")){
    		logger.error("BizObject must have ID before invoke getList");
    		return new ArrayList<BizObject>();
    	}
        List<BizObject> list =new ArrayList<BizObject>();
        
        BizObject BizObj = new BizObject(tname);
        
        list = BizObj.getQF().query(colname, this.getId());
        return list;
    }
    
    public List<BizObject> getList(String tname,String order) throws SQLException{
    	// With an empty id it logs an error and returns an empty list without querying. An unknown
    	// tname throws ErrorException. If no column of tname points back at this table, the result
    	// is an empty list.
    	if(this.getId().equals("")){
    		logger.error("BizObject must have ID before invoke getList");
    		return new ArrayList<BizObject>();
    	}
        List<BizObject> list =new ArrayList<BizObject>();
        
        BizObject BizObj = new BizObject(tname);
        if(BizObj.columns==null){
        	throw new ErrorException("外键关联没有这个表："+tname);
        }
        //from the first to the last
        loop:
        for(int i=0;i<BizObj.columns.length;i++){
        	ObjectProperty op=(ObjectProperty)BizObj.colsInfo.get(BizObj.columns[i]);
        	if(op.isFk() && op.getFkTable().equals(this.getName())){        		
        		// Puts this id into the foreign-key column, so the query returns only the child
        		// rows of this object.
        		BizObj.set(op.getFieldname(), this.getId());
        		// With no order given, the list sorts by the id column descending, for example "id
        		// desc" when the id column is id.
        		if(order==null)
        			BizObj.setOrderBy(BizObj.getIDColumn()+" desc");
        		else
        			BizObj.setOrderBy(order);
        		list = QueryFactory.getInstance(BizObj).query(BizObj) ; 
        		break loop;
        	}
        }       
        return list;
    }
    
    //取得两个表的关联字段
    public String getFKColumn(String ptname,String ztname) throws SQLException{
    	// Returns the first column of ztname that is a foreign key to ptname. If ztname is unknown
    	// or no column links the two tables, the result is "".
    	BizObject b = new BizObject(ztname);
    	if(b.columns==null){
    		return "";
    	}
        for(int i=0;i<b.columns.length;i++){
	        ObjectProperty op = (ObjectProperty)b.colsInfo.get(b.columns[i]);
	        if(op.isFk() && op.getFkTable().equals(ptname)){
	        	return b.columns[i];
	        }
        }
        return "";
    }
    
    //取得pt表的主键字段
    public String getPKColumn(String ptname){
    	// Returns the first column of ptname marked as primary key, or "" when the table is
    	// unknown or has no such column.
    	BizObject b = new BizObject(ptname);
    	if(b.columns==null){    		
    		return "";
    	}

        for(int i=0;i<b.columns.length;i++){
            ObjectProperty op = (ObjectProperty)b.colsInfo.get(b.columns[i]);
            if(op.isPk())
            return b.columns[i];
        }
        return "";
    }
    
    //取得当前对象在缓存中的key
    public String getCacheId(){
    	// Returns null when the object holds no values and no min or max bounds. Otherwise it
    	// builds a key by walking every colsInfo entry, virtual ones included, in map order. A
    	// column with a range adds only its bounds and its plain value is ignored. For example,
    	// id=5 gives ".id:5", and a minimum of 18 on age gives ".min.age:18". Empty plain values
    	// add nothing.
    	if(this==null|| 
    	    		     !((map!=null&&!map.isEmpty())||
    	    		     (minVmap!=null&&!minVmap.isEmpty())||
    	    		     (maxVmap!=null&&!maxVmap.isEmpty())) ){
    		return null;
    	}
    	String returnStr = "";
    	
    	Iterator it = colsInfo.keySet().iterator();
        while(it.hasNext()){    		 
         
          Object obj = it.next();
          if(obj!=null){
              String key = obj.toString();
              if(!(getMinValue(key) ==null && getMaxValue(key) ==null)){
	              if(getMinValue(key) !=null){
	                            returnStr += ".min."+key+":"+getMinValue(key);
	                        }
	          
	              if(getMaxValue(key) !=null){
	                    returnStr += ".max."+key+":"+getMaxValue(key);
	                        }
              }else if(!getString(key).equals("")){
                returnStr += "."+key+":"+getString(key);
                }
            }
        }
 
        return returnStr;
    }    
    

    /**
     * Writes an element named after the table, with one child element per map entry, valued
     * through getString. Each object in v is then appended, indented five spaces. For example,
     * table user with {id:1} gives "<user>\r\n     <id>1</id>\r\n</user>\r\n" before any children.
     * Values are inserted as they are.
     */
    public String toXml(List<BizObject> v) {
    	if(this==null||map==null){
    		return "";
    	}
    	String returnStr = "";
    	returnStr+="<"+NAME+">\r\n";
    	 Iterator it = map.keySet().iterator();    	 
         while(it.hasNext()){
             Object obj = it.next();
             int i = 0;
             if(obj!=null){
                 String key = (String)obj.toString();                 
                 returnStr+="     "+"<"+key+">";
                 returnStr+=getString(key)+"</"+key+">\r\n";                 
             }
             i++;
         }
         
    	 for(BizObject aso:v){
    		 returnStr+="\r\n"+aso.toXml("     ");
    	 }
 	
         returnStr+="</"+NAME+">\r\n";    
         return returnStr;
    }
    
    /**
     * Same element layout with no children. Every line starts with prefix, and field lines get
     * five more spaces.
     */
    public String toXml(String prefix) {
    	if(this==null||map==null){
    		return "";
    	}
    	String returnStr = "";
    	returnStr+=prefix+"<"+NAME+">\r\n";
    	 Iterator it = map.keySet().iterator();    	 
         while(it.hasNext()){
             Object obj = it.next();
             int i = 0;
             if(obj!=null){
                 String key = (String)obj.toString();                 
                 returnStr+=prefix+"     "+"<"+key+">";
                 returnStr+=getString(key)+"</"+key+">\r\n";                 
             }
             i++;
         }
         
 	
         returnStr+=prefix+"</"+NAME+">\r\n";    
         return returnStr;
    }
    
    
    /**
     * The first request for a name builds the object, caches it and returns that cached instance
     * itself. Later requests return cloneNewObj copies of it. These share its metadata fields but
     * start with an empty map.
     */
    public static BizObject getInstance(String name){
    	if(CACHEABLE){
    		if(BIZ_CACHE==null){
    			BIZ_CACHE =new ConcurrentHashMap();
    		}
    		if(BIZ_CACHE.get(name)==null){
    			BizObject bo = new BizObject(name);
    			BIZ_CACHE.put(name, bo);
    			return bo;
    		}else{
    			return ((BizObject)BIZ_CACHE.get(name)).cloneNewObj();
    		}
    	}else{
    		return new BizObject(name);
    	}
    	
    }    
    
    @Override
    public BizObject duplicate() {
        // The map is copied with HashMap.clone, so each copy has its own entries while the stored
        // value objects are shared. This needs map to be a HashMap.
        BizObject aso = (BizObject) this.clone();
        aso.map = (HashMap)this.map.clone();
        return aso;
    }

    @Override
    public Object clone() {
    	try {
			BizObject result = (BizObject) super.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			if(this.getTableName()==null||this.getTableName().equals("")){
				return new BizObject();
			}else{
				BizObject aso = new BizObject(this.getName());
				aso.ORDERBY = this.ORDERBY;
				return aso;
			}
		}
    	
    }
    
    public void resetObjType(String objType) {
    	// Rebinds this object to another table's metadata and keeps the current map values.
    	// setEditable and setQuerable run last, after the columns and IDCOLUMN have been copied.
    	BizObject target = new BizObject(objType);
    	this.setName(target.getName());
    	this.setTableName(target.getTableName());
    	this.PREFIX = target.PREFIX;
    	this.ORDERBY = target.ORDERBY;
        this.setColumns(target.getColumns()) ;
        this.IDCOLUMN = target.IDCOLUMN;
        this.colsInfo = target.colsInfo;
        this.setEditable();
        this.setQuerable();
        
    }
    

    public static boolean existTable(String tablename){ 
    	// Lower-cases the name, as the constructor does, before looking it up.
    	Map cols =SingletonStructure.getInstance().getDBInfo(tablename.toLowerCase());
    	if(cols==null) return false;
		return true;
    }
    
    /**
     * For each non-empty foreign-key column, the stored id is replaced by the loaded BizObject, or
     * by null if no row matches. A failure on one column is logged and the loop moves on. Needs a
     * bound table, since columns must not be null.
     */
    public void fillForeignKey(){    			
			for(int i=0;i<this.columns.length;i++){
				if(!this.getString(this.columns[i]).equals("")){
					try{
						ObjectProperty op = (ObjectProperty) colsInfo.get(columns[i]);
						if(op.isFk()){
							BizObject fobj = new BizObject(op.getFkTable());
							QueryFactory fQF = new QueryFactory(fobj);
							fobj = fQF.getByID(this.getString(this.columns[i]).toString());
							this.map.put(columns[i],fobj); 
						}
					}catch(Exception e){
						e.printStackTrace();
						logger.debug(JDO.getStackTrace(e));
					}
				}
			}    	

    }
    
    public BizObject(String name){
    	// A null name is treated as empty.
    	if(name==null) name = "";
    	this.NAME = name.toLowerCase();
    	
    	// Metadata is read only once SingletonStructure is initialised. Before that, colsInfo
    	// stays null and the object is left unbound.
    	if(SingletonStructure.isInitialed())
    	{    		
    		this.SCHEMANAME=SingletonStructure.getInstance().getSchemaName(NAME);
    		colsInfo = SingletonStructure.getInstance().getDBInfo(NAME);
    	}
    	
		// The table name gets a schema prefix only when the schema is not null, not empty and not
		// the main-schema instance. For example, schema hr with table emp gives "hr.emp".
		if(this.SCHEMANAME == null || this.SCHEMANAME==SingletonStructure.getMAIN_SCHEMA()||this.SCHEMANAME.equals(""))
			this.TABLENAME = this.NAME;
		else
			this.TABLENAME = this.SCHEMANAME+"."+this.NAME;
    	// Unknown table: the object stays unbound and NAME gets back the caller's original case.
    	if(this.colsInfo ==null){
    		this.Editable = false;
    		this.Querable = false;
    		map = new HashMap();
    		this.NAME = name;
    		return;
    	}
    		

		len = this.colsInfo.size();

		// A table whose metadata lists no columns is rejected with a RuntimeException.
		if(len==0)
			throw new RuntimeException("---------------------------------------table "+name+" have no column");
		columns = new String[len];
		String col;
		int i=0;
		int virtualcols=0;
		
		// Real columns fill the array from the front. Virtual columns, such as those added by
		// setFk, are counted and skipped.
		for(Iterator colIter = this.colsInfo.keySet().iterator();colIter.hasNext();){
			col = (String)colIter.next();
			ObjectProperty op =(ObjectProperty)colsInfo.get(col);
			if(!op.isVirtual()){
				columns[i] = col;
				i++;
			}else{				
				virtualcols++;
			}
		}
		// Shrinks the array to the real columns. For example, five entries with two virtual ones
		// leave an array of three. If every column is virtual, the object is left unbound like an
		// unknown table.
		if(virtualcols>0){
			String[] cols = new String[len - virtualcols];
			for(int j=0;j<cols.length;j++){
				cols[j] = columns[j];
			}
			columns = cols;
			len = columns.length;
			if(len==0){
				logger.info("table "+name+" have no column");
				Editable = false;
				Querable = false;
				map = new HashMap();
				this.NAME = name;
				return;
			}
		}
		// V_DICTIONARY always uses ID as its key. Without a primary key the object is not
		// editable.
		IDCOLUMN =SingletonStructure.getInstance().getPrimaryKeyField(NAME); 
		//数据字典视图使用ID作为主键
        if(NAME.equalsIgnoreCase("V_DICTIONARY"))
                IDCOLUMN = "ID";
        if(IDCOLUMN==null || IDCOLUMN.equalsIgnoreCase("")){
        	Editable = false;
        }
		this.PREFIX = name.toLowerCase();			

		initialMap(columns);
    }    
    
    @Override
    public BizObject cloneNewObj(){
    	// Keeps the shared metadata and gives the copy a fresh empty map, so no values leak from
    	// the cached object.
    	BizObject copy = (BizObject)this.clone();
    	copy.map = new HashMap();
    	return copy;
    } 
   
    @Override
    public String getJavaType(String param) {
    	// JDBC types with no mapping fall back to String. An unknown column throws through
    	// getJdbcType.
    	String javaType = SQLTypeMapping.getJavaTypeByJDBCType(this.getJdbcType(param));
        if(javaType==null)
        	return "java.lang.String";
        return javaType;
    }
    
    public ObjectProperty getColInfo(String param) {
    	// Lower-cases the name before lookup, unlike getJdbcType, which looks up the name exactly
    	// as passed.
    	ObjectProperty prop = (ObjectProperty)colsInfo.get(param.toLowerCase());
        return prop;
    }    
    
    @Override
    public int getJdbcType(String param) {
    	// An unknown column throws ControllableException, with the whole column map in the
    	// message.
    	ObjectProperty op = (ObjectProperty)colsInfo.get(param);    
        if(op==null) throw new ControllableException(param+" is not a valid field name for "+this.NAME+"  ："+colsInfo);
        return op.getType();
    }
    
    
    //如果该值不是外键，不应当调用该方法
    public BizObject getBizObj(String param) {
        // Returns null when no value is stored and throws when the value is not a BizObject. It
        // reads through get, which already turns foreign-key ids into loaded objects.
        if(get(param)==null){
        	return null;
        }
    	
        if(!BizObject.class.isInstance(get(param))){
        	throw new  RuntimeException(param+" value:"+get(param)+" is not foreign key for "+this.NAME);
        }
        return (BizObject)get(param);
    } 
    
    
    public void delFk(String colname){
    	// The column must exist in colsInfo. Its foreign-key flag is cleared in that metadata.
    	ObjectProperty op =(ObjectProperty)colsInfo.get(colname.toLowerCase());
	    if(op.isFk()) op.setFk(false);
    }
    
    public void setFk(String colname,String tablename) {
    	 	
        // With no metadata yet, it makes a new map and registers it with SingletonStructure under
        // this name. Otherwise it re-reads the map from the structure.
        if(colsInfo==null){
        	colsInfo = new HashMap();
        	SingletonStructure.getInstance().setDBInfo(NAME, this.colsInfo);
        }else{
        	colsInfo = SingletonStructure.getInstance().getDBInfo(NAME);
        }   
        
        colname = colname.toLowerCase();
        ObjectProperty op =(ObjectProperty)colsInfo.get(colname.toLowerCase());
       
	    // An unknown column is added as a virtual VARCHAR foreign key. The constructor leaves
	    // virtual columns out of columns.
	    if(op == null){
	    	//没有这个属性，说明不是数据库中的字段，创建新的字段
	    	op = new ObjectProperty();	  
	    	op.setVirtual(true);
	        op.setFieldname(colname) ;
            op.setFkTable(tablename);                 
            op.setType(Types.VARCHAR);//默认为String类型

	        op.setFk(true);
            colsInfo.put(colname.toLowerCase(), op);   
	        logger.info(NAME+" put virtual column "+colname);
	    }else if(!op.isFk()){ 
        	op.setFieldname(colname) ;
            op.setFkTable(tablename);                        
            op.setFk(true);
        }
	    colsInfo.put(colname, op);
    }

    public void set(String param, String newvalue) {
    	// Names are lower-cased. A null value is stored as null and other values are trimmed.
    	// Unbound objects store the raw string. A column missing from colsInfo is treated as
    	// VARCHAR.
    	param=param.toLowerCase();
    	
        ObjectProperty op = null;
        if(newvalue==null){
            map.put(param, null);
            return;
        }else
            newvalue = newvalue.trim();
        if(colsInfo == null || TABLENAME == null || this.getTableName().equals("")){
            super.set(param,newvalue);
        } else {
            op =(ObjectProperty) colsInfo.get(param);
            int jdbctype = Types.VARCHAR;
            if(op != null)
                jdbctype = op.getType();
            String javaType = SQLTypeMapping.getJavaTypeByJDBCType(jdbctype);

            if(javaType==null || javaType.equals("java.lang.String"))  {
                super.set(param,newvalue);return;
            }
            // The date pattern is chosen by counting ':' and ' ' tokens. For example, "10:30" has
            // two colon tokens and one space token, so it uses HH:mm. A date with a time to the
            // second has three and two, so it uses yyyy-MM-dd HH:mm:ss. With no colon, yyyy-MM-dd
            // is used.
            if(javaType.indexOf("java.sql.")>=0 ){ 
                String format = "yyyy-MM-dd";
                 
                StringTokenizer token = new StringTokenizer(newvalue, ":");
                StringTokenizer token1 = new StringTokenizer(newvalue, " ");
                if(newvalue.indexOf(":")>=0){
                    //yyyy-MM-dd HH:mm
                    if(token.countTokens()==2&&token1.countTokens()==2){
                    	format = "yyyy-MM-dd HH:mm";

                    }
                    //yyyy-MM-dd HH:mm:ss
                    if(token.countTokens()==3&&token1.countTokens()==2){ 
                    	format = "yyyy-MM-dd HH:mm:ss";
                    	
                    } 
                    //HH:mm
                    if(token.countTokens()==2&&token1.countTokens()==1){
                    	format = "HH:mm";
                    	
                    }
                    //HH:mm:ss
                    if(token.countTokens()==3&&token1.countTokens()==1){
                    	format = "HH:mm:ss";
                    	
                    }
                }
            	// After trimming, an empty string is stored as "" and not parsed.
            	if(newvalue.equals("")){                    
                    map.put(param,"");
                }else{
                    // java.sql.Date columns store a Timestamp, which keeps the time of day. A
                    // parse failure is printed to stdout and the previous value stays.
                    try{
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        Date newdate = sdf.parse(newvalue);
                        long time = newdate.getTime();

                        if(javaType.equals("java.sql.Date")){
                            map.put(param,new Timestamp(time));
                        }else if(javaType.equals("java.sql.Time")){
                            map.put(param,new Time(time));
                        }else if(javaType.equals("java.sql.Timestamp")){
                            map.put(param,new Timestamp(time));
                        }
                        
                    }catch(ParseException e){
                        //这里不记录到日志文件
                        System.out.println("$ERROR$: when parsing "+param+" as date: "+e);
                    }
                }
            }else{
                // Other types are built through their String constructor, for example Integer from
                // "42". If that fails, say for "abc" in a numeric column, it is logged at debug
                // level and the previous value stays.
                try{
                    Class[] stringClass = new Class[]{String.class};
                    Class clazz = Class.forName(javaType);
                    Constructor ctor = clazz.getConstructor(stringClass);
                    String[] initials = new String[]{newvalue};
                    Object newValue = ctor.newInstance(initials);
                    map.put(param,newValue);
                }catch(Exception e){
                    logger.debug(JDO.getStackTrace(e));
                    logger.debug("$ERROR$: when setting "+param+" of "+this.TABLENAME+":"+e);
                }

            }
            
        }
    }
    @Override
    public Object get(Object key){
    	// The lookup is lower-cased. A byte[] value comes back as a String in the platform
    	// charset. For a foreign-key column, a stored BizObject that has not expired is returned
    	// as it is. Any other value is used as an id and loaded again on every call, since the
    	// result is not stored back. A missing row logs an error and returns null, and an
    	// SQLException becomes a RuntimeException.
    	String keys = key.toString().toLowerCase();
        Object value = super.getObject(keys);    
        
        
        if(value==null) return null;
        //取出所有大字段数据
        if(value.getClass()==byte[].class){
        	System.out.println(" is a long blob ");
        	return new String((byte[])value);
        }
    	ObjectProperty op = null;
    	if(colsInfo != null) op= (ObjectProperty) colsInfo.get(keys);
        if(op!=null && op.isFk()){
        	if (value != null
					&& BizObject.class.isInstance(value)
					&& !((BizObject)value).isExpired()) {
				return value;
			} else {
				BizObject fobj;
				try {
					QueryFactory fQF = QueryFactory.getInstance(op.getFkTable());
		        	fobj = fQF.getByID(value.toString());
		        	if(fobj!=null)
		        		return fobj;
		        	else{
		        		logger.error("外键字段的值"+value+"在外键表找不到对应的数据！！！！！！！！！！！！！！！！1");
		        		return null;
		        	}
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException("erro when get fk Bizobj");
				}      			
			}
		
        }else{
        	return value;
        }

    }

	@Override
	public boolean containsField(String field) {
		// Checks whether the table has that column, not whether a value is set.
		return this.haveColumn(field);
	}

        public boolean containsKey(String key) {
		return this.haveColumn(key);
	}
	
	@Override
	public Object get(String key) {
		// Passes through get(Object) so foreign-key lookup and lower-casing still apply.
		Object o = (Object)key;
		return this.get(o);
	}

	@Override
	public Object put(String key, Object value) {
		// Lower-cases the key and stores the value with no type conversion, unlike set.
		return super.map.put(key.toString().toLowerCase(), value);
	}

	public void putAll(BSONObject obj) {
		super.putAll(obj.toMap());
		
	}

	public Object removeField(String field) {
		return super.remove(field);
	}

	/**
	 * Returns the live value map, so changes made through it change this object.
	 */
	public Map toMap() {
		return super.map;
	}

	/**
	 * Always false. markAsPartialObject does nothing.
	 */
	public boolean isPartialObject() {
		return false;
	}

	public void markAsPartialObject() {
		//no need,always return false; 
		
	}	
}
