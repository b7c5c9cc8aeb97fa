/*
 * Collects everything the detailed report shows for one task. The static build method creates the
 * object and fills it in a fixed order: state and people fields, then dates and budgets, custom
 * fields that have a value, messages, the description and the images in it. The column count comes
 * last, because it reads the custom fields and the description built before it. Each section keeps
 * its labels in a list, which fixes display order, and its values in a map keyed by those labels.
 * After build, the object is only read through its getters.
 */
package com.vallalio.app.report.birt.detailed;

import com.vallalio.app.Preferences;
import com.vallalio.app.report.birt.MsgData;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredMessageBean;
import com.vallalio.secured.SecuredTaskAttachmentBean;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.secured.SecuredUDFValueBean;
import com.vallalio.startup.I18n;
import com.vallalio.tools.Null;
import com.vallalio.tools.Pair;
import com.vallalio.tools.textfilter.MacrosUtil;
import com.vallalio.tools.textfilter.Wiki;
import com.vallalio.view.TaskView;
import com.vallalio.view.UDFValueViewReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class GroupDetails {
    /**
     * Image bytes taken from the task description by buildImages; this stays null until build
     * runs.
     */
    private List<byte[]> images;

    private GroupDetails(SessionContext sc, TaskView task, String context) {
        this.sc = sc;
        this.task = task;
        this.context = context;
    }

    /**
     * The head lists keep labels in insertion order for display, and the matching maps look values
     * up by label. A label added twice appears twice in its list, while the map keeps only the
     * last value.
     */
    private List<String> leftHead = new ArrayList<String>();
    private List<String> rightHead = new ArrayList<String>();
    private List<String> otherHead = new ArrayList<String>();

    private List<MsgData> msgs = new ArrayList<MsgData>();
    private Map<String, String> leftData = new HashMap<String, String>();
    private Map<String, String> rightData = new HashMap<String, String>();
    private Map<String, String> otherData = new HashMap<String, String>();
    private TaskView task;
    private SessionContext sc;
    private int size;
    private String context;
    private String desc;

    public List<byte[]> getImages() {
        return images;
    }

    public SessionContext getSc() {
        return sc;
    }

    /**
     * Counts one column plus one for each true flag: flags [true, false] give a size of 2, and an
     * empty list leaves it at 1.
     */
    public void buildCountColumn(List<Boolean> list) throws GranException {
        int sz = 1;
        for (Boolean bl : list) {
            if (bl)
                sz++;
        }
        size = sz;
    }

    public int getSize() {
        return size;
    }

    public static GroupDetails build(SessionContext sc, TaskView task, String context) throws GranException {
        GroupDetails gd = new GroupDetails(sc, task, context);
        gd.buildLeft();
        gd.buildRight();
        gd.buildOther();
        gd.buildMsg();
        gd.buildDesc();
        gd.buildImages();

        // Runs last because both flags read state set above: whether any custom field was added,
        // and the built description.
        gd.buildCountColumn(Arrays.asList(new Boolean[]{!gd.getOtherHead().isEmpty(), Null.isNotNull(gd.getDesc())}));

        return gd;
    }

    private void buildImages() throws GranException {
        images = new ArrayList<byte[]>();
        // The description is scanned for images, and only the byte array of each returned pair is
        // kept, in the order returned.
        for (Pair<byte[]> pair:MacrosUtil.convertImagesToByte(task.getTask().getDescription(),null))
            images.add(pair.getT());
    }

    private void buildDesc() throws GranException {
        // The description is passed through the Wiki filter for this task view before its tags are
        // adjusted.
        String result = new Wiki(task).toMacros(task.getTask().getDescription());
        // Only the tag names change, so a <pre> tag becomes <p> and the text keeps its words.
        desc = Null.isNotNull(result) ? result.replaceAll("<(/?)pre\\b", "<$1p") : "";
    }

    private void buildLeft() throws GranException {
        addLeftData(I18n.getString(sc, "CATEGORY"), task.getCategory());
        addLeftData(I18n.getString(sc, "TASK_STATE"), task.getStatus());
        addLeftData(I18n.getString(sc, "RESOLUTION"), task.getResolution());
        addLeftData(I18n.getString(sc, "PRIORITY"), task.getPriority());
        addLeftData(I18n.getString(sc, "SUBMITTER"), task.getSubmitter());
        addLeftData(I18n.getString(sc, "HANDLER"), task.getHandler());
    }

    private void buildRight() throws GranException {
        addRightData(I18n.getString(sc, "SUBMIT_DATE"), task.getSubmitdate());
        addRightData(I18n.getString(sc, "UPDATE_DATE"), task.getUpdatedate());
        addRightData(I18n.getString(sc, "CLOSE_DATE"), task.getClosedate());
        addRightData(I18n.getString(sc, "DEADLINE"), task.getDeadline());
        addRightData(I18n.getString(sc, "BUDGET"), task.getTask().getBudgetAsString());
        addRightData(I18n.getString(sc, "ABUDGET"), task.getTask().getAbudgetToString());
    }

    private void buildMsg() throws GranException {
        // Audit-trail messages are kept or dropped according to the current user's preference.
        boolean showAudit = Preferences.isViewAutidTrail(sc.getUser().getPreferences());
        List<SecuredMessageBean> msgs = SecuredTaskBean.getMessageCheckedAudit(task.getTask().getMessages(), showAudit);
        for (SecuredMessageBean msg : msgs) {
            addMsg(MsgData.buildMsg(sc, msg, context));
        }
    }

    private void buildOther() throws GranException {
        // Only custom fields whose report value passes the non-null check get a row, labelled with
        // the field caption.
        ArrayList<SecuredUDFValueBean> udfcol = task.getTask().getUDFValuesList();
        for (SecuredUDFValueBean udf : udfcol) {
            String value = new UDFValueViewReport(udf).getValue(task.getTask());
            if (Null.isNotNull(value))
                addOtherData(udf.getCaption(), value);
        }
    }

    private void addLeftData(String key, String value) {
        leftHead.add(key);
        leftData.put(key, value);
    }

    private void addRightData(String key, String value) {
        rightHead.add(key);
        rightData.put(key, value);
    }

    private void addOtherData(String key, String value) {
        otherHead.add(key);
        otherData.put(key, value);
    }

    private void addMsg(MsgData msg) {
        msgs.add(msg);
    }

    /**
     * Getters hand out the live lists and maps, not copies, so a caller that changes one changes
     * this object.
     */
    public List<String> getLeftHead() {
        return leftHead;
    }

    public List<String> getRightHead() {
        return rightHead;
    }

    public List<String> getOtherHead() {
        return otherHead == null ? new ArrayList<String>() : otherHead;
    }

    public List<MsgData> getMsgs() {
        return msgs;
    }

    public Map<String, String> getLeftData() {
        return leftData;
    }

    public Map<String, String> getRightData() {
        return rightData;
    }

    public Map<String, String> getOtherData() {
        return otherData;
    }

    public String getDesc() throws GranException {
        return desc;
    }

    public String getTaskName() throws GranException {
        return task.getName();
    }

    /**
     * Section titles are looked up in the session's locale on each call. The right section carries
     * the time-tracking label and the left the state-tracking one.
     */
    public String getNameRigth() throws GranException {
        return I18n.getString(sc, "TIME_TRACKING");
    }

    public String getNameLeft() throws GranException {
        return I18n.getString(sc, "STATE_TRACKING");
    }

    public String getNameOther() throws GranException {
        return I18n.getString(sc, "WORKFLOW_CUSTOM_FIELDS_LIST");
    }

    public String getNameDesc() throws GranException {
        return I18n.getString(sc, "DESCRIPTION");
    }

    /**
     * Attachments are read from the task on each call rather than collected by build.
     */
    public List<SecuredTaskAttachmentBean> getAttachments() throws GranException {
        return task.getTask().getAttachments();
    }
}
