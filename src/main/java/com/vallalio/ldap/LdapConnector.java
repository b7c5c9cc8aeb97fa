package com.vallalio.ldap;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A JNDI connection to an LDAP server. The naming exceptions are left to the caller.
 */
public class LdapConnector {
    private DirContext ctx;

    /**
     * Binds as userDN, or anonymously when it is empty; ldaps:// when useSSL is "yes".
     *
     * @throws NumberFormatException when the port is not a number
     */
    public LdapConnector(String host, String port, String userDN, String password, String useSSL) throws NamingException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ("yes".equals(useSSL) ? "ldaps://" : "ldap://") + host + ":" + Integer.parseInt(port));
        if (userDN != null && userDN.length() != 0) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, userDN);
            env.put(Context.SECURITY_CREDENTIALS, password);
        }
        ctx = new InitialDirContext(env);
    }

    /**
     * The names of the entries under baseDN, at any depth, whose attribute matches the value
     * ("*" matches any value).
     */
    public List<String> searchDN(String baseDN, String attribute, String value) throws NamingException {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        List<String> names = new ArrayList<String>();
        NamingEnumeration<SearchResult> results = ctx.search(baseDN, "(" + attribute + "=" + value + ")", controls);
        while (results.hasMore())
            names.add(results.next().getNameInNamespace());
        return names;
    }

    public void disconnect() throws NamingException {
        ctx.close();
    }
}
