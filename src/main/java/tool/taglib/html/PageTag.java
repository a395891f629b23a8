/*
 * Renders pagination controls from the PageVariable stored as pageVariable. Simple mode shows only
 * previous and next links. Full mode adds first and last links, a window of page numbers, row and
 * page totals, a page-size box and a jump box. Every link calls an emitted pages(p) script that
 * stores the zero-based page in a hidden field, points form1 at the action and submits it. Pages
 * are zero-based internally and shown one-based.
 */
package tool.taglib.html;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;

public class PageTag extends BasicHTMLTag {
  static Logger logger = Logger.getLogger(PageTag.class);
  int size=15;
  private String defaultText ="";
  BizObject bizobj;
  private String cacheable="true";
  String id;
  private String functionid;

  private String type;
  private String nestTable;
  private String action;
  
  /**
   * 得到表中关联字段的描述，即只有一重关系
   * @param tableName 表名
   * @param value 表中的值
   * @return 字段描述
   */
  private String getContentForTable(String tableName,String value){
	    String table = tableName;
	    String content = "";
      StringTokenizer token = new StringTokenizer(table, ".");
      if (token.countTokens() == 2) {
        String objName = token.nextToken();
        String objProperty = token.nextToken().toLowerCase();
        content = QueryFactory.getDescById(objName, objProperty, value);
      }
      return content;
  }
  
  public int doStartTag() throws JspException {
    try {
      // A null value attribute skips all output and the body.
      if (getValue() == null) {
        return (SKIP_BODY);
      }
      String output="";
      PageVariable pv = (PageVariable)findObj("pageVariable");
      // Without a PageVariable, a message asking for this.preparePageVariable() is written instead
      // of controls.
      if(pv==null){
         output = "请在分页方法中传入 this.preparePageVariable() 参数,谢谢";
         pageContext.getOut().write(output);
         return (EVAL_BODY_INCLUDE);
      }
      output+="<div class='pages'>";
      if(type!=null && type.equals("simple")){
      // Simple mode relies only on the hasPreviousPage and hasNextPage flags.
      output+=pv.hasPreviousPage?" <a href='javascript:pages("+(pv.npage-1 )+ ")' title='上一页'> 上一页 </a> ":"";
      output+=pv.hasNextPage?" <a href='javascript:pages("+(pv.npage+1 )+ ")' title='下一页'> 下一页 </a> ":"";
      }else{
      // The first-page link is hidden while on page 0.
      output+= pv.npage!=0?" <a href='javascript:pages(0)' title='首页'>首页</a> ":"";
      output+= pv.npage>0?" <a href='javascript:pages("+(pv.npage-1 )+ ")' title='上一页'><<</a> ":"";
      // The page shown is p = i-5, so the window is npage-5 through npage+4, clipped to
      // 0..totalpage-1 and labelled p+1. For example, npage 7 and totalpage 9 give p 2..8,
      // labelled 3..9. The current page gets class select and no link.
      for(int i=pv.npage;i<pv.npage+10;i++){
    	  if(i-5<0) continue;
    	  if(i-5>pv.totalpage-1) continue;
	    	output+="<a title='第"+(i-4)+"页' ";
	    	output+=(pv.npage==(i-5))?" class='select' ":"href=' javascript:pages("+(i-5 )+ ")' ";
	    	output+=">"+(i-4)+"</a> ";
      }
      output+=pv.npage<(pv.totalpage-1)?" <a href='javascript:pages("+(pv.npage+1 )+ ")' title='下一页'>>></a> ":"";
      // The last-page link is hidden on the last page and when there are no pages.
      output+=(pv.npage!=(pv.totalpage-1) && pv.totalpage!=0)?" <a href='javascript:pages("+(pv.totalpage-1 )+ ")' title='尾页'>尾页</a> ":"";
      output+="&nbsp; 共 "+pv.rowcount+" 条记录 / "+pv.totalpage +" 页 &nbsp; ";
      // The page-size and jump boxes strip non-digits on keyup and paste.
      output+="每页显示 <input size='3' name='pagesize' id='pagesize' value='"+pv.getPagesize() +"' onkeyup='this.value=this.value.replace(/\\D/g,\"\")' onafterpaste='this.value=this.value.replace(/\\D/g,\"\")' type='text' /> 条记录 ";
      output+="&nbsp; 到第 <input size='3' id='ttpages' value='"+(pv.npage+1)+"' ";
      output+="onkeyup='this.value=this.value.replace(/\\D/g,\"\")' onafterpaste='this.value=this.value.replace(/\\D/g,\"\")' type='text' /> 页 &nbsp; ";
      // An empty jump box goes to page 0; otherwise the entered one-based number minus one is
      // used.
      output+="<a href='javascript:if(document.getElementById(\"ttpages\").value==\"\"){pages(0);}";
      output+="else{pages(document.getElementById(\"ttpages\").value-1);}' />确定</a>";
      }
      // The hidden page field and the pages script are emitted in both modes, and the script
      // submits the form named form1.
      output+="<input type='hidden' id='page' name='page' value='"+pv.npage+"' />"+
      				"<script>function pages(p){document.form1.action='"+getAction()+"';document.getElementById('page').value=p;document.form1.submit();}</script>"+
      				"</div>";

      if(output.equals("")) output = defaultText;
      pageContext.getOut().write(output);
    } catch (Exception e) {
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
  public String getAction() {
	// A slash is prefixed unless the action already starts with one, so "list.do" becomes
	// "/list.do".
	if(action.indexOf("/")==0){
		return action;
	}	
    return "/"+action;
  }
  public void setAction(String nt) {
    action = nt;
  }
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }
  public int getSize() {
    return size;
  }
  public void setSize(int table) {
    size = table;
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
