/*
 * Builds the designer's fully configured 3D editor once in its constructor and serves as its
 * renderer, 2D/3D viewer and action parent. Edits reported through onEdited mark the file as
 * needing saving, store an autorecovery backup and regenerate solids and decorations when the
 * edited thing is a ThickFace, then notify registered listeners and repaint. The renderer, view
 * manager and action manager are not assigned by the constructor, so code that dereferences them
 * (backupFile, clearTransformations, updateKeyBinds) needs them set first. Subclasses supply the
 * AWT window and repaint behaviour.
 */
package com.melrivel.designer.client;

import com.melrivel.config.Config;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.NativesLoader;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.ThingEditListener;
import com.melrivel.viewer.events.IActionable;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.DesignerEditor3D;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.builders.DesignerEditor3DGLDrawOptionsBuilder;

import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class DesignerApplication implements RendererParent, Viewer2DParent, Viewer3DParent, IActionable {

    // General application stuff 
    private DesignerAssemblyManager designerViewManager;
    /**
     * Null until setRenderer is called; getRenderer then returns null, and backupFile and
     * clearTransformations would throw.
     */
    private IThingRenderer renderer;

    protected final JLayeredPane lpane = new JLayeredPane();

    /**
     * A HashSet, so registering the same listener twice notifies it once, and notification order
     * is unspecified.
     */
    private final Set<ThingEditListener> thingEditListeners = new HashSet<>();

    protected final DesignerEditor3D editor3D;

    protected DesignerActionManager actionManager;

    @Override
    public IThingRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(IThingRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onEdited(Thing t) {
        // Only ThickFace edits set the dirty flag, write a backup and regenerate geometry; any
        // other thing skips straight to the listeners and repaint.
        if (t instanceof ThickFace) {
            ThickFace f = (ThickFace) t;
            IFileManager fileManager = Guicer.make(IFileManager.class);
            fileManager.setNeedsSaving(true);
            backupFile();
            editor3D.getNotifier().onFaceEdited(f);
            // Flags solids for regeneration on the next draw, and the decorations are invalidated
            // so they are rebuilt against the edited face.
            editor3D.getCanvas().getRenderer().getDraw3DOptions().doRegenOnSolids();
            editor3D.getRenderer().getDecorations().invalidate();
        }
        // Listeners hear about every edited thing, after the face-specific work above has run.
        thingEditListeners.forEach((listener) -> {
            listener.onEdited(t);
        });
        editor3D.getCanvas().repaint();
    }

    public void addThingEditListener(ThingEditListener listener) {
        thingEditListeners.add(listener);
    }

    public void removeThingEditListener(ThingEditListener listener) {
        thingEditListeners.remove(listener);
    }

    @Override
    public void onCloseNoEdit(Thing t) {
        // A close without edits still regenerates solids, but sets no dirty flag and writes no
        // backup.
        editor3D.getRenderer().getDraw3DOptions().doRegenOnSolids();
        editor3D.getCanvas().repaint();
    }

    public DesignerAssemblyManager getDesignerViewManager() {
        return designerViewManager;
    }

    public void setDesignerViewManager(DesignerAssemblyManager designerViewManager) {
        this.designerViewManager = designerViewManager;
    }

    @Override
    public Optional<Thread> backupFile() {
        this.getRenderer().getThingToRender().ifPresent((thingToRender) -> {
            IFileManager fileManager = Guicer.make(IFileManager.class);
            Autorecovery.Instance().storeBackupOf(fileManager.getSaveFile(), thingToRender);
        });
        return Optional.empty();
    }

    public DesignerApplication() {
        // Native libraries are loaded before any editor component is built.
        NativesLoader.initOcc();
        // The cast assumes build returns the DesignerEditor3D handed to the Builder, otherwise it
        // throws ClassCastException; the machined inspector appears only for company users and the
        // callout sketch toggle only for program admins.
        editor3D = (DesignerEditor3D) new Editor3D.Builder(new DesignerEditor3D(this))
                .withContextBarBuilder(new Editor3DContextBar.Builder()
                        .withAdaptedSnapPtVisibiltyTool(true)
                        .withFaceViewRotationTool(true)
                        .withMeasureTool(true)
                        .withModeHelpTool(true)
                        .withShowHideTool(true)
                        .withTextFieldTool(true)
                        .withDimensionTool(true)
                        .withWeldEditTool(true)
                        .withWeldSketchTypeTool(true)
                        .withWeldingViewCreationTool(true)
                        .withMachinedInspector(Config.Instance().isCompanyUser())
                        .withDimension3DTool(true)
                        .withEditHingeTool(true)
                        .withFootprintParameter3DTool(true)
                )
                .withToolBarBuilder(new Editor3DToolBar.Builder()
                        .withViewTool(true)
                        .withAxisTool(true)
                        .withFlattenButton(true)
                        .withResetViewButton(true)
                        .withUnFlattenButton(true)
                        .withEditToolGroup(true)
                        .withLoadEnclosureButton(true)
                        .withNewEnclosureButton(true)
                        .withSaveAsEnclosureButton(true)
                        .withSaveEnclosureButton(true)
                        .withFileToolGroup(true)
                        .withShowPartTreeButton(true)
                        .withPartViewToolGroup(true)
                        .withPanButton(true)
                        .withRotateButton(true)
                        .withRedGreenLazerButton(true)
                        .withViewToolGroup(true)
                        .withPopUpHelpButton(true)
                        .withHelpToolGroup(true)
                        .withEnclosureToolGroup(true)
                        .withMachiningTool(true)
                )
                .withStatusBarBuilder(new Editor3DStatusBar.Builder()
                        .withHoverThing3DEntry(true)
                        .withModeEntry(true)
                        .withMousePositionEntry(true)
                        .withRootThing3DEntry(true)
                )
                .withModeBarBuilder(new Editor3DModeBar.Builder()
                        .withChangeFaceToFrontFaceModeToggleButton(true)
                        .withSubAssemPickModeToggleButton(true)
                        .withCreateGroup(true)
                        .withEditEnclosurePropertiesToggleButton(true)
                        .withFaceSelectionModeToggleButton(true)
                        .withMoveModeToggleButton(true)
                        .withEditGroup(true)
                        .withFaceToFrontModeToggleButton(true)
                        .withMeasureModeToggleButton(true)
                        .withToolsGroup(true)
                        .withSmartDimensionLineToggleButton(true)
                        .withCalloutSketchModeToggleButton(Config.Instance().isProgramAdmin())
                )
                .withGLDrawOptionsBuilder(new DesignerEditor3DGLDrawOptionsBuilder())
                .build();
    }

    public void updateDesignerUI() {
        editor3D.reBuildTools();

        // The font defaults must be put before updateComponentTreeUI, which re-reads UIManager
        // values for every component in the main frame.
        UIManager.put("Menu.font", FontFamilies.getDefaultUIFont());
        UIManager.put("MenuItem.font", FontFamilies.getDefaultUIFont());
        UIManager.put("ToolTip.font", FontFamilies.getDefaultUIFont());

        SwingUtilities.updateComponentTreeUI(getMainFrame());
        getMainFrame().revalidate();

        editor3D.getCanvas().repaint();
        // Key bindings are refreshed last, after the tools have been rebuilt.
        updateKeyBinds();
    }

    private void updateKeyBinds() {
        // The application's own actions are bound first, then each open 2D editor frame with its
        // own action manager, then the 3D editor with its own manager.
        editor3D.getEventRouter().updateKeyBindings(this, this.actionManager);

        EditorFrameManager.getInstance().getOpenEditorFrames().values().forEach(editorWindow -> {
            Editor editor = editorWindow.getEditor();
            editor.getEventRouter().updateKeyBindings(editor, editor.getActionManager());
        });

        editor3D.getEventRouter().updateKeyBindings(editor3D, editor3D.getActionManager());
    }

    @Override
    public boolean isActionable() {
        // True only while the parent window is the active window; getParentAwtWindow must not
        // return null here.
        return getParentAwtWindow().isActive();
    }

    @Override
    public DesignerActionManager getActionManager() {
        return this.actionManager;
    }

    @Override
    public JLayeredPane getLpane() {
        return this.lpane;
    }

    public void clearTransformations() {
        Optional<Thing> root = getRenderer().getThingToRender();
        // Only an Assembly root is processed; any other root, or none, just falls through to the
        // repaint.
        if (root.isPresent() && root.get() instanceof Assembly) {
            Assembly a = (Assembly) root.get();
            List<Thing3D> thing3Ds = a.getAll3DChildren();
            // Only Part children among all 3D descendants have components disposed; other Thing3D
            // types are left untouched.
            List<Part> parts = thing3Ds.stream().filter(f -> f instanceof Part).map(f -> (Part) f).collect(Collectors.toList());
            for (Part p : parts) {
                p.getTransformationComponent().dispose();
                // The boundary component is optional; when present it must be a
                // BoundaryComponent3D or the cast throws.
                if (p.getBoundaryComponent().isPresent()) {
                    ((BoundaryComponent3D) p.getBoundaryComponent().get()).dispose();
                }
            }
        }
        repaintRenderer();
    }

    @Override
    public abstract Window getParentAwtWindow();

    @Override
    public abstract void repaintRenderer();

    public void closeAfterStoppingAnimator() {
        // Nothing happens unless the save prompt returns true.
        if (HelperDialogs.promptSaveDlg(this.getParentAwtWindow(), this.getThingToRender())) {
            // Backups are deleted on the calling thread before the background thread starts.
            Autorecovery.Instance().deleteBackups();
            new Thread(() -> {
                Config.Instance().writeConfig(Config.getFileForConfig());
                this.getEditor3D().stopAnimating();
                // Exit runs inside the thread so the config write and the animator stop complete
                // first.
                System.exit(0);
            }).start();
        }
    }
}
