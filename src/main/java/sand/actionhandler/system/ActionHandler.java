/*
 * Base of every request handler. A subclass is built per request from the servlet request and
 * response. run(methodName) binds the handler, user and a lazily created JDO to thread-locals,
 * reads objId and calls initial(). For non-Ajax methods it checks the login, permission and token
 * annotations, then invokes the action by reflection and commits or rolls back the JDO. Afterwards
 * it writes an erplog row and forwards to _nextUrl unless output was already sent. It always
 * closes the JDO and clears the thread-locals. Helpers give actions parameters, form-built
 * BizObjects, uploads and paged list queries whose results become request attributes.
 */
package sand.actionhandler.system;

import com.oreilly.servlet.MultipartRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import sand.annotation.AccessControl;
import sand.annotation.Ajax;
import sand.annotation.CandoCheck;
import sand.annotation.Log2DB;
import sand.annotation.TokenCheck;
import sand.depot.business.system.Employee;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.InfoException;
import sand.depot.tool.system.LoginException;
import sand.depot.tool.system.MultiRequest;
import sand.depot.tool.system.PermissionException;
import sand.depot.tool.system.SuccessException;
import sand.depot.tool.system.SystemKit;

import tool.dao.BizObject;
import tool.dao.DBPool;
import tool.dao.JDO;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;
import tool.dao.mongodb.MongoDB;
import tool.dao.util.ObjectProperty;

/**
 * 所有 ActionHandler 的基类：保存请求状态，按注解检查登录/权限/令牌，反射执行动作方法，
 * 成功提交、失败回滚本次请求的 JDO，记录 erplog，最后转发到 _nextUrl。
 */
public class ActionHandler {
	static Logger logger = Logger.getLogger(ActionHandler.class);

	public static final String MSG_PAGE = "/template/basic/msg.jsp";
	public static final String LOGIN_PAGE = "/index.jsp";

	public static String SERVERNAME = "default";
	public static String OS_TYPE = "linux";
	/**
	 * Filled from the first constructed handler's request when still null. TaskTa, Document and
	 * DocumentAH depend on it for beans and file paths.
	 */
	public static ServletContext _context;
	public static ServletConfig _config;

	/** 本线程的当前用户 (Employee) */
	public static ThreadLocal user = new ThreadLocal();
	/** 本线程（本次请求）的 JDO */
	public static ThreadLocal session = new ThreadLocal();
	/**
	 * Set at the start of run and removed in its finally block; currentActionHandler returns it.
	 */
	private static ThreadLocal handler = new ThreadLocal();

	/**
	 * Volatile, so text set by setPublicINFO in one thread is seen by every request thread.
	 */
	private static volatile String publicInfo;

	protected HttpServletRequest _request;
	protected HttpServletResponse _response;
	protected String _nextUrl;
	protected String _tipInfo;
	protected String _objType;
	protected String _moduleId;
	protected String _objId;
	protected String _orderBy;
	protected String _hardcoreFilter;
	protected String _sql;
	/**
	 * Becomes true once a forward or a direct write has produced the response. run,
	 * handleException and dispatch test it so nothing is written twice.
	 */
	protected boolean _dispatched = false;
	protected BizObject _curuser;
	protected Employee _employee;

	private String _postType = "STRING";
	private String _submitType;
	/**
	 * Taken when the handler is built; log2DB subtracts it to get usetime. For example, built at
	 * 1000 ms and logged at 1250 ms gives 250.
	 */
	private long _millinow = System.currentTimeMillis();
	private MultipartRequest _multipartRequest;
	/**
	 * Parsed form objects keyed by upper-case type, built once on first use by getBizMap.
	 */
	private Map _bizMap;
	private BizObject _queryParam;
	/**
	 * After clearQueryParam, listObj ignores form fields and queries with an empty example of the
	 * type.
	 */
	private boolean _queryCleared = false;
	/**
	 * Each entry is {name, url, null}, in push order.
	 */
	private List<String[]> _locationStack = new ArrayList<String[]>();

