package com.vallalio.view;

import com.vallalio.secured.SecuredUserBean;

/**
 * A user as HTML: the name, linked to the user's e-mail address when there is one.
 */
public class UserViewEmailHTML {
    private final SecuredUserBean user;

    public UserViewEmailHTML(SecuredUserBean user) {
        this.user = user;
    }

    public String getName() {
        String name = TaskViewHTML.escape(user.getName());
        return user.getEmail() != null ? "<a href=\"mailto:" + TaskViewHTML.escape(user.getEmail()) + "\">" + name + "</a>" : name;
    }
}
