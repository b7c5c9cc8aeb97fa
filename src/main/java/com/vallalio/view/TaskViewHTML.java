package com.vallalio.view;

import com.vallalio.secured.SecuredTaskBean;

/**
 * A task as HTML: its texts escaped, its name a link to the task's page under the context path.
 */
public class TaskViewHTML extends TaskView {
    private final String contextPath;

    public TaskViewHTML(SecuredTaskBean task, String contextPath) {
        super(task);
        this.contextPath = contextPath;
    }

    protected String view(String text) {
        return escape(text);
    }

    public String getLink(String number, String text) {
        return "<a href=\"" + contextPath + "/task/" + number + "/\">" + text + "</a>";
    }

    /**
     * The text with &, <, > and " written as HTML entities; null stays null.
     */
    public static String escape(String text) {
        return text != null ? text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") : null;
    }
}
