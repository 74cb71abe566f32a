/*
 * Runs an interactive eraser-style trim mode. On entry it takes at least two selected or
 * intersecting path objects and removes them from the drawing. Their outlines are turned into
 * absolute segments, which PathSegmentAbsolutesManager splits where they intersect. Moving the
 * mouse highlights the segment under the cursor, and dragging or releasing erases the hovered
 * segments, each erase recorded in a separate undo manager installed for the mode. On exit the
 * surviving segments are cloned and chained end to end into composite paths, which the user may
 * accept, undo, or keep editing when some are not closed. Lazily built state is filled in order
 * (trim objects, per-object segments, split segment manager), and the editor's previous undo
 * manager is restored on accept or undo.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.draggable.DraggablePathSegment;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.lists.ListOfThing2Ds;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsByPathTypeCollector;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.MultiplePathTypesIntersectingDialog;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class TrimSketchMode extends EditorSketchMode
{
    /**
     * Result of classifySegment: AS_IS means the candidate's start meets the path's current end,
     * REVERSE means its end does and it must be flipped, NONE means it does not connect.
     */
    public static enum ADD_SEGMENT_CLASSIFIER{ AS_IS, REVERSE, NONE }
    
    /**
     * Undo manager the editor had before the mode installed its own; captured in setupMode before
     * getTrimObjects replaces it, and put back by undoTrim and acceptTrim.
     */
    private UndoManager oldUndoManager;
     
    /**
     * Path objects chosen for trimming; stays null until getTrimObjects finds at least two, after
     * which the list is reused.
     */
    private List<PathObject> trimObjects;
    /**
     * One list of face-coordinate segments per trim object, in trimObjects order; built once by
     * getTrimSegments.
     */
    private List<List<PathSegmentAbsolute>> trimSegments;
    /**
     * Working set of split segments the user erases from; comparing its size with
     * initialNumberOfSegments tells onExitMode whether anything was erased.
     */
    private PathSegmentAbsolutesManager listOfAbsolutePathSegments;
    /**
     * Absolute segments in the orientation they were appended, across every path built; while a
     * path is being chained its last element is that path's current end, which classifySegment
     * matches against.
     */
    private List<PathSegmentAbsolute> segsForCanAdd;
    /**
     * Segments whose outline meets the small square around the cursor, rebuilt by checkHoverObj on
     * each move, press and drag.
     */
    private final List<Selectable2D> hoverObjects;
     
    /**
     * Highlighted hover segment: the last entry of hoverObjects, or null when nothing is under the
     * cursor.
     */
    private Selectable2D hoverObj;
    /**
     * Segment count right after splitting, before any erasing.
     */
    private int initialNumberOfSegments;
    /**
     * First object added to trimObjects; created paths copy its fill flag and color. Candidates
     * arrive from a HashSet, so which object comes first does not follow selection order.
     */
    private PathObject initialTrimObject;
    /**
     * Type given to created paths and to the editor's draw type on exit; starts as CUTOUT and is
     * replaced by the single selected object's type or by the type chosen in the multiple-type
     * dialog.
     */
    private PathType pathType = PathType.CUTOUT;
    private final List<CompositePath> pathsCreated;
    
    /**
     * Dialog panes supplied by the constructor: for a non-path selection, an empty selection, the
     * instructions, and non-closed paths at exit.
     */
    private OptionPane nonPathOptionPane;
    private OptionPane selectObjectPane;
    private OptionPane setupPane;
    private OptionPane nonClosedCutoutsPane;

    /**
     * Uses a DefaultOptionPane for each of the four dialogs.
     */
    public TrimSketchMode(Editor editor) {
        this(editor, new DefaultOptionPane(), new DefaultOptionPane(), new DefaultOptionPane(), new DefaultOptionPane());
    }
    
    /**
     * Setup runs inside the constructor, so the selection is read, the originals removed and
     * segments split before it returns, unless fewer than two trim objects are found.
     */
    public TrimSketchMode(Editor editor,
                        OptionPane nonPathOptionPane, 
                        OptionPane selectObjectPane, 
                        OptionPane setupPane,
                        OptionPane nonClosedCutoutsPane) {
        super(editor);
        
        this.hoverObjects = new ArrayList<>();
        this.pathsCreated = new ArrayList<>();
        
        this.nonPathOptionPane = nonPathOptionPane;
        this.selectObjectPane = selectObjectPane;
        this.setupPane = setupPane;
        this.nonClosedCutoutsPane = nonClosedCutoutsPane;
        
        setupMode(editor, setupPane);
    }

    private void setupMode(Editor editor, OptionPane setupPane) {
        // Must be read before shouldExit, because a successful getTrimObjects installs a fresh
        // UndoManager on the editor.
        oldUndoManager = editor.getUndoManager();
        
        // only continue if we are going to do stuff
        if (shouldExit()) {
            // Leaving here skips all setup: the cursor is unchanged, no segments are built and
            // segsForCanAdd stays null.
            return;
        }
        
        // explain how to use this mode
        if (!Config.Instance().isDialogInListOfNeverShows("TrimModeInstructions")) {
            String message = "<b>To use trim mode:</b><ol><li>have at least two intersecting objects, with at least one selected</li><li>press trim</li><li>use the eraser to delete lines until you have the path you want</li><li>press escape or select another mode to finish</li><li>the remaining path should be made into a cutout</li></ol>";
            // When this returns true the dialog name goes into Config's never-show list, so the
            // check above skips the instructions on later entries.
            if (DialogHelper.showMessageAndGetNeverShowDialog(editor.getParentAWTWindow(), message, "Trim Mode Instructions", setupPane)) {
                Config.Instance().addDialogNameToListOfNeverShows("TrimModeInstructions");
            }
        }
        
        // setup the mode
        segsForCanAdd = new ArrayList<>();
        setEraserCursor();
        // First call to getListOfAbsolutePathSegments: it triggers getTrimSegments, which removes
        // the originals into the trim undo manager and splits their outlines, so the baseline
        // count is taken before any erasing.
        recordInitialNumberOfSegments();
        editor.getSelectionManager().clearSelection();
    }
    
    /**
     * True when fewer than two trim objects can be found; asks getTrimObjects without dialogs,
     * which on success caches them and swaps the undo manager.
     */
    public boolean shouldExit(){
        return getTrimObjects(false).size() < 2;
    }
    
    private void recordInitialNumberOfSegments(){
        initialNumberOfSegments = getListOfAbsolutePathSegments().getSegments().size();
    }
    
    private void setEraserCursor() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        ClassLoader cldr = editor.getClass().getClassLoader();
        URL imageURL = cldr.getResource("com/melrivel/icons/eraser.png");
        ImageIcon icon = new ImageIcon(imageURL);
        Point hotSpot = new Point(0, 13);
        Cursor cursor = tk.createCustomCursor(icon.getImage(), hotSpot, "Eraser");
        editor.setCursor(cursor);
    }
    
    @Override
    public boolean isLineSizable() {
        return false;
    }
    
    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }
    
    ////////////////////////////////////////////////////////////////
    // undo and commit
    ////////////////////////////////////////////////////////////////
    
    public void undoTrim() {
        // set cursor back to editor mode
        editor.setCursor(Cursor.getDefaultCursor());
        // undoAll replays every step held by the trim manager, which puts back the removed
        // originals and every erased segment.
        editor.getUndoManager().undoAll();
        int idx = pathsCreated.size();
        // Walks backwards so created paths can be detached while indexes are still valid; undoAll
        // has restored the shapes that were trimmed, so no created path is kept.
        while(--idx >= 0){
            CompositePath createdPath = pathsCreated.get(idx);
            createdPath.removeFromParent();
        }
        // Restored only after the trim manager has been drained.
        editor.setUndoManager(oldUndoManager);
    }
    
    public void acceptTrim() {
        // change the undomanager back
        editor.setUndoManager(oldUndoManager);
        
        //remove non-closed created paths from their parents
        Set<Thing2D> parents = new LinkedHashSet<>();
        int idx = pathsCreated.size();
        while(--idx >= 0){
            CompositePath createdPath = pathsCreated.get(idx);
            
            if (!createdPath.isClosed()) {
                // Parents go into a LinkedHashSet so each is notified once, in first-seen order,
                // after all removals.
                createdPath.removeFromParentQuietly().ifPresent(parents::add);
                // Removing by index while walking backwards keeps the indexes still to visit
                // valid.
                pathsCreated.remove(idx);
            }
        }
        
        // now notify all parents that something has changed
        parents.forEach(Thing2DModifier::onChildrenChanged);
        
        //set some properties on the created things and add them to the undo operation
        pathsCreated.forEach(pathCreated -> {
            // The old manager is already back in place, so each kept path is recorded there as
            // ADDED.
            editor.addUndo(pathCreated, UndoItem.UNDO_ACTION_TYPE.ADDED);
            pathCreated.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
        });
        
        // Design checks run only on the closed paths that remain.
        Thing2DDesignChecker.onAcceptEditorPlacement(editor, pathsCreated, true);
        
        // Cleared so a later exit does not act on these paths again.
        pathsCreated.clear();
        editor.setCursor(Cursor.getDefaultCursor());
    }
    
    public void continueTrim() {
        // Detaches the created paths and empties the list, so the next exit rebuilds them from the
        // segments that remain.
        removeCompositePathsFromRootThing2D();
    }

    /*
     * if we are okay with exiting, perform cleanup at this time
     */
    @Override
    public boolean onExitMode() {
        // Commits any item still held by the pre-trim manager before deciding how to leave.
        oldUndoManager.acceptHeldItem();
        
        // An unchanged count means nothing was erased, so the whole trim is undone.
        if (listOfAbsolutePathSegments.getSegments().size() == initialNumberOfSegments){
            undoTrim();
            return true;
        }else{
            // Builds paths from clones of the working segments, leaving those segments intact if
            // the user chooses to continue.
            createPaths();
            pathsCreated.forEach(this::setCreatedPathProperties);
            editor.setDrawType(pathType);
            
            // check for non-closed composite paths
            boolean isClosed = true;
            for (CompositePath createdPath : pathsCreated) {
                if (!createdPath.isClosed()) {
                    isClosed = false;
                    break;
                }
            }
            if (!isClosed) {
                Object[] options = {"Continue trimming","Undo","Accept as is"};
                int n = nonClosedCutoutsPane.showOptionDialog(editor.getParentAWTWindow(),
                                    "Non-closed cutouts exist! How would you like to proceed?" + Constants.eol
                                    + "Note: if accepted, non-closed paths will be removed!",
                                    "WARNING",
                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE,
                                    null,
                                    options,
                                    options[0]);
                // Index 0 keeps editing: the paths are removed again, the mode is re-set quietly,
                // and false tells the caller not to leave. Index 1 undoes; any other result,
                // including 2, accepts and drops the non-closed paths.
                if (n == 0) {
                    continueTrim();
                    editor.getModeManager().setModeQuietly(this);
                    return false;
                }else if (n == 1) {
                    undoTrim();
                    return true;
                }else{
                    acceptTrim();
                    return true;
                }
            }else{
                acceptTrim();
                return true;
            }
        }
    }
    
    private void setCreatedPathProperties(CompositePath createdPath) {
        createdPath.setName("Trim Path");
        createdPath.setParser(editor.getThing2DToDraw().getParser(), true);
        createdPath.setType(pathType);
        // Fill and color are copied only when an initial trim object was recorded; name, parser
        // and type are always set.
        if (null != initialTrimObject) {
            createdPath.getBrush().setFilled(initialTrimObject.getBrush().isFilled());
            createdPath.getColorComponent().setColor(initialTrimObject.getColorComponent().getColor());
        }
    }
    
    public void removeCompositePathsFromRootThing2D() {
        //remove the created paths from their parents
        Set<Thing2D> parents = new LinkedHashSet<>();
        int idx = pathsCreated.size();
        while(--idx >= 0){
            // remove(idx) both empties the list and yields the path to detach.
            pathsCreated.remove(idx).removeFromParentQuietly().ifPresent(parents::add);
        }
        
        // now notify all parents that something has changed
        parents.forEach(Thing2DModifier::onChildrenChanged);
    }
    
    private void createPaths(){
        // Clones are used because chaining removes segments from its list, which would otherwise
        // empty the manager's working set.
        List<PathSegmentAbsolute> clonedSegments = new ArrayList<>();
        for (PathSegmentAbsolute edge : getListOfAbsolutePathSegments().getSegments()) {
            try {
                clonedSegments.add(edge.clone());
            } catch (CloneNotSupportedException cnse) {
                Logger.getInstance().addEntry("silly", "Clone not supported for PathSegmentAbsolute even though it is. Whoops!");
            }
        }

        // Each makeCompositePath call removes at least its first segment, so the loop ends, and
        // each remaining segment is placed in exactly one path.
        while(!clonedSegments.isEmpty()){
            CompositePath cp = makeCompositePath(clonedSegments);
            cp.closeIfClose(Constants.eps);
            pathsCreated.add(cp);
        }
    }
    
    public CompositePath makeCompositePath(List<PathSegmentAbsolute> segments){
        CompositePath cp = new CompositePath();
        //get the first item
        PathSegmentAbsolute segment = segments.remove(0);
        
        //add its parser setup first
        Parser parser = editor.getParser();
        
        //add the relative position to the path
        cp.addSegment(segment.makeRelativeSegment(parser));
        
        //add the absolute position to the cp tracking
        segsForCanAdd.add(segment);
        
        //set the attachment point
        double[] attachPt = segment.getStart();
        // Anchors the new path to the drawn thing at the first segment's start coordinates.
        cp.setAttach2D(new Attachment2D(editor.getThing2DToDraw(), cp, attachPt[0], attachPt[1], 0, parser));
        
        boolean success = true;
        // Extends the path one joining segment at a time until none left joins its current end.
        // Example: first segment from (0,0) to (1,0); a remaining one from (2,1) to (1,0) is
        // REVERSE and appended as (1,0) to (2,1); then one from (2,1) to (2,2) is AS_IS.
        while(success){
            success = addSegmentToCompositePath(cp, segments);
        }
        
        removeEmptySegments(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp));
        
        return cp;
    }
    
    /**
     * return true if added. false if not.
     *
     * @param cp composite path
     * @param currentSegs list of segments.
     * @return true if a segment was added to the path
     */
    private boolean addSegmentToCompositePath(CompositePath cp, List<PathSegmentAbsolute> currentSegs){
        // An empty list ends the extension loop in makeCompositePath.
        if (currentSegs.isEmpty()){
            return false;
        }
        
        Parser parser = cp.getParser();
        
        // Candidates are scanned from the end of the list and the first that connects is taken, so
        // among several matches the highest index wins.
        int index = currentSegs.size();
        while(--index >= 0){
            PathSegmentAbsolute next = currentSegs.get(index);
            ADD_SEGMENT_CLASSIFIER segmentClassifier = classifySegment(cp, next);
            
            switch(segmentClassifier){
                case AS_IS:
                    cp.addSegment(next.makeRelativeSegment(parser));
                    // Removed from the candidates so it is used in only one path.
                    currentSegs.remove(next);
                    segsForCanAdd.add(next);
                    return true;
                case REVERSE:
                    cp.addSegment(next.reverse().makeRelativeSegment(parser));
                    currentSegs.remove(next);
                    // The reversed form is recorded so the last element of segsForCanAdd ends
                    // where the path now ends.
                    segsForCanAdd.add(next.reverse());
                    return true;
                default:
                    //do nothing
            }
        }
        
        return false;
    }
    
    public ADD_SEGMENT_CLASSIFIER classifySegment(CompositePath cp, PathSegmentAbsolute current){
        // An empty path accepts any segment as is.
        if (cp.isEmpty()){
            return ADD_SEGMENT_CLASSIFIER.AS_IS;
        }
        
        //get the last sub path segment in cp
        PathSegmentAbsolute last = segsForCanAdd.get(segsForCanAdd.size() - 1);
        if (VecMath.eq(current.getStart(), last.getEnd())){
            return ADD_SEGMENT_CLASSIFIER.AS_IS;
        }
        
        // Two ends meeting means the candidate runs backwards relative to the path, e.g. the last
        // segment ends at (2,0) and the candidate runs from (3,1) to (2,0), so it is flipped.
        if (VecMath.eq(current.getEnd(), last.getEnd())){
            return ADD_SEGMENT_CLASSIFIER.REVERSE;
        }
        
        return ADD_SEGMENT_CLASSIFIER.NONE;
    }
    
    public List<PathSegmentAbsolute> removeEmptySegments(List<PathSegmentAbsolute> segments){
        int index = segments.size();
        List<PathSegmentAbsolute> tmp = new ArrayList<>();
        
        // Walking backwards keeps removals from shifting entries not yet visited.
        while(--index >= 0){
            PathSegmentAbsolute segI = segments.get(index);
            
            double[] start = segI.getStart();
            double[] end = segI.getEnd();
            // Exact coordinate equality, not the VecMath comparison, marks a zero-length segment;
            // such segments are removed in place from the argument.
            if ((start[0] == end[0]) && (start[1] == end[1])){
                segments.remove(segI);
            }
        }
        
        return tmp;
    }
    
    ////////////////////////////////////////////////////////////////
    // begin mouse behavior
    ////////////////////////////////////////////////////////////////
    
    public void removeHoverObjects() {
        // Does nothing when the editor has no undo manager or the cursor is over no segment.
        if (editor.getUndoManager() == null || hoverObjects.isEmpty()) {
            return;
        }
        for (Selectable2D selectable2D : hoverObjects) {
            if (selectable2D instanceof PathSegmentAbsolute) {
                PathSegmentAbsolute currentEdge = (PathSegmentAbsolute) selectable2D;
                currentEdge.highlight();
                // An undo item for the manager is stored before the removal and accepted right
                // after, so each erased segment is its own undo step and undoAll can restore them
                // all.
                editor.getUndoManager().store(new UndoItem(getListOfAbsolutePathSegments()));
                getListOfAbsolutePathSegments().remove(currentEdge);
                editor.getUndoManager().acceptHeldItem();
                editor.setUndoEnables();
            }
        }
    }
    
    @Override
    public void mouseDragged(double[] mousePos) {
        super.mouseDragged(mousePos);
        // Hover is recomputed before erasing so a drag removes each segment it passes over, not
        // only the one seen at the press.
        checkHoverObj();
        removeHoverObjects();
    }
    
    public void checkHoverObj() {
        if (hoverObjects != null) {
            if (hoverObj != null){
                // The previous highlight is cleared before the new hover set is built.
                hoverObj.unHighlight();
            }
            double[] hoverPt = {uncorrectedMousePos[0], uncorrectedMousePos[1]};
            double eps = Constants.eps;
            // The hit area is a square of side 2*eps centered on the uncorrected mouse position.
            Rectangle2D.Double rect = new Rectangle2D.Double((hoverPt[0]-eps),(hoverPt[1]-eps),(2.0*eps),(2.0*eps));
            hoverObj = null;
            hoverObjects.clear();
            
            for (PathSegmentAbsolute psa : getListOfAbsolutePathSegments().getSegments()) {
                Shape s = psa.getGeneralPath();
                if (s.intersects(rect)) {
                    hoverObjects.add(psa);
                }
            }
            
            if (!hoverObjects.isEmpty()) {
                // When several segments meet the square, the last one found in the manager's order
                // is the one highlighted.
                hoverObj = hoverObjects.get((hoverObjects.size() - 1));
            }
            
            if (hoverObj != null){
                hoverObj.highlight();
            }
            editor.repaint();
        }
    }
    
    @Override
    public void mouseMoved(double[] mousePos, boolean quietly) {
        super.mouseMoved(mousePos, quietly);
        // Moving only highlights; nothing is erased without a press or a drag.
        checkHoverObj();
    }

    // select the segment under the mouse, converting draggable segments to absolute ones
    @Override
    public void mousePressed(double[] mousePos) {
        super.mousePressed(mousePos);
        checkHoverObj();
        // The loop leaves hoverObj as the last hover entry, converted to an absolute segment if it
        // is a DraggablePathSegment.
        if (hoverObj != null) {
            for (Selectable2D s2D : hoverObjects) {
                hoverObj = s2D;
                if (hoverObj instanceof DraggablePathSegment) {
                    hoverObj = ((DraggablePathSegment)hoverObj).getSegment().makeAbsoluteSegment();
                }
            }
        }
        editor.getSelectionManager().addSelectedObject(hoverObj);
    }

    @Override
    public void mouseReleased(double[] mousePos) {
        super.mouseReleased(mousePos);
        // Erases the segments hovered at the last move, press or drag, so a single click removes
        // the segment under the cursor.
        removeHoverObjects();
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        Graphics2D g2 = drawAction.getGraphics();
        
        LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
        // Mode drawing uses a copy of the layer draw options, put back before returning.
        drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
        
        //save old brush to be replaced after
        Stroke oldStroke = g2.getStroke();
        
        //save old color to replace in local scope
        Color oldColor = g2.getColor();
        
        //set the stroke size large
        float size = (float)CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), 5d);
        Stroke newStroke = new BasicStroke(size);        
        g2.setStroke(newStroke);
        
        //draw the edges
        getListOfAbsolutePathSegments().getSegments().forEach(segment -> {
           // Each segment's stroke size is refreshed on every draw so it follows zoom changes
           // since the segments were built.
           segment.setStrokeSize(size);
           segment.draw2D(g2);
        });
        
        //replace original stroke
        g2.setStroke(oldStroke);
        
        //replace original color
        g2.setColor(oldColor);
        
        drawAction.setDrawOptions(oldDrawOptions);
    }

    private void recordInitialTrimObject(PathObject trimObject) {
        initialTrimObject = trimObject;
    }

    ////////////////////////////////////////////////////////////////
    // getters and setters
    ////////////////////////////////////////////////////////////////
    
    private List<PathObject> getTrimObjects(boolean showDialogs) {        
        // Cached once built; the early returns below leave trimObjects null, so a later call
        // searches again and may show dialogs.
        if (trimObjects == null) {     
            SelectionManager selectionManager = editor.getSelectionManager();
            
            //if nothing selected, quit!
            if (!selectionManager.hasSelectedThing2Ds()) {
                // Dialogs appear only on the call from getTrimSegments; shouldExit asks quietly.
                if (showDialogs) {
                    selectObjectPane.showConfirmDialog(editor.getParentAWTWindow(), "Please select objects to trim!", "WARNING", JOptionPane.OK_CANCEL_OPTION);
                }
                return new ArrayList<>();                
            }
            
            // find any existing path objects based on user selections
            Set<PathObject> pathObjectsToTrim = new HashSet<>();
            
            // Single-selection branch: taken when ClassCollector finds exactly one PathObject in
            // the one selected thing.
            if (selectionManager.has1SelectedThing2D()
                    && ClassCollector.getThingsByClassIn(selectionManager.getSelectedThing(), PathObject.class).size() == 1) {
                // if only one path object selected, also trim the path objects intersecting it
                Thing2D selectedThing = selectionManager.getSelectedThing();
                // A selection whose only path sits inside another thing is rejected instead of
                // trimmed.
                if (!(selectedThing instanceof PathObject)) {
                    if (showDialogs) {
                        String message = "Must have at least one path object in selection (e.g. rectangle, circle, ellipse, arc, line, or composite path).";
                        nonPathOptionPane.showConfirmDialog(editor.getParentAWTWindow(), message, "Non-path object selected", JOptionPane.YES_NO_OPTION);
                    }
                    return new ArrayList<>();
                }
                
                pathType = selectedThing.getType();
                pathObjectsToTrim.add((PathObject) selectedThing);
                // Adds the path objects that IntersectingThing2DsByPathTypeCollector reports,
                // within the drawn thing, as intersecting the selection.
                pathObjectsToTrim.addAll(ListOfThing2Ds.extractPathObjects(IntersectingThing2DsByPathTypeCollector.get2DIntersects(editor.getThing2DToDraw(), selectedThing)));
            }else{
                // get any relevant path objects based on user selections, if multiple types exist (e.g. cutout, engrave, bend)
                pathObjectsToTrim.addAll(getPathObjectsToTrim());
            }
                
            // Fewer than two objects give nothing to trim against; the empty result makes
            // shouldExit true.
            if (pathObjectsToTrim.size() < 2) {
                return new ArrayList<>();
            }
            addTrimObjects(pathObjectsToTrim);
            
            // use a fresh undo manager for the trim so it can be undone separately
            editor.setUndoManager(new UndoManager());
        }
        return trimObjects;
    }
    
    private Set<PathObject> getPathObjectsToTrim() {
        List<PathObject> selectedPathObjects = editor.getSelectionManager().getSelectedPathObjects();
        Set<PathType> pathTypes = ListOfThing2Ds.getInvolvedPathTypes(selectedPathObjects);
        
        // if selected paths only contain 1 type, return them
        if (pathTypes.size() < 2) {
            return new HashSet<>(selectedPathObjects);
        }
        
        Set<PathObject> pathObjectsToTrim = new HashSet<>();
        MultiplePathTypesIntersectingDialog dlg = new MultiplePathTypesIntersectingDialog(editor.getParentAWTWindow(), pathTypes, "Trim");
        dlg.showDialog();
        
        // A dismissed dialog yields an empty set, which getTrimObjects treats as too few.
        if (dlg.isFormAccepted()) {
            pathType = dlg.getPathTypeSelected();
            
            // Do-all keeps every selected path; otherwise only those of the chosen type, which
            // also becomes pathType in both cases.
            if (dlg.isDoAll()) {
                pathObjectsToTrim.addAll(selectedPathObjects);
            }else{
                pathObjectsToTrim.addAll(ListOfThing2Ds.extractPathObjectsOfType(selectedPathObjects, pathType));
            }
        }
        
        return pathObjectsToTrim;
    }
    
    public void addTrimObject(PathObject trimObject) {
        // Objects with a null type are logged and skipped; the first accepted object creates the
        // list and becomes initialTrimObject.
        if (trimObject.getType() != null) {
            if (trimObjects == null) {
                trimObjects = new ArrayList<>();
                recordInitialTrimObject(trimObject);
            }
            trimObjects.add(trimObject);
        } else {
            Logger.getInstance().addEntry("silly", "Can only trim with PathObjects.");
        }
    }
    
    public void addTrimObjects(Collection<PathObject> trimObjects){
        trimObjects.forEach(this::addTrimObject);
    }
    
    public List<Selectable2D> getHoverObjects() {
        // Returns the live list, which checkHoverObj clears and refills.
        return hoverObjects;
    }
    
    private List<List<PathSegmentAbsolute>> getTrimSegments(){
        if (trimSegments == null) {
            // get the trim objects
            List<PathObject> pathObjects = getTrimObjects(true);
             
            // now create the trim segments
            trimSegments = pathObjects.stream()
                                .map(pathObject -> PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(pathObject))
                                .collect(Collectors.toList());
            
            removeFundamentalThing2Ds(pathObjects);
        }
        return trimSegments;
    }
    
    private void removeFundamentalThing2Ds(List<PathObject> pathObjects) {
        // Each parent that lost a child is notified once, thanks to distinct, after all removals.
        pathObjects.stream()
                    .map(this::removeFundamentalThing2D)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .distinct()
                    .forEach(Thing2DModifier::onChildrenChanged);
        // Commits the deletions held in the editor's current undo manager, the one installed by
        // getTrimObjects.
        editor.acceptHeldItem();
    }
    
    private Optional<Thing2D> removeFundamentalThing2D(PathObject pathObject) {
        // remove all path types (i.e. "fundamental" shapes) relative to root
        Thing2D fundamentalThing2D = pathObject.getFundamentalThing2DRelativeTo(editor.getThing2DToDraw());
        
        // clear the snap points of its children from the parent
        SnapPtUtils.clearChildSnapPtsFromParent(editor, fundamentalThing2D);
        
        // add the deletion to the undomanager
        editor.addUndo(fundamentalThing2D, UndoItem.UNDO_ACTION_TYPE.DELETED);
        
        // now remove this 
        return fundamentalThing2D.removeFromParentQuietly();
    }
    
    public void setTrimSegments(List<List<PathSegmentAbsolute>> trimSegments) {
        // A non-null list set here is used by getListOfAbsolutePathSegments instead of reading and
        // removing trim objects.
        this.trimSegments = trimSegments;
    }
    
    private PathSegmentAbsolutesManager getListOfAbsolutePathSegments(){
        if (listOfAbsolutePathSegments == null){ // actually generate data
            // get the trim segments
            List<List<PathSegmentAbsolute>> trimSegs = getTrimSegments();
            
            
            // Flattens the per-object lists into one working list through the manager's
            // intersection search; the grouping by object is not kept.
            List<PathSegmentAbsolute> segments = PathSegmentAbsolutesManager.findIntersectionsAndRetrieveSegments(trimSegs);
            setSegmentStrokeSize(segments);
            
            // store the segments
            listOfAbsolutePathSegments = new PathSegmentAbsolutesManager(segments);
        }
        return listOfAbsolutePathSegments;
    }
    
    private void setSegmentStrokeSize(List<PathSegmentAbsolute> segments) {
        // Same five-pixel width that draw uses.
        float size = (float)CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), 5d);
        segments.forEach(segment -> {
            segment.setStrokeSize(size);
        });
    }
    
    public void setSegmentList(PathSegmentAbsolutesManager listOfAbsolutePathSegments){
        // A manager set before first use skips segment creation; initialNumberOfSegments is not
        // updated here.
        this.listOfAbsolutePathSegments = listOfAbsolutePathSegments;
    }

    public List<PathSegmentAbsolute> getSegsForCanAdd() {
        // Returns the live list that chaining appends to; this class never clears it between paths
        // or exits.
        return segsForCanAdd;
    }
    
    public void setSegsForCanAdd(List<PathSegmentAbsolute> segsForCanAdd) {
        this.segsForCanAdd = segsForCanAdd;
    }

    @Override
    public String getModeName() {
        return "Trim";
    }
}
