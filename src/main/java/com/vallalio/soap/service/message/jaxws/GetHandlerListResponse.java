/*
 * Carries the string array that a getHandlerList call returns, wrapped in a root element of the
 * message service namespace. JAXB binds the field directly, and the getter and setter pass the
 * same array reference through.
 */
package com.vallalio.soap.service.message.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getHandlerListResponse", namespace = "http://message.service.soap.vallalio.com/")
@XmlRootElement(name = "getHandlerListResponse", namespace = "http://message.service.soap.vallalio.com/")
public class GetHandlerListResponse {

    /**
     * Each array entry is written as its own repeated return element; nillable makes a null entry
     * appear as an element marked xsi:nil rather than being dropped.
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
