/*
 * Declares the cache contract the JCS and memcached clients implement: keyed reads and writes,
 * list entries invalidated by table, clearing, statistics and shutdown.
 */
package tool.cache;

import java.util.Map;

public interface CacheClient
{

	public Object get(String key);
	public Object getList(String key);
	public void put(String key,Object value);
	public void putList(String key,Object value);
	public void shutdown();
	public void remove(String key);
	public void removeList(String tablename);
	public void clear();
	public Map getStats();
	public String getStatusString();
}
