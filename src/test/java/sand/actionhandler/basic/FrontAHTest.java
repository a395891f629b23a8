/*
 * Exercises the FrontAH handler, which starts, stops, restarts and reports on the socket server
 * whose state lives in FrontGlobal's static fields. Because that state is shared, stopServer runs
 * after every test to stop the server and set the port back to 0, which start takes as a request
 * for a free port; this is why showStatus can expect the stopped status. sendTest sets up a local
 * socket server as the transfer target and checks both the bytes that reach it and the counts the
 * handler reports.
 */
package sand.actionhandler.basic;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

import sand.AppTestBase;
import sand.front.socket.FrontGlobal;
import tool.dao.BizObject;

public class FrontAHTest extends AppTestBase {

	@After
	public void stopServer() {
		FrontGlobal.stop();
		FrontGlobal.port = 0;
	}

	static BizObject obj() {
		return (BizObject) lastRequest.getAttribute("obj");
	}

	@Test
	public void start() throws Exception {
		// haveTpdu 1 must set haveTpdu, while enableTransfer, not given, stays off.
		assertEquals("/front/serverStatus.jsp", call(null, "basic.FrontAH.start", "port", "0", "haveTpdu", "1", "target", "127.0.0.1:9").getForwardedUrl());
		assertEquals("运行中", obj().getString("status"));
		assertTrue(FrontGlobal.port > 0 && FrontGlobal.haveTpdu && !FrontGlobal.enableTransfer);
		assertEquals("127.0.0.1:9", obj().getString("target"));
		// Opening a client socket proves the server listens on the chosen port.
		new Socket("127.0.0.1", FrontGlobal.port).close();
	}

	@Test
	public void startOnBusyPort() throws Exception {
		// A server socket holding a free local port keeps it busy, so start must fail, forward to
		// the message page and leave running false.
		try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			assertEquals("/template/basic/msg.jsp", call(null, "basic.FrontAH.start", "port", "" + busy.getLocalPort()).getForwardedUrl());
			assertFalse(FrontGlobal.running);
		}
	}

	@Test
	public void stop() throws Exception {
		FrontGlobal.start();
		assertEquals("/front/serverStatus.jsp", call(null, "basic.FrontAH.stop").getForwardedUrl());
		assertEquals("停止", obj().getString("status"));
	}

	@Test
	public void restart() throws Exception {
		FrontGlobal.start();
		int port = FrontGlobal.port;
		call(null, "basic.FrontAH.restart");
		assertEquals("运行中", obj().getString("status"));
		// Restart must reuse the port the server already had.
		assertEquals(port, FrontGlobal.port);
	}

	@Test
	public void showStatus() throws Exception {
		assertEquals("/front/serverStatus.jsp", call(null, "basic.FrontAH.showStatus").getForwardedUrl());
		assertEquals("停止", obj().getString("status"));
	}

	/** 测试报文经前置转发到传输目标，目标的应答回给测试终端 */
	@Test
	public void sendTest() throws Exception {
		try (final ServerSocket target = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// A one-element array lets the anonymous thread hand its result back, since captured
			// locals must be final.
			final byte[][] got = new byte[1][];
			Thread t = new Thread() {
				public void run() {
					try (Socket s = target.accept()) {
						DataInputStream in = new DataInputStream(s.getInputStream());
						// The target reads a two-byte unsigned length and then that many bytes,
						// and replies in the same framing with length 4 and 0810.
						got[0] = new byte[in.readUnsignedShort()];
						in.readFully(got[0]);
						DataOutputStream out = new DataOutputStream(s.getOutputStream());
						out.writeShort(4);
						out.write("0810".getBytes());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
			call(null, "basic.FrontAH.start", "port", "0", "target", "127.0.0.1:" + target.getLocalPort(), "enableTransfer", "1");
			assertEquals("/front/serverStatus.jsp", call(null, "basic.FrontAH.sendTest", "nii", "0123").getForwardedUrl());
			// Waits up to five seconds for the target thread before checking what it received.
			t.join(5000);
			assertArrayEquals(new byte[] { 0x60, 0x01, 0x23, 0, 0, '0', '8', '0', '0' }, got[0]);
			// The front must report one message received and one sent.
			assertEquals("1 1", obj().getString("received") + " " + obj().getString("sent"));
		}
	}
}
