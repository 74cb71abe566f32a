/*
 * Holds the program's user settings in one lazily created instance and saves them as a YAML file
 * named conf in the data directory. Instance() builds the object on its first call and runs
 * readConfig. When the file is missing, readConfig creates it, writes the current defaults into
 * it, then loads each known key through setters or straight into fields, using top-level keys when
 * a file has no section for them. Many setters raise the shared changed flag only on a real
 * difference, and writeConfig writes the whole file only while that flag is set. Some UI values
 * keep a previous copy, so changedUI can detect a pending change and the revert methods can undo
 * it.
 */
package com.melrivel.config;

import com.melrivel.files.ICrypter;
import com.melrivel.files.NoKeyCrypter;
import com.melrivel.io.HttpPrivacyPolicy;
import com.melrivel.io.IPrivacyPolicy;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registration;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.utils.gui.SubassemblyAttachController;
import com.melrivel.viewer.tools.ButtonToolSizeHandler;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Serializable, but clone is refused and the only constructor is private, so callers reach the
 * settings through Instance(). Every field is read and written on the one shared object, with no
 * locking apart from the first creation in Instance().
 */
public class Config implements Serializable {

    /**
     * Stored by writeConfig with toString and read back with valueOf, so the text in the file must
     * match a constant name. ASK is the default; defaultToDigitalPrint is true only for
     * DIRECT_PRINTING.
     */
    public static enum GRAPHICS_TYPE_DEFAULT {SILKSCREEN, DIRECT_PRINTING, ASK};
    /**
     * Saved under the "Autogenerate Exclusion Zones" section with toString and restored with
     * valueOf. ASK is the starting value of alwaysAutogenerateExclusionZones.
     */
    public static enum AUTOGENERATE_EXCLUSION_ZONES {ALWAYS, NEVER, ASK};

    //use .toString() when putting into the config file.  use valueOf when pulling out of the config file.
    public static enum ERROR_VALIDATION {ACCEPT, REJECT, ASK};

    /**
     * setFieldsBasedOnViewSize maps COMPACT, STANDARD and LARGE to a button size and a UI font
     * size, and leaves both alone for CUSTOM. Written as ViewerSize and read back with valueOf.
     */
    public static enum VIEWER_SIZE {COMPACT, STANDARD, LARGE, CUSTOM};

    /**
     * The program's own file types; toString gives the extension with its dot, e.g. ".pda".
     */
    public static enum PD_FILE_TYPES {
        /**
         * These constants are not used anywhere else in this class; only their toString form
         * carries meaning here.
         */
        PDA, PDC, EPDA;

        @Override
        public String toString() {
            // The constant name is lowercased and prefixed with a dot, so EPDA gives ".epda" and
            // PDC gives ".pdc".
            return "." + name().toLowerCase();
        }
    }
    
    /**
     * Set directly or copied from an IPrivacyPolicy's isNewAccepted. writeConfig stores no key for
     * it and readConfig reads none, so it keeps its value only while the program runs.
     */
    private boolean acceptedPrivacyPolicy = false;
    /**
     * Dirty flag that gates writeConfig. Setters raise it on a real change, a successful write
     * clears it, and readConfig finishes by setting it to aRealChangeWasMade. Setters that skip it
     * only reach the file when another change triggers a write.
     */
    private boolean changed = false;
    /**
     * Written with toString under Display and read back with valueOf. An unknown name in the file
     * is logged and INCHES, or the current value, stays.
     */
    private Units.UNITS displayUnits = Units.UNITS.INCHES;
    private String customerName = "";
    private String customerPhone = "";
    private String customerEmail = "";
    private String customerCompany = "";
    private String customerCountry = "";
    private String customerProvince = "";
    private String customerPostalCode = "";
    /**
     * Starts at "0". needsRegistration asks for registration until a Registration built from this
     * config reports version "2".
     */
    private String registrationVersion = "0";
    /**
     * Compared with equals in its setter, so it must stay non-null for
     * setDoNotShowWhatsNewNextTime to work. Saved under the Startup section.
     */
    private String doNotShowWhatsNewNextTime = "";
    private String alternateServerAddress = "";
    /**
     * No setter exists; only the Startup section of the file can replace this default.
     */
    private String libraryServerAddress = "https://www.cutout-library.example/cutout_library_pdinterface.php";
    private String pos3000Address = "http://192.168.1.92:50072/POS3000.RemoteAccess";
    private boolean neverShowTheseMessages = false;
    private boolean putEditFaceButtonInModeBar = false;

    private boolean doNotPromptRegistration = false;
    private boolean useTransparency = true;
    private boolean askAboutRevisionOnImport = false;
    private boolean useProxy = false;
    private String proxyAddress = "";
    private int proxyPort = 0;
    /**
     * testing and the two return-value fields below are set and read only through their accessors.
     * writeConfig does not store them and their setters leave changed alone.
     */
    private boolean testing = false;
    private boolean testingReturnBoolValue;
    private int testingReturnIntValue;
    /**
     * Part names for which a revise answer has been recorded in each direction. Neither list is
     * written to the file, adds do not check for duplicates, and clearPartsToNotRevise replaces
     * both together.
     */
    private List<String> partsToNotRevise = new ArrayList<String>();
    private List<String> partsToRevise = new ArrayList<String>();
    /**
     * Saved as a plain number. YAML may hand it back as Integer or Long depending on its size, and
     * readConfig accepts both.
     */
    private long lastUpdate = 0;
    private int decimalDigitsForDisplay = 3;
    /**
     * Milliseconds by its default of 5000. It is saved under Startup, but setQuoteTimeout does not
     * mark the config changed.
     */
    private int quoteTimeout = 5000;

    /**
     * Read back with a Double cast, so the file must hold a decimal value: 0.5 loads, while a
     * hand-written 1 loads as Integer and is logged and skipped.
     */
    private double gridSizeX = .5;
    private double gridSizeY = .5;
    /**
     * Two entries, x then y. setGridOffset compares contents with Arrays.equals, and writeConfig
     * stores the array as a YAML sequence under the grid section.
     */
    private Double[] gridOffset = new Double[]{0.0,0.0};
    private int gridAlpha = 50;
    private boolean showGrid = false;
    private boolean snapGrid = false;

    /**
     * Kept within 0 to 8 by its setter, which readConfig also uses, so a file value of 12 ends up
     * as 8.
     */
    private int silkscreenDisplayQuality = 5;

    /**
     * Both colors are saved as a map of red, green and blue components and rebuilt into a new
     * Color when loaded.
     */
    private Color backgroundColor = new Color(128,128,128);
    private Color axisColor = new Color(255,0,0);

    private boolean useViewportPadding = true;

    /**
     * writeConfig has no key for this value, so a change through setMaxSilkscreenResolution marks
     * the config changed but is not kept in the file.
     */
    private int maxSilkscreenResolution = 256;
    private boolean renderOutlinesIn3D = true;

    /**
     * The admin flags are restored from fixed marker strings in the file. Their setters do not
     * raise changed, so setting one alone does not make writeConfig write.
     */
    private boolean mechanicalAdmin = false;
    private boolean programAdmin = false;
    private boolean workPlanAdmin = false;
    private boolean templateAdmin = false;
    private boolean flatpatternEditorAdmin = false;
    private boolean libraryAdmin = false;
    private boolean rememberUserInfo = false;
    private boolean software2DRendering = false;
    private boolean zoomToMousePosition = false;
    /** Most recent first, at most MAX_RECENT_FILES. */
    private List<String> recentFileItems = new ArrayList<>();
    /**
     * addToRecentItems trims the list to this size. A longer list read from the file is kept as it
     * is until the next add trims it.
     */
    private static final int MAX_RECENT_FILES = 10;

    /**
     * Saved and read under the Editor section. readConfig assigns the field directly and bypasses
     * the setter.
     */
    private boolean AllowFreeEditing = false;
    private boolean DoNotShowAllowFreeEditingWarning = false;
    
    private boolean notifyFileVersionIncrease = false;

    private boolean askWhetherToSendFilesWithQuestions = true;
    private boolean sendEnclosureWithQuestions = true;
    private boolean sendLogsWithQuestions = true;

    /**
     * Each askWhetherTo flag pairs with a reject flag. While the ask flag is true, writeConfig
     * leaves out that option's section, and readConfig sets the ask flag to false whenever the
     * section is present. A missing section therefore means "ask".
     */
    private boolean askWhetherToRejectBadMoves = true;
    private boolean rejectBadMoves = false;
    private boolean askWhetherToRejectBadPlacement = true;
    private boolean rejectBadPlacement = false;

    /**
     * Stored at the top level of the file under AllowCutFromFace.
     */
    private boolean cutFromFace = true;
    private boolean askWhetherToRejectBadCutoutThickness = true;
    private boolean rejectBadCutoutThickness = false;
    private boolean askWhetherToRejectBadMasking = true;
    private boolean rejectBadMasking = false;
    private boolean askWhetherToRejectBadGraphic = true;
    /**
     * Pairs with cutFace the same way the reject pairs work. A CutFaceOptions section is written
     * only when this flag is false.
     */
    private boolean askWhetherToCutFace = true;
    private boolean cutFace = false;
    private boolean rejectBadGraphic = false;
    private boolean drawImportantPoints = false;
    private boolean drawLocalAxis = false;
    private boolean drawFaceAxes = true;
    /**
     * Both rendering switches live in the Display section and use setters that raise changed only
     * on a difference.
     */
    private boolean useGLBuffers = true;
    private boolean useVBOs = true;

    private boolean useDiameterForCircles = true;
    private boolean useReturnForDataEntry = true;
    
    /**
     * Saved under a key that contains dots, "HasShownPreferences4.3.1", rather than the field
     * name.
     */
    private boolean hasShownPreferences4_3_1 = false;
    private boolean hasShownGettingStarted = false;

    /**
     * Starts from Constants.pixelSizeWorkInstructionImage. It is written only for mechanical
     * admins, inside the Mechanical Prefs section.
     */
    private Integer pixelsInWorkInstructionImage = Constants.pixelSizeWorkInstructionImage ;

    /**
     * Starts at "nothing" so that isVersionCreatedAssemblyBeingImported is false for any real
     * version string. It is not saved to the file.
     */
    private String versionCreatedAssemblyBeingImported = "nothing";

    private boolean neverShowPrintToScaleInstructions = false;
    private boolean printToScaleCalibrated = false;

    private boolean neverShowSilkscreenVsDirectPrintingDialog = false;
    private GRAPHICS_TYPE_DEFAULT alwaysUseGraphicsType = GRAPHICS_TYPE_DEFAULT.ASK;

    private AUTOGENERATE_EXCLUSION_ZONES alwaysAutogenerateExclusionZones = AUTOGENERATE_EXCLUSION_ZONES.ASK;
    /**
     * Saved as ErrorValidation in the Editor section. An unknown name in the file falls back to
     * ASK.
     */
    private ERROR_VALIDATION doErrorValidation = ERROR_VALIDATION.ASK;
    private boolean neverShowAutogenerateExclusionZonesDialog = false;
    private boolean decidedDefaultAutogenerateExclusionZonesAction = false;

    private boolean rememberFilePath = true;
    private String lastFilePath = "";

    /**
     * Font settings are kept as text. writeConfig skips any that are null, so readConfig then
     * keeps the default.
     */
    private String defaultFontSize = "40";
    private String defaultFontFamily = "Arial";
    private String defaultFontStyle = "Regular";

    /**
     * Dialog names the user has suppressed. addDialogNameToListOfNeverShows keeps names unique,
     * but a list loaded from the file replaces this one as it is.
     */
    private List<String> dialogsThatShouldNotBeShown = new ArrayList<String>();
    /**
     * Versions whose release notes were shown. It is saved under the label constant, and a list
     * loaded from the file replaces this list.
     */
    private List<String> versionsShownReleaseNotes = new ArrayList<String>();

    private boolean neverShowBitmapModeHelpDialog = false;
    private boolean neverShowCompPathDrawModeHelpDialog = false;
    
    private boolean showEditor3DFPS = false;
    private boolean showFrustums = false;
    private boolean showAdditionalAxis = true;
    /**
     * Stored as text and parsed by getAdditionalAxisScale on each call, so a value that is not a
     * whole number only fails when it is read.
     */
    private String additionalAxisScale = "1";

    /**
     * These labels are the YAML keys in both writeConfig and readConfig. Renaming one means values
     * already saved under the old key are no longer found.
     */
    private final static String mechanicalSectionLabel = "Mechanical Prefs";
    private final static String pixelsInWIImageLabel = "Pixels in Work Instruction Images";
    private final static String askAboutRevisionsLabel = "AskAboutRevisionOnImport";
    private final static String versionsShownReleaseNotesLabel = "Release Notes Shown For";
    private final static String renderOutlinesIn3DLabel = "Render Outlines in 3D";
    
    /**
     * This accessor and the five after it work on the three fields declared below them. None of
     * these fields is written to the file, and the setters do not mark the config changed.
     */
    public SubassemblyAttachController.Option getLastSubassemblyOption() {
        return lastSubassemblyOption;
    }

    public void setLastSubassemblyOption(SubassemblyAttachController.Option lastSubassemblyOption) {
        this.lastSubassemblyOption = lastSubassemblyOption;
    }
    
    public String getLastSelecteedSubassemblyDetails() {
        return lastSelecteedSubassemblyDetails;
    }

