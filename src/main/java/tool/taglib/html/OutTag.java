/*
 * JSP tag that prints one field value, optionally guarded by a permission check against the
 * logged-in employee. The value is either a property of a page object ("obj.prop") or literal
 * text. The type attribute can translate it through a table lookup, a SystemKit parameter
 * dictionary or a list of dictionary objects. The result can be translated a second time through
 * nestType or nestTable. Empty results fall back to defaultText, and an optional maxSize shortens
 * long text behind a tooltip.
 */
package tool.taglib.html;

import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.depot.business.system.Employee;
import sand.depot.tool.system.SystemKit;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public class OutTag extends BasicHTMLTag {
  static Logger logger = Logger.getLogger(OutTag.class);
  String table;
  private String defaultText = null;
  BizObject bizobj;
  /**
   * Only the exact string "false" bypasses the SystemKit parameter cache; any other value uses the
   * cached lookup.
   */
  private String cacheable="true";
  String id;
  private String functionid;
  private String type;
  private String nestTable;
  private String nestType;
  private String maxSize;
  private String listValue;
  
  public String getListValue() {
	return listValue;
  }
  public void setListValue(String listValue) {
	this.listValue = listValue;
  }
  public String getMaxSize() {
	return maxSize;
  }
  public void setMaxSize(String maxSize) {
	this.maxSize = maxSize;
  }
  /**
   * 得到表中关联字段的描述，即只有一重关系
   * @param tableName 表名
   * @param value 表中的值
   * @return 字段描述
   */
  private String getContentForTable(String tableName,String value){
	    String table = tableName; //使用tableName,而不是table,因为可能是为了循环取nestTable中的字段
	    String content = "";
      StringTokenizer token = new StringTokenizer(table, ".");
      // Only a two-part "object.property" name triggers QueryFactory.getDescById; any other shape
      // returns an empty string.
      if (token.countTokens() == 2) {
        String objName = token.nextToken();
        String objProperty = token.nextToken().toLowerCase();
        content = QueryFactory.getDescById(objName, objProperty, value);
      }
      return content;
  }
  /**
   * 按table属性得到表中关联字段的描述
   * @param value 表中的值
   * @return 字段描述
   */
  private String getContentForTable(String value){
	    table = getTable();
	    return getContentForTable(table,value);
  }
  /**
   * 传入权限id，由输出标签内部判断；没有权限时输出defaultText，
   * 未设置defaultText则输出“无权限”
   */
  public int doStartTag() throws JspException {
    try {
    	  String functionid = getFunctionid();
    	  if(functionid!=null && !functionid.equals("")){
    		  //有session时从session中取employee，否则从threadlocal中获取
    		  Employee employee = null;
    	  	  HttpSession session = pageContext.getSession();
    	  	  if(session==null)
    	  		  employee = (Employee)ActionHandler.user.get();
    	  	  else
    	  	      employee = (Employee)session.getAttribute("employee");
    	  	// With no employee in the session or thread, a login prompt is written and the body is
    	  	// still included.
    	  	if(employee==null){
    	  	  pageContext.getOut().write("请登录");
    	  	  return EVAL_BODY_INCLUDE;
    	  	}
    		  // functionid may list several comma-separated ids, and holding any one grants
    		  // access. For example, "a,b" passes when canDo("b") is true.
    		  String[] ids = functionid.split(",");
    		  boolean can = false;
    		  for(String id:ids){
    			  if(employee.canDo(id)) can = true;
    		  }
    		  if(can==false){
    			if(defaultText!=null){
    				pageContext.getOut().write(defaultText);
        		    return EVAL_BODY_INCLUDE;
    			}
    			pageContext.getOut().write("无权限");
    		    return EVAL_BODY_INCLUDE;
    		  }
    	}
	      String content = "";
	      // A null value skips both the output and the body.
	      if (getValue() == null) {
	        return (SKIP_BODY);
	      }
	      String bizInfo = getValue().toString();
	      StringTokenizer token = new StringTokenizer(bizInfo, ".");
	      String value = "";
	      // A value such as "order.status" is read as the lowercased property status of the page
	      // object named order. If no such object is found, the raw text is used.
	      if (token.countTokens() == 2) {
	        String objName = token.nextToken();
	        String objProperty = token.nextToken().toLowerCase();
	        BizObject bizObj = (BizObject)findObj(objName);
	        if (bizObj != null)
	          value = bizObj.getString(objProperty);
	        else
	          value = getValue().toString();
	      } else
	        value = "".equals(getValue()) ? getValue().toString() : getValue().toString().trim();
	      type = getType();
	      // A two-part type such as "dept.name" means a table lookup. Any other non-empty type
	      // except "list" is a SystemKit parameter id, looked up uncached only when cacheable is
	      // "false".
	      if (type != null && !type.equals("") && !type.equals("list")){
	        StringTokenizer tok = new StringTokenizer(type, ".");
	        if (tok.countTokens() == 2)
	        	content = getContentForTable(type,value);
	        else{
	          if(cacheable.equals("false"))
	        	  content = SystemKit.getParamById(type, value);
	          else
	        	content = SystemKit.getCacheParamById(type, value);
	        }
	      }else if(type!=null && type.equals("list")){
	    	  // With type "list", listValue names a page object holding BizObjects. The last one
	    	  // whose id equals the value supplies its name, and no match leaves the content
	    	  // empty.
	    	  List v = (List)findObj(listValue); 
	    	  String select = "";
	    	  if (v!=null){
		    	  for (int i = 0; i < v.size(); i++) {
		    		 BizObject dic = (BizObject)v.get(i);
		    		 if (value.equals(dic.getString("id")))
		    			 content = dic.getString("name");
		    	  }
	    	  }
	      }else{
	    	 content = value;
	      }
	      nestTable = getNestTable();
	      nestType = getNestType();
	      // The second translation runs on the first result. nestType wins over nestTable and
	      // follows the same rules as type.
	      if (nestType != null && !nestType.equals("")){
	        StringTokenizer tok = new StringTokenizer(nestType, ".");
          if (tok.countTokens() == 2)
        	content = getContentForTable(nestType,content);
          else{
            if(cacheable.equals("false"))
        	  content = SystemKit.getParamById(nestType, content);
            else
          	  content = SystemKit.getCacheParamById(nestType, content);
	      }
	      }else if (nestTable != null && !nestTable.equals("")){
	    	content = getContentForTable(nestTable,content);
	      }
	      // Null or empty content falls back to defaultText, and then to an empty string when
	      // defaultText is unset.
	      if (content == null)  content = "";
	      
	      if (content.equals(""))  content = defaultText;
	      if (content == null)  content = "";
	      if(getMaxSize()!=null && !getMaxSize().equals("")){
	    	  // With maxSize 5, "abcdefgh" becomes a span titled with the full text that shows
	    	  // "abcde...". A non-numeric maxSize throws and is caught below.
	    	  int maxlen = Integer.parseInt(getMaxSize());
	    	  if(content.length()>maxlen)
	    	    content="<span title='"+content+"'>"+content.substring(0,maxlen)+"...</span>";
	      
	      }
	      pageContext.getOut().write(content);
    } catch (Exception e) {
      // Any failure is logged, and the tag still returns EVAL_BODY_INCLUDE, possibly after partial
      // output.
      logger.error(JDO.getStackTrace(e));
      e.printStackTrace();
    }
    return (EVAL_BODY_INCLUDE);
  }
  public int doEndTag() throws JspException {
    return EVAL_PAGE;
  }
  
  public String getNestTable() {
    return nestTable;
  }
  public void setNestTable(String nt) {
    nestTable = nt;
  }
  public String getNestType() {
	return nestType;
  }
  public void setNestType(String nt) {
	this.nestType = nt;
  }
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }
  
  public String getTable() {
    return table;
  }
  public void setTable(String table) {
    this.table = table;
  }
  
  public void setDefaultText(String text) {
    defaultText = text;
  }

  public String getDefaultText() {
    return defaultText;
  }
  public String getFunctionid() {
	return functionid;
  }
  public void setFunctionid(String functionid) {
	this.functionid = functionid;
  }
  public String getCacheable() {
	return cacheable;
  }
  public void setCacheable(String cacheable) {
	this.cacheable = cacheable;
  }   
}
