/*
 * Handles POST logins. The userId and userPasswd parameters are checked by
 * Employee.isValidUserDes. On success, the employee record is loaded and stored in the session as
 * "user" and "employee". Every path ends in the finally block, which sets errMsg on the request
 * and forwards to the chosen page.
 */
package sand.basic.servlet.system;

import java.io.IOException;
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

public class TmsLoginSvt extends HttpServlet{

	/**
	 * Message used as errMsg when validation fails or a SQLException occurs.
	 */
	private static final String WRONGUSER2 = "wrong user";
	private Logger logger;
	
	public void init() throws ServletException{
		// XDLoginSvt uses the same logger name, so log settings for it apply to both servlets.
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
		String msg = null;
		try{
			logger.info("is valid ? "+Employee.isValidUserDes(user));
			// Only the result "1" counts as valid; any other result sends the user back to
			// index.jsp.
			if (Employee.isValidUserDes(user)== "1"){
				user = userQuery.getByID(userId);
				logger.info("user is "+user);
				// A login form can name the page to open next; an absent or empty nextURL falls
				// back to menu.jsp.
				url = request.getParameter("nextURL");
				if (url==null || url.equals("")) url = "menu.jsp";
				logger.info("url is "+url);
				JDO jdo = new JDO(user);
				Employee employee = new Employee(user,jdo);
				employee.refreshById(user.getID());
				employee.releaseConnection();
				request.getSession().setAttribute("user",user);
				request.getSession().setAttribute("employee", employee);					
			}else{
				url = "index.jsp";
				msg = WRONGUSER2;
				logger.info("url is "+url);
			}	
		}catch(SQLException sqle){
			logger.error(JDO.getStackTrace(sqle));
			sqle.printStackTrace();
			url = "index.jsp";
			msg = WRONGUSER2;
			logger.info("url is "+url);				
		}catch(Exception e){
			logger.error(JDO.getStackTrace(e));
			e.printStackTrace();
			url = "index.jsp";
			// Other exceptions use their own text as the message instead of the fixed one.
			msg = e.toString();	
			logger.info("url is "+url);
		}
		finally{
			logger.info("msg "+msg);
			request.setAttribute("errMsg", msg);		
			logger.info("url "+url);
			// Covers a url still null here, for example when a throwable that is not an Exception
			// left the try block.
			if (url==null) url = "menu.htm";
			logger.info("dispatcher "+request.getRequestDispatcher(url));
			request.getRequestDispatcher(url).forward(request,response);
		}
	}
}
