package com.vallalio.app.report.handmade;

import com.vallalio.app.adapter.HandMadeReport;
import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.filter.list.TaskFilter;
import com.vallalio.app.report.birt.Report;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredMessageBean;
import com.vallalio.secured.SecuredTaskBean;
import com.vallalio.secured.SecuredUserBean;
import com.vallalio.startup.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.jcip.annotations.NotThreadSafe;
import net.sf.mpxj.Duration;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.common.NumberHelper;
import net.sf.mpxj.mspdi.MSPDIWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Exports task tree into Microsoft Project XML file
 */
@NotThreadSafe
public class MPXHandMadeReport implements HandMadeReport {
    /**
     * Instance fields hold the state of one export; the class is marked not thread-safe because
     * concurrent calls would share them.
     */
    private static Log log = LogFactory.getLog(MPXHandMadeReport.class);

    private ProjectFile file = null;
    private Task rootTask = null;
    private HashMap<String, Task> createdTasks = null;
    private HashMap<String, Resource> createdResources = null;

    /**
     * Initializes the adapter
     *
     */
    @Override
    public boolean init() {
        return true;
    }

    @Override
    public String getDescription() {
        return "MS Project Export Adapter";
    }

    /**
     * Recursively collects filtered tasks depth-first: each task is followed by its own filtered
     * subtasks.
     */
    private List<SecuredTaskBean> getFilteredSubtasks(SessionContext sc, String taskId, TaskFValue filter, List<SecuredTaskBean> ret) throws GranException {
        TaskFilter taskList = new TaskFilter(new SecuredTaskBean(taskId, sc));
        // When the filter has no "subtask" value, notwithsub is true.
        boolean notwithsub = filter.get("subtask") == null;

        List<SecuredTaskBean> tasks = taskList.getTaskList(filter, true, notwithsub, filter.getSortOrder());
        ret.addAll(tasks);

        for (SecuredTaskBean stb : tasks)
            ret.addAll(getFilteredSubtasks(sc, stb.getId(), filter, new ArrayList<>()));
        return ret;
    }

    /**
     * Exports the task tree as a Microsoft Project XML document
     *
     * @param sc the session context
     * @param taskId the task id
     * @param filterId the filter id
     * @param filter FValue object
     * @param encoding the encoding
     * @return the XML document as String
     * @throws GranException if arise exception during creation date
     */
    @Override
    public String generateImpl(SessionContext sc, String taskId, String filterId, TaskFValue filter, String encoding) throws GranException {
        try {
            // This must run first: it also creates createdResources and rootTask, which exportTask
            // and the empty-resource check depend on.
            file = createMPXFile();

            // gather an arraylist with all subordinates
            SecuredTaskBean task = new SecuredTaskBean(taskId, sc);
                List<SecuredTaskBean> tasks = new ArrayList<SecuredTaskBean>();
                tasks.add(task);  // add main task to the arraylist

                Report.gatherTasks(tasks, task);

            // The map must exist before exportTask, which looks up parents in it. A parent
            // exported earlier becomes the MS Project parent of its subtasks.
            createdTasks = new HashMap<String, Task>();

            // process all required tasks
            for (SecuredTaskBean subtask : tasks) {
                createdTasks.put(subtask.getId(), exportTask(sc, subtask));
            }
            // Adds a placeholder resource when no message recorded hours.
            if (createdResources.isEmpty()) {
                file.addResource().setName("Default resource");
            }
            MSPDIWriter writer = new MSPDIWriter();
            ByteArrayOutputStream buff = new ByteArrayOutputStream();
            try {
                writer.write(file, buff);
            } catch (Exception ex) {
                log.error("Error", ex);
                throw ex;
            }
            // Decoded as UTF-8, the encoding the writer uses. A failed write is logged and
            // reported as a GranException.
            return buff.toString("UTF-8");
        } catch (Exception e) {
            throw new GranException(e);
        } finally {
            // Clears per-call state so the instance keeps no references between exports.
            createdTasks = null;
            createdResources = null;
            file = null;
        }
     }


