package com.vallalio.sman.events;

import java.util.EventObject;

/**
 * The application server answers at the site URL.
 */
public class ApplicationServerStartedEvent extends EventObject {
    public ApplicationServerStartedEvent(Object source) {
        super(source);
    }
}
