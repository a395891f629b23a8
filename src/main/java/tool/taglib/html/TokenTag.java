/*
 * Issues a fresh token for the current employee each time the tag renders and writes it into the
 * page. doStartTag calls saveToken first. saveToken hashes the user id, the current time and 16
 * random bytes into a hex string, stores it on the Employee, and puts that employee into its
 * session. renderToken then reads the token back, so the page carries the value just stored. If no
 * employee is found, nothing is saved and an empty string is written.
 */
package tool.taglib.html;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.depot.business.system.Employee;

import tool.dao.BizObject;
import tool.dao.JDO;

public class TokenTag extends BasicHTMLTag {
	static Logger logger = Logger.getLogger(TokenTag.class);
	String table;
	BizObject bizobj;
	String id;
	private String type;
	/**
	 * Returns null if the digest cannot be created, and callers then leave the existing token
	 * unchanged.
	 */
	public static String generateToken(String userid) {
		try {
			byte[] id = userid.getBytes();
			byte[] now = new Long(System.currentTimeMillis()).toString()
					.getBytes();
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			// Compute a message digest on the user's ID, the current time
			// and random bytes so the token cannot be predicted.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(id);
			md.update(now);
			md.update(salt);
			byte[] buffer = md.digest();

			// An MD5 digest is 16 bytes, so the token is 32 lowercase hex characters.
			return byte2HEX(buffer);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}

	}

	public static String byte2HEX(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps a signed byte to 0..255, so -1 becomes "ff" rather than a
			// negative value.
			String str = Integer.toHexString(b[i] & 0xFF);

			// One-digit results are padded so each byte takes two characters. For example, 10
			// becomes "0a".
			if (str.length() == 1)
				str = "0" + str;
			ret += str;
		}
		return ret;
	}
	
	/**
	 * Uses the employee held by ActionHandler.user when there is one, and otherwise the "employee"
	 * session attribute. It returns null when neither is present.
	 */
	private Employee getEmployee(){
		Employee employee = (Employee) ActionHandler.user.get();
		if (employee == null) {
			HttpSession session = pageContext.getSession();
			Object userObj = session.getAttribute("employee");
			if (userObj != null)
				employee = (Employee) userObj;
		}
		return employee;
	}
	
	public synchronized void saveToken() {
		Employee employee = getEmployee();
		if(employee==null)return;
		String token = generateToken(employee.getEmployee().getId());
		if (token != null) {
			employee.setToken_key(token);
			// The employee's session reference is read, then cleared on the employee, and the
			// employee is stored back under "employee" in that session.
			HttpSession session=employee.getSession();
			employee.setSession(null);
			if(session!=null)
				session.setAttribute("employee", employee);
		}
	}

	protected String renderToken() {

		StringBuffer results = new StringBuffer();
		Employee employee = getEmployee();
		logger.info("employee is " + employee);
		if (employee != null) {
			String token = employee.getToken_key();
			if (token != null) {
				// A type of "get" outputs the bare token. Any other type, including none, outputs
				// a hidden input named "token".
				if("get".equals(type)){
					results.append(token);
				}else{
					results.append("<input type=\"hidden\" name=\"");
					results.append("token");
					results.append("\" value=\"");
					results.append(token);
					results.append("\" />");
				}
			}

		}

		return (results.toString());
	}

	public int doStartTag() throws JspException {
		saveToken();
		try {
			pageContext.getOut().write(renderToken());
		} catch (Exception e) {
			logger.error(JDO.getStackTrace(e));
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
