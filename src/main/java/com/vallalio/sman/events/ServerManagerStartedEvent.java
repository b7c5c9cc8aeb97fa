package com.vallalio.sman.events;

import java.util.EventObject;

/**
 * The Server Manager begins to start the application server.
 */
public class ServerManagerStartedEvent extends EventObject {
    public ServerManagerStartedEvent(Object source) {
        super(source);
    }
}
