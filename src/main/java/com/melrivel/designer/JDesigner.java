/*
 * Builds the designer's main Swing window around the 3D editor and routes selection, rendering and
 * shutdown events between its parts. The injected constructor configures the frame and layered
 * pane, takes the renderer from the 3D editor, wires the thing tree, tech-note browser and
 * first-render listener to editor events, builds the menu bar, adds the editor to the main pane
 * and shows the frame. The frame and main pane are created lazily on first access and then shared
 * by the other methods. main queues construction on the event thread and, after the first render,
 * either loads the file named on the command line or shows the startup dialogs.
 */
package com.melrivel.designer;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.jogamp.opengl.awt.GLCanvas;
import com.melrivel.config.Config;
import com.melrivel.files.IFileManager;
import com.melrivel.files.LoggerFiles;
import com.melrivel.guice.Guicer;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.smt4j.TouchApplication;
import com.melrivel.smt4j.touchables.ComponentZoneWrapper;
import com.melrivel.smt4j.touchables.TouchableZone;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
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
import com.melrivel.viewer.EditFaceRunnable;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.DesignerEditor3D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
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
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Creates an instance of the designer. This class assembles the designer
 * editor UI and listens to things in the UI.
 */
@SuppressWarnings("serial")
@Singleton
public final class JDesigner extends DesignerApplication implements Viewer3DParent, TouchApplication {

    /**
     * Created on the first call to getMainFrame; showApplication reads this field directly, so it
     * relies on the constructor having called the getter first.
     */
    private JFrame mainFrame;
    /**
     * Holds the 3D editor in its centre; it sits in the default layer of lpane and is resized to
     * fill lpane whenever the frame resizes.
     */
    private JPanel mainPane;
    /**
     * Set in linkUpListeners, so addStartupCompleteListener works only after the constructor has
     * reached that step.
     */
    private WaitForFirstRender firstRenderListener;

    static {
        // Runs once when the class loads, before any Swing component exists, so antialiased text
        // and the default locale apply to the whole window.
        System.setProperty("awt.useSystemAAFontSettings", "on");
        System.setProperty("swing.aatext", "true");
        Locale.setDefault(Locale.CANADA);
    }
   
    /**
     * Lazily creates the main frame. Exits the program if no window
     * environment is available.
     */
    @Override
    public JFrame getMainFrame() {
        if (null == mainFrame) {
            // Creating a JFrame throws HeadlessException when no display is available; the program
            // cannot continue without one, so the error goes to both streams and the JVM exits
            // with status 1.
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

    public void addStartupCompleteListener(IStartupCompleteListener listener) {
        // Listeners are handed to the first-render listener, which is registered on the renderer
        // and is meant to notify them once the first frame is drawn.
        firstRenderListener.addListener(listener);
    }
    
    /**
     * Creates an instance of the designer.
     * Adds a Window Listener and stops the animator and exits on clicking the
     * close button on the frame.
     */
    @Inject
    public JDesigner() {
        // Closing is left to the window listener so the save prompt in closeAfterStoppingAnimator
        // can cancel it; with a default close operation the frame would go away whatever the
        // answer.
        getMainFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        getMainFrame().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeAfterStoppingAnimator();
            }
        });

        // Heavyweight popups let menus draw above the GL canvas, a heavyweight AWT component that
        // would otherwise cover lightweight popups.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        // Frame setup comes first, then renderer wiring, and linkUpListeners must run before
        // anything calls addStartupCompleteListener.
        initJDesigner();
        setRenderer(editor3D.getRenderer());
        editor3D.getRenderer().setRendererParent(this);
        linkUpListeners();

        setDesignerViewManager(new DesignerAssemblyManager(this));

        /**
         * Bind the listeners to the menu bar
         */
        Guicer.make(MainMenuBar.class).buildMenuBar(this);

        /**
         * add the rendering canvas
         */
        addGLCanvas();
        // lpane was placed in the content pane by initJDesigner; the main pane joins it only after
        // the editor has been added to the pane.
        lpane.add(getMainPane(), JLayeredPane.DEFAULT_LAYER);

        DialogHelper.setDesignerWindowThumbNail(getMainFrame());

