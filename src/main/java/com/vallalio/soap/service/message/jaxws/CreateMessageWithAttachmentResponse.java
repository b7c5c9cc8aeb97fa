/*
 * Holds the single string result of a createMessageWithAttachment call, wrapped in a root element
 * of the message service namespace. JAXB reads and writes the field directly, and the getter and
 * setter pass the same value through.
 */
package com.vallalio.soap.service.message.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createMessageWithAttachmentResponse", namespace = "http://message.service.soap.vallalio.com/")
@XmlRootElement(name = "createMessageWithAttachmentResponse", namespace = "http://message.service.soap.vallalio.com/")
public class CreateMessageWithAttachmentResponse {

    /**
     * Written as an unqualified element named return because its namespace is empty; the leading
     * underscore is needed because return is a Java keyword.
     */
    @XmlElement(name = "return", namespace = "")
    private String _return;

    /**
     * 
     * @return
     *     returns String
     */
    public String getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(String _return) {
        this._return = _return;
    }

}