    /* (non-Javadoc)
    * @see com.vallalio.app.adapter.HandMadeReport#generateImpl(com.vallalio.app.session.SessionContext, java.lang.String, java.lang.String, com.vallalio.app.filter.TaskFValue, java.lang.String, java.lang.String)
    */
    @Override
    public String generateImpl(SessionContext sc, String taskId, String filterId, TaskFValue filter, String encoding, String linkXml) throws GranException {
        return generateImpl(sc, taskId, filterId, filter, encoding);
    }


    /**
     * Creates an empty XML project
     *
     * @return the empty MPX document
     * @throws MPXJException
     */
    private ProjectFile createMPXFile() throws MPXJException {
        ProjectFile file = new ProjectFile();
        // Auto numbering lets tasks and resources be added without assigning IDs, outline numbers
        // or WBS codes by hand.
        file.setAutoTaskID(true);
        file.setAutoTaskUniqueID(true);
        file.setAutoResourceID(true);
        file.setAutoResourceUniqueID(true);
        file.setAutoOutlineLevel(true);
        file.setAutoOutlineNumber(true);
        file.setAutoWBS(true);
        file.setAutoCalendarUniqueID(true);
        file.addDefaultBaseCalendar();

        createdResources = new HashMap<String, Resource>();

        // The single top-level task; tasks with no exported ancestor are attached here.
        rootTask = file.addTask();
        rootTask.setName("VallaLio tasks");
        rootTask.setOutlineNumber("1");
        rootTask.setNumber(1, 0);
        return file;
    }

    private static Date roundDate(Date date) {
        // Truncates to whole seconds in place, mutating the given Date; 1234567 ms becomes 1234000
        // ms.
        date.setTime((date.getTime() / 1000L) * 1000L);
        return date;
    }

    // strips line breaks and tabs from the name
    private static String fixName(String str) {
        // Only \n, \r and \t are dropped, so "a\tb\r\n" becomes "ab".
        String out = "";
        for (int c = 0; c < str.length(); c++) {
            if (str.charAt(c) != '\n' &&
                    str.charAt(c) != '\r' &&
                    str.charAt(c) != '\t') out += str.charAt(c);
        }
        return out;
    }

    /**
     * Exports the data of a task
     *
     * @param sc interface sessionContext
     * @param stb SecuredTaskBean
     * @return the created MPXJ Task object
     * @throws Exception if arise exception
     */
    private Task exportTask(SessionContext sc, SecuredTaskBean stb) throws Exception {
        // check whether we should add this task as a substask at the root level
        Task parent = rootTask;
        String id = stb.getParentId();
        // find proper parent task based on parent task id
        try {
        // Walks up the ancestors until one already exported is found; if none is found or a lookup
        // throws, the task stays under rootTask.
        while (id != null) {
            if (createdTasks.containsKey(id)) {
                parent = createdTasks.get(id);
                break;
            }
            id = new SecuredTaskBean(id, sc).getParentId();
        }
        } catch (Exception ex) {
           log.debug("Error exporting task "+stb.getId()+"for parent "+id+"createdTasks "+createdTasks);
        }
        Task task = parent.addTask();
        if (stb.getName() != null) {
            task.setName(fixName(stb.getName()));
        }
        task.setHyperlink(Config.getInstance().getSiteURL() + "/task/" + stb.getNumber());
        task.setHyperlinkAddress(Config.getInstance().getSiteURL() + "/task/" + stb.getNumber());
        if (stb.getSubmitter() != null) {
            task.setContact(stb.getSubmitter().getName());
        }
        if (stb.getSubmitdate() != null) {
            task.setStart(roundDate(stb.getSubmitdate().getTime()));
            task.setActualStart(roundDate(stb.getSubmitdate().getTime()));
        }
        if (stb.getUpdatedate() != null) {
            Date finish = roundDate(stb.getUpdatedate().getTime());
            if (stb.getSubmitdate() != null) {
                Date start = roundDate(stb.getSubmitdate().getTime());

                // The duration is set only when both the submit date and the update date are
                // present.
                task.setDuration(Duration.getInstance((finish.getTime() - start.getTime()) / 15120000D, TimeUnit.HOURS));
            }
        }

        if (stb.getDeadline() != null) {
            task.setDeadline(stb.getDeadline().getTime());
        }
        
            // A null budget counts as 0, and only positive values are written.
            long budget = stb.getBudget() != null ? stb.getBudget() : 0;
            if (budget > 0) {
                task.setCost(budget);
            }
            long abudget = stb.getActualBudget() != null ? stb.getActualBudget() : 0;
            if (abudget > 0) {
                task.setActualCost(stb.getActualBudget());
                if (budget > 0) {
                    // With budget 10 and actual 5: part is 0.5, 50% complete, regular work 5 h,
                    // actual work 2.5 h. With actual 15, completion is capped at 100% and actual
                    // work is 22.5 h.
                    double part = (double) abudget / budget;
                    task.setRegularWork(Duration.getInstance(abudget, TimeUnit.HOURS));
                    task.setPercentageComplete(Math.min(100.0, 100D * part));   //if actualbudget > budget, set completed to 100 
                    task.setActualWork(Duration.getInstance(abudget * part, TimeUnit.HOURS));
                }
            }
            
            // Placed after the budget ratio so closed tasks always end at 100%.
            if (stb.getClosedate() != null) {
                task.setPercentageComplete(NumberHelper.getDouble(100.0));
            }
       
            if (stb.getTextDescription() != null)
                task.setNotes("Task #"+stb.getNumber()+
                        "\r\n"
                        + stb.getTextDescription());

        // assign resources
        assignResources(stb, task);

        return task;
    }

