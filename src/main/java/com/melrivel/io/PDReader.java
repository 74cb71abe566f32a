/*
 * Loads Melrivel Designer items from PDA files and strings, either as full objects or as lighter
 * summaries for the file tree. Input is first classified as XML, which goes to PDReader_v6, or as
 * YAML. YAML is read into a map by FileHelpers.readYAMLStream, and processYAMLMap then sends it,
 * by its top-level key, to the matching importer. Each YAML read is tried once with the filters
 * flag off and, on a reader or parser error, again from a fresh stream with the flag on. Most
 * failures are logged and become a null result rather than an exception, and full loads of a Thing
 * end with conversionsAfterImport.
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFImportReturnObject;
import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.loaders.RectPrismLoader;
import com.melrivel.things.loaders.RubberFootLoader;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.OccThing;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.fasteners.loaders.PEMLoader;
import com.melrivel.things.thing2d.footprints.AutoProfileFootprintLoader;
import com.melrivel.things.thing2d.footprints.FootprintLoader;
import com.melrivel.things.thing2d.footprints.UserSnapPtFootprintImporter;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.loaders.Group2DLoader;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.yaml.snakeyaml.constructor.ConstructorException;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.reader.ReaderException;

/**
 * Serves as the file-load strategy for the pda extension, while its static helpers are also called
 * directly with file names, File objects or strings.
 */
public class PDReader implements IsExportableFileLoadStrategy {

    /**
     * Extensions this loader accepts. canLoadFile compares them against what
     * StringHelpers.getExtension returns, and getExtensions hands out the set itself.
     */
    private static final Set<String> EXTENSIONS = new HashSet<>();
    private static final Set<String> DESCRIPTIONS;

    static {
        EXTENSIONS.add("pda");

        DESCRIPTIONS = new HashSet<>();
        DESCRIPTIONS.add("Melrivel Designer Assembly Files (*.PDA)");
    }

