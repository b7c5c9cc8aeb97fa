package com.vallalio.sman.tools;

import com.vallalio.tools.Pair;

/**
 * A key with its text value, e.g. a calendar's id with its title.
 */
public class KeyValue extends Pair<String> {
    public KeyValue(String key, String value) {
        super(key, value);
    }
}
