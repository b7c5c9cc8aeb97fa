package com.vallalio.soap.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A user-defined field with its value as the task service returns it, one per unqualified
 * "return" element of getUdfsForNewTaskResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "udfValueBean", propOrder = {
    "id",
    "caption",
    "value"
})
public class UdfValueBean {

    private String id;
    private String caption;
    private String value;

    public String getId() {
        return this.id;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getValue() {
        return this.value;
    }

}
