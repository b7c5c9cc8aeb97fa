/*
 * Wraps the list of UdfValueBean objects returned by getUdfsForNewTask in a root element of the
 * task service namespace. JAXB binds the field directly, and the accessors expose the same list
 * reference.
 */
package com.vallalio.soap.service.task.jaxws;

import com.vallalio.soap.bean.UdfValueBean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUdfsForNewTaskResponse", namespace = "http://task.service.soap.vallalio.com/")
@XmlRootElement(name = "getUdfsForNewTaskResponse", namespace = "http://task.service.soap.vallalio.com/")
public class GetUdfsForNewTaskResponse {

    /**
     * Each list item becomes a separate return element, using UdfValueBean's own JAXB mapping. An
     * empty list and a null list both produce no elements, so they cannot be told apart on the
     * wire.
     */
    @XmlElement(name = "return", namespace = "")
    private List<UdfValueBean> _return;

    /**
     * 
     * @return
     *     returns List<UdfValueBean>
     */
    public List<UdfValueBean> getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(List<UdfValueBean> _return) {
        this._return = _return;
    }

}
