/*
 * Carries the string array returned by getParticipantsList inside a root element of the message
 * service namespace, with JAXB reading and writing the field directly.
 */
package com.vallalio.soap.service.message.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getParticipantsListResponse", namespace = "http://message.service.soap.vallalio.com/")
@XmlRootElement(name = "getParticipantsListResponse", namespace = "http://message.service.soap.vallalio.com/")
public class GetParticipantsListResponse {

    /**
     * Written as repeated return elements, one per array entry; with nillable, a null entry is
     * written as an element with xsi:nil set instead of being left out.
     */
    @XmlElement(name = "return", namespace = "", nillable = true)
    private String[] _return;

    /**
     * 
     * @return
     *     returns String[]
     */
    public String[] getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(String[] _return) {
        this._return = _return;
    }

}
