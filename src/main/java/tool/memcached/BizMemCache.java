/*
 * Caches business objects of one table in memcached under keys formed from the table name, a dot
 * and the object id, and falls back to the table's QueryFactory on a miss. getObj reads the danga
 * client held in sand.basic.Global.mcc; when nothing is found it calls loadObject, which fetches
 * the row with rawGetByID and stores it so the next read hits. removeObj deletes keys built the
 * same way, so reads, writes and deletes meet on one key. main is a standalone timing run
 * comparing the xmemcached, spymemcached and danga clients on one key.
 */
package tool.memcached;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.exception.MemcachedException;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.apache.log4j.Logger;

import tool.dao.AbstractSysObj;
import tool.dao.BizCache;
import tool.dao.BizObject;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;

public class BizMemCache implements BizCache{
     
	 private static Logger logger=Logger.getLogger(BizCache.class);  	
	
     
      private QueryFactory _qf;
      /**
       * Table name plus a trailing dot; only the QueryFactory constructor sets it, so getObj and
       * removeObj(String) need an instance built that way, since setQF and the no-arg constructor
       * leave it unset.
       */
      private String _tablename;
      /**
       * 获取实例对应的QueryFactory
       * @return QueryFactory
       */
      public QueryFactory getQF(){
      	return _qf;
      }
      /**
       * 设置QueryFactory
       * @param QueryFactory
       */
	public void setQF(QueryFactory _qf) {
		this._qf = _qf;
	}
	public List getlist(BizObject bizO, PageVariable pages,String cacheName) {
		
		return null;
	}   
	
	public BizMemCache(){
		
	}
	
	public BizMemCache(QueryFactory qf){
		this._qf = qf;
		  // Example: a table named employee gives the prefix "employee.", so id E1 maps to key
		  // employee.E1.
		  this._tablename = (this._qf.getTableName() + '.');
	}
	 public BizObject getObj( String id)
	  {
		 BizObject o=null;
	    // A null or empty id returns null before any cache or database access.
	    if ((id == null) || (id.equals(""))) {
	      return null;
	    }
	
	    
	    String mccid=this._tablename + id;
	    
        // A miss comes back as null, which routes the lookup to loadObject.
        o=(BizObject)sand.basic.Global.mcc.get(mccid);
        
        if (o == null) {
          o = loadObject(id);
        }else{
        	// A hit prints a single dot to stdout with no newline, as a running trace of cache
        	// hits.
        	System.out.print(".");
        }
		return o;
	}
	 
public void removeObj(String id){
	
    	   com.danga.MemCached.MemCachedClient plzdoit = sand.basic.Global.mcc;
           plzdoit.delete(this._tablename+id);  	
	
}
public void removeObj(AbstractSysObj bizo){
	
 	   com.danga.MemCached.MemCachedClient plzdoit = sand.basic.Global.mcc;
       // The key is rebuilt from the object's own table name and id, giving the same tableName.id
       // form that loadObject writes for that table.
       plzdoit.delete(bizo.getTableName()+"."+bizo.getId()); 	
	
}

public void removeAllObj(AbstractSysObj bizo){
	
	
}



public BizObject loadObject(String id)
{
	BizObject lo = null;
	try {
		lo = this._qf.rawGetByID(id);
		// Only non-null rows are cached, so an id with no row is looked up in the database again
		// on every getObj call.
		if (lo != null) {
			// The key is assembled from getTableName() here rather than from _tablename, but
			// yields the same string.
			sand.basic.Global.mcc.set(this._qf.getTableName() + '.' + id, lo);
		}
		
		
	} catch (SQLException e) {
		// The SQLException is printed and swallowed, so the caller gets null exactly as for an
		// absent row.
		e.printStackTrace();
	}
	return lo;
}



   
/**
 * Needs a reachable memcached server at the fixed address and a working sand.basic.Global client.
 */
public   static void main(String[]   args)   throws   IOException,   TimeoutException,   InterruptedException,   MemcachedException   {
	MemcachedClientBuilder builder

    = new XMemcachedClientBuilder(AddrUtil.getAddresses("172.16.250.2:11211"));
			MemcachedClient memcachedClient = builder.build();

			 net.spy.memcached.MemcachedClient c = new net.spy.memcached.MemcachedClient(new InetSocketAddress[]{new InetSocketAddress("172.16.250.2", 11211)});
		    
		    
			try {
				// Expiry 0 stores with no expiration; after the delete the second get finds
				// nothing, so the second line prints hello=null.
				memcachedClient.set("hello", 0, "Hello,xmemcached");
				String value = memcachedClient.get("hello");
				
				System.out.println("hello=" + value);
				
				memcachedClient.delete("hello");
				
				value = memcachedClient.get("hello");
				
				System.out.println("hello=" + value);
			} catch (MemcachedException e) {
				System.err.println("MemcachedClient operation fail");
				e.printStackTrace();
			} catch (TimeoutException e) {
				System.err.println("MemcachedClient operation timeout");				
				e.printStackTrace();
			} catch (InterruptedException e) {
				// ignore
			}

		 	 long l = System.currentTimeMillis();   	 
		 	BizObject a=new BizObject();
		    	String key="abcd";
		    	// abcd has no characters to escape, so the encoded key prints unchanged.
		    	System.out.println(URLEncoder.encode(key,"UTF-8"));
		    	// The same empty BizObject is written under one key through all three clients
		    	// before the timed reads.
		    	sand.basic.Global.mcc.set(key,a);
		    	
		    	memcachedClient.set(key, 0,a);
		    	c.set(key, 0, a);
		    	
		 	 System.out.println("Jdbc2 haoshi " + (System.currentTimeMillis() - l));
		 	 
		 	 
		 	 String y=memcachedClient.get("key2");
		 	 
		 	 System.out.println(y);
		 
		 	 
		 	  System.out.println("map is "+sand.basic.Global.mcc.stats());
		 	  System.out.println("map2 is "+sand.basic.Global.mcc.statsItems());
		 	  System.out.println("map2 is "+sand.basic.Global.mcc.statsSlabs());
		 	  
		 	 l = System.currentTimeMillis() ;
		 	// Each of the three loops does 1000 gets of the same key and prints the value once, on
		 	// the second pass (ii==1); the elapsed milliseconds printed after each loop compare
		 	// the clients.
		 	for(int ii=0;ii<1000;ii++) {
		 	 Object x =memcachedClient.get(key);
		 	 if(ii==1)System.out.println(x);
		 	}
		 	 
		 	
		 	 System.out.println("Jdbc3 haoshi " + (System.currentTimeMillis() - l));
		 	 
		 	 l = System.currentTimeMillis() ;
		 	for(int ii=0;ii<1000;ii++) {
		 	 Object x = c.get(key);
		 	 if(ii==1)System.out.println(x);
		 	}
		 	System.out.println();
		 	 System.out.println("Jdbc3 haoshi " + (System.currentTimeMillis() - l));
		 	 
		 	 l = System.currentTimeMillis() ;
		 	for(int ii=0;ii<1000;ii++) {
		 	 Object x = sand.basic.Global.mcc.get(key);
		 	if(ii==1)System.out.println(x);
		
		 	
		 	}
		 	System.out.println();
		 	 System.out.println("Jdbc3 haoshi " + (System.currentTimeMillis() - l));

}



public void removeAllObj(BizObject p) {
	
}



public void removeList(AbstractSysObj aso) {
	
}



public void removeList(BizObject aso) {
	
}



public void removeObj(BizObject aso) {
	
}

}
