package com.vallalio.secured;

import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;
import com.vallalio.sman.Database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One row of the tracker's table gr_NAME, read by its key NAME_id through the settings' JDBC
 * connection (Database.getConnection()) for the user of the session.
 */
public class SecuredBean {
    protected final SessionContext sc;
    private final String table;
    private final Map<String, Object> row;

    protected SecuredBean(String table, String id, SessionContext sc) throws GranException {
        this.table = table;
        this.sc = sc;
        List<Map<String, Object>> rows = select("select * from gr_" + table + " where " + table + "_id=?", id);
        if (rows.isEmpty())
            throw new GranException("No " + table + " with id " + id);
        row = rows.get(0);
    }

    public String getId() {
        return getString("id");
    }

    public String getName() {
        return getString("name");
    }

    /**
     * The value of the column NAME_column, null when it is NULL.
     */
    protected Object get(String column) {
        return row.get(table + "_" + column);
    }

    protected String getString(String column) {
        Object value = get(column);
        return value != null ? value.toString() : null;
    }

    protected Double getDouble(String column) {
        Object value = get(column);
        return value != null ? ((Number) value).doubleValue() : null;
    }

    protected Long getLong(String column) {
        Double value = getDouble(column);
        return value != null ? Math.round(value) : null;
    }

    /**
     * The number without trailing zeros, e.g. 2.50 gives "2.5"; "" when the column is NULL.
     */
    protected String getNumberAsString(String column) {
        Double value = getDouble(column);
        return value != null ? BigDecimal.valueOf(value).stripTrailingZeros().toPlainString() : "";
    }

    protected boolean getBoolean(String column) {
        Object value = get(column);
        return value != null && ((Number) value).intValue() != 0;
    }

    protected Calendar getCalendar(String column) {
        Object value = get(column);
        if (value == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) value);
        return calendar;
    }

    protected interface Loader<T> {
        T load(String id, SessionContext sc) throws GranException;
    }

    /**
     * The bean whose id the column holds, null when the column is NULL.
     */
    protected <T> T bean(String column, Loader<T> loader) throws GranException {
        String id = getString(column);
        return id != null ? loader.load(id, sc) : null;
    }

    /**
     * The beans whose ids the query, taking the values as parameters, selects.
     */
    protected <T> ArrayList<T> beans(String sql, Loader<T> loader, Object... values) throws GranException {
        ArrayList<T> beans = new ArrayList<T>();
        for (Map<String, Object> r : select(sql, values))
            beans.add(loader.load(r.values().iterator().next().toString(), sc));
        return beans;
    }

    /**
     * The rows of the query, the values taken as parameters; the keys are the column names in
     * lower case, dates are read as timestamps.
     */
    static List<Map<String, Object>> select(String sql, Object... values) throws GranException {
        Connection connection = Database.getConnection();
        if (connection == null)
            throw new GranException(Database.testConnection());
        try (connection; PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> r = new HashMap<String, Object>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        int type = md.getColumnType(i);
                        boolean date = type == Types.TIMESTAMP || type == Types.DATE || type == Types.TIMESTAMP_WITH_TIMEZONE;
                        r.put(md.getColumnLabel(i).toLowerCase(Locale.ENGLISH), date ? rs.getTimestamp(i) : rs.getObject(i));
                    }
                    rows.add(r);
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new GranException(e);
        }
    }
}
