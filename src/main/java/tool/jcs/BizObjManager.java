/*
 * Caches single business objects in the JCS region "bizCache" under keys of the form table name,
 * colon, id (for example "employee:testuser"), and loads misses through the QueryFactory's raw
 * lookup. The one shared instance is created lazily by getInstance, and its constructor assigns
 * the static cache handle, so getInstance must run before any other method. Reads, puts and
 * removals all build the same key form, and removeBizObjType also drops the matching query lists
 * held by QryListManager.
 */
package tool.jcs;

import org.apache.jcs.JCS;
import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.InitialConn;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public class BizObjManager
{

    private static BizObjManager instance;
    /**
     * Counts getInstance calls; nothing here decrements it.
     */
    private volatile static int checkedOut = 0;
    private static JCS bizCache;

    private static String prefix = "BizObj";

    private static Logger logger = Logger.getLogger(BizObjManager.class);


    private BizObjManager() {
        try {
        	bizCache = JCS.getInstance("bizCache");
        	logger.info("JCS Start **************************");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BizObjManager getInstance() {
        // The class lock keeps racing threads from building two instances and two cache handles.
        synchronized (BizObjManager.class) {
            if (instance == null) {
                instance = new BizObjManager();
            }
        }

        synchronized (instance) {
            checkedOut++;
        }
        return instance;
    }


    public BizObject getBizObj(String id, QueryFactory qf) {
        BizObject vObj = null;
        vObj = (BizObject) bizCache.get(qf.getTableName() + ":" + id);
        if (vObj == null)
            vObj = loadBizObj(id, qf);
        else
            System.out.print(".");
        return vObj;
    }

    /**
     * Only a non-null result is cached, so an id with no row is queried again on every call; any
     * exception is printed and yields null.
     */
    public BizObject loadBizObj(String id, QueryFactory qf) {
        BizObject bzo = null;
        try {
            bzo = qf.rawGetByID(id);

            if (bzo != null) {
                bizCache.put(qf.getTableName() + ":" + id, bzo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bzo;
    }

    public void putBizObj(BizObject vObj) {
        try {
            if (!vObj.getId().equals(""))
                 if (bizCache.get(vObj.getId())==null)
            bizCache.put(vObj.getTableName() + ":" + vObj.getId(), vObj);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(JDO.getStackTrace(e));
        }
    }

    /**
     * Unlike putBizObj this always replaces the entry, so the given object is what the cache holds
     * afterward; exceptions are swallowed without logging.
     */
    public void storeBizObj(BizObject vObj) {

        try {
            if (!vObj.getId().equals(""))
                bizCache.remove(vObj.getTableName() + ":" + vObj.getId());
            logger.info("put cache obj " + vObj.getTableName() + ":" + vObj.getId() + " ");
            bizCache.put(vObj.getTableName() + ":" + vObj.getId(), vObj);
        }
        catch (Exception e){
        }
    }


    public void removeBizObj(BizObject vObj) {
        try {
            bizCache.remove(vObj.getTableName() + ":" + vObj.getId());

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("delete cache vObj:" + vObj);
            logger.error(JDO.getStackTrace(e));
        }
    }

    public void removeBizObjType(BizObject vObj) {
        try {
            // A JCS key ending in ":" removes every entry whose key starts with it, so all cached
            // objects of this table go at once.
            bizCache.remove(vObj.getTableName() + ":");
            QryListManager.getInstance().removeQryList(vObj);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("delete cache type vObj:" + vObj);
            logger.error(JDO.getStackTrace(e));
        }
    }


    /**
     * The first lookup loads from the database and, when the row exists, later ones hit the cache
     * and print ".".
     */
    public static void main(String a[]) {
        InitialConn.initial();
        QueryFactory qf = new QueryFactory("employee");
        System.out.println("2");
        System.out.print(BizObjManager.getInstance().getBizObj("testuser", qf));
        System.out.print(BizObjManager.getInstance().getBizObj("testuser", qf));
        System.out.print(BizObjManager.getInstance().getBizObj("testuser", qf));
        System.out.print(BizObjManager.getInstance().getBizObj("testuser", qf));
        System.out.println("3");
    }

}
