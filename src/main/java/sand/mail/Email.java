/*
 * Serializable holder for one outgoing mail; its fields are package-private and MailServer reads
 * them directly.
 */
package sand.mail;

import java.io.Serializable;

/**
 * 待发送的邮件，由 MailServer.sendMailAsyn 发送
 */
public class Email implements Serializable {
	/** 收件人，逗号分隔 */
	String toAddress;
	/**
	 * Copy recipients; null or empty means the mail has no CC line.
	 */
	String cc;
	String content;
	String subject;
	/** 系统链接，附在正文后 */
	String url;

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
