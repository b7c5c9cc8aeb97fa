/*
 * Manages the configured database through plain JDBC connections opened from the
 * hibernate.connection settings. Creation, upgrade and configuration import all go through update.
 * It runs schema queries from SchemaGenerator, then streams an xml file through a SAX ExportData
 * handler into a DBQueryProcessor. That processor is kept in a field so that
 * interruptQueriesExecution can stop it from another thread. Export walks SchemaGenerator's table
 * list and writes each table's rows, or copies them from an initial script, until
 * setStopExportExecuting raises the flag. The database state found is cached in DatabaseState and
 * reset to UNKNOWN after each update.
 */
package com.vallalio.sman;

import com.vallalio.sman.properties.TSProperties;
import com.vallalio.sman.tools.ILabel;
import com.vallalio.sman.tools.IProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The configured database (the hibernate.connection.* settings): its state, creation, upgrade,
 * and the export and import of its data and configuration as xml files, plain or compressed as
 * .zip or .bz2 by the file's extension.
 */
public class Database {
    /**
     * The known DBMS, in this order, matched by the exact dialect class name; Arrays.asList makes
     * the list fixed-size.
     */
    private static final Collection<DBMSItem> DBMS_COLLECTION = Arrays.asList(
            new DBMSItem("HSQLDB", "org.hibernate.dialect.HSQLDialect", "hsql", "org.hsqldb.jdbc.JDBCDriver"),
            new DBMSItem("PostgreSQL", "org.hibernate.dialect.PostgreSQLDialect", "pgsql", "org.postgresql.Driver"),
            new DBMSItem("MySQL", "org.hibernate.dialect.MySQLDialect", "mysql", "org.mariadb.jdbc.Driver"),
            new DBMSItem("Oracle", "org.hibernate.dialect.Oracle10gDialect", "oracle", "oracle.jdbc.OracleDriver"),
            new DBMSItem("DB2", "org.hibernate.dialect.DB2Dialect", "db2", "com.ibm.db2.jcc.DB2Driver"),
            new DBMSItem("Firebird", "org.hibernate.dialect.FirebirdDialect", "firebird", "org.firebirdsql.jdbc.FBDriver"),
            new DBMSItem("MS SQL Server", "org.hibernate.dialect.SQLServerDialect", "mssql", "com.microsoft.sqlserver.jdbc.SQLServerDriver"));

    /**
     * Ends of the column names whose values an anonymized export replaces, outside the
     * configuration tables.
     */
    private static final String[] ANONYMIZED = {"_login", "_name", "_shortname", "_email", "_tel", "_company", "_description", "_str"};

    private Locale locale = Locale.ENGLISH;
    /**
     * Replaced at each update and read by interruptQueriesExecution and by the import stream's
     * read check, hence volatile.
     */
    private volatile DBQueryProcessor processor;
    /**
     * Checked once per table and once per row during export; export clears it when it starts.
     */
    private volatile boolean stopExport;

    public static Collection<DBMSItem> getDBMSCollection() {
        return DBMS_COLLECTION;
    }

    /**
     * Linear search that gives null for a null or unknown dialect.
     */
    private static DBMSItem getDBMS(String dialect) {
        for (DBMSItem item : DBMS_COLLECTION)
            if (item.getDialect().equals(dialect))
                return item;
        return null;
    }

    public static String getDBMSName(String dialect) {
        DBMSItem item = getDBMS(dialect);
        return item != null ? item.getName() : null;
    }

    private static Connection openConnection() throws Exception {
        TSProperties p = TSProperties.getInstance();
        String driver = p.getDatabaseProperty("hibernate.connection.driver_class");
        // A blank driver setting skips loading and relies on DriverManager already knowing a
        // driver for the URL.
        if (driver != null && driver.length() != 0)
            Class.forName(driver);
        return DriverManager.getConnection(p.getDatabaseProperty("hibernate.connection.url"),
                p.getDatabaseProperty("hibernate.connection.username"), p.getDatabaseProperty("hibernate.connection.password"));
    }

    /**
     * A new connection to the configured database, or null when none can be had.
     */
    public static Connection getConnection() {
        try {
            return openConnection();
        } catch (Exception e) {
            return null;
        }
    }

