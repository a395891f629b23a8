/*
 * Runs a loopback socket server that reads length-prefixed messages from terminals and, when
 * transfer is on, relays each one to a target and writes back the target's reply; FrontClient
 * reuses read and write. start binds the port and starts a daemon accept thread, which gives each
 * connection its own thread running serve; stop closes the socket and waits for that thread. The
 * settings are static fields read on every message, so a change takes effect on the next message
 * without a restart.
 */
package sand.front.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

import sand.depot.tool.system.InfoException;

/**
 * 前置 socket 服务：报文为 2 字节长度(高位在前) + 报文体；haveTpdu 时报文体以 5 字节 TPDU(60 + 目的 NII + 源 NII) 开头。
 * 收到的报文在 enableTransfer 时转发给传输目标(host:port)，目标的应答回给终端(有 TPDU 时目的、源 NII 互换)。
 */
public class FrontGlobal {
	static Logger logger = Logger.getLogger(FrontGlobal.class);
	public static int port;
	public static boolean haveTpdu, enableTransfer;
	public static volatile boolean running;
	public static volatile long received, sent;
	public static String clientNII = "";
	private static String transferTarget = "";
	private static ServerSocket server;
	private static Thread acceptor;

	public static String getTransferTarget() {
		return transferTarget;
	}

	public static void setTransferTarget(String target) {
		transferTarget = target == null ? "" : target.trim();
	}

	public static synchronized void start() {
		if (running)
			return;
		try {
			// Listens on the loopback interface only; port 0 binds a free port, which the line
			// after the catch writes back into port.
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new InfoException("前置服务在端口 " + port + " 启动失败: " + e.getMessage());
		}
		port = server.getLocalPort();
		received = 0;
		sent = 0;
		running = true;
		final ServerSocket ss = server;
		Thread t = new Thread("front-" + port) {
			public void run() {
				// The loop ends when stop closes the socket: accept then throws while isClosed is
				// true, so that exception is not logged.
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						new Thread("front-client") {
							public void run() {
								serve(s);
							}
						}.start();
					} catch (IOException e) {
						if (!ss.isClosed())
							logger.error("accept", e);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		acceptor = t;
		logger.info("front server started on " + port);
	}

	public static synchronized void stop() {
		running = false;
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				logger.error("stop", e);
			}
			server = null;
			try {
				acceptor.join(2000); // 监听线程退出后端口才真正释放
			} catch (InterruptedException e) {
			}
			logger.info("front server stopped");
		}
	}

	public static void restart() {
		stop();
		start();
	}

	static byte[] read(DataInputStream in) throws IOException {
		// The prefix is an unsigned 16-bit big-endian length, so a body holds 0 to 65535 bytes;
		// readFully throws EOFException if the stream ends first.
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return b;
	}

	static void write(DataOutputStream out, byte[] b) throws IOException {
		out.writeShort(b.length);
		out.write(b);
		out.flush();
	}

	/** 一个终端连接：逐条收报文，转发并回应答 */
	static void serve(Socket s) {
		try {
			s.setSoTimeout(60000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				byte[] msg = read(in);
				synchronized (FrontGlobal.class) {
					// received and sent are volatile, but ++ is a separate read and write, so the
					// class lock stops concurrent connections from losing counts.
					received++;
				}
				logger.info("received " + msg.length + " bytes");
				// The target is read once so that a concurrent setTransferTarget cannot change it
				// partway through one message. Without enableTransfer or a host:port target, the
				// message is counted and dropped with no reply.
				String target = transferTarget;
				if (!enableTransfer || target.indexOf(':') < 0)
					continue;
				boolean tpdu = haveTpdu && msg.length >= 5;
				byte[] body = msg;
				if (tpdu) {
					body = new byte[msg.length - 5];
					System.arraycopy(msg, 5, body, 0, body.length);
				}
				byte[] reply;
				// The split is at the last colon, so "host:9000" connects to host on port 9000; a
				// new connection is opened and closed for each message.
				Socket t = new Socket(target.substring(0, target.lastIndexOf(':')), Integer.parseInt(target.substring(target.lastIndexOf(':') + 1)));
				try {
					t.setSoTimeout(60000);
					write(new DataOutputStream(t.getOutputStream()), body);
					synchronized (FrontGlobal.class) {
						sent++;
					}
					reply = read(new DataInputStream(t.getInputStream()));
				} finally {
					t.close();
				}
				// The reply gets the request's TPDU with the two NII pairs swapped: request 60
				// 0001 0002 gives reply 60 0002 0001.
				if (tpdu) {
					byte[] r = new byte[reply.length + 5];
					r[0] = msg[0];
					r[1] = msg[3];
					r[2] = msg[4];
					r[3] = msg[1];
					r[4] = msg[2];
					System.arraycopy(reply, 0, r, 5, reply.length);
					reply = r;
				}
				write(out, reply);
			}
		} catch (java.io.EOFException e) {
			// 终端关闭连接
		} catch (Exception e) {
			logger.error("front connection", e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
