/*
 * Command-line tool that imports an xml file into the configured database or exports the database
 * to one. main installs a console logger, then checkParam parses the arguments through fillParam
 * into the flag fields and prints usage from info when they are incomplete. initPar then checks
 * the connection and turns the paths into files, and main picks one of four Database calls from
 * the create and config flags. initPar must run after fillParam, since it reads file, create,
 * config and out.
 */
package com.vallalio.sman;

import com.vallalio.sman.properties.TSProperties;
import com.vallalio.sman.tools.CLILabel;
import com.vallalio.sman.tools.CLILogger;
import com.vallalio.sman.tools.CLIProgressBar;

import java.io.File;
import java.util.Locale;

public class DataBaseUtil {
    private String file;
    /**
     * Schema generator name matched from the configured hibernate dialect, or null when no known
     * DBMS has that dialect.
     */
    private String sgen;
    private File script;
    private File export;
    private boolean anonymize;

    /**
     * True for import, false for export; when both words appear, the later one wins.
     */
    private boolean create;
    /**
     * Set by -c; it switches both directions to the configuration calls.
     */
    private boolean config;


    private String out;
    private File outFile;

    private void initPar() {
        // A null sgen is not rejected here; Database.createDatabase then logs the unknown DBMS and
        // reports one failure.
        sgen = detectSgen();
        if (file == null)
            throw new IllegalArgumentException("File for import does not exist");

        if (create) {
            script = new File(file);
            // Both branches need the connection test to return exactly the OK text; any failure
            // text throws before anything is read or written.
            if (!Database.testConnection().equals(I18n.getString("MSG_DB_CONN_OK_RESULT")))
                throw new IllegalStateException("This database is already initialized");
            if (!script.exists())
                throw new IllegalArgumentException("File for import does not exist, path: " + file);

        } else {
            if (!Database.testConnection().equals(I18n.getString("MSG_DB_CONN_OK_RESULT")))
                throw new IllegalStateException("Please stop VallaLio to export database");
            if (config) {
                // A configuration export needs --out as the output file, while file names the
                // initial script.
                if (out == null) {
                    throw new IllegalStateException("File for configuration does not exist");
                }
                outFile = new File(out);
            }
            export = new File(file);
        }
    }

    private String detectSgen() {
        String dialect = TSProperties.getInstance().getDatabaseProperty("hibernate.dialect");
        for (DBMSItem dbmsItem : Database.getDBMSCollection()) {
            if (dbmsItem.getDialect().equals(dialect))
                return dbmsItem.getSgenName();
        }
        return null;
    }

    private boolean checkParam(String[] args) {
        if (args.length == 0) {
            info();
            return false;
        }
        boolean initPar = fillParam(args);
        // Incomplete arguments also print usage, and false makes main do nothing more.
        if (!initPar) info();
        return initPar;
    }

    private boolean fillParam(String[] args) {
        boolean action = false;
        boolean scriptFile = false;

        // Arguments are read in any order; unknown ones are ignored.
        for (String value : args) {
            if (value.equals("import")) {
                create = true;
                action = true;
            } else
            if (value.startsWith("--file=")) {
                // Everything after the first "=": "--file=a=b.xml" gives "a=b.xml", and "--file="
                // gives an empty path.
                file = value.substring(value.indexOf("=") + 1);
                scriptFile = true;
            } else
            if (value.equals("export")) {
                create = false;
                action = true;
            } else
            if (value.equals("-a")) {
                anonymize = true;
            } else
            if (value.equals("-c")) {
                config = true;
            } else
            if (value.startsWith("--out")) {
                // Only the prefix is checked: with no "=", indexOf is -1 and the whole argument,
                // such as "--out", becomes the path.
                out = value.substring(value.indexOf("=") + 1);
            }
        }
        // Both a --file= and an import or export word are needed; -a, -c and --out alone never
        // suffice.
        return scriptFile && action;
    }

    private void info(){
        ServerManager.log.println("VallaLio database import/export tool");
        ServerManager.log.println("");
        ServerManager.log.println("To init current database based on xml file:");
        ServerManager.log.println("     dbtool import --file=<xml file name> ");
        ServerManager.log.println("To import configuration:");
        ServerManager.log.println("     dbtool import -c --file=<config xml>");
        ServerManager.log.println("");
        ServerManager.log.println("To export current database: ");
        ServerManager.log.println("     dbtool export --file=<xml file name>");
        ServerManager.log.println("To export database anonymously:");
        ServerManager.log.println("     dbtool export -a --file=<xml file name>");
        ServerManager.log.println("To export configuration:");
        ServerManager.log.println("     dbtool export -c --file=<initial sql script xml> --out=<output config xml>");
        ServerManager.log.println("");
        ServerManager.log.println("For example:");
        ServerManager.log.println("To init russian database use:");
        ServerManager.log.println("     dbtool import --file=./etc/resources/sql/LAST/ru_def.xml");
        ServerManager.log.println("To init english database use:");
        ServerManager.log.println("     dbtool import --file=./etc/resources/sql/LAST/en_def.xml");

    }


    public static void main(String[] args) throws Exception {
        ServerManager.log = new CLILogger();

        DataBaseUtil util = new DataBaseUtil();
        if (util.checkParam(args)) {
            util.initPar();
            Database database = new Database();

            database.setLocale(Locale.ENGLISH);
            String encode = TSProperties.getInstance().getVallaLioProperty("vallalio.encoding");
                if (util.create) {
                    int failed;
                    // Configuration import looks up its own sgen from the dialect, so only the
                    // plain create passes util.sgen.
                    if (util.config){
                        ServerManager.log.println("Start import config ......");
                        failed = database.importConfiguration(util.script, new CLIProgressBar(), encode);
                    } else {
                    ServerManager.log.println("Start create database ......");
                    failed = database.createDatabase(util.sgen,util.script, new CLIProgressBar(),encode);
                    }
                    // As in the window, the number of failed queries is shown.
                    ServerManager.log.println(I18n.getString("MSG_FAILED_EXEC_QUERIES") + " " + failed);
                } else {
                    if (util.config){
                        ServerManager.log.println("Start export config ......");
                        // The --file path is the initial script and --out the target; tables other
                        // than configuration ones are copied from the script.
                        database.exportConfiguration(util.export, util.outFile, new CLIProgressBar(), null);
                    } else {
                    ServerManager.log.println("Start export database ......");
                    // No progress bar, no initial script and no connection are passed, so export
                    // opens and closes its own connection.
                    database.export(new CLILabel(),null, null, util.export, encode, util.anonymize, false, null);
                    }
                }
            ServerManager.log.println("Finish.");
        }
    }
}
