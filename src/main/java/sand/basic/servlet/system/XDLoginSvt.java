/*
 * Handles POST logins for a demo account: only the userId "demouser" is accepted, and the password
 * plays no part in the decision. Its employee record is loaded and stored in the session as "user"
 * and "employee". Every outcome ends in a client redirect rather than a server forward.
 */
package sand.basic.servlet.system;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import sand.depot.business.system.Employee;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public class XDLoginSvt extends HttpServlet{

	private Logger logger;
	
	public void init() throws ServletException{
		logger = Logger.getLogger("LoginSvt.logger");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		login (request,response);
	}

	private void login(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException{
		String userId = request.getParameter("userId");
		String password = request.getParameter("userPasswd");
		QueryFactory userQuery = new QueryFactory("employee");
		BizObject user = new BizObject();
		user.set("UserId",userId);
		user.set("Password",password);
		String url = null;
		try{
			// A missing userId parameter makes this throw NullPointerException. The generic
			// handler turns that into a redirect carrying the exception text.
			if (userId.equals("demouser"))
			{
				user = userQuery.getByID(userId);
				url = request.getParameter("nextURL");
				// Without nextURL, the demo lands on xiduo/consume4.jsp.
				if (url==null || url.equals("")) url = "xiduo/consume4.jsp";
				JDO jdo = new JDO(user);
				Employee employee = new Employee(user,jdo);
				employee.refreshById(user.getID());
				employee.releaseConnection();
				request.getSession().setAttribute("user",user);
				request.getSession().setAttribute("employee", employee);					
			}else
				url = "index.jsp?errMsg="+URLEncoder.encode("用户名或密码错误","GB2312");	
		}catch(SQLException sqle){
			sqle.printStackTrace();
			url = "index.jsp?errMsg="+URLEncoder.encode("用户名或密码错误","GB2312");	
			
		}catch(Exception e){
			e.printStackTrace();
			url = "index.jsp?errMsg="+e.toString();			
		}
		finally{
			// The browser then requests url anew, so errMsg reaches index.jsp only through the
			// query string, not as a request attribute.
			response.sendRedirect(url);			
		}
	}
}
