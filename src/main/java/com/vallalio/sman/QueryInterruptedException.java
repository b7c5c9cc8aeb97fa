package com.vallalio.sman;

/**
 * Thrown by a query processor once its work has been interrupted.
 */
public class QueryInterruptedException extends Exception {
    public QueryInterruptedException(String message) {
        super(message);
    }
}
