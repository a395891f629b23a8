package sand.basic;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import tool.cache.SandCacheFlue;

/**
 * memcached 客户端（池 "erp"，地址取 memip 设置即 SandCacheFlue.mem_ip）与在线用户表
 */
public class Global {
	static Logger logger = Logger.getLogger(Global.class);

	public static MemCachedClient mcc = new MemCachedClient("erp");

	public static String[] servers = { SandCacheFlue.mem_ip };

	/** 在线用户：用户 id → employee 行，LoginAH.writeSession 放入，OnlineListener 移除 */
	public static Map onlineMap = new ConcurrentHashMap();

	static SockIOPool pool;

	/** 启动时调用（ContextListener 已设置 SandCacheFlue.mem_ip） */
	public static void reg() {
		logger.info("memcached server " + SandCacheFlue.mem_ip);
		resetServer(SandCacheFlue.mem_ip);
	}

	public static void resetServer(String s) {
		resetServers(new String[] { s });
	}

	public static void resetServers(String[] s) {
		servers = s;
		shutdown();
		init(servers);
	}

	public static void init(String[] servers) {
		pool = SockIOPool.getInstance("erp");
		pool.setServers(servers);
		pool.setInitConn(5);
		pool.setMinConn(5);
		pool.setMaxConn(250);
		pool.setMaxIdle(1000 * 60 * 60 * 6);
		pool.setMaintSleep(30);
		pool.setNagle(false);
		pool.setSocketTO(100);
		pool.setSocketConnectTO(100);
		pool.initialize();
	}

	public static void shutdown() {
		if (pool != null && pool.isInitialized())
			pool.shutDown();
	}

	/** 本部署不使用单独的 session 缓存池，无需关闭 */
	public static void shutdownSession() {
	}
}