    private void assignResources(SecuredTaskBean stb, Task task) {
        try {
            ArrayList<SecuredMessageBean> msgs = stb.getMessages();
            HashMap<String, Long> usersHrs = new HashMap<String, Long>();
            Long hours;

            for (SecuredMessageBean msg : msgs) {
                hours = msg.getHrs();
                // Messages with null or zero hours add neither hours nor a resource.
                if (hours == null || hours == 0) continue;
                if (usersHrs.containsKey(msg.getSubmitterId())) {
                    Long hrs = usersHrs.get(msg.getSubmitterId());
                    usersHrs.put(msg.getSubmitterId(), hrs + hours);
                } else {
                    // The first hours from a submitter also create that user's resource, keyed by
                    // user id.
                    usersHrs.put(msg.getSubmitterId(), hours);
                    createResource(msg.getSubmitter());
                }
            }
            // Units are a share of the task duration; 4 h on an 8 h task gives 50. Without a
            // duration they are left unset.
            double hrsTotal = task.getDuration() != null ? task.getDuration().getDuration() : 0;
            double hrsMsgTotal = 0;

            for (String key : usersHrs.keySet())
                hrsMsgTotal += usersHrs.get(key);


            if (hrsMsgTotal != 0) {
                // assign resources
                for (String key : usersHrs.keySet()) {
                    long hrs = usersHrs.get(key);
                    ResourceAssignment asg = task.addResourceAssignment(createdResources.get(key));
                    asg.setWork(Duration.getInstance(hrs, TimeUnit.HOURS));
                    asg.setActualWork(Duration.getInstance(hrs, TimeUnit.HOURS));
                    asg.setStart(task.getStart());
                    if (hrs == 0)
                        asg.setRemainingWork(task.getDuration());
                    else if (hrsTotal != 0)
                        asg.setUnits(100L * hrs / hrsTotal);
                }
            }

        } catch (Exception e) {
            log.error("Error", e);
        }
    }

    /**
     * Creates a resource in the XML document
     *
     * @param user SecuredUserBean object
     * @return the created or already existing Resource, or null if user is null
     */
    private Resource createResource(SecuredUserBean user) {
        if (user == null) return null;
        if (createdResources.containsKey(user.getId())) {
            return createdResources.get(user.getId());
        }
        // One resource per user id. It is registered before the group lookup, so a failed status
        // lookup still leaves it usable.
        Resource r = file.addResource();
        r.setName(user.getName());
        r.setPercentWorkComplete(0);
        createdResources.put(user.getId(), r);
        try {
            r.setGroup(user.getPrstatus().getName());
        } catch (GranException granException) {
        }

        if (user.getEmail() != null)
            r.setEmailAddress(user.getEmail());

        return r;
    }
}
