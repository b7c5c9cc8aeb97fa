package com.vallalio.sman;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs queries on a database connection. A failed query is logged and counted, and the work goes
 * on; once interrupted, every further query throws QueryInterruptedException.
 */
public class DBQueryProcessor implements QueryProcessor {
    private final Connection connection;
    private volatile boolean interrupted;
    private int failed;

    public DBQueryProcessor(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void process(Query query) throws QueryInterruptedException {
        if (interrupted)
            throw new QueryInterruptedException(query.getSql());
        try {
            Statement st = connection.createStatement();
            try {
                st.execute(query.getSql());
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            failed++;
            ServerManager.log.println(query.getSql());
            ServerManager.log.debug(e);
        }
    }

    public void interrupt() {
        interrupted = true;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public int getFailed() {
        return failed;
    }
}
