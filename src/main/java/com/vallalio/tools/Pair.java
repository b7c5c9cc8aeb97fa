package com.vallalio.tools;

/**
 * A key with a value, e.g. a form choice and its label. Pairs sort by the text of their values.
 */
public class Pair<T> implements Comparable<Pair<T>> {
    private final String key;
    private final T t;

    public Pair(String key, T t) {
        this.key = key;
        this.t = t;
    }

    public String getKey() {
        return key;
    }

    public T getT() {
        return t;
    }

    public int compareTo(Pair<T> o) {
        return String.valueOf(t).compareTo(String.valueOf(o.t));
    }
}
