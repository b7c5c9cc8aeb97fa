/*
 * Callback for when the Server Manager begins starting the application server.
 */
package com.vallalio.sman.events;

import java.util.EventListener;

public interface ServerManagerStartedEventListener extends EventListener {
    void serverStarted(ServerManagerStartedEvent e);
}
