package com.danga.MemCached;

/**
 * Stand-in for the old Danga memcached client, which no registry serves:
 * hands everything on to com.whalin.MemCached.MemCachedClient (Memcached-Java-Client 3.0.2).
 */
public class MemCachedClient extends com.whalin.MemCached.MemCachedClient {

	public MemCachedClient(String poolName) {
		super(poolName);
	}
}