    public static String testConnection() {
        try {
            openConnection().close();
            return I18n.getString("MSG_DB_CONN_OK_RESULT");
        } catch (Exception e) {
            return I18n.getString("MSG_DB_CONN_FAILED") + ": " + e.getMessage();
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Only the first call after a reset opens a connection; later calls return the cached state.
     */
    public DatabaseState isDbInitialized() {
        DatabaseState state = DatabaseState.getCurrent();
        if (state != DatabaseState.UNKNOWN)
            return state;
        Connection conn = getConnection();
        if (conn == null) {
            state = DatabaseState.BROKEN;
        } else {
            Map<String, Collection<String>> existing = SchemaGenerator.getExisting(conn);
            // No tables gives EMPTY, all expected ones give CURRENT, and a partial set gives
            // READY_TO_UPDATE.
            state = existing.isEmpty() ? DatabaseState.EMPTY : SchemaGenerator.isComplete(existing) ? DatabaseState.CURRENT : DatabaseState.READY_TO_UPDATE;
            close(conn);
        }
        DatabaseState.setCurrent(state);
        return state;
    }

    /**
     * Creates the schema for the DBMS, then adds the rows of the file. Returns the number of
     * failed queries.
     */
    public int createDatabase(String sgen, File file, IProgressBar progress, String encoding) {
        return update(sgen, file, progress, encoding, false, false);
    }

    /**
     * Adds the tables and columns that the database misses, then the rows of the file, if any,
     * whose ids are not there yet. Returns the number of failed queries.
     */
    public int upgradeDatabase(String sgen, File file, IProgressBar progress, String encoding) {
        return update(sgen, file, progress, encoding, true, true);
    }

    /**
     * Adds the rows of a configuration file whose ids are not there yet; tasks get the next
     * numbers. Returns the number of failed queries.
     */
    public int importConfiguration(File file, IProgressBar progress, String encoding) {
        DBMSItem dbms = getDBMS(TSProperties.getInstance().getDatabaseProperty("hibernate.dialect"));
        return update(dbms != null ? dbms.getSgenName() : null, file, progress, encoding, null, true);
    }

    /**
     * With schema null only the file's rows are added, in join mode with the tasks renumbered;
     * otherwise the schema is created, or completed when it is true.
     */
    private int update(String sgen, File file, IProgressBar progress, String encoding, Boolean schema, boolean join) {
        Connection conn = getConnection();
        // Either missing piece counts as one failure; the log says whether the connection failed
        // or the dialect is unknown.
        if (conn == null || sgen == null) {
            ServerManager.log.println(conn == null ? testConnection() : "Unknown DBMS: " + TSProperties.getInstance().getDatabaseProperty("hibernate.dialect"));
            close(conn);
            return 1;
        }
        // A fresh processor for each run, so an earlier interrupt does not carry over.
        processor = new DBQueryProcessor(conn);
        int errors = 0;
        try {
            SchemaGenerator sg = new SchemaGenerator(sgen);
            // True runs the upgrade queries for what the connection lacks, false runs the full
            // create queries; failed queries are counted by the processor and do not stop the run.
            if (schema != null)
                for (String q : schema ? sg.getUpgradeQueries(conn) : sg.getCreateQueries())
                    processor.process(new Query(q));
            // The task counter is read only for a configuration import, after the schema step.
            if (file != null)
                importFile(sg, file, progress, encoding, schema == null ? getTaskNumber(conn) : null, join);
        } catch (Exception e) {
            // Any exception aborts the rest of the run and counts as a single failure on top of
            // the processor's count.
            ServerManager.log.printStackTrace(e);
            errors++;
        } finally {
            close(conn);
            // Forces the next isDbInitialized call to look at the database again.
            DatabaseState.setCurrent(DatabaseState.UNKNOWN);
        }
        // For example, 3 failed queries and an aborted parse give 4.
        return processor.getFailed() + errors;
    }

    private static Integer getTaskNumber(Connection conn) throws SQLException {
        // An empty table, or one with no numeric values, yields 0.
        int max = 0;
        Statement st = conn.createStatement();
        try {
            ResultSet rs = st.executeQuery("select task_number from gr_task");
            while (rs.next()) {
                try {
                    // Values are trimmed before parsing, so " 7 " counts; text such as "A-3" and
                    // nulls, whose trim throws, are skipped; "12", " 7 " and "A-3" give 12.
                    max = Math.max(max, Integer.parseInt(rs.getString(1).trim()));
                } catch (RuntimeException e) {
                    // not a number
                }
            }
        } finally {
            st.close();
        }
        return max;
    }

    private void importFile(SchemaGenerator sg, File file, final IProgressBar progress, String encoding, Integer taskNumber, boolean join) throws Exception {
        // In this mode MySQL reads backslashes in the file's literals as plain characters.
        if (sg.getDefinitions().contains("%MYSQL%"))
            processor.process(new Query("set session sql_mode = concat(@@sql_mode, ',NO_BACKSLASH_ESCAPES')"));
        // At least 1, so an empty file does not divide by zero below.
        final long length = Math.max(1, file.length());
        if (progress != null) {
            progress.setMinimum(0);
            progress.setMaximum(100);
        }
        // Bytes are counted on the file before decompression, so progress follows the file size
        // even for .zip and .bz2.
        InputStream counted = new FilterInputStream(new BufferedInputStream(new FileInputStream(file))) {
            private long read;

            public int read(byte[] b, int off, int len) throws IOException {
                // An interrupt surfaces as an IOException at the parser's next read, which ends
                // the parse and reaches the catch in update.
                if (processor.isInterrupted())
                    throw new InterruptedIOException("Interrupted");
                int n = super.read(b, off, len);
                // Percentage of the file read: 500000 of 2000000 bytes shows 25; the product is a
                // long, so large files do not overflow.
                if (n > 0 && progress != null)
                    progress.setValue((int) ((read += n) * 100 / length));
                return n;
            }
        };
        try {
            ExportData handler = new ExportData(sg.getPlaceholders(), sg.getDefinitions(), processor, taskNumber, join);
            // The decompressed bytes are decoded with the given encoding, or UTF-8 when none is
            // set, and the handler issues its queries through processor.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new InputStreamReader(open(counted, file.getName()), encoding(encoding))), handler);
        } finally {
            // Closing the counting stream closes the file beneath any decompressor.
            counted.close();
        }
    }

    private static String encoding(String encoding) {
        // Null or empty falls back to UTF-8.
        return encoding != null && encoding.length() != 0 ? encoding : "UTF-8";
    }

    /**
     * The stream read through the decompressor that the name's extension asks for.
     */
    private static InputStream open(InputStream in, String name) throws IOException {
        // Extensions are matched case-sensitively; any other name is read as plain xml.
        if (name.endsWith(".bz2"))
            return new BZip2CompressorInputStream(in);
        if (name.endsWith(".zip")) {
            ZipInputStream zip = new ZipInputStream(in);
            // Positions the stream at the first entry; later entries are never read.
            zip.getNextEntry();
            return zip;
        }
        return in;
    }

    private static OutputStream open(OutputStream out, String name) throws IOException {
        if (name.endsWith(".bz2"))
            return new BZip2CompressorOutputStream(out);
        if (name.endsWith(".zip")) {
            ZipOutputStream zip = new ZipOutputStream(out);
            // The entry is the file name without .zip, ending in .xml: both "dump.zip" and
            // "dump.xml.zip" give "dump.xml".
            String entry = name.substring(0, name.length() - ".zip".length());
            zip.putNextEntry(new ZipEntry(entry.endsWith(".xml") ? entry : entry + ".xml"));
            return zip;
        }
        return out;
    }

    /**
     * Writes every table of the schema to the file and returns the result text. With
     * configuration set, only the configuration tables come from the database and the others
     * from the initial script. The connection is opened from the settings when null.
     */
    public String export(ILabel label, IProgressBar progress, File initialScript, File file, String encoding, boolean anonymize, boolean configuration, Connection conn) {
        // Cleared here, so a stop requested before the call starts has no effect.
        stopExport = false;
        Connection c = conn != null ? conn : getConnection();
        // When no connection opens, the result is the connection test's failure text and no file
        // is written.
        if (c == null)
            return testConnection();
        String result;
        try {
            // Table elements of the initial script, grouped by name attribute in document order; a
            // name may occur more than once.
            Map<String, List<Element>> script = new HashMap<String, List<Element>>();
            if (initialScript != null) {
                InputStream in = new FileInputStream(initialScript);
                try {
                    // The whole script is parsed into memory, decompressed according to its own
                    // extension.
                    NodeList tables = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(open(in, initialScript.getName())).getElementsByTagName("table");
                    for (int i = 0; i < tables.getLength(); i++) {
                        Element t = (Element) tables.item(i);
                        if (!script.containsKey(t.getAttribute("name")))
                            script.put(t.getAttribute("name"), new ArrayList<Element>());
                        script.get(t.getAttribute("name")).add(t);
                    }
                } finally {
                    in.close();
                }
            }
            Transformer copy = TransformerFactory.newInstance().newTransformer();
            // Each copied element is written as a fragment, without an xml declaration of its own.
            copy.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            copy.setOutputProperty(OutputKeys.ENCODING, encoding(encoding));
            if (progress != null) {
                progress.setMinimum(0);
                // One step per table in the schema's list, including tables that end up skipped.
                progress.setMaximum(SchemaGenerator.getTables().size());
            }
            int rows = 0;
            int done = 0;
            Writer w = new BufferedWriter(new OutputStreamWriter(open(new FileOutputStream(file), file.getName()), encoding(encoding)));
            try {
                // The declaration names the same encoding the writer uses, so readers decode the
                // file as it was written.
                w.write("<?xml version=\"1.0\" encoding=\"" + encoding(encoding) + "\"?>\n<database>\n");
                for (String table : SchemaGenerator.getTables()) {
                    if (stopExport)
                        break;
                    if (label != null)
                        label.setText(table);
                    // Configuration tables always come from the database; in a configuration
                    // export the others come from the script, or are left out when it has none.
                    if (!configuration || SchemaGenerator.isConfigTable(table)) {
                        rows += writeTable(w, c, table, anonymize);
                    } else if (script.containsKey(table)) {
                        for (Element t : script.get(table)) {
                            copy.transform(new DOMSource(t), new StreamResult(w));
                            w.write("\n");
                        }
                    }
                    if (progress != null)
                        progress.setValue(++done);
                }
                w.write("</database>\n");
            } finally {
                w.close();
            }
            // rows counts only rows read from the database, not those copied from the script.
            result = stopExport ? I18n.getString("MSG_EXPORT_STOPPED") : I18n.getString("MSG_EXPORT_DONE", new Object[]{String.valueOf(rows), file.getPath()});
        } catch (Exception e) {
            ServerManager.log.printStackTrace(e);
            result = I18n.getString("MSG_EXPORT_FAILED") + ": " + e.getMessage();
        } finally {
            // A connection passed in belongs to the caller and stays open.
            if (conn == null)
                close(c);
        }
        if (label != null)
            label.setText(result);
        return result;
    }

    /**
     * Writes the initial script to out with the configuration tables' rows taken from the
     * database, and returns the result text.
     */
    public String exportConfiguration(File initialScript, File out, IProgressBar progress, Connection conn) {
        return export(null, progress, initialScript, out, TSProperties.getInstance().getVallaLioProperty("vallalio.encoding"), false, true, conn);
    }

    private int writeTable(Writer w, Connection conn, String table, boolean anonymize) throws SQLException, IOException {
        int rows = 0;
        Statement st = conn.createStatement();
        try {
            ResultSet rs;
            try {
                // A table the database lacks is logged at debug level and skipped, with no element
                // written.
                rs = st.executeQuery("select * from " + table);
            } catch (SQLException e) {
                ServerManager.log.debug(e);
                return 0;
            }
            ResultSetMetaData md = rs.getMetaData();
            // Configuration tables are never anonymized.
            boolean hide = anonymize && !SchemaGenerator.isConfigTable(table);
            w.write("<table name=\"" + table + "\">\n");
            while (!stopExport && rs.next()) {
                w.write("<row>");
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // Lower-cased with a fixed locale, so names such as "TASK_ID" map the same way
                    // under every default locale.
                    String column = md.getColumnName(i).toLowerCase(Locale.ENGLISH);
                    String type = getType(md.getColumnType(i));
                    Timestamp time = "timestamp".equals(type) ? rs.getTimestamp(i) : null;
                    // Timestamps are formatted with SMNaming.df; other values use the driver's
                    // string form.
                    String value = "timestamp".equals(type) ? (time != null ? SMNaming.df.format(time) : null) : rs.getString(i);
                    if (hide && value != null)
                        value = anonymize(column, rs.getString(table.substring("gr_".length()) + "_id"), value);
                    // The type attribute is left out for types that getType does not map, and a
                    // SQL null is written as the text null.
                    w.write("<data name=\"" + column + "\"" + (type != null ? " type=\"" + type + "\">" : ">") + (value != null ? escape(value) : "null") + "</data>");
                }
                w.write("</row>\n");
                rows++;
            }
            w.write("</table>\n");
        } finally {
            st.close();
        }
        return rows;
    }

    private static String getType(int sqlType) {
        switch (sqlType) {
            // Integer, bit and boolean types are all written as int.
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIT: case Types.BOOLEAN:
                return "int";
            case Types.BIGINT:
                return "long";
            case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.DECIMAL: case Types.NUMERIC:
                return "double";
            // DATE and TIME columns are also written as timestamp, read through getTimestamp.
            case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                return "timestamp";
            default:
                return null;
        }
    }

    private static String anonymize(String column, String id, String value) {
        for (String end : ANONYMIZED)
            if (column.endsWith(end))
                return end.equals("_email") ? "user" + id + "@example.com" : end.substring(1) + id;
        return value;
    }

    /**
     * Only &, < and > are escaped because values go into element text, not attributes; & goes
     * first so the entities added afterwards are not escaped again.
     */
    private static String escape(String s) {
        StringBuffer buf = new StringBuffer(s);
        SchemaGenerator.replace(buf, "&", "&amp;");
        SchemaGenerator.replace(buf, "<", "&lt;");
        SchemaGenerator.replace(buf, ">", "&gt;");
        return buf.toString();
    }

    /**
     * Null is allowed, and close failures are ignored.
     */
    private static void close(Connection conn) {
        try {
            if (conn != null)
                conn.close();
        } catch (SQLException e) {
            // already closed
        }
    }

    public void interruptQueriesExecution() {
        // Read once into a local, so the check and the call see the same processor even if an
        // update replaces the field; before any update there is nothing to interrupt.
        DBQueryProcessor p = processor;
        if (p != null)
            p.interrupt();
    }

    public void setStopExportExecuting(boolean stop) {
        stopExport = stop;
    }
}
