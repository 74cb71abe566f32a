package com.melrivel.things.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a singleton class responsible for holding delegated back-up connections.
 * The connections are created in isolation and require their back-up connections
 * to be connected after the clone is created.
 *
 */
public class DelegatedBackUpConnections {

    private static DelegatedBackUpConnections _instance = null;
    /**
     * Connections wait here until establishDelegatedConnections is called.
     */
    private List<DelegatedBackUpConnection> delegatedBackUpConnections = new ArrayList<>();

    public static synchronized DelegatedBackUpConnections Instance() {
        if (_instance == null) {
            _instance = new DelegatedBackUpConnections();
        }
        return _instance;
    }

    public synchronized void addDelegatedBackUpConnections(DelegatedBackUpConnection delegatedBackUpConnection) {
        if (delegatedBackUpConnection != null) {
            delegatedBackUpConnections.add(delegatedBackUpConnection);
        }
    }

    /**
     * connect back-up connection to back-up parent and child, then forget them
     */
    public synchronized void establishDelegatedConnections() {
        // Applied in insertion order; an exception here leaves the list uncleared, so a later call
        // repeats earlier connections.
        for (DelegatedBackUpConnection delegatedBackUpConnection : delegatedBackUpConnections) {
            delegatedBackUpConnection.establishConnection();
        }
        // Cleared after each run so no connection is established twice.
        delegatedBackUpConnections.clear();
    }
}
