/*
 * Represents a logged-in user: the employee row in _user plus the set of function ids granted
 * through valid roles. refreshById reloads both and reuses the constructor's JDO connection while
 * it is open. canDo hands the set to Purview. Instances live in the HTTP session, so the row is
 * serialized by hand and the session reference is transient; ActionHandler sets it again on each
 * request. token_key holds the single-use submit token that ActionHandler checks.
 */
package sand.depot.business.system;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import sand.depot.business.BusinessModel;

import tool.crypto.Crypto;
import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

/**
 * 登录用户：basic.employee 的一行 + 通过角色 (re_b_role_user → b_role → re_b_role_function) 得到的功能点
 */
public class Employee extends BusinessModel implements Serializable {
	static Logger logger = Logger.getLogger(Employee.class);

	public static final String VALID = "1";
	public static final String INVALID = "0";

	/** 功能点 id → Boolean.TRUE，交给 Purview 判断 */
	private HashMap purviewMap = new HashMap();
	private String token_key;
	private transient HttpSession session;

	public Employee(BizObject user, JDO jdo) {
		super(user, jdo);
	}

	/** user 中有 UserId、Password（明文），与 employee.password 相同返回 "1" */
	public static String isValidUser(BizObject user) throws SQLException {
		BizObject e = QueryFactory.getInstance("employee").getByID(user.getString("userid"));
		// Returns "0" for an unknown user id, an empty password or a mismatch.
		return e != null && !user.getString("password").equals("") && user.getString("password").equals(e.getString("password")) ? VALID : INVALID;
	}

	/** employee.password 存的是 DES 密文 */
	public static String isValidUserDes(BizObject user) throws SQLException {
		BizObject e = QueryFactory.getInstance("employee").getByID(user.getString("userid"));
		// Compares the DES form of the entered password with the stored value.
		return e != null && !user.getString("password").equals("") && new Crypto().des(user.getString("password")).equals(e.getString("password")) ? VALID : INVALID;
	}

	/** 构造时给的 JDO 还开着就用它的连接，否则 null（QueryFactory 自取连接） */
	private Connection conn() {
		// Reading on the request's own connection also sees rows written but not yet committed
		// there, such as the user LoginAH.writeSession has just added.
		return _jdo != null && !_jdo.isClosed() ? _jdo.getCon() : null;
	}

	/** 重新读取人员及其功能点 */
	public void refreshById(String id) throws SQLException {
		BizObject e = new QueryFactory("employee").getByID(id, conn());
		// An id with no employee row keeps the old row, but the function points are still reloaded
		// for that id.
		if (e != null)
			_user = e;
		String sql = "select distinct rf.function_id from basic.re_b_role_function rf, basic.re_b_role_user ru, basic.b_role r"
				+ " where rf.b_role_id = ru.b_role_id and r.id = ru.b_role_id and (r.isvalid is null or r.isvalid <> '0')"
				+ " and ru.user_id = '" + id.replace("'", "''") + "'";
		HashMap m = new HashMap();
		for (Object o : (List) QueryFactory.executeQuerySQL(sql, conn()))
			m.put(((BizObject) o).getString("function_id"), Boolean.TRUE);
		purviewMap = m;
	}

	/** 用户资料有变化（如 "myteams"）时重新读取 */
	public void refreshUserInfo(String what) throws SQLException {
		logger.info("refresh " + what + " of " + _user.getId());
		refreshById(_user.getId());
	}

	public void save() throws SQLException {
		_jdo.addOrUpdate(_user);
	}

	public void delete() throws SQLException {
		_jdo.delete(_user);
	}

	public BizObject getEmployee() {
		return _user;
	}

	public boolean canDo(String funId) {
		// Builds a new Purview on each call, so it always sees the current map.
		return new Purview(purviewMap).canDo(funId);
	}

	public String getToken_key() {
		return token_key;
	}

	public void setToken_key(String token_key) {
		this.token_key = token_key;
	}

	public HttpSession getSession() {
		return session;
	}

	public void setSession(HttpSession session) {
		this.session = session;
	}

	/** BusinessModel 不可序列化，_user 需自己写出 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Default fields first, then _user; readObject must read them back in the same order.
		out.defaultWriteObject();
		out.writeObject(_user);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		_user = (BizObject) in.readObject();
	}
}
