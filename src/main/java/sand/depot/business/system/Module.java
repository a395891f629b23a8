/*
 * Wraps one module record together with its list of function records, and persists both through
 * the JDO passed to the constructor, stamping writes with the given user. refreshById loads the
 * module and its functions from the database. save writes the module, adds a default function
 * whose id equals the module id if none exists, then upserts every function in the list. The
 * function list is shared state, so save and haveFunction need it set first by refreshById or
 * setFunctions.
 */
package sand.depot.business.system;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public class Module {
    private Logger logger = Logger.getLogger(Module.class);
    private BizObject _module;
    private List _functions;
    private JDO _jdo;
    private BizObject _user;
    public List getFunctions() {
        return _functions;
    }
    
    /**
     * Replaces both the module and the function list; the functions are those whose moduleid
     * matches id, ordered by their createdate column.
     */
    public void refreshById(String id) throws SQLException {
        QueryFactory qf = new QueryFactory("module");
        _module = qf.getByID(id);
        logger.info("id " + id);
        logger.info("module get sql is " + qf.getSql());
        logger.info("local module is " + _module);
        qf = new QueryFactory("function");
        qf.setOrderBy("createdate");
        List funcs = qf.query("moduleid", id);
        _functions = funcs;
    }
    
    public Module(BizObject user, JDO jdo) {
        _user = user;
        _jdo = jdo;
    }
    
    /**
     * Deletes the module row first, then switches the JDO to the function type so that the
     * field-based delete removes every function whose moduleid equals this module's id.
     */
    public void delete()throws SQLException {
        // delete function
        _jdo.delete(_module);
        _jdo.resetObjType("function");
        _jdo.delete("moduleid", _module.getID());
    }
    
    public BizObject getModule() {
        return _module;
    }
    
    public void setModule(BizObject module) {
        _module = module;
    }
    
    public void setFunctions(List functions) {
        _functions = functions;
    }
    
    public void save() throws SQLException {
        _jdo.addOrUpdate(_module, _user);
        // The default function is added only when no function in the list already has the module's
        // id, so repeated saves do not add it twice.
        if (!haveFunction(_module.getId())) {
            BizObject fun = new BizObject("function");
            fun.set("functionid", _module.getId());
            fun.set("functionname", "缺省");
            fun.set("moduleid", _module.getId());
            fun.set("remark", "缺省");
            _functions.add(fun);
        }
        
        for (int i = 0; i < _functions.size(); i++) {
            addFunction((BizObject) _functions.get(i));
        }
    }
    
    /**
     * 增加或更新模块的一个功能
     * @param function 传入的模块功能的任务对象
     * @throws SQLException
     */
    public void addFunction(BizObject function) throws SQLException {
        // Functions with an empty id are skipped without any write; otherwise moduleid is
        // overwritten with the current module's id before the upsert.
        if (function.getID().equals("")) {
            return;
        }
        function.set("moduleid", this.getModule().getId());
        _jdo.addOrUpdate(function, _user);
    }
    
    /**
     * 删除模块的一个功能
     * @param function 传入的模块功能的任务对象 
     * @throws SQLException
     */
    public void removeFunction(BizObject function) throws SQLException {
        _jdo.delete(function);
    }
    
    /**
     * 判断模块是否包含某个功能
     * @param funid 功能的Id
     * @return 否包含某个功能
     */
    public boolean haveFunction(String funid) {
        BizObject f;
        // Linear scan comparing each function's id with funid; an empty list gives false.
        for (int i = 0; i < _functions.size(); i++) {
            f = (BizObject) _functions.get(i);
            if (f.getId().equals(funid)) {
                return true;
            }
        }
        return false;
    }
}
