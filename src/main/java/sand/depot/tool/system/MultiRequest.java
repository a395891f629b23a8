/*
 * Gives the Request interface over one of three parameter sources: a plain map, a servlet request
 * or a parsed multipart request. Each constructor sets exactly one source, and each getter checks
 * the sources in a fixed order.
 */
package sand.depot.tool.system;

import com.oreilly.servlet.MultipartRequest;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class MultiRequest implements Request {
	
	static Logger logger = Logger.getLogger(MultiRequest.class);

	MultipartRequest _mp;
	HttpServletRequest _hp;
	Map _map;

	/**
	 * The map's values must be String arrays, because getParameterValues casts them.
	 */
	public MultiRequest(Map map) {
		_map = map;
	}

	public MultiRequest(HttpServletRequest hp) {
		_hp = hp;
		_map = null;
		_mp = null;
	}

	public MultiRequest(MultipartRequest mp) {
		_mp = mp;
		_hp = null;
		_map = null;
	}

	/**
	 * The map is checked first; with no source set, null is returned.
	 */
	public Enumeration getParameterNames() {

		if (_map != null) {
			return Collections.enumeration(_map.keySet());
		}
		if (_mp != null) {
			return _mp.getParameterNames();
		}
		if (_hp != null) {
			return _hp.getParameterNames();
		}

		return null;
	}

	/**
	 * Here _hp is checked before _mp, the reverse of getParameterNames; the constructors set only
	 * one of them, so the result is the same.
	 */
	public String[] getParameterValues(String param) {

		if (_map != null) {

			return (String[]) _map.get(param);
		}
		if (_hp != null) {
			return _hp.getParameterValues(param);
		}
		if (_mp != null) {
			return _mp.getParameterValues(param);
		}

		return null;
	}

}
