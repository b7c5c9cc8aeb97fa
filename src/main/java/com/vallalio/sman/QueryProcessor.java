package com.vallalio.sman;

/**
 * Runs the queries that the schema generator and the xml import make.
 */
public interface QueryProcessor {
    void process(Query query) throws QueryInterruptedException;
}
