package com.vallalio.sman;

import java.sql.Timestamp;

/**
 * One typed value of an imported row. Null values keep their type: 0 text, 1 integer,
 * 2 timestamp, 3 double, 4 long.
 */
public class DataImportItem {
    private final int type;
    private final Object value;

    public DataImportItem(int type, boolean isNull) {
        this.type = type;
        this.value = null;
    }

    public DataImportItem(String value) {
        this(0, value);
    }

    public DataImportItem(int value) {
        this(1, value);
    }

    public DataImportItem(Timestamp value) {
        this(2, value);
    }

    public DataImportItem(double value) {
        this(3, value);
    }

    public DataImportItem(Long value) {
        this(4, value);
    }

    private DataImportItem(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
