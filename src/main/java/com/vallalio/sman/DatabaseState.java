package com.vallalio.sman;

/**
 * The state of the configured database. Once found it is kept until setCurrent(UNKNOWN).
 */
public enum DatabaseState {
    UNKNOWN, BROKEN, EMPTY, READY_TO_UPDATE, CURRENT;

    private static DatabaseState current = UNKNOWN;

    public static synchronized DatabaseState getCurrent() {
        return current;
    }

    public static synchronized void setCurrent(DatabaseState state) {
        current = state;
    }
}
