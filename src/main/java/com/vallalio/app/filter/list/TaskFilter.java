/*
 * Builds a task's subtask list and can sort it. getTaskList takes either the direct children or,
 * through Report.gatherTasks, every descendant depth-first. When sorting, it chains one comparator
 * per sortOrder entry, and each comparator reads its field through value.
 */
package com.vallalio.app.filter.list;

import com.vallalio.app.filter.TaskFValue;
import com.vallalio.app.report.birt.Report;
import com.vallalio.exception.GranException;
import com.vallalio.secured.SecuredTaskBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the subtasks of a task.
 */
public class TaskFilter {
    private final SecuredTaskBean task;

    public TaskFilter(SecuredTaskBean task) {
        this.task = task;
    }

    /**
     * The subtasks of the task: the direct ones when notwithsub, else all its descendants, parents
     * before their subtasks; sorted by the fields of sortOrder when sort is set.
     */
    public ArrayList<SecuredTaskBean> getTaskList(TaskFValue fv, boolean sort, boolean notwithsub, List<String> sortOrder) throws GranException {
        ArrayList<SecuredTaskBean> list = new ArrayList<SecuredTaskBean>();
        if (notwithsub)
            list.addAll(task.getChildren());
        else
            Report.gatherTasks(list, task);
        if (sort) {
            // Starting from a comparator that rates every pair equal lets the first field decide
            // and later fields only break ties. For example, {"-budget", "name"} sorts by budget
            // descending, then equal budgets by name. An empty sortOrder keeps the gathered order,
            // since List.sort is stable.
            Comparator<SecuredTaskBean> order = (a, b) -> 0;
            for (String field : sortOrder) {
                Comparator<SecuredTaskBean> byField = Comparator.comparing(t -> value(t, field.replaceFirst("^-", "")), Comparator.nullsLast(Comparator.naturalOrder()));
                // reversed() also flips nullsLast, so for a "-" field the tasks without that value
                // come first.
                order = order.thenComparing(field.startsWith("-") ? byField.reversed() : byField);
            }
            list.sort(order);
        }
        return list;
    }

    private static Comparable value(SecuredTaskBean t, String field) {
        switch (field) {
            case "number": return Long.valueOf(t.getNumber());
            case "name": return t.getName();
            case "submitdate": return t.getSubmitdate();
            case "updatedate": return t.getUpdatedate();
            case "closedate": return t.getClosedate();
            case "deadline": return t.getDeadline();
            case "budget": return t.getBudget();
            case "abudget": return t.getActualBudget();
            // The exception is raised from inside list.sort, when a comparison first reaches this
            // field, not when the comparator is built.
            default: throw new IllegalArgumentException("Unknown sort field " + field);
        }
    }
}
