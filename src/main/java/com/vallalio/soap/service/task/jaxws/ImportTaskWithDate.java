package com.vallalio.soap.service.task.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for importTaskWithDate, in the task service namespace. propOrder lists all
 * twenty fields, and the names must match the field names exactly, or JAXB rejects the class when
 * the context is built. The wire sequence follows this list, not the field declaration order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "importTaskWithDate", namespace = "http://task.service.soap.vallalio.com/", propOrder = {
    "sessionId",
    "taskNumber",
    "taskName",
    "taskShortName",
    "taskDescription",
    "taskBudget",
    "taskDeadline",
    "taskPriority",
    "taskParent",
    "taskHandlerUser",
    "taskHandlerGroup",
    "taskCategory",
    "taskSubmitter",
    "taskSubmitDate",
    "taskUpdateDate",
    "taskCloseDate",
    "taskResolution",
    "taskStatus",
    "taskUDFNames",
    "taskUDFValues"
})
@XmlRootElement(name = "importTaskWithDate", namespace = "http://task.service.soap.vallalio.com/")
public class ImportTaskWithDate {

    // Every child element is unqualified (namespace ""), while the wrapper element is in the task
    // service namespace. A client that qualifies the children leaves these fields unset.
    @XmlElement(name = "sessionId", namespace = "")
    private String sessionId;
    @XmlElement(name = "taskNumber", namespace = "")
    private String taskNumber;
    @XmlElement(name = "taskName", namespace = "")
    private String taskName;
    @XmlElement(name = "taskShortName", namespace = "")
    private String taskShortName;
    @XmlElement(name = "taskDescription", namespace = "")
    private String taskDescription;
    // taskBudget is a primitive long, so a missing element leaves 0 and cannot be told apart from
    // an explicit 0.
    @XmlElement(name = "taskBudget", namespace = "")
    private long taskBudget;
    // In this request the deadline is a String, unlike the long deadlineLong used when creating a
    // message. Binding does not check its format, so any text passes through unchanged.
    @XmlElement(name = "taskDeadline", namespace = "")
    private String taskDeadline;
    @XmlElement(name = "taskPriority", namespace = "")
    private String taskPriority;
    @XmlElement(name = "taskParent", namespace = "")
    private String taskParent;
    @XmlElement(name = "taskHandlerUser", namespace = "")
    private String taskHandlerUser;
    @XmlElement(name = "taskHandlerGroup", namespace = "")
    private String taskHandlerGroup;
    @XmlElement(name = "taskCategory", namespace = "")
    private String taskCategory;
    @XmlElement(name = "taskSubmitter", namespace = "")
    private String taskSubmitter;
    // taskSubmitDate, taskUpdateDate and taskCloseDate are plain Strings. JAXB does no date
    // parsing on them, so a malformed value reaches the service as sent, and a missing one arrives
    // as null.
    @XmlElement(name = "taskSubmitDate", namespace = "")
    private String taskSubmitDate;
    @XmlElement(name = "taskUpdateDate", namespace = "")
    private String taskUpdateDate;
    @XmlElement(name = "taskCloseDate", namespace = "")
    private String taskCloseDate;
    @XmlElement(name = "taskResolution", namespace = "")
    private String taskResolution;
    @XmlElement(name = "taskStatus", namespace = "")
    private String taskStatus;
    // taskUDFNames and taskUDFValues travel as two separate repeated elements. Nothing in this
    // class checks that their lengths are equal. nillable writes a null entry as xsi:nil rather
    // than dropping it, so later entries keep their index.
    @XmlElement(name = "taskUDFNames", namespace = "", nillable = true)
    private String[] taskUDFNames;
    @XmlElement(name = "taskUDFValues", namespace = "", nillable = true)
    private String[] taskUDFValues;

    /**
     * 
     * @return
     *     returns String
     */
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * 
     * @param sessionId
     *     the value for the sessionId property
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskNumber() {
        return this.taskNumber;
    }

    /**
     * 
     * @param taskNumber
     *     the value for the taskNumber property
     */
    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskName() {
        return this.taskName;
    }

