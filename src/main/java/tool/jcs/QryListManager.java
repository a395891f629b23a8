/*
 * Caches query results in the JCS region "qryCache" as arrays of object ids, while the objects
 * themselves live in BizObjManager's cache, so a cached list is rebuilt by looking up each id
 * there. Each get method builds a key from a table name, the business object's cache id, the
 * factory's hard-core filter and, for paged queries, the page's string form. A miss, an empty
 * result or a RuntimeException while rebuilding falls through to the matching load method, which
 * runs the raw query and stores the ids through putList. Paged results also store the PageVariable
 * under the same key plus ".PAGE", and a hit copies it back into the caller's page.
 */
package tool.jcs;

import java.util.ArrayList;
import java.util.List;

import org.apache.jcs.JCS;
import org.apache.log4j.Logger;

import tool.dao.AbstractSysObj;
import tool.dao.BizObject;
import tool.dao.InitialConn;
import tool.dao.JDO;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;

public class QryListManager {

    private static String prefix = "vList";
    private static QryListManager instance;
    /**
     * Counts getInstance calls; read only in error logging.
     */
    private static int checkedOut = 0;

    private static JCS qryCache;

    private static Logger logger = Logger.getLogger(QryListManager.class);

    /**
     * Tables whose removal also clears cached dictionary lists: removeQryList drops the
     * "V_DICTIONARY:" lists when the table name, in lower case, is in this list.
     */
    final static List DIC_TABLES = new ArrayList();

    static {
    	DIC_TABLES.add("materialclass");
    	DIC_TABLES.add("storehouse");
    	DIC_TABLES.add("partner");
    	DIC_TABLES.add("department");
    	DIC_TABLES.add("troublesetdetail");
    	DIC_TABLES.add("item");
    	DIC_TABLES.add("mntreason");
    	DIC_TABLES.add("mntway");
    	DIC_TABLES.add("trouble");
    	DIC_TABLES.add("parttype");
    	DIC_TABLES.add("employee");
    }

    protected QryListManager() {
        try {
        	qryCache = JCS.getInstance("qryCache");
        } catch (Exception e) {
        }
    }

    public static QryListManager getInstance() {
        synchronized (QryListManager.class) {
            if (instance == null) {
                instance = new QryListManager();
            }
        }

        synchronized (instance) {
            checkedOut++;
        }
        return instance;
    }


    public List getQryList(BizObject bizO, QueryFactory qf) {
        // Key example: table "employee", cache id "42", filter "f" gives "employee:42.f".
        String[] vList = (String[]) qryCache.get(bizO.getTableName() + ":" + bizO.getCacheId() + "." + qf.getHardcoreFilter());
        List aList = null;
        try {
            if (vList != null) {
                    // Dictionary rows are cached under ids prefixed by the dicid value, so they
                    // are resolved through the three-argument fillList.
                    if (bizO.getTableName().equalsIgnoreCase("v_dictionary")) {
                        String dicid = bizO.getString("dicid");
                        aList = fillList(vList, dicid, qf);
                    } else {
                        aList = fillList(vList, qf);
                    }
            }

            // An empty cached list is treated like a miss, so empty results are re-queried each
            // time.
            if (aList == null || aList.isEmpty())
                aList = loadQryList(bizO, qf);
        }catch(RuntimeException re){
            re.printStackTrace();
            logger.info(JDO.getStackTrace(re));
            removeQryList(bizO);
            aList = loadQryList(bizO, qf);
        }
       return aList;
    }


    public List getQryList(BizObject bizO, PageVariable page, QueryFactory qf) {

    	String cacheId = "";
    	String bzInfo = "";
    	String tableName = "";
    	tableName = qf.getTableName();
    	List aList = null;
    	try {
	    	// The cache is consulted only when both table names are non-empty; otherwise the query
	    	// goes straight to the database.
	    	if(bizO != null && !bizO.getTableName().equals("") && !tableName.equals("")) {
	    		bzInfo = bizO.getCacheId();
		        cacheId = tableName + ":" + bzInfo +"." + qf.getHardcoreFilter() +"." + page.toString();
		        String[] vList = (String[]) qryCache.get(cacheId);

		        if (vList != null) {
		           aList = fillList(vList, qf);
		           // Copies the PageVariable stored under the ".PAGE" key into the caller's page
		           // so the paging data matches the cached list.
		           page.copy((PageVariable)qryCache.get(cacheId+".PAGE"));

		        }
		   }
	       if (aList == null || aList.isEmpty())
	            aList = loadQryList(bizO, page, qf);
       		} catch(RuntimeException re) {
	       		re.printStackTrace();
	       		logger.info(JDO.getStackTrace(re));
	       		removeQryList(bizO);
	       		aList = loadQryList(bizO, page, qf);
       		}
        return aList;
    }

