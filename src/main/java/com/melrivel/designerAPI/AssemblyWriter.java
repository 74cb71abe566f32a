/*
 * Writes an assembly either to a YAML string or to a file through PDWriter, logging a minor entry
 * instead of throwing when it cannot. The dialog overload asks the user for a save location,
 * rebuilds the name with a ".pda" extension and passes it to the file overload. The file overload
 * checks for a null assembly and an unwritable existing file before writing.
 */
package com.melrivel.designerAPI;

import com.melrivel.config.Config;
import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.utils.FileFilters.PDFFilter;
import com.melrivel.utils.StringHelpers;

import java.io.File;

import javax.swing.JFileChooser;

public class AssemblyWriter {
    public static String writeAssembly(final Assembly newAssy) {
        if (newAssy == null) {
            Logger.getInstance().addEntry("minor", "tried to write a null assembly to string");
            // A null assembly gives this placeholder text rather than null, so callers always
            // receive a string.
            return "null assembly";
        }
        return PDWriter.writeYAMLString(newAssy);
    }

    public static boolean writeAssemblyToFile(final Assembly newAssy, final File pdaFile) {
        if (newAssy == null) {
            Logger.getInstance().addEntry("minor", "tried to write a null assembly to file");
            return false;
        }
        // canWrite is false for a file that does not exist yet, so a new path is allowed
        // separately; an existing file that cannot be written is refused here and only logged.
        if (!pdaFile.exists() || pdaFile.canWrite()) {
            return PDWriter.writePD(newAssy, pdaFile.getPath(), PDWriter.WRITE_REASON.OTHER);
        } else {
            Logger.getInstance().addEntry("minor", "could not write to file " + pdaFile.getAbsolutePath());
        }
        return false;
    }

    @SuppressWarnings("CallToSuspiciousStringMethod")
    public static boolean writeAssemblyToFile(final Assembly newAssy) {
        final JFileChooser fc = new JFileChooser(Config.Instance().getLastFilePath());
        fc.setFileFilter(new PDFFilter());
        fc.setMultiSelectionEnabled(false);
        // Stays null when the dialog is cancelled, so nothing is written and false is returned.
        File pdaFile = null;
        File file;
        if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile();
            final StringBuilder sb = new StringBuilder();
            sb.append(StringHelpers.getFilePathNoName(file));
            // Any extension the user typed is replaced, so the saved file always ends in ".pda".
            sb.append(StringHelpers.getNameNoExtension(file));
            sb.append(".pda");
            pdaFile = new File(sb.toString());
        }
        if (pdaFile != null) {
            return writeAssemblyToFile(newAssy, pdaFile);
        }

        return false;
    }
}
