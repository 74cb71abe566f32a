package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePathInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathMaker;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.movers.AttachDrawMoveListener;
import com.melrivel.things.thing2d.paths.movers.SegmentPointMoveListener;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ArcOrLineSegmentTool;

import javax.swing.JOptionPane;

/**
 * Mode that builds a composite path one click at a time from line and arc segments. The first
 * click fixes the path origin; later clicks finish segments until the path closes or the mode
 * exits.
 */
public class CompPathSketchMode extends EditorSketchMode {


    // variables while drawing
    private int numPts = 2;
    private Pt drawPt = null; // the point moving around
    private boolean drawingArc = false; // arcs or lines
    private double[] localMousePos = {0.0,0.0};
    /**
     * Segment coordinates are local to origLoc; this holds the last anchor the rubberband starts
     * from.
     */
    private double[] lastLocalAnchor = {0.0,0.0};
    /**
     * During an arc, keeps the control point position until the arc's end point is clicked.
     */
    private double[] nextLastLocalAnchor = {0.0,0.0};
    private PathSegment currentSegment = null;
    private boolean isPlaced = false;
    private PathMaker oldPathMakingState;
    private OptionPane internalSegmentsPane = new DefaultOptionPane();
    
    public CompPathSketchMode(Editor editor) {
        this(editor, null);
    }

    public CompPathSketchMode(Editor editor, CompositePath drawObj) {
        super(editor,drawObj);
        editor.getSelectionManager().clearSelectionQuietly();
        initCompositePath();

    }

    private void initCompositePath() {
        Parser p = editor.getParser();

        drawObj = new CompositePath();
        ((CompositePath)drawObj).setParser(p,true);
        ((CompositePath)drawObj).setType(editor.getDrawType());
        ((CompositePath)drawObj).getBrush().setLineThicknessDouble(editor.getLineThickness());
        ((CompositePath)drawObj).getBrush().setFilled(editor.isFilled());

        if (drawObj.getType() == PathType.GRAPHIC) {
            try {
                drawObj.getColorComponent().setColorStr(editor.getSilkColor());
            } catch (InvalidFinishException ex) {
                drawObj.setDefaultColorStr();
            }
        }

        drawObj.setAttach2D(new Attachment2D(0.0,0.0,0.0,p));
        drawObj.getAttach2D().setOnSameSide(editor.showingBottom());

        //make a point that will be moving as the mouse moves
        drawPt = new Pt(PathType.DRAW_OBJ);
        drawPt.addMover(new AttachDrawMoveListener(drawObj.getAttach2D()));
        drawPt.setAttach2D(new Attachment2D(0.0,0.0,0.0,p));
        drawPt.getAttach2D().setOnSameSide(editor.showingBottom());
        
        // Before the first click the moving point lives on the editor's draw layer, since the path
        // has no origin yet.
        Thing2DModifier.addAttach2D(editor.getThing2DToDraw(),drawPt.getAttach2D()); /// this adds the moving point to the canvas!
    }

    @Override
    public void mouseDragged(double[] mousePosInches) {
        super.mouseDragged(mousePosInches);
        onMouseMovedOrDragged();
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        super.mouseMoved(mousePosInches, true);
        onMouseMovedOrDragged();
        editor.repaint();
    }

