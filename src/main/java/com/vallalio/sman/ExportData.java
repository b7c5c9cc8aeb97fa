/*
 * Reads an XML dump of table, row and data elements through SAX and turns each row into an SQL
 * insert, paired with a list of typed values, which is handed to the QueryProcessor. startElement
 * opens the buffers for a table, row or value, and characters collects the value text. endElement
 * for data appends the column name and a dialect-specific literal to the two query halves, while
 * endElement for row assembles and runs the statement. The column list is written only while the
 * first row of a table is read, so every row of a table is expected to list the same columns in
 * the same order. With isJoinDB set, a row is inserted only if no row with its id exists yet.
 */
package com.vallalio.sman;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExportData extends DefaultHandler implements ContentHandler {
    public static String FB_TERM = "z3_I9ndRl9Yce4wli";

    public ArrayList values = new ArrayList();
    /**
     * Typed values of the current row in column order, replaced at each row start and passed along
     * with the query.
     */
    public ArrayList<DataImportItem> insertData;

    /**
     * placeholders supplies the text for "%NOW%"; definitions holds dialect markers such as
     * "%ORACLE%" or "%MSSQL%" that choose literal formats.
     */
    private HashMap placeholders;
    private Collection definitions;

    private String tablename;
    private StringBuffer leftQuery;
    private StringBuffer rightQuery;
    private boolean begindata;
    private boolean firstrow;
    /**
     * True until the first data element of a row ends, so only later values get a ", " separator.
     */
    private boolean firstcolumn;
    private String column;
    private String type;
    private String now;
    private StringBuffer buf;
    public Integer taskNumber;
    public boolean isJoinDB;
    /**
     * Text of the id column in the current row, used by the join check before inserting.
     */
    public String rowId;
    public String columnIdName;

    private QueryProcessor qp;

    public ExportData(HashMap ps, Collection def, QueryProcessor qp, Integer taskNumber, boolean isJoinDB) {
        this.placeholders = ps;
        this.definitions = def;
        begindata = false;
        this.qp = qp;
        this.taskNumber = taskNumber;
        this.isJoinDB = isJoinDB;
    }

    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
            throws SAXException {
        if (rawName.equals("table")) {
            tablename = atts.getValue("name");
            // Strips the first three characters and adds "_id", so "gr_task" gives "task_id".
            columnIdName = tablename.substring("gr_".length()) + "_id";
            firstrow = true;
            leftQuery = new StringBuffer(100);
        } else if (rawName.equals("row")) {
            firstcolumn = true;
            rightQuery = new StringBuffer(100);
            insertData = new ArrayList();
        } else if (rawName.equals("data")) {
            begindata = true;
            column = atts.getValue("name");
            // type and now are optional; absent attributes reset them to null so values from the
            // previous data element do not carry over.
            if (atts.getIndex("type") != -1) {
                type = atts.getValue("type");
            } else {
                type = null;
            }
            if (atts.getIndex("now") != -1) {
                now = atts.getValue("now");
            } else {
                now = null;
            }
            buf = new StringBuffer(100);
        }
    }

    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
        if (rawName.equals("table")) {
            tablename = null;
            leftQuery = null;
        } else if (rawName.equals("row")) {
            // For gr_task with columns task_id and name this builds "insert into gr_task (task_id,
            // name) values (5, 'x')".
            StringBuffer q = new StringBuffer("insert into ");
            q.append(tablename).append(" (").append(leftQuery).append(") values (").append(rightQuery).append(")");
            // For Oracle and DB2, the newline is passed to SchemaGenerator.replace together with
            // text that closes the quoted literal, appends chr(10) and reopens the literal.
            if (definitions.contains("%ORACLE%") || definitions.contains("%DB2%")) {
                SchemaGenerator.replace(q, "\n", "'\n||chr(10)||'");
            }

            try {
                // when joining databases, insert only rows whose id is not present yet
                if ((isJoinDB && countRows(((DBQueryProcessor) qp).getConnection(), tablename, columnIdName, rowId) == 0) || (!isJoinDB)) {
                    qp.process(new Query(q.toString(), insertData));
                }
            } catch (QueryInterruptedException e) {
                throw new SAXException(e);
            } catch (SQLException e) {
                throw new SAXException(e);
            }
            // After the first row the column list is complete, so later rows append values only.
            firstrow = false;
            rightQuery = null;
        } else if (rawName.equals("data")) {
            try {
                // The second argument is true when qp is a DBQueryProcessor; a conversion failure
                // is printed and parsing goes on.
                fillData(buf.toString(), qp instanceof DBQueryProcessor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            begindata = false;
            firstcolumn = false;
            column = null;
            type = null;
            now = null;
        }
    }

    /**
     * Table and column names are concatenated into the statement, the id is bound as a string, and
     * an empty result counts as zero; the result set and statement are both closed in finally.
     */
    private static int countRows(Connection conn, String table, String idColumn, String id) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("select count(*) from " + table + " where " + idColumn + "=?");
        try {
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            try {
                return rs.next() ? rs.getInt(1) : 0;
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
    }

    private void fillData(String data, boolean initBySMAN) throws ParseException {
        // Matches "null" in any letter case, e.g. "NULL", which becomes SQL NULL.
        boolean dataIsNull = data.compareToIgnoreCase("null") == 0;
        DataImportItem dii = null;
        // With a counter set, every task_number of gr_task is replaced by the next counter value,
        // e.g. a counter of 10 gives 11, then 12; Locale.ENGLISH keeps the lowercase comparison
        // independent of the default locale.
        if (getTaskNumber() != null) {
            if (tablename.toLowerCase(Locale.ENGLISH).equals("gr_task")) {
                if (column.toLowerCase(Locale.ENGLISH).equals("task_number")) {
                    data = getNextTaskNumber().toString();
                }
            }
        }
        // Captured after any renumbering above.
        if (column.equals(columnIdName)) {
            rowId = data;
        }

        if (firstrow)
            leftQuery.append(firstcolumn ? "" : ", ").append(column);
        rightQuery.append(firstcolumn ? "" : ", ");
        // A now attribute ignores the element text, emits the %NOW% placeholder text, and adds no
        // item to insertData.
        if (now != null) {
            rightQuery.append(placeholders.get("%NOW%").toString());
        } else {
            // When several markers are present the last matching check wins; with none, an empty
            // string is appended.
            boolean isDate = "date".equals(type) || "timestamp".equals(type);
            if (isDate) {
                String str = "";
                if (definitions.contains("%ORACLE%")) {
                    str = "TO_DATE('" + SchemaGenerator.replace(data) + "', 'YYYY-MM-DD HH24:MI:SS')";
                }
                if (definitions.contains("%DB2%")) {
                    str = "timestamp('" + SchemaGenerator.replace(data) + "')";
                }
                if (definitions.contains("%PGSQL%")) {
                    str = "to_timestamp('" + SchemaGenerator.replace(data) + "', 'YYYY-MM-DD HH24:MI:SS')";
                }
                if (definitions.contains("%HSQL%")) {
                    str = "'" + SchemaGenerator.replace(data) + "'";
                }
                if (definitions.contains("%MYSQL%")) {
                    str = "'" + SchemaGenerator.replace(data) + "'";
                }
                if (definitions.contains("%FIREBIRD%")) {
                    str = "CAST('" + SchemaGenerator.replace(data) + "' AS TIMESTAMP)";
                }
                if (definitions.contains("%MSSQL%")) {
                    str = "CONVERT(DATETIME,'" + SchemaGenerator.replace(data) + "', 120)";
                }
                rightQuery.append(dataIsNull ? "NULL" : str);
                // Dates are parsed with SMNaming.df into a Timestamp parameter; a null date gets a
                // null item with code 2.
                dii = dataIsNull ? new DataImportItem(2, true) : new DataImportItem(new Timestamp(SMNaming.df.parse(data).getTime()));
            } else {
                boolean isInt = "int".equals(type);
                boolean isDouble = "double".equals(type);
                boolean isNum = "num".equals(type);
                boolean isLong = "long".equals(type);
                // Any other type, including no type at all, counts as a string and is quoted.
                boolean isStr = !(isDouble || isInt || isNum || isLong);
                if (dataIsNull) {
                    rightQuery.append("NULL");
                } else {
                    // Only the SQL text is trimmed; the flag passed to replace is true when qp is
                    // a DBQueryProcessor or when none of the MSSQL, FIREBIRD, HSQL, DB2 and ORACLE
                    // markers is present.
                    rightQuery.append(isStr ? "'" : "").append(SchemaGenerator.replace(data.trim(), (initBySMAN) || ((!definitions.contains("%MSSQL%")) && (!definitions.contains("%FIREBIRD%")) && (!definitions.contains("%HSQL%")) && (!definitions.contains("%DB2%")) && (!definitions.contains("%ORACLE%"))))).append(isStr ? "'" : "");
                }
                if (dataIsNull) {
                    if (isStr) dii = new DataImportItem(0, true);
                    if (isInt) dii = new DataImportItem(1, true);
                    if (isDouble) dii = new DataImportItem(3, true);
                    if (isNum) dii = new DataImportItem(1, true);
                    if (isLong) dii = new DataImportItem(4, true);
                } else {
                    if (isStr) dii = new DataImportItem(data);
                    if (isInt) dii = new DataImportItem(Integer.parseInt(data));
                    if (isDouble) dii = new DataImportItem(Double.parseDouble(data));
                    // "num" is parsed as an int and shares the int null code 1.
                    if (isNum) dii = new DataImportItem(Integer.parseInt(data));
                    if (isLong) dii = new DataImportItem(Long.valueOf(data));
                }
            }
            insertData.add(dii);
        }
    }

    /**
     * SAX may deliver one element's text in several calls, so the pieces are appended into buf.
     */
    public void characters(char ch[], int start, int length) throws SAXException {
        if (begindata) {
            buf.append(ch, start, length);
        }
    }

    public Integer getTaskNumber() {
        return taskNumber;
    }

    /**
     * Increments first and returns the new value.
     */
    public Integer getNextTaskNumber() {
        return taskNumber = taskNumber + 1;
    }
}
