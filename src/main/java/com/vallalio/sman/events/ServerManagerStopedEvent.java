package com.vallalio.sman.events;

import java.util.EventObject;

/**
 * The application server's run has ended, or its start was given up.
 */
public class ServerManagerStopedEvent extends EventObject {
    public ServerManagerStopedEvent(Object source) {
        super(source);
    }
}
