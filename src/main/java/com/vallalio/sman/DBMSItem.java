package com.vallalio.sman;

/**
 * A DBMS that the Server Manager can use: its name, hibernate dialect, schema generator name and
 * JDBC driver.
 */
public class DBMSItem {
    private final String name;
    private final String dialect;
    private final String sgenName;
    private final String driver;

    public DBMSItem(String name, String dialect, String sgenName, String driver) {
        this.name = name;
        this.dialect = dialect;
        this.sgenName = sgenName;
        this.driver = driver;
    }

    public String getName() {
        return name;
    }

    public String getDialect() {
        return dialect;
    }

    public String getSgenName() {
        return sgenName;
    }

    public String getDriver() {
        return driver;
    }

    public String toString() {
        return name;
    }
}
