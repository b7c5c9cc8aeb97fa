package com.vallalio.sman;

import com.vallalio.sman.properties.TSProperties;
import com.vallalio.sman.tools.CLILabel;
import com.vallalio.sman.tools.CLILogger;
import com.vallalio.sman.tools.CLIProgressBar;

import java.io.File;
import java.util.Locale;

/**
 * Command-line entry point that imports an XML file into the configured database or exports the
 * database to one. The action and the file both come from the arguments.
 */
public class DataBaseUtil {

  private String file;
  private String sgen;
  private File script;
  private File export;
  private boolean anonymize;

  private boolean create;

  public static void main(String[] arg) throws Exception {

    ServerManager.log = new CLILogger();
    DataBaseUtil init = new DataBaseUtil();

    // If arguments are missing or incomplete, checkParam has already printed the usage text, so
    // nothing runs and main returns quietly.
    if (init.checkParam(arg)) {

    init.initPar();

    Database database = new Database();
    database.setLocale(Locale.ENGLISH);

    if (init.create) {
      ServerManager.log.println("Start create database ......");

      String encode = TSProperties.getInstance().getVallaLioProperty("vallalio.encoding");
      database.createDatabase(init.sgen, init.script, new CLIProgressBar(), encode);
    } else {
      ServerManager.log.println("Start export database ......");
      database.export(new CLILabel(), null, null, init.export, TSProperties.getInstance().getVallaLioProperty("vallalio.encoding"), init.anonymize, false, null);
    }
    ServerManager.log.println("Finish.");
    }
  }

  private void initPar() {
    // Null when no known DBMS uses the configured hibernate dialect.
    sgen = detectSgen();
    script = new File(file);

    if (create) {
      if (Database.getConnection() == null) {
        throw new IllegalStateException("This database is already initialized");
      }

      if (!script.exists()) {
        throw new IllegalArgumentException("File for import is not exists path: " + file);
      }
    } else {
      if (Database.getConnection() == null) {
        throw new IllegalStateException("Please stop VallaLio to export database");
      }

      export = new File(file);

    }
  }

  /**
   * Finds the sgen name of the DBMS whose dialect matches the configured hibernate dialect.
   */
  private String detectSgen() {
    String dialect = TSProperties.getInstance().getDatabaseProperty("hibernate.dialect");
    DBMSItem dbmsItem;

    // The first DBMS whose dialect string matches the configured one exactly wins.
    for (Object obj : Database.getDBMSCollection()) {
      dbmsItem = (DBMSItem)obj;
      if (dbmsItem.getDialect().equals(dialect)) {
        return dbmsItem.getSgenName();
      }
    }
    return null;
  }

  private boolean checkParam(String[] par) {
    if (par.length == 0) {
      info();
      return false;
    }

    boolean initPar = fillParam(par);

    if (!initPar) {
      info();
    }

    return initPar;
  }

  private boolean fillParam(String[] par) {
    boolean action = false;
    boolean scriptFile = false;
    // Argument order does not matter. If both "import" and "export" appear, the last one decides,
    // and unknown arguments are ignored.
    for (String value : par) {
      if (value.equals("import")) {
        create = true;
        action = true;
      } else if (value.startsWith("--file=")) {
        // Everything after the first '=' is kept, so "--file=a=b.xml" gives "a=b.xml". A bare
        // "--file=" gives an empty path but still counts as given.
        file = value.substring(value.indexOf("=") + 1);
        scriptFile = true;
      } else if (value.equals("export")) {
        create = false;
        action = true;
      } else if (value.equals("-a")) {
        anonymize = true;
      }
    }
    // Both an action and a file are required, and "-a" alone never makes the call valid.
    return scriptFile && action;
  }

  private void info() {
    ServerManager.log.println("VallaLio database import/export tool");
    ServerManager.log.println("");
    ServerManager.log.println("To init current database based on xml file:");
    ServerManager.log.println("     dbtool import --file=<xml file name> ");
    ServerManager.log.println("To export current database: ");
    ServerManager.log.println("     dbtool export --file=<xml file name>");
    ServerManager.log.println("To export database anonymously:");
    ServerManager.log.println("     dbtool export -a --file=<xml file name>");
    ServerManager.log.println("For example:");
    ServerManager.log.println("To init russian database use:");
    ServerManager.log.println("     dbtool import --file=./etc/resources/sql/LAST/ru_def.xml");
    ServerManager.log.println("To init english database use:");
    ServerManager.log.println("     dbtool import --file=./etc/resources/sql/LAST/en_def.xml");
  }
}
