package com.vallalio.view;

import com.vallalio.secured.SecuredTaskBean;

/**
 * A task as plain text, for pdf reports.
 */
public class TaskViewText extends TaskView {
    public TaskViewText(SecuredTaskBean task) {
        super(task);
    }

    protected String view(String text) {
        return text;
    }

    public String getLink(String number, String text) {
        return text;
    }
}
