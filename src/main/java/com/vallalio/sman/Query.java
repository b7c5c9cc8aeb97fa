/*
 * Holds one SQL text, fixed when constructed; the one-argument constructor passes null data.
 */
package com.vallalio.sman;

import java.util.List;

/**
 * One SQL statement.
 */
public class Query {
    private final String sql;

    public Query(String sql) {
        this(sql, null);
    }

    public Query(String sql, List<DataImportItem> data) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
