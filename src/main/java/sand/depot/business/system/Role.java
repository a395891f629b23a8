/*
 * Holds one role and the functions linked to it through re_fun_role rows, persisting through the
 * supplied JDO on behalf of the given user. refreshById fills both from the database. save
 * rewrites all the links, and delete removes the links before the role.
 */
package sand.depot.business.system;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public class Role {
    private BizObject _role;

    private Logger logger = Logger.getLogger(Role.class);

    private List _functions;

    public final static String DEFAULT_ID = "moren";

    private JDO _jdo;

    private BizObject _user;
    
    public List getFunctions() {
        return _functions;
    }
    
    public void refreshById(String id) throws SQLException {
        QueryFactory qf = new QueryFactory("role");
        _role = qf.getByID(id);
        qf = new QueryFactory("re_fun_role");
        List reFuncRoles = qf.query("roleid", id);
        List funcs = new ArrayList();
        // Each link row's functionid field is read as the function object itself, so the list
        // holds functions, not link rows.
        for (int i = 0; i < reFuncRoles.size(); i++) {
            funcs.add((BizObject) ((BizObject) reFuncRoles.get(i)).get("functionid"));
        }
        _functions = funcs;
    }

    public Role(BizObject user, JDO jdo) {
        _user = user;
        _jdo = jdo;
    }

    public BizObject getRole() {
        return _role;
    }

    public void setRole(BizObject role) {
        _role = role;
    }

    public void setFunctions(List functions) {
        _functions = functions;
    }

    public void save() throws SQLException {
        _jdo.addOrUpdate(_role, _user);
        // resetObjType must come before the field delete so that the delete targets link rows. All
        // links for the role are dropped and then recreated from the list, so a function missing
        // from the list loses its link.
        _jdo.resetObjType("re_fun_role");
        _jdo.delete("roleid", _role.getID());
        for (int i = 0; i < _functions.size(); i++) {
            logger.info("add fun " + _functions.get(i));
            addFunction((BizObject) _functions.get(i));
        }
    }

    public void addFunction(BizObject function) throws SQLException {
        BizObject reRoleFunction = new BizObject("re_fun_role");
        reRoleFunction.set("roleid", _role.getID());
        reRoleFunction.set("functionid", function.getID());
        _jdo.addOrUpdate(reRoleFunction, _user);
    }

    public void delete() throws SQLException {
        // 移除该角色的所有关联的功能点
        _jdo.resetObjType("re_fun_role");
        _jdo.delete("roleid", this._role.getID());
        // 删除该角色本身
        _jdo.delete(this._role);
    }
}
