/*
 * Imports an external CAD body (IGES, STEP or a DXF outline) and places it in the 2D editor as a
 * new component footprint. Entering the mode asks for a file and reads it, behind a loading dialog
 * when the file is over 3 MB; for DXF it builds a face from the paths on the chosen layers and
 * extrudes it if a thickness is given. A modal 3D dialog then lets the user click a face, and on
 * Accept the shape is moved and rotated so that face sits at the origin facing the editor's view
 * normal. The shape is wrapped in a footprint inside a new group, then placed and selected by
 * finish(), after which the editor returns to move mode. The dialog callbacks share their results
 * through arrays captured by lambdas.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.cad.ComponentHelper;
import com.melrivel.cad.model.CadExchange;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShape;
import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFImportReturnObject;
import com.melrivel.io.dxf.DXFReader;
import com.melrivel.occjava.ShapeOperations;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Units;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.components.IColorComponent;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.thing2d.Group2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 *
 * Mode for importing a foreign CAD body as a component footprint.
 */
public class ImportComponentSketchMode extends EditorSketchMode {

    /**
     * Null means load() must ask the user for a path; load() resets it to null afterwards, so each
     * entry into the mode asks again.
     */
    private String currentFilePath;

    /**
     * The same filter is passed to the file chooser as both of its filter arguments.
     */
    private FileFilter foreignCadFileFilesFilter
            = new FileNameExtensionFilter("Body Files", "iges", "igs", "stp", "step", "dxf" );

    /**
     * Reports a failed load to the user; it is created once in the constructor.
     */
    private OptionPane errorDialog;

    public ImportComponentSketchMode(IEditor2D editor) {
        super((Editor) editor);
        editor.getSelectionManager().clearSelectionQuietly();
        this.errorDialog = new DefaultOptionPane();
    }

