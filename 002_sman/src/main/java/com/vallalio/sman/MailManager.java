package com.vallalio.sman;

import com.vallalio.sman.tools.MailOutputStream;

import java.io.PrintStream;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Connection checks for outgoing and incoming mail settings. Each check returns a localized
 * message for display instead of throwing.
 */
public class MailManager {
  /**
   * Checks smtp host setting used to send email. Establishes test connection to
   * mail server and sends a test email to the sender address
   *
   * @param smtpHost host name
   * @param smtpProtocol transport protocol
   * @param smtpPort smtp port
   * @param smtpAuthLogin smtp auth user login
   * @param smtpAuthPasswd smtp auth user password
   * @param smtpUseTls "true" to enable starttls
   * @param emailAddress sender email
   * @return localized "test passed" message if test connection has been established successfully or
   *         localized error otherwise
   */
  public static String checkSmtpHost(String smtpHost, String smtpProtocol,
          String smtpPort, String smtpAuthLogin, String smtpAuthPasswd, String smtpUseTls, String emailAddress) {
    final Properties props = new Properties();

    // The session's debug trace is routed through debugOut below, so it lands in the log next to
    // the connection messages.
    props.put("mail.debug", "true");
    props.put("mail.smtp.host", smtpHost);
    props.put("mail.transport.protocol", smtpProtocol);

    // Only the exact string "true" enables TLS. With fallback set to false, an SSL failure ends
    // the check instead of retrying over a plain socket.
    if (smtpUseTls.equals("true")) {
      props.put("mail.smtp.starttls.enable",smtpUseTls);
      props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
      props.put("mail.smtp.socketFactory.fallback", "false");
    }

    // JavaMail treats -1 as the protocol's default port. An unparsable port is logged and also
    // left at -1, so the check still runs.
    int smtpPortParsed = -1;
    if(smtpPort != null && smtpPort.trim().length() != 0){
      try{
        smtpPortParsed = Integer.parseInt(smtpPort);
      }
      catch(Exception e){
        ServerManager.log.println("Bad mail.smtp.port value");
      }
    }

    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_SMTP_CONN_PROPERTIES_TITLE"));
    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), "mail.smtp.host=" + smtpHost);
    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), "mail.smtp.port=" + smtpPort);
    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), "mail.transport.protocol=" + smtpProtocol);

    // An empty login both turns SMTP auth off here and becomes a null user for connect below, so
    // the two stay consistent.
    if (smtpAuthLogin.length() != 0) {
      props.put("mail.smtp.auth", "true");
      ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_SMTP_AUTH_ENABLED"));
    } else {
      ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_SMTP_AUTH_DISABLED"));
    }

    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), "mail.smtp.starttls=" + smtpUseTls);

    try {

      final Session sess = Session.getInstance(props, null);
      //Special print stream to route mail debug output to log
      final PrintStream debugOut = new PrintStream(new MailOutputStream(false));
      sess.setDebugOut(debugOut);

      final Transport tr;

      tr = sess.getTransport();
      String authLogin = !smtpAuthLogin.isEmpty() ? smtpAuthLogin : null;
      String authPasswd = !smtpAuthPasswd.isEmpty() ? smtpAuthPasswd : null;
      // The explicit host and port given to connect take precedence over the session properties.
      tr.connect(smtpHost, smtpPortParsed, authLogin, authPasswd);

      Message message = new MimeMessage(sess);
      // The same address is both sender and only recipient, so a pass means the server accepted a
      // message from and to that address.
      InternetAddress destAddr = new InternetAddress(emailAddress);
      message.setFrom(destAddr);
      message.setRecipient(Message.RecipientType.TO, new InternetAddress(emailAddress));

      message.setSubject("VallaLio test email");
      message.setText("VallaLio test email");

      // send email

      tr.sendMessage(message, new Address[]{destAddr});

      tr.close();

      debugOut.close();
    } catch (AuthenticationFailedException afe) {
      // AuthenticationFailedException is caught before the general handler, so the caller can tell
      // bad credentials apart from any other failure.
      ServerManager.log.debug(afe);
      ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_SMTP_AUTH_FAILED"));
      ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_PROPERTIES"));
      ServerManager.log.debug(afe);

      return I18n.getString("MSG_SMTP_AUTH_FAILED");
    } catch (Exception ex) {
      // Every other failure, such as an unknown host, a refused connection, a malformed address or
      // a rejected send, maps to one message.
      ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_CANT_GET_SMTP_CONN"));
      ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("MSG_PROPERTIES"));
      ServerManager.log.debug(ex);
      return I18n.getString("MSG_CANT_GET_SMTP_CONN");
    }

    ServerManager.log.println(I18n.getString("MSG_SMTP_CONN_LOG_PREFIX"), I18n.getString("TERM_TEST_PASSED"));

    return I18n.getString("TERM_TEST_PASSED");
  }

  /**
   * Checks store host setting. Establishes test connection to
   * mail server
   *
   * @param hostName host name
   * @param protocol store protocol
   * @param port store port
   * @param specialLogin user login
   * @param specialPasswd user password
   * @param pop3Apop whether to use apop authorization
   * @return localized "test passed" message if test connection has been established successfully or
   *         localized error otherwise
   */
  public static String checkStoreHost(String hostName, String protocol,
          String port, String specialLogin, String specialPasswd, String pop3Apop) {
    Store s;
    try {

      Properties props = new Properties();
      props.put("mail.debug", "true");
      props.put("mail.store.protocol", protocol);
      props.put("mail.store.host", hostName);
      // APOP is on only when pop3Apop is exactly "true", and null means off.
      props.put("mail.pop3.apop.enable", pop3Apop != null && pop3Apop.equals("true"));
      // This holds the store port, not an SMTP one, and follows the same -1 default-port rule as
      // the SMTP check.
      int smtpPortParsed = -1;
      if(port != null && port.trim().length() != 0){
        try{
          smtpPortParsed = Integer.parseInt(port);
        }
        catch(Exception e){
          ServerManager.log.println("Bad mail.store.port value");
        }
      }
      ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_STORE_CONN_PROPERTIES_TITLE"));
      ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), "mail.store.host=" + hostName);
      ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), "mail.store.port=" + port);
      ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), "mail.store.protocol=" + protocol);

      Session session = Session.getInstance(props, null);

      //Special print stream to route mail debug output to log
      final PrintStream debugOut = new PrintStream(new MailOutputStream(false));
      session.setDebugOut(debugOut);

      // The store provider is chosen by mail.store.protocol.
      s = session.getStore();
      // Unlike the SMTP check, the login and password pass through unchanged, empty strings
      // included.
      s.connect(hostName, smtpPortParsed, specialLogin, specialPasswd);

      s.close();
      s = null;

      debugOut.close();
    } catch (AuthenticationFailedException afe) {
      // Bad credentials and all other errors are split the same way as in checkSmtpHost.
      ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_STORE_AUTH_FAILED"));
      ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_PROPERTIES"));
      ServerManager.log.debug(afe);

      return I18n.getString("MSG_STORE_AUTH_FAILED");
    } catch (Exception ex) {
      ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_CANT_GET_STORE_CONN"));
      ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("MSG_PROPERTIES"));
      ServerManager.log.debug(ex);
      return I18n.getString("MSG_CANT_GET_STORE_CONN");
    }

    ServerManager.log.println(I18n.getString("MSG_STORE_CONN_LOG_PREFIX"), I18n.getString("TERM_TEST_PASSED"));

    return I18n.getString("TERM_TEST_PASSED");
  }
}
