package com.vallalio.soap.service.message.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getHandlerList. propOrder fixes the element order as sessionId, taskId,
 * mstatusId. Reordering the Java fields does not change the wire format, but editing propOrder
 * does. All three are Strings, so any element missing from the request leaves its field null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getHandlerList", namespace = "http://message.service.soap.vallalio.com/", propOrder = {
    "sessionId",
    "taskId",
    "mstatusId"
})
@XmlRootElement(name = "getHandlerList", namespace = "http://message.service.soap.vallalio.com/")
public class GetHandlerList {

    @XmlElement(name = "sessionId", namespace = "")
    private String sessionId;
    @XmlElement(name = "taskId", namespace = "")
    private String taskId;
    @XmlElement(name = "mstatusId", namespace = "")
    private String mstatusId;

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
    public String getTaskId() {
        return this.taskId;
    }

    /**
     * 
     * @param taskId
     *     the value for the taskId property
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getMstatusId() {
        return this.mstatusId;
    }

    /**
     * 
     * @param mstatusId
     *     the value for the mstatusId property
     */
    public void setMstatusId(String mstatusId) {
        this.mstatusId = mstatusId;
    }

}
