/*
 * Declares what a session context offers: session, user and identifier lookup, locale and
 * timezone, access checks by ACL cell, user, task and visibility, and named attributes. Most
 * lookups can throw GranException.
 */
package com.vallalio.app.session;

import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredUserBean;

public interface SessionContextInterface {
    String getSession();

    SecuredUserBean getUser() throws GranException;

    String getUserId();

    String getUserId(String userId) throws GranException;

    String getId();

    boolean allowedByACL(String cellId) throws GranException;

    boolean allowedByUser(String userId) throws GranException;

    String getLocale() throws GranException;

    String getTimezone() throws GranException;

    boolean taskOnSight(String taskId) throws GranException;

    boolean userOnSight(String userId) throws GranException;

    Object getAttribute(final String name);
}
