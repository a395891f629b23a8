/*
 * Body tag that treats its trimmed body text as a lookup key and writes the value it finds. A
 * single name is read through Utility.config. A dotted pair such as "dic.item" is read from
 * SystemKit's uncached pick map for that dictionary. Bodies containing a parenthesis produce no
 * output.
 */
package tool.taglib.html;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

import sand.depot.tool.system.SystemKit;

import tool.basic.Utility;

public class GlobalTag extends BodyTagSupport {
    private Logger logger= Logger.getLogger(GlobalTag.class);
	  public int doEndTag() throws JspException {
	    String tag_body = bodyContent.getString();
	    if (tag_body.indexOf("(") == -1) {  // 不是方法调用时
	      try {
	    	String[] bodys=tag_body.trim().split("\\.");
	    	logger.info(bodys.length+"");
	    	// Bodies with three or more dot-separated parts write nothing.
	    	if(bodys.length==1){
	        pageContext.getOut().write(Utility.config(tag_body));
	    	}else if(bodys.length==2){
	    		logger.info(bodys.length+" "+bodys[0]+"  "+bodys[1]);
	    		pageContext.getOut().write(getGlobalParam(bodys[0],bodys[1]));
	    	}
	      } catch (IOException e) {
	        e.printStackTrace();
	        logger.error("",e);
	      }
	    }
		return 6;
	  }
	  /**
	   * 获取一些全局的参数，参数以例如calendarList.1变量的形式保存
	   * @param dicid 表id
	   * @param itemid 项id
	   * @return 字符
	   */
	  public String getGlobalParam(String dicid,String itemid){
		  try {
			// The map is fetched uncached on every call. A database failure is logged and yields
			// an empty string.
			Map m=SystemKit.getNoCachePickMap(dicid);
			logger.info("m is "+m);
			logger.info("itemid is "+m.get(itemid));
		    return (String)m.get(itemid);
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error("",e);
			return "";
		}
	  }
}
