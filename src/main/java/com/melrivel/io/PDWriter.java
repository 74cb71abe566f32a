/*
 * Writes Melrivel Designer items out, mainly as YAML. An IYamlMapCreator obtained from Guicer
 * turns an exportable into a map, which FileHelpers writes to a file under a fixed header comment
 * or MapHelpers turns into a string. A separate path builds a version 3 XML document for Thing2D
 * items, returned as text or written to a file. Only a USER write updates the remembered last file
 * path.
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.collections.MapHelpers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class PDWriter {

    /**
     * The reason a file is being written. writeYAML records the path as the last file path only
     * for USER, so backup and other writes leave it unchanged.
     */
    public enum WRITE_REASON {

        USER, BACKUP, OTHER
    }

    /**
     * Utility function that exports an IsExportable object (
     * <em>item</em> ) to a PD file
     *
     * @param exportable the object to export
     * @param fileName the filename to write to
     * @param reasonForWrite the reason the file is being written. this is to
     * prevent the user's last file path from getting clobbered by the backup
     * save
     * @return true if the write out worked, false if it failed
     */
    public static boolean writePD(IsExportable exportable, String fileName, WRITE_REASON reasonForWrite) {
        // writePD always writes YAML, through the file-name overload of writeYAML.
        return writeYAML(fileName, exportable, reasonForWrite);
    }

    public static String XMLToString(Document doc) {

        return StringHelpers.XMLNodeToString(doc, null);
    }

    /**
     * Returns null for anything that is not a Thing2D, including null, and when no DocumentBuilder
     * can be created. Otherwise the Thing2D builds its root element into a new document, which is
     * then serialized to text.
     */
    public static String makeVer3XMLString(Thing thing) {

        if (!(thing instanceof Thing2D)) {
            return null;
        }

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();

            doc.appendChild(((Thing2D) thing).exportVer3PD(doc, null));

            return XMLToString(doc);
        } catch (ParserConfigurationException e) {
            Logger.getInstance().addEntry("error", "Parser not configured properly!");
        }
        return null;

    }

    /**
     * Writes the same document that makeVer3XMLString returns, but to fileName. Non-Thing2D items
     * and a null name return silently, and configuration and write errors are logged at error
     * level without being reported to the caller.
     */
    public static void writeVer3PDC(Thing thing, String fileName) {

        if (!(thing instanceof Thing2D)) {
            return;
        }

        if (fileName == null) {
            return;
        }

        try {
            File pdcFile = new File(fileName);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();

            doc.appendChild(((Thing2D) thing).exportVer3PD(doc, null));

            // FileWriter replaces any existing content of the file and uses the platform default
            // charset.
            BufferedWriter out = new BufferedWriter(new FileWriter(pdcFile));
            out.write(XMLToString(doc));
            out.close();
        } catch (ParserConfigurationException e) {
            Logger.getInstance().addEntry("error", "Parser not configured properly!");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("error", "Failed to write to ".concat(fileName));

        }

    }

    /**
     * A null file name returns false without logging, and a null exportable is logged and also
     * gives false. success becomes true only after the map has been written without an IO error,
     * and only then is the last file path set for USER writes.
     */
    private static boolean writeYAML(String fileName, IsExportable exportable, WRITE_REASON reasonForWrite) {
        boolean success = false;

        if (fileName != null) {
            try {
                File pdaFile = new File(fileName);

                if (exportable == null) {
                    Logger.getInstance().addEntry("debug", "trying to write a null item");
                } else {
                    Logger.getInstance().addEntry("silly", "exporting a " + exportable.getName() + " to file: " + fileName);

                    // The map creator is resolved through Guicer on each write, so the binding
                    // registered there decides the YAML layout.
                    Map<String, ? extends Object> data = Guicer.make(IYamlMapCreator.class).createYamlMap(exportable);
                    FileHelpers.writeYAMLMapToFile(pdaFile, data, "# Melrivel Designer Configuration ");

                    if (reasonForWrite == WRITE_REASON.USER) {
                        Config.Instance().setLastFilePath(fileName);
                    }
                    success = true;
                }
            }            
            catch (IOException | UncheckedIOException ex) {
                Logger.getInstance().addEntry("debug", "Failed to write to ".concat(fileName));

            }
        }

        return success;
    }

    /**
     * This is the File-based counterpart of the private name-based writer; for USER writes it
     * stores the file's absolute path as the last file path.
     */
    public static boolean writeYAML(File pdaFile, IsExportable exportable, WRITE_REASON reasonForWrite) {
        boolean success = false;
        try {
            if (exportable == null) {
                Logger.getInstance().addEntry("debug", "trying to write a null item");
            } else {
                Logger.getInstance().addEntry("silly", "exporting a " + exportable.getName() + " to file: " + pdaFile.getAbsolutePath());

                Map<String, ? extends Object> data = Guicer.make(IYamlMapCreator.class).createYamlMap(exportable);
                FileHelpers.writeYAMLMapToFile(pdaFile, data, "# Melrivel Designer Configuration ");

                if (reasonForWrite == WRITE_REASON.USER) {
                    Config.Instance().setLastFilePath(pdaFile.getAbsolutePath());
                }
                success = true;

            }

        } catch (IOException | UncheckedIOException ex) {
            Logger.getInstance().addEntry("debug", "Failed to write to ".concat(pdaFile.getAbsolutePath()));

        }
        return success;
    }
    
    /**
     * A null exportable is logged and gives an empty string. Otherwise the created map is turned
     * into YAML text by MapHelpers.
     */
    public static String writeYAMLString(IsExportable exportable) {
        String yamlString;
        if (exportable == null) {
            Logger.getInstance().addEntry("debug", "trying to write a null item");
            yamlString = "";
        } else {

            Map<String, ? extends Object> data = Guicer.make(IYamlMapCreator.class).createYamlMap(exportable);
            yamlString = MapHelpers.makeStringFromYAMLMap(data);
        }
        return yamlString;
    }

}
