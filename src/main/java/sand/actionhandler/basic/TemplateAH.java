/*
 * Loads template records for the view: showTemplate refreshes one record by _objId, and
 * listTemplate queries with the fields mapped from the request.
 */
package sand.actionhandler.basic;

import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import sand.actionhandler.system.ActionHandler;

import tool.dao.BizObject;

public class TemplateAH extends ActionHandler{
    public TemplateAH(HttpServletRequest req,HttpServletResponse res){
        super(req,res);

    }

    public void showTemplate() throws SQLException{
        BizObject b= new BizObject("template");
		b.setID(_objId);
		b.refresh();
		this.setAttribute("obj",b);
        // Both actions leave _nextUrl empty.
        _nextUrl="";
    }
    public void listTemplate() throws SQLException{
        BizObject b=this.getBizObjectFromMap("template");
		List<BizObject> v=(List<BizObject>)b.getQF().query(b);
		this.setAttribute("objList",v);
		_nextUrl="";
    }
}