    public void onMouseMovedOrDragged() {
        // Once an origin exists, the point moves in path-local coordinates, i.e. offset from
        // origLoc.
        if (origLoc!=null) {
            //
            //  localMousePos can be seen as the end point of the line that's being drawn
            //
            localMousePos = VecMath.subtract(correctedMousePos,origLoc);
            drawPt.movePt(localMousePos[0],localMousePos[1],0.0,0.0);
        } else drawPt.movePt(correctedMousePos[0], correctedMousePos[1],0.0,0.0);
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        // First click: the origin becomes the click position, and the moving point is moved from
        // the editor layer onto the path itself.
        if (origLoc==null) {
            //
            // if no orig point is set, then the composite path does not have a home yet
            //
            origLoc = new double[]{0.0,0.0};
            localMousePos = new double[]{0.0,0.0};
            System.arraycopy(correctedMousePos,0,origLoc,0,2);
            numPts = 2;
            Thing2DModifier.removeAttach2D(editor.getThing2DToDraw(),drawPt.getAttach2D());
            Thing2DModifier.addAttach2D(drawObj, drawPt.getAttach2D());
        }

        //
        //  finalize a point, and start the next line segment
        //

        Parser p = editor.getParser();
        // The point is fixed where the mouse is before the click is treated as an arc or line
        // step.
        drawPt.updateLocation(localMousePos[0], localMousePos[1]);
        if (drawingArc) { // arcs here
            numPts++;
            // Reached only when numPts was 0 before the increment, meaning a new arc's first
            // click, the control point.
            if (numPts==1) { // snap rubberband to new point
                drawPt.clearMovers();
                drawPt.addMover(new SegmentPointMoveListener(true,currentSegment, lastLocalAnchor));
                Thing2DModifier.addAttach2D(drawObj, drawPt.getAttach2D());
                System.arraycopy(localMousePos,0,nextLastLocalAnchor,0,2);

            } else { // need a new point that is snapped to rubberband
                numPts=0;
                // A path whose end lands within 5 screen pixels of its start closes; the tolerance
                // is converted to inches so it follows the zoom.
                if (((CompositePath)drawObj).closeIfClose(CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(),5))) {
                    //PATH CLOSED, add an undo and return
                    this.finishCompPathPlacement();
                    isPlaced = true;
                    editor.setMoveMode();
                }
                else {
                    // The stored arc end becomes the anchor for the next segment.
                    System.arraycopy(nextLastLocalAnchor,0,lastLocalAnchor,0,2);
                    currentSegment = new ArcSegment(0.0,0.0,0.0,0.0,p);
                    drawPt.clearMovers();
                    drawPt.addMover(new SegmentPointMoveListener(false, currentSegment, lastLocalAnchor));
                    ((CompositePath)drawObj).addSegment(currentSegment);
                    numPts=0;
                }
            }
        } else { // lines here
            // For lines, each click either closes the path or adds a new line segment starting at
            // this point.
            if (((CompositePath)drawObj).closeIfClose(CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), 5))) { 
                this.finishCompPathPlacement();
                isPlaced = true;
                editor.setMoveMode();
            } else { // add a segment 
                currentSegment = new LineSegment(new ValuePoint2D(0.0,0.0,p));
                ((CompositePath)drawObj).addSegment(currentSegment);
                drawPt.clearMovers();
                drawPt.addMover(new SegmentPointMoveListener(false, currentSegment, lastLocalAnchor));
                // Copied after the mover is created; the mover keeps the array reference, so it
                // sees the new anchor.
                System.arraycopy(localMousePos,0,lastLocalAnchor,0,2);
            }
        }
        editor.getContextManager().checkContext();
    }

    /**
     * Runs at most once per path; callers set isPlaced, which onExitMode checks.
     */
    private void finishCompPathPlacement() {
        ((CompositePath)drawObj).cleanBaseSegments();

        //
        //  If this composite path has lines/arcs that intersect each other or retrace
        //  and the draw mode is CUTOUT, then ask the user if they want to clean the CP
        //

        if (drawObj.getType()==PathType.CUTOUT&&CompositePathInterrogator.hasInternalSegments((CompositePath)drawObj)){
            //ask user if they want to clean it
            int n = internalSegmentsPane.showConfirmDialog(editor,"The path you've drawn has internal segments. Would you like us to remove them?","Internal Segments",JOptionPane.OK_CANCEL_OPTION);
            if (n== JOptionPane.YES_OPTION){
                //clean the cp
                CompositePathInterrogator.reduceToMinimumClosedPath((CompositePath)drawObj);
            }
        }

        
        // The undo entry is recorded before placement so the design check can roll the addition
        // back.
        editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
        drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
        DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
        Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
        
    }

    @Override
    public CompositePath getDrawObj() {
        return (CompositePath) this.drawObj;
    }

    public boolean isDrawingArc() {
        return drawingArc;
    }

    public void setDrawingArc(boolean drawingArc) {
        this.drawingArc = drawingArc;
    }

    /**
     * Switching between arc and line mid-drawing replaces the unfinished last segment, keeping its
     * end point.
     */
    public void setSegmentMode() {
        if (!getDrawObj().isEmpty()) {
            //
            // we are in the middle of drawing a composite path
            //
            PathSegment ps = null;
            Parser p = editor.getParser();
            
            if (drawingArc) {
                if(currentSegment instanceof LineSegment) {
                    //if the last line segment doesn't have an arc control point,
                    //  we want to remove the last line segment and add an arc control point
                    //      b/w the end of the last segment and the end of the next segment
                    ps = new ArcSegment(currentSegment.getEnd(), new ValuePoint2D(0.0,0.0,p));
                    //
                    //  we're going to clear numPoints b/c we've completely removed the last
                    //    segment, and we're actually on the next segment waiting for a (x,y) point
                    //
                    numPts = 0;
                }
                
            } else {
                if (currentSegment instanceof ArcSegment) {
                    //if the last arc segment has a control point,
                    //  we want to remove the control point and make a line segment
                    ps = new LineSegment(currentSegment.getEnd());
                }
                
            }
            if (ps != null) { //if ps != null, we want to switch the current segment
                getDrawObj().removeLastSegment();
                currentSegment = ps;
                getDrawObj().addSegment(currentSegment);
                this.drawPt.clearMovers();
                drawPt.addMover(new SegmentPointMoveListener(false,currentSegment,lastLocalAnchor));
            }
        }
    }

    /**
     * Reopens an existing open path so drawing carries on from its last segment's end; closed
     * paths are left alone.
     */
    public void continueEditingOldPath(CompositePath cp) {
        //
        //  this can only be done for non-closed composite paths
        //
        if(!cp.isClosed()) {
            Parser p = drawObj.getParser();
            drawObj = cp;
            //
            //  the old path's first anchor point will always be the origLoc
            //
            drawObj.getAttach2D().setRotCCW(new Value(Double.valueOf(0.0),p)); // new path is oriented positive
            origLoc = drawObj.getAttach2D().getDLocation(); // get the origloc from the attachment2D
            lastLocalAnchor = getDrawObj().getOffsetOfLastEnd().getPt();
            localMousePos = new double[]{0,0};

            //
            //  Create the drawPt that will keep the rubberband
            //
            drawPt = new Pt();
            drawPt.setName("Point");
            drawPt.setParser(p,true);
            drawPt.setType(PathType.DRAW_OBJ);
            drawPt.setAttach2D(new Attachment2D(null,drawPt,localMousePos[0],localMousePos[1],0.0,p));
            //
            //  continue the drawing of the composite path just like we're placing another segment
            //      on an old CompPath
            //
            PathSegment ps = cp.getExistingBaseSegmentByIndex(cp.getNumberOfExistingBaseSegments()-1);
            lastLocalAnchor = ps.getAbsoluteFromLocalSegmentCoordinates(ps.getEnd().getPt());
            nextLastLocalAnchor = ps.getAbsoluteFromLocalSegmentCoordinates(new double[]{0,0});
            if (drawingArc) {
                currentSegment = new ArcSegment(0.0,0.0,0.0,0.0,p); // waiting for a control point on an arc
                numPts = 0;
            } else {
                currentSegment = new LineSegment(new ValuePoint2D(0.0,0.0,p)); // waiting for the end point of a line
            }
            // add the new current segment to the composite path, and add a mover to
            //  the point that I have defined
            getDrawObj().addSegment(currentSegment);
            drawPt.clearMovers();
            drawPt.addMover(new SegmentPointMoveListener(false,currentSegment,lastLocalAnchor));
            
            Thing2DModifier.addAttach2D(drawObj, drawPt.getAttach2D()); // add the draw pt's attach to the draw object
            editor.getSelectionManager().clearSelectionQuietly();
        }
    }

    @Override
    public boolean onExitMode() {
        
        // Temporary draw points are removed from both the editor layer and the path before
        // finishing.
        Thing2DModifier.clearDrawObjects(editor.getThing2DToDraw());
        Thing2DModifier.clearDrawObjects(drawObj);

        if (drawObj==null) return true;
        
        // remove the segment still being drawn
        if (!((CompositePath)drawObj).isClosed()) {
            if (((CompositePath) drawObj).isEmpty()) {
                drawObj = null;
                return true;
            } else ((CompositePath) drawObj).removeLastSegment();
        }
        drawPt = null;

        
        if (!isPlaced) this.finishCompPathPlacement();

        //
        // make the mode default to lines
        //
        for(Tool t : getEditor().getContextManager().getContextTools()) {
            if (t instanceof ArcOrLineSegmentTool) {
                MultiSelectTool mst = ((ArcOrLineSegmentTool)t).getMST();
                if (mst.getToolName().equals("ArcLineTool")) {
                    mst.setActiveLabel("Line");
                    drawingArc = false;
                    break;
                }
            }
        }

        ((CompositePath)drawObj).orientCCW();
        editor.getSelectionManager().setSelectedObject(drawObj);
        drawObj = null;
        return true;
    }
    @Override

    public void draw(CanvasDrawAction drawAction) {
        if (drawObj!=null) {
            LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
            drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
            drawObj.getAttach2D().draw(drawAction);
            drawAction.setDrawOptions(oldDrawOptions);
        }

    }

    @Override
    public boolean isPotentiallyFillable() {
        return true;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Path" ;
    }

    @Override
    public String getHelpText() {
        return super.getHelpText(editor.getSketchManager().getDrawType(),this);
    }

    public void setInternalSegmentsPane(OptionPane pane) {
        this.internalSegmentsPane = pane;
    }
}
