/*
 * Loads, saves and tracks the designer's working file. One save-file location and a dirty flag are
 * shared by every load and save path. Loading takes the first registered strategy that accepts the
 * file and returns an assembly. The assembly then goes through template conversion, revision
 * upgrade, font and library checks, placeholder replacement, recalculation, print-setting fixes,
 * pre-render work and a design check, and is handed to the renderer. The asynchronous load runs on
 * a SwingWorker, and its done() step reports results, notifies loaded-file observers, counts down
 * an optional latch and restarts the animator. Saving writes PD output to the save file, asks for
 * a target first when none is set, then clears the dirty flag and notifies saved-file observers.
 */
package com.melrivel.files;

import com.google.common.io.Files;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.results.cleaner.ResultsCleanerFactory;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.FaceFeatureTransferModification;
import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.formula.revisions.RevisionFailedException;
import com.melrivel.formula.revisions.Thing2DViewCoordinatePreserverStrategy;
import com.melrivel.guice.Guicer;
import com.melrivel.io.CASReader;
import com.melrivel.io.FileLoadException;
import com.melrivel.io.IgesFileLoaderStrategy;
import com.melrivel.io.IsExportableFileLoadStrategy;
import com.melrivel.io.LibraryHttpInterface;
import com.melrivel.io.ObjFileLoaderStrategy;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.io.StepFileLoaderStrategy;
import com.melrivel.io.StlFileLoaderStrategy;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.FileFilters.PDAFilter;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.utils.dialogs.status.StatusDialog;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.actions.SaveSubassemblyAction;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.codec.Charsets;

/**
 * Bound as a Guice singleton, so the save file, dirty flag, strategy list and observer lists are
 * shared by every class that injects the file manager; a load or save from one caller changes what
 * every other caller sees through getSaveFile and isNeedsSaving.
 */
@Singleton
public class DesignerFileManager implements IFileManager {

    /**
     * Current target of loads and saves. It is null until one is chosen, and tryFileLoadStrategy
     * rewrites it when an imported file has to be saved again under the PDA file type suffix.
     */
    private File saveFile;
    private final RendererParent rendererParent;
    /**
     * Dirty flag. It is set true when an import strategy asks for a resave, and only a successful
     * write in saveFile clears it.
     */
    private boolean needsSaving = false;
    /**
     * Tried in insertion order by actuallyLoadFile. The first strategy that accepts the file and
     * returns an assembly wins, so the order built in the constructor sets precedence between
     * readers.
     */
    private final List<IsExportableFileLoadStrategy> fileLoadStrategies;
    /**
     * Static, so it is shared by every instance, and convertAssembly assigns it again on each
     * call. It is the target name for original faces that have no pickable counterpart in the
     * target assembly.
     */
    private static String dropLabel;
    /**
     * Held by weak reference, so registering an observer does not keep it alive. References whose
     * observer has been collected stay in the list until the next notification prunes them.
     */
    private final List<WeakReference<IFileLoadedObserver>> fileLoadedObservers;
    private final List<WeakReference<IFileSavedObserver>> fileSavedObservers;

    @Override
    public void addFileLoadedObserver(IFileLoadedObserver observer) {
        // Adds nothing if an equal, still-live observer is already registered, so one observer is
        // never notified twice. Cleared references are skipped in the comparison.
        if (!fileLoadedObservers.stream().map(o -> o.get()).filter(o -> o != null).anyMatch(o -> o.equals(observer))) {
            fileLoadedObservers.add(new WeakReference<>(observer));
        }
    }

    @Override
    public void removeFileLoadedObserver(IFileLoadedObserver observer) {
        // Removes every live entry equal to the observer. Cleared references are left for
        // notifyFileLoadedObservers to prune.
        fileLoadedObservers.removeIf(o -> o.get() != null && o.get().equals(observer));
    }

    @Override
    public void addFileSavedObserver(IFileSavedObserver observer) {
        // Uses the same duplicate guard as the loaded-file list, comparing only against live
        // observers.
        if (!fileSavedObservers.stream().map(o -> o.get()).filter(o -> o != null).anyMatch(o -> o.equals(observer))) {
            fileSavedObservers.add(new WeakReference<>(observer));
        }
    }

    @Override
    public void removeSavedLoadedObserver(IFileSavedObserver observer) {
        // Removes only live matches; the saved-file notification prunes cleared ones.
        fileSavedObservers.removeIf(o -> o.get() != null && o.get().equals(observer));
    }

    @Override
    public boolean isNeedsSaving() {
        return needsSaving;
    }

    @Override
    public void setNeedsSaving(boolean needsSaving) {
        this.needsSaving = needsSaving;
    }

    @Override
    public File getSaveFile() {
        return saveFile;
    }