        // Nothing is loaded at this point, so saving starts disabled.
        editor3D.getActionManager().getSaveAction().setEnabled(false);        
        updateDesignerUI();
        showApplication();
        // Session tracking is registered only when Config reports a program admin.
        setUpUserUsageDesignerTracking();

    }

    // the links between different components in the designer are set up here
    // shared events between separate entities are handled either by passing
    // listeners around or by recieving their events in the root designer and
    // routing them to the managers that care
    private void linkUpListeners() {
    	// The tree is registered both as a thing-edit listener on this designer and as a
    	// root-thing listener on the editor's event router, so it hears edits and changes of the
    	// displayed root; the tech-note browser hears only root changes.
    	this.firstRenderListener = new WaitForFirstRender(this);
    	getRenderer().addFirstRenderListener(firstRenderListener);
    	 IThingTree tree = Guicer.make(IThingTree.class);
         tree.setParent(this);
         addThingEditListener(tree);
    	editor3D.getEventRouter().addRootThing3DChangeListener(tree);
    	editor3D.getEventRouter().addRootThing3DChangeListener(Guicer.make(ITechNoteBrowser.class));
    	editor3D.getActionManager().setThingEditedListeners(this);
    }
    
    private void setUpUserUsageDesignerTracking() {
        if (Config.Instance().isProgramAdmin()) {
            UserUsageSessionTracker.getInstance().registerSessionForComponent(getMainFrame().getRootPane());
        }
    }

    /**
     * Returns the class name of the first installed look and feel whose display name contains the
     * snippet, case-sensitively, or null if none does; for example "Nim" matches a look and feel
     * named "Nimbus".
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

    private void initJDesigner() {
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

        // Tooltips are made heavyweight for the same reason as popups, so they are not hidden
        // behind the GL canvas.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        getMainFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        getMainFrame().setTitle(getDefaultTitle());
        getMainFrame().setLayout(new BorderLayout());
        getMainPane().setLayout(new BorderLayout());
        getMainFrame().getContentPane().add(lpane, BorderLayout.CENTER);
        // Bitwise OR keeps any state bits already set and adds maximized in both directions.
        getMainFrame().setExtendedState(getMainFrame().getExtendedState() | Frame.MAXIMIZED_BOTH);
        getMainFrame().setMinimumSize(new Dimension(800, 600));
        // A layered pane has no layout manager by default, so the main pane's bounds are set by
        // hand on each resize to cover lpane; without this it would keep its initial size.
        getMainFrame().addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent evt) {
                getMainPane().setBounds(0, 0, lpane.getWidth(), lpane.getHeight());
                doRedraw();
            }
        });

    }

    /**
     * forces a redraw on the designer frame to fit current size
     */
    public void doRedraw() {
        // Invalidate then validate forces the layout to be recomputed for the current size before
        // the repaint is queued.
        getMainFrame().invalidate();
        getMainFrame().validate();
        getMainFrame().repaint();
    }

    @Override
    public void addGLCanvas() {
        getMainPane().add(editor3D, BorderLayout.CENTER);
    }

    /**
     * Updates the designer UI. If the display settings were changed, asks the
     * user whether to keep them and reverts them otherwise.
     */
    public void tryUpdateDesignersUI() {
        // The UI is applied first so the user sees the new settings when asked whether to keep
        // them; if they decline, each of the five settings is reverted and the UI applied again.
        updateDesignerUI();
        if (Config.Instance().changedUI() == true) {
            DisplaySettingsChangeDialog dialog = new DisplaySettingsChangeDialog(getMainFrame());
            if (dialog.isKeepChanges() != true) {
                Config.Instance().revertDefaultUIFontFamily();
                Config.Instance().revertDefaultUIFontSize();
                Config.Instance().revertDefaultUIFontStyle();
                Config.Instance().revertButtonSize();
                Config.Instance().revertViewerSize();
                updateDesignerUI();
            }
        }



    }

    /**
     * Handles a 3D part being clicked on in the viewer or selected by the asm select / mate dialog.
     */
    @Override
    public void onSelected(Thing t) {
        // Selecting an assembly toggles its id in the set of solids not drawn, so a first click
        // hides it and a second shows it again. A face goes to the other overload with nothing to
        // highlight; a 2D thing is selected only if an editor frame for it is already open,
        // otherwise nothing happens.
        if (t instanceof Assembly) {
            editor3D.getGLDrawOptions().getSolidsToNotDraw().toggleID(new InParentID(t));
            getRenderer().invalidateThingToRender();
        } else if (t instanceof ThickFace) {
            onSelected((ThickFace)t, null);
        } else if (t instanceof Thing2D) {
            Thing2D thing2D = (Thing2D) t;
            if (EditorFrameManager.getInstance().hasEditorFrame(thing2D)) {
                EditorFrame editorFrame = EditorFrameManager.getInstance().getEditorFrame(thing2D);
                editorFrame.getEditor().getSelectionManager().clearSelectionQuietly();
                editorFrame.getEditor().getSelectionManager().setSelectedObject((Thing2D)t);
                editorFrame.requestFocus();
            }
        }
    }
    

    @Override
    public void onSelected(ThickFace face, Set<Thing2D> thingsToHighlight) {
        // Without an open frame for the face's flats, editing is queued on the event thread via
        // EditFaceRunnable; otherwise the open frame's selection is cleared quietly and replaced
        // by the things to highlight, if any, before it takes focus.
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

    @Override
    public void repaintRenderer() {
        getRenderer().invalidate();
        getGLCanvas().repaint();
    }

    /**
     * Calls the partsmanager to get a copy of the template that the currently rendered thing
     * was created from and then tells the filemanager to load it so it opens like as if
     * it had been opened fresh.
     */
    public void reloadCurrentTemplate() {
        // The library entry is found by the rendered root's part number; only a file item whose
        // copy is an assembly gets loaded through the file manager, every other case ends
        // silently, and only an empty render target is reported to the user.
        Optional<Thing3D> root = getRenderer().getThingToRender();
        if (!root.isPresent()) {
            DialogHelper.showMessageDialog(getParentAwtWindow(), "tried to reload assembly when there is no assembly");
        } else {
            FileTreeNode node = PartsManager.Instance().getItemByPartNum(root.get().getPartnumber());
            if (node instanceof FileTreeItem) {
                FileTreeItem item = (FileTreeItem) node;
                IsExportable exportable = item.getItemCopy(null);
                if (exportable instanceof Assembly) {
                    Assembly a = (Assembly) exportable;
                    IFileManager fileManager = Guicer.make(IFileManager.class);
                    fileManager.loadAssembly(a);
                }
            }
        }
    }

    

    

   

	@Override
	public DesignerEditor3D getEditor3D() {
		return editor3D;
	}

    @Override
    public Renderer3D getRenderer() {
        return editor3D.getRenderer();
    }

    /**
     * Reports the frame's height, not the main pane's; getWidth does the same for width.
     */
    public int getHeight() {
        return getMainFrame().getHeight();
    }

    @Override
    public GLCanvas getGLCanvas() {
        // The cast requires the editor's canvas drawable to be an AWT GLCanvas.
        return (GLCanvas) editor3D.getCanvas().getGLDrawable();
    }

    public int getWidth() {
        return getMainFrame().getWidth();
    }
    
    @Override
    public Window getParentAwtWindow() {
        return getMainFrame();
    }

    public JPanel getMainPane() {
        // Created on first call and reused afterwards.
        if (null == mainPane) {
            mainPane = new JPanel();
        }
        return mainPane;
    }
    
    public static void main(String[] args) {
        // When Config.isRunningFromNetbeans() is false, the proxy is pushed onto the system event
        // queue so later AWT events are dispatched through it; it receives the designer once
        // construction finishes.
        final EventQueueProxy proxy = new EventQueueProxy();
        if (!Config.isRunningFromNetbeans()) {
            EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
            queue.push(proxy); 
        }
        // Steps run on the event thread in order, so logging, config and the parts library are
        // ready before the designer is constructed; with arguments only the first is used, as a
        // file loaded after the first render, and otherwise the startup dialogs are shown.
        EventQueue.invokeLater(() -> {
            LoggerFiles.setupLogger();
            Config.Instance().readConfig(Config.getFileForConfig());
            PartsManager.Instance(); // force this to load / populate
            JDesigner jd = Guicer.make(JDesigner.class);
            proxy.setApplication(jd);
            if (args.length != 0) {
                jd.addStartupCompleteListener(new LoadFileOnStart(new File(args[0])));
            } else {
                Guicer.make(StartupDialogs.class).startupDialogs();
            }
        });
    }

    public TouchableZone getMainTouchZone() {
        // Builds a new wrapper around the main pane on each call.
        return new ComponentZoneWrapper(getMainPane(), "JDesigner App Main Panel");
    }

    public boolean hasTouchableZone(TouchableZone zone) {
        // A zone counts only if it is a component wrapper whose component is among those
        // AWTUtils.getAllComponents finds under the main pane; any other zone type is rejected.
        return zone instanceof ComponentZoneWrapper && AWTUtils.getAllComponents(getMainPane()).contains(((ComponentZoneWrapper)zone).getComponent());
    }

    public void showApplication() {
        mainFrame.setVisible(true);
        AWTUtils.revalidateComponent(mainFrame);
    }

    /**
     * Does a safe shutdown of the designer.
     */
    public void closeAfterStoppingAnimator() {
        // The save prompt decides whether to close; when it allows it, backups are deleted, then a
        // new thread writes the config, stops the editor animation and exits with status 0, so
        // that work runs outside the event thread.
        if (HelperDialogs.promptSaveDlg(getParentAwtWindow(), getThingToRender())) {
            Autorecovery.Instance().deleteBackups();
            new Thread(() -> {
                Config.Instance().writeConfig(Config.getFileForConfig());
                getEditor3D().stopAnimating();
                System.exit(0);
            }).start();
        }
    }
}
