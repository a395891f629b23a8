/*
 * Holds two static danga memcached clients, one bound by name to the "erp" socket pool and one to
 * the "session" pool, plus the server lists and routines that build and tear down those pools. A
 * client works only once its named pool is initialized, so init or resetServers must run before
 * mcc is used, and initSession before sessionmcc. resetServers swaps the server list by shutting
 * the erp pool down and initializing it again. main is a manual check that loads one record
 * through the DAO layer and then flushes the cache.
 */
package tool.memcached;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import tool.cache.SandCacheFlue;
import tool.dao.BizObject;
import tool.dao.InitialConn;
import tool.dao.QueryFactory;

public class Global {
	
	
/**
 * The name passed here ties the client to the SockIOPool fetched under the same name in init or
 * initSession.
 */
public static MemCachedClient mcc = new MemCachedClient("erp");		   
public static MemCachedClient sessionmcc = new MemCachedClient("session");

 public static String[] servers =
 {"172.16.250.2:11211"
		};

 public static String[] sessionservers =
 {"172.16.250.2:11311"
		}; 
 
	static SockIOPool pool ;
	static SockIOPool sessionpool ;
	public static void resetServer(String s){
		// Wraps the single server string in a one-element array for resetServers.
		String ss[] ={s};
		resetServers(ss);
	}
			
	public static void resetServers(String[] s){
		servers=s;
		// Shutdown runs first so the old connections are closed before init configures the erp
		// pool with the new list.
		shutdown();
		init(servers);
	}
Integer[] weights = { 3, 2 };
	
	 public static void shutdown(){
		 // Skipped when init has never run or the pool is not initialized, so a second call does
		 // nothing.
		 if (pool!=null&&pool.isInitialized()){
			 
			 try {
				pool.shutDown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		 }
	 }
	 
	 public static void shutdownSession(){
		 if (sessionpool!=null&&sessionpool.isInitialized()){
			 
			 try {
				sessionpool.shutDown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		 }
	 }
	 
	 public static void initSession(){
		 initSession(sessionservers);
	 }
	 
	 public static void initSession(String[] sessionservers){
		 sessionpool = SockIOPool.getInstance("session");
		 sessionpool.setServers(sessionservers);
		 sessionpool.setInitConn(5);
		 sessionpool.setMinConn(5);
		 sessionpool.setMaxConn(250);
		 // Max idle is 1000*60*60*6 = 21,600,000 ms, six hours; both pools use identical settings
		 // and differ only in name and server list.
		 sessionpool.setMaxIdle( 1000 * 60 * 60 * 6); 
		 sessionpool.setMaintSleep(30);
		 sessionpool.setNagle(false);
		 sessionpool.setSocketTO(100);
		 sessionpool.setSocketConnectTO(100);
		 sessionpool.initialize();

	 }

	 public static void init(String[] servers){
		 
		 pool = SockIOPool.getInstance("erp");
		 pool.setServers(servers);
		 pool.setInitConn(5);
		 pool.setMinConn(5);
		 pool.setMaxConn(250);
		 pool.setMaxIdle( 1000 * 60 * 60 * 6); 
		 pool.setMaintSleep(30);
		 pool.setNagle(false);
		 pool.setSocketTO(100);
		 pool.setSocketConnectTO(100);
		 pool.initialize();


	 }
	 
	static public List<BizObject> testCache() throws SQLException{
		BizObject a=new BizObject("employee");
		 QueryFactory qf = a.getQF();
		List<BizObject> v =null;
		 v = QueryFactory.executeQuerySQL("select * from basic.employee");
		
		// v is reassigned here, so the list from qf.query() is what the method returns.
		v=qf.query();
	    	
	    	a.setID("ANNE7852935");
	    	a.set("annexname", "ok");
	    	
	    	 return v;
	}

	
	
	public static void main(String[] args) throws SQLException{
	SandCacheFlue.CACHE_PROVIDER = "MEM";
	List v=new ArrayList();
	v.add("employee");
	v.add("department");
	v.add("FUNCTION");
	v.add("RE_USER_ROLE");
	v.add("role");
	v.add("module");
	v.add("re_fun_role");
	v.add("annex");
	
List<String> schemaList = new ArrayList();
	    	schemaList.add("DEPOT");
	schemaList.add("BASIC");
	InitialConn.initial(v, schemaList);

	BizObject xieke=new BizObject("employee");
	xieke=xieke.getQF().getByID("jdoe");
	System.out.println(xieke.getString("remark")+mcc.stats());
	// Both flushes empty the cache, yet the next print still shows remark because it reads the
	// object already loaded in memory.
	mcc.flushAll();
	
              String[] servers2 = { "172.16.250.2:11211" };
	
	mcc.flushAll(servers2);
	
	System.out.println(xieke.getString("remark"));
	
	
}
}