    @Override
    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }

    @Override
    public void clearSaveFile() {
        saveFile = null;
        // Resets the window title as well, because a load puts the save file path into the title.
        rendererParent.setDefaultTitle();
    }

    @Override
    public void addIsExportableFileLoadStrategy(IsExportableFileLoadStrategy strategy) {
        // Appended after the built-in strategies, so it is consulted only for files that none of
        // those loads into an assembly.
        fileLoadStrategies.add(strategy);
    }

    @Inject
    public DesignerFileManager(RendererParent rendererParent) {
        saveFile = null;
        this.rendererParent = rendererParent;
        fileLoadStrategies = new ArrayList<>();
        fileLoadedObservers = new ArrayList<>();
        fileSavedObservers = new ArrayList<>();
        // PDReader is registered first, so native files are tried before the window-dependent
        // readers and the mesh and CAD readers added at the end.
        fileLoadStrategies.add(new PDReader());
        if (null != rendererParent) {
            fileLoadStrategies.add(new CASReader(rendererParent.getParentAwtWindow()));
            fileLoadStrategies.add(new DXFFlatPatternReader(rendererParent));
            Editor3D editor = rendererParent.getEditor3D();
            // Listener observers are wired only when a 3D editor exists. The editor's save action
            // is registered here so that each successful save notifies it.
            if (null != editor) {
                addFileLoadedObserver(new DesignerFileLoadedListener(rendererParent.getMainFrame(), editor));
                addFileSavedObserver(new DesignerFileSavedListener(rendererParent.getMainFrame(), this));
                addFileSavedObserver(editor.getActionManager().getSaveAction());
            }
        }
        fileLoadStrategies.add(new StlFileLoaderStrategy());
        fileLoadStrategies.add(new ObjFileLoaderStrategy());
        fileLoadStrategies.add(new StepFileLoaderStrategy());
        fileLoadStrategies.add(new IgesFileLoaderStrategy());
    }

    @Override
    public void saveFileAs(Window parentWindow, Optional<? extends IsExportable> exportable) {
        // An empty Optional returns without opening a chooser or touching the save file.
        if (exportable.isEmpty()) {
            return;
        }
        // Subassemblies are saved through SaveSubassemblyAction and never change this manager's
        // save file, dirty flag or recent items.
        if (((Thing) exportable.get()).isSubassembly()) {
            SaveSubassemblyAction saver = new SaveSubassemblyAction();
            Assembly assembly = (Assembly) exportable.get();
            saver.saveAs(assembly, parentWindow);

        } else {
            JFileChooser fc;
            // The chooser opens at the current save file if there is one with a non-empty name.
            // Failing that, it opens at the remembered last path when path remembering is on and a
            // path is stored; otherwise it opens at the default location.
            if (saveFile != null && !getSaveFileName().equals("")) {
                fc = new JFileChooser(saveFile);
            } else if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
                fc = new JFileChooser(Config.Instance().getLastFilePath());
            } else {
                fc = new JFileChooser();
            }
            fc.setFileFilter(new PDAFilter());
            if (fc.showSaveDialog(parentWindow) == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fc.getSelectedFile();
                String name = selectedFile.getName();
                // A name without a PD suffix gets one: the encrypted suffix when the design is
                // encrypted, the plain one otherwise. Example: "panel" for an encrypted design
                // becomes "panel" plus the EPDA suffix, in the chosen folder.
                if (doesNotHavePDExtension(name)) {
                    if (((Thing) exportable.get()).getDesignTraits().isEncrypted()) {
                        name += Config.PD_FILE_TYPES.EPDA.toString();
                    } else {
                        name += Config.PD_FILE_TYPES.PDA.toString();
                    }
                    setSaveFile(new File(selectedFile.getParentFile(), name));
                } else {
                    setSaveFile(selectedFile);
                }
                // The last-path setting and the recent-items list are updated before the write, so
                // they change even when the write then fails.
                Config.Instance().setLastFilePath(saveFile.getParent());
                Config.Instance().addToRecentItems(saveFile.getAbsolutePath());
                // saveFile is non-null at this point, so saveFile writes the file instead of
                // calling back into this method.
                saveFile(parentWindow, exportable);
            }
        }
    }

    /**
     * True only when the name ends with neither PD suffix. The match uses endsWith, so it is
     * case-sensitive.
     */
    public static boolean doesNotHavePDExtension(String name) {
        return !(name.endsWith(Config.PD_FILE_TYPES.PDA.toString()) || name.endsWith(Config.PD_FILE_TYPES.EPDA.toString()));
    }

    @Override
    public void saveFile(Window parentWindow, Optional<? extends IsExportable> exportable) {
        // The chooser is only needed when no target exists and the exportable is a top-level
        // design. Subassemblies fall through, because they are written by SaveSubassemblyAction
        // whatever the save file is.
        if (saveFile == null && exportable.isPresent() && !((Thing) exportable.get()).isSubassembly()) {
            // saveFileAs writes the file itself once a target was chosen
            saveFileAs(parentWindow, exportable);
            return;
        }
        // An empty Optional with a save file already set does nothing at all.
        if (exportable.isPresent()) {
            if (exportable.get() instanceof Assembly) {
                Assembly a = (Assembly) exportable.get();
                // A subassembly overwrites its own entry and returns early, so the dirty flag and
                // saved-file observers are left untouched.
                if (((Thing) exportable.get()).isSubassembly()) {
                    SaveSubassemblyAction saver = new SaveSubassemblyAction();
                    saver.overwriteSubassembly(a);
                    return;
                } else {
                    // Top-level assemblies are stamped with the display units, the version and the
                    // commit hash just before writing, so the written file records these values.
                    a.setPdUnits(Config.Instance().getDisplayUnits());
                    a.savePdVersion();
                    a.savePdCommitHash();
                }
            }
            // Only a successful write clears the dirty flag and notifies observers. A failed write
            // shows an error dialog and leaves needsSaving unchanged.
            if (PDWriter.writePD(exportable.get(), saveFile.getPath(), PDWriter.WRITE_REASON.USER)) {
                setNeedsSaving(false);
                notifyFileSavedObservers();
            } else {
                DialogHelper.showMessageDialog(parentWindow, "Could not save file " + saveFile.getPath(), "File save error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    @Override
    public void loadFile() throws HeadlessException {
        // Loads the current save file with no target revision.
        loadFile(OptionalInt.empty());
    }

    @Override
    public void loadFile(OptionalInt rev) {
        // No latch is passed, so nothing can wait for this load to finish.
        loadFile(rev, Optional.<CountDownLatch>empty());
    }

    @Override
    public void loadFile(OptionalInt rev, Optional<CountDownLatch> latch) {
        Window window = rendererParent == null ? null : rendererParent.getParentAwtWindow();
        Optional<IStatusCollector> statusCollector;
        // In testing mode no status dialog is created, which makes every statusCollector call in
        // the worker a no-op.
        if (Config.Instance().isTesting()) {
            statusCollector = Optional.empty();
        } else {
            // The title is "Opening File" followed directly by the file name, with no separator;
            // the name is empty when there is no save file.
            StatusDialog statusDialog = new StatusDialog(window, "Opening File" + getSaveFileName(), 1.25f);
            statusDialog.setup();
            statusCollector = Optional.of(statusDialog.getCollector());
        }
        loadFile(rev, statusCollector, latch);
    }

    @Override
    public void loadFile(OptionalInt rev, Optional<IStatusCollector> statusCollector, Optional<CountDownLatch> latch) throws HeadlessException {
        // The window is wrapped as optional here, but the lines below and done() call
        // rendererParent directly, so this overload needs a non-null renderer parent.
        Optional<Window> window = rendererParent == null ? Optional.empty() : Optional.ofNullable(rendererParent.getParentAwtWindow());
        Logger.getInstance().addEntry("minor", "");
        Logger.getInstance().addEntry("minor", "== Loading File " + getSaveFileName() + " ==");
        DesignCheckResults results = new DesignCheckResults();
        // The animator is stopped, and the override keeps it from starting again until done()
        // clears it, so it stays stopped for the whole load.
        rendererParent.getRenderer().stopAnimator();
        rendererParent.getRenderer().setOverrideAnimatorStart(true);
        AWTUtils.deactivateWindow(rendererParent.getParentAwtWindow());
        // doInBackground runs off the event thread, so display and dialogs are pushed through
        // AWTUtils.runOnEDTSync. SwingWorker runs done() on the event thread once the background
        // work ends, whether it returned or threw.
        SwingWorker swingWorker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {

                window.ifPresent((window) -> AWTUtils.deactivateWindow(window));

                try {
                    statusCollector.ifPresent(s -> s.appendStatus("loading file..."));
                    // Returns null when no strategy produced an assembly, which leads to the
                    // failure branch that logs and shows a dialog.
                    Assembly assembly = actuallyLoadFile(getSaveFileName(), window);
                    statusCollector.ifPresent(IStatusCollector::doneStatus);
                    if (assembly != null) {
                        // An assembly whose part number contains "3 Piece" is rebuilt on revision
                        // 5 of the rear-bend template. convertAssembly copies matching parameters
                        // and transfers faces onto it, and the converted assembly replaces the
                        // loaded one for every later step.
                        if (assembly.getPartnumber().contains("3 Piece")) {
                            statusCollector.ifPresent(s -> s.appendStatus("Converting 3 Piece Rackmount to Rear Bend Rackmount..."));
                            Assembly targetAssembly = FileReader.importTemplateByPartNumByRevNum("Rear Bend Rackmount Template", 5);
                            assembly = convertAssembly(assembly, targetAssembly);
                            statusCollector.ifPresent(IStatusCollector::doneStatus);
                        }

                        // Only for mechanical admins, and only when the file records a version:
                        // the file's version string is reported when it differs from the fixed
                        // string below.
                        if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
                            String versionString = "5.8.0.10 Mar, 21";

                            if (assembly.getPdVersion() != null && !assembly.getPdVersion().isEmpty()) {
                                if (!assembly.getPdVersionString().equals(versionString)) {
                                    String message = "This file was created with version " + assembly.getPdVersionString();
                                    statusCollector.ifPresent(s -> s.appendStatus(message));
                                }
                            }
                        }

                        try {
                            // The encryption flag is read before the upgrade and set again
                            // afterwards, so the upgraded assembly keeps the file's setting.
                            boolean oldenc = assembly.getDesignTraits().isEncrypted();
                            FileTreeNode node = PartsManager.Instance().getItemByPartNum(assembly.getPartnumber());
                            // Library items that are only available online have their new
                            // revisions retrieved and written locally before the upgrade runs.
                            if (node instanceof FileTreeItem && node.isOnlyAvailableOnline()) {
                                LibraryHttpInterface.retrieveAndWriteNewRevs((FileTreeItem) node);
                            }
                            // With a revision given, the upgrade targets that revision. Without
                            // one, upgradeRevisionFromTemplate picks the target itself.
                            if (rev.isPresent()) {
                                assembly = (Assembly) PartUpgrader.upgradeRevisionFromTemplateToRev(assembly, rev.getAsInt(), statusCollector);
                            } else {
                                assembly = (Assembly) PartUpgrader.upgradeRevisionFromTemplate(assembly, statusCollector);
                            }
                            assembly.getDesignTraits().setEncrypted(oldenc);
                        } catch (RevisionFailedException ex) {
                            String subMessage = "Please send your file to support@helpdesk.example and mention this message. You can continue to work with this file.";
                            statusCollector.ifPresent(s -> s.addError(subMessage));
                            Logger.getInstance().addEntry("error", "**** Failed to load file " + getSaveFileName());
                            Logger.getInstance().addEntry("error", ex.getMessage());
                            try {
                                // The save file is read as UTF-8 text into the error log. If that
                                // read fails, the failure is logged instead and the load goes on.
                                Logger.getInstance().addEntry("error", Files.toString(saveFile, Charsets.UTF_8));
                            } catch (IOException ex1) {
                                Logger.getInstance().addEntry("error", "couldn't append file to log");
                                Logger.getInstance().addEntry("error", ex1.getMessage());
                            }
                            statusCollector.ifPresent(s -> s.appendStatus("failed to upgrade template. Loading without upgrading", Color.RED));
                            // The reload can return null, in which case the assembly loaded before
                            // the upgrade attempt is kept.
                            Assembly reloaded = actuallyLoadFile(getSaveFileName(), window);
                            if (reloaded != null) {
                                assembly = reloaded;
                            }
                            statusCollector.ifPresent(IStatusCollector::doneStatus);
                        }

                        statusCollector.ifPresent(s -> s.appendStatus("checking for missing fonts..."));
                        // Missing fonts are only reported as one error entry; the text objects are
                        // left as they are.
                        checkAssemblyForMissingFonts(assembly, statusCollector);
                        statusCollector.ifPresent(IStatusCollector::doneStatus);

                        statusCollector.ifPresent(s -> s.appendStatus("Replacing placeholders with actual objects..."));
                        // Placeholders are replaced before recalculation, so checkListeners runs
                        // over the real items.
                        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);
                        statusCollector.ifPresent(IStatusCollector::doneStatus);

                        statusCollector.ifPresent(s -> s.appendStatus("recalculating all values..."));
                        // This is the "recalculating all values" step, and it runs on the assembly
                        // after placeholder replacement.
                        assembly.getParser().checkListeners();
                        statusCollector.ifPresent(IStatusCollector::doneStatus);

                        statusCollector.ifPresent(s -> s.appendStatus("removing empty objects from assembly..."));
                        statusCollector.ifPresent(IStatusCollector::doneStatus);

                        statusCollector.ifPresent(s -> s.appendStatus("checking design for missing library items..."));
                        // Missing library items are downloaded one at a time. A failed download is
                        // reported, and the load continues.
                        checkForMissingLibraryItems(assembly, statusCollector);
                        statusCollector.ifPresent(IStatusCollector::doneStatus);

                        statusCollector.ifPresent(s -> s.appendStatus("checking for faces with graphics that haven't been set Digital Print or Silkscreening"));
                        // The default comes from faces that were already asked about their print
                        // setting (see getDefaultDigitalPrint). Every non-transient ThickFace,
                        // nested ones included, is then checked on both sides.
                        boolean defaultDigitalPrint = getDefaultDigitalPrint(assembly);
                        assembly.streamAllNonTransient().filter(t -> t instanceof ThickFace)
                                .map(t -> (ThickFace) t)
                                .forEach(f -> checkAndFixFacesMissingGraphicSetting(f, defaultDigitalPrint));

                        statusCollector.ifPresent(IStatusCollector::doneStatus);

                        // Pre-render work, the design check and display run only when there is a
                        // renderer parent.
                        if (rendererParent != null) {
                            statusCollector.ifPresent(s -> s.appendStatus("Before Rendering Work..."));
                            GLDrawOptions.GL_DRAW_STATE drawState = rendererParent.getRenderer().getGLDrawOptions().getGLDrawState();
                            BeforeRenderingFirstTimeVisitor.performOn(assembly, true, drawState);
                            statusCollector.ifPresent(IStatusCollector::doneStatus);

                            statusCollector.ifPresent(s -> s.appendStatus("checking design..."));
                            // Results build up in the results object created before the worker
                            // started. done() shows them through handleDesignCheckResults.
                            checkDesignCheckOnImport(assembly, results);
                            if (!results.isEmpty()) {
                                statusCollector.ifPresent(s -> s.addError("Design Check Errors Found"));
                            }
                            statusCollector.ifPresent(IStatusCollector::doneStatus);

                            statusCollector.ifPresent(s -> s.appendStatus("rendering model..."));
                            // displayAssembly fires the root-change listeners, which touch Swing.
                            Assembly loaded = assembly;
                            AWTUtils.runOnEDTSync(() -> displayAssembly(loaded, rendererParent));
                            if (null != rendererParent.getMainFrame()) {
                                // The title uses saveFile, which an import strategy may already
                                // have renamed to the PDA suffix.
                                rendererParent.getMainFrame().setTitle("Melrivel Designer - " + saveFile.toString());
                            }

                            statusCollector.ifPresent(IStatusCollector::doneStatus);
                        }

                    } else if (assembly == null) {
                        // No strategy loaded the file. The failure is logged, and an error dialog
                        // is shown on the event thread when a window exists.
                        Logger.getInstance().addEntry("debug", "Failed to open " + saveFile);
                        if (window.isPresent()) {
                            AWTUtils.runOnEDTSync(() -> DialogHelper.showMessageDialog(window.get(), "Failed to open " + saveFile + " please send file to support@helpdesk.example and we will do our best to recover your file.", "File I/O Error", JOptionPane.ERROR_MESSAGE));
                        }
                    }
                } catch (BadMetalInfoException ex) {
                    // A metal-info failure still carries the loaded part. Its parent assembly, if
                    // it has one, gets only the pre-render work, the design check and display; the
                    // upgrade and the other checks are skipped.
                    statusCollector.ifPresent(s -> s.addError("File I/O MetalInfo Error" + Constants.eol + ex.getMessage()));

                    if (rendererParent != null) {
                        statusCollector.ifPresent(s -> s.appendStatus("problem loading file, trying to recover..."));
                        Part part = ex.getPartAfterLoad();
                        part.getParentAssembly().ifPresent((assembly) -> {
                            statusCollector.ifPresent(s -> s.appendStatus("Before Rendering Work..."));
                            GLDrawOptions.GL_DRAW_STATE drawState = rendererParent.getRenderer().getGLDrawOptions().getGLDrawState();
                            BeforeRenderingFirstTimeVisitor.performOn(assembly, true, drawState);
                            statusCollector.ifPresent(IStatusCollector::doneStatus);

                            statusCollector.ifPresent(s -> s.appendStatus("checking design for problems..."));
                            checkDesignCheckOnImport(assembly, results);
                            if (!results.isEmpty()) {
                                statusCollector.ifPresent(s -> s.addError("Design Check Errors Found"));
                            }
                            statusCollector.ifPresent(IStatusCollector::doneStatus);

                            statusCollector.ifPresent(s -> s.appendStatus("rendering..."));
                            AWTUtils.runOnEDTSync(() -> displayAssembly(assembly, rendererParent));
                            statusCollector.ifPresent(IStatusCollector::doneStatus);
                        });
                    }
                    Logger.getInstance().addEntry("error", ex.getMessage());

                } catch (DXFUnsupportedEntityException ex) {
                    // A DXF with unsupported entities keeps the partly built assembly from the
                    // exception and shows it through the same reduced path: pre-render, design
                    // check, display.
                    statusCollector.ifPresent(s -> s.addError("DXF Import Error" + Constants.eol + ex.getMessage()));

                    if (rendererParent != null) {
                        statusCollector.ifPresent(s -> s.appendStatus("problem loading file, trying to recover..."));
                        Assembly assembly = ex.getProblemAssembly();
                        statusCollector.ifPresent(s -> s.appendStatus("Before Rendering Work..."));
                        GLDrawOptions.GL_DRAW_STATE drawState = rendererParent.getRenderer().getGLDrawOptions().getGLDrawState();
                        BeforeRenderingFirstTimeVisitor.performOn(assembly, true, drawState);
                        statusCollector.ifPresent(IStatusCollector::doneStatus);

                        statusCollector.ifPresent(s -> s.appendStatus("checking design..."));
                        checkDesignCheckOnImport(assembly, results);
                        if (!results.isEmpty()) {
                            statusCollector.ifPresent(s -> s.addError("Design Check Errors Found"));
                        }
                        statusCollector.ifPresent(IStatusCollector::doneStatus);

                        statusCollector.ifPresent(s -> s.appendStatus("rendering..."));
                        AWTUtils.runOnEDTSync(() -> displayAssembly(assembly, rendererParent));
                        statusCollector.ifPresent(IStatusCollector::doneStatus);
                    }
                    Logger.getInstance().addEntry("error", ex.getMessage());


                } catch (Exception ex) {
                    // Any other failure is written with its stack trace and reported. The method
                    // still returns normally, so done() does its full cleanup.
                    statusCollector.ifPresent(s -> s.addError("Failed to load file due to unexpected exception"));
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to load file due to unexpected exception");
                    statusCollector.ifPresent(s -> s.addError(ex.getMessage()));
                }
                // The return value is never read; done() calls get() only to bring up exceptions.
                return true;
            }

            @Override
            protected void done() {
                super.done();
                // get() rethrows anything that escaped doInBackground as an ExecutionException. It
                // is logged and reported, and the cleanup below runs in every case.
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to load file due to unexpected exception");
                    statusCollector.ifPresent(s -> s.addError(ex.getMessage()));
                }
                statusCollector.ifPresent(s -> s.appendStatus("Done Loading File"));
                statusCollector.ifPresent(IStatusCollector::onDone);
                // Results are shown first, then observers are notified. The latch is counted down
                // after the observer calls return, so a waiting thread sees their effects. Last,
                // the animator is allowed to start again and the window is reactivated.
                handleDesignCheckResults(results);
                notifyFileLoadedObservers();
                latch.ifPresent(l -> l.countDown());
                rendererParent.getRenderer().setOverrideAnimatorStart(false);
                rendererParent.getRenderer().startAnimator();
                AWTUtils.activateWindow(rendererParent.getParentAwtWindow());
            }
        };
        // Returns at once. A caller that must wait for the load passes a latch, which done()
        // counts down.
        swingWorker.execute();
    }

    private void checkForMissingLibraryItems(Assembly a, Optional<IStatusCollector> statusCollector) {

        // An empty list reports that nothing is missing; otherwise every missing item is
        // downloaded.
        List<FileTreeNode> missingItems = ThingInterrogator.getMissingLibraryItems(a);
        if (missingItems.size() == 0) {
            statusCollector.ifPresent(s -> s.appendStatus("no missing library items found."));
        } else {
            downloadMissingLibraryItems(missingItems, statusCollector);
        }
    }

    private void downloadMissingLibraryItems(List<FileTreeNode> missingItems, Optional<IStatusCollector> statusCollector) {
        missingItems.forEach(libraryNode -> {
            // The position comes from indexOf on the list. For three items the messages read "1 of
            // 3", "2 of 3" and "3 of 3".
            statusCollector.ifPresent(s -> s.appendStatus("downloading item " + (missingItems.indexOf(libraryNode) + 1) + " of " + missingItems.size() + "..."));
            // The cast requires every node that getMissingLibraryItems returns to be a
            // FileTreeItem.
            FileTreeItem libraryItem = (FileTreeItem) libraryNode;
            try {
                // The item is fetched by its file name. An IOException ends only this item, and
                // the loop goes on to the next one.
                IsExportable exportable = LibraryHttpInterface.getPDFileByName(libraryItem.getFileForThisItem().getName(), null);
                setLibraryItem(statusCollector, libraryItem, exportable);
            } catch (IOException e) {
                // not fatal: log it and report it to the user
                Logger.getInstance().addEntry("debug", "failed to download " + libraryItem.getName() + " from library when loading assembly.");
                statusCollector.ifPresent(s -> s.appendStatus("failed to download " + libraryItem.getName(), Color.RED));
            }
        });
    }

    private void setLibraryItem(Optional<IStatusCollector> statusCollector, FileTreeItem libraryItem, IsExportable exportable) {
        // A downloaded item is marked altered and no longer online-only, so writeItemIfAltered
        // stores it locally. A null download is reported the same way as a failed one.
        if (exportable != null) {
            libraryItem.setItem(exportable);
            libraryItem.setAltered(true);
            libraryItem.setOnlyAvailableOnline(false);
            libraryItem.writeItemIfAltered();
        } else {
            statusCollector.ifPresent(s -> s.appendStatus("failed to download " + libraryItem.getName(), Color.RED));
        }
    }

    private String getSaveFileName() {
        // Returns an empty string when no save file is set, so log lines and titles never see
        // null.
        return saveFile == null ? "" : saveFile.getName();
    }

    private void notifyFileLoadedObservers() {
        // Cleared references are pruned first. Every live observer then gets the current save
        // file, which may be null.
        fileLoadedObservers.removeIf(o -> o.get() == null);
        fileLoadedObservers.stream().forEach(oRef -> {
            if (oRef.get() != null) {
                oRef.get().onFileLoaded(saveFile);
            }
        });
    }

    private void notifyFileSavedObservers() {
        // Same prune-then-notify order as for loaded-file observers, passing the file just
        // written.
        fileSavedObservers.removeIf(o -> o.get() == null);
        fileSavedObservers.stream().forEach(oRef -> {
            if (oRef.get() != null) {
                oRef.get().onFileSaved(saveFile);
            }
        });
    }

    /**
     * Returns FILL when there is no renderer parent; otherwise it returns the renderer's current
     * draw state.
     */
    private GLDrawOptions.GL_DRAW_STATE getGLDrawState() {
        if (rendererParent == null) {
            return GLDrawOptions.GL_DRAW_STATE.FILL;

        } else {
            return rendererParent.getRenderer().getGLDrawOptions().getGLDrawState();
        }
    }


    @Override
    public Assembly actuallyLoadAssembly() throws DXFUnsupportedEntityException, BadMetalInfoException {
        // A synchronous load with no window and no status. The design-check results go into a
        // fresh object that the caller never sees.
        return actuallyLoadAssembly(OptionalInt.empty(), Optional.empty(), Optional.empty(), new DesignCheckResults());
    }

    @Override
    public Assembly actuallyLoadAssembly(int rev) throws DXFUnsupportedEntityException, BadMetalInfoException {
        // Same as the no-argument overload, but upgrades to the given revision.
        return actuallyLoadAssembly(OptionalInt.of(rev), Optional.empty(), Optional.empty(), new DesignCheckResults());
    }

    /**
     * Synchronous version of the worker in loadFile: the same steps run on the calling thread. It
     * also calls removeEmptyObjects, calls displayAssembly directly instead of through the event
     * thread, and does not restore the encryption flag or fetch online-only revisions.
     */
    private Assembly actuallyLoadAssembly(OptionalInt rev, Optional<Window> window,
            Optional<IStatusCollector> statusCollector, DesignCheckResults results) throws DXFUnsupportedEntityException, BadMetalInfoException {

        statusCollector.ifPresent(s -> s.appendStatus("loading file..."));
        Assembly assembly = actuallyLoadFile(getSaveFileName(), window);
        statusCollector.ifPresent(IStatusCollector::doneStatus);
        if (assembly != null) {
            if (assembly.getPartnumber().contains("3 Piece")) {
                statusCollector.ifPresent(s -> s.appendStatus("Converting 3 Piece Rackmount to Rear Bend Rackmount..."));
                Assembly targetAssembly = FileReader.importTemplateByPartNumByRevNum("Rear Bend Rackmount Template", 5);
                assembly = convertAssembly(assembly, targetAssembly);
                statusCollector.ifPresent(IStatusCollector::doneStatus);
            }

            if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
                String versionString = "5.8.0.10 Mar, 21";

                if (assembly.getPdVersion() != null && !assembly.getPdVersion().isEmpty()) {
                    if (!assembly.getPdVersionString().equals(versionString)) {
                        String message = "This file was created with version " + assembly.getPdVersionString();
                        statusCollector.ifPresent(s -> s.appendStatus(message));
                    }
                }
            }

            try {
                if (rev.isPresent()) {
                    assembly = (Assembly) PartUpgrader.upgradeRevisionFromTemplateToRev(assembly, rev.getAsInt(), statusCollector);
                } else {
                    assembly = (Assembly) PartUpgrader.upgradeRevisionFromTemplate(assembly, statusCollector);
                }
            } catch (RevisionFailedException ex) {
                String subMessage = "Please send your file to support@helpdesk.example and mention this message. You can continue to work with this file.";
                statusCollector.ifPresent(s -> s.addError(subMessage));
                Logger.getInstance().addEntry("error", "**** Failed to load file " + getSaveFileName());
                Logger.getInstance().addEntry("error", ex.getMessage());
                try {
                    Logger.getInstance().addEntry("error", Files.toString(saveFile, Charsets.UTF_8));
                } catch (IOException ex1) {
                    Logger.getInstance().addEntry("error", "couldn't append file to log");
                    Logger.getInstance().addEntry("error", ex1.getMessage());
                }
                statusCollector.ifPresent(s -> s.appendStatus("failed to upgrade template. Loading without upgrading"));
                assembly = actuallyLoadFile(getSaveFileName(), window);
                statusCollector.ifPresent(IStatusCollector::doneStatus);
            }

            statusCollector.ifPresent(s -> s.appendStatus("checking for missing fonts..."));
            checkAssemblyForMissingFonts(assembly, statusCollector);
            statusCollector.ifPresent(IStatusCollector::doneStatus);

            statusCollector.ifPresent(s -> s.appendStatus("Replacing placeholders with actual objects..."));
            ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);
            statusCollector.ifPresent(IStatusCollector::doneStatus);

            statusCollector.ifPresent(s -> s.appendStatus("recalculating all values..."));
            assembly.getParser().checkListeners();
            statusCollector.ifPresent(IStatusCollector::doneStatus);

            statusCollector.ifPresent(s -> s.appendStatus("removing empty objects from assembly..."));
            // Removes empty 2D objects that are not placeholders; see removeEmptyObjects for which
            // ones qualify.
            removeEmptyObjects(assembly);
            statusCollector.ifPresent(IStatusCollector::doneStatus);

            statusCollector.ifPresent(s -> s.appendStatus("checking for missing template items"));
            statusCollector.ifPresent(IStatusCollector::doneStatus);

            statusCollector.ifPresent(s -> s.appendStatus("checking for faces with graphics that haven't been set Digital Print or Silkscreening"));
            boolean defaultDigitalPrint = getDefaultDigitalPrint(assembly);
            assembly.streamAllNonTransient().filter(t -> t instanceof ThickFace)
                    .map(t -> (ThickFace) t)
                    .forEach(f -> checkAndFixFacesMissingGraphicSetting(f, defaultDigitalPrint));

            statusCollector.ifPresent(IStatusCollector::doneStatus);

            if (rendererParent != null) {
                statusCollector.ifPresent(s -> s.appendStatus("Before Rendering Work..."));
                GLDrawOptions.GL_DRAW_STATE drawState = rendererParent.getRenderer().getGLDrawOptions().getGLDrawState();
                BeforeRenderingFirstTimeVisitor.performOn(assembly, true, drawState);
                statusCollector.ifPresent(IStatusCollector::doneStatus);
                statusCollector.ifPresent(s -> s.appendStatus("rendering model..."));
                // Here the assembly is displayed before the design check, whereas the worker
                // checks it first and then displays it.
                displayAssembly(assembly, rendererParent);
                statusCollector.ifPresent(IStatusCollector::doneStatus);

                if (rendererParent instanceof JFrame) {
                    ((JFrame) rendererParent).setTitle("Melrivel Designer - " + saveFile.toString());
                }

                statusCollector.ifPresent(s -> s.appendStatus("checking design..."));
                checkDesignCheckOnImport(assembly, results);
                if (!results.isEmpty()) {
                    statusCollector.ifPresent(s -> s.addError("Design Check Errors Found"));
                }
                statusCollector.ifPresent(IStatusCollector::doneStatus);
            }
        }

        // Null when no strategy loaded the file.
        return assembly;

    }

    @Override
    public void loadAssembly(Assembly assembly) {

        // The save file is set only if a file with the assembly's name exists in the last used
        // folder; otherwise the previous save file is kept.
        File f = new File(Config.Instance().getLastFilePath(), assembly.getName());
        if (f.exists()) {
            setSaveFile(f);
        }
        // Requires a non-null renderer parent with an editor, because both are used directly.
        // Observers are notified only after the assembly is displayed.
        GLDrawOptions.GL_DRAW_STATE drawState = rendererParent.getRenderer().getGLDrawOptions().getGLDrawState();
        BeforeRenderingFirstTimeVisitor.performOn(assembly, true, drawState);
        displayAssembly(assembly, rendererParent);
        notifyFileLoadedObservers();
        rendererParent.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();

    }

    /**
     * Each side is handled once. When a side has GRAPHIC objects and has not been asked about yet,
     * it is marked as asked and gets the default print setting. A face with graphics only on top
     * changes only its top.
     */
    private static void checkAndFixFacesMissingGraphicSetting(ThickFace face, boolean defaultDigitalPrint) {
        if (!face.isAlreadyAskedAboutSilkscreensBottom() && checkForGraphicObjects(face, true)) {
            face.setAlreadyAskedAboutSilkscreensBottom(true);
            face.setDirectPrinting(true, defaultDigitalPrint);
        }

        if (!face.isAlreadyAskedAboutSilkscreensTop() && checkForGraphicObjects(face, false)) {
            face.setAlreadyAskedAboutSilkscreensTop(true);
            face.setDirectPrinting(false, defaultDigitalPrint);
        }
    }

    private static boolean checkForGraphicObjects(ThickFace face, boolean bottom) {
        // True when any 2D object on the requested side has type GRAPHIC. Objects with a null type
        // are dropped before the comparison.
        return face.getFlats().streamAllIn2D()
                .filter(t -> t.isOnBottom() == bottom)
                .filter(t -> t.getType() != null)
                .anyMatch(t -> t.getType() == PathType.GRAPHIC);
    }


    /**
     * Uses the bottom print choice of any face already asked about its bottom. Failing that, it
     * uses the top choice of any face asked about its top, and failing both it returns true.
     * Because findAny is used, faces with different answers can give either one. orElse evaluates
     * its argument first, so the top-side stream always runs, even when a bottom-side answer
     * exists.
     */
    private static boolean getDefaultDigitalPrint(Assembly assembly) {
        return assembly.streamExistingNonTransient().filter(t -> t instanceof ThickFace)
                .map(t -> (ThickFace) t)
                .filter(f -> f.isAlreadyAskedAboutSilkscreensBottom())
                .map(f -> f.isDirectColorPrinting(true))
                .findAny().orElse(assembly.streamExistingNonTransient().filter(t -> t instanceof ThickFace)
                        .map(t -> (ThickFace) t)
                        .filter(f -> f.isAlreadyAskedAboutSilkscreensTop())
                        .map(f -> f.isDirectColorPrinting(false))
                        .findAny().orElse(true));
    }

    @Override
    public synchronized void handleDesignCheckResults(DesignCheckResults results) {
        HelperDialogs.viewDesignCheckInfoAndDecide(rendererParent.getParentAwtWindow(), rendererParent, results);
    }


    /**
     * Collects Thing2D objects that are empty and not placeholders, and that are either
     * PathObjects or untyped, never FaceFlats. They are removed, and each affected parent is then
     * updated.
     */
    public static void removeEmptyObjects(Thing assembly) {
        List<Thing2D> thingsToRemove = assembly.streamAllNonTransient()
                .filter((t) -> t instanceof Thing2D)
                .map((t) -> (Thing2D) t)
                .filter(t -> !t.isPlaceholder())
                .filter(Thing2D::isEmpty)
                // keep only non-flat paths and untyped objects
                .filter(t -> !(t instanceof FaceFlats)
                && (t instanceof PathObject || t.getType() == null))
                .collect(Collectors.toList());
        // A LinkedHashSet keeps each former parent once, in the order found, so a parent that
        // loses several children gets onChildrenChanged only once.
        Set<Thing2D> parents = new LinkedHashSet<>();
        // Walks the list from the end and removes each item quietly. Parents are updated in one
        // pass afterwards instead of once per removal.
        for (int i = thingsToRemove.size(); --i >= 0;) {
            Thing2D t = thingsToRemove.get(i);
            Logger.getInstance().addEntry("minor", "Empty Thing2D: removing " + t.toString() + " from " + t.getParent());
            t.removeFromParentQuietly().ifPresent(parents::add);
        }
        parents.forEach(Thing2DModifier::onChildrenChanged);
    }

    @Override
    public void loadFileByRevNum(int rev) throws HeadlessException {
        loadFile(OptionalInt.of(rev));
    }

    @Override
    public Assembly convertAssembly(Assembly originalAssembly, Assembly targetAssembly) {
        // Each template parameter of the target takes the formula of the original's parameter with
        // the same label. A label with no match keeps the target's formula and is logged.
        for (Parameter p : targetAssembly.getParser().getParameterSet().getTemplateParams()) {
            Parameter correspondingParameterOnOriginal
                    = originalAssembly.getParser().getParameterSet().getTemplateParamByName(p.getLabel());
            if (correspondingParameterOnOriginal != null) {
                p.setFormula(correspondingParameterOnOriginal.getFormula());
            } else {
                Logger.getInstance().addEntry("debug", "there was no parameter: " + p.getLabel() + " for assembly " + originalAssembly.getDisplayName());
            }
        }
        // Placeholder replacement and recalculation run before faces are matched, so the target's
        // faces reflect the copied formulas.
        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(targetAssembly);
        targetAssembly.getParser().checkListeners();

        // this is where we transfer all of the faces.
        Map<String, String> faceMap = new HashMap<>();
        dropLabel = "Drop This Face";
        // Maps each original face name to the target face that receives its features. A pickable
        // original first maps to the drop label, and a case-insensitive name match with a pickable
        // target overrides that. Example: a pickable "Front" and a pickable target "FRONT" give
        // Front to FRONT; with no match, Front maps to the drop label. A matched target face takes
        // the original's ID even if it is not pickable.
        for (ThickFace face : ThingExplorer.getFaces(originalAssembly)) {
            if (face.isPickable()) {
                faceMap.put(face.getDisplayName(), dropLabel);
            }

            for (ThickFace newFace : ThingExplorer.getFaces(targetAssembly)) {
                if (newFace.getDisplayName().equalsIgnoreCase(face.getDisplayName())) {
                    if (newFace.isPickable()) {
                        faceMap.put(face.getDisplayName(), newFace.getDisplayName());
                    }
                    newFace.setID(face.getID());
                }
            }
        }
        // A failure to transfer part IDs is only logged, and the conversion continues.
        try {
            PartUpgrader.transferPartIDsFromOldToNew(originalAssembly, targetAssembly);

        } catch (RevisionFailedException ex) {
            Logger.getInstance().addEntry("error", "Error transferring Part IDs");
        }

        // One transfer modification is applied per mapped face, with coordinates kept in the 2D
        // view. They run in HashMap iteration order.
        for (Map.Entry<String, String> faceEntry : faceMap.entrySet()) {
            FaceFeatureTransferModification mod = new FaceFeatureTransferModification(1, faceEntry.getKey(), faceEntry.getValue(), null, false);
            mod.addCoordinatePreserverStrategy(new Thing2DViewCoordinatePreserverStrategy());
            mod.modify(originalAssembly, targetAssembly);
        }

        // The target takes the original's ID, so the returned assembly replaces the original under
        // the same identity.
        targetAssembly.setID(originalAssembly.getID());
        return targetAssembly;
    }

    // displays the assembly in the 3D renderer.

    public static void displayAssembly(Assembly assembly, RendererParent rendererParent) {
        Long startTime = new Date().getTime();
        // With an editor present, the assembly is set through the editor and its list of solids
        // not to draw is cleared. Without one, it goes straight to the renderer.
        Editor3D editor3D = rendererParent.getEditor3D();

        IThingRenderer renderer = rendererParent.getRenderer();
        // The renderer is invalidated quietly before the switch and redisplayed once at the end.
        renderer.invalidateQuietly();
        if (editor3D != null) {
            editor3D.setThing3DToRender(assembly);
            editor3D.getGLDrawOptions().clearSolidsToNotDraw();
        } else {
            renderer.setThingToRender(assembly);
        }
        // Clears the start override here as well, so the animator can start again after display
        // even outside the worker's done().
        rendererParent.getRenderer().setOverrideAnimatorStart(false);
        renderer.redisplay();

        Long delta = new Date().getTime() - startTime;
        // A display that takes more than 2000 ms is logged as slow, with the time in milliseconds.
        if (delta > 2000L) {
            Logger.getInstance().addEntry("debug", "slow display, took " + delta + " ms to display assembly " + assembly.getName());
        }
    }

    /**
     * Tries each file load strategy that can handle the save file; returns
     * null if none of them produced an assembly.
     */
    private Assembly actuallyLoadFile(String fileName, Optional<Window> window) throws BadMetalInfoException, DXFUnsupportedEntityException {
        Assembly assembly = null;
        for (IsExportableFileLoadStrategy strategy : fileLoadStrategies) {
            if (strategy.canLoadFile(saveFile)) {
                // A strategy that fails returns the assembly it was given, which is still null
                // here, so the loop goes on to the next strategy that accepts the file.
                assembly = tryFileLoadStrategy(strategy, assembly, fileName, window);
            }
            if (assembly != null) {
                break;
            }
        }
        return assembly;
    }

    private Assembly tryFileLoadStrategy(IsExportableFileLoadStrategy strategy, Assembly assembly, String fileName, Optional<Window> window) throws BadMetalInfoException, DXFUnsupportedEntityException {
        try {
            IsExportable exportable = strategy.loadFile(saveFile);
            // Exportables that are not assemblies are ignored, which leaves the assembly null so
            // the next strategy is tried.
            if (exportable != null && exportable instanceof Assembly) {
                assembly = (Assembly) exportable;
                if (strategy.needsSavingAfterImport()) {
                    // An import that must be saved again keeps its base name with the PDA suffix,
                    // in the same folder, and is marked dirty. Example: "model.step" becomes
                    // "model" plus the PDA suffix, so a later save writes PD output there instead
                    // of over the import.
                    fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                    saveFile = new File(saveFile.getParentFile(), fileName + Config.PD_FILE_TYPES.PDA.toString());
                    setNeedsSaving(true);
                }
            }
        } catch (FileLoadException ex) {
            // A load error is logged and shown on the event thread when a window exists; then the
            // next strategy is tried.
            Logger.getInstance().addEntry("debug", ex.getLogMessage());
            if (window.isPresent()) {
                AWTUtils.runOnEDTSync(() -> DialogHelper.showMessageDialog(window.get(), ex.getMessage(),
                        "File I/O Error", JOptionPane.ERROR_MESSAGE));
            }
        } catch (BadFormulaException ex) {
            // Formula errors are only logged, and the assembly passed in is returned.
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        return assembly;
    }

    /**
     * Collects the distinct unsupported font families from all existing Text2D objects into one
     * HTML list, reported as a single error. Nothing is reported when every font is present.
     */
    public static void checkAssemblyForMissingFonts(Assembly assembly, Optional<IStatusCollector> statusCollector) {
        Set<Text2D> text2Ds = assembly.streamExistingNonTransient()
                .filter(t -> t instanceof Text2D).map(t -> (Text2D) t).collect(Collectors.toSet());
        List<String> missingFonts = text2Ds.stream()
                .filter(text2D -> !FontFamilies.fontSupported(text2D.getFontFamily()))
                .map(text2D -> text2D.getFontFamily())
                .distinct()
                .collect(Collectors.toList());
        if (!missingFonts.isEmpty()) {
            StringBuilder labelStr = new StringBuilder("<html>The following fonts are missing from this computer:<ul>");
            for (String s : missingFonts) {
                labelStr.append("<li>");
                labelStr.append(s);
                labelStr.append("</li>");
            }
            labelStr.append("</ul></html>");
            statusCollector.ifPresent(s -> s.addError(labelStr.toString()));
        }
    }

    @Override
    public void checkDesignCheckOnImport(Assembly assembly, DesignCheckResults results) {
        // The full 3D design check runs first, then the import handlers, then the import cleaners,
        // all on the same results object in that order.
        results.addResults(Thing3DDesignChecker.doFullDesignCheck(assembly));
        Thing2DResultHandlerManagerFactory.createImportManager().useHandlers(results);
        ResultsCleanerFactory.createImportCleaner().checkCleaners(results);
    }
}
