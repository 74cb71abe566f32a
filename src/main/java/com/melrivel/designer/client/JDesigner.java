/*
 * Builds and runs the designer's main Swing window, a maximized frame whose layered pane holds a
 * main panel with the 3D editor in its centre. main starts JavaFX, pushes an event-queue proxy,
 * applies the command-line options, then creates the singleton on the event-dispatch thread after
 * logging and configuration are loaded. The constructor lays out the frame and wires the renderer,
 * the thing tree and the tech-note browser to the editor's events. It also adds file drop, menus
 * and the canvas, and finally shows the window. Selection callbacks route assemblies, faces and 2D
 * things to the 3D view or to 2D editor frames. Closing goes through a save prompt before the
 * configuration is written and the process exits.
 */
package com.melrivel.designer.client;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.config.Config;
import com.melrivel.files.IFileManager;
import com.melrivel.files.LoggerFiles;
import com.melrivel.guice.Guicer;
import com.melrivel.io.NativesLoader;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.library.PartsManager;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.notes.ITechNoteBrowser;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.tree.IThingTree;
import com.melrivel.userusage.UserUsageSessionTracker;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.DisplaySettingsChangeDialog;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.status.StatusDialog;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.utils.gui.FileDrop;
import com.melrivel.viewer.EditFaceRunnable;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.DesignerEditor3D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import javafx.application.Platform;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

@Singleton
@SuppressWarnings("serial")
public final class JDesigner extends DesignerApplication implements Viewer3DParent {

    /**
     * Created lazily by getMainFrame; showApplication reads the field directly, so it relies on
     * the frame already having been built.
     */
    private JFrame mainFrame;
    private JPanel mainPane;

    static {
  	  // Static initialisation runs before the constructor builds any Swing component, so text
  	  // antialiasing and the default locale are in place for the whole UI.
  	  System.setProperty("awt.useSystemAAFontSettings","on");
        
  	  System.setProperty("swing.aatext", "true");
        
  	  Locale.setDefault(Locale.CANADA);
    }
    
    @Override
    public JFrame getMainFrame() {
        // Lazy creation: the first call builds the frame, and later calls return the same
        // instance.
        if (null == mainFrame) {
            try {
                mainFrame = new JFrame();
                mainFrame.setTitle(getDefaultTitle());
                mainFrame.getContentPane().setLayout(new BorderLayout());
            } catch (HeadlessException ex) {
                System.err.println("No Window Environment Found!");
                System.err.println(ex.getMessage());
                System.out.println("No Window Environment Found!");
                System.out.println(ex.getMessage());
                System.exit(1);
            }
        }
        return mainFrame;
    }
    
    /**
     * Set in linkUpListeners, which the constructor calls; addStartupCompleteListener relies on
     * this and would fail on a null field before then.
     */
    private WaitForFirstRender firstRenderListener;
    
    public void addStartupCompleteListener(IStartupCompleteListener listener) {
        firstRenderListener.addListener(listener);
    }
    
