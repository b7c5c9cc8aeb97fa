/*
 * Tests the Database class and its helpers directly: state detection and upgrade, SQL generation
 * per DBMS in ExportData and SchemaGenerator, join-mode configuration import, compressed export
 * and re-import, stopping and interrupting, and optionally a live PostgreSQL or MariaDB server.
 * Each test picks its own memory database through DataBaseUtilTest.use; restore reloads the
 * settings and resets DatabaseState afterwards, because isDbInitialized keeps its verdict until
 * the state is reset. log sets ServerManager.log before any Database call in a test.
 */
package com.vallalio.sman;

import static com.vallalio.sman.DataBaseUtilTest.count;
import static com.vallalio.sman.DataBaseUtilTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalio.sman.properties.TSProperties;
import com.vallalio.sman.tools.CLILogger;
import com.vallalio.sman.tools.ILabel;
import com.vallalio.sman.tools.IProgressBar;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.xml.sax.InputSource;

/**
 * The rules that the dbtool actions and the Server Manager's database buttons rest on.
 */
public class DatabaseTest {
    /**
     * The file form of DataBaseUtilTest.DEF, resolved against the working directory.
     */
    static final File DEF = new File(DataBaseUtilTest.DEF);

    @TempDir
    File dir;

    /**
     * JUnit makes a new test instance per method, so each test gets its own Database.
     */
    Database db = new Database();

    @BeforeEach
    void log() {
        ServerManager.log = new CLILogger();
    }

    @AfterEach
    void restore() {
        TSProperties.reload();
        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
    }

