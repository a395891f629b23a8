/*
 * Controls the front socket service through static state in FrontGlobal. start copies the port,
 * TPDU flag, transfer target and transfer switch from request parameters into FrontGlobal before
 * starting it, while stop, restart and sendTest act on the service directly. Every action ends in
 * showStatus, which copies FrontGlobal's settings, counters and running flag into a front object
 * for serverStatus.jsp. The settings are static, so changes made by one request, including
 * sendTest's, stay in effect for later ones.
 */
package sand.actionhandler.basic;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.annotation.AccessControl;
import sand.front.socket.FrontClient;
import sand.front.socket.FrontGlobal;

import tool.dao.BizObject;

/**
 *前置socket服务的启停与状态
 */
@AccessControl("no")
public class FrontAH extends ActionHandler
{
	private Logger logger = Logger.getLogger("front.logger");

	public FrontAH(HttpServletRequest req,HttpServletResponse res)
	{
		super(req, res);
		_objType="front";
		_moduleId="front";
	}

	public void showStatus(){
		BizObject front = new BizObject("front");
		front.set("target",FrontGlobal.getTransferTarget());
		front.set("haveTpdu",FrontGlobal.haveTpdu);
		front.set("enableTransfer", FrontGlobal.enableTransfer);
		front.set("port", FrontGlobal.port);
		front.set("received", FrontGlobal.received);
		front.set("sent", FrontGlobal.sent);
		// The running flag is shown as the Chinese text for running or stopped.
		if(FrontGlobal.running){
			front.set("status", "运行中");
		}else {
			front.set("status", "停止");
		}
		this.setAttribute("obj", front);
		this._nextUrl = "/front/serverStatus.jsp";
	}
	public void start(){
		logger.info("port is "+this.getParameter("port"));
		// An empty port keeps the previous FrontGlobal.port. Any other value must parse as an int,
		// or Integer.parseInt throws NumberFormatException before the service is started.
		if(!this.getParameter("port").equals("")){
			FrontGlobal.port = Integer.parseInt(this.getParameter("port"));
			logger.info("set port is "+FrontGlobal.port);
		}
		// Only the exact value 1 turns TPDU on; anything else, such as true, turns it off.
		if(this.getParameter("haveTpdu").equals("1")){
			FrontGlobal.haveTpdu = true;
		}else{
			FrontGlobal.haveTpdu = false;
		}
		//传输目标
		String target = this.getParameter("target");
		FrontGlobal.setTransferTarget(target);
		
		// The transfer switch follows the same rule: only 1 enables it.
		if(this.getParameter("enableTransfer").equals("1")){
			FrontGlobal.enableTransfer = true;
		}else{
			FrontGlobal.enableTransfer = false;
		}
		// start runs only after every setting from this request has been written.
		FrontGlobal.start();
		this.showStatus();
	}
	//停止前置服务
	public void stop(){
		FrontGlobal.stop();
		this.showStatus();
	}
	public void restart(){
		FrontGlobal.restart();
		this.showStatus();
	}
	//向本机前置端口发送测试报文
	public void sendTest(){
		String nii = this.getParameter("nii");
		logger.info("nii is "+nii);
		FrontGlobal.clientNII = nii;
		// These writes change the flags for the whole service, not just this message, and the
		// flags keep the new values after the test.
		FrontGlobal.haveTpdu = false;
		FrontGlobal.enableTransfer = true;
		// The test message goes to localhost on whatever FrontGlobal.port currently holds.
		FrontClient.sendTest("localhost", FrontGlobal.port);
		this.showStatus();
	}
}