	public ActionHandler(HttpServletRequest req, HttpServletResponse res) {
		_request = req;
		_response = res;
		if (_context == null)
			_context = req.getServletContext();
		// getSession(false) avoids creating a session for anonymous requests; without one, both
		// user fields stay null and checkAccess demands login.
		HttpSession s = req.getSession(false);
		if (s != null) {
			_employee = (Employee) s.getAttribute("employee");
			_curuser = (BizObject) s.getAttribute("curuser");
			if (_employee != null) {
				// Employee.session is transient, so after the session is deserialized it is null
				// until set here.
				_employee.setSession(s);
				// When only the Employee is present, curuser falls back to its employee row.
				if (_curuser == null)
					_curuser = _employee.getEmployee();
			}
		}
	}

	public static Employee currentUser() {
		return (Employee) user.get();
	}

	/** 本线程的 JDO，不存在时建立；同一请求内始终是同一个对象 */
	public static JDO currentSession() {
		JDO s = (JDO) session.get();
		// A closed JDO is replaced, so a caller always gets an open one. run's finally removes the
		// slot so a reused thread does not carry it into the next request.
		if (s == null || s.isClosed()) {
			s = new JDO(new BizObject());
			session.set(s);
		}
		return s;
	}

	public static ActionHandler currentActionHandler() {
		return (ActionHandler) handler.get();
	}

	public static void setPublicINFO(String content) {
		publicInfo = content;
	}

	public static String getPublicINFO() {
		return publicInfo;
	}

	public void setPostType(String postType) {
		_postType = postType;
	}

	public void setMillinow(long millinow) {
		_millinow = millinow;
	}

	public void setSubmitType(String submitType) {
		_submitType = submitType;
	}

	public void setMultipartRequest(MultipartRequest mr) {
		_multipartRequest = mr;
	}

	/** 动作执行前的钩子，子类覆盖 */
	protected void initial() {
	}

