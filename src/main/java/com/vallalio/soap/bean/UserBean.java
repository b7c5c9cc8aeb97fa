package com.vallalio.soap.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A user as the task service returns it, one per unqualified "return" element of
 * getHandlerListForNewTaskResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "userBean", propOrder = {
    "id",
    "name"
})
public class UserBean {

    private String id;
    private String name;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

}
