/*
 * Exports a Thing to a STEP file through CadExchange.writeStep. Thin overloads fill in defaults
 * for the write reason, connection type and status collector. Every overload ends in the
 * five-argument write. That method rejects null or non-Thing input, reports progress and failure
 * to the optional status collector, and records the path in Config only after a successful USER
 * write.
 */
package com.melrivel.io;

import com.melrivel.cad.model.CadExchange;
import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.awt.Color;
import java.util.Optional;

public class StepWriter {

    /**
     * Only USER changes behaviour in write. BACKUP and OTHER writes both leave the last file path
     * untouched.
     */
    public static enum WRITE_REASON {

        USER, BACKUP, OTHER
    };

    /**
     * Defaults to reason OTHER and connection AS_IS, so a successful write does not update the
     * last file path.
     */
    public static boolean write(IsExportable t, String fileName, Optional<IStatusCollector> status) {
        return write(fileName, t, WRITE_REASON.OTHER, Connectable.CONNECTION_TYPE.AS_IS, status);
    }

    public static boolean write(IsExportable t, String fileName, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> status) {
        return write(fileName, t, WRITE_REASON.OTHER, connection, status);
    }

    /**
     * Writes with an empty status collector, so no progress or error text is reported and only the
     * returned boolean shows the outcome.
     */
    public static boolean writePD(IsExportable t, String fileName) {
        return write(fileName, t, WRITE_REASON.OTHER, Connectable.CONNECTION_TYPE.AS_IS, Optional.empty());
    }

    /**
     * Like the overload above, but a caller can pass USER so that a successful write updates the
     * last file path.
     */
    public static boolean writePD(IsExportable t, String fileName, WRITE_REASON reasonForWrite) {
        return write(fileName, t, reasonForWrite, Connectable.CONNECTION_TYPE.AS_IS, Optional.empty());
    }

    /**
     * Returns false for a null exportable, a non-Thing exportable or a null file name. Past those
     * checks it returns the result of writeStep, and a failure is also reported through
     * status.
     */
    public static boolean write(String fileName, IsExportable exportable, WRITE_REASON reasonForWrite, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> status) {

        // short-circuit the exports if writing nothing
        if (exportable == null) {
            Logger.getInstance().addEntry("debug", "trying to write a null item");
            return false;
        }

        // The cast to Thing passed to writeStep below relies on this check.
        if (!(exportable instanceof Thing)) {
            Logger.getInstance().addEntry("debug", "trying to write a non Thing item");
            return false;
        }

        if (fileName == null) {
            Logger.getInstance().addEntry("debug", "trying to write to null file path");
            return false;
        }

        Logger.getInstance().addEntry("silly", "exporting a " + exportable.getName() + " to file: " + fileName);

        // The status line is appended before writeStep starts, not after it returns.
        status.ifPresent(s -> {
            s.appendStatus("Process STEP Entities", Color.BLUE);
        });
        boolean success = CadExchange.writeStep((Thing) exportable, fileName, connection, status);
        // On failure the error text includes the file name. On success nothing further is added to
        // the collector.
        if (!success)
            status.ifPresent(s -> s.addError("Failed to write step. fileName: " + fileName));

        // update the last touched, if we're a "user" write attempt
        if (success && reasonForWrite == WRITE_REASON.USER) {
            // Example: a successful USER write to part.step stores "part.step" as the last file
            // path. A failed write, or a BACKUP write, leaves it unchanged.
            Config.Instance().setLastFilePath(fileName);
        }

        return success;
    }
}