    public static Sweep importYAMLSummaryItem(String fileName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Set<String> getExtensions() {
        return EXTENSIONS;
    }

    @Override
    public Set<String> getFileFilterDescriptions() {
        return DESCRIPTIONS;
    }

    /**
     * Loading a PDA file is reported as leaving nothing that needs to be saved again.
     */
    @Override
    public boolean needsSavingAfterImport() {
        return false;
    }

    @Override
    public boolean canLoadFile(File file) {
        String extension = StringHelpers.getExtension(file);

        // A file whose extension is not in the set, such as model.dxf, gives false here, which
        // makes loadFile throw.
        return EXTENSIONS.contains(extension);
    }

    /**
     * The extension is checked before existence, so a missing file with the wrong extension
     * reports the extension problem. When both checks pass, a null from parsePD is returned as is
     * rather than thrown.
     */
    @Override
    public IsExportable loadFile(File file) throws FileLoadException {
        if (canLoadFile(file)) {
            if (file.exists() && file.isFile()) {
                return parsePD(file);
            } else {
                String message = "file " + file.getPath() + " is not a file or does not exist";
                throw new FileLoadException(file, message, message);
            }
        } else {
            String message = "tried to load a file this loader was not designed for: " + file.getPath();
            throw new FileLoadException(file, message, message);
        }
    }

    /**
     * A null name is logged and gives null; any other name is wrapped in a File and handed to
     * parsePD(File).
     */
    public static IsExportable parsePD(String fileName) {
        if (fileName != null) {
            File pdaFile = new File(fileName);
            return parsePD(pdaFile);
        } else {
            Logger.getInstance().addEntry("minor", "asked for null fileName");
            return null;
        }
    }
    
    /**
     * Builds a library tree entry from a PDA file using only summary data. XML files are parsed
     * with the caller's DocumentBuilder and read by PDReader_v6.importSummaryItem, and anything
     * else goes through importYAMLSummaryItem. Every failure path logs and returns null, so
     * callers get either a ready FileTreeItem or null.
     */
    static public FileTreeItem parsePDSummary (File pdaFile, FileTreeCategory parentCategory, DocumentBuilder db) {
        // This Parser is used only on the XML path; the YAML path passes a null parser, so
        // processYAMLMap creates its own.
        Parser parser = new Parser();
        IsExportable exportable = null;
        
        if (pdaFile.exists() && pdaFile.isFile()) {
            if (FileHelpers.isXMLFile(pdaFile)) {
                try {
                    Document doc = db.parse(pdaFile);
                    if (doc != null) {
                        // Any exception from the summary import, not just checked ones, ends the
                        // load here with null.
                        try {                                                        
                            exportable = PDReader_v6.importSummaryItem(doc, parser);
                        } catch (Exception e) {
                            Logger.getInstance().addEntry("minor", "unable to import file " + pdaFile.getPath());
                            return null;
                        }
                    }
                } catch (SAXException e) {
                    Logger.getInstance().addEntry("minor", "Syntax error in file " + pdaFile.getName());
                    return null;
                    
                } catch (IOException e) {
                    Logger.getInstance().addEntry("minor", "Couldn't Read file " + pdaFile.getName());
                    return null;
                }
            } else {
                try {
                    exportable = importYAMLSummaryItem(pdaFile);
                } catch (NullPointerException ex) {
                    Logger.getInstance().addEntry("minor", "null pointer importing " + pdaFile.getPath());
                }
            }
            
            if (exportable != null) {
                // The new entry takes its revision from the loaded object's revision manager and
                // has its altered flag cleared, so a freshly scanned file does not show as
                // modified.
                FileTreeItem newItem = new FileTreeItem(parentCategory, exportable, true);
                newItem.setRevision(exportable.getRevisionManager().getRevision());
                newItem.setAltered(false);
                return newItem;
            } else {
                Logger.getInstance().addEntry("minor", String.format("File %s did not contain a valid part.", pdaFile.getPath()));
                return null;
            }

        } else {
            Logger.getInstance().addEntry("minor", String.format("File %1$s does not exist.", pdaFile.getPath()));
            return null;
        }
    }
    
    /**
     * Reads a YAML file in summary mode. A ReaderException or ParserException on the first attempt
     * reopens the file, because the first stream is already consumed, and tries once more with
     * filters on. Errors in the retry and any other exception are logged and give null. A
     * ConstructorException on the first attempt is not retried and lands in the generic handler.
     */
    public static IsExportable importYAMLSummaryItem(File pdaFile){

        try (InputStream input = new FileInputStream(pdaFile)) {
            // first try reading the file without filters, then retry with filters

            try {
                return processYAMLStream(input, true, null, false);
            } catch (ReaderException | ParserException ex) {
                try (InputStream input2 = new FileInputStream(pdaFile)) {
                    return processYAMLStream(input2, true, null, true);
                } catch (ReaderException re) {
                    Logger.getInstance().addEntry("debug", "got bad YAML character reading " + pdaFile.getPath());
                    Logger.getInstance().addEntry("debug", "exception: " + re.getMessage());
                } catch (ParserException pe) {
                    Logger.getInstance().addEntry("debug", "Bad YAML File" + pdaFile.getPath());
                    Logger.getInstance().addEntry("debug", pe.getMessage());
                    Logger.getInstance().addEntry("debug", pe.getContextMark().toString());
                }
            }
        
        } catch (FileNotFoundException ex) {
            Logger.getInstance().addEntry("minor", "file not found: " + pdaFile.getPath());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "error reading file: " + pdaFile.getPath());
        } catch (Exception ex) {
            // Unexpected exceptions are logged at error level and a stack trace is written through
            // EventQueueProxy, after which the method falls through to null.
            Logger.getInstance().addEntry("error", "Got an exception of type " + ex.getClass().getName() + " reading file " + pdaFile.getName());
            Logger.getInstance().addEntry("error", ex.getMessage());
            EventQueueProxy.writeEventWithStacktraceToFile(ex, ex.getClass().getName());
        }

        return null;
    }
    
