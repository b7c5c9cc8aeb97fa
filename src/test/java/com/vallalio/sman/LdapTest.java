/*
 * Tests the LDAP connection check and the LDAP import check against an in-memory directory that is
 * started once for the class. The directory holds a domain entry and one account and accepts an
 * admin bind with a fixed password. Each check call compares the localized message it returns. The
 * import test first writes the same connection settings into the shared properties singleton and
 * then runs the import action.
 */
package com.vallalio.sman;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.vallalio.sman.importer.LDAP.ImportDBinLDAP;
import com.vallalio.sman.listener.TestLdapImportAction;
import com.vallalio.sman.properties.TSProperties;

import java.time.Duration;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LdapTest {
    static InMemoryDirectoryServer server;
    static String port;
    /**
     * A logger over a text area that no window shows; the checks only need somewhere to write.
     */
    static Logger log = new Logger(new JTextArea());

    @BeforeAll
    static void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "secret");
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: uid=john,dc=example,dc=com", "objectClass: account", "uid: john");
        server.startListening();
        // The port is read after startListening, because the server picks a free port only when it
        // starts to listen. It is kept as text because the check takes the port as a string.
        port = String.valueOf(server.getListenPort());
    }

    @AfterAll
    static void stop() {
        server.shutDown(true);
    }

    static String check(String port, String password, String baseDN) {
        // Arguments are host, port, bind DN, password, base DN list, an SSL flag, the logger and
        // the search attribute "uid"; only port, password and base DN vary between tests.
        return Ldap.testLdapConnection("localhost", port, "cn=admin,dc=example,dc=com", password, baseDN, "no", log, "uid");
    }

    @Test
    void searchesEachBaseDN() {
        // Two base DNs are joined by a semicolon in one string; both exist in the directory, so
        // the check is expected to pass.
        assertEquals(I18n.getString("TERM_TEST_PASSED"), check(port, "secret", "uid=john,dc=example,dc=com;dc=example,dc=com"));
    }

    @Test
    void importCheckOpensTheImportWhenLdapAndTheDatabasePass() {
        TSProperties p = TSProperties.getInstance();
        p.setSecurityProperty("ldap.host", "localhost");
        p.setSecurityProperty("ldap.port", port);
        p.setSecurityProperty("ldap.userDN", "cn=admin,dc=example,dc=com");
        p.setSecurityProperty("ldap.userDNpass", "secret");
        p.setSecurityProperty("ldap.baseDN", "dc=example,dc=com");
        p.setSecurityProperty("ldap.useSSL", "no");
        p.setSecurityProperty("vallalio.import.ldap.filter", "uid");
        p.setDatabaseProperty("hibernate.connection.driver_class", "org.hsqldb.jdbc.JDBCDriver");
        p.setDatabaseProperty("hibernate.connection.url", "jdbc:hsqldb:mem:ldapimport");
        p.setDatabaseProperty("hibernate.connection.username", "SA");
        p.setDatabaseProperty("hibernate.connection.password", "");
        ServerManager.log = log;
        TestLdapImportAction action = new TestLdapImportAction(new SGUI(new ServerManager()));
        // An error would open a modal dialog instead.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> action.actionPerformed(null));
        // The action reports through the import window's progress bar: its text becomes the passed
        // message, and the bar is left enabled.
        assertEquals(I18n.getString("TERM_TEST_PASSED"), ImportDBinLDAP.getProgressBar().getString());
        assertTrue(ImportDBinLDAP.getProgressBar().isEnabled());
    }

    @Test
    void errors() {
        assertEquals(I18n.getString("MSG_LDAP_ERROR_INVALIDE_CREDENTIALS"), check(port, "wrong", "dc=example,dc=com"));
        // The bind succeeds here, but the base DN names an entry the directory does not hold.
        assertEquals(I18n.getString("MSG_LDAP_ERROR_NAME_NOT_FOUND"), check(port, "secret", "ou=none,dc=example,dc=com"));
        // "ldap" is not a number, which is reported as a format error; port 1 is a valid number,
        // so its failure comes from the connection rather than from parsing.
        assertEquals(I18n.getString("MSG_LDAP_ERROR_FORMAT"), check("ldap", "secret", "dc=example,dc=com"));
        assertEquals(I18n.getString("MSG_LDAP_ERROR_PROTOCOL_ERROR"), check("1", "secret", "dc=example,dc=com"));
    }
}
