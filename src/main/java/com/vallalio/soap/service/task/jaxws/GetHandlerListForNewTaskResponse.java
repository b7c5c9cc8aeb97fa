/*
 * Wraps the list of UserBean objects returned by getHandlerListForNewTask in a root element of the
 * task service namespace. JAXB binds the field directly, and the accessors expose the same list
 * reference.
 */
package com.vallalio.soap.service.task.jaxws;

import com.vallalio.soap.bean.UserBean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getHandlerListForNewTaskResponse", namespace = "http://task.service.soap.vallalio.com/")
@XmlRootElement(name = "getHandlerListForNewTaskResponse", namespace = "http://task.service.soap.vallalio.com/")
public class GetHandlerListForNewTaskResponse {

    /**
     * Each list item becomes a separate return element, using UserBean's own JAXB mapping. An
     * empty list and a null list both produce no elements, so they look the same on the wire.
     */
    @XmlElement(name = "return", namespace = "")
    private List<UserBean> _return;

    /**
     * 
     * @return
     *     returns List<UserBean>
     */
    public List<UserBean> getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(List<UserBean> _return) {
        this._return = _return;
    }

}