    /**
     * Reads the whole stream into a map using the given filters flag and hands it to
     * processYAMLMap. YAML errors are thrown rather than handled, so callers decide whether to
     * retry.
     */
    public static IsExportable processYAMLStream(InputStream input, boolean summary, Parser parentParser, boolean withFilters) throws ReaderException, ParserException, IOException {
        Map<String, ? extends Object> data = FileHelpers.readYAMLStream(input, withFilters);
        IsExportable exportable = processYAMLMap(data, summary, parentParser);
        return exportable;
    }

    /**
     * Chooses the importer from the map's top-level key. Keys are tested in a fixed order and the
     * first match wins, so a map holding both Assembly and Part loads as an Assembly. Most
     * branches take the value under the key and cast it unchecked to a map, while the rubber foot
     * and rectangular prism loaders inspect and receive the whole map.
     */
    public static IsExportable processYAMLMap(Map<String, ? extends Object> data, boolean summary, Parser parentParser) throws ReaderException, ParserException {
        //preload objects that know how they might load their own thing
        Parser parser = parentParser;
        // The Assembly, Part, CadSolid and Parser branches receive parentParser as given, which
        // may be null; the other branches receive this parser.
        if (parser == null) {
            parser = new Parser();
        }
        // Both loaders are built on every call because their canLoad checks are part of the key
        // chain below.
        RectPrismLoader rectPrismLoader = new RectPrismLoader();
        RubberFootLoader rubberFootLoader = new RubberFootLoader();

        //call helper classes to import and build the pieces from the YAML file
        IsExportable exportable;
        // An empty map gives null with an error-level entry, while a map whose keys are all
        // unrecognised gives null with a debug entry in the final branch.
        if (data.isEmpty()) {
            Logger.getInstance().addEntry("error", "YAML file did not read properly or was empty");
            exportable = null;
            
        } else if (data.containsKey("Assembly")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Assembly");
            exportable = Assembly.importYAML(null, mainMap, parentParser, summary);
        } else if (data.containsKey("Part")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Part");
            exportable = Part.importYAML(null, mainMap, parentParser, summary);

        } else if (data.containsKey("Thing2D")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Thing2D");
            exportable = Thing2DImportHelper.importYAML(mainMap, parser, summary);

        } else if (data.containsKey("Group2D")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Group2D");
            exportable = Guicer.make(Group2DLoader.class).importYAML(mainMap, parser, summary);

        } else if (data.containsKey("PEM")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("PEM");
            exportable = PEMLoader.importYAML(mainMap, parser);

        } else if (rubberFootLoader.canLoad(data)) {
            exportable = rubberFootLoader.importYAML(null, data, parser, summary);

        } else if (data.containsKey("Screw")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Screw");
            exportable = Screw.importYAML(mainMap, parser);
        } else if (data.containsKey("Footprint")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Footprint");

            // A Footprint map must hold version and verified entries. A missing one throws
            // NullPointerException from toString, and a non-numeric version throws
            // NumberFormatException, both to the caller. verified is true only when its text
            // equals true ignoring case, for example TRUE; any other text gives false.
            double fileVersion = Double.parseDouble(mainMap.get("version").toString());
            boolean verified = mainMap.get("verified").toString().equalsIgnoreCase("true");

            // FootprintLoader decides from the version, the verified flag and the map whether the
            // footprint is auto-profiled. If it is, AutoProfileFootprintLoader imports it;
            // otherwise FootprintLoader does.
            if (Guicer.make(FootprintLoader.class).isFootprintAuto(fileVersion, verified, mainMap)) {
                exportable = Guicer.make(AutoProfileFootprintLoader.class).importYAML(mainMap, parser, summary);
            } else {
                exportable = Guicer.make(FootprintLoader.class).importYAML(mainMap, parser, summary);
            }

        } else if (data.containsKey("UserSnapPtFootprint")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("UserSnapPtFootprint");
            exportable = UserSnapPtFootprintImporter.importYAML(mainMap, parser);
        } else if (data.containsKey("Sweep")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Sweep");
            exportable = Sweep.importYAML(null, mainMap, parser, summary);

        } else if (data.containsKey("RotationalSolid")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("RotationalSolid");
            exportable = RotationalSolid.importYAML(null, mainMap, parser, summary);

        } else if (rectPrismLoader.canLoad(data)) {
            exportable = rectPrismLoader.importYAML(null, data, parser, summary);

        } else if (data.containsKey("Cylinder")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Cylinder");
            exportable = Cylinder.importYAML(null, mainMap, parser, summary);

        } else if (data.containsKey("PatternGroup")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("PatternGroup");
            exportable = PatternGroup.importYAML(mainMap, parser);
        } else if (data.containsKey("CadSolid")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("CadSolid");
            exportable = OccThing.importYAML(null, mainMap, parentParser, summary);
        } else if (data.containsKey("Parser")) {
            Map<String, Object> mainMap = (Map<String, Object>) data.get("Parser");
            // A top-level Parser key yields a parser definition itself as the imported result.
            exportable = Parser.importYAML(mainMap, parentParser);
        } else {
            Logger.getInstance().addEntry("debug", "Did not find anything to import in YAML stream" + data.toString());
            exportable = null;
        }
        return exportable;
    }
    
    
    /**
     * Utility function that imports a design or item saved in the Melrivel
     * Designer format from a PDA file and returns the resulting PD
     * representation. Can handle both YAML and XML file formats.
     *
     * This function should not handle displaying an error method for the case
     * where it fails to create an object. That is the responsibility of the
     * calling method as only the calling method knows for sure if it was an
     * error or not. This method will log debug-level errors.
     *
     * @param pdaFile the File object pointing to the PDA file to import
     * @return the PD object imported from the file
     */
    public static IsExportable parsePD(File pdaFile) {
        // Starting from null lets every failure path end at the shared null check and log at the
        // bottom.
        IsExportable exportable = null;

        // The format is decided by FileHelpers.isXMLFile. The XML path checks existence itself,
        // while the YAML path relies on FileNotFoundException.
        if (FileHelpers.isXMLFile(pdaFile)) {
            //load the legacy XML format
            Logger.getInstance().addEntry("silly", "loading XML file " + pdaFile);
            Parser parser = new Parser();

            if (pdaFile.exists() && pdaFile.isFile()) {
                // A new factory and builder are made for each XML load. The features are set
                // before newDocumentBuilder so the builder inherits them, and a factory that
                // rejects one raises ParserConfigurationException, which is logged and leaves the
                // result null.
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // keep external entities and DTDs out of the parsed file
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(pdaFile);

                    // PDReader_v6 builds the full item from the parsed document, using a Parser
                    // created for this file alone.
                    exportable = PDReader_v6.importItem(doc, parser);

                } //exception handling
                catch (ParserConfigurationException e) {
                    Logger.getInstance().addEntry("minor", "parser not configured properly!");
                    Logger.getInstance().addEntry("minor", e.getMessage());
                } catch (SAXException e) {
                    Logger.getInstance().addEntry("minor", "SAX exception (syntax error)");
                    Logger.getInstance().addEntry("minor", e.getMessage());
                } catch (IOException e) {
                    Logger.getInstance().addEntry("minor", "Couldn't Read file " + pdaFile.getName());
                    Logger.getInstance().addEntry("minor", e.getMessage());
                }
            } else {
                Logger.getInstance().addEntry("minor", String.format("File %1$s does not exist.", pdaFile.getPath()));
            }

        } else //import PDA as YAML
        {
            Logger.getInstance().addEntry("silly", "Loading YAML File " + pdaFile);

            try (InputStream input = new FileInputStream(pdaFile)) {

                // first try reading the file without filters, then retry with filters
                try {
                    // This is a full, not summary, import with filters off.
                    exportable = processYAMLStream(input, false, null, false);

                } //different handling based on YAML error type returned
                catch (ReaderException e) {  
                    // Reader errors and parser or constructor errors are caught separately but
                    // handled alike: the file is reopened and read again with filters on, and a
                    // second failure is logged at debug level.
                    try (InputStream input2 = new FileInputStream(pdaFile)) {
                        exportable = processYAMLStream(input2, false, null, true);
                        input2.close();
                    } catch (ReaderException re) {
                        Logger.getInstance().addEntry("debug", "got bad YAML character reading " + pdaFile.getPath());
                        Logger.getInstance().addEntry("debug", re.getMessage());
                    } catch (ParserException | ConstructorException pe) {
                        Logger.getInstance().addEntry("debug", "Bad YAML File" + pdaFile.getPath());
                        Logger.getInstance().addEntry("debug", pe.getMessage());
                        // getContextMark may return null, so it is logged through String.valueOf.
                        Logger.getInstance().addEntry("debug", String.valueOf(pe.getContextMark()));
                    }
                } catch (ParserException | ConstructorException e) {
                    try (InputStream input2 = new FileInputStream(pdaFile)) {
                        exportable = processYAMLStream(input2, false, null, true);

                    } catch (ReaderException re) {
                        Logger.getInstance().addEntry("debug", "got bad YAML character reading " + pdaFile.getPath());
                        Logger.getInstance().addEntry("debug", re.getMessage());
                    } catch (ParserException | ConstructorException pe) {
                        Logger.getInstance().addEntry("debug", "Bad YAML File" + pdaFile.getPath());
                        Logger.getInstance().addEntry("debug", pe.getMessage());
                        Logger.getInstance().addEntry("debug", String.valueOf(pe.getContextMark()));
                    }
                } catch (NullPointerException ex) {
                    // A NullPointerException from an importer is not retried. It is logged and its
                    // stack trace written, and the result stays null.
                    Logger.getInstance().addEntry("debug", "Bad Yaml File " + pdaFile.getPath());
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "Null Pointer Exception");
                }

                catch (Exception ex) {
                    // Any other exception, for example a NumberFormatException from a footprint
                    // version, is logged and recorded the same way, without a retry.
                    Logger.getInstance().addEntry("debug", "Bad YAML File " + pdaFile.getPath());
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, ex.getClass().getName());
                }

