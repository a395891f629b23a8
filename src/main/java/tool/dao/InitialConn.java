/*
 * Sets up the data layer for runs without a web container. It points DBPool at a MySQL database on
 * the local host named after the last of the given schemas, switches off both QueryFactory caches,
 * loads the table structure and records the main schema. Once a call has succeeded, later calls
 * return at once.
 */
package tool.dao;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.tomcat.jdbc.pool.DataSource;

/**
 * 没有 Web 容器时（main 方法）的初始化：连本机的库，读入表结构；不连 memcached，缓存关闭。
 */
public class InitialConn {
	public static final List<String> SCHEMAS = Arrays.asList("soft", "business", "workflow", "project", "requirement",
			"test", "task", "knowledge", "product", "depot", "basic");

	public static void initial() {
		initial(null, SCHEMAS);
	}

	public static void initialTestInstance(List tables) {
		initial(tables, SCHEMAS);
	}

	/** schemas 的最后一个是主 schema */
	public static void initial(List tables, List<String> schemas) {
		if (SingletonStructure.isInitialed())
			return;
		String main = schemas.get(schemas.size() - 1);
		DataSource ds = new DataSource();
		ds.setDriverClassName("com.mysql.cj.jdbc.Driver");
		ds.setUrl("jdbc:mysql://127.0.0.1:3306/" + main);
		ds.setUsername("depot");
		ds.setPassword("depot");
		// DBPool.getConnection throws until init has run, so the pool is set before the structure
		// is read.
		DBPool.init(ds, null);
		QueryFactory.BIZCACHEABLE = false;
		QueryFactory.QRYCACHEABLE = false;
		try {
			SingletonStructure.initialData(tables, schemas);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		SingletonStructure.setMAIN_SCHEMA(main);
		// Set last, so a call that fails while loading leaves the flag unset.
		SingletonStructure.getInstance().initialed = true;
	}
}