    @Inject
    public JDesigner() throws BackingStoreException {
        
        // Closing the window does nothing by itself; the listener below routes it through
        // closeAfterStoppingAnimator, so a cancelled save prompt leaves the frame open.
        getMainFrame().setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        
        getMainFrame().addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) {
                closeAfterStoppingAnimator();
            }
        });

        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        
        initJDesigner();
        setRenderer(editor3D.getRenderer());
        editor3D.getRenderer().setRendererParent(this);
        
        // Only a drop of exactly one file is handled; it becomes the save file, is loaded with a
        // status dialog, and is then marked as not needing saving because nothing has been edited
        // yet.
        new FileDrop(editor3D, files -> {
            if (files.length == 1) {
                IFileManager fileManager = Guicer.make(IFileManager.class);

                fileManager.setSaveFile(files[0]);

                StatusDialog statusDialog = new StatusDialog(null);
                statusDialog.setup();
                fileManager.loadFile(OptionalInt.empty(), Optional.of(statusDialog.getCollector()), Optional.empty());

                editor3D.resetView(true);
                fileManager.setNeedsSaving(false);
            }
        });
        
        // Must run after setRenderer, because it registers the first-render listener on
        // getRenderer and the tree on the editor's event router.
        linkUpListeners();

        setDesignerViewManager(new DesignerAssemblyManager(this));

        actionManager = new DesignerActionManager(this);
        
        // The menu bar is built only after actionManager exists.
        Guicer.make(MainMenuBar.class).buildMenuBar(this);
        
        addGLCanvas();
        
        // mainPane's bounds are set by hand in the resize handler rather than by a layout manager.
        lpane.add(getMainPane(), JLayeredPane.DEFAULT_LAYER);
        DialogHelper.setDesignerWindowThumbNail(getMainFrame());
        
        editor3D.getActionManager().getSaveAction().setEnabled(false); // Until we need saving

        updateDesignerUI();
        showApplication();
        setUpUserUsageDesignerTracking();
    }
    
    private void linkUpListeners() {
        // Startup-complete listeners are notified through this object when the renderer reports
        // its first render.
        firstRenderListener = new WaitForFirstRender(this);
        getRenderer().addFirstRenderListener(firstRenderListener);
        
        IThingTree tree = Guicer.make(IThingTree.class);
        tree.setParent(this);
        addThingEditListener(tree);
        
        editor3D.getEventRouter().addRootThing3DChangeListener(tree);
        editor3D.getEventRouter().addRootThing3DChangeListener(Guicer.make(ITechNoteBrowser.class));
        editor3D.getActionManager().setThingEditedListeners(this);
    }
    
    private void setUpUserUsageDesignerTracking() {
        // Usage tracking is registered only when Config reports a program admin.
        if (Config.Instance().isProgramAdmin()) {
            UserUsageSessionTracker.getInstance()
                    .registerSessionForComponent(getMainFrame().getRootPane());
        }
    }

    /**
     * Returns the class name of the first installed look-and-feel whose name contains nameSnippet;
     * the match is case-sensitive, and the result is null when none matches.
     */
    public static String getLookAndFeelClassName(String nameSnippet) {
        UIManager.LookAndFeelInfo[] plafs = UIManager.getInstalledLookAndFeels();
        for (UIManager.LookAndFeelInfo info : plafs) {
            if (info.getName().contains(nameSnippet)) {
                return info.getClassName();
            }
        }
        return null;
    }
    
    /**
     * Sets up the main frame and main pane layout, sizing and resize handling.
     */
    private void initJDesigner() {
    	JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
  
    	getMainFrame().setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        
    	getMainFrame().setTitle(getDefaultTitle());
    	
    	getMainFrame().setLayout(new BorderLayout());
    	getMainPane().setLayout(new BorderLayout());
    	
        // The layered pane fills the frame, and mainPane is then sized to it in componentResized.
        getMainFrame().getContentPane().add(lpane, BorderLayout.CENTER);
        
        // OR-ing keeps any other extended-state bits while adding maximization on both axes.
        getMainFrame().setExtendedState(getMainFrame().getExtendedState() | JFrame.MAXIMIZED_BOTH);
        
        getMainFrame().setMinimumSize(new Dimension(800, 600));
        
        getMainFrame().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
            	// Keeps mainPane exactly covering lpane after each resize, then forces a relayout
            	// and repaint.
            	getMainPane().setBounds(0, 0, lpane.getWidth(), lpane.getHeight());
                doRedraw();
            }
        });
    }
    
    public void doRedraw() {
        getMainFrame().invalidate();
        getMainFrame().validate();
        getMainFrame().repaint();
    }
    
    @Override
    public void addGLCanvas() {
        getMainPane().add(editor3D, BorderLayout.CENTER);
    }
    
    /**
     * Applies the current UI settings and, if Config reports a change, asks whether to keep it.
     * Declining reverts the nine display settings below and applies the UI again. acceptUIChanges
     * is called on every path, whether the changes were kept or reverted.
     */
    public void tryUpdateDesignersUI() {
        updateDesignerUI();
        if (Config.Instance().changedUI()) {
            DisplaySettingsChangeDialog dialog = new DisplaySettingsChangeDialog(getMainFrame());
            if (!dialog.isKeepChanges()) {
                Config.Instance().revertDefaultUIFontFamily();
                Config.Instance().revertDefaultUIFontSize();
                Config.Instance().revertDefaultUIFontStyle();
                Config.Instance().revertButtonSize();
                Config.Instance().revertViewerSize();
                Config.Instance().revertImageRenderQuality();
                Config.Instance().revertOutlinesIn3DViewProperty();
                Config.Instance().revertCircleMeasurementProperty();
                Config.Instance().revertBackgroundColor();

                updateDesignerUI();
            }
        }
        Config.Instance().acceptUIChanges();
    }
    
    @Override
    public void onSelected(Thing t) {
        // Selecting an assembly toggles its ID in the solids-not-to-draw set, so one selection
        // hides it and a second shows it again; the renderer is invalidated so the change is
        // drawn.
        if (t instanceof Assembly) {
            getEditor3D().getGLDrawOptions().getSolidsToNotDraw().toggleID(new InParentID(t));
            getRenderer().invalidateThingToRender();
        } else if (t instanceof ThickFace) {
            // A face selected without highlights delegates with a null set, so any open editor
            // just has its selection cleared.
            onSelected((ThickFace) t, null);
        } else if (t instanceof Thing2D) {
            Thing2D thing2D = (Thing2D) t;
            // For a 2D thing, action is taken only when an editor frame is already open for it;
            // otherwise selection has no effect here.
            if (EditorFrameManager.getInstance().hasEditorFrame(thing2D)) {
                EditorFrame editorFrame = EditorFrameManager.getInstance().getEditorFrame(thing2D);
                editorFrame.getEditor().getSelectionManager().clearSelectionQuietly();
                editorFrame.getEditor().getSelectionManager().setSelectedObject((Thing2D) t);
                editorFrame.requestFocus();
            }
        }
    }
    
    @Override
    public void onSelected(ThickFace face, Set<Thing2D> thingsToHighlight) {
        // Editor frames are keyed by the face's flats. Without one, a new editor is opened later
        // on the event-dispatch thread. With one, its selection is cleared quietly and replaced by
        // the highlight set, if any, before it takes focus.
        if (!EditorFrameManager.getInstance().hasEditorFrame(face.getFlats())) {
            EditFaceRunnable editFace = new EditFaceRunnable(face, this, thingsToHighlight);
            EventQueue.invokeLater(editFace);
        } else {
            EditorFrame editorFrame = EditorFrameManager.getInstance().getEditorFrame(face.getFlats());
            editorFrame.getEditor().getSelectionManager().clearSelectionQuietly();
            if (thingsToHighlight != null) {
                editorFrame.getEditor().getSelectionManager().setSelectedObjects(new ArrayList<>(thingsToHighlight));
            }
            editorFrame.requestFocus();
        }
    }
    
    @Override
    public Optional<RendererParent> getRendererParent() {
        return Optional.of(this);
    }
    
    //##########################################################################
    //# Viewer3DParent Interface Overrides
    //##########################################################################
    @Override
    public void repaintRenderer() {
        // The renderer is invalidated before the editor repaints, so the repaint draws fresh
        // content.
        getRenderer().invalidate(true);
        getEditor3D().repaint();
    }
    @Override
    public DesignerEditor3D getEditor3D() {
        return (editor3D);
    }
    @Override
    public IThingRenderer getRenderer() {
        return (editor3D.getRenderer());
    }
    public int getHeight() {
        return (getMainFrame().getHeight());
    }
    public int getWidth() {
        return (getMainFrame().getWidth());
    }
    @Override
    public Window getParentAwtWindow() {
        return (getMainFrame());
    }
    
    public JPanel getMainPane() {
        if (null == mainPane) {
            mainPane = new JPanel();
        }
        return mainPane;
    }
    
    /**
     * Starts the designer. Accepts the data-dir, natives-dir and version options;
     * if the first argument is a PDA or DXF file, it is loaded once startup completes.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // JavaFX is started once up front, and implicit exit is turned off so that closing its
        // windows does not shut the runtime down.
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
        
        final EventQueueProxy proxy = new EventQueueProxy();
        
        // The proxy is pushed onto the system event queue unless Config says the program runs from
        // NetBeans; it receives the designer instance once that exists.
        if (!Config.isRunningFromNetbeans()) {
            EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
            queue.push(proxy);
        }
        
        // Parsed before any window is created, so a bad option or the version flag exits without
        // building the GUI.
        handleStartArgs(args);
        
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        // These properties are set before the frame is created in the invokeLater block below.
        System.setProperty("sun.awt.noerasebackground", "true");
        System.setProperty("sun.java2d.noddraw", "true");
        System.setProperty("prism.allowhidpi", "false");
        System.setProperty("sun.java2d.uiScale", "1");
        
        EventQueue.invokeLater(() -> {
            LoggerFiles.setupLogger();
            // Configuration is read before JDesigner is constructed, since its constructor
            // consults Config.
            Config.Instance().readConfig(Config.getFileForConfig());
            
            JDesigner jd = Guicer.make(JDesigner.class);
            proxy.setApplication(jd);
            
            PartsManager.Instance();
            
            if (startsWithOpenFileArgOption(args)) {
                // With a file argument, loading waits until the first render has completed;
                // otherwise the startup dialogs are shown.
                jd.addStartupCompleteListener(new LoadFileOnStart(new File(args[0])));
            } else {
                Guicer.make(StartupDialogs.class).startupDialogs();
            }
        });
    }
    
    /**
     * Looks only at the first argument, with case-sensitive suffix checks: "part.dxf" matches,
     * while "part.DXF", or an option placed before the file, does not.
     */
    private static boolean startsWithOpenFileArgOption(String[] args) {
        return (args.length != 0) &&
                (args[0].endsWith(Config.PD_FILE_TYPES.PDA.toString()) ||
                args[0].endsWith(".dxf"));
    }
    
    public static void handleStartArgs(String[] args) {
        Options options = new Options();
        
        Option rootDirectory = new Option("dd", "data-dir", true, "Root directory.");
        rootDirectory.setRequired(false);
        options.addOption(rootDirectory);
        
        Option nativeDirectory = new Option("r", "natives-dir", true, "Directory for natives files.");
        nativeDirectory.setRequired(false);
        options.addOption(nativeDirectory);
        
        Option version = new Option("v", "version", false, "Version of the software.");
        version.setRequired(false);
        options.addOption(version);
        
        CommandLineParser parser = new DefaultParser();
        HelpFormatter formatter = new HelpFormatter();
        
        try {
            CommandLine cmd = parser.parse(options, args);
            
            String dataDir = cmd.getOptionValue("data-dir");
            if (null != dataDir) {
                // Only paths beginning with ".." are resolved against the executable directory, so
                // "../data" becomes executableDir + "/../data"; any other value, absolute or
                // relative, is used unchanged.
                if (dataDir.startsWith("..")) {
                    dataDir = DataDirs.getExecutableDir() + "/" + dataDir;
                }
                DataDirs.setOverrideDataDir(dataDir);
            }
            
            String nativeDir = cmd.getOptionValue("natives-dir");
            if (null != nativeDir) {
                if (nativeDir.startsWith("..")) {
                    nativeDir = DataDirs.getExecutableDir() + "/" + nativeDir;
                }
                NativesLoader.NATIVES_PATH_OVERRIDE = nativeDir;
            }
            
            // Prints the hard-coded version string and exits with status 0, before the data and
            // natives overrides are used.
            if (cmd.hasOption("version")) {
                System.out.println("5.8.0.10");
                System.exit(0);
            }
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            formatter.printHelp("utility-name", options);
            System.exit(1);
        }
    }
    
    public void showApplication() {
        mainFrame.setVisible(true);
        AWTUtils.revalidateComponent(mainFrame);
    }

    @Override
    public void closeAfterStoppingAnimator() {
        // Shutdown proceeds only when the save prompt returns true; otherwise the window stays
        // open.
        if (HelperDialogs.promptSaveDlg(getParentAwtWindow(), getThingToRender())) {
            // Prevent recovery files in a good state.
            Autorecovery.Instance().deleteBackups();

            // Writing the configuration, stopping animation and exiting run on a new thread, so
            // the window-closing handler returns first.
            new Thread(() -> {
                Config.Instance().writeConfig(Config.getFileForConfig());
                getEditor3D().stopAnimating();
                System.exit(0);
            }).start();
        }
    }
}
