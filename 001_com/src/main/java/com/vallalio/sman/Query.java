package com.vallalio.sman;

import java.util.List;

/**
 * One SQL statement, with the typed values of the row that it inserts, if any.
 */
public class Query {
    private final String sql;
    private final List<DataImportItem> data;

    public Query(String sql) {
        this(sql, null);
    }

    public Query(String sql, List<DataImportItem> data) {
        this.sql = sql;
        this.data = data;
    }

    public String getSql() {
        return sql;
    }
}