    public void setLastSelecteedSubassemblyDetails(String lastSelecteedSubassemblyDetails) {
        this.lastSelecteedSubassemblyDetails = lastSelecteedSubassemblyDetails;
    }

    public boolean isShowSubassemblyAttachView() {
        return showSubassemblyAttachView;
    }

    public void setShowSubassemblyAttachView(boolean showSubassemblyAttachView) {
        this.showSubassemblyAttachView = showSubassemblyAttachView;
    }
    private String lastSelecteedSubassemblyDetails = "";
    private boolean showSubassemblyAttachView = true;
    private SubassemblyAttachController.Option lastSubassemblyOption = SubassemblyAttachController.Option.NONE;

    /**
     * The setters in this style compare first and raise changed only on a real difference, so
     * repeated calls with the same value never cause a write.
     */
    public boolean isUseGLBuffers() {
        return useGLBuffers;
    }

    public void setUseGLBuffers(boolean useGLBuffers) {
        if (this.useGLBuffers != useGLBuffers) {
            this.useGLBuffers = useGLBuffers;
            changed = true;
        }
    }
    /**
     * Values from before the last change to each UI setting. changedUI compares them with the
     * current values and the revert methods set them back. Each starts equal to its current
     * partner, so changedUI is false on a new object.
     */
    private VIEWER_SIZE viewerSizePrevious = VIEWER_SIZE.COMPACT;
    private String defaultUIFontSizePrevious = "11";
    private String defaultUIFontFamilyPrevious = "Arial";
    private String defaultUIFontStylePrevious = "Regular";
    private ButtonToolSizeHandler.BUTTON_SIZE buttonSizePrevious = ButtonToolSizeHandler.BUTTON_SIZE.SMALL;

    /**
     * Current UI values. readConfig copies the loaded values into the previous fields so that a
     * fresh load does not count as a pending change.
     */
    private VIEWER_SIZE viewerSize = VIEWER_SIZE.COMPACT;
    private String defaultUIFontSize = "11";
    private String defaultUIFontFamily = "Arial";
    private String defaultUIFontStyle = "Regular";
    private ButtonToolSizeHandler.BUTTON_SIZE buttonSize = ButtonToolSizeHandler.BUTTON_SIZE.SMALL;

    public boolean isUseVBOs() {
        return useVBOs;
    }

    public void setUseVBOs(boolean useVBOs) {
        if (this.useVBOs != useVBOs) {
            this.useVBOs = useVBOs;
            changed = true;
        }
    }

    /**
     * The same path is used by Instance() and by the fallback writes inside readConfig, whichever
     * file readConfig was given.
     */
    public static File getFileForConfig() {
        return new File(DataDirs.getDataDir(),"conf");
    }

    public boolean isDrawImportantPoints() {
        return drawImportantPoints;
    }

    public void setDrawImportantPoints(boolean drawImportantPoints) {
        if (this.drawImportantPoints != drawImportantPoints) {
            this.drawImportantPoints = drawImportantPoints;
            changed = true;
        }
    }

    public boolean isDrawLocalAxis() {
        return drawLocalAxis;
    }

    public void setDrawLocalAxis(boolean drawLocalAxis) {
        if (this.drawLocalAxis != drawLocalAxis) {
            this.drawLocalAxis = drawLocalAxis;
            changed = true;
        }
    }

    // whether the face axes are drawn
    public boolean isDrawFaceAxes() {
        return drawFaceAxes;
    }

    public void setDrawFaceAxes(boolean drawFaceAxes) {
        if (this.drawFaceAxes != drawFaceAxes) {
            this.drawFaceAxes = drawFaceAxes;
            changed = true;
        }
    }
    
    /**
     * Neither this getter nor its setter touches changed. The value reaches the file only for
     * mechanical admins, and only when some other change triggers a write.
     */
    public Integer getPixelsInWorkInstructionImage() {
        return pixelsInWorkInstructionImage;
    }

    public void setPixelsInWorkInstructionImage(Integer pixels) {
        pixelsInWorkInstructionImage = pixels;
    }
    
    public boolean isUseProxy() {
        return useProxy;
    }
    
    /**
     * Proxy settings are saved in the Display section, not in a section of their own.
     */
    public void setUseProxy(boolean newUseProxy) {
        if (newUseProxy != useProxy) {
            changed = true;
            useProxy = newUseProxy;
        }
    }
    
    public String getProxyAddress() {
        return proxyAddress;
    }
    
    /**
     * equals is called on the argument, so a null address throws NullPointerException.
     */
    public void setProxyAddress(String address) {
        if (!address.equals(proxyAddress)) {
            changed = true;
            proxyAddress = address;
        }
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int port) {
        if (port != proxyPort) {
            changed = true;
            proxyPort = port;
        }
    }

    public boolean isTesting() {
        return testing;
    }

    /**
     * Only held in memory for this run. writeConfig stores no testing values.
     */
    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public boolean isTestingReturnBoolValue() {
        return testingReturnBoolValue;
    }
    
    public void setTestingReturnBoolValue(boolean testingReturnValue) {
        this.testingReturnBoolValue = testingReturnValue;
    }
    
    public int getTestingReturnIntValue() {
        return testingReturnIntValue;
    }
    
    public void setTestingReturnIntValue(int testingReturnIntValue) {
        this.testingReturnIntValue = testingReturnIntValue;
    }

    public int getQuoteTimeout() {
        return quoteTimeout;
    }

    /**
     * Does not raise changed, although writeConfig saves quoteTimeout.
     */
    public void setQuoteTimeout(int timeout) {
        quoteTimeout = timeout;
    }

    /**
     * Returns false only when the class was loaded from a .jar whose decoded path lacks the folder
     * name in the literal below. Any class directory, or a jar under that folder, gives true.
     */
    public static boolean isRunningFromNetbeans() {

        try {
            // The code source location is a URL path, so characters such as spaces come back
            // escaped as %20 and have to be decoded before building a File.
            String path = Config.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            String decodedPath = URLDecoder.decode(path, "UTF-8");

            File f = new File(decodedPath);
            boolean fileIsJar = f.getName().endsWith(".jar");

            // Example: a path ending in app.jar outside that folder gives fileIsJar true and
            // contains false, so the expression is !(true && true), which is false. A path ending
            // in classes/ gives fileIsJar false, so the result is true.
            return !(fileIsJar && !decodedPath.contains("NetBeansProjects"));
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 support is required of every Java platform, so this branch is not reached in
            // practice.
            return false;
        }
    }

    public ButtonToolSizeHandler.BUTTON_SIZE getButtonSize() {
        return buttonSize;
    }

    /**
     * The null check keeps equals off a null field. The old size is saved before it is
     * overwritten, so one revertButtonSize call can undo the change.
     */
    public void setButtonSize(ButtonToolSizeHandler.BUTTON_SIZE newSize) {
        if (buttonSize == null || !buttonSize.equals(newSize)) {
            buttonSizePrevious = buttonSize;
            buttonSize = newSize;
            changed = true;
        }
    }

    /**
     * This goes through setButtonSize, so it also swaps the previous value. Example: with SMALL
     * set to MEDIUM, revert gives SMALL with previous MEDIUM, and a second revert goes back to
     * MEDIUM.
     */
    public void revertButtonSize() {
        setButtonSize(buttonSizePrevious);
    }

    public String getDefaultUIFontSize() {
        return defaultUIFontSize;
    }

    /**
     * Same pattern as setButtonSize: a real change stores the old text as the previous value
     * before the new one is set. setFieldsBasedOnViewSize also calls it.
     */
    public void setDefaultUIFontSize(String newSize) {
        if (defaultUIFontSize == null || !defaultUIFontSize.equals(newSize)) {
            defaultUIFontSizePrevious = defaultUIFontSize;
            defaultUIFontSize = newSize;
            changed = true;
        }
    }

    public void revertDefaultUIFontSize() {
        setDefaultUIFontSize(defaultUIFontSizePrevious);
    }

    public String getDefaultUIFontFamily() {
        return defaultUIFontFamily;
    }

    /**
     * This goes through the setter, so repeated reverts toggle between the last two families
     * instead of stepping further back.
     */
    public void revertDefaultUIFontFamily() {
        setDefaultUIFontFamily(defaultUIFontFamilyPrevious);
    }

    public void setDefaultUIFontFamily(String newFamily) {
        if (defaultUIFontFamily == null || !defaultUIFontFamily.equals(newFamily)) {
            defaultUIFontFamilyPrevious = defaultUIFontFamily;
            defaultUIFontFamily = newFamily;
            changed = true;
        }
    }

    public String getDefaultUIFontStyle() {
        return defaultUIFontStyle;
    }

    public void setDefaultUIFontStyle(String newStyle) {
        if (defaultUIFontStyle == null || !defaultUIFontStyle.equals(newStyle)) {
            defaultUIFontStylePrevious = defaultUIFontStyle;
            defaultUIFontStyle = newStyle;
            changed = true;
        }
    }

    public void revertDefaultUIFontStyle() {
        setDefaultUIFontStyle(defaultUIFontStylePrevious);
    }

    /**
     * True while any of the five UI values differs from its previous copy. Example: changing the
     * font size from "11" to "20" and then back to "11" leaves previous at "20", so this still
     * returns true. Only a revert or a fresh load lines the two up again.
     */
    public boolean changedUI() {
        return !defaultUIFontFamily.equals(defaultUIFontFamilyPrevious)
                || !defaultUIFontSize.equals(defaultUIFontSizePrevious)
                || !defaultUIFontStyle.equals(defaultUIFontStylePrevious)
                || !buttonSize.equals(buttonSizePrevious)
                || !viewerSize.equals(viewerSizePrevious);
    }

    public String getDefaultFontFamily() {
        return defaultFontFamily;
    }

    /**
     * Document font settings keep no previous copy and cannot be reverted; they only raise
     * changed.
     */
    public void setDefaultFontFamily(String newFamily) {
        if (defaultFontFamily == null || !defaultFontFamily.equals(newFamily)) {
            defaultFontFamily = newFamily;
            changed = true;
        }
    }

    public String getDefaultFontSize() {
        return defaultFontSize;
    }

    public void setDefaultFontSize(String newSize) {
        if (defaultFontSize == null || !defaultFontSize.equals(newSize)) {
            defaultFontSize = newSize;
            changed = true;
        }
    }

    public String getDefaultFontStyle() {
        return defaultFontStyle;
    }

    public void setDefaultFontStyle(String newStyle) {
        if (defaultFontStyle == null || !defaultFontStyle.equals(newStyle)) {
            defaultFontStyle = newStyle;
            changed = true;
        }
    }

    public boolean isShowEditor3DFPS() {
        return showEditor3DFPS;
    }

    /**
     * Sets showEditor3DFPS without raising changed. The value is written to the file only when
     * another change triggers a write.
     */
    public void setShowFPS(boolean showFPS) {
        this.showEditor3DFPS = showFPS;
    }
    
    public boolean isShowFrustums() {
        return showFrustums;
    }

    public void setShowFrustums(boolean showFrustums) {
        this.showFrustums = showFrustums;
    }

    public boolean isShowAdditionalAxis() {
        return showAdditionalAxis;
    }
    
    public void setShowAdditionalAxis(boolean show) {
        showAdditionalAxis = show;
    }
    
    /**
     * Parsed on each call: "1" gives 1, and text such as "2.5" throws NumberFormatException to the
     * caller.
     */
    public int getAdditionalAxisScale() {
        return Integer.parseInt(additionalAxisScale);
    }

    public void setAdditionalAxisScale(String scale) {
        additionalAxisScale = scale;
    }
    
    /**
     * Names are kept unique, so adding the same dialog twice leaves one entry and raises changed
     * only the first time.
     */
    public void addDialogNameToListOfNeverShows(String dialog) {
        if (!dialogsThatShouldNotBeShown.contains(dialog)) {
            dialogsThatShouldNotBeShown.add(dialog);
            changed = true;
        }
    }
    
    /**
     * List.remove(Object) drops the first matching entry. The contains check first makes sure
     * changed is raised only when something was actually removed.
     */
    public void removeDialogNameFromListOfNeverShows(String dialog) {
        if (dialogsThatShouldNotBeShown.contains(dialog)) {
            dialogsThatShouldNotBeShown.remove(dialog);
            changed = true;
        }
    }
    
    public boolean isDialogInListOfNeverShows(String dialog) {
        return dialogsThatShouldNotBeShown.contains(dialog);
    }

    public boolean hasShownGettingStarted() {
        return hasShownGettingStarted;
    }

    public void setHasShownGettingStarted(boolean hasShownGettingStarted) {
        if (this.hasShownGettingStarted != hasShownGettingStarted){
            this.hasShownGettingStarted = hasShownGettingStarted;
            changed = true;
        }
    }
    /**
     * Not saved to the file and does not touch changed. It only holds the version for
     * isVersionCreatedAssemblyBeingImported to compare against during an import.
     */
    public void setVersionCreatedAssemblyBeingImported(String ver) {
        this.versionCreatedAssemblyBeingImported = ver;
    }

    /**
     * equals is called on the argument, so a null version throws NullPointerException. With the
     * initial "nothing" stored, any real version compares false.
     */
    public boolean isVersionCreatedAssemblyBeingImported(String ver) {
        return ver.equals(versionCreatedAssemblyBeingImported);
    }

