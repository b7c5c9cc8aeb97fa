package com.vallalio.app.filter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of a task filter, by key (e.g. "subtask": subtasks of every level), and its sort
 * order: field names of the task, each descending when it starts with "-".
 */
public class TaskFValue {
    private final Map<String, String> values = new HashMap<String, String>();
    private final List<String> sortOrder;

    public TaskFValue(String... sortOrder) {
        this.sortOrder = Arrays.asList(sortOrder);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public List<String> getSortOrder() {
        return sortOrder;
    }
}
