package com.vallalio.app.adapter;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.session.SessionContext;
import com.vallalio.exception.GranException;

/**
 * An export of a task and its subtasks into a document of its own format.
 */
public interface HandMadeReport {
    boolean init();

    String getDescription();

    String generateImpl(SessionContext sc, String taskId, String filterId, TaskFValue filter, String encoding) throws GranException;

    /**
     * As the other generateImpl, with a link to a style sheet for the document.
     */
    String generateImpl(SessionContext sc, String taskId, String filterId, TaskFValue filter, String encoding, String linkXsl) throws GranException;
}
