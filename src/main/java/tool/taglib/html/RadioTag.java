/*
 * Writes a group of labelled radio buttons for one form field, taking the choices from a
 * business-object table, from a list looked up by findObj, or from a named pick list. doStartTag
 * resolves the current value and picks the source from the type attribute. It then builds all
 * markup with getOptionsForTable, the list loop or listOptions, and writes it at once; doEndTag
 * adds nothing. Whether a button is checked is decided per entry by comparing its id with the
 * current value, defaultValue and mustCheck.
 */
package tool.taglib.html;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

import sand.depot.tool.system.SystemKit;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public class RadioTag extends BasicHTMLTag {
    static Logger logger = Logger.getLogger(RadioTag.class); 

    String table;
    BizObject bizobj;
    String id;
    private String type;
    
    private String cascade;
    
    private String showtype;
    
	public String getCascade() {
		return cascade;
	}

	public void setCascade(String cascade) {
		this.cascade = cascade;
	}

	/**
	 * Only the exact string "false" turns caching off in listOptions; any other value, including
	 * "FALSE", uses the cached pick list.
	 */
	private String cacheable = "true";

    private String defaultText = "...";

    private String defaultValue = ""; 

    private String required;
    
    private String listValue;
    
    /**
     * Set to "true" to make the last entry of a table or pick list always come out checked. The
     * empty default lets getMustCheck().equals run without a null check.
     */
    private String mustCheck="";

    public String getTable() {
        return table;
    }
    
    public void setMustCheck(String text){
    	this.mustCheck=text;
    }
    
    public String getMustCheck(){
    	return this.mustCheck;
    }
    
    public void setDefaultText(String text) {
        this.defaultText = text;
    }
    
    public String getDefaultText() {
        return defaultText;
    }
    
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    //设置查询出来的数据字典表的table
    public void setTable(String table) {
        this.table = table;
    }
    
    /**
     * Replaces the five characters & < > " ' with entities so ids and labels stay inside the
     * quoted value attribute and the label text. Null passes through as null, and "a<b" becomes
     * "a&lt;b".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Reads every row of the business object named before the dot and labels each button with the
     * column named after it, lowercased: for "Dept.Name" the rows of Dept are queried and
     * getString("name") is shown. Anything but exactly two dot-separated parts returns an empty
     * string. A failing query is swallowed, leaving an empty list and so no buttons.
     */
    private String getOptionsForTable(String tableName,String value) {
    	String table = tableName;
        String result = "";
        
        StringTokenizer token = new StringTokenizer(table, ".");
        if (token.countTokens() != 2) {
            return result;
        }
        String objName = token.nextToken();
        String objProperty = (token.nextToken()).toLowerCase();
        BizObject dic = new BizObject(objName);
        QueryFactory dicQF = new QueryFactory(dic);
        List v = new ArrayList();
        try {
            v = dicQF.query();
        } catch (Exception e) {}
        String select="";
        for (int i = 0; i < v.size(); i++) {
            dic = (BizObject)v.get(i);
            // Checked rule, tried in order: an empty value falls back to defaultValue, otherwise
            // the id must equal value, and failing both, mustCheck "true" checks the last row.
            // With value "" and defaultValue "2", rows 1, 2 and 3 check only row 2 when mustCheck
            // is off.
            if(value.equals("")&&dic.getString("id").equals(this.getDefaultValue())){
            	select = "checked";
            }else{
	            select = "";
	            if (value.equals(dic.getString("id"))) {
	                select = "checked";
	            }else if(this.getMustCheck().equals("true")&&i==v.size()-1){
	            	select = "checked";
	            }
            }

            result = result + "<label><input type=radio name=" + getName() + " "+
            								select +  " value='" + escapeHtml(dic.getString("id")) + "'>" + 
            										escapeHtml(dic.getString(objProperty)) + "</label>";
         }
         return result;        
    }

    private String getOptionsForTable(String value) {
        table = getTable();
	    return getOptionsForTable(table,value);
    }
    
    public String getSelectName(){
        return getName();
    }

	public String getScriptAddOn(){
        return "";
	}
	
    /**
     * <strong>startTag</strong>
     * @param none
     * @exception  JspException if a JSP exception has occurred
     */
    public int doStartTag() throws JspException {
    	// Sets the inherited ch field to a single quote before the inherited prepare helpers run
    	// inside listOptions.
    	super.ch = "'";
    	try {
            String bizInfo;
            // A value of the form obj.prop is resolved against the object findObj returns for obj,
            // reading prop lowercased. If there is no such object, or the value has another shape,
            // the text is compared as is. A null value becomes "", so the defaultValue rule
            // applies.
            if(this.getValue()==null)
            	bizInfo="";
            else
            	bizInfo = (this.getValue()).toString();
            StringTokenizer token = new StringTokenizer(bizInfo, ".");
            
            String required = this.getRequired();
            String options = "";
            if (required != null && required.equalsIgnoreCase("true")) options = "";
            
            String value = "";
            if (token.countTokens() == 2) { 
                String objName = token.nextToken();
                String objProperty = (token.nextToken()).toLowerCase();
                BizObject bizObj = (BizObject) this.findObj(objName);
                if (bizObj != null)
                    value = bizObj.getString(objProperty);
                else
                    value = bizInfo;
            } else {
                value = bizInfo;
            }
     
            type = this.getType();
            // A type with exactly one dot is read as Object.property and queried directly. Any
            // other non-empty type except "list" is a pick-list key handled by listOptions.
            if(type != null && !type.equals("") && !type.equals("list")){
                StringTokenizer tok = new StringTokenizer(type,".");
                if(tok.countTokens()==2) {
                    options += getOptionsForTable(type,value);
                }else {
                    options += listOptions(type,value);
                }
            }else if(type != null && type.equals("list")){
                // listValue names the object findObj should return as a List of BizObjects; if it
                // is absent, nothing is added. Here only an exact id match checks a button,
                // without the defaultValue or mustCheck rules. A non-empty showtype switches the
                // label from the id to the name column.
                List v = (List) this.findObj(listValue);
                String select = "";
                if(v != null){
                    for (int i = 0; i < v.size(); i++) {
                        BizObject dic = (BizObject)v.get(i);
                        if (value.equals(dic.getString("id"))) {
                            select = "checked";
                        } else {
                            select = "";
                        }
                        showtype = this.getShowtype();
                        if(showtype != null && !showtype.equals("")){
                            options += "<label><input type='radio' name='"+getName()+"' value='"+escapeHtml(dic.getString("id"))+"' "+select+"/>"+
                                      escapeHtml(dic.getString("name")) + "</label>";
                        }else{
                            options += "<label><input type='radio' name='"+getName()+"' value='"+escapeHtml(dic.getString("id"))+"' "+select+"/>"+
                                              escapeHtml(dic.getString("id")) + "</label>";
                        }
                    }
                }
            }else{
                options += getOptionsForTable(value);
            }

            String outputText1 = options;
            pageContext.getOut().write(outputText1);
            
        } catch (Exception e) {
            logger.error(JDO.getStackTrace(e));
            e.printStackTrace();
        }
        return (EVAL_BODY_INCLUDE);
    }

    /**
     * <strong>endTag</strong>
     * @param none
     * @exception  JspException if a JSP exception has occurred
     */
    public int doEndTag() throws JspException {
        return (EVAL_PAGE);
    }
    
    public String getType() {
        return type;
    }
        
    public void setType(String type) {
        this.type = type;
    }

    public String getRequired() {
        return required;
    }
    
    /**
     * Builds buttons from the pick list named by type, fetched cached or uncached according to
     * cacheable. A null type throws and a null value counts as empty. Any exception while listing
     * is logged and returns the markup built so far.
     */
    public String listOptions(String type,String value) {
        String _result = "";
        if (type == null) throw new RuntimeException("the type you want to picklist is null");
        if (value==null) value = "";
        List v = new ArrayList();
        try {
            if (cacheable.equals("false")) {
                v = SystemKit.getNoCachePickList(type);
            }else{
                v = SystemKit.getCachePickList(type);
            }

            BizObject dic = null;
            String select="";
            for (int i = 0; i < v.size(); i++) {
                dic = (BizObject)v.get(i);
                // An entry whose id equals the list's own key would make the cascading call below
                // list the same key again without end. The method therefore stops and returns an
                // error text in place of buttons.
                if (type.equals(dic.getId())){
                    logger.error("find dead loop "+type+"  "+dic.getId());
                    return "find dead loop "+escapeHtml(type)+"  "+escapeHtml(dic.getId());
                }
                // With cascade "true" each entry is tried as a pick-list key itself. If it has
                // children, they are wrapped in an optgroup labelled with the entry's name;
                // otherwise the entry becomes a plain button with the same checked rule as
                // getOptionsForTable.
                if(getCascade()!=null && getCascade().equals("true")){
                    String cas = listOptions(dic.getId(),value);
                    if (!cas.trim().equals("")) {
                        _result = _result + "<optgroup label='"+escapeHtml(dic.getString("name"))+"'>";
                        _result = _result + cas;
                        _result = _result + "</optgroup>";
                    }else {
                        if(value.equals("")&&dic.getString("id").equals(this.getDefaultValue())){
                        	select = "checked";
                        }else{
        	                select = "";
        	                if (value.equals(dic.getString("id"))) {
        	                    select = "checked";
        	                }else if(this.getMustCheck().equals("true")&&i==v.size()-1){
        	                	select = "checked";
        	                }
                        }

                        // Buttons from pick lists, unlike those from the table and list branches,
                        // also carry the inherited input, style and event-handler attributes plus
                        // otherhtml.
                        _result = _result + "<label><input type='radio' " + select + " name='"+getName()+"' value='"+escapeHtml(dic.getString("id"))+"' "+
                    	prepareInputField()+prepareStyles()+" "+ prepareEventHandlers() + " " + otherhtml+" />"+
                					escapeHtml(dic.getString("name")) + "</label>";
                    }               
                }else{
                    if(value.equals("")&&dic.getString("id").equals(this.getDefaultValue())){
                    	select = "checked";
                    }else{
        	            select = "";
        	            if (value.equals(dic.getString("id"))) {
        	                select = "checked";
        	            }else if(this.getMustCheck().equals("true")&&i==v.size()-1){
        	            	select = "checked";
        	            }
                    }
                    _result = _result + "<label><input type='radio' " + select + " name='"+getName()+"' value='"+escapeHtml(dic.getString("id"))+"' "+
                	prepareInputField()+prepareStyles()+" "+ prepareEventHandlers() + " " + otherhtml+"/>"+
                				escapeHtml(dic.getString("name")) + "</label>";
                }
            }
            return _result;
        } catch (Exception e) {
            logger.info(JDO.getStackTrace(e));
            e.printStackTrace();
        }
        return _result;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getCacheable() {
        return cacheable;
    }

    public void setCacheable(String cacheable) {
        this.cacheable = cacheable;
    }

    public String getListValue() {
        return listValue;
    }

    public void setListValue(String listValue) {
        this.listValue = listValue;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }
    
}
