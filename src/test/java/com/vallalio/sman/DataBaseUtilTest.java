/*
 * Runs the dbtool command line, DataBaseUtil.main, against in-memory HSQLDB databases and checks
 * both its printed output and the tables it leaves. use points the database settings at a named
 * memory database, dbtool captures what main prints, and count reads a single number by SQL. Tests
 * import the default script first, then export, re-import or copy configuration between two
 * databases; restore reloads the settings and resets the cached state after each test.
 * DatabaseTest reuses use and count.
 */
package com.vallalio.sman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalio.sman.properties.TSProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dbtool actions, run through DataBaseUtil.main on in-memory HSQLDB databases.
 */
public class DataBaseUtilTest {
    /**
     * Relative paths, so tests must run from the project root; DEF fills default data, while BLANK
     * leaves gr_status empty (452).
     */
    static final String DEF = "etc/resources/sql/LAST/en_def.xml";
    static final String BLANK = "etc/resources/sql/LAST/en_blank.xml";

    @TempDir
    File dir;

    static void use(String name) {
        TSProperties p = TSProperties.getInstance();
        p.setDatabaseProperty("hibernate.dialect", "org.hibernate.dialect.HSQLDialect");
        p.setDatabaseProperty("hibernate.connection.driver_class", "org.hsqldb.jdbc.JDBCDriver");
        p.setDatabaseProperty("hibernate.connection.url", "jdbc:hsqldb:mem:" + name);
        p.setDatabaseProperty("hibernate.connection.username", "SA");
        p.setDatabaseProperty("hibernate.connection.password", "");
        // Resets the cached state so the next check looks at the newly named database rather than
        // reusing an earlier verdict.
        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
    }

    static int count(String sql) throws Exception {
        Connection c = Database.getConnection();
        try {
            // Reads column one of the first row; callers pass count queries, which return one row.
            ResultSet rs = c.createStatement().executeQuery(sql);
            rs.next();
            return rs.getInt(1);
        } finally {
            c.close();
        }
    }

    static String dbtool(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Encodes as UTF-8 so the decode at 380 matches, with autoflush on; finally puts
        // System.out back even when main throws.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            DataBaseUtil.main(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }

    @AfterEach
    void restore() {
        TSProperties.reload();
        DatabaseState.setCurrent(DatabaseState.UNKNOWN);
    }

    @Test
    void usageWhenArgumentsMissing() throws Exception {
        // With no arguments main prints the usage, here checked for the configuration export line.
        assertTrue(dbtool().contains("dbtool export -c --file=<initial sql script xml> --out=<output config xml>"));
        assertTrue(dbtool("export").contains("To export database anonymously:"));
        assertTrue(dbtool("--file=x.xml").contains("VallaLio database import/export tool"));
    }

    @Test
    void importThenExport() throws Exception {
        use("dbuImport");
        assertTrue(dbtool("import", "--file=" + DEF).contains("Finish."));
        assertEquals(3, count("select count(*) from gr_status"));
        assertEquals(1, count("select count(*) from gr_task where task_submitdate is not null and task_number='1'"));
        // a second import into the same database shows its failed queries
        assertTrue(dbtool("import", "--file=" + DEF).matches("(?s).*Failed queries: [1-9].*Finish.*"));

        File x = new File(dir, "x.xml");
        // Seventeen rows across the exported tables, the total that the sum at 414 checks after
        // re-import.
        assertTrue(dbtool("export", "--file=" + x).contains("17 rows exported"));
        String xml = new String(Files.readAllBytes(x.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<data name=\"resolution_name\">Won't fix</data>"));
        assertTrue(xml.contains("<data name=\"user_login\">admin</data>"));
        assertTrue(xml.contains("<data name=\"priority_order\" type=\"int\">3</data>"));

        use("dbuImport2");
        dbtool("import", "--file=" + x);
        // Nine table counts summed in one query; the trailing from gr_workflow yields one row per
        // workflow, and count reads the first, so gr_workflow must not be empty.
        assertEquals(17, count("select (select count(*) from gr_prstatus) + (select count(*) from gr_user) + (select count(*) from gr_workflow)"
                + " + (select count(*) from gr_category) + (select count(*) from gr_status) + (select count(*) from gr_priority)"
                + " + (select count(*) from gr_resolution) + (select count(*) from gr_mstatus) + (select count(*) from gr_task) from gr_workflow"));
    }

    @Test
    void exportAnonymized() throws Exception {
        use("dbuAnonymized");
        dbtool("import", "--file=" + DEF);
        File x = new File(dir, "x.bz2");
        // -a anonymizes the export; the .bz2 name gives bzip2 output, read back with
        // commons-compress.
        dbtool("export", "-a", "--file=" + x);
        InputStream in = new FileInputStream(x);
        String xml = new String(new BZip2CompressorInputStream(in).readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        assertTrue(xml.contains("<data name=\"user_email\">user1@example.com</data>"));
        assertTrue(xml.contains("<data name=\"task_description\">description1</data>"));
        // No admin text anywhere, so every value holding it was replaced.
        assertFalse(xml.contains("admin"));
        // configuration tables are kept, and so are ids and empty values
        assertTrue(xml.contains("<data name=\"status_name\">In progress</data>"));
        // An empty value is written as the text null.
        assertTrue(xml.contains("<data name=\"user_tel\">null</data>"));
    }

    @Test
    void configurationFromOneDatabaseToAnother() throws Exception {
        use("dbuConfigFrom");
        dbtool("import", "--file=" + DEF);
        Connection c = Database.getConnection();
        // Renames status 2 and adds a user after the import, so the configuration export can be
        // seen to carry the one change but not the other.
        c.createStatement().execute("update gr_status set status_name='Reopened' where status_id='2'");
        c.createStatement().execute("insert into gr_user (user_id, user_login) values ('2', 'john')");
        c.close();
        File conf = new File(dir, "conf.xml");
        // -c reads the BLANK script together with this database and writes the configuration to
        // --out.
        dbtool("export", "-c", "--file=" + BLANK, "--out=" + conf);
        String xml = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("Reopened"));
        assertFalse(xml.contains("john"));

        use("dbuConfigTo");
        dbtool("import", "--file=" + BLANK);
        // BLANK alone creates the tables without status rows.
        assertEquals(0, count("select count(*) from gr_status"));
        // -c import fills the renamed status, three priorities and one user from the configuration
        // file.
        dbtool("import", "-c", "--file=" + conf);
        assertEquals(1, count("select count(*) from gr_status where status_name='Reopened'"));
        assertEquals(3, count("select count(*) from gr_priority"));
        assertEquals(1, count("select count(*) from gr_user"));
    }
}
