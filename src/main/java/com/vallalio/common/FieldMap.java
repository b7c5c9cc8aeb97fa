package com.vallalio.common;

import java.util.Locale;

/**
 * The task fields that reports group and sort by.
 */
public enum FieldMap {
    TASK_CATEGORY, TASK_STATUS, TASK_PRIORITY, TASK_RESOLUTION, HUSER_NAME, HUSER_STATUS, SUSER_NAME, SUSER_STATUS;

    /**
     * The field's key: its name in lower case, e.g. "task_category".
     */
    public String getFieldKey() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
