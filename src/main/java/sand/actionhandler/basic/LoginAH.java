/*
 * Builds the logged-in state of an HTTP session. writeSession first saves a user row that has no
 * id yet. It then loads the employee row and its function points through Employee, puts the row
 * and the Employee into the session, and records the user in Global.onlineMap. ActionHandler's
 * constructor reads the "employee" and "curuser" attributes back on every later request.
 */
package sand.actionhandler.basic;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.basic.Global;
import sand.depot.business.system.Employee;

import tool.dao.BizObject;
import tool.dao.JDO;

/**
 * 登录
 */
public class LoginAH extends ActionHandler {
	static Logger logger = Logger.getLogger(LoginAH.class);

	public LoginAH(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
	}

	/**
	 * 建立登录会话：session 的 curuser（employee 行）与 employee（Employee），并登记在线用户。
	 * user 尚未保存时（单点登录的新用户）以 loginname 作 userid 先建立人员。
	 */
	public static void writeSession(HttpServletRequest req, BizObject user, JDO jdo) throws SQLException {
		// An empty id marks a row that was never stored. After jdo.add, refreshById and the
		// online-map key both read user.getId().
		if (user.getId().equals("")) {
			user.set("userid", user.getString("loginname"));
			jdo.add(user);
		}
		Employee employee = new Employee(user, jdo);
		// Loads the stored employee row over the given one and fills the function points that
		// canDo checks.
		employee.refreshById(user.getId());
		HttpSession session = req.getSession();
		employee.setSession(session);
		session.setAttribute("curuser", employee.getEmployee());
		session.setAttribute("employee", employee);
		Global.onlineMap.put(user.getId(), employee.getEmployee());
		logger.info(user.getString("username") + " login");
	}
}
