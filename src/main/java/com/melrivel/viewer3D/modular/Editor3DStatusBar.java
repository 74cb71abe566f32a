/*
 * Shows editor status text in a leading-aligned row of up to four StatusBarEntry boxes. The boxes
 * are attached through the add...EntryBox methods. Listener callbacks then write into them: the
 * mode name on a mode change, the mouse and model coordinates on each display pass, the root
 * thing's name, and a description of the hovered object. Each entry field stays null until its add
 * method runs, and the callbacks use the fields unchecked. So every entry a registered callback
 * touches must be added first. The nested Builder decides which entries get built by passing
 * requests on to a StatusBarBuilder.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.IStatusBar;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionSketchModeState;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.DisplayListener;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.Editor3DStatusBarBuilder;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.StatusBarBuilder;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Editor3DStatusBar extends Editor3DTool implements IStatusBar, HoverObjectChangedListener, ModeChangeListener, RootChangeListener, DisplayListener {

    /**
     * The panel that every add method appends to, and the one returned as this tool's component.
     */
    private final JPanel component;
    
    private StatusBarEntry modeEntry;
    private StatusBarEntry mousePositionEntry;
    private StatusBarEntry rootThing3DEntry;
    private StatusBarEntry hoverThing3DEntry;

    public Editor3DStatusBar() {
        super("StatusBar", Tool.TOOL_TYPE.CONTAINER);    
        this.component = new JPanel();
        this.component.setLayout( new FlowLayout(FlowLayout.LEADING));
    }

    /**
     * Keeps a reference for later updates and also places the box in the panel. Boxes appear left
     * to right in the order their add methods are called.
     */
    public void addModeEntryBox(StatusBarEntry modeEntry) {
        this.modeEntry = modeEntry;
        this.component.add(modeEntry);
    }

    public void addMousePositionEntryBox(StatusBarEntry mousePositionEntry) {
        this.mousePositionEntry = mousePositionEntry;
        this.component.add(mousePositionEntry);
    }

    public void addRootThing3DNameEntryBox(StatusBarEntry rootThing3DEntry) {
        this.rootThing3DEntry = rootThing3DEntry;
        this.component.add(rootThing3DEntry);
    }

    public void addHoverThing3DEntryBox(StatusBarEntry hoverThing3DEntry) {
        this.hoverThing3DEntry = hoverThing3DEntry;
        this.component.add(hoverThing3DEntry);
    }

    /**
     * Deliberately empty; the position entry is refreshed from onDisplay instead.
     */
    @Override
    public void setMousePosition(double[] uncorrectedMousePos) {
    }

    /**
     * The whole lookup, including the read of the event's hover, runs later on the Swing event
     * thread. The entry is therefore updated on the thread that owns it. A hover object that is
     * neither a SelectedSolid nor a Thing3D leaves the previous text in place.
     */
    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {

        SwingUtilities.invokeLater(() -> {
            Optional<Selectable> oHoverObj = evt.getHover().getHoverThing();
            if (oHoverObj.isPresent()) {
                Selectable newHoverObj = oHoverObj.get();
                // A hovered solid shows as its display name plus the edge type, for example "Part
                // - NAME".
                if (newHoverObj instanceof SelectedSolid) {
                    SelectedSolid newHoverSolid = (SelectedSolid) newHoverObj;
                    Solid solid = newHoverSolid.getSolid();
                    Solid.EDGE_TYPE type = newHoverSolid.getEdgeType();
                    this.hoverThing3DEntry.setMessage(solid.getDisplayName() + " - " + type.name());
                } else if (newHoverObj instanceof Thing3D) {
                    // Snap points and 2D-to-3D segments show an ID instead of a name; these checks
                    // run only for objects that are Thing3D.
                    if (newHoverObj instanceof SnapPt3D) {
                        this.hoverThing3DEntry.setMessage(((SnapPt3D) newHoverObj).getID());
                    } else if (newHoverObj instanceof Segment2DTo3D) {
                        this.hoverThing3DEntry.setMessage(((Segment2DTo3D) newHoverObj).getSegment2D().getID());
                    } else {
                        String displayName = ((Thing3D) newHoverObj).getDisplayName();
                        // The literal "No Name" display name falls back to the thing's plain name.
                        if (displayName.equals("No Name")) {
                            displayName = ((Thing3D) newHoverObj).getName();
                        }
                        this.hoverThing3DEntry.setMessage(displayName);
                    }
                }

            } else {
                this.hoverThing3DEntry.setMessage("No Hover Thing3D");
            }
        });
    }

    /**
     * The instanceof test also rejects a null selection manager. Any manager that is not a
     * GLSelectionManager leaves the position text unchanged.
     */
    @Override
    public void onDisplay(DesignerActionEvent evt) {

        // Null checks
        if (evt.getSelectionManager() instanceof GLSelectionManager) {
            updateMouseAndWorldPosition((GLSelectionManager) evt.getSelectionManager());
        }
    }

    private void updateMouseAndWorldPosition(GLSelectionManager selectionManager) {
        int[] mousePosition = selectionManager.getCurrentMousePosition();
        double[] worldCoords = selectionManager.getCurrentObjectPosition();

        // Two decimals with grouping, so 1234.567 becomes "1,234.57" in an English locale. Missing
        // world coordinates show as 0.00. Unlike the world coordinates, the mouse position array
        // is indexed without a null check.
        String modelX = String.format("%1$,.2f", null == worldCoords ? 0 : worldCoords[0]);
        String modelY = String.format("%1$,.2f", null == worldCoords ? 0 : worldCoords[1]);
        String modelZ = String.format("%1$,.2f", null == worldCoords ? 0 : worldCoords[2]);
        String winX = mousePosition[0] + "";
        String winY = mousePosition[1] + "";
        
        double[] faceCoords = selectionManager.getCurrentFacePosition();
        String faceX = String.format("%1$,.2f", null == faceCoords ? 0 : faceCoords[0]);
        String faceY = String.format("%1$,.2f", null == faceCoords ? 0 : faceCoords[1]);
        String facePosition = " Face: (" + faceX + ", " + faceY + ")";

        // Mouse window coordinates appear only for program admins, and the face position only for
        // mechanical admins. The model part is always shown. A plain user at the origin sees "
        // Model: (0.00, 0.00, 0.00)", with a leading space.
        this.mousePositionEntry.setMessage((Config.Instance().isProgramAdmin() ? "Mouse: (" + winX + ", " + winY + ")" : "") + " Model: (" + modelX + ", " + modelY + ", " + modelZ + ")" + (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin() ? facePosition : ""));
    }

    @Override
    public void onModeChange(ModeChangeActionEvent evt) {
        // The mode box shows the new mode's toString text.
        this.modeEntry.setMessage(evt.getNewMode().toString());
    }

    @Override
    public void onRootThing3DChange(RootThingChangeActionEvent evt) {
        // A null new root keeps the previous root name on display.
        if (null != evt.getNewRootThing()) {
            this.rootThing3DEntry.setMessage(evt.getNewRootThing().getDisplayName());
        }
    }

    @Override
    public JComponent getComponent() {
        return this.component;
    }

    public void onStateChanged(DimensionSketchModeState newState) {
    }
    
    /**
     * Sets the font on all four entries without null checks, so all four must have been added
     * before this is called.
     */
    @Override
    public void updateToolFont(Font font) {
        this.modeEntry.setFont(font);
        this.rootThing3DEntry.setFont(font);
        this.mousePositionEntry.setFont(font);
        this.hoverThing3DEntry.setFont(font);
    }
    
    /**
     * The four flags start false, so an unconfigured Builder returns null for every entry. An
     * enabled entry is built by the wrapped StatusBarBuilder. getStatusBar always goes to that
     * same wrapped builder.
     */
    public static class Builder implements Editor3DStatusBarBuilder {

        private final StatusBarBuilder builderImpl;

        private boolean withModeEntry;
        private boolean withMousePositionEntry;
        private boolean withRootThing3DEntry;
        private boolean withHoverThing3DEntry;

        //<editor-fold defaultstate="collapsed" desc="StatusBar Builder">
        public Builder() {
            super();
            // All entry builds and getStatusBar share this one StatusBarBuilder instance.
            builderImpl = new StatusBarBuilder();
        }

        public Builder withModeEntry(boolean withModeEntry) {
            this.withModeEntry = withModeEntry;
            return this;
        }

        public Builder withMousePositionEntry(boolean withMousePositionEntry) {
            this.withMousePositionEntry = withMousePositionEntry;
            return this;
        }

        public Builder withRootThing3DEntry(boolean withRootThing3DEntry) {
            this.withRootThing3DEntry = withRootThing3DEntry;
            return this;
        }

        public Builder withHoverThing3DEntry(boolean withHoverThing3DEntry) {
            this.withHoverThing3DEntry = withHoverThing3DEntry;
            return this;
        }

        @Override
        public StatusBarEntry buildModeEntry() {
            if (withModeEntry) {
                return this.builderImpl.buildModeEntry();
            }

            return null;
        }

        @Override
        public StatusBarEntry buildMousePositionEntry() {
            if (withMousePositionEntry) {
                return this.builderImpl.buildMousePositionEntry();
            }

            return null;
        }

        @Override
        public StatusBarEntry buildRootThing3DEntry() {
            if (withRootThing3DEntry) {
                return this.builderImpl.buildRootThing3DEntry();
            }

            return null;
        }

        @Override
        public StatusBarEntry buildHoverThing3DEntry() {
            if (withHoverThing3DEntry) {
                return this.builderImpl.buildHoverThing3DEntry();
            }

            return null;
        }

        @Override
        public Editor3DStatusBar getStatusBar() {
            return this.builderImpl.getStatusBar();
        }

        //</editor-fold>    
        
    }
   
}
