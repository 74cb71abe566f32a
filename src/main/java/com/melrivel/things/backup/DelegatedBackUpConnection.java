package com.melrivel.things.backup;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

/**
 * POJO class to hold data associated with newly generated connections.
 */
public class DelegatedBackUpConnection {

    private final Connectable backUpConnection;
    private final Thing3D backUpParent;
    private final Thing3D backUpChild;

    /**
     *
     * @param backUpConnection the connection to copy
     * @param backUpParent the parent the connection is copied to
     * @param backUpChild the child the connection is copied to
     */
    public DelegatedBackUpConnection(Connectable backUpConnection, Thing3D backUpParent, Thing3D backUpChild) {
        // Any of the three may be null; only a null connection is detected, when it is
        // established.
        this.backUpConnection = backUpConnection;
        this.backUpParent = backUpParent;
        this.backUpChild = backUpChild;
    }

    public void establishConnection() {
        if (backUpConnection != null) {
            // Copies the held connection onto the back-up parent and child; run after both exist.
            backUpConnection.copyTo(backUpParent, backUpChild);
        } else {
            Logger.getInstance().addEntry("error", "BackUp connection should not be null here");
        }
    }
}
