/*
 * Drives the reconciliation screen by rendering the model's main thing in the viewer's editor,
 * walking an ordered list of reconciliation states and adding one card per reached state to the
 * viewer's card panel. Construction sets the rendered thing, adds a disabled button for each state
 * and opens the first state the model needs. initController must then be called to wire the save
 * and complete buttons. Completing a state marks it done and moves on to the next needed,
 * unfinished state, or to the finished state. Difference panels call back in to add or remove
 * callouts, and editor redraws are deferred to the Swing event thread.
 */
package com.melrivel.things.reconciliation;

import com.melrivel.config.Config;
import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.reconciliation.logic.AbstractReconciliationState;
import com.melrivel.things.reconciliation.logic.AddDeletePartsState;
import com.melrivel.things.reconciliation.logic.BendToolingModifiedState;
import com.melrivel.things.reconciliation.logic.FaceDifferentState;
import com.melrivel.things.reconciliation.logic.FinishedReconciliationState;
import com.melrivel.things.reconciliation.logic.ParserModifiedState;
import com.melrivel.things.reconciliation.model.ReconciliationModel;
import com.melrivel.things.reconciliation.model.thingdifference.ModifiedParserDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.ui.ReconciliationViewer;
import com.melrivel.things.reconciliation.ui.ThingDifferencePanel;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.utils.FileFilters.PDAFilter;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.modes.FaceToFrontMode;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ReconciliationController implements IReconciliationController {
    private final ReconciliationModel model;
    private final ReconciliationViewer view;
    private final EditorUpdater editorUpdater;
    /**
     * Buttons are keyed by the state instances held in states, so lookups find only those objects;
     * a state with no entry, such as the finished state, gets a throwaway button that is never
     * placed on screen.
     */
    private final Map<AbstractReconciliationState, JButton> stateToButton = new HashMap<>();
    /**
     * Order matters: findInitialState and continueReconciliation both take the first state that
     * qualifies, so parser changes come before added or deleted parts, then bend tooling, then
     * faces.
     */
    private final List<AbstractReconciliationState> states = new ArrayList<AbstractReconciliationState>(){{
        add(new ParserModifiedState());
        add(new AddDeletePartsState());
        add(new BendToolingModifiedState());
        add(new FaceDifferentState());
    }};

    /**
     * Placeholder until initView picks the real starting state.
     */
    private AbstractReconciliationState currentState = new FinishedReconciliationState();


    public ReconciliationController(ReconciliationModel model, ReconciliationViewer v) {
        this.model = model;
        this.view = v;
        editorUpdater = new EditorUpdater();
        initView();
    }

    /**
     * Buttons must exist before addUIForState runs, because it enables the button mapped to the
     * chosen state.
     */
    private void initView() {
        setThingToRender();
        setupButtonsForStates();
        AbstractReconciliationState nextState = findInitialState();
        addUIForState(nextState);
        currentState = nextState;
    }

    /**
     * Completion is not checked here because no state can be complete yet at construction.
     * Example: if the parser state is not needed but the parts state is, the added or deleted
     * parts card opens first.
     */
    private AbstractReconciliationState findInitialState() {
        return states.stream()
                .filter(state -> state.isNeeded(model))
                .findFirst()
                .map(state -> state)
                .orElse(new FinishedReconciliationState());
    }

    private void setupButtonsForStates() {
        states.stream().forEach(this::setUpButtonForState);
    }

    private void setThingToRender() {
        view.getEditor().setThing3DToRender(model.getMainThing());
    }

    /**
     * The button stays disabled until its state's card is added, and clicking it shows the card
     * registered under the same display name, so display names must differ between states.
     */
    private void setUpButtonForState(AbstractReconciliationState state) {
        JButton button = new JButton(state.getDisplayName());
        button.setEnabled(false);
        stateToButton.put(state, button);
        view.getStatePanel().add(button);
        button.addActionListener(e -> showCard(state.getDisplayName()));
    }


    /**
     * Wrapping the component in a JPanel inside a JScrollPane lets an oversized state component
     * scroll. The card is registered under the display name that showCard later looks up.
     */
    private void addUIForState(AbstractReconciliationState recState) {
        Component c = recState.getDisplayComponent(model, this);

        JPanel wrapper = new JPanel();
        wrapper.add(c);

        view.getCards().add(new JScrollPane(wrapper), recState.getDisplayName());
        stateToButton.getOrDefault(recState, new JButton()).setEnabled(true);
    }

    /**
     * Unlike findInitialState, this skips states already completed, so the state just marked
     * complete is passed over; when none remain, a finished state's card is added and shown.
     */
    private void continueReconciliation() {
        AbstractReconciliationState nextState = states.stream()
                .filter(state -> state.isNeeded(model))
                .filter(state -> !state.isComplete())
                .findFirst()
                .map(x -> x)
                .orElse(new FinishedReconciliationState());
        addUIForState(nextState);
        currentState = nextState;
        showCard(currentState.getDisplayName());
    }

    /**
     * Assumes the cards panel uses a CardLayout; any other layout fails the cast.
     */
    private void showCard(String id) {
        CardLayout cl = (CardLayout) view.getCards().getLayout();
        cl.show(view.getCards(), id);
    }

    /**
     * The constructor does not call this, so until it runs the save and complete buttons do
     * nothing.
     */
    public void initController() {
        view.getSaveButton().addActionListener(this::saveAction);
        view.getCompleteButton().addActionListener(this::completeAction);
    }

    @Override
    public void removeCalloutFromThingDifference(ThingDifferencePanel panel) {
        Thing t = panel.getThingRef();
        removeCallout(t);
        updateEditor3D(view.getEditor(), false);
    }

    /**
     * A null thing is logged and ignored instead of reaching the callout mediator.
     */
    public void removeCallout(Thing thing) {
        if (null == thing) {
            Logger.getInstance().addEntry("silly", "tried to add a null callout");
            return;
        }    
        removeCalloutFromEditor(thing);
    }

    @Override
    public void addCalloutToThingDifference(ThingDifferencePanel panel) {
        // A difference whose thing has no parent part gets no callout, camera move or refresh.
        Thing t = panel.getThingDifference().getThingRef();
        if (t.getParentPart() == null) {
            return;
        }
        addCallout(t);
        changeEditorCameraViewpoint(t);
        updateEditor3D(view.getEditor(), false);
    }

    public void addCallout(Calloutable3D calloutableThing) {
        if (null == calloutableThing) {
            Logger.getInstance().addEntry("silly", "tried to add a null callout");
            return;
        }
        addCalloutToEditor(calloutableThing);
    }

    /**
     * Callouts are registered against the main thing, with the thing being called out passed as a
     * one-element list.
     */
    private void addCalloutToEditor(Calloutable3D calloutableThing) {
        Thing3D t = model.getMainThing();
        view.getEditor().getCalloutMediator().addCallout3DsToDrawFor(t, Arrays.asList(calloutableThing));
    }

    private void removeCalloutFromEditor(Thing thing) {
        view.getEditor().getCalloutMediator().removeCallout3DFromThing(thing);
    }


    /**
     * Returns the solid's root normal for the edge type followed by the up direction from
     * FaceToFrontMode, in one array. The solid must have a parent assembly, because get on an
     * empty Optional throws.
     */
    public static double[] getCameraPtsForForwardView(Solid solid, Solid.EDGE_TYPE edgeType, double[] normal) {
        Optional<Assembly> assembly = solid.getParentAssembly();
        double[] cameraPoint = solid.getRootNormal(edgeType).getArray();
        double[] upDir = FaceToFrontMode.getUpDir(assembly.get(), solid, edgeType, normal, true);
        return VecMath.concatArrays(cameraPoint, upDir);
    }

    /**
     * Only 2D things move the camera; anything else leaves it unchanged. The camera targets the
     * centre of the 2D thing in assembly coordinates.
     */
    private void changeEditorCameraViewpoint(Thing t) {
        if (t instanceof Thing2D) {
            try {
                Thing2D d = (Thing2D) t;
                ThickFace thickFace = d.getContainingFace();
                double[] standardUpAxis = {0.0d, 0.0d, 1.0d};
                // Uses the face normal relative to the thing's assembly, or the face's own normal
                // when the thing has no assembly.
                double[] faceNormal = t.getParentAssembly().map(a -> thickFace.getNormalRelativeTo(a, true)).orElse(thickFace.getNormalVector(true));
                // Up is the world z axis unless the face normal is parallel to it within
                // Constants.eps, where z would coincide with the view direction; then the face's
                // local y axis expressed in the assembly is used. A face without an assembly falls
                // back to plain y. Example: a face with normal (0,0,1) gets its own y direction as
                // up.
                double[] upAxis = thickFace.getParentAssembly().map(
                        a -> (VecMath.parallel(standardUpAxis, faceNormal, Constants.eps)) ?
                                thickFace.getCoordinateTransformerD().getOrientationRelativeTo(new double[]{0, 1, 0}, a, Connectable.CONNECTION_TYPE.AS_IS, true) :
                                standardUpAxis
                ).orElse(new double[]{0, 1, 0});
                Camera c = view.getEditor().getRenderer().getCamera();
                double[] cameraPt = d.getCoordinate2DTransformer().getCenterInAssemblyCoords();
                c.setViewPoint(model.getMainThing(), cameraPt, upAxis, new SolidsToNotDraw());
            }
            catch (NullPointerException e) {
                Logger.getInstance().addEntry("minor", "unexpected null while changing the camera viewpoint");
                Logger.getInstance().addEntry("minor", e.getMessage());
            }
        }
    }

    /**
     * Logs and skips when the editor has nothing to render; otherwise hands off to editorUpdater,
     * which defers the work.
     */
    private void updateEditor3D(Editor3D editor, boolean parserModified) {
        Optional<Thing3D> oThing = editor.getThingToRender();
        if (!oThing.isPresent()) {
            Logger.getInstance().addEntry("silly", "tried to update editor with nothing in it");
            return;
        }
        editorUpdater.update(editor, oThing.get(), parserModified);
    }

    @Override
    public void onThingDifferenceFired(ThingDifference thingDifference) {
        // Only parser differences take the longer path that rechecks parser listeners and re-runs
        // the first-render visitor.
        updateEditor3D(view.getEditor(), thingDifference instanceof ModifiedParserDifference);
    }

    private void saveAction(ActionEvent e) {
        Thing3D thing = model.getMainThing();
        // Opens a chooser at the last configured path, filtered to PDA files; cancelling or
        // closing it returns without writing.
        JFileChooser fc = new JFileChooser(Config.Instance().getLastFilePath());
        fc.setFileFilter(new PDAFilter());
        fc.setVisible(true);
        File saveFile = fc.getSelectedFile();
        int retval = fc.showSaveDialog(view);
        if (retval == JFileChooser.APPROVE_OPTION) {
            saveFile = fc.getSelectedFile();
        } else {
            return;
        }

        String name = saveFile.getName();
        // Appends .pda unless the name already ends in it, ignoring case. Examples: frame becomes
        // frame.pda, frame.v2 becomes frame.v2.pda, and FRAME.PDA is kept.
        if (!name.contains(".") || !(name.substring(name.lastIndexOf("."), name.length()).equalsIgnoreCase(".pda"))) {
            name = name + ".pda";
            saveFile = new File(saveFile.getParentFile(), name);
        }
        PDWriter.writePD(thing, saveFile.getPath(), PDWriter.WRITE_REASON.USER);
    }

    private void completeAction(ActionEvent e) {
        // The state must be marked complete first, or continueReconciliation would select it again
        // while it is still needed.
        currentState.setComplete();
        continueReconciliation();
    }

    public AbstractReconciliationState getCurrentState() {
        return currentState;
    }

    /**
     * Holds the redraw sequence used after any difference or callout change.
     */
    class EditorUpdater {
        private void update(Editor3D editor, Thing3D thing, boolean parserModified) {
            // Runs later on the Swing event thread, so callers return before the editor repaints.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // After a parser change, listeners are rechecked and the first-render visitor
                    // is re-run before the thing is redrawn.
                    if (parserModified) {
                        thing.getParser().checkListeners();
                        BeforeRenderingFirstTimeVisitor.performOn(thing, true);
                    }
                    thing.redraw();
                    editor.getGLDrawOptions().doRegenOnSolids();
                    editor.getCanvas().repaint();

                }
            });
        }
    }
}
