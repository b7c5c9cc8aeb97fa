/*
 * Callback for when the application server's run ends or its start is given up.
 */
package com.vallalio.sman.events;

import java.util.EventListener;

public interface ServerManagerStopedEventListener extends EventListener {
    void serverStoped(ServerManagerStopedEvent e);
}
