/*
 * Abstract base for business entities that share a business object and a JDO handle. Subclasses
 * supply loading by id, saving and deleting.
 */
package sand.depot.business;

import java.sql.SQLException;

import tool.dao.BizObject;
import tool.dao.JDO;

public abstract class BusinessModel {
	/** 业务对象 */
	protected BizObject _user;

	/** JDO */
	protected JDO _jdo;

	public boolean _entity = false;

	public abstract void refreshById(String id) throws SQLException;

	public abstract void save() throws SQLException;

	public abstract void delete() throws SQLException;

	/**
	 * Nulling the handle after closing makes a second call skip close.
	 */
	public void releaseConnection() throws SQLException {
		if (_jdo != null)
			_jdo.close();
		_jdo = null;
	}

	/**
	 * 
	 * @param bo
	 *            业务对象
	 * @param jdo
	 *            JDO
	 */
	public BusinessModel(BizObject bo, JDO jdo) {
		this._user = bo;
		this._jdo = jdo;
	}

	public BusinessModel() {
	}

	public boolean isEntity() {
		return _entity;
	}

	public void setEntity(boolean entity) {
		_entity = entity;
	}
}