    public List getMQryList(BizObject bizO, PageVariable page, QueryFactory qf) {
    	String cacheId = "";

    	List aList = null;
    	try {
	    	if(bizO != null && !bizO.getTableName().equals("") && !qf.getTableName().equals("")) {
		        // The "m." segment keeps these keys apart from plain paged keys of the same table
		        // and filter.
		        cacheId = qf.getTableName()  + ":" + "m." + bizO.getCacheId() + "." + qf.getHardcoreFilter() +"." + page.toString();
		        String[] vList = (String[]) qryCache.get(cacheId);

		        if (vList != null) {
		           aList = fillList(vList, qf);
		           page.copy((PageVariable)qryCache.get(cacheId+".PAGE"));
		        }
		   }
	       if (aList == null || aList.isEmpty())
	            aList = loadMQryList(bizO, page, qf);
	       } catch (RuntimeException re) {
	       		re.printStackTrace();
	       		logger.info(JDO.getStackTrace(re));
	       		removeQryList(bizO);
	       		aList = loadMQryList(bizO, page, qf);
	       }
       return aList;
    }

    public List getMQryList(BizObject bizO, QueryFactory qf) {
    	List aList = null;
        try {
        if(bizO != null && !bizO.getTableName().equals("") && !qf.getTableName().equals("")) {
	        // The "MQUERY." segment matches the key written by loadMQryList(bizO, qf), separating
	        // these lists from getQryList's.
	        String[] vList = (String[]) qryCache.get(
	            	bizO.getTableName() + ":" + "MQUERY." + bizO.getCacheId() + "." + qf.getHardcoreFilter());

	        if (vList != null) {
	           aList = fillList(vList, qf);
	        }
	   	}

        if (aList == null || aList.isEmpty())
            aList = loadMQryList(bizO, qf);

        } catch(RuntimeException re){
            re.printStackTrace();
            logger.info(JDO.getStackTrace(re));
            removeQryList(bizO);
            aList = loadMQryList(bizO, qf);
        }
       return aList;
    }

    /**
     * Each dictionary entry is looked up as dicid + "." + id, e.g. "7.3" for dicid "7" and id "3";
     * a missing entry throws so the caller reloads.
     */
    public List fillList(String[] v, String dicid, QueryFactory qf) {
        List ret = new ArrayList();
        for (int i = 0; i < v.length; i++) {
            BizObject dicObj = BizObjManager.getInstance().getBizObj(dicid + "." + v[i], qf);
            if(dicObj == null) throw new RuntimeException("null dic obj getted");
            ret.add(dicObj);
        }
        return ret;
    }


    public List fillList(String[] v, QueryFactory qf) {
        List ret = new ArrayList();
        for (int i = 0; i < v.length; i++) {
            // These two lookups only feed the debug message; each one reads the object cache or
            // loads from the database.
            if (BizObjManager.getInstance().getBizObj(v[i], qf) == null
                    || BizObjManager.getInstance().getBizObj(v[i], qf).getTableName() == null) {
                logger.debug("fillList  id:"+v[i]+"  qf:"+qf.getTableName()+"  get bizObject null!!!");

            }

            BizObject cobj = BizObjManager.getInstance().getBizObj(v[i], qf);
            // Throwing lets the get methods discard the list and rerun the query instead of
            // returning a list with gaps.
            if(cobj == null) throw new RuntimeException("null cache obj getted");
            ret.add(cobj);

        }
        return ret;
    }


    public List loadMQryList(BizObject bizO, QueryFactory qf) {
    	List bzList = null;
    	try {
	       // The query runs even when bizO is null or names no table; its result is then returned
	       // without being cached.
	       bzList = qf.rawMQuery(bizO);
	       if (bizO != null && !bizO.getTableName().equals("") && !qf.getTableName().equals("") && bzList != null) {
	       	   logger.debug("MQUERY." + bizO.getCacheId() + "." + qf.getHardcoreFilter()+".");
	            putList(bzList, bizO.getTableName() + ":" + "MQUERY." + bizO.getCacheId() + "." + qf.getHardcoreFilter());
	       }
       	} catch (Exception e) {
       		e.printStackTrace();
       	}
       return bzList;
    }

    public List loadQryList(BizObject bizO, QueryFactory qf) {
        List bzList = null;
       try {
	       bzList = qf.rawQuery(bizO);
	       if (bizO != null && !bizO.getTableName().equals("") && !qf.getTableName().equals("")&& bzList != null) {
	            putList(bzList, bizO.getTableName() + ":" + bizO.getCacheId() + "." + qf.getHardcoreFilter());
	       }
	   } catch (Exception e) {
	   		e.printStackTrace();
	   }
       return bzList;
    }

