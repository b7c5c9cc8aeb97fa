/*
 * Builds a summary of one message for BIRT reports: buildMsg creates the object and fills it at
 * once with localized label/value pairs for resolution, actual budget and description. head keeps
 * the labels in insertion order while data maps each label to its value. getName assembles a bold
 * status line with submitter, handler and time.
 */
package com.vallalio.app.report.birt;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredMessageBean;
import com.vallalio.startup.I18n;
import com.vallalio.view.UserViewEmailHTML;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jcip.annotations.Immutable;

@Immutable
public class MsgData {
    /**
     * Holds the label order separately, since the concurrent map in data does not preserve
     * insertion order.
     */
    private final CopyOnWriteArrayList<String> head = new CopyOnWriteArrayList<String>();
    private final ConcurrentMap<String, String> data = new ConcurrentHashMap<String, String>();
    private final SecuredMessageBean msg;
    private final SessionContext sc;

    private MsgData(SessionContext sc, SecuredMessageBean msg, String context) {
        this.msg = msg;
        this.sc = sc;
    }

    public static MsgData buildMsg(SessionContext sc, SecuredMessageBean msg, String context) throws GranException {
        MsgData msgData = new MsgData(sc, msg, context);
        msgData.buildData();
        return msgData;
    }

    private void buildData() throws GranException {
        // The resolution row is added only when a resolution id exists and the budget row only
        // when its string is non-empty; the description row is always added.
        if (msg.getResolutionId()!=null)
            addData(I18n.getString(sc, "MESSAGE_RESOLUTION"), msg.getResolutionId()!=null?msg.getResolution().getName():"");
        if (!msg.getActualBudgetAsString().isEmpty())
            addData(I18n.getString(sc, "MESSAGE_ABUDGET"), msg.getActualBudgetAsString());
        String desc = msg.getDescription();
        // A null description becomes an empty string; every "pre" tag is turned into "div", e.g.
        // "<pre>x</pre>" becomes "<div>x</div>".
        addData(I18n.getString(sc, "MESSAGE_DESCRIPTION"), desc != null ? msg.getDescription().replaceAll("<(/?)pre\\b", "<$1div") : "");
    }

    /**
     * Prefers the handler user's display name; when no user id is set or that name is null it
     * falls back to the handler group's name, and to "-" when no group id is set either.
     */
    private String getHnd() throws GranException {
        String hnd = msg.getHandlerUserId() != null ? new UserViewEmailHTML(msg.getHandler()).getName() : null;
        if (hnd == null)
            hnd = msg.getHandlerGroupId() != null ? msg.getHandlerGroup().getName() : "-";
        return hnd;
    }

    /**
     * A repeated key appears twice in head while data keeps only the last value, so both head
     * entries read that same value.
     */
    public void addData(String key, String value) {
        head.add(key);
        data.put(key, value);
    }

    public List<String> getHead() {
        return head;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getName() throws GranException {
        return "<b>" + msg.getMstatus().getName() + "</b> " + new UserViewEmailHTML(msg.getSubmitter()).getName() + " " + I18n.getString(sc, "FOR") + " " + getHnd() + "    " + msg.getTimeAsString();
    }
}
