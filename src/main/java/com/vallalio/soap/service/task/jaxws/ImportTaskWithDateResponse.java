/*
 * Carries the single string returned by importTaskWithDate in a root element of the task service
 * namespace. JAXB binds the field directly, and the accessors pass the value through unchanged.
 */
package com.vallalio.soap.service.task.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "importTaskWithDateResponse", namespace = "http://task.service.soap.vallalio.com/")
@XmlRootElement(name = "importTaskWithDateResponse", namespace = "http://task.service.soap.vallalio.com/")
public class ImportTaskWithDateResponse {

    /**
     * Written as an unqualified return element; the leading underscore is needed because return is
     * a Java keyword.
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
