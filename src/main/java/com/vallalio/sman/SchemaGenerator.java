package com.vallalio.sman;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Makes each DBMS's DDL from the one schema description, schema.txt, and gives the placeholders
 * and definitions that ExportData reads for that DBMS.
 */
public class SchemaGenerator {
    private static final List<String> TYPES = Arrays.asList("id", "str", "text", "int", "long", "double", "date", "bool");
    private static final Map<String, String[]> SQL_TYPES = new HashMap<String, String[]>();

    static {
        SQL_TYPES.put("hsql", new String[]{"VARCHAR(32)", "VARCHAR(255)", "LONGVARCHAR", "INTEGER", "BIGINT", "DOUBLE", "TIMESTAMP", "INTEGER"});
        SQL_TYPES.put("pgsql", new String[]{"VARCHAR(32)", "VARCHAR(255)", "TEXT", "INTEGER", "BIGINT", "DOUBLE PRECISION", "TIMESTAMP", "INTEGER"});
        SQL_TYPES.put("mysql", new String[]{"VARCHAR(32)", "VARCHAR(255)", "LONGTEXT", "INTEGER", "BIGINT", "DOUBLE", "DATETIME", "INTEGER"});
        SQL_TYPES.put("oracle", new String[]{"VARCHAR2(32)", "VARCHAR2(255)", "CLOB", "INTEGER", "NUMBER(19)", "FLOAT", "DATE", "INTEGER"});
        SQL_TYPES.put("db2", new String[]{"VARCHAR(32)", "VARCHAR(255)", "CLOB", "INTEGER", "BIGINT", "DOUBLE", "TIMESTAMP", "INTEGER"});
        SQL_TYPES.put("firebird", new String[]{"VARCHAR(32)", "VARCHAR(255)", "BLOB SUB_TYPE TEXT", "INTEGER", "BIGINT", "DOUBLE PRECISION", "TIMESTAMP", "INTEGER"});
        SQL_TYPES.put("mssql", new String[]{"VARCHAR(32)", "VARCHAR(255)", "TEXT", "INTEGER", "BIGINT", "FLOAT", "DATETIME", "INTEGER"});
    }

    /**
     * The tables of schema.txt in their order, each a map of column name to its description
     * (type, then "pk" or "fk" and the referred table).
     */
    private static final Map<String, Map<String, String[]>> TABLES = new LinkedHashMap<String, Map<String, String[]>>();
    private static final Set<String> CONFIG_TABLES = new HashSet<String>();

    static {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(SchemaGenerator.class.getResourceAsStream("schema.txt"), StandardCharsets.UTF_8));
            try {
                Map<String, String[]> columns = null;
                for (String line = r.readLine(); line != null; line = r.readLine()) {
                    String[] w = line.trim().split("\\s+");
                    if (line.trim().length() == 0 || line.startsWith("#"))
                        continue;
                    if (w[0].equals("table")) {
                        columns = new LinkedHashMap<String, String[]>();
                        TABLES.put(w[1], columns);
                        if (w.length > 2 && w[2].equals("config"))
                            CONFIG_TABLES.add(w[1]);
                    } else {
                        columns.put(w[0], Arrays.copyOfRange(w, 1, w.length));
                    }
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final String sgen;

    public SchemaGenerator(String sgen) {
        if (!SQL_TYPES.containsKey(sgen))
            throw new IllegalArgumentException("Unknown DBMS: " + sgen);
        this.sgen = sgen;
    }

    public static Collection<String> getTables() {
        return TABLES.keySet();
    }

    public static boolean isConfigTable(String table) {
        return CONFIG_TABLES.contains(table);
    }

    public HashMap<String, String> getPlaceholders() {
        HashMap<String, String> ps = new HashMap<String, String>();
        ps.put("%NOW%", "CURRENT_TIMESTAMP");
        return ps;
    }

    public Collection<String> getDefinitions() {
        return Arrays.asList("%" + sgen.toUpperCase(Locale.ENGLISH) + "%");
    }

    /**
     * The statements that create the whole schema: the tables, then their foreign keys.
     */
    public List<String> getCreateQueries() {
        return getQueries(new LinkedHashMap<String, Collection<String>>());
    }

    /**
     * The statements that add what the database misses of the schema: whole tables with their
     * foreign keys, and columns.
     */
    public List<String> getUpgradeQueries(Connection conn) {
        return getQueries(getExisting(conn));
    }

    private List<String> getQueries(Map<String, Collection<String>> existing) {
        List<String> tables = new ArrayList<String>();
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, Map<String, String[]>> t : TABLES.entrySet()) {
            Collection<String> have = existing.get(t.getKey());
            StringBuffer create = new StringBuffer("create table ").append(t.getKey()).append(" (");
            for (Map.Entry<String, String[]> c : t.getValue().entrySet()) {
                String[] d = c.getValue();
                String column = c.getKey() + " " + SQL_TYPES.get(sgen)[TYPES.indexOf(d[0])];
                if (have == null) {
                    create.append(column).append(d.length > 1 && d[1].equals("pk") ? " not null primary key" : "").append(", ");
                    if (d.length > 2 && d[1].equals("fk"))
                        keys.add("alter table " + t.getKey() + " add constraint fk_" + c.getKey() + " foreign key (" + c.getKey() + ") references " + d[2] + " (" + d[2].substring("gr_".length()) + "_id)");
                } else if (!have.contains(c.getKey())) {
                    tables.add("alter table " + t.getKey() + " add " + column);
                }
            }
            if (have == null)
                tables.add(create.substring(0, create.length() - 2) + ")");
        }
        tables.addAll(keys);
        return tables;
    }

    /**
     * The schema's tables that the database holds, each with its columns in lower case.
     */
    public static Map<String, Collection<String>> getExisting(Connection conn) {
        Map<String, Collection<String>> existing = new LinkedHashMap<String, Collection<String>>();
        for (String table : TABLES.keySet()) {
            try {
                Statement st = conn.createStatement();
                try {
                    ResultSetMetaData md = st.executeQuery("select * from " + table + " where 1=0").getMetaData();
                    Set<String> columns = new HashSet<String>();
                    for (int i = 1; i <= md.getColumnCount(); i++)
                        columns.add(md.getColumnName(i).toLowerCase(Locale.ENGLISH));
                    existing.put(table, columns);
                } finally {
                    st.close();
                }
            } catch (SQLException e) {
                // the table is missing
            }
        }
        return existing;
    }

    /**
     * Whether the database holds every table and column of the schema.
     */
    public static boolean isComplete(Map<String, Collection<String>> existing) {
        for (Map.Entry<String, Map<String, String[]>> t : TABLES.entrySet())
            if (!existing.containsKey(t.getKey()) || !existing.get(t.getKey()).containsAll(t.getValue().keySet()))
                return false;
        return true;
    }

    /**
     * Replaces every occurrence of from by to in the buffer.
     */
    public static void replace(StringBuffer buf, String from, String to) {
        for (int i = buf.indexOf(from); i >= 0; i = buf.indexOf(from, i + to.length()))
            buf.replace(i, i + from.length(), to);
    }

    /**
     * The text made ready to stand between single quotes in SQL.
     */
    public static String replace(String s) {
        return replace(s, true);
    }

    /**
     * With quotes set, single quotes are doubled, for a text that goes between single quotes in
     * SQL; otherwise the text is kept as it is.
     */
    public static String replace(String s, boolean quotes) {
        StringBuffer buf = new StringBuffer(s);
        if (quotes)
            replace(buf, "'", "''");
        return buf.toString();
    }
}