	/**
	 * 执行动作方法 methodName（public、无参数、由子类声明）
	 */
	public void run(String methodName) throws Exception {
		// getMethod finds only public methods, and here only ones with no parameters.
		Method m = getClass().getMethod(methodName);
		// Only actions declared by a subclass may run; for example, "dispatch" or "hashCode"
		// throws NoSuchMethodException.
		if (m.getDeclaringClass() == ActionHandler.class || m.getDeclaringClass() == Object.class)
			throw new NoSuchMethodException(getClass().getName() + "." + methodName);
		// Ajax methods skip checkAccess entirely, and their return value becomes the response
		// text.
		boolean ajax = m.isAnnotationPresent(Ajax.class);
		// Bound before initial() and the action, so code they call can reach the handler and user
		// through the static accessors.
		handler.set(this);
		user.set(_employee);
		try {
			try {
				_objId = getParameter("objId");
				initial();
				if (!ajax)
					checkAccess(m);
				Object ret;
				try {
					ret = m.invoke(this);
				} catch (InvocationTargetException e) {
					// Unwraps the reflection wrapper so handleException sees the action's own
					// exception and message. A cause that is an Error stays wrapped in the
					// InvocationTargetException.
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
				// Only when the action has not already forwarded or written; a null return writes
				// "".
				if (ajax && !_dispatched)
					writeText(ret == null ? "" : ret.toString());
				// If the commit fails, endTrans throws a ControllableException. The catch below
				// then rolls back and reports it.
				endTrans(true);
			} catch (Exception e) {
				// A SuccessException still commits, and handleException then shows its message.
				// Every other exception rolls back.
				endTrans(e instanceof SuccessException);
				handleException(e, ajax);
			}
			Log2DB log = m.getAnnotation(Log2DB.class);
			// Logging is on unless the method carries @Log2DB("false").
			if (log == null || !"false".equals(log.value()))
				log2DB(methodName);
			// handleException may have pointed _nextUrl at the message or login page. The forward
			// happens only if no output has gone out yet.
			if (!_dispatched && _nextUrl != null && !_nextUrl.equals("")) {
				if (_tipInfo != null)
					_request.setAttribute("tipInfo", _tipInfo);
				dispatch(_nextUrl);
			}
		} finally {
			// Runs even when handleException or dispatch throws, so the JDO is always closed and
			// the thread-locals always cleared.
			JDO s = (JDO) session.get();
			if (s != null)
				s.close();
			session.remove();
			user.remove();
			handler.remove();
		}
	}

	/** 类上的 @AccessControl、方法上的 @CandoCheck 与 @TokenCheck */
	private void checkAccess(Method m) {
		AccessControl ac = getClass().getAnnotation(AccessControl.class);
		CandoCheck cc = m.getAnnotation(CandoCheck.class);
		boolean anonymous = ac != null && "no".equals(ac.value());
		// Login is required unless the class has @AccessControl("no"), and a @CandoCheck on the
		// method requires it even then. A class without @AccessControl also requires login.
		if ((!anonymous || cc != null) && _curuser == null)
			throw new LoginException("请先登录！");
		// Any class value other than "no" is a function id. For example, @AccessControl("f1")
		// needs canDo("f1").
		if (!anonymous && ac != null)
			validateCanDo(ac.value());
		// @CandoCheck("session") only requires login; any other value is a function id to check.
		if (cc != null && !"session".equals(cc.value()))
			validateCanDo(cc.value());
		if (m.isAnnotationPresent(TokenCheck.class)) {
			String token = _employee == null ? null : _employee.getToken_key();
			// A missing employee gives a null token, so the check fails before the token is
			// cleared.
			if (token == null || !token.equals(getParameter("token")))
				throw new InfoException("请不要重复提交！");
			// Clearing the key makes the token single-use: a second submit with the same value
			// gets the InfoException.
			_employee.setToken_key(null);
		}
	}

	private void endTrans(boolean ok) {
		JDO s = (JDO) session.get();
		// With no JDO, or a closed one, there is nothing to finish.
		if (s == null || s.isClosed())
			return;
		try {
			if (ok) {
				s.commit();
			} else {
				s.rollback();
				// Puts the connection back into auto-commit mode after the rollback.
				s.getCon().setAutoCommit(true);
			}
		} catch (SQLException e) {
			// A failed commit becomes an ERROR ControllableException for run to handle. A failed
			// rollback is only logged, so the original exception is still reported.
			if (ok)
				throw new ControllableException("提交失败：" + e.getMessage(), ControllableException.ERROR);
			logger.error("rollback", e);
		}
	}

	private void handleException(Exception e, boolean ajax) throws ServletException, IOException {
		// Exceptions that are not ControllableException count as type ERROR.
		String type = e instanceof ControllableException ? ((ControllableException) e).getType() : ControllableException.ERROR;
		// A null message falls back to toString; for example, a bare NullPointerException shows
		// "java.lang.NullPointerException".
		String msg = e.getMessage() == null ? e.toString() : e.getMessage();
		if (e instanceof ControllableException)
			logger.info(getClass().getName() + " " + type + ": " + msg);
		else
			logger.error(getClass().getName() + " " + JDO.getStackTrace(e));
		// Once output has started, the error is only logged.
		if (_dispatched || _response.isCommitted())
			return;
		if (ajax) {
			writeText(msg);
			return;
		}
		_tipInfo = msg;
		// LOGIN and EXPIRED send the user to the login page with errMsg. Every other type goes to
		// the message page, where run puts _tipInfo in as tipInfo.
		if (type.equals(ControllableException.LOGIN) || type.equals(ControllableException.EXPIRED)) {
			_request.setAttribute("errMsg", msg);
			_nextUrl = LOGIN_PAGE;
		} else {
			_nextUrl = MSG_PAGE;
		}
	}

	private void writeText(String text) throws IOException {
		// Set before writing, so run's later forward is skipped.
		_dispatched = true;
		_response.setContentType("text/html;charset=UTF-8");
		_response.getWriter().write(text);
	}

	/** 写 basic.erplog：useclass, usemethod, usetime */
	private void log2DB(String methodName) {
		try {
			BizObject log = new BizObject("erplog");
			log.set("useclass", getClass().getName());
			log.set("usemethod", methodName);
			log.set("usetime", System.currentTimeMillis() - _millinow);
			currentSession().add(log);
			if (DBPool._db != null)
				new MongoDB(MongoDB.T_LOG).insert(log);
		} catch (Exception e) {
			logger.error("erplog " + e);
		}
	}

	/** 转发；已转发或响应已提交时只记日志 */
	public void dispatch(String url) throws ServletException, IOException {
		if (_dispatched || _response.isCommitted()) {
			logger.warn("response already sent, not forwarding to " + url);
			return;
		}
		_dispatched = true;
		// Forward paths are context-relative and must start with '/'; for example, "a.jsp" becomes
		// "/a.jsp".
		if (!url.startsWith("/"))
			url = "/" + url;
		_request.getRequestDispatcher(url).forward(_request, _response);
	}

	public String getParameter(String name) {
		// Multipart bodies are parsed by MultipartRequest, so their fields are not in the servlet
		// request's parameters.
		String v = _multipartRequest != null ? _multipartRequest.getParameter(name) : _request.getParameter(name);
		// A missing parameter reads as "", never null.
		return v == null ? "" : v;
	}

	public String[] getParameters(String name) {
		String[] v = getParameterValues(name);
		return v == null ? new String[0] : v;
	}

	public String[] getParameterValues(String name) {
		return _multipartRequest != null ? _multipartRequest.getParameterValues(name) : _request.getParameterValues(name);
	}

	public void setAttribute(String name, Object value) {
		_request.setAttribute(name, value);
	}

	/** 表单 OBJ$col / ALIAS$TABLE$col 解析出的对象 */
	private Map getBizMap() {
		if (_bizMap == null) {
			try {
				// Form fields are parsed once per handler. Servlet or IO errors are rethrown
				// unchecked, which makes the callers' declared exceptions simpler.
				_bizMap = SystemKit.buildBizObject(_multipartRequest != null ? new MultiRequest(_multipartRequest) : new MultiRequest(_request));
			} catch (ServletException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return _bizMap;
	}

	public BizObject getBizObjectFromMap(String objType) throws SQLException {
		// Keys are upper case. An absent type gives an empty object of that type, so callers need
		// no null check.
		BizObject b = (BizObject) getBizMap().get(objType.toUpperCase());
		return b == null ? new BizObject(objType) : b;
	}

	public List<BizObject> getBizObjectWithType(String objType) throws SQLException {
		List<BizObject> v = new ArrayList<BizObject>();
		for (Object o : getBizMap().values()) {
			BizObject b = (BizObject) o;
			if (objType.equalsIgnoreCase(b.getName()))
				v.add(b);
		}
		return v;
	}

	public File getUploadFile() {
		List<File> files = getUploadFiles();
		// Returns the first file the multipart request enumerates, or null without uploads.
		return files.isEmpty() ? null : files.get(0);
	}

	public List<File> getUploadFiles() {
		List<File> files = new ArrayList<File>();
		if (_multipartRequest != null) {
			for (Enumeration e = _multipartRequest.getFileNames(); e.hasMoreElements();) {
				File f = _multipartRequest.getFile(e.nextElement().toString());
				if (f != null)
					files.add(f);
			}
		}
		return files;
	}

	public BizObject getCurUser() {
		return _curuser;
	}

	public JDO getJdo() throws SQLException {
		return currentSession();
	}

	public void addOrUpdate(BizObject b) throws SQLException {
		getJdo().addOrUpdate(b);
	}

	public int delete(BizObject b) throws SQLException {
		return getJdo().delete(b);
	}

	/** 按列定义检查提交值：长度、非空 */
	public void checkParam(BizObject b) throws SQLException {
		String[] cols = b.getColumns();
		if (cols == null)
			return;
		for (String col : cols) {
			ObjectProperty op = b.getColInfo(col);
			Object v = b.getObject(col);
			// Skips columns without metadata, unset values and multi-valued fields.
			if (op == null || v == null || v instanceof String[])
				continue;
			// Messages use the column remark, falling back to the column name.
			String label = op.getRemark() == null || op.getRemark().equals("") ? col : op.getRemark();
			// With size 10, a 12-character value fails; size 0 or less means no length limit.
			if (v instanceof String && op.getSize() > 0 && ((String) v).length() > op.getSize())
				throw new InfoException(label + " 长度不能超过 " + op.getSize());
			// An empty value fails only for a column that is not nullable, not the primary key and
			// has no default.
			if (v.toString().equals("") && op.getIsNull() == 0 && !op.isPk() && op.getDefaultValue() == null)
				throw new InfoException(label + " 不能为空");
		}
	}

	public void validateCanDo(String funId) {
		if (_employee == null)
			throw new LoginException("请先登录！");
		if (!_employee.canDo(funId))
			throw new PermissionException("无权限：" + funId);
	}

	public PageVariable preparePageVar() {
		// The page size defaults to 15 and the page to 0. Unparseable input falls back to these,
		// so page="abc" gives 0.
		PageVariable pv = new PageVariable(toInt(getParameter("pagesize"), 15));
		pv.npage = toInt(getParameter("page"), 0);
		setAttribute("pageVariable", pv);
		return pv;
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public List<BizObject> listObj() throws SQLException {
		return listObj(_objType);
	}

	/** 按查询条件（setQueryParam 或表单 objType$col）、_hardcoreFilter、_orderBy 分页查询，结果放 objList */
	public List<BizObject> listObj(String objType) throws SQLException {
		BizObject param;
		// Picks the condition source in order: an explicit setQueryParam object of the same type,
		// then an empty example after clearQueryParam, then the submitted form fields.
		if (_queryParam != null && objType.equalsIgnoreCase(_queryParam.getName()))
			param = _queryParam;
		else if (_queryCleared)
			param = new BizObject(objType);
		else
			param = getBizObjectFromMap(objType);
		QueryFactory qf = new QueryFactory(param);
		if (_hardcoreFilter != null && !_hardcoreFilter.equals("")) {
			qf.setHardcoreFilter(_hardcoreFilter);
			setAttribute("hardcoreFilter", _hardcoreFilter);
		}
		if (_orderBy != null && !_orderBy.equals(""))
			qf.setOrderBy(_orderBy);
		List<BizObject> v = qf.query(param, preparePageVar());
		// The generated SQL is kept in _sql for subclasses to use after listing.
		_sql = qf.getSql();
		setAttribute("qryParam", param);
		setAttribute("objList", v);
		return v;
	}

	public List listObjWithSql(String sql) throws SQLException {
		List v = QueryFactory.executeQuerySQL(sql, preparePageVar());
		_sql = sql;
		setAttribute("objList", v);
		return v;
	}

	public List listObjWithQueryFactory(QueryFactory qf) throws SQLException {
		List v = qf.query(preparePageVar());
		_sql = qf.getSql();
		setAttribute("objList", v);
		return v;
	}

	public void setQueryParam(BizObject param) {
		_queryParam = param;
	}

	public void clearQueryParam() {
		_queryParam = null;
		_queryCleared = true;
	}

	public void setOrderBy(String orderBy) {
		_orderBy = orderBy;
	}

	public void setHardcoreFilter(String filter) {
		_hardcoreFilter = filter;
	}

	public void pushLocation(String name, String url) {
		_locationStack.add(new String[] { name, url, null });
	}

	public List<String[]> getLocationStack() {
		return _locationStack;
	}
}