    public String getVersionCreatedAssemblyBeingImported() {
        return versionCreatedAssemblyBeingImported;
    }

    public String getDoNotShowWhatsNewNextTime() {
        return doNotShowWhatsNewNextTime;
    }

    public boolean isNeverShowTheseMessages() {
        return neverShowTheseMessages;
    }
    
    public boolean isPutEditFaceButtonInModeBar() {
        return putEditFaceButtonInModeBar;
    }
    
    public void setPutEditFaceButtonInModeBar(boolean putEditFaceButtonInModeBar) {
        if (this.putEditFaceButtonInModeBar != putEditFaceButtonInModeBar){
            this.putEditFaceButtonInModeBar = putEditFaceButtonInModeBar;
            changed = true;
        }
    }

    /**
     * Compares with equals on the stored value, so the field must stay non-null. Saved under the
     * Startup section.
     */
    public void setDoNotShowWhatsNewNextTime(String doNotShowWhatsNewNextTime) {
        if (!this.doNotShowWhatsNewNextTime.equals(doNotShowWhatsNewNextTime)) {
            changed = true;
            this.doNotShowWhatsNewNextTime = doNotShowWhatsNewNextTime;
        }
    }

    public void setNeverShowTheseMessages(boolean neverShowTheseMessages) {
        if (this.neverShowTheseMessages != neverShowTheseMessages) {
            changed = true;
            this.neverShowTheseMessages = neverShowTheseMessages;            
        }
    }



    /**
     * A new Registration is built from this config on each call. Changes to the customer fields
     * reach this config through setRegistration.
     */
    public Registration getRegistration() {
        return new Registration(this);
    }
    /**
     * A new HttpPrivacyPolicy wrapping this config is returned on each call; needsRegistration
     * asks it whether the stored email has actually accepted.
     */
    public IPrivacyPolicy getPrivacyPolicy() {
        return new HttpPrivacyPolicy(this);
    }
    /**
     * Only the isNewAccepted answer is taken from the policy, and changed is raised when it
     * differs from the stored flag.
     */
    public void setPrivacyPolicy(IPrivacyPolicy privacyPolicy){
        boolean privacyAccepted = privacyPolicy.isNewAccepted();
        if (this.acceptedPrivacyPolicy != privacyAccepted){
            changed = true;
            this.acceptedPrivacyPolicy = privacyAccepted;
        }
    }
    public String getCustomerCompany () {
        return customerCompany;
    }

    public boolean isNotifyFileVersionIncrease() {
        return notifyFileVersionIncrease;
    }

    public void setNotifyFileVersionIncrease(boolean notifyFileVersionIncrease) {
        this.notifyFileVersionIncrease = notifyFileVersionIncrease;
    }

    public boolean doNotRevisePart(String part) {
        return partsToNotRevise.contains(part);
    }

    public boolean doRevisePart(String part) {
        return partsToRevise.contains(part);
    }
    /**
     * True when the part is in either list. The two lists are kept apart, so a name that was added
     * to both answers true to both doRevisePart and doNotRevisePart.
     */
    public boolean partRevisionHasBeenAskedAbout(String part) {
        return partsToRevise.contains(part) || partsToNotRevise.contains(part);
    }

    //create a new list(which will be empty) so any old entries are lost.
    public void clearPartsToNotRevise() {
        // The revise list is also replaced here, so both kinds of recorded answer are cleared
        // together. Neither list is part of the file.
        partsToNotRevise = new ArrayList<String>();
        partsToRevise = new ArrayList<String>();
    }

    //add the part name to the list of parts that should not be revised.
    public void addPartToNotRevise(String part) {
        // No duplicate check, and changed is not raised, so these answers last only for the run.
        partsToNotRevise.add(part);
    }

    //add the part name to the list of parts that should be revised.
    public void addPartToRevise(String part) {
        partsToRevise.add(part);
    }

    /**
     * Tests the os.name system property by prefix, so any value beginning with "Windows" counts.
     */
    public static boolean isWindows(){
        return (System.getProperty("os.name").startsWith("Windows"));
    }

    public static boolean isMacOS(){
        return (System.getProperty("os.name").startsWith("Mac OS"));
    }
    public int getDecimalDigitsForDisplay() {
        return decimalDigitsForDisplay;
    }

    /**
     * The stored value is not range-checked here. Saved in the Display section.
     */
    public void setDecimalDigitsForDisplay(int decimalDigitsForDisplay) {
        if (this.decimalDigitsForDisplay != decimalDigitsForDisplay) {
            this.decimalDigitsForDisplay = decimalDigitsForDisplay;
            changed = true;
        }
    }

    public String getLastFilePath(){
        return lastFilePath;
    }

    /**
     * Compares with equals on the stored path, so the stored value must be non-null for later
     * calls to work.
     */
    public void setLastFilePath(String lastFilePath){
        if (!this.lastFilePath.equals(lastFilePath)) {
            this.lastFilePath = lastFilePath;
            changed = true;
        }
    }

    public boolean isAskAboutRevisionOnImport() {
        return askAboutRevisionOnImport;
    }

    public void setAskAboutRevisionOnImport(boolean askAboutRevisionOnImport) {
        if (this.askAboutRevisionOnImport != askAboutRevisionOnImport){
            changed = true;
            this.askAboutRevisionOnImport = askAboutRevisionOnImport;
        }
    }

    public List<String> getVersionsShownReleaseNotes() {
        return versionsShownReleaseNotes;
    }

    /**
     * Replaces the list object itself, does not raise changed, and leaves any later edits to the
     * given list visible here.
     */
    public void setVersionsShownReleaseNotes(List<String> versionsShownReleaseNotes) {
        this.versionsShownReleaseNotes = versionsShownReleaseNotes;
    }

    /**
     * Keeps version strings unique; changed is raised only when a new version is added.
     */
    public void addVersionShownReleaseNotes(String versionShownReleaseNotes) {
        if (!versionsShownReleaseNotes.contains(versionShownReleaseNotes)){
            versionsShownReleaseNotes.add(versionShownReleaseNotes);
            changed = true;
        }
    }
    
    public boolean isAllowFreeEditing(){
        return AllowFreeEditing;
    }
    
    /**
     * readConfig sets this field directly rather than through this setter, but the file value and
     * the setter end in the same state.
     */
    public void setAllowFreeEditing(boolean AllowFreeEditing){
        if (this.AllowFreeEditing != AllowFreeEditing){
            this.AllowFreeEditing = AllowFreeEditing;
            changed = true;
        }
    }

    public boolean isDoNotShowAllowFreeEditingWarning() {
        return DoNotShowAllowFreeEditingWarning;
    }

    public void setDoNotShowAllowFreeEditingWarning(boolean DoNotShowAllowFreeEditingWarning) {
        if (this.DoNotShowAllowFreeEditingWarning != DoNotShowAllowFreeEditingWarning) {
            this.DoNotShowAllowFreeEditingWarning = DoNotShowAllowFreeEditingWarning;
            changed = true;
        }
    }

    public boolean isTemplateAdmin() {
        return templateAdmin;
    }

    public void setTemplateAdmin(boolean templateAdmin) {
        this.templateAdmin = templateAdmin;
    }


    public boolean isMechanicalAdmin() {
        return mechanicalAdmin;
    }

    /**
     * True for mechanical or program admins. Workplan, template, library and flat-pattern admins
     * do not count here.
     */
    public boolean isCompanyUser() {
        return mechanicalAdmin || programAdmin;
    }

    public void setMechanicalAdmin(boolean mechAdmin) {
        this.mechanicalAdmin = mechAdmin;
    }

    public void setProgramAdmin(boolean programAdmin) {
        this.programAdmin = programAdmin;
    }

    public boolean isProgramAdmin() {
        return programAdmin;
    }

    /**
     * Runs the task on the caller's thread, and only while programAdmin is set; otherwise nothing
     * happens.
     */
    public void ifProgramAdmin(Runnable runnable) {
        if (programAdmin) {
            runnable.run();
        }
    }
    public void ifMechanicalAdmin(Runnable runnable) {
        if (mechanicalAdmin) {
            runnable.run();
        }
    }

    public boolean isWorkPlanAdmin() {
        return workPlanAdmin;
    }

    public void setWorkPlanAdmin(boolean workPlanAdmin) {
        this.workPlanAdmin = workPlanAdmin;
    }

    public boolean isLibraryAdmin() {
        return libraryAdmin;
    }

    /**
     * The split of the stored full name into first and last name is done by Registration, not
     * here.
     */
    public String getCustomerFirstName() {
        return Registration.firstName(customerName);
    }

    public String getCustomerLastName() {
        return Registration.lastName(customerName);
    }

    /**
     * Opens the encrypted library formats; this build holds no key for them.
     */
    public ICrypter getCrypter() {
        // A new NoKeyCrypter is made on each call, so callers share no crypter state through this
        // config.
        return new NoKeyCrypter();
    }

    public boolean isRememberUserInfo() {
        return rememberUserInfo;
    }

    public void setRememberUserInfo(boolean rememberUserInfo) {
        if (this.rememberUserInfo != rememberUserInfo) {
            this.rememberUserInfo = rememberUserInfo;
            changed = true;
        }
    }

    public boolean isSoftware2DRendering() {
        return software2DRendering;
    }

    public void setSoftware2DRendering(boolean software2DRendering) {
        if (this.software2DRendering != software2DRendering) {
            this.software2DRendering = software2DRendering;
            changed = true;
        }
    }

    public boolean isZoomToMousePosition() {
        return zoomToMousePosition;
    }

    public void setZoomToMousePosition(boolean zoomToMousePosition) {
        if (this.zoomToMousePosition != zoomToMousePosition) {
            this.zoomToMousePosition = zoomToMousePosition;
            changed = true;
        }
    }

    /**
     * Puts the path first in the recent files, once, and drops the oldest beyond the limit.
     */
    public void addToRecentItems(String path) {
        // Removing the path first keeps each path in the list only once. Example: with [a, b, c],
        // adding b gives [b, a, c]. With ten entries a to j, adding k gives [k, a, ..., i] and
        // drops j.
        recentFileItems.remove(path);
        recentFileItems.add(0, path);
        while (recentFileItems.size() > MAX_RECENT_FILES) {
            recentFileItems.remove(recentFileItems.size() - 1);
        }
        // Raised even when the path was already first, so every call leads to a write on the next
        // writeConfig.
        changed = true;
    }

    public List<String> getRecentFileItemList() {
        // Returns a copy, so callers can change the returned list without affecting the stored
        // order or the size limit.
        return new ArrayList<>(recentFileItems);
    }

    public boolean isFlatpatternEditorAdmin() {
        return flatpatternEditorAdmin;
    }

    public void setFlatpatternEditorAdmin(boolean flatpatternEditorAdmin) {
        this.flatpatternEditorAdmin = flatpatternEditorAdmin;
    }

    public boolean isUseTransparency() {
        return useTransparency;
    }

    public void setUseTransparency(boolean useTransparency) {
        if (this.useTransparency != useTransparency) {
            this.useTransparency = useTransparency;
            changed = true;
        }
    }

    /**
     * The customer setters from here down to setRegistrationVersion assign without raising
     * changed. setRegistration is the route that marks a difference for saving.
     */
    public void setCustomerCompany(String customerCompany) {
        this.customerCompany = customerCompany;
    }

    public String getCustomerProvince() {
        return customerProvince;
    }

    public void setCustomerProvince(String customerProvince) {
        this.customerProvince = customerProvince;
    }

    public String getCustomerPostalCode() {
        return customerPostalCode;
    }

    public void setCustomerPostalCode(String customerPostalCode) {
        this.customerPostalCode = customerPostalCode;
    }

    public String getCustomerCountry() {
        return customerCountry;
    }

