/*
 * Sends plain-text UTF-8 mail through JavaMail, either at once on the caller's thread or queued on
 * one background thread. Each send reads the host, port and sender address from JNDI again and
 * falls back to defaults when a setting is missing or empty.
 */
package sand.mail;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

import tool.dao.BizObject;

/**
 * 邮件发送：SMTP 主机、端口取 java:comp/env 的 mailhost、mailport（默认 127.0.0.1:25）
 */
public class MailServer {
	static Logger logger = Logger.getLogger(MailServer.class);

	private static ExecutorService sender = Executors.newSingleThreadExecutor();

	/** 同步发送 email 行（toaddr, content, mailno, billno），成功返回 true */
	public static boolean sendMailSyn(BizObject email) {
		// The bill number is preferred as the subject: billno "" with mailno "M7" gives subject
		// "M7".
		String subject = email.getString("billno").equals("") ? email.getString("mailno") : email.getString("billno");
		return send(email.getString("toaddr"), null, subject, email.getString("content"));
	}

	/** 交给后台线程发送 */
	public static void sendMailAsyn(final Email email) {
		// The link is added on a new line before queuing. The single-thread executor sends queued
		// mails one at a time in the order they were submitted, and the caller gets no result.
		final String content = email.url == null ? email.content : email.content + "\r\n" + email.url;
		sender.execute(new Runnable() {
			public void run() {
				send(email.toAddress, email.cc, email.subject, content);
			}
		});
	}

	public static void shutdown() {
		sender.shutdown();
	}

	static boolean send(String to, String cc, String subject, String content) {
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", setting("mailhost", "127.0.0.1"));
			props.put("mail.smtp.port", setting("mailport", "25"));
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(setting("mailfrom", "depot@localhost")));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			if (cc != null && !cc.equals(""))
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
			message.setSubject(subject, "UTF-8");
			message.setText(content == null ? "" : content, "UTF-8");
			// Address parse errors are MessagingException subclasses too, so they are also logged
			// and returned as false.
			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			logger.error("send mail to " + to + " failed", e);
			return false;
		}
	}

	private static String setting(String name, String def) {
		try {
			Object v = new InitialContext().lookup("java:comp/env/" + name);
			if (v != null && !v.toString().equals(""))
				return v.toString();
		} catch (NamingException e) {
			logger.debug(name + " not set, use " + def);
		}
		return def;
	}
}
