/*
 * Reads part files in XML form, from a File or a String, and turns the root element into a Thing
 * by choosing a loader from the root tag name, compared without regard to case. The version
 * attribute picks the path: files at version 6.0 or lower are read by the v6 loaders into a
 * Thing_v6 and then upgraded to the current Thing, and newer files go straight to the current
 * loaders. Every full import writes to the Config singleton before dispatching: the created-in
 * version, the notify flag and the parts-to-not-revise list. Parse failures are logged and give
 * null. A library-list file can also be read into a FileTreeNode.
 */
package com.melrivel.io.legacy;

import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.SubMenu;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Sweep_v6;
import com.melrivel.things.legacy.Thing3D_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.footprints.FootprintLoader;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.legacy.Footprint_v5;
import com.melrivel.things.thing2d.legacy.Footprint_v6;
import com.melrivel.things.thing2d.legacy.PEMLegacyLoader;
import com.melrivel.things.thing2d.legacy.PEM_v5;
import com.melrivel.things.thing2d.legacy.PEM_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v5;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Has no fields and only static methods, so all state shared between imports lives in the Config,
 * PartsManager and Logger singletons.
 */
public class PDReader_v6 {

    // keep the parser from resolving external entities and external DTDs
    private static void disableExternalEntities(DocumentBuilderFactory dbf) throws ParserConfigurationException {
        // setFeature throws ParserConfigurationException when the factory does not recognise a
        // feature name; the third name is an Apache parser feature. Every caller treats that throw
        // like any other configuration failure, logging it and returning null.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * Builds a summary Thing from the root tag alone, passing true as the loaders' last argument
     * where importItemFromXMLElement passes false. It reads no version attribute and writes
     * nothing to Config. A tag not listed here leaves t null, so the caller gets null rather than
     * a path object.
     */
    public static Thing importSummaryItem(Document doc, Parser parser) {

        Element root = doc.getDocumentElement();
        Thing t = null;

        // The cutout test must run before the plain assembly test, or a root like <assembly
        // tag="Cutout"> would reach Assembly.importPD. getAttribute returns an empty string for a
        // missing tag attribute, so the equalsIgnoreCase call never sees null.
        if (root.getNodeName().equalsIgnoreCase("Footprint")) {
            t = Guicer.make(FootprintLoader.class).importPD(null, root, parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("PEM")) {
            t = PEMLegacyLoader.importPD(null, root, parser);
        } else if (root.getNodeName().equalsIgnoreCase("thing2D")
                || (root.getNodeName().equalsIgnoreCase("assembly") && root.getAttribute("tag").equalsIgnoreCase("cutout"))) {
            t = Thing2DImportHelper.importPD(null, root, parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("assembly")) {
            t = Assembly.importPD(null, root, parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("Bitmap")) {
            t = Bitmap.importPD(null, root, parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("Text2D")) {
            t = Text2D.importPD(null, root, parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("Sweep")) {
            t = Sweep.importPD(null, root, parser, true);
        }

        return t;
    }

    /**
     * Picks the loader family from the version attribute. For example, version="5.1" gives 5.1,
     * which is at most 6.0, so the v6 path runs; version="7" takes the current path. A missing
     * attribute keeps 1.0, and an unparsable one such as "abc" is logged and also keeps 1.0, so
     * both go to the v6 path.
     */
    public static Thing importItem(Document doc, Parser parser) {

        Element root = doc.getDocumentElement();

        double version = 1.0;
        if (root.hasAttribute("version")) {
            try {
                version = Double.parseDouble(root.getAttribute("version"));
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "funky version string in file: " + root.getAttribute("version"));
            }
        }
        Thing t;
        // The old item is built first and then upgraded. A 3D item that hangs from a parent
        // connectable is upgraded through that connectable, and its child is taken as the result,
        // so the thing comes back already attached to its upgraded connection.
        if (version <= 6.0) {
            Thing_v6 oldThing = PDReader_v6.importItemFromXMLElement_v6(root, parser);
            t = null;
            if (oldThing instanceof Thing3D_v6) {
                Connectable_v6 c6 = ((Thing3D_v6) oldThing).getParentConnectable();
                if (c6 != null) {
                    Connectable c = c6.upgradeFromV6(null);
                    t = c.getChild();
                }
            }
            // Also covers a connectable whose upgrade returns no child: the item is then upgraded
            // on its own. conversionsAfterImport6to7 runs only after the upgrade, on whichever
            // object came out.
            if (t == null && oldThing != null) {
                t = oldThing.upgradeFromV6();
            }
            if (t != null) {
                t.conversionsAfterImport6to7();
            }
        } else {
            // Newer files skip the upgrade step, but importItemFromXMLElement may show a modal
            // dialog about the format.
            t = PDReader_v6.importItemFromXMLElement(root, parser);
        }

        return t;
    }

    /**
     * Only XML files are parsed here. Any other file logs a debug entry, falls through to the
     * final log and returns null. A path that is missing or is a directory returns null before any
     * parsing, and each parse failure writes two log entries, a summary and the exception message.
     */
    public static Thing_v6 parsePD_v6(File pdaFile) {

        if (FileHelpers.isXMLFile(pdaFile)) {

            // these are basic xml settings
            DocumentBuilderFactory dbf = null;
            DocumentBuilder db = null;
            Document doc = null;
            Parser parser = new Parser();

            if (!pdaFile.exists() || !pdaFile.isFile()) {
                Logger.getInstance().addEntry("minor", String.format("File %1$s does not exist.", pdaFile.getPath()));
                return null;
            }

            dbf = DocumentBuilderFactory.newInstance();
            try {
                disableExternalEntities(dbf);
                db = dbf.newDocumentBuilder();
                doc = db.parse(pdaFile);
            } catch (ParserConfigurationException e) {
                Logger.getInstance().addEntry("minor", "parser not configured properly!");
                Logger.getInstance().addEntry("minor", e.getMessage());
                return null;
            } catch (SAXException e) {
                Logger.getInstance().addEntry("minor", "SAX exception (syntax error)");
                Logger.getInstance().addEntry("minor", e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.getInstance().addEntry("minor", "Couldn't Read file " + pdaFile.getName());
                Logger.getInstance().addEntry("minor", e.getMessage());
                return null;
            }

            // db.parse returns a document or throws, so after the try block doc is set; the check
            // only guards the fall-through.
            if (doc != null) {
                return PDReader_v6.importItem_v6(doc, parser);
            }
        } else {
            Logger.getInstance().addEntry("debug", "There were no V6 YAML files");
        }

        Logger.getInstance().addEntry("minor", String.format("File %s did not contain a valid part.", pdaFile.getPath()));
        return null;
    }

    /**
     * Unlike importItem, this reads no version attribute and always uses the v6 loaders. The
     * Thing_v6 it returns is not upgraded.
     */
    private static Thing_v6 importItem_v6(Document doc, Parser parser) {
        Element root = doc.getDocumentElement();
        return importItemFromXMLElement_v6(root, parser);
    }

    /**
     * The version is compared as an exact string with Constants.PDFileVersionStr, so a missing
     * attribute, or "7.0" against "7", counts as a change and can raise the dialog. The flag is
     * then cleared, so later imports show no dialog until something sets the flag again. Unlike
     * importSummaryItem, every tag yields a loader call.
     */
    public static Thing importItemFromXMLElement(Element root, Parser parser) {

        Thing t = null;

        if (!root.getAttribute("version").equals(Constants.PDFileVersionStr)) {
            if (Config.Instance().isNotifyFileVersionIncrease()) {
                JOptionPane.showMessageDialog(null, "The file format has changed.  Saving with the new format" + Constants.eol + "may prevent the file from opening in earlier versions of Melrivel Designer.", "File Format Change", JOptionPane.INFORMATION_MESSAGE);
            }
        }

        // store the created in version of the thing
        if (root.hasAttribute("designer")) {
            // These Config writes outlive the call. When there is no designer attribute and the
            // version is not "3", the created-in version stored by an earlier import is left as it
            // was.
            Config.Instance().setVersionCreatedAssemblyBeingImported(root.getAttribute("designer"));
        } else {
            // otherwise, if this is a version 3 file, set to 4.2.11
            if (root.getAttribute("version").equals("3")) {
                Config.Instance().setVersionCreatedAssemblyBeingImported("4.2.11");
            }
        }
        // suppress further file version notifications
        Config.Instance().setNotifyFileVersionIncrease(false);

        // start from a clean list
        Config.Instance().clearPartsToNotRevise();

        // check to see what type of object this is by looking at the tag names
        if (root.getNodeName().equalsIgnoreCase("Footprint")) {
            // This branch and the cutout branch below pass false as the last argument, where
            // importSummaryItem passes true for the same loaders.
            t = Guicer.make(FootprintLoader.class).importPD(null, root, parser, false);
        } else if (root.getNodeName().equalsIgnoreCase("PEM")) {
            t = PEMLegacyLoader.importPD(null, root, parser);
        } else if (root.getNodeName().equalsIgnoreCase("Thing2D")
                || (root.getNodeName().equalsIgnoreCase("assembly") && root.getAttribute("tag").equalsIgnoreCase("cutout"))) {
            t = Thing2DImportHelper.importPD(null, root, parser, false);
        } else if (root.getNodeName().equalsIgnoreCase("assembly")) {
            t = Assembly.importPD(null, root, parser, false);
        } else if (root.getNodeName().equalsIgnoreCase("Sweep")) {
            MetalInfo metal = new MetalInfo();
            t = Sweep.importPD(null, root, parser, false);
        } else {
            // anything else is imported as a path object
            t = PathObjectFactory.importPD(null, root, parser);
        }

        return t;
    }

    // import an item from an older file format
    public static Thing_v6 importOldItemFromXMLElement(Element root, Parser parser) {

        // Runs the same Config steps as importItemFromXMLElement but never shows the version
        // dialog. Footprint, PEM and 2D items use the v5 loaders, while assemblies and sweeps use
        // the v6 ones. SubMenu is recognised only in this importer, and any other tag leaves t
        // null.
        Thing_v6 t = null;

        // Logged at the "silly" level, so this entry appears only when that verbosity is enabled.
        Logger.getInstance().addEntry("silly", "-- importing old item --");

        // store the created in version of the thing
        if (root.hasAttribute("designer")) {
            Config.Instance().setVersionCreatedAssemblyBeingImported(root.getAttribute("designer"));
        } else {
            // otherwise, if this is a version 3 file, set to 4.2.11
            if (root.getAttribute("version").equals("3")) {
                Config.Instance().setVersionCreatedAssemblyBeingImported("4.2.11");
            }
        }
        // suppress further file version notifications
        Config.Instance().setNotifyFileVersionIncrease(false);

        // start from a clean list
        Config.Instance().clearPartsToNotRevise();

        // check to see what type of object this is by looking at the tag names
        if (root.getNodeName().equalsIgnoreCase("Footprint")) {
            t = Footprint_v5.importVOld(null, root, parser, false, 0);
        } else if (root.getNodeName().equalsIgnoreCase("PEM")) {
            t = PEM_v5.importVOld(null, root, parser, 0);
        } else if (root.getNodeName().equalsIgnoreCase("thing2D")
                || (root.getNodeName().equalsIgnoreCase("assembly") && root.getAttribute("tag").equalsIgnoreCase("cutout"))) {
            t = Thing2D_v5.importVOld(null, root, parser, false, 0);
        } else if (root.getNodeName().equalsIgnoreCase("assembly")) {
            t = Assembly_v6.importVany(null, root, parser, false, 0);
        } else if (root.getNodeName().equalsIgnoreCase("SubMenu")) {
            t = SubMenu.importV3(root);
        } else if (root.getNodeName().equalsIgnoreCase("Sweep")) {
            MetalInfo metal = new MetalInfo();
            // Each sweep import gets its own new MetalInfo, so no metal settings carry over from
            // an earlier import.
            t = Sweep_v6.importVAny(null, root, parser, metal, false, 0);
        }

        // The post-import conversions run only when a loader produced an item; an unmatched tag
        // skips them and returns null.
        if (t != null) {
            t.conversionsAfterImport();
        }

        return t;
    }

    /**
     * Called by importItem for files at version 6.0 or lower. conversionsAfterImport runs here,
     * before importItem upgrades the result and runs conversionsAfterImport6to7, so the v6 fixes
     * always come before the 6-to-7 ones. Tags not listed, SubMenu included, give null.
     */
    public static Thing_v6 importItemFromXMLElement_v6(Element root, Parser parser) {

        Thing_v6 t = null;

        // store the created in version of the thing
        if (root.hasAttribute("designer")) {
            Config.Instance().setVersionCreatedAssemblyBeingImported(root.getAttribute("designer"));
        } else {
            // otherwise, if this is a version 3 file, set to 4.2.11
            if (root.getAttribute("version").equals("3")) {
                Config.Instance().setVersionCreatedAssemblyBeingImported("4.2.11");
            }
        }
        // suppress further file version notifications
        Config.Instance().setNotifyFileVersionIncrease(false);

        // start from a clean list
        Config.Instance().clearPartsToNotRevise();

        // check to see what type of object this is by looking at the tag names
        if (root.getNodeName().equalsIgnoreCase("Footprint")) {
            t = Footprint_v6.importVany(null, root, parser, false, 0);
        } else if (root.getNodeName().equalsIgnoreCase("PEM")) {
            t = PEM_v6.importVany(null, root, parser, 0);
        } else if (root.getNodeName().equalsIgnoreCase("thing2D")
                || (root.getNodeName().equalsIgnoreCase("assembly") && root.getAttribute("tag").equalsIgnoreCase("cutout"))) {
            t = Thing2D_v6.importVany(null, root, parser, false, 0);
        } else if (root.getNodeName().equalsIgnoreCase("assembly")) {
            t = Assembly_v6.importVany(null, root, parser, false, 0);
        } else if (root.getNodeName().equalsIgnoreCase("Sweep")) {
            MetalInfo metal = new MetalInfo();
            t = Sweep_v6.importVAny(null, root, parser, metal, false, 0);
        }

        if (t != null) {
            t.conversionsAfterImport();
        }

        return t;
    }

    /**
     * parse the xml string and return a Thing with a summary
     */
    public static Thing parseXMLStringSummary(String XMLString) {
        // Encodes the string as UTF-8 bytes and parses them as a stream. getBytes can throw
        // UnsupportedEncodingException, an IOException subclass, so the IOException clause covers
        // it. A null string skips parsing; doc stays null, and the log entry shows the text
        // "null".
        Document doc = null;
        Parser parser = new Parser();

        if (XMLString != null) {
            try {
                InputStream IS = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
                // these are basic xml settings
                DocumentBuilderFactory dbf = null;
                DocumentBuilder db = null;
                dbf = DocumentBuilderFactory.newInstance();
                disableExternalEntities(dbf);
                db = dbf.newDocumentBuilder();
                doc = db.parse(IS);
            } catch (ParserConfigurationException e) {
                // Each failure logs the whole input string at debug level, so long XML strings
                // make long log entries.
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had Parser Configuration Exception: " + e.getMessage());
                return null;
            } catch (SAXException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had SAXException: " + e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had IOException: " + e.getMessage());
                return null;
            }
        }

        // The parsed document goes to importSummaryItem, so this path never writes to Config and
        // never shows the version dialog.
        if (doc != null) {
            return PDReader_v6.importSummaryItem(doc, parser);
        } else {
            Logger.getInstance().addEntry("debug", "string [" + XMLString + "] not formatted properly");
        }

        return null;
    }

    /**
     * Parses the same way as parseXMLStringSummary but hands the document to importItem, so
     * version detection, the v6 upgrade and the possible format dialog all apply.
     */
    public static Thing parseXMLString(String XMLString) {
        Document doc = null;
        Parser parser = new Parser();

        if (XMLString != null) {
            try {
                InputStream IS = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
                // these are basic xml settings
                DocumentBuilderFactory dbf = null;
                DocumentBuilder db = null;
                dbf = DocumentBuilderFactory.newInstance();
                disableExternalEntities(dbf);
                db = dbf.newDocumentBuilder();
                doc = db.parse(IS);
            } catch (ParserConfigurationException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had Parser Configuration Exception: " + e.getMessage());
                return null;
            } catch (SAXException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had SAXException: " + e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had IOException: " + e.getMessage());
                return null;
            }
        }

        if (doc != null) {
            return PDReader_v6.importItem(doc, parser);
        } else {
            Logger.getInstance().addEntry("debug", "string [" + XMLString + "] not formatted properly");
        }

        return null;

    }

    /**
     * Returns the old-format Thing_v6 from importOldItemFromXMLElement without upgrading it. A
     * syntax error returns null with no log entry, while configuration and IO failures are logged.
     */
    public static Thing_v6 parseOldPDString(String XMLString) {
        Document doc = null;
        Parser parser = new Parser();

        if (XMLString != null) {
            try {
                InputStream IS = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
                // these are basic xml settings
                DocumentBuilderFactory dbf = null;
                DocumentBuilder db = null;
                dbf = DocumentBuilderFactory.newInstance();
                disableExternalEntities(dbf);
                db = dbf.newDocumentBuilder();
                doc = db.parse(IS);
            } catch (ParserConfigurationException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had Parser Configuration Exception: " + e.getMessage());
                return null;
            } catch (SAXException e) {
                return null;
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had IOException: " + e.getMessage());
                return null;
            }
        }

        if (doc != null) {
            Element root = doc.getDocumentElement();
            // The root element goes straight to the old-format importer; no version attribute is
            // checked on this path.
            return PDReader_v6.importOldItemFromXMLElement(root, parser);
        } else {
            Logger.getInstance().addEntry("debug", "string [" + XMLString + "] not formatted properly");
        }

        return null;
    }

    /**
     * Parses like parseOldPDString but dispatches to the v6 importer, and returns the Thing_v6
     * without upgrading it. A syntax error is likewise returned as null without logging.
     */
    public static Thing_v6 parsePDString_v6(String XMLString) {
        Document doc = null;
        Parser parser = new Parser();

        if (XMLString != null) {
            try {
                InputStream IS = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
                // these are basic xml settings
                DocumentBuilderFactory dbf = null;
                DocumentBuilder db = null;
                dbf = DocumentBuilderFactory.newInstance();
                disableExternalEntities(dbf);
                db = dbf.newDocumentBuilder();
                doc = db.parse(IS);
            } catch (ParserConfigurationException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had Parser Configuration Exception: " + e.getMessage());
                return null;
            } catch (SAXException e) {
                return null;
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", "string [" + XMLString + "] had IOException: " + e.getMessage());
                return null;
            }
        }

        if (doc != null) {
            Element root = doc.getDocumentElement();
            // conversionsAfterImport has already run inside importItemFromXMLElement_v6 by the
            // time this returns.
            return PDReader_v6.importItemFromXMLElement_v6(root, parser);
        } else {
            Logger.getInstance().addEntry("debug", "string [" + XMLString + "] not formatted properly");
        }

        return null;
    }

    /**
     * just a simple test to see if we should try to parse this string as xml
     */
    public static boolean isXMLString(String s) {

        // Looks for "<?xml" anywhere in the first ten characters. For example, "<?xml
        // version=\"1.0\"?>" passes, a declaration after up to five leading characters such as
        // spaces also passes, and "<part/>" fails. A string shorter than ten characters, such as
        // the nine-character "<?xml a/>", is rejected and logged at minor level with its text.
        if (s == null) {
            Logger.getInstance().addEntry("debug", "xml string is null!");
            return false;
        } else if (s.length() < 10) {
            Logger.getInstance().addEntry("minor", "this xml string is too short!");
            Logger.getInstance().addEntry("minor", s);

            return false;
        } else {
            // Taking substring(0, 10) is valid here because the branch above already handled every
            // length below ten.
            return s.substring(0, 10).contains("<?xml");
        }
    }

    /**
     * parse the pdl file and return a FileTreeNode
     */
    public static FileTreeNode parsePDL(File pdlFile) {

        // XML files are parsed with the same settings and error handling as parsePD_v6. The
        // resulting tree node is built from the root element together with the personal category.
        if (FileHelpers.isXMLFile(pdlFile)) {

            // these are basic xml settings
            DocumentBuilderFactory dbf = null;
            DocumentBuilder db = null;
            Document doc = null;

            if (!pdlFile.exists() || !pdlFile.isFile()) {
                Logger.getInstance().addEntry("minor", String.format("File %1$s does not exist.", pdlFile.getPath()));
                return null;
            }

            dbf = DocumentBuilderFactory.newInstance();
            try {
                disableExternalEntities(dbf);
                db = dbf.newDocumentBuilder();
                doc = db.parse(pdlFile);
            } catch (ParserConfigurationException e) {
                Logger.getInstance().addEntry("minor", "parser not configured properly!");
                Logger.getInstance().addEntry("minor", e.getMessage());
                return null;
            } catch (SAXException e) {
                Logger.getInstance().addEntry("minor", "SAX exception (syntax error)");
                Logger.getInstance().addEntry("minor", e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.getInstance().addEntry("minor", "Couldn't Read file " + pdlFile.getName());
                Logger.getInstance().addEntry("minor", e.getMessage());
                return null;
            }

            if (doc != null) {
                // PartsManager's tree root must already exist, because its personal category is
                // fetched without a null check before the import.
                return FileTreeNode.importFileTreeNodeFromXMLElement(doc.getDocumentElement(), PartsManager.Instance().getTreeRoot().getPersonalCategory());
            }
        } else {
            // YAML files
            try {
                InputStream input = new FileInputStream(pdlFile);
                Yaml yaml = new Yaml(new SafeConstructor());
                Iterable<Object> doc = yaml.loadAll(input);

                Iterator<Object> docIterator = doc.iterator();
                if (docIterator.hasNext()) {
                }

                Logger.getInstance().addEntry("error", "YAML input for pda or pdc files not yet implemented!!!");

                input.close();
            } catch (FileNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "file not found: " + pdlFile.getPath());
            } catch (IOException ex) {
                Logger.getInstance().addEntry("minor", "error reading file: " + pdlFile.getPath());
            }
        }

        // Non-XML files, and XML files that produced no document, all reach this log and return
        // null.
        Logger.getInstance().addEntry("minor", String.format("File %s did not contain a valid part.", pdlFile.getPath()));

        return null;
    }
}