    /**
     * Binds the parameters in order from index 1 and closes the connection in finally.
     */
    static void execute(String sql, Object... params) throws Exception {
        Connection c = Database.getConnection();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            ps.execute();
        } finally {
            c.close();
        }
    }

    File write(String name, String xml) throws Exception {
        File f = new File(dir, name);
        // Wraps a table fragment in the database root element expected by the import.
        Files.write(f.toPath(), ("<database>" + xml + "</database>").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    void statesFollowTheSchemaAndAreKeptUntilReset() throws Exception {
        use("dbStates");
        // A fresh memory database without tables reads as EMPTY.
        assertEquals(DatabaseState.EMPTY, db.isDbInitialized());
        assertEquals(0, db.createDatabase("hsql", null, null, null));
        // Setting the state by hand makes isDbInitialized return it without looking again, even
        // though createDatabase has just built the schema; only after the reset at 541 does it see
        // CURRENT.
        DatabaseState.setCurrent(DatabaseState.EMPTY);
        assertEquals(DatabaseState.EMPTY, db.isDbInitialized());

        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
        assertEquals(DatabaseState.CURRENT, db.isDbInitialized());
        // A missing column and a missing table make the schema older than expected, which reads as
        // READY_TO_UPDATE until upgradeDatabase brings it back to CURRENT.
        execute("alter table gr_task drop column task_deadline");
        execute("drop table gr_report");
        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
        assertEquals(DatabaseState.READY_TO_UPDATE, db.isDbInitialized());
        assertEquals(0, db.upgradeDatabase("hsql", null, null, null));
        assertEquals(DatabaseState.CURRENT, db.isDbInitialized());

        // Nothing listens on port 1 of the loopback address, so the state is BROKEN,
        // testConnection returns the failure message and createDatabase returns 1.
        TSProperties.getInstance().setDatabaseProperty("hibernate.connection.url", "jdbc:hsqldb:hsql://127.0.0.1:1/none");
        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
        assertEquals(DatabaseState.BROKEN, db.isDbInitialized());
        assertTrue(Database.testConnection().startsWith(I18n.getString("MSG_DB_CONN_FAILED")));
        assertEquals(1, db.createDatabase("hsql", DEF, null, null));
    }

    @Test
    void exportDataTypesAndDefinitions() throws Exception {
        // One row with a quote in the id, typed int, timestamp, double and long values, a now flag
        // and the literal text NULL.
        String xml = "<database><table name=\"gr_x\"><row><data name=\"x_id\">it's</data><data name=\"a\" type=\"int\">5</data>"
                + "<data name=\"b\" type=\"timestamp\">2024-01-02 03:04:05</data><data name=\"c\" type=\"double\">null</data>"
                + "<data name=\"d\" now=\"true\"/><data name=\"e\" type=\"long\">7</data><data name=\"f\">NULL</data></row></table></database>";
        String[][] expected = {
                {"%PGSQL%", "to_timestamp('2024-01-02 03:04:05', 'YYYY-MM-DD HH24:MI:SS')"},
                {"%HSQL%", "'2024-01-02 03:04:05'"},
                {"%ORACLE%", "TO_DATE('2024-01-02 03:04:05', 'YYYY-MM-DD HH24:MI:SS')"},
                {"%MSSQL%", "CONVERT(DATETIME,'2024-01-02 03:04:05', 120)"}};
        for (String[] e : expected) {
            // The placeholder stripped of percent signs and lowercased names the generator, so
            // %PGSQL% becomes pgsql.
            SchemaGenerator sg = new SchemaGenerator(e[0].replace("%", "").toLowerCase());
            final List<String> sql = new ArrayList<String>();
            // Overrides process to record each generated statement instead of running it.
            QueryProcessor recording = new DBQueryProcessor(null) {
                public void process(Query q) {
                    sql.add(q.getSql());
                }
            };
            ExportData data = new ExportData(sg.getPlaceholders(), sg.getDefinitions(), recording, null, false);
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), data);
            // The quote is doubled, numeric types stay unquoted, both a typed null and the text
            // NULL become SQL NULL, and now becomes CURRENT_TIMESTAMP; only the timestamp literal
            // differs by DBMS.
            assertEquals("insert into gr_x (x_id, a, b, c, d, e, f) values ('it''s', 5, " + e[1] + ", NULL, CURRENT_TIMESTAMP, 7, NULL)", sql.get(0));
            // rowId keeps the id as read, before quoting.
            assertEquals("it's", data.rowId);
        }
    }

    @Test
    void schemaGivesEachDbmsItsTypes() {
        List<String> pg = new SchemaGenerator("pgsql").getCreateQueries();
        assertTrue(pg.get(0).startsWith("create table gr_prstatus (prstatus_id VARCHAR(32) not null primary key, prstatus_name VARCHAR(255))"));
        assertTrue(pg.contains("alter table gr_task add constraint fk_task_status_id foreign key (task_status_id) references gr_status (status_id)"));
        // MySQL gets LONGTEXT for task descriptions.
        assertTrue(new SchemaGenerator("mysql").getCreateQueries().stream().anyMatch(q -> q.contains("task_description LONGTEXT")));
    }

    @Test
    void joinModeSkipsKnownIdsAndRenumbersTasks() throws Exception {
        use("dbJoin");
        db.createDatabase("hsql", DEF, null, null);
        // Status 1 already exists, status 9 is new, and task number 1 is already taken by the
        // default task.
        File conf = write("conf.xml", "<table name=\"gr_status\">"
                + "<row><data name=\"status_id\">1</data><data name=\"status_name\">Other</data></row>"
                + "<row><data name=\"status_id\">9</data><data name=\"status_name\">Verified</data></row></table>"
                + "<table name=\"gr_task\"><row><data name=\"task_id\">7</data><data name=\"task_number\">1</data></row></table>");
        assertEquals(0, db.importConfiguration(conf, null, "UTF-8"));
        // A row whose id already exists is skipped, so status 1 keeps its old name.
        assertEquals(1, count("select count(*) from gr_status where status_id='1' and status_name='New'"));
        assertEquals(1, count("select count(*) from gr_status where status_id='9' and status_name='Verified'"));
        // The taken number 1 makes task 7 take number 2.
        assertEquals(2, count("select task_number from gr_task where task_id='7'"));
        // a row that can't be checked fails the import
        assertEquals(1, db.importConfiguration(write("none.xml", "<table name=\"gr_none\"><row><data name=\"none_id\">1</data></row></table>"), null, "UTF-8"));
    }

    @Test
    void compressedFilesRoundTrip() throws Exception {
        // Same round trip for zip and bzip2, with the file name choosing the format and each name
        // getting its own pair of databases.
        for (String name : new String[]{"x.zip", "x.bz2"}) {
            use("dbZipFrom" + name);
            db.createDatabase("hsql", DEF, null, null);
            // The description mixes XML specials, a backslash and a quote to test escaping both in
            // XML and SQL; 1.5 checks that decimals survive.
            execute("insert into gr_message (message_id, message_description, message_hrs) values ('1', ?, 1.5)", "a <b> & \\c'");
            File f = new File(dir, name);
            db.export(null, null, null, f, "UTF-8", false, false, null);
            use("dbZipTo" + name);
            assertEquals(0, db.createDatabase("hsql", f, null, "UTF-8"));
            // In the SQL literal the doubled quote is one quote, matching the stored text a <b> &
            // \c'.
            assertEquals(1, count("select count(*) from gr_message where message_description='a <b> & \\c''' and message_hrs=1.5"));
            // Importing the export file also restores the default statuses.
            assertEquals(3, count("select count(*) from gr_status"));
        }
    }

    @Test
    void stopAndInterruptEndTheWork() throws Exception {
        use("dbStop");
        db.createDatabase("hsql", DEF, null, null);
        File f = new File(dir, "x.xml");
        // The first progress callback sets the stop flag, so export returns the stopped message
        // and the file never reaches gr_user.
        String result = db.export(text -> db.setStopExportExecuting(true), null, null, f, "UTF-8", false, false, null);
        assertEquals(I18n.getString("MSG_EXPORT_STOPPED"), result);
        assertTrue(!new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("gr_user"));

        use("dbInterrupt");
        IProgressBar interrupting = new IProgressBar() {
            public void setMinimum(int n) {
            }

            public void setMaximum(int n) {
            }

            public void setValue(int n) {
                // Every progress update interrupts the queries, so createDatabase reports a
                // failure and no task rows are inserted.
                db.interruptQueriesExecution();
            }

            public int getValue() {
                return 0;
            }
        };
        assertTrue(db.createDatabase("hsql", DEF, interrupting, null) > 0);
        assertEquals(0, count("select count(*) from gr_task"));
    }

    @ParameterizedTest
    @CsvSource({"org.hibernate.dialect.PostgreSQLDialect, org.postgresql.Driver, jdbc:postgresql://127.0.0.1:5432/test, postgres",
            "org.hibernate.dialect.MySQLDialect, org.mariadb.jdbc.Driver, jdbc:mariadb://127.0.0.1:3306/test, root"})
    void serverDatabases(String dialect, String driver, String url, String user) throws Exception {
        // use sets the HSQL defaults and resets the state, including the empty password; the next
        // lines override dialect, driver, URL and user.
        use("unused");
        TSProperties p = TSProperties.getInstance();
        p.setDatabaseProperty("hibernate.dialect", dialect);
        p.setDatabaseProperty("hibernate.connection.driver_class", driver);
        p.setDatabaseProperty("hibernate.connection.url", url);
        p.setDatabaseProperty("hibernate.connection.username", user);
        Assumptions.assumeTrue(Database.getConnection() != null, "no server");
        List<String> tables = new ArrayList<String>(SchemaGenerator.getTables());
        // Tables are dropped in the reverse of the getTables order in finally, whatever the
        // outcome; PostgreSQL adds cascade to drop dependent constraints too.
        Collections.reverse(tables);
        try {
            assertEquals(DatabaseState.EMPTY, db.isDbInitialized());
            // The MariaDB row maps to MySQL and the mysql generator; any other dialect here uses
            // pgsql.
            String sgen = Database.getDBMSName(dialect).equals("MySQL") ? "mysql" : "pgsql";
            assertEquals(0, db.createDatabase(sgen, DEF, null, null));
            // A backslash in the text tests escaping on a real server; the later LIKE uses the
            // one-character wildcard _ so the check doesn't hinge on how the backslash is matched.
            execute("insert into gr_message (message_id, message_description, message_time) values ('1', ?, CURRENT_TIMESTAMP)", "C:\\temp");
            File f = new File(dir, "x.xml");
            db.export(null, null, null, f, "UTF-8", false, false, null);
            execute("delete from gr_message");
            // Importing the full export into a database that still holds everything but messages
            // skips the known ids and re-adds only the message, so it returns 0.
            assertEquals(0, db.importConfiguration(f, null, "UTF-8"));
            assertEquals(1, count("select count(*) from gr_message where message_description like 'C:_temp' and message_time is not null"));
            assertEquals(DatabaseState.CURRENT, db.isDbInitialized());
        } finally {
            for (String t : tables)
                execute("drop table if exists " + t + (dialect.contains("PostgreSQL") ? " cascade" : ""));
        }
    }
}
