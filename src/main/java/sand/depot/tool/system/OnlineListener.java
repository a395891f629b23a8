/*
 * Logs session creation. When a session ends, it removes that session's logged-in user from
 * Global.onlineMap, using the user's id as the key.
 */
package sand.depot.tool.system;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

import sand.basic.Global;

import tool.dao.BizObject;

public class OnlineListener implements HttpSessionListener {
	
	static Logger logger = Logger.getLogger(OnlineListener.class);

	public void sessionCreated(HttpSessionEvent event) {
		
		logger.info("create session ..................."+event.getSession().getId());
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		
		logger.info("begin  sessionDestroyed ........................."+event.getSession().getId());
		
		try{
			// A session that never logged in has no "curuser" attribute and is skipped.
			BizObject userObj = (BizObject) event.getSession().getAttribute("curuser");
			if(userObj==null){
				return;
			}
			
			logger.info("exit session ..................."+userObj.getString("showname"));
			
			Global.onlineMap.remove(userObj.getId());
			
		}catch(Exception e){
			// Any failure, such as a ClassCastException from a non-BizObject under "curuser", is
			// logged and swallowed so session teardown goes on.
			logger.error("",e);
		}
		
		
		
	}
}
