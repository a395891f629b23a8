package sand.actionhandler.system;

import java.sql.SQLException;

/*
 * 方法调用的时候，做方法拦截器特殊动作。
 */
public interface MethodFilter {

	/**
	 * 方法调用的时候，做方法拦截器特殊动作。
	 * 
	 * @throws SQLException
	 *             数据库操作异常
	 */
	public void doFilter() throws SQLException;

}