    /**
     * 
     * @param taskName
     *     the value for the taskName property
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskShortName() {
        return this.taskShortName;
    }

    /**
     * 
     * @param taskShortName
     *     the value for the taskShortName property
     */
    public void setTaskShortName(String taskShortName) {
        this.taskShortName = taskShortName;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskDescription() {
        return this.taskDescription;
    }

    /**
     * 
     * @param taskDescription
     *     the value for the taskDescription property
     */
    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    /**
     * 
     * @return
     *     returns long
     */
    public long getTaskBudget() {
        return this.taskBudget;
    }

    /**
     * 
     * @param taskBudget
     *     the value for the taskBudget property
     */
    public void setTaskBudget(long taskBudget) {
        this.taskBudget = taskBudget;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskDeadline() {
        return this.taskDeadline;
    }

    /**
     * 
     * @param taskDeadline
     *     the value for the taskDeadline property
     */
    public void setTaskDeadline(String taskDeadline) {
        this.taskDeadline = taskDeadline;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskPriority() {
        return this.taskPriority;
    }

    /**
     * 
     * @param taskPriority
     *     the value for the taskPriority property
     */
    public void setTaskPriority(String taskPriority) {
        this.taskPriority = taskPriority;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskParent() {
        return this.taskParent;
    }

    /**
     * 
     * @param taskParent
     *     the value for the taskParent property
     */
    public void setTaskParent(String taskParent) {
        this.taskParent = taskParent;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskHandlerUser() {
        return this.taskHandlerUser;
    }

    /**
     * 
     * @param taskHandlerUser
     *     the value for the taskHandlerUser property
     */
    public void setTaskHandlerUser(String taskHandlerUser) {
        this.taskHandlerUser = taskHandlerUser;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskHandlerGroup() {
        return this.taskHandlerGroup;
    }

    /**
     * 
     * @param taskHandlerGroup
     *     the value for the taskHandlerGroup property
     */
    public void setTaskHandlerGroup(String taskHandlerGroup) {
        this.taskHandlerGroup = taskHandlerGroup;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskCategory() {
        return this.taskCategory;
    }

    /**
     * 
     * @param taskCategory
     *     the value for the taskCategory property
     */
    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskSubmitter() {
        return this.taskSubmitter;
    }

    /**
     * 
     * @param taskSubmitter
     *     the value for the taskSubmitter property
     */
    public void setTaskSubmitter(String taskSubmitter) {
        this.taskSubmitter = taskSubmitter;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskSubmitDate() {
        return this.taskSubmitDate;
    }

    /**
     * 
     * @param taskSubmitDate
     *     the value for the taskSubmitDate property
     */
    public void setTaskSubmitDate(String taskSubmitDate) {
        this.taskSubmitDate = taskSubmitDate;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskUpdateDate() {
        return this.taskUpdateDate;
    }

    /**
     * 
     * @param taskUpdateDate
     *     the value for the taskUpdateDate property
     */
    public void setTaskUpdateDate(String taskUpdateDate) {
        this.taskUpdateDate = taskUpdateDate;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskCloseDate() {
        return this.taskCloseDate;
    }

    /**
     * 
     * @param taskCloseDate
     *     the value for the taskCloseDate property
     */
    public void setTaskCloseDate(String taskCloseDate) {
        this.taskCloseDate = taskCloseDate;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskResolution() {
        return this.taskResolution;
    }

    /**
     * 
     * @param taskResolution
     *     the value for the taskResolution property
     */
    public void setTaskResolution(String taskResolution) {
        this.taskResolution = taskResolution;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTaskStatus() {
        return this.taskStatus;
    }

    /**
     * 
     * @param taskStatus
     *     the value for the taskStatus property
     */
    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * 
     * @return
     *     returns String[]
     */
    public String[] getTaskUDFNames() {
        return this.taskUDFNames;
    }

    /**
     * 
     * @param taskUDFNames
     *     the value for the taskUDFNames property
     */
    public void setTaskUDFNames(String[] taskUDFNames) {
        // The setter stores the caller's array itself, not a copy, so changes the caller makes
        // afterwards show up in this request.
        this.taskUDFNames = taskUDFNames;
    }

    /**
     * 
     * @return
     *     returns String[]
     */
    public String[] getTaskUDFValues() {
        return this.taskUDFValues;
    }

    /**
     * 
     * @param taskUDFValues
     *     the value for the taskUDFValues property
     */
    public void setTaskUDFValues(String[] taskUDFValues) {
        this.taskUDFValues = taskUDFValues;
    }

}
