/*
 * Tests mail server settings by opening real JavaMail connections and turns the outcome into a
 * localized result string. checkSmtpHost connects to an outgoing server and sends a test message
 * from the given address back to itself, while checkStoreHost only connects to a message store and
 * closes it. Both methods log their settings and results through ServerManager.log and send
 * JavaMail debug output to a MailOutputStream. They return the TERM_TEST_PASSED text on success,
 * or a failure text that tells an authentication failure apart from any other error.
 */
package com.vallalio.sman;

import com.vallalio.sman.properties.TSProperties;
import com.vallalio.sman.tools.MailOutputStream;

import java.io.PrintStream;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailManager {

	/**
	 * The login is read before the try block, so it must be non-null; an empty login leaves
	 * authentication off.
	 */
	public static String checkSmtpHost(final String host, final String protocol, final String port, final String login, final String password, final String tls, final String from) {
		Properties props = new Properties();
		props.put("mail.debug", "true");
		// The host and auth keys take the protocol name, so "smtps" gives "mail.smtps.host", while
		// the starttls and socket factory keys always use the smtp prefix.
		props.put(String.format("mail.%s.host", protocol), host);
		props.put("mail.transport.protocol", protocol);
		props.put("mail.smtp.starttls.enable", tls);
	    // Socket factory settings are copied only when the application's mail properties define
	    // them.
	    if (TSProperties.getInstance().getMailProperty("mail.smtp.socketFactory.class")!=null)
	    	props.put("mail.smtp.socketFactory.class", TSProperties.getInstance().getMailProperty("mail.smtp.socketFactory.class"));
	    if (TSProperties.getInstance().getMailProperty("mail.smtp.socketFactory.fallback")!=null)
	    	props.put("mail.smtp.socketFactory.fallback", TSProperties.getInstance().getMailProperty("mail.smtp.socketFactory.fallback"));
		// A blank or unparsable port leaves -1, which JavaMail's connect treats as the protocol's
		// default port; for example "abc" is logged as bad and -1 is used.
		int p = -1;
		if (port!=null && port.trim().length()!=0){
			try {
				p = Integer.parseInt(port);
			} catch (Exception e) {
				ServerManager.log.println("Bad mail.smtp.port value");
			}
		}

		ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_SMTP_CONN_PROPERTIES_TITLE"));
		ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), "mail.smtp.host=" +host);
		// Logs the port string as given, not the parsed number.
		ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), "mail.smtp.port=" + port);
		ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), "mail.transport.protocol=" +protocol);

		if (login.length()!=0) { //smtp auth
			props.put(String.format("mail.%s.auth", protocol), "true");
			ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_SMTP_AUTH_ENABLED"));
		} else {
			ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_SMTP_AUTH_DISABLED"));
		}
	
		ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), "mail.smtp.starttls=" + tls);
		
		try {
			// Returns the same credentials that connect receives explicitly, so authentication
			// uses this login even if the server asks for it again.
			Session sess = Session.getInstance(props, new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(login, password);
				}
			});

			PrintStream printStream = new PrintStream(new MailOutputStream(false));
			sess.setDebugOut(printStream);
			Transport tr = sess.getTransport();
			tr.connect(host, p, login, password);
			try {
				Message message = new MimeMessage(sess);
				// The sender address is also the only recipient, and a malformed address throws
				// and ends in the general catch branch.
				InternetAddress fromAddress = new InternetAddress(from);
				message.setFrom(fromAddress);
				message.setRecipient(Message.RecipientType.TO, new InternetAddress(from));
				message.setSubject("VallaLio test email");
				message.setText("VallaLio test email");
				// Delivers to the explicit address array rather than to the message's own
				// recipient header.
				tr.sendMessage(message,
						new Address[] {fromAddress});
			} finally {
				// Runs even when building or sending the message fails, so the open transport is
				// always closed after a successful connect.
				tr.close();
				printStream.close();
			}
		} catch (AuthenticationFailedException afe) {
			ServerManager.log.printStackTrace(afe);
			ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_SMTP_AUTH_FAILED"));
		    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_PROPERTIES"));
		    return I18n.getString("MSG_SMTP_AUTH_FAILED");
		} catch(Exception ex) {
			ServerManager.log.printStackTrace(ex);
		    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_CANT_GET_SMTP_CONN"));
		    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_PROPERTIES"));
		    return I18n.getString("MSG_CANT_GET_SMTP_CONN");
		}
		ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("TERM_TEST_PASSED"));
		return I18n.getString("TERM_TEST_PASSED");
	}



	/**
	 * The whole body sits inside the try, so any failure other than rejected credentials, parse
	 * errors included, returns the MSG_CANT_GET_STORE_CONN text.
	 */
	public static String checkStoreHost(final String host, final String protocol, final String port, final String login, final String password, final String useApopAuthorization){
		try {
			Properties props = new Properties();
			props.put("mail.debug", "true");
			props.put("mail.store.protocol", protocol);
			props.put("mail.store.host", host);
			// APOP is switched on only for the exact string "true", so "TRUE" or null leave it
			// off.
			props.put("mail.pop3.apop.enable", useApopAuthorization!=null && useApopAuthorization.equals("true"));

			int p = -1;
			if (port!=null && port.trim().length()!=0) {
				try {
					p = Integer.parseInt(port);
				} catch (Exception e) {
					ServerManager.log.println("Bad mail.store.port value");
				}
			}

			ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_STORE_CONN_PROPERTIES_TITLE"));
			ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), "mail.store.host=" + host);
			ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), "mail.store.port=" + port);
			ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), "mail.store.protocol=" + protocol);

		    Session session = Session.getInstance(props, new Authenticator() {
		        protected PasswordAuthentication getPasswordAuthentication() {
	                return new PasswordAuthentication(login, password);
		        }
		    });

			PrintStream printStream = new PrintStream(new MailOutputStream(false));
			session.setDebugOut(printStream);
			// The store type comes from mail.store.protocol, which is set just above.
			Store s = session.getStore();
	        // The test only connects and closes, so success means the server accepted the
	        // connection and the credentials.
	        s.connect(host, p, login, password);
	        s.close();
			printStream.close();
			
		} catch (AuthenticationFailedException afe) {
			ServerManager.log.printStackTrace(afe);
			ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_STORE_AUTH_FAILED"));
		    ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_PROPERTIES"));
		    return I18n.getString("MSG_STORE_AUTH_FAILED");
		} catch(Exception ex) {
			ServerManager.log.printStackTrace(ex);
		    ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_CANT_GET_STORE_CONN"));
		    ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_PROPERTIES"));
		    return I18n.getString("MSG_CANT_GET_STORE_CONN");
		}
		ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("TERM_TEST_PASSED"));
		return I18n.getString("TERM_TEST_PASSED");
	}


}
