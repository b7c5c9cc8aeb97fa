/*
 * Tests LDAP settings by connecting, searching each base DN with the given filter, and returning a
 * localized result message. The connection is closed in a finally block whether the searches
 * succeed or fail. Each listed JNDI failure has its text written to the supplied log and is mapped
 * to its own message key. Any other NamingException returns its raw message.
 */
package com.vallalio.sman;

import com.vallalio.ldap.LdapConnector;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.LimitExceededException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;
import javax.naming.PartialResultException;
import javax.naming.ReferralException;
import javax.naming.ServiceUnavailableException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.InvalidAttributeIdentifierException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SchemaViolationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Ldap {
    /**
     * Commons-logging logger for progress, separate from the log argument that receives error
     * text.
     */
    private static Log logger = LogFactory.getLog(Ldap.class);

    /**
     * Returns the pass message only when every search completes without exception; failures never
     * propagate but become the returned message.
     */
    public static String testLdapConnection(String host, String port, String userDN, String userDNpass, String baseDN, String useSSL, Logger log, String filter) {
        try {
            LdapConnector ldc = new LdapConnector(host, port, userDN, userDNpass, useSSL);
            try {
                // Several base DNs are separated by semicolons, so "ou=a;ou=b" runs two searches;
                // the first failing search ends the loop.
                String[] dns = baseDN.split(";");
                for (String dn : dns) {
                    logger.info("Base DN : " + dn);
                    ldc.searchDN(dn, filter, "*");
                }
            } finally {
                ldc.disconnect();
            }
            return I18n.getString("TERM_TEST_PASSED");
        } catch (CommunicationException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_PROTOCOL_ERROR");
        } catch (TimeLimitExceededException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_TIME_LIMIT_EXCEEDEDL");
        } catch (SizeLimitExceededException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_SIZE_LIMIT_EXCEEDED");
        } catch (AuthenticationNotSupportedException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_AUTHENTICATION_NOT_SUPPORTED");
        } catch (PartialResultException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_PARTIAL_RESULT");
        } catch (ReferralException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_REFERRAL_ENCOUNTERED");
        } catch (LimitExceededException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_LIMIT_EXCEEDED");
        } catch (OperationNotSupportedException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_OPERATION_NOT_SUPPORTED");
        } catch (NoSuchAttributeException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_NO_SUCH_ATTRIBUTE");
        } catch (InvalidAttributeIdentifierException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_INVALIDE_ATTRIBUTE");
        } catch (InvalidSearchFilterException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_INVALIDE_SEARCH_FILTER");
        } catch (InvalidAttributeValueException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_INVALIDE_ATTRIBUTE_VALUE");
        } catch (AttributeInUseException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_ATTRIBUTE_IN_USE");
        } catch (NameNotFoundException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_NAME_NOT_FOUND");
        } catch (InvalidNameException ae) {
            // Only this case also prints the stack trace.
            ae.printStackTrace();
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_INVALIDE_NAME");
        } catch (AuthenticationException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_INVALIDE_CREDENTIALS");
        } catch (NoPermissionException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_NO_PERMISSION");
        } catch (ServiceUnavailableException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_SERVITE_UNAVAIBLE");
        } catch (SchemaViolationException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_SCHEME_VIOLATION");
        } catch (ContextNotEmptyException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_CONTEXT_NOT_EMPTY");
        } catch (NameAlreadyBoundException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_NAME_ALREADY_BOUND");
        } catch (NamingException ae) {
            log.println(ae.getMessage());
            return ae.getMessage();
        } catch (NumberFormatException ae) {
            log.println(ae.getMessage());
            return I18n.getString("MSG_LDAP_ERROR_FORMAT");
        }
    }
}
