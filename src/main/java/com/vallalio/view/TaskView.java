package com.vallalio.view;

import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredBean;
import com.vallalio.secured.SecuredTaskBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A task as a report shows it: its fields as text, "" where a field is empty. The subclasses
 * decide how a text and a link to a task look.
 */
public abstract class TaskView {
    protected final SecuredTaskBean task;

    protected TaskView(SecuredTaskBean task) {
        this.task = task;
    }

    /**
     * The text as this view shows it.
     */
    protected abstract String view(String text);

    /**
     * A link to the task of that number, showing the text (already as this view shows it).
     */
    public abstract String getLink(String number, String text);

    public SecuredTaskBean getTask() {
        return task;
    }

    /**
     * The name with the number, e.g. "Design [#2]", as a link to the task.
     */
    public String getName() {
        return nameOf(task);
    }

    private String nameOf(SecuredTaskBean t) {
        return getLink(t.getNumber(), view(t.getName() + " [#" + t.getNumber() + "]"));
    }

    /**
     * The names of the task with that id and of its parents, from the top task down, e.g.
     * "Web site [#1] / Pages [#3]"; the id is the view's task or one of its parents.
     */
    public String getRelativePath(String id) throws GranException {
        List<String> names = new ArrayList<String>();
        boolean found = false;
        for (SecuredTaskBean t = task; t != null; t = t.getParent()) {
            found = found || t.getId().equals(id);
            if (found)
                names.add(0, nameOf(t));
        }
        return String.join(" / ", names);
    }

    public String getCategory() throws GranException {
        return name(task.getCategory());
    }

    public String getStatus() throws GranException {
        return name(task.getStatus());
    }

    public String getResolution() throws GranException {
        return name(task.getResolution());
    }

    public String getPriority() throws GranException {
        return name(task.getPriority());
    }

    public String getSubmitter() throws GranException {
        return name(task.getSubmitter());
    }

    /**
     * The handling user, else the handling group.
     */
    public String getHandler() throws GranException {
        return name(task.getHandlerUserId() != null ? task.getHandlerUser() : task.getHandlerGroup());
    }

    public String getSubmitdate() {
        return date(task.getSubmitdate());
    }

    public String getUpdatedate() {
        return date(task.getUpdatedate());
    }

    public String getClosedate() {
        return date(task.getClosedate());
    }

    public String getDeadline() {
        return date(task.getDeadline());
    }

    private String name(SecuredBean bean) {
        return bean != null ? view(bean.getName()) : "";
    }

    private static String date(Calendar date) {
        return date != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date.getTime()) : "";
    }
}
