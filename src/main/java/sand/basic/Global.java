/*
 * Holds the shared memcached client and the online-user map. The server list is stored here and
 * also passed to tool.memcached.Global, which does the actual reset and shutdown.
 */
package sand.basic;

import com.danga.MemCached.MemCachedClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import tool.cache.SandCacheFlue;

/**
 * memcached 客户端与在线用户表；memcached 池 "erp" 由 tool.memcached.Global 建立，地址取 memip 设置即 SandCacheFlue.mem_ip
 */
public class Global {
	static Logger logger = Logger.getLogger(Global.class);

	/**
	 * Takes the reference once, when this class is initialized; later assignments to
	 * tool.memcached.Global.mcc do not show here.
	 */
	public static MemCachedClient mcc = tool.memcached.Global.mcc;

	public static String[] servers = { SandCacheFlue.mem_ip };

	/** 在线用户：用户 id → employee 行，LoginAH.writeSession 放入，OnlineListener 移除 */
	public static Map onlineMap = new ConcurrentHashMap();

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
		tool.memcached.Global.resetServers(s);
	}

	public static void shutdown() {
		tool.memcached.Global.shutdown();
	}

	public static void shutdownSession() {
		tool.memcached.Global.shutdownSession();
	}
}
