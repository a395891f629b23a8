/*
 * Test client that opens one connection and sends one framed network-management message, then
 * waits up to ten seconds for a single framed reply and logs it.
 */
package sand.front.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

import sand.depot.tool.system.InfoException;

/**
 * 测试终端：发一条报文 TPDU(60 + clientNII + 0000) + "0800"(网络管理报文类型)，读应答
 */
public class FrontClient {
	static Logger logger = Logger.getLogger(FrontClient.class);

	public static void sendTest(String host, int port) {
		String n = FrontGlobal.clientNII == null ? "" : FrontGlobal.clientNII;
		// clientNII is read as up to four hex digits, so "12" gives 0x0012, sent as bytes 0x00 and
		// 0x12; any other value becomes 0.
		int nii = n.matches("[0-9a-fA-F]{1,4}") ? Integer.parseInt(n, 16) : 0;
		byte[] msg = { 0x60, (byte) (nii >> 8), (byte) nii, 0, 0, '0', '8', '0', '0' };
		Socket s = null;
		try {
			s = new Socket(host, port);
			s.setSoTimeout(10000);
			FrontGlobal.write(new DataOutputStream(s.getOutputStream()), msg);
			// Closing the output side makes the server's next read hit end-of-stream. When it
			// forwarded nothing, it then closes the socket, so the read below ends in EOFException
			// instead of waiting out the timeout.
			s.shutdownOutput();
			byte[] reply = FrontGlobal.read(new DataInputStream(s.getInputStream()));
			logger.info("test reply " + reply.length + " bytes: " + new String(reply, "ISO-8859-1"));
		} catch (EOFException e) {
			logger.info("test message sent, no reply");
		} catch (IOException e) {
			throw new InfoException("发送测试报文到 " + host + ":" + port + " 失败: " + e.getMessage());
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (IOException e) {
			}
		}
	}
}
