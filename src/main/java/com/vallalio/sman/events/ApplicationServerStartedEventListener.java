/*
 * Callback run once the application server answers at its site URL.
 */
package com.vallalio.sman.events;

import java.util.EventListener;

public interface ApplicationServerStartedEventListener extends EventListener {
    void afterStart(ApplicationServerStartedEvent e);
}