    @Override
    public Thing2D getDrawObj() {
        return drawObj;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    /**
     * Returns an empty string when the chooser returns null; only a real choice is saved as the
     * last file path in Config.
     */
    public String askForFilePath() {
        String filePath = "";
        File fd = editor.openFileChooser("Choose File", foreignCadFileFilesFilter, foreignCadFileFilesFilter);
        if (fd != null) {
            filePath = fd.getPath();
            Config.Instance().setLastFilePath(filePath);
        }
        return filePath;
    }

    /**
     * The whole import runs synchronously under the wait cursor, including the modal dialogs, and
     * the switch to move mode ends this mode after a single import.
     */
    @Override
    public void onEnterMode() {
        editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        editor.getSelectionManager().clearSelectionQuietly();
        load();
        editor.setCursor(Cursor.getDefaultCursor());
        editor.setMoveMode();
    }

    /**
     * Picks a file, reads it, lets the user choose a mating face, builds the group and footprint,
     * places them and then resets the path; an empty result shows the error pane instead.
     */
    private void load() {
        if( null == currentFilePath ) {
            this.currentFilePath = askForFilePath();
        }
        Optional<CadShape> opCadShape;
        // files above 3 MB are loaded behind a loading dialog
        if( (new File(currentFilePath).length() / (1024.0*1024.0)) > 3) {
            opCadShape = loadLargeFile();
        } else {
            opCadShape = loadFile();
        }
        if( opCadShape.isPresent() ) {
            CadShape cadShape = opCadShape.get();
            // The group is created first so drawObj is set, with its anchor at the mouse router's
            // original location.
            Group2D group = initComponentGroup();
            cadShape = displayFaceMatingEditorAndApply(cadShape);
            AutoCadSolidFootprint bodyFootprint = initializeNewForeignBody( cadShape );
            new Attachment2D(group, bodyFootprint, 0, 0, 0, editor.getParser());
            group.makeRectBounds();
            ComponentHelper.displayConnectionEditor(group);
            // finish() clears drawObj, but the local group reference still points at the placed
            // group, so the PEM connection is applied after placement.
            finish();
            ComponentHelper.applyPEMConnection(group);
        } else {
            errorDialog.showMessageDialog(editor.getParentAWTWindow(), "Could not load " + currentFilePath, "file load error", JOptionPane.ERROR_MESSAGE );
        }
        currentFilePath = null;
    }

    /**
     * The one-element array lets the Accept listener replace the shape from inside a lambda. If
     * the dialog is closed without Accept, the shape passed in is returned unchanged.
     */
    private CadShape displayFaceMatingEditorAndApply(CadShape cadShape) {
        JDialog dialog = new JDialog(getEditor().getParentAWTWindow(), "Component Choose Mating Face");
        CadShape[] cadShapePointer = new CadShape[1];
        cadShapePointer[0] = cadShape;
        // The bounding-box diagonal sets the marker size to 1% of it, so a diagonal of 50 gives a
        // value of 0.5.
        double distFromMinToMax = VecMath.distance( cadShape.getBounds().getMin().getDPoint(), cadShape.getBounds().getMax().getDPoint() );
        Editor3D editor3D = new Editor3D.Builder().build();
        CadSolidThing cadShapeRendering = new CadSolidThing(cadShape);
        editor3D.setThing3DToRender(cadShapeRendering);
        editor3D.getRenderer().getGLDecorations().remove(GLDecorations.GLDECORATOR_TYPE.HOVER);
        Sphere marker = new Sphere( new Value(0.01 * distFromMinToMax, new Parser()));
        marker.getColorComponent().setUseOverrideColorForFill(true);
        marker.getColorComponent().setColorOverride(ColorSwingInterop.convert(DesignerColor.BLACK));
        // Both arrays start at zero and are written by the mouse listener, then read by the Accept
        // listener. Accepting before any click leaves them zero, and the transform then skips both
        // steps.
        double[] nearestPoint = new double[3];
        double[] nearestFaceNormal = new double[3];
        // Only left clicks that land on the rendered body count. Each accepted click recomputes
        // the nearest front-facing point and moves the marker there.
        editor3D.getEventRouter().addMouseReleasedListener(me -> {
            if( !isLeftMouse(me) ) return;
            if( isNotHoveringSomething(me) ) return;
            double[] mousePositionOnThing = editor3D.getSelectionManager().getCurrentObjectPosition();
            if( null == mousePositionOnThing) return;
            double[] lookDirection = editor3D.getCamera().getProperties().getCurrentViewPoint().getLookDirection();
            calculateNearestPtAndNormalToMousePosition(cadShape, lookDirection, mousePositionOnThing, nearestPoint, nearestFaceNormal);
            // The marker is detached before it is re-attached, so only one marker shows at the
            // latest picked point.
            marker.removeFromParent();
            new AbsolutePlace(cadShapeRendering, marker).addTransform(new ValueTranslation3D(new ValuePoint3D(nearestPoint, new Parser() )));
            editor3D.getGLDrawOptions().doRegenOnSolids();
        });
        DialogHelper.setDesignerWindowThumbNail(dialog);
        dialog.setModal(true);
        JPanel content = new JPanel(new BorderLayout());
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.setBorder(new EmptyBorder(5, 5, 5, 15));
        content.add(northPanel, BorderLayout.NORTH);
        JLabel helpMessage = new JLabel( DialogHelper.getWordWrappedText("Please click the side of the component that you want mated with the face you're currently editing.", 1000));
        northPanel.add(helpMessage, BorderLayout.WEST);
        northPanel.setBackground(Color.WHITE);
        content.add(editor3D, BorderLayout.CENTER);
        JButton okayButton = new JButton("Accept");
        okayButton.setMargin(new Insets(1, 30, 1, 30));
        okayButton.addActionListener(e -> {
            transformShapeToMateFaces(cadShapePointer, nearestPoint, nearestFaceNormal);
            dialog.setVisible(false);
        });
        northPanel.add(okayButton, BorderLayout.EAST);
        dialog.setContentPane(content);
        dialog.setSize(1280, 800);
        // The dialog is modal, so this call blocks until Accept hides it or the user closes it;
        // only then is the shape returned.
        dialog.setVisible(true);
        return cadShapePointer[0];
    }

    /**
     * Moves the picked point to the origin, then rotates the picked normal onto the editor normal,
     * which is -Z when the canvas shows the bottom. For a normal of (1,0,0) against (0,0,1), the
     * cross product is (0,-1,0) and the angle is 90, so the shape turns 90 degrees about that
     * axis.
     */
    private void transformShapeToMateFaces(CadShape[] cadShapePointer, double[] nearestPoint, double[] nearestFaceNormal) {
        double[] editorNormal = editor.getCanvas().isShowingBottom() ? VecMath.Z_NEG_DIR : VecMath.Z_DIR;
        // A zero point means nothing was picked or the pick is already at the origin; either way
        // there is nothing to translate.
        if( !VecMath.isZeroVector( nearestPoint ) ) {
            cadShapePointer[0] = cadShapePointer[0].transform( new Translation3D( VecMath.scale(nearestPoint, -1)) );
        }
        // An anti-parallel or already aligned normal makes the cross product zero, so the X axis,
        // which is perpendicular to the editor normal, is used as the rotation axis instead.
        if( !VecMath.isZeroVector( nearestFaceNormal ) ) {
            double[] rotationAxis = VecMath.cross(nearestFaceNormal, editorNormal);
            if( VecMath.isZeroVector( rotationAxis ) ) {
                rotationAxis = new double[]{1, 0, 0};
            }
            cadShapePointer[0] = cadShapePointer[0].transform(new Rotation3D( VecMath.angleDegrees(nearestFaceNormal, editorNormal),
                    rotationAxis));
        }
    }

    /**
     * Results are copied element by element into the caller's arrays because those same array
     * objects are shared with the dialog listeners. If every face is skipped, the arrays keep
     * their previous values.
     */
    private void calculateNearestPtAndNormalToMousePosition(CadShape cadShape, double[] lookDirection,
            double[] mousePositionOnThing, double[] nearestPoint, double[] nearestFaceNormal) {
        // Starting at MAX_VALUE means the first face that is not skipped always becomes the
        // current best.
        double lowestDist = Double.MAX_VALUE;
        Set<CadFace> faces = cadShape.getFaces();
        for( CadFace face : faces ) {
            double[] faceNormal = face.getNormalAt(mousePositionOnThing);
            // A face whose normal points along the look direction faces away from the viewer. With
            // a look direction of (0,0,-1), a normal of (0,0,1) gives -1 and is kept, while
            // (0,0,-1) gives 1 and is skipped; edge-on faces give 0 and are kept.
            if( VecMath.innerProduct(faceNormal, lookDirection) > 0) {
                continue;
            }
            double[] pt = face.getGeomSurface().nearestPoint(mousePositionOnThing).getArray();
            double dist = VecMath.distance(pt, mousePositionOnThing);
            if( dist < lowestDist ) {
                lowestDist = dist;
                nearestPoint[0] = pt[0];
                nearestPoint[1] = pt[1];
                nearestPoint[2] = pt[2];
                nearestFaceNormal[0] = faceNormal[0];
                nearestFaceNormal[1] = faceNormal[1];
                nearestFaceNormal[2] = faceNormal[2];
            }
        }
    }

    private boolean isNotHoveringSomething(MouseActionEvent me) {
        return !me.getHover().getHoverThing().isPresent();
    }

    private Boolean isLeftMouse(MouseActionEvent me) {
        return me.buttonPressed(MouseEvent.BUTTON1);
    }
    

    /**
     * The loading dialog runs loadFile through a lambda, so the result comes back through a
     * one-element array. If the slot is still null when the dialog returns, an empty result is
     * returned and load() reports a load error.
     */
    private Optional<CadShape> loadLargeFile() {
        String loadingMessage = "This file is large and it may take a while to load. We recommend simplifying the geometry before attempting to load it. The file is being loaded so please... wait. When complete the dialog will close automatically but if you want to cancel it now, you can by closing it.";
        Object[] file = new Object[1];
        editor.showSimpleLoadingDialog(loadingMessage, () -> 
              file[0] = loadFile()
        );
        Optional<CadShape> opCadShape;
        if( null == file[0] ) {
            opCadShape = Optional.empty();
        } else {
            opCadShape = (Optional<CadShape>) file[0];
        }
        return opCadShape;
    }

    /**
     * DXF files go through a properties dialog that supplies the layers, unit and thickness; every
     * other extension is read directly by CadExchange.
     */
    private Optional<CadShape> loadFile() {
        String fileExt = FileHelpers.getExtension(currentFilePath);
        Optional<CadShape> opCadShape;
        if (fileExt.equalsIgnoreCase("dxf")) {
            DXFImportReturnObject dxfObject = DXFReader.parseDXFFile(new File(currentFilePath), Config.Instance().getDisplayUnits());
            DXFPropertiesSelectionDialog dialog = new DXFPropertiesSelectionDialog(dxfObject);
            // The main frame is used as the dialog's owner only when the editor is an Editor;
            // otherwise no owner is passed.
            if( editor instanceof Editor ) {
                dialog.show(editor.getMainFrame());
            } else {
                dialog.show(null);
            }
            List<PathObject> paths = new ArrayList<>();
            for( String layer : dialog.getSelectedLayers() ) {
                // Only PathObject entities from the selected layers feed the face; any other
                // Thing2D on those layers is ignored.
                for( Thing2D thing2D : dxfObject.getThing2DsToLayer().get(layer) ) {
                    if( thing2D instanceof PathObject ) {
                        paths.add((PathObject)thing2D);
                    }
                }
            }
            // Selecting no layers, or only layers without paths, yields an empty result, which
            // load() reports as a failed load.
            if( paths.isEmpty() ) return Optional.empty();
            CadFace face = ShapeOperations.createFace(paths, false);
            // The factor returned by converting 1 inch against the chosen unit is applied to the
            // face as a uniform scale.
            double unitScale = Units.UNITS.INCHES.convert(1, dialog.getUnit());
            face = (CadFace) face.transform(new Scale3D(unitScale));
            // A thickness that ScalarMath.isZero treats as zero leaves a flat face. Otherwise the
            // face is extruded along Z, so a thickness of 0.125 gives the vector (0,0,0.125).
            if( ScalarMath.isZero(dialog.getThickness()) ) {
                opCadShape = Optional.of(face);
            } else {
                opCadShape = Optional.of(face.extrude(new double[]{0, 0,  dialog.getThickness()}));
            }
        } else {
            opCadShape = CadExchange.read(new File(currentFilePath));
        }
        return opCadShape;
    }

    /**
     * Setting drawObj here lets draw() and finish() work on the new group before it is placed.
     */
    private Group2D initComponentGroup() {
        Group2D group = new Group2D();
        drawObj = group;
        Parser parser = getEditor().getParser();
        Attachment2D attachment = new Attachment2D(getEditor().getMouseRouter().getOrigLoc()[0], getEditor().getMouseRouter().getOrigLoc()[1], 0, parser);
        group.setAttach2D(attachment);
        return group;
    }

    /**
     * The footprint is marked as a construction path and filled with a magenta override color.
     */
    private AutoCadSolidFootprint initializeNewForeignBody(CadShape cadShape) {
        AutoCadSolidFootprint bodyFootprint = new AutoCadSolidFootprint( cadShape );
        bodyFootprint.setName("Foreign Body Footprint");
        bodyFootprint.setType(PathType.CONSTRUCT);
        IColorComponent colorComponent = bodyFootprint.getCadSolidThing().getColorComponent();
        colorComponent.setUseOverrideColorForFill(true);
        colorComponent.setColorOverride(ColorSwingInterop.convert(DesignerColor.MAGENTA));
        return bodyFootprint;
    }

    /**
     * Records the undo first, then attaches the group to the thing being drawn, sets its side from
     * whether the bottom is showing, orients it to the standard view, accepts it and selects it.
     * Clearing drawObj at the end makes any later call do nothing and stops draw() from painting
     * the group.
     */
    private void finish() {
        if (drawObj != null) {
            getEditor().addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
            getEditor().getSelectionManager().clearSelectionQuietly();
            Thing2DModifier.addAttach2D(getEditor().getThing2DToDraw(), drawObj.getAttach2D());
            drawObj.getAttach2D().setOnSameSide(getEditor().showingBottom());
            drawObj.onPlacementInFace();
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(drawObj.getAttach2D(), getEditor().getFaceTrans());
            editor.acceptHeldItem();
            getEditor().getSelectionManager().addSelectedObject(drawObj);
            List<Thing2D> thingsPlaced = new ArrayList<>();
            thingsPlaced.add(drawObj);
            getEditor().updateThingToDrawAfterPlace(thingsPlaced);
            drawObj = null;
        }
    }

    /**
     * Any mouse release returns the editor to move mode.
     */
    @Override
    public void mouseReleased(double[] mousePosInches) {
        editor.setMoveMode();
    }

    /**
     * Draws only while a group is pending, which is between initComponentGroup() and finish().
     */
    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (null != drawObj) {
            drawObj.getAttach2D().draw(drawAction);
        }
    }

    @Override
    public String getModeName() {
        return "Import Foreign Body";
    }
}