    public List loadQryList(BizObject bizO, PageVariable page, QueryFactory qf) {
        List bzList = null;
       try {
	       bzList = qf.rawQuery(bizO, page);
	       if (bizO != null && !bizO.getTableName().equals("") && !qf.getTableName().equals("")&& bzList != null) {
	            putList(bzList, bizO.getCacheId() + "." + qf.getHardcoreFilter() +"." + page.toString() );

	            // The page is stored beside the list so a later hit can restore its paging data.
	            qryCache.put(bizO.getTableName() + ":" + bizO.getCacheId() + "." + qf.getHardcoreFilter() +"." + page.toString()+".PAGE"  , page);

	       }
	   } catch (Exception e) {
	   		e.printStackTrace();
	   }
	   return bzList;
    }

    public List loadMQryList(BizObject bizO, PageVariable page, QueryFactory qf) {
        List bzList = null;
       try {
	       bzList = qf.rawMQuery(bizO, page);
	       if (bizO != null && !bizO.getTableName().equals("") && !qf.getTableName().equals("")&& bzList != null) {
	       		String cacheId = "";
	       		if (bizO != null) {
		       		// Key example: table "employee", cache id "42", filter "f", page string "p"
		       		// gives "employee:MQUERY.42.f.p", with the page stored under that key plus
		       		// ".PAGE".
		       		cacheId = qf.getTableName() + ":" + "MQUERY." + bizO.getCacheId() + "." + qf.getHardcoreFilter() +"." + page.toString();
		       	} else {
			    		cacheId = qf.getTableName() + ":" + "MQUERY.null." + qf.getHardcoreFilter() +"." + page.toString();

		       	}
		       	logger.debug("put cacheId " + cacheId);
	            putList(bzList,  cacheId);	
	            logger.debug("put page "+page.getNpage()+"."+page.getTotalpage()+"."+page.getRowcount());

	            qryCache.put(cacheId + ".PAGE", page);
	            
	       }
	   } catch (Exception e) {
	   		e.printStackTrace();
	   		logger.error(JDO.getStackTrace(e));
	   		logger.error("checkedOut " + checkedOut);
	   }
	   return bzList;
   }

    public void putList(List v, String cacheid) {
    	try {
    		// One id slot per list element; the array is cached only after every element passes
    		// the check.
    		String[] av = new String[v.size()];
    		boolean flag = false;
            for (int i = 0; i < v.size(); i++) {
                BizObject b = (BizObject) v.get(i);

	                // A null object or one without a table name aborts the whole list, so no id
	                // array with gaps is cached; objects already registered in the object cache
	                // stay there.
	                if (b == null || b.getTableName() == null) {
	                	logger.error("ERROR！！！！！　　put object  " + cacheid + " is a null obj!!!");
	                	flag = true;
	                	break;
	           		}

	                // Objects go to BizObjManager first, because cached lists hold only ids and
	                // are rebuilt from that cache.
	                BizObjManager.getInstance().putBizObj(b);
	                av[i] = b.getId();
            }
            if (!flag) qryCache.put(cacheid, av);
        } catch(Exception e) {
        	e.printStackTrace();
   			logger.error(JDO.getStackTrace(e));
   			logger.error("checkedOut " + checkedOut);
   		}
    }

    public void storeQryList(BizObject vObj) {
    }

    public void removeQryList(AbstractSysObj aso) {
        try {
        	if (aso != null) {
	        	// Ending the key with ":" makes JCS remove every list key starting with this table
	        	// name and colon, covering all lists cached under that prefix.
	        	qryCache.remove(aso.getTableName() + ":");

	        	if (DIC_TABLES.contains(aso.getTableName().toLowerCase())) {
	        		qryCache.remove("V_DICTIONARY" + ":");
	        	}
        	} else {
        		logger.error("remove null qryList !!!");

        		// With no object, lists keyed under a "null" or empty table name are cleared
        		// instead.
        		qryCache.remove("null:");
        		qryCache.remove(":");

        	}
        } catch (Exception e) {

            e.printStackTrace();
            logger.debug(JDO.getStackTrace(e));
        }
    }

    /**
     * Runs the same multi-query twice with one object and once with an equal second object; the
     * later calls can be answered from the cache when their cache ids match.
     */
    public static void main(String a[]) {
        InitialConn.initial();
        QueryFactory qf = new QueryFactory("employee");
        try {

            BizObject a1 = new BizObject("employee");
            a1.setID("testuser");
            BizObject b = new BizObject("employee");
            b.setID("testuser");

            System.out.println(" a = b ? " + a1.equals(b));

            List v = QryListManager.getInstance().getMQryList(a1, qf);
            v = QryListManager.getInstance().getMQryList(a1, qf);
            v = QryListManager.getInstance().getMQryList(b, qf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