    public void setCustomerCountry(String customerCountry) {
        this.customerCountry = customerCountry;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getRegistrationVersion() {
        return registrationVersion;
    }

    public void setRegistrationVersion(String registrationVersion) {
        this.registrationVersion = registrationVersion;
    }

    public boolean isDoNotPromptRegistration() {
        return doNotPromptRegistration;
    }

    public void setDoNotPromptRegistration(boolean doNotPromptRegistration) {
        if (this.doNotPromptRegistration != doNotPromptRegistration) {
            this.doNotPromptRegistration = doNotPromptRegistration;
            changed = true;
        }
    }

    public boolean isAcceptedPrivacyPolicy() {
        return acceptedPrivacyPolicy;
    }

    public void setAcceptedPrivacyPolicy(boolean acceptedPrivacyPolicy) {
        if (this.acceptedPrivacyPolicy != acceptedPrivacyPolicy){
            this.acceptedPrivacyPolicy = acceptedPrivacyPolicy;
            changed = true;
        }
    }

    public String getAlternateServerAddress() {
        return alternateServerAddress;
    }

    public String getLibraryServerAddress() {
        return libraryServerAddress;
    }

    public String getPos3000Address() {
        return pos3000Address;
    }

    /**
     * True until both checks pass: the privacy policy must report acceptance for the stored email,
     * and a Registration built from this config must report version "2". Example: version "0"
     * needs registration even when the policy is accepted.
     */
    public boolean needsRegistration(){
        return !getPrivacyPolicy().isActuallyAccepted(customerEmail) ||
               !getRegistration().getRegistrationVersion().equals("2");
    }

    public int getMaxSilkscreenResolution() {
        return maxSilkscreenResolution;
    }

    /**
     * Raises changed, but writeConfig stores no key for this value.
     */
    public void setMaxSilkscreenResolution(int max) {
        if (maxSilkscreenResolution != max){
            maxSilkscreenResolution = max;
            changed = true;
        }
    }

    public boolean isRenderOutlinesIn3D() {
        return renderOutlinesIn3D;
    }

    public void setRenderOutlinesIn3D(boolean render) {
        if (renderOutlinesIn3D != render){
            renderOutlinesIn3D = render;
            changed = true;
        }
    }
    
    public Units.UNITS getDisplayUnits() {
        return displayUnits;
    }

    /**
     * Raises changed only on a difference, but assigns in every case. equals is called on the
     * stored units, which start as INCHES.
     */
    public void setDisplayUnits(Units.UNITS  displayUnits) {
        if (!this.displayUnits.equals(displayUnits)) {
            changed = true;
        }
        this.displayUnits = displayUnits;
    }

    public double getGridSizeX() {
        return gridSizeX;
    }

    public void setGridSizeX(double gridSizeX) {
        if (this.gridSizeX != gridSizeX) {
            this.gridSizeX = gridSizeX;
            changed = true;
        }
    }
    
    public double getGridSizeY() {
        return gridSizeY;
    }

    public void setGridSizeY(double gridSizeY) {
        if (this.gridSizeY != gridSizeY) {
            this.gridSizeY = gridSizeY;
            changed = true;
        }
    }
    
    /**
     * Returns the stored array itself, so writing into it changes the offset without raising
     * changed.
     */
    public Double[] getGridOffset() {
        return gridOffset;
    }

    public void setGridOffset(Double[] gridOffset) {
        
        // Compares contents: replacing {0.0, 0.0} with a new array {0.0, 0.0} is not a change,
        // while {0.5, 0.0} is.
        if (!Arrays.equals(this.gridOffset, gridOffset)){
            this.gridOffset = gridOffset;
            changed = true;
        }
    }
    
    public int getGridAlpha() {
        return gridAlpha;
    }

    public void setGridAlpha(int alpha) {
        if (this.gridAlpha != alpha) {
            this.gridAlpha = alpha;
            changed = true;
        }
    }
    
    public boolean isShowGrid() {
        return showGrid;
    }

    /**
     * showGrid and snapGrid are written under grid, but their setters do not raise changed.
     */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isSnapGrid() {
        return snapGrid;
    }

    public void setSnapGrid(boolean snapGrid) {
        this.snapGrid = snapGrid;
    }

    public boolean isAskWhetherToRejectBadMoves() {
        return askWhetherToRejectBadMoves;
    }

    public void setAskWhetherToRejectBadMoves(boolean askWhetherToRejectBadMoves) {
        if (this.askWhetherToRejectBadMoves != askWhetherToRejectBadMoves) {
            this.askWhetherToRejectBadMoves = askWhetherToRejectBadMoves;
            changed = true;
        }
    }

    public boolean isAskWhetherToCutFace() {
        return askWhetherToCutFace;
    }

    public void setAskWhetherToCutFace(boolean askWhetherToCutFace) {
        if (this.askWhetherToCutFace != askWhetherToCutFace) {
            this.askWhetherToCutFace = askWhetherToCutFace;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadCutoutThickness() {
        return askWhetherToRejectBadCutoutThickness;
    }

    public void setAskWhetherToRejectBadCutoutThickness(boolean askWhetherToRejectBadCutoutThickness) {
        if (this.askWhetherToRejectBadCutoutThickness != askWhetherToRejectBadCutoutThickness) {
            this.askWhetherToRejectBadCutoutThickness = askWhetherToRejectBadCutoutThickness;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadGraphic() {
        return askWhetherToRejectBadGraphic;
    }

    public void setAskWhetherToRejectBadGraphic(boolean askWhetherToRejectBadGraphic) {
        if (this.askWhetherToRejectBadGraphic != askWhetherToRejectBadGraphic) {
            this.askWhetherToRejectBadGraphic = askWhetherToRejectBadGraphic;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadMasking() {
        return askWhetherToRejectBadMasking;
    }

    public void setAskWhetherToRejectBadMasking(boolean askWhetherToRejectBadMasking) {
        if (this.askWhetherToRejectBadMasking != askWhetherToRejectBadMasking) {
            this.askWhetherToRejectBadMasking = askWhetherToRejectBadMasking;
            changed = true;
        }
    }

    public boolean isRejectBadMoves() {
        return rejectBadMoves;
    }

    public void setRejectBadMoves(boolean rejectBadMoves) {
        if (this.rejectBadMoves != rejectBadMoves) {
            this.rejectBadMoves = rejectBadMoves;
            changed = true;
        }
    }

    public boolean isCutFace() {
        return cutFace;
    }

    public void setCutFace(boolean cutFace) {
        if (this.cutFace != cutFace) {
            this.cutFace = cutFace;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadPlacement() {
        return askWhetherToRejectBadPlacement;
    }

    public void setAskWhetherToRejectBadPlacement(boolean askWhetherToRejectBadPlacement) {
        if (this.askWhetherToRejectBadPlacement != askWhetherToRejectBadPlacement) {
            this.askWhetherToRejectBadPlacement = askWhetherToRejectBadPlacement;
            changed = true;
        }
    }
    public boolean isRememberFilePath(){
        return rememberFilePath;
    }

    public void setRememberFilePath(boolean rememberFilePath){
        if (this.rememberFilePath != rememberFilePath) {
            this.rememberFilePath = rememberFilePath;
            changed = true;
        }
    }
    public boolean isRejectBadPlacement() {
        return rejectBadPlacement;
    }

    public void setRejectBadPlacement(boolean rejectBadPlacement) {
        if (this.rejectBadPlacement != rejectBadPlacement) {
            this.rejectBadPlacement = rejectBadPlacement;
            changed = true;
        }
    }

    public boolean isRejectBadMasking() {
        return rejectBadMasking;
    }

    public void setRejectBadMasking(boolean rejectBadMasking) {
        if (this.rejectBadMasking != rejectBadMasking) {
            this.rejectBadMasking = rejectBadMasking;
            changed = true;
        }
    }

    public boolean isRejectBadGraphic() {
        return rejectBadGraphic;
    }

    public void setRejectBadGraphic(boolean rejectBadGraphic) {
        if (this.rejectBadGraphic != rejectBadGraphic) {
            this.rejectBadGraphic = rejectBadGraphic;
            changed = true;
        }
    }

    public boolean isRejectBadCutoutThickness() {
        return rejectBadCutoutThickness;
    }

    public void setRejectBadCutoutThickness(boolean rejectBadCutoutThickness) {
        if (this.rejectBadCutoutThickness != rejectBadCutoutThickness) {
            this.rejectBadCutoutThickness = rejectBadCutoutThickness;
            changed = true;
        }
    }

    public int getSilkscreenDisplayQuality() {
        return silkscreenDisplayQuality;
    }

    // clamps the quality to the range 0..8
    public void setSilkscreenDisplayQuality(int silkscreenDisplayQuality) {
        // Out-of-range values are pulled to the nearest end before the comparison: 12 becomes 8
        // and -3 becomes 0, so a value of 8 set again via 12 is no change.
        if (silkscreenDisplayQuality > 8){
            silkscreenDisplayQuality = 8;
        }
        if (silkscreenDisplayQuality < 0){
            silkscreenDisplayQuality = 0;
        }

        if (this.silkscreenDisplayQuality != silkscreenDisplayQuality) {
            this.silkscreenDisplayQuality = silkscreenDisplayQuality;
            changed = true;
        }
    }

    public boolean hasShownPreferences4_3_1() {
        return hasShownPreferences4_3_1;
    }

    public void setHasShownPreferences4_3_1(boolean hasShownPreferences4_3_1) {
        if (this.hasShownPreferences4_3_1 != hasShownPreferences4_3_1) {
            this.hasShownPreferences4_3_1 = hasShownPreferences4_3_1;
            changed = true;
        }
    }

    public boolean isUseDiameterForCircles() {
        return useDiameterForCircles;
    }

    public void setUseDiameterForCircles(boolean useDiameterForCircles) {
        if (this.useDiameterForCircles != useDiameterForCircles) {
            this.useDiameterForCircles = useDiameterForCircles;
            changed = true;
        }
    }

    public boolean isUseReturnForDataEntry() {
        return useReturnForDataEntry;
    }

    public void setUseReturnForDataEntry(boolean useReturnForDataEntry) {
        if (this.useReturnForDataEntry != useReturnForDataEntry) {
            this.useReturnForDataEntry = useReturnForDataEntry;
            changed = true;
        }
    }    

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        // Compares references, not colour values, so a new Color with the same components still
        // counts as a change. This is what happens for every color loaded in readConfig.
        if (this.backgroundColor != backgroundColor) {
            this.backgroundColor = backgroundColor;
            changed = true;
        }
    }

    public Color getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(Color axisColor) {
        if (this.axisColor != axisColor) {
            this.axisColor = axisColor;
            changed = true;
        }
    }

    public boolean isUseViewportPadding() {
        return useViewportPadding;
    }

    public void setUseViewportPadding(boolean useViewportPadding) {
        // Saved in the Display section, but readConfig reads no useViewportPadding key, and this
        // setter does not raise changed.
        this.useViewportPadding = useViewportPadding;
    }

    // copies the registration fields, marking the config changed when any of them differ
    public void setRegistration(Registration newReg){
        // The current fields are the left side of each equals, so they must be non-null. A null
        // value from newReg counts as a difference and is stored as it is.
        if (!customerName.equals(newReg.getName())){
            changed = true;
            customerName = newReg.getName();
        }
       if (!customerPhone.equals(newReg.getPhone())){
            changed = true;
            customerPhone = newReg.getPhone();
        }
        if (!customerEmail.equals(newReg.getEmail())){
            changed = true;
            customerEmail = newReg.getEmail();
        }
        if (!customerCompany.equals(newReg.getCompany())){
            changed = true;
            customerCompany = newReg.getCompany();
        }
        if (!customerCountry.equals(newReg.getCountry())){
            changed = true;
            customerCountry = newReg.getCountry();
        }
        if (!customerProvince.equals(newReg.getProvince())){
            changed = true;
            customerProvince = newReg.getProvince();
        }
        if (!customerPostalCode.equals(newReg.getPostalCode())){
            changed = true;
            customerPostalCode = newReg.getPostalCode();
        }
        // Each of the eight fields is checked on its own, so changed is raised if even one of them
        // differs.
        if ( !registrationVersion.equals(newReg.getRegistrationVersion())){
            changed = true;
            registrationVersion = newReg.getRegistrationVersion();
        }
    }


    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        if (this.lastUpdate != lastUpdate) {
            this.lastUpdate = lastUpdate;
            changed = true;
        }
    }

    public boolean isAskWhetherToSendFilesWithQuestions() {
        return askWhetherToSendFilesWithQuestions;
    }

    public void setAskWhetherToSendFilesWithQuestions(boolean value) {
        // While this ask flag is true, writeConfig leaves out the QuestionOptions section.
        // readConfig turns it false when that section is present.
        if (askWhetherToSendFilesWithQuestions != value) {
            askWhetherToSendFilesWithQuestions = value;
            changed = true;
        }
    }
    
    public boolean isSendEnclosureWithQuestions() {
        return sendEnclosureWithQuestions;
    }

    public void setSendEnclosureWithQuestions(boolean value) {
        if (this.sendEnclosureWithQuestions != value) {
            sendEnclosureWithQuestions = value;
            changed = true;
        }
    }

    public boolean isSendLogsWithQuestions() {
        return sendLogsWithQuestions;
    }

    public void setSendLogsWithQuestions(boolean value) {
        if (sendLogsWithQuestions != value) {
            sendLogsWithQuestions = value;
            changed = true;
        }
    }

    public boolean isNeverShowPrintToScaleInstructions() {
        return neverShowPrintToScaleInstructions;
    }

    public void setNeverShowPrintToScaleInstructions(boolean value) {
        if (neverShowPrintToScaleInstructions != value) {
            neverShowPrintToScaleInstructions = value;
            changed = true;
        }
    }

    public boolean isNeverShowSilkscreenVsDirectPrintingDialog() {
        return neverShowSilkscreenVsDirectPrintingDialog;
    }

    public void setNeverShowSilkscreenVsDirectPrintingHelpDialog(boolean value) {
        if (neverShowSilkscreenVsDirectPrintingDialog != value){
            neverShowSilkscreenVsDirectPrintingDialog = value;
            changed = true;
        }
    }

    public VIEWER_SIZE getViewerSize(){
        return viewerSize;
    }

    public void setViewerSize(VIEWER_SIZE newSize) {
        // The order matters: the old size is saved as previous first, then the matching button and
        // font sizes are applied, and then changed is raised.
        if (viewerSize != newSize) {
            viewerSizePrevious = viewerSize;
            viewerSize = newSize;
            setFieldsBasedOnViewSize();
            changed = true;
        }
    }

    // applies the button size and UI font size that belong to the current viewer size
    public void setFieldsBasedOnViewSize() {
        // Example: STANDARD sets the button size to MEDIUM and the UI font size to "20". Both go
        // through their setters, so their previous copies move as well.
        switch (viewerSize) {

            case COMPACT:
                setButtonSize(ButtonToolSizeHandler.BUTTON_SIZE.SMALL);
                setDefaultUIFontSize("10");
                break;
            case STANDARD:
                setButtonSize(ButtonToolSizeHandler.BUTTON_SIZE.MEDIUM);
                setDefaultUIFontSize("20");
                break;
            case LARGE:
                 setButtonSize(ButtonToolSizeHandler.BUTTON_SIZE.LARGE);
                 setDefaultUIFontSize("30");
                 break;
            case CUSTOM:
                // nothing to do for a custom size
                break;
            default:
                setViewerSize(VIEWER_SIZE.COMPACT);
                setButtonSize(ButtonToolSizeHandler.BUTTON_SIZE.SMALL);
                setDefaultUIFontSize("10");
        }
    }
    public void revertViewerSize() {
        // This goes through setViewerSize, so the linked sizes are applied again. Example: with
        // STANDARD current and COMPACT previous, a revert gives COMPACT with SMALL buttons and
        // font "10", and previous becomes STANDARD.
        setViewerSize(viewerSizePrevious);
    }


    public boolean defaultToDigitalPrint(){
        // Only DIRECT_PRINTING gives true; SILKSCREEN and ASK both give false.
        return (alwaysUseGraphicsType == GRAPHICS_TYPE_DEFAULT.DIRECT_PRINTING);
    }

    public GRAPHICS_TYPE_DEFAULT getAlwaysUseGraphicsType() {
        return alwaysUseGraphicsType;
    }

    public void setAlwaysUseGraphicsType(GRAPHICS_TYPE_DEFAULT alwaysUseGraphicsType) {
        if (this.alwaysUseGraphicsType != alwaysUseGraphicsType){
            this.alwaysUseGraphicsType = alwaysUseGraphicsType;
            changed = true;
        }
    }

    public ERROR_VALIDATION getDoERROR_VALIDATION() {
        return doErrorValidation;
    }

    public void setDoErrorValidation(ERROR_VALIDATION doErrorValidation) {
        if (this.doErrorValidation != doErrorValidation){
            this.doErrorValidation = doErrorValidation;
            changed = true;
        }
    }

    public AUTOGENERATE_EXCLUSION_ZONES getAlwaysAutogenerateExclusionZones() {
        return alwaysAutogenerateExclusionZones;
    }

    /**
     * Raises changed only on a difference, after which the value is assigned again; the second
     * assignment leaves the same state.
     */
    public void setAlwaysAutogenerateExclusionZones(AUTOGENERATE_EXCLUSION_ZONES alwaysAutogenerateExclusionZones){
        if (this.alwaysAutogenerateExclusionZones != alwaysAutogenerateExclusionZones){
            this.alwaysAutogenerateExclusionZones = alwaysAutogenerateExclusionZones;
            changed = true;
        }
        this.alwaysAutogenerateExclusionZones = alwaysAutogenerateExclusionZones;
    }

    public boolean isNeverShowAutogenerateExclusionZonesDialog() {
        return neverShowAutogenerateExclusionZonesDialog;
    }

    public void setNeverShowAutogenerateExclusionZonesDialog(boolean neverShowAutogenerateExclusionZonesDialog) {
        if (this.neverShowAutogenerateExclusionZonesDialog != neverShowAutogenerateExclusionZonesDialog){
            this.neverShowAutogenerateExclusionZonesDialog = neverShowAutogenerateExclusionZonesDialog;
                    changed = true;
        }
    }

    public boolean isNeverShowBitmapModeHelpDialog() {
        return neverShowBitmapModeHelpDialog;
    }

    public void setNeverShowBitmapModeHelpDialog(boolean neverShowBitmapModeHelpDialog) {
        if (this.neverShowBitmapModeHelpDialog != neverShowBitmapModeHelpDialog){
            this.neverShowBitmapModeHelpDialog = neverShowBitmapModeHelpDialog;
            changed = true;
        }
    }

    public boolean isNeverShowCompPathDrawModeHelpDialog() {
        return neverShowCompPathDrawModeHelpDialog;
    }

    public void setNeverShowCompPathDrawModeHelpDialog(boolean neverShowCompPathDrawModeHelpDialog) {
        if (this.neverShowCompPathDrawModeHelpDialog != neverShowCompPathDrawModeHelpDialog){
            this.neverShowCompPathDrawModeHelpDialog = neverShowCompPathDrawModeHelpDialog;
            changed = true;
        }
    }

    public boolean isDecidedDefaultAutogenerateExclusionZonesAction() {
        return decidedDefaultAutogenerateExclusionZonesAction;
    }

    public void setDecidedDefaultAutogenerateExclusionZonesAction(boolean decidedDefaultAutogenerateExclusionZonesAction) {
        if (this.decidedDefaultAutogenerateExclusionZonesAction != decidedDefaultAutogenerateExclusionZonesAction){
            this.decidedDefaultAutogenerateExclusionZonesAction = decidedDefaultAutogenerateExclusionZonesAction;
            changed = true;
        }
    }

    public boolean isPrintToScaleCalibrated(){
        return printToScaleCalibrated;
    }

    public void setPrintToScaleCalibrated(boolean calibrated){
        if (printToScaleCalibrated != calibrated){
            printToScaleCalibrated = calibrated;
            changed = true;
        }
    }

    public boolean isCutFromFace() {
        return cutFromFace;
    }

    public void setCutFromFace(boolean cutFromFace) {
        if (this.cutFromFace != cutFromFace){
            this.cutFromFace = cutFromFace;
            changed = true;
        }
    }

    /**
     * Writes the whole file only while changed is set, so a call with nothing pending does no I/O.
     * Every known setting is rebuilt into nested maps, one per section, and dumped in one pass.
     */
    public void writeConfig(File configFile){
        if (changed) {
            DumperOptions options = new DumperOptions();
            // BLOCK style writes nested maps and lists one entry per line instead of inline braces
            // and brackets.
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            Yaml yaml = new Yaml(options);
            // LinkedHashMap keeps insertion order, so the sections and keys appear in the file in
            // the order they are put below. The small option maps further down use HashMap, which
            // does not matter with a single key.
            Map<String,Object> data = new LinkedHashMap<String,Object>();

            Map<String,Object> startupMap = new LinkedHashMap<String,Object>();
            // Startup keys; readConfig looks for the same names in this section, or at the top
            // level when the section is missing.
            startupMap.put("doNotShowWhatsNewNextTime", doNotShowWhatsNewNextTime);
            startupMap.put("neverShowTheseMessages", neverShowTheseMessages);
            startupMap.put("HasShownPreferences4.3.1",hasShownPreferences4_3_1);
            startupMap.put("HasShownGettingStarted",hasShownGettingStarted);
            startupMap.put("quoteTimeout", quoteTimeout);
            startupMap.put("alternateServerAddress", alternateServerAddress);
            startupMap.put("libraryServerAddress", libraryServerAddress);
            startupMap.put("pos3000Address", pos3000Address);
            data.put("Startup", startupMap);

            Map<String,Object> regMap = new LinkedHashMap<String,Object>();
            regMap.put("customerName",customerName);
            regMap.put("customerPhone",customerPhone);
            regMap.put("customerEmail",customerEmail);
            regMap.put("customerCompany",customerCompany);
            regMap.put("customerCountry",customerCountry);
            regMap.put("customerProvince",customerProvince);
            regMap.put("customerPostalCode",customerPostalCode);
            regMap.put("registrationVersion",registrationVersion);
            // The noPromptRegister key name differs from its field, doNotPromptRegistration, and
            // readConfig uses the same key.
            regMap.put("noPromptRegister",doNotPromptRegistration);
            regMap.put("rememberUserInfo",rememberUserInfo);
            data.put("Registration", regMap);

            Map<String,Object> displayMap = new LinkedHashMap<String,Object>();
            // Written with toString and read back with Units.UNITS.valueOf, so the two must agree
            // on the constant name.
            displayMap.put("displayUnits", displayUnits.toString());
            displayMap.put("decimalDigitsForDisplay", decimalDigitsForDisplay);
            displayMap.put("transparency", useTransparency);
            Map<String,Object> colors = new LinkedHashMap<String, Object>();
            // Saved as components. For example, the default background becomes red 128, green 128,
            // blue 128 under backgroundColor.
            colors.put("red",backgroundColor.getRed());
            colors.put("green",backgroundColor.getGreen());
            colors.put("blue",backgroundColor.getBlue());
            displayMap.put("backgroundColor",colors);
            colors = new LinkedHashMap<String, Object>();
            colors.put("red",axisColor.getRed());
            colors.put("green",axisColor.getGreen());
            colors.put("blue",axisColor.getBlue());
            displayMap.put("axisColor",colors);
            displayMap.put("useViewportPadding",useViewportPadding);
            displayMap.put("useVBOs",useVBOs);
            displayMap.put("useGLBuffers",useGLBuffers);
            
            // The proxy settings go into the Display section, and readConfig reads them from
            // there.
            displayMap.put("useProxy",useProxy);
            displayMap.put("proxyAddress",proxyAddress);
            displayMap.put("proxyPort",proxyPort);
            data.put("Display", displayMap);

            Map<String,Object> gridData = new LinkedHashMap<String,Object>();
            gridData.put("gridSizeX",gridSizeX);
            gridData.put("gridSizeY",gridSizeY);
            // The Double array is written as a two-item YAML sequence, which readConfig reads back
            // as a List.
            gridData.put("gridOffset",gridOffset);
            gridData.put("gridAlpha",gridAlpha);
            gridData.put("showGrid",showGrid);
            gridData.put("snapGrid",snapGrid);
            data.put("grid", gridData);

            Map<String,Object> editorMap = new LinkedHashMap<String,Object>();
            editorMap.put("ErrorValidation",doErrorValidation.toString());
            // Each options map is added only once the user's choice replaced the ask. Its presence
            // on the next read turns the matching ask flag off again.
            if (!askWhetherToRejectBadMoves){
                Map<String,Object> BadMoveOptions = new HashMap<String,Object>();
                BadMoveOptions.put("rejectBadMoves", rejectBadMoves);
                editorMap.put("BadMoveOptions", BadMoveOptions);
            }
            if (!askWhetherToRejectBadPlacement){
                Map<String,Object> BadPlacementOptions = new HashMap<String,Object>();
                BadPlacementOptions.put("rejectBadPlacement", rejectBadPlacement);
                editorMap.put("BadPlacementOptions", BadPlacementOptions);
            }
            if (!askWhetherToRejectBadCutoutThickness){
                Map<String,Object> BadCutoutThicknessOptions = new HashMap<String,Object>();
                BadCutoutThicknessOptions.put("rejectBadCutoutThickness", rejectBadCutoutThickness);
                editorMap.put("BadCutoutThicknessOptions", BadCutoutThicknessOptions);
            }
            if (!askWhetherToRejectBadGraphic){
                Map<String,Object> BadGraphicOptions = new HashMap<String,Object>();
                BadGraphicOptions.put("rejectBadGraphic", rejectBadGraphic);
                editorMap.put("BadGraphicOptions", BadGraphicOptions);
            }
            if (!askWhetherToRejectBadMasking){
                Map<String,Object> BadMaskingOptions = new HashMap<String,Object>();
                BadMaskingOptions.put("rejectBadMasking", rejectBadMasking);
                editorMap.put("BadMaskingOptions", BadMaskingOptions);
            }
            // Same rule for cutting a face: CutFaceOptions appears only while askWhetherToCutFace
            // is false.
            if (!askWhetherToCutFace){
                Map<String,Object> cutFaceOptions = new HashMap<String,Object>();
                cutFaceOptions.put("CutFace", cutFace);
                editorMap.put("CutFaceOptions", cutFaceOptions);
            }
            editorMap.put("AllowFreeEditing",AllowFreeEditing);
            editorMap.put("DoNotShowAllowFreeEditingWarning",DoNotShowAllowFreeEditingWarning);

            
            editorMap.put("UseDiameter", useDiameterForCircles);
            editorMap.put("UseReturnForDataEntry", useReturnForDataEntry);
            editorMap.put("Software2DRendering", software2DRendering);
            editorMap.put("ZoomToMousePosition", zoomToMousePosition);
            // The list is written as it stands; its order is kept in the YAML sequence.
            editorMap.put("DialogsThatShouldNotBeShown", dialogsThatShouldNotBeShown);
            data.put("Editor", editorMap);

            Map<String,Object> editor3DMap = new LinkedHashMap<String,Object>();            
            editor3DMap.put("putEditFaceButtonInModeBar", putEditFaceButtonInModeBar);                        
            data.put("Editor3D", editor3DMap);
            
            Map<String,Object> printToScaleMap = new LinkedHashMap<String,Object>();
            printToScaleMap.put("NeverShowInstructions",neverShowPrintToScaleInstructions);
            printToScaleMap.put("Calibrated",printToScaleCalibrated);
            data.put("PrintToScale",printToScaleMap);

            // Top-level keys outside any section. readConfig reads them from the top level as
            // well.
            data.put("AllowCutFromFace",cutFromFace);

            data.put("DrawImportantPoints",drawImportantPoints);
            data.put("DrawLocalAxis",drawLocalAxis);
            data.put("DrawFaceAxes",drawFaceAxes);

            Map<String,Object> graphicsMap = new LinkedHashMap<String,Object>();
            graphicsMap.put("NeverShowSilkscreenVsDirectPrintingDialog", neverShowSilkscreenVsDirectPrintingDialog);
            graphicsMap.put("silkscreenDisplayQuality", silkscreenDisplayQuality);
            graphicsMap.put("alwaysUseGraphicsType", alwaysUseGraphicsType.toString());
            // The key is a label constant with spaces; readConfig reads it through the same
            // constant.
            graphicsMap.put(renderOutlinesIn3DLabel, renderOutlinesIn3D);
            data.put("Graphics", graphicsMap);

            Map<String,Object> exclusionsMap = new LinkedHashMap<String,Object>();
            exclusionsMap.put("NeverShowAutogenerateExclusionZonesDialog", neverShowAutogenerateExclusionZonesDialog);
            exclusionsMap.put("alwaysAutogenerateExclusionZones", alwaysAutogenerateExclusionZones.toString());
            exclusionsMap.put("decidedDefaultAutogenerateExclusionZonesAction", decidedDefaultAutogenerateExclusionZonesAction);
            data.put("Autogenerate Exclusion Zones", exclusionsMap);

            if (!askWhetherToSendFilesWithQuestions) { // only put this in the config file if the user has seen it.
                Map<String,Object> questionOptions = new HashMap<String,Object>();
                questionOptions.put("enclosures", isSendEnclosureWithQuestions());
                questionOptions.put("logs", isSendLogsWithQuestions());
                data.put("QuestionOptions", questionOptions);
            } 

            data.put("NeverShowBitmapModeHelpDialog",neverShowBitmapModeHelpDialog);
            data.put("NeverShowCompPathDrawModeHelpDialog",neverShowCompPathDrawModeHelpDialog);

            data.put("RememberFilePath",rememberFilePath);
            // Null values are left out rather than written as null. On the next read the key is
            // missing, so the field keeps its default.
            if (defaultFontFamily != null) {
                data.put("DefaultFontFamily", defaultFontFamily);
            }
            if (defaultFontSize != null) {
                data.put("DefaultFontSize", defaultFontSize);
            }
            if (defaultFontStyle != null) {
                data.put("DefaultFontStyle", defaultFontStyle);
            }
            if (viewerSize != null) {
                data.put("ViewerSize", viewerSize.toString());
            }
            if (defaultUIFontFamily != null){
                data.put("DefaultUIFontFamily", defaultUIFontFamily);
            }
            if (defaultUIFontSize != null){
                data.put("DefaultUIFontSize", defaultUIFontSize);
            }
            if (defaultUIFontStyle != null){
                data.put("DefaultUIFontStyle", defaultUIFontStyle);
            }
            if (buttonSize != null){
                // name() is written here and valueOf is used on read, so the text always matches a
                // constant.
                data.put("ButtonSize", buttonSize.name());
            }

            // Only one libAdministrator value can be written: mechanical admin takes precedence
            // over library admin. Only the mechanical case also gets the Mechanical Prefs section.
            if (mechanicalAdmin){
                data.put("libAdministrator","MechanicalAdmin");
                Map<String,Object> mechObject = new HashMap<String,Object>();
                mechObject.put(askAboutRevisionsLabel, askAboutRevisionOnImport);
                mechObject.put(pixelsInWIImageLabel, pixelsInWorkInstructionImage );
                data.put(mechanicalSectionLabel, mechObject);
            } else if (libraryAdmin) {
                data.put("libAdministrator","LibraryAdmin");
            }
            // Each admin flag is saved as a fixed marker string. readConfig compares with the same
            // literal, so changing one side alone stops that flag from being restored.
            if (programAdmin){
                data.put("programAdministrator","DonkeyKongSr");
            }
            if (workPlanAdmin){
                data.put("workPlanAdministrator","RnD");
            }
            if (templateAdmin){
                data.put("templateAdministrator","onlyTemplateKeeper");
            }
            if (flatpatternEditorAdmin){
                data.put("flatpatternEditorAdministrator","cbReciprocity");
            }
            // Written even though their setters leave changed alone, so they are saved whenever
            // any other change triggers a write.
            data.put("showEditor3DFPS", showEditor3DFPS);
            data.put("showAdditionalAxis", showAdditionalAxis);
            data.put("additionalAxisScale", additionalAxisScale);
            data.put("showFrustums", showFrustums);
            data.put("lastUpdate",lastUpdate);
            data.put("lastFilePath",lastFilePath);
            // The list is written as it is; its most-recent-first order is kept in the sequence.
            data.put("RecentFiles",recentFileItems);
            data.put(versionsShownReleaseNotesLabel,versionsShownReleaseNotes);

            // try-with-resources closes the three streams in reverse order, which also flushes the
            // buffered writer. The output is UTF-8 to match the reader in readConfig.
            try (FileOutputStream fileOutputStream = new FileOutputStream(configFile);
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
                 BufferedWriter writer = new BufferedWriter(outputStreamWriter)) {
                // The leading line starts with #, so YAML treats it as a comment and load ignores
                // it.
                writer.write("# Example Studio Configuration "+ Constants.eol);
                yaml.dump(data,writer);
                // Cleared only after the dump has finished without an exception. After an
                // IOException it stays set, so the next call tries again and testWriteable reports
                // false.
                changed = false;
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "Failed to store config");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
    }

    /**
     * Loads the given file into this object. A missing file is created and filled first; a null
     * YAML result keeps the defaults. Each group of keys is read in its own try, so a bad type
     * only skips the rest of that group. Afterwards changed is set from aRealChangeWasMade, not
     * from the setter calls.
     */
    public void readConfig(File configFile){
        // A missing file is created and then filled from the current field values.
        if (!configFile.exists()){
            // testWriteable writes the current field values into the new file, so the load below
            // finds content instead of an empty file.
            try {
                configFile.createNewFile();
                testWriteable(configFile);
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(Config.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (! getFileForConfig().canWrite()) {
            // The message is shown modally with no parent component and names the folder of the
            // conf file. Loading goes on afterwards.
            DialogHelper.showMessageDialog(null, "Example Studio is having an issue writing to the config file located in homeDir: " + getFileForConfig().getParent()
                                                                           + "Please ensure you have the correct permissions for the selected home directory.");

        }
        if (configFile.exists()) {
            FileInputStream fis;
            try {
                fis = new FileInputStream(configFile);
                InputStreamReader input = new InputStreamReader(fis,StandardCharsets.UTF_8);

                Yaml yaml = new Yaml();
                // Load gives null for an empty file, and that case is handled by the else branch
                // at the end.
                Map<String,Object> data = (Map<String, Object>) yaml.load(input);
                if ( data != null ){
                    // Set only when a font-family key is found. Those loads end with changed true,
                    // so the next writeConfig call rewrites the file.
                    boolean aRealChangeWasMade = false;
                    try {
                        // Older flat files kept these keys at the top level. When there is no
                        // Display section, the top-level map itself is searched. Example: a file
                        // with only "displayUnits: INCHES" at the top still sets the units.
                        Map<String, Object> displayMap = data;
                        if (data.containsKey("Display")) {
                            displayMap = (Map<String, Object>) data.get("Display");
                        }

                        // valueOf throws IllegalArgumentException for an unknown units name. Such
                        // a name is logged and the current units are kept.
                        if (displayMap.containsKey("displayUnits")) {
                            try {
                                setDisplayUnits(Units.UNITS.valueOf((String) displayMap.get("displayUnits")));
                            } catch (IllegalArgumentException ex) {
                                Logger.getInstance().addEntry("minor", "Error reading displayUnits");
                                Logger.getInstance().addEntry("minor", ex.getMessage());
                            }
                        }
                        if (displayMap.containsKey("decimalDigitsForDisplay")){
                            // A value that is not an int fails this cast with ClassCastException.
                            // That throw skips every later key in this group, not just this one.
                            setDecimalDigitsForDisplay((Integer)displayMap.get("decimalDigitsForDisplay"));
                        }
                        if (displayMap.containsKey("transparency")){
                            setUseTransparency((Boolean)displayMap.get("transparency"));
                        }
                        if (displayMap.containsKey("backgroundColor")){
                            Map<String,Object> colors = (Map<String,Object>)displayMap.get("backgroundColor");
                            // Each component is cast to Integer; a component that is missing
                            // unboxes as null and throws NullPointerException, which the
                            // ClassCastException handler does not catch.
                            setBackgroundColor(new Color((Integer)colors.get("red"),
                                                         (Integer)colors.get("green"),
                                                         (Integer)colors.get("blue")));
                        }
                        if (displayMap.containsKey("axisColor")){
                            Map<String,Object> colors = (Map<String,Object>)displayMap.get("axisColor");
                            setAxisColor(new Color((Integer)colors.get("red"),
                                                         (Integer)colors.get("green"),
                                                         (Integer)colors.get("blue")));
                        }
                        if (displayMap.containsKey("useVBOs")) {
                            setUseVBOs((Boolean)displayMap.get("useVBOs"));
                        }
                        if (displayMap.containsKey("useGLBuffers")) {
                            setUseGLBuffers((Boolean)displayMap.get("useGLBuffers"));
                        }
                        
                        if (displayMap.containsKey("useProxy")) {
                            setUseProxy((Boolean)displayMap.get("useProxy"));
                        }
                        if (displayMap.containsKey("proxyAddress")) {
                            setProxyAddress((String)displayMap.get("proxyAddress"));
                        }
                        if (displayMap.containsKey("proxyPort")) {
                            setProxyPort((Integer)displayMap.get("proxyPort"));
                        }
                    }catch (ClassCastException ex){
                        Logger.getInstance().addEntry("minor", "Error reading display options");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }

                    try {
                        // Same fallback as Display: without a Startup section, the startup keys
                        // are looked up at the top level.
                        Map<String, Object> startupMap = data;
                        if (data.containsKey("Startup")) {
                            startupMap = (Map<String, Object>) data.get("Startup");
                        }

                        if (startupMap.containsKey("doNotShowWhatsNewNextTime")) {
                            setDoNotShowWhatsNewNextTime((String) startupMap.get("doNotShowWhatsNewNextTime"));
                        }
                        if (startupMap.containsKey("neverShowTheseMessages")) {
                            setNeverShowTheseMessages((Boolean) startupMap.get("neverShowTheseMessages"));
                        }

                        if (startupMap.containsKey("HasShownPreferences4.3.1")) {
                            // Assigns straight to the field instead of calling the setter. That
                            // only skips raising changed, which is overwritten at the end of the
                            // load anyway.
                            hasShownPreferences4_3_1 = (Boolean) startupMap.get("HasShownPreferences4.3.1");
                        }

                        if (startupMap.containsKey("HasShownGettingStarted")) {
                            hasShownGettingStarted = (Boolean) startupMap.get("HasShownGettingStarted");
                        }

                        if (startupMap.containsKey("quoteTimeout")) {
                            quoteTimeout = (Integer) startupMap.get("quoteTimeout");
                        }

                        if (startupMap.containsKey("alternateServerAddress")) {
                            alternateServerAddress = (String) startupMap.get("alternateServerAddress");
                        }
                        if (startupMap.containsKey("libraryServerAddress")) {
                            libraryServerAddress = (String) startupMap.get("libraryServerAddress");
                        }
                        if (startupMap.containsKey("pos3000Address")) {
                            pos3000Address = (String) startupMap.get("pos3000Address");
                        }
                    } catch (ClassCastException ex) {
                            Logger.getInstance().addEntry("minor", "Error reading doNotShowWhatsNewNextTime");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                    }

                    try {
                        // Registration keys also fall back to the top level. The customer setters
                        // used here do not raise changed.
                        Map<String, Object> regMap = data;
                        if(data.containsKey("Registration")) {
                            regMap = (Map<String,Object>)data.get("Registration");
                        }
                        if(regMap.containsKey("customerName")) {
                            setCustomerName((String)regMap.get("customerName"));
                        }
                        if (regMap.containsKey("customerPhone")) {
                            setCustomerPhone((String)regMap.get("customerPhone"));
                        }
                        if (regMap.containsKey("customerEmail")) {
                            setCustomerEmail((String)regMap.get("customerEmail"));
                        }
                        if (regMap.containsKey("customerCompany")) {
                            setCustomerCompany((String)regMap.get("customerCompany"));
                        }
                        if (regMap.containsKey("customerCountry")) {
                            setCustomerCountry((String)regMap.get("customerCountry"));
                        }
                        if (regMap.containsKey("customerProvince")) {
                            setCustomerProvince((String)regMap.get("customerProvince"));
                        }
                        if (regMap.containsKey("customerPostalCode")) {
                            setCustomerPostalCode((String) regMap.get("customerPostalCode"));
                        }
                        if (regMap.containsKey("registrationVersion")) {
                            setRegistrationVersion((String)regMap.get("registrationVersion"));
                        }
                        if (regMap.containsKey("rememberUserInfo")) {
                            rememberUserInfo = (Boolean) regMap.get("rememberUserInfo");
                        }
                        if (regMap.containsKey("noPromptRegister")) {
                            setDoNotPromptRegistration((Boolean)regMap.get("noPromptRegister"));
                        }
                    }catch (ClassCastException ex){
                        Logger.getInstance().addEntry("minor",  "Error reading customerCompany");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }

                    // Editor3D is handled in its own method with its own ClassCastException
                    // handler, so a bad value there cannot skip the groups around it.
                    readInEditor3DConfiguration(data);
                    
                    try {
                        // instanceof is false for a missing key, which gives null, so the
                        // in-memory list is kept. The loaded list is copied and its elements are
                        // not checked.
                        if (data.get("RecentFiles") instanceof List) {
                            recentFileItems = new ArrayList<>((List<String>) data.get("RecentFiles"));
                        }
                        if (data.containsKey("lastFilePath")) {
                            setLastFilePath((String)data.get("lastFilePath"));
                        }
                    }catch (ClassCastException ex){
                        Logger.getInstance().addEntry("minor",  "Error reading lastFilePath");
                        Logger.getInstance().addEntry("minor",  ex.getMessage());
                    }
                    if (data.containsKey("DefaultFontFamily")){
                        String fontFamily = (String)data.get("DefaultFontFamily");
                        // The check ignores case, so "dialog" or "DIALOG" is also replaced by
                        // Arial before the setter runs.
                        if (fontFamily.equalsIgnoreCase("Dialog")){
                            Logger.getInstance().addEntry("minor", "Should never have Dialog font in config file!");
                            fontFamily = "Arial";
                        }
                        setDefaultFontFamily(fontFamily);
                        aRealChangeWasMade = true;
                    }
                    if (data.containsKey("DefaultFontSize")){
                        setDefaultFontSize((String)data.get("DefaultFontSize"));
                    }
                    if (data.containsKey("DefaultFontStyle")){
                        setDefaultFontStyle((String)data.get("DefaultFontStyle"));
                    }

                    if (data.containsKey("DefaultUIFontFamily")){
                        String fontFamily = (String)data.get("DefaultUIFontFamily");
                        if (fontFamily.equalsIgnoreCase("Dialog")){
                            Logger.getInstance().addEntry("minor", "Should never have Dialog font in config file!");
                            fontFamily = "Arial";
                        }
                        setDefaultUIFontFamily(fontFamily);
                        // Marks the load as a change, so the file is written again on the next
                        // writeConfig.
                        aRealChangeWasMade = true;
                        // a value loaded from the file is not a pending UI change
                        defaultUIFontFamilyPrevious = defaultUIFontFamily;
                    }
                    if (data.containsKey("ViewerSize")){
                        // Read before DefaultUIFontSize and ButtonSize. Example: the file says
                        // LARGE, so the setter applies LARGE buttons and font "30". The explicit
                        // keys below then override those values, and each previous copy is lined
                        // up with its current value, so changedUI stays false after the load.
                        setViewerSize(VIEWER_SIZE.valueOf(data.get("ViewerSize").toString()));
                        // setViewerSize set previous to the old value; copying the loaded value
                        // over it keeps the load from counting as a pending UI change.
                        viewerSizePrevious = viewerSize;
                    }
                    if (data.containsKey("DefaultUIFontSize")){
                        setDefaultUIFontSize((String)data.get("DefaultUIFontSize"));
                        defaultUIFontSizePrevious = defaultUIFontSize;
                    }
                    if (data.containsKey("DefaultUIFontStyle")){
                        setDefaultUIFontStyle((String)data.get("DefaultUIFontStyle"));
                        defaultUIFontStylePrevious = defaultUIFontStyle;
                    }
                    if (data.containsKey("ButtonSize")){
                        setButtonSize(ButtonToolSizeHandler.BUTTON_SIZE.valueOf ((String)data.get("ButtonSize")));
                        buttonSizePrevious = buttonSize;
                    }

                    if (data.containsKey("lastUpdate")) {
                        try {
                            // YAML gives Integer for values that fit in an int and Long for larger
                            // ones. An Integer is widened to long by the setter call.
                            if (data.get("lastUpdate") instanceof Long) {
                                setLastUpdate((Long) data.get("lastUpdate"));
                            } else {
                                setLastUpdate( (Integer) data.get("lastUpdate"));
                            }
                        } catch (Exception ex) {
                            Logger.getInstance().addEntry("silly", "Error reading lastUpdate");
                            Logger.getInstance().addEntry("silly", ex.getMessage());
                            int lastUpdateInt = (Integer) data.get("lastUpdate");
                            setLastUpdate(lastUpdateInt);
                        }
                    }

                    try {
                        // Newer files keep these two keys in a PrintToScale section. Without the
                        // section, the older top-level names are used instead.
                        if (data.containsKey("PrintToScale")) {
                            Map<String, Object> printToScaleMap = (Map<String,Object>)data.get("PrintToScale");
                            if (printToScaleMap.containsKey("NeverShowInstructions")) {
                                setNeverShowPrintToScaleInstructions((Boolean) printToScaleMap.get("NeverShowInstructions"));
                            }
                            if (printToScaleMap.containsKey("Calibrated")) {
                                setPrintToScaleCalibrated((Boolean) printToScaleMap.get("Calibrated"));
                            }
                        }else{
                            // older files keep these keys at the top level
                            if (data.containsKey("NeverShowPrintToScaleInstructions")) {
                                // The top-level name differs from the section key,
                                // NeverShowInstructions, and is read only on this legacy path.
                                setNeverShowPrintToScaleInstructions((Boolean) data.get("NeverShowPrintToScaleInstructions"));
                            }
                            if (data.containsKey("Calibrated")) {
                                setPrintToScaleCalibrated((Boolean) data.get("Calibrated"));
                            }
                        }
                    }catch (ClassCastException ex){
                        Logger.getInstance().addEntry("minor",  "Error reading NeverShowPrintToScaleInstructions");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }

                    if (data.containsKey("AllowCutFromFace")) {
                        setCutFromFace((Boolean) data.get("AllowCutFromFace"));
                    }

                    if (data.containsKey("DrawImportantPoints")) {
                        setDrawImportantPoints((Boolean) data.get("DrawImportantPoints"));
                    }
                    if (data.containsKey("DrawLocalAxis")) {
                        setDrawLocalAxis((Boolean) data.get("DrawLocalAxis"));
                    }
                    if (data.containsKey("DrawFaceAxes")) {
                        setDrawFaceAxes((Boolean) data.get("DrawFaceAxes"));
                    }
                    try {
                        // Top-level grid sizes come from older files. The grid section below is
                        // read after these, so its values win when both are present.
                        if (data.containsKey("gridSizeX")) {
                            setGridSizeX((Double) data.get("gridSizeX"));
                        }
                    }catch (ClassCastException ex){
                        Logger.getInstance().addEntry("minor",  "Error reading gridSizeX");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                    try {
                        if (data.containsKey("gridSizeY")) {
                            setGridSizeY((Double) data.get("gridSizeY"));
                        }
                    }catch (ClassCastException ex){
                        Logger.getInstance().addEntry("minor",  "Error reading gridSizeY");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                    if (data.containsKey("grid")){
                        // The section is cast without a surrounding try, so a grid value that is
                        // not a map throws ClassCastException out of readConfig. Each key inside
                        // has its own try, so one bad key does not block the others.
                        Map<String,Object> gridOpts = (Map<String,Object>)data.get("grid");
                        try {
                            if (gridOpts.containsKey("gridSizeX")){
                                setGridSizeX((Double)gridOpts.get("gridSizeX"));
                            }
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading gridSizeX");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                        try {
                            if (gridOpts.containsKey("gridSizeY")){
                                setGridSizeY((Double)gridOpts.get("gridSizeY"));
                            }
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading gridSizeY");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                        try {
                            if (gridOpts.containsKey("gridAlpha")){
                                setGridAlpha((Integer)gridOpts.get("gridAlpha"));
                            }
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading gridAlpha");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                        try {
                            if (gridOpts.containsKey("gridOffset")){
                                // Example: [0.5, 0.0] becomes {0.5, 0.0}. toArray fills the given
                                // two-slot array when the list fits, so [0.5] becomes {0.5, null},
                                // and a longer list gets a new, longer array.
                                List<Double> offsets = (List<Double>)gridOpts.get("gridOffset");
                                setGridOffset(offsets.toArray(new Double[2]));
                            }
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading gridOffset");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                        try {
                            if (gridOpts.containsKey("showGrid")){
                                setShowGrid((Boolean)gridOpts.get("showGrid"));
                            }
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading showGrid");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                        try {
                            if (gridOpts.containsKey("snapGrid")){
                                setSnapGrid((Boolean)gridOpts.get("snapGrid"));
                            }
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading snapGrid");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }

                    }
                    if (data.containsKey("QuestionOptions")){
                        // The section's presence alone sets the ask flag to false, even if the
                        // values inside cannot be read.
                        setAskWhetherToSendFilesWithQuestions(false);
                        Map<String,Object> opts = (Map<String,Object>)data.get("QuestionOptions");
                        try {
                            // A missing key gives null, and unboxing it throws
                            // NullPointerException. The broad Exception handler logs this and
                            // keeps the previous value.
                            setSendEnclosureWithQuestions((Boolean)opts.get("enclosures"));
                        } catch (Exception ex) {
                            Logger.getInstance().addEntry("silly", "error reading QuestionOptions:enclosure");
                            Logger.getInstance().addEntry("silly", ex.getMessage());
                        }
                        try {
                            setSendLogsWithQuestions((Boolean)opts.get("logs"));
                        } catch (Exception ex) {
                            Logger.getInstance().addEntry("silly", "error reading QuestionOptions:logs");
                            Logger.getInstance().addEntry("silly", ex.getMessage());
                        }
                    }
                    try {
                        // Editor keys also fall back to the top-level map when there is no Editor
                        // section.
                        Map<String,Object> editorMap = data;
                        if (data.containsKey("Editor")){
                            editorMap = (Map<String,Object>)data.get("Editor");
                        }

                        if (editorMap.containsKey("UseDiameter")){
                           useDiameterForCircles = (Boolean)editorMap.get("UseDiameter");
                        }
                        if (editorMap.containsKey("ErrorValidation")) {
                            try {
                                // An unknown name makes valueOf throw IllegalArgumentException,
                                // which is turned into ASK instead of being logged.
                                doErrorValidation = ERROR_VALIDATION.valueOf(editorMap.get("ErrorValidation").toString());
                            } catch (IllegalArgumentException ex){
                                doErrorValidation = ERROR_VALIDATION.ASK;
                            }
                        }
                        if (editorMap.containsKey("BadMoveOptions")){
                            // The section's presence means the user already chose, so the ask flag
                            // is cleared before the stored choice is applied.
                            setAskWhetherToRejectBadMoves(false);
                            Map<String,Object> opts = (Map<String,Object>)editorMap.get("BadMoveOptions");
                            setRejectBadMoves((Boolean)opts.get("rejectBadMoves"));
                        }
                        if (editorMap.containsKey("BadPlacementOptions")){
                            setAskWhetherToRejectBadPlacement(false);
                            Map<String,Object> opts = (Map<String,Object>)editorMap.get("BadPlacementOptions");
                            setRejectBadPlacement((Boolean)opts.get("rejectBadPlacement"));
                        }
                        if (editorMap.containsKey("BadMaskingOptions")){
                            setAskWhetherToRejectBadMasking(false);
                            Map<String,Object> opts = (Map<String,Object>)editorMap.get("BadMaskingOptions");
                            setRejectBadMasking((Boolean)opts.get("rejectBadMasking"));
                        }
                        if (editorMap.containsKey("BadCutoutThicknessOptions")){
                            setAskWhetherToRejectBadCutoutThickness(false);
                            Map<String,Object> opts = (Map<String,Object>)editorMap.get("BadCutoutThicknessOptions");
                            setRejectBadCutoutThickness((Boolean)opts.get("rejectBadCutoutThickness"));
                        }
                        if (editorMap.containsKey("BadGraphicOptions")){
                            setAskWhetherToRejectBadGraphic(false);
                            Map<String,Object> opts = (Map<String,Object>)editorMap.get("BadGraphicOptions");
                            setRejectBadGraphic((Boolean)opts.get("rejectBadGraphic"));
                        }
                        if (editorMap.containsKey("CutFaceOptions")){
                            setAskWhetherToCutFace(false);
                            Map<String,Object> opts = (Map<String,Object>)editorMap.get("CutFaceOptions");
                            setCutFace((Boolean)opts.get("CutFace"));
                        }
                        if (editorMap.containsKey("AllowFreeEditing")) {
                            AllowFreeEditing = (Boolean) editorMap.get("AllowFreeEditing");
                        }
                        if (editorMap.containsKey("DoNotShowAllowFreeEditingWarning")) {
                            DoNotShowAllowFreeEditingWarning = (Boolean) editorMap.get("DoNotShowAllowFreeEditingWarning");
                        }
                        if (editorMap.containsKey("Software2DRendering")) {
                            software2DRendering = (Boolean) editorMap.get("Software2DRendering");
                        }
                        if (editorMap.containsKey("ZoomToMousePosition")) {
                            zoomToMousePosition = (Boolean) editorMap.get("ZoomToMousePosition");
                        }
                        if (editorMap.containsKey("UseReturnForDataEntry")){
                            useReturnForDataEntry = (Boolean)editorMap.get("UseReturnForDataEntry");
                        }
                        if (editorMap.containsKey("DialogsThatShouldNotBeShown")){
                            // The loaded list replaces the field itself; it is not merged with
                            // names already in memory.
                            dialogsThatShouldNotBeShown = (List<String>)editorMap.get("DialogsThatShouldNotBeShown");
                        }
                    }catch (ClassCastException ex){
                        Logger.getInstance().addEntry("minor",  "Error reading Editor Options");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }



                    if (data.containsKey("RememberFilePath")){
                        try {
                            rememberFilePath = (Boolean) data.get("RememberFilePath");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading RememberFilePath");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    if (data.containsKey(versionsShownReleaseNotesLabel)){
                        try{
                            // The cast only checks that the value is a List, so element types are
                            // not verified here.
                            versionsShownReleaseNotes = (List<String>) data.get(versionsShownReleaseNotesLabel);
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error Reading Release Notes Shown For");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                        
                    }

                    if (data.containsKey("libAdministrator")){
                        try{
                            // Both flags are derived from the one value. Example: "LibraryAdmin"
                            // sets libraryAdmin true and mechanicalAdmin false, and any other text
                            // clears both.
                            mechanicalAdmin = ((String) data.get("libAdministrator")).equals("MechanicalAdmin");
                            libraryAdmin = ((String) data.get("libAdministrator")).equals("LibraryAdmin");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading libAdministrator");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }

                    if (data.containsKey(mechanicalSectionLabel)){
                        // With a Mechanical Prefs section its values are used. Without one,
                        // legacyTechImports reads the older top-level key. This relies on
                        // libAdministrator having been read above, since the legacy path checks
                        // mechanicalAdmin.
                        Map<String,Object> mechs = (Map<String,Object>)data.get(mechanicalSectionLabel);
                        if (mechs.containsKey(pixelsInWIImageLabel)){
                            try{
                                // Cast without a catch for ClassCastException, so a non-integer
                                // value is not handled by the NumberFormatException branch.
                                pixelsInWorkInstructionImage = (Integer) mechs.get(pixelsInWIImageLabel);
                            }catch (NumberFormatException ex){
                                Logger.getInstance().addEntry("error", "error reading " + pixelsInWIImageLabel + mechs.get(pixelsInWIImageLabel).toString());
                                Logger.getInstance().addEntry("minor", ex.getMessage());
                            }
                        }
                        if (mechs.containsKey(askAboutRevisionsLabel)){
                            askAboutRevisionOnImport = (Boolean) mechs.get(askAboutRevisionsLabel);
                        }
                    }else{
                        legacyTechImports(data);
                    }

                    if (data.containsKey("programAdministrator")){
                        try{
                            // The flag is true only when the stored text equals the same literal
                            // that writeConfig writes.
                            programAdmin = ((String) data.get("programAdministrator")).equals("DonkeyKongSr");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading programAdministrator");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    if (data.containsKey("workPlanAdministrator")){
                        try{
                            workPlanAdmin = ((String) data.get("workPlanAdministrator")).equals("RnD");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading workPlanAdministrator");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    if (data.containsKey("showEditor3DFPS")){
                        try{
                            showEditor3DFPS = (Boolean)data.get("showEditor3DFPS");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading showEditor3DFPS");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    if (data.containsKey("showAdditionalAxis")){
                        try{
                            showAdditionalAxis = (Boolean)data.get("showAdditionalAxis");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading showAdditionalAxis");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    if (data.containsKey("showFrustums")){
                        try{
                            showFrustums = (Boolean)data.get("showFrustums");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading showFrustums");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    if (data.containsKey("additionalAxisScale")){
                        try{
                            // writeConfig stores this as text, so it loads back as a String. A
                            // hand-edited unquoted number loads as Integer, fails the cast and is
                            // logged.
                            additionalAxisScale = (String)data.get("additionalAxisScale");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading forWIRemoteDisplay");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    
                    if (data.containsKey("templateAdministrator")){
                        try{
                            templateAdmin = ((String) data.get("templateAdministrator")).equals("onlyTemplateKeeper");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading templateAdministrator");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    if (data.containsKey("flatpatternEditorAdministrator")){
                        try{
                            flatpatternEditorAdmin = ((String) data.get("flatpatternEditorAdministrator")).equals("cbReciprocity");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading flatpatternEditorAdministrator");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }

                    try{
                        // Graphics keys fall back to the top-level map when the section is
                        // missing.
                        Map<String, Object> graphicsMap = data;
                        if (data.containsKey("Graphics")){
                            graphicsMap = (Map<String,Object>)data.get("Graphics");
                        }

                        if (graphicsMap.containsKey("silkscreenDisplayQuality")){
                            // Goes through the setter, so an out-of-range file value is clamped to
                            // 0 to 8.
                            setSilkscreenDisplayQuality((Integer) graphicsMap.get("silkscreenDisplayQuality"));
                        }
                        if (graphicsMap.containsKey("NeverShowSilkscreenVsDirectPrintingDialog")){
                            neverShowSilkscreenVsDirectPrintingDialog = (Boolean) graphicsMap.get("NeverShowSilkscreenVsDirectPrintingDialog");
                        }

                        if (graphicsMap.containsKey("alwaysUseGraphicsType")){
                            alwaysUseGraphicsType = GRAPHICS_TYPE_DEFAULT.valueOf(graphicsMap.get("alwaysUseGraphicsType").toString());
                        }
                        if (graphicsMap.containsKey(renderOutlinesIn3DLabel)){
                            // Compared as text without regard to case, so Boolean true and the
                            // string "TRUE" both give true, and anything else gives false.
                            renderOutlinesIn3D = graphicsMap.get(renderOutlinesIn3DLabel).toString().equalsIgnoreCase("true");
                        }
                        
                    }catch (ClassCastException ex){
                        Logger.getInstance().addEntry("minor", "Error reading silkscreenDisplayQuality");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }


                    // The exclusion keys fall back to the top level like the other sections. There
                    // is no try here, so a bad value in this group is not caught inside
                    // readConfig.
                    Map<String,Object> exclusionsMap = data;
                    if (data.containsKey("Autogenerate Exclusion Zones")){
                        exclusionsMap = (Map<String,Object>)data.get("Autogenerate Exclusion Zones");
                    }
                    if (exclusionsMap.containsKey("NeverShowAutogenerateExclusionZonesDialog")){
                        neverShowAutogenerateExclusionZonesDialog = (Boolean) exclusionsMap.get("NeverShowAutogenerateExclusionZonesDialog");
                    }
                    if (exclusionsMap.containsKey("alwaysAutogenerateExclusionZones")){
                        alwaysAutogenerateExclusionZones = AUTOGENERATE_EXCLUSION_ZONES.valueOf(exclusionsMap.get("alwaysAutogenerateExclusionZones").toString());
                    }
                    if (exclusionsMap.containsKey("decidedDefaultAutogenerateExclusionZonesAction")){
                        decidedDefaultAutogenerateExclusionZonesAction = (Boolean)exclusionsMap.get("decidedDefaultAutogenerateExclusionZonesAction");
                    }

                    if (data.containsKey("NeverShowBitmapModeHelpDialog")){
                        try {
                            neverShowBitmapModeHelpDialog = (Boolean) data.get("NeverShowBitmapModeHelpDialog");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading NeverShowBitmapModeHelpDialog");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }

                    if (data.containsKey("NeverShowCompPathDrawModeHelpDialog")){
                        try {
                            neverShowCompPathDrawModeHelpDialog = (Boolean) data.get("NeverShowCompPathDrawModeHelpDialog");
                        }catch (ClassCastException ex){
                            Logger.getInstance().addEntry("minor",  "Error reading NeverShowCompPathDrawModeHelpDialog");
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }

                    // Replaces whatever the setters raised during the load. Example: a file with
                    // no font-family keys ends with changed false, so nothing is written until the
                    // user changes a setting.
                    changed = aRealChangeWasMade;

                }else{
                    // Null comes from an empty file, and the fields keep their defaults.
                    Logger.getInstance().addEntry("debug", "failed to load config, going with default");
                }

            } catch (FileNotFoundException ex) {
                // On this path the defaults are written to the conf file in the data directory.
                // writeConfig writes only if changed is already set.
                Logger.getInstance().addEntry("silly", "Config File conf not Found or unreadable.  creating new");
                Logger.getInstance().addEntry("silly", ex.getMessage());
                writeConfig(getFileForConfig());
            }
        } else {
            // Reached when the file still does not exist after the create attempt above. The write
            // attempt uses the conf path in the data directory.
            Logger.getInstance().addEntry("silly", "Config File conf not Found.  creating new");
            writeConfig(getFileForConfig());
        }
    }

    /**
     * Reads the Editor3D section, if present. Errors are caught here so that they do not affect
     * the other groups in readConfig.
     */
    private void readInEditor3DConfiguration(Map<String,Object> data){
        try{
            if (data.containsKey("Editor3D")) {
                Map<String, Object> editor3DMap = (Map<String, Object>) data.get("Editor3D");
                if(editor3DMap.containsKey("putEditFaceButtonInModeBar")){
                    // parseBoolean on the text accepts a YAML Boolean or a string. Only "true", in
                    // any case, gives true.
                    setPutEditFaceButtonInModeBar(Boolean.parseBoolean(editor3DMap.get("putEditFaceButtonInModeBar").toString()));
                }

            }
        } catch (ClassCastException ex) {
            Logger.getInstance().addEntry("minor","Error reading Editor3D Config data");
            Logger.getInstance().addEntry("minor",ex.getMessage());
        }
    }

    private void legacyTechImports(Map<String,Object> data){
        // converting old style settings to new ones.
        if (data.containsKey(askAboutRevisionsLabel) && mechanicalAdmin) {
            // Only for files without a Mechanical Prefs section, and only when the user is a
            // mechanical admin, is askAboutRevisionOnImport taken from the old top-level key.
            try{
                askAboutRevisionOnImport = (Boolean)data.get(askAboutRevisionsLabel);
            } catch (ClassCastException ex) {
                Logger.getInstance().addEntry("minor", "Error reading " + askAboutRevisionsLabel);
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * Applies one error-handling choice to the five bad-move, placement, thickness, graphic and
     * masking checks together. askWhetherToCutFace and cutFace are left alone in every branch.
     */
    public void setErrorValidation(ERROR_VALIDATION errorSetting) {
        // ASK turns all five ask flags on and leaves the reject flags as they were. Their values
        // are then left out of the file until the user answers again.
        if (errorSetting.equals(ERROR_VALIDATION.ASK)) {
            setDoErrorValidation(ERROR_VALIDATION.ASK);
            setAskWhetherToRejectBadMoves(true);
            setAskWhetherToRejectBadPlacement(true);
            setAskWhetherToRejectBadCutoutThickness(true);
            setAskWhetherToRejectBadGraphic(true);
            setAskWhetherToRejectBadMasking(true);
        } else {
            setAskWhetherToRejectBadMoves(false);
            setAskWhetherToRejectBadPlacement(false);
            setAskWhetherToRejectBadCutoutThickness(false);
            setAskWhetherToRejectBadGraphic(false);
            setAskWhetherToRejectBadMasking(false);

            // Example: REJECT clears the five ask flags and sets all five reject flags to true, so
            // each options section is written on the next save. ACCEPT does the same with the
            // reject flags false.
            if (errorSetting.equals(ERROR_VALIDATION.REJECT)) {
                setDoErrorValidation(ERROR_VALIDATION.REJECT);
                setRejectBadMoves(true);
                setRejectBadPlacement(true);
                setRejectBadCutoutThickness(true);
                setRejectBadGraphic(true);
                setRejectBadMasking(true);
            } else {
                setDoErrorValidation(ERROR_VALIDATION.ACCEPT);
                setRejectBadMoves(false);
                setRejectBadPlacement(false);
                setRejectBadCutoutThickness(false);
                setRejectBadGraphic(false);
                setRejectBadMasking(false);
            }
        }
    }

    /**
     * Returns false for null or a non-Config. Otherwise it compares, with equals, the value of
     * each field listed by Class.getFields, which reports public fields only, and returns false on
     * the first difference or reflection failure.
     */
    public boolean equivalent(Object o) {
        if (o == null || !(o instanceof Config)) {
            return false;
        }

        for (Field field : Config.class.getFields()) {
            // Makes each listed field readable through reflection before the get calls below.
            field.setAccessible(true);

            try {
                if (!field.get(o).equals(field.get(this))) {
                    return false;
                }
            } catch (IllegalArgumentException ex) {
                return false;
            }catch (IllegalAccessException ex) {
                return false;
            }
        }
        return true;
    }

    // Singleton
    private static Config _instance = null;

    /**
     * Private, so instances come only from Instance(). Field defaults apply before readConfig
     * runs.
     */
    private Config() {}

    /**
     * synchronized makes sure that concurrent first calls create and load only one instance. Later
     * calls return the same object without reading the file again.
     */
    public static synchronized Config Instance(){
        if (_instance == null){
            _instance = new Config();

            // The load runs inside the synchronized method, so no caller gets the instance before
            // readConfig has finished.
            _instance.readConfig(getFileForConfig());
        }
        return _instance;
    }



    @Override
    public Object clone() throws CloneNotSupportedException {
        // Refused so that the single instance from Instance() cannot be copied by cloning.
        throw new CloneNotSupportedException();
    }

    /**
     * Raising changed forces writeConfig to write. It clears the flag only after a successful
     * dump, so the result is true when the file could be written and false after an IOException.
     * As a side effect, the file now holds the current values.
     */
    public boolean testWriteable(File confFile) {
        changed = true;
        writeConfig(confFile);
        return ! changed;
    }
}
