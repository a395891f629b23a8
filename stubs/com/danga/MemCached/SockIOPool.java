package com.danga.MemCached;

/**
 * Stand-in for the old Danga socket pool, which no registry serves:
 * hands each call on to the com.whalin.MemCached.SockIOPool of the same name.
 */
public class SockIOPool {

	private final com.whalin.MemCached.SockIOPool pool;

	private SockIOPool(com.whalin.MemCached.SockIOPool pool) {
		this.pool = pool;
	}

	/**
	 * Each call returns a new wrapper, unlike Danga's pool, which keeps one instance per name. The
	 * wrappers still share the underlying pool.
	 */
	public static SockIOPool getInstance(String poolName) {
		return new SockIOPool(com.whalin.MemCached.SockIOPool.getInstance(poolName));
	}

	public void setServers(String[] servers) {
		pool.setServers(servers);
	}

	public void setInitConn(int n) {
		pool.setInitConn(n);
	}

	public void setMinConn(int n) {
		pool.setMinConn(n);
	}

	public void setMaxConn(int n) {
		pool.setMaxConn(n);
	}

	public void setMaxIdle(int ms) {
		pool.setMaxIdle(ms);
	}

	public void setMaintSleep(long ms) {
		pool.setMaintSleep(ms);
	}

	public void setNagle(boolean b) {
		pool.setNagle(b);
	}

	public void setSocketTO(int ms) {
		pool.setSocketTO(ms);
	}

	public void setSocketConnectTO(int ms) {
		pool.setSocketConnectTO(ms);
	}

	public void initialize() {
		pool.initialize();
	}

	public boolean isInitialized() {
		return pool.isInitialized();
	}

	public void shutDown() {
		pool.shutDown();
	}
}