                input.close();
            } catch (FileNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "file not found: " + pdaFile.getPath());
            } catch (IOException ex) {
                // Failures opening or closing the file are recorded with a stack trace. A result
                // already produced before a close failure is kept.
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Got an exception of type " + ex.getClass().getName() + " reading file " + pdaFile.getName());
            }

        }

        // Only a non-null Thing gets conversionsAfterImport; other exportables are returned
        // unchanged.
        if (exportable == null) {
            Logger.getInstance().addEntry("minor", String.format("File %s did not contain a valid part.", pdaFile.getPath()));
        } else if (exportable instanceof Thing) {
            //this is to take care of any conversions of values that have changed in the file format that would
            //ordinarily be made by calling someting in the constructor because we can't here, we have to 
            //take care still of the ones that changed the order of fields in the XML file because we 
            //don't know enough here
            ((Thing) exportable).conversionsAfterImport();
        }

        return exportable;
    }
    
    /**
     * Utility function that imports a summary of a design or item saved in the
     * Melrivel Designer format from a YAML string.
     *
     * @param YAMLString the YAML string to import
     * @return the PD object imported from the string
     */
    public static IsExportable parseYAMLStringSummary(String YAMLString) {
        // Passes a null parser, so processYAMLMap creates a fresh one.
        return parseYAMLString(YAMLString, null, true);
    }
    
    /**
     * Classifies the string with PDReader_v6.isXMLString. XML goes to PDReader_v6.parseXMLString
     * without the parent parser, and YAML goes to a full parseYAMLString with it. A null result
     * logs the whole input string at minor level.
     */
    public static IsExportable parsePDString(String pdString, Parser parentParser) {
        IsExportable exportable;

        if (PDReader_v6.isXMLString(pdString)) {
            exportable = PDReader_v6.parseXMLString(pdString);
        } else {
            exportable = parseYAMLString(pdString, parentParser);
        }

        if (exportable == null) {
            Logger.getInstance().addEntry("minor", String.format("PDString did not contain a valid exportable: "));
            Logger.getInstance().addEntry("minor", pdString);  // log the string we didn't find.
        } else if (exportable instanceof Thing) {
            //this is to take care of any conversions of values that have changed in the file format that would
            //ordinarily be made by calling someting in the constructor because we can't here, we have to 
            //take care still of the ones that changed the order of fields in the XML file because we 
            //don't know enough here
            ((Thing) exportable).conversionsAfterImport();

        }

        return exportable;
    }


    /**
     * This is a full, non-summary import.
     */
    public static IsExportable parseYAMLString(String YAMLString, Parser parentParser) {
        return parseYAMLString(YAMLString, parentParser, false);
    }
    
    /**
     * Encodes the string as UTF-8 and runs it through the same two-attempt read used for files,
     * with a fresh stream for each attempt. A null string, an IOException or a failed retry gives
     * null. A ConstructorException or a runtime exception from an importer is not caught here and
     * reaches the caller.
     */
    private static IsExportable parseYAMLString(String YAMLString, Parser parentParser, boolean summary) {
        if (YAMLString != null) {
            try (InputStream inputStream = new ByteArrayInputStream(YAMLString.getBytes("UTF-8"))) {

                // first try reading the string without filters, then retry with filters
                try {
                    return processYAMLStream(inputStream, summary, parentParser, false);

                } //different handling based on YAML error type returned                        
                catch (ParserException | ReaderException e) {
                    try (InputStream inputStream2 = new ByteArrayInputStream(YAMLString.getBytes("UTF-8"))) {
                        return processYAMLStream(inputStream2, summary, parentParser, true);

                    } catch (ReaderException re) {
                        Logger.getInstance().addEntry("debug", "got bad YAML character reading YAMLString: " + YAMLString);
                        Logger.getInstance().addEntry("debug", re.getMessage());
                    } catch (ParserException pe) {
                        Logger.getInstance().addEntry("debug", "Bad YAML String: " + YAMLString);
                        Logger.getInstance().addEntry("debug", pe.getMessage());
                        Logger.getInstance().addEntry("debug", String.valueOf(pe.getContextMark()));
                    }
                }
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "string [" + YAMLString + "] had IOException: " + ex.getMessage());
                return null;
            }
        } else {
            Logger.getInstance().addEntry("debug", "yaml string was null");
            return null;
        }
        // Reached only when the retry failed with a reader or parser error that has already been
        // logged.
        return null;
    }

    /**
     * This opens a dialog to pick a file, loads it and returns the loaded item
     *
     * @param parent is the component the dialog belongs to
     * @return the loaded item, or null if no file was picked
     */
    public static IsExportable importCutoutAssemblyFromFile(Component parent) {
        // create a filechooser pane
        JFileChooser fileChooser;
        String filePath;
        // The chooser opens in the last used directory only when path remembering is enabled and a
        // path is stored; otherwise it uses the chooser's default.
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fileChooser = new JFileChooser();
        }

        fileChooser.setFileFilter(new PDFilter());
        IsExportable isExportable = null;
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            filePath = fileChooser.getSelectedFile().getPath();
            // The remembered path is updated as soon as a file is approved, before any import, so
            // a failed import still moves it.
            Config.Instance().setLastFilePath(filePath);
            String ext = StringHelpers.getExtension(fileChooser.getSelectedFile());

            // The comparison ignores case, so .dxf and .DXF both take the DXF branch. A file with
            // a null extension goes to parsePD.
            if (ext != null && ext.equalsIgnoreCase("dxf")) {
                // DXF geometry is converted into cutouts in the configured display units.
                DXFImportReturnObject importReturnObject = DXFReader.parseDXFFileToCutout(fileChooser.getSelectedFile(), Config.Instance().getDisplayUnits());
                if (importReturnObject.hasImportErrors()) {
                    JOptionPane.showMessageDialog(parent, 
                            importReturnObject.createImportErrorsString(), 
                            "DXF Import Error",
                            JOptionPane.ERROR_MESSAGE);
                }
                // Only the first imported Thing2D is returned, even after an error dialog. An
                // empty list leaves the result null.
                if (!importReturnObject.getThing2Ds().isEmpty())
                isExportable = (IsExportable) importReturnObject.getThing2Ds().get(0);                

            } else {
                // Everything that is not DXF goes to parsePD, which treats any file not detected
                // as XML as YAML.
                isExportable = PDReader.parsePD(filePath);
            }
        }
        return isExportable;
    }
}
