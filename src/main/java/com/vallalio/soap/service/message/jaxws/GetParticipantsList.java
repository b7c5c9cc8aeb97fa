/*
 * Request wrapper for getParticipantsList that carries a session id and a task id as two
 * unqualified child elements of a root element in the message service namespace. JAXB fills the
 * fields directly from incoming XML, so the accessors matter only to code that reads or builds the
 * request.
 */
package com.vallalio.soap.service.message.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML child order to sessionId, then taskId. Renaming a field without updating
 * this list makes JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getParticipantsList", namespace = "http://message.service.soap.vallalio.com/", propOrder = {
    "sessionId",
    "taskId"
})
@XmlRootElement(name = "getParticipantsList", namespace = "http://message.service.soap.vallalio.com/")
public class GetParticipantsList {

    @XmlElement(name = "sessionId", namespace = "")
    private String sessionId;
    @XmlElement(name = "taskId", namespace = "")
    private String taskId;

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

}
