/*
 * Implements the cache over xmemcached, hashing each key together with the chosen server address
 * list. Clients are shared through the static cacheMap, so every instance built for the same
 * address string reuses one MemcachedClient. Plain entries go straight to memcached, while list
 * entries prefix the key with a per-table version stored under "<table>:", and removeList bumps
 * that version so older list entries are no longer reached. Every memcached failure is printed and
 * swallowed, so reads return null and writes do nothing instead of throwing.
 */
package tool.cache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.exception.MemcachedException;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;

public class XMemCacheClient implements CacheClient
{

	static Logger logger = Logger.getLogger("A5");
	MemcachedClient memClient = null;
	static final String trueip = "172.16.250.3:11211 172.16.250.4:11211";
	static final String testip = "172.16.250.2:11211";
	String cacheip = testip;
	/**
	 * Maps an address string to its built MemcachedClient; an entry is added only after a
	 * successful build, so a failed build is retried by the next constructor.
	 */
	static HashMap cacheMap = new HashMap();

	/**
	 * On the "uda" server the given address is used; elsewhere the ip argument is ignored and
	 * testip is used.
	 */
	public XMemCacheClient(String ip)
	{
		if (ActionHandler.SERVERNAME.equals("uda"))
		{
			cacheip = ip;
		} else
		{
			cacheip = testip;
		}
		if (cacheMap.get(cacheip) == null)
		{
			MemcachedClientBuilder builder = new XMemcachedClientBuilder(
					AddrUtil.getAddresses(cacheip));
			try
			{
				memClient = builder.build();
				cacheMap.put(cacheip, memClient);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} else
		{
			memClient = (MemcachedClient) cacheMap.get(cacheip);
		}
	}

	/**
	 * Works like the other constructor, but picks the fixed trueip list on "uda" instead of a
	 * caller-supplied address.
	 */
	public XMemCacheClient()
	{
		if (ActionHandler.SERVERNAME.equals("uda"))
		{
			cacheip = trueip;
		} else
		{
			cacheip = testip;
		}
		if (cacheMap.get(cacheip) == null)
		{
			MemcachedClientBuilder builder = new XMemcachedClientBuilder(
					AddrUtil.getAddresses(cacheip));
			try
			{
				memClient = builder.build();
				cacheMap.put(cacheip, memClient);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} else
		{
			memClient = (MemcachedClient) cacheMap.get(cacheip);
		}
	}

	public Object get(String key)
	{
		Object ret = null;
		try
		{
			ret = memClient.get(encodeKey(key));
		} catch (TimeoutException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (MemcachedException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	// The version of a list is stored under "<table>:" and prefixed to list keys
	private String getVersion(String key)
	{
		String ver = "";
		StringTokenizer token = new StringTokenizer(key, ":");
		// Example: "user:list" yields table "user"; a key made only of colons has no tokens and
		// gets version "".
		if (token.countTokens() > 0)
		{
			String tname = token.nextToken();
			try
			{
				// The version key is read unencoded, matching the raw key that removeList
				// increments; no stored version leaves the prefix empty.
				String v = (String) memClient.get(tname + ":");
				if (v != null)
				{
					ver = v;
				}
			} catch (TimeoutException e)
			{
				e.printStackTrace();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			} catch (MemcachedException e)
			{
				e.printStackTrace();
			}
		}
		return ver;
	}

	public Object getList(String key)
	{
		Object ret = null;
		logger.info("key is " + key);
		String ver = getVersion(key);
		try
		{
			// Example: if "user:" holds "3", key "user:list" is read from encodeKey("3user:list").
			ret = memClient.get(encodeKey(ver + key));
		} catch (TimeoutException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (MemcachedException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public void put(String key, Object value)
	{
		try
		{
			// An expiry of 0 keeps the entry until it is deleted, evicted or flushed.
			memClient.set(encodeKey(key), 0, value);
		} catch (TimeoutException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (MemcachedException e)
		{
			e.printStackTrace();
		}
	}

	public void putList(String key, Object value)
	{
		String ver = getVersion(key);
		try
		{
			memClient.set(encodeKey(ver + key), 0, value);
		} catch (TimeoutException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (MemcachedException e)
		{
			e.printStackTrace();
		}
	}

	public void shutdown()
	{
		try
		{
			this.memClient.shutdown();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void remove(String key)
	{

		try
		{
			memClient.delete(encodeKey(key));
		} catch (TimeoutException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (MemcachedException e)
		{
			e.printStackTrace();
		}
	}

	// Bumps the table's version so that all cached lists of it become stale
	public void removeList(String tname)
	{
		try
		{
			long x = memClient.incr(tname + ":", 1);
			// When incr returns -1 the version key is set to 0, so a table with no version yet
			// gets one that later calls can increment.
			if (x == -1)
			{
				memClient.set(tname + ":", 0, 0);
			}
			logger.info("remove list " + tname + ": " + x);
		} catch (TimeoutException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (MemcachedException e)
		{
			e.printStackTrace();
		}
	}

	public void clear()
	{

		try
		{
			memClient.flushAll();
		} catch (TimeoutException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (MemcachedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Combines the key text and cacheip into one int hash with fixed seeds, so the same key stored
	 * under different address strings lands in different entries.
	 */
	private String encodeKey(Object key)
	{
		int hashCode = new HashCodeBuilder(-167198555, -754611037).append(
				String.valueOf(key)).append(cacheip).toHashCode();
		return String.valueOf(hashCode);
	}

	public Map getStats()
	{
		Map ret = null;
		try
		{
			// Returns only the stats of the first address parsed from cacheip, or null if the
			// request fails.
			ret = (Map) memClient.getStats().get(
					AddrUtil.getAddresses(cacheip).get(0));
		} catch (MemcachedException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (TimeoutException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public String getStatusString()
	{
		return null;
	}

}
