/*
 * Wraps a set of path things, recorded by ID, in one composite path that stands in for them in the
 * draw stack, and tracks whether that path still matches them. createMultiPathFrom builds it from
 * an existing CompositePath: it records the source's IDs, builds the minimum closed outline of the
 * source's face-coordinate segments, attaches the result to the root, puts it on top of the draw
 * stack and detaches the source. pathGood holds whether the combined bounds of the recorded things
 * equal this path's own bounds. regenPathStatus marks that value stale after segment or cache
 * regeneration, and isPathGood recomputes it when asked.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.logger.Logger;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.RelativeBoundaryComponent2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MultiStatePath extends CompositePath{	   
    
    private boolean pathGood = true;
    private boolean regenPathStatus = true;
    
    /**
     * Order matters here: the template records the source's IDs before the source is removed from
     * its parent, and the status is recalculated only after the new path is attached to the root,
     * because entity lookup goes through the root.
     */
    public static MultiStatePath createMultiPathFrom(CompositePath pathEntity) {
        MultiStatePath multiPath = createMultiPathTemplate(pathEntity);

        boolean hasReversedOrientation = Thing2DInterrogator.hasReverseCCWOrientation(pathEntity);
        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(pathEntity);    
        List<PathSegmentAbsolute> minClosedPath 
                = CompositePathInterrogator.makeMinimumClosedPath(segments, hasReversedOrientation);

        Thing2D root = pathEntity.get2DRoot();
        // makeCompositePath returns the attach point, with x at index 0 and y at index 1.
        double[] attachPt = multiPath.makeCompositePath(minClosedPath, root.getParser());
        Attachment2D.makeAttachment(root, multiPath, attachPt[0], attachPt[1], 0, root.getParser());        
        Thing2DModifier.moveObjectToTopOfDrawStack(root, multiPath);     
        
        // The source's snap points are cleared from the root before the source is detached.
        // onChildrenChanged runs on the former parent only when the removal returns one.
        SnapPtUtils.clearChildSnapPtsFromParent(root, pathEntity);   
        pathEntity.removeFromParentQuietly().ifPresent(Thing2DModifier::onChildrenChanged);    
        multiPath.recalcPathStatus();
        return multiPath;
    }    
    
    /**
     * Name, ID and in-parent ID all get the same prefix on the source's values, and type and fill
     * are copied so the wrapper draws like the source.
     */
    private static MultiStatePath createMultiPathTemplate(CompositePath pathEntity){
        MultiStatePath multiPath = new MultiStatePath();
        multiPath.setName("MultiPath for " + pathEntity.getDisplayName());
        multiPath.setID("MultiPath for " + pathEntity.getID());
        multiPath.setInParentID("MultiPath for " + pathEntity.getInParentID());
        multiPath.setType(pathEntity.getType());
        multiPath.getBrush().setFilled(pathEntity.getBrush().isFilled());
        
        multiPath.addPathEntity(pathEntity);
        return multiPath;
    }

    /**
     * IDs of the wrapped things, in insertion order and without duplicates. The things themselves
     * are looked up by ID in the root each time they are needed.
     */
    private final List<String> pathEntities = new ArrayList<>();

    public MultiStatePath() {
    }

    /**
     * Copies the ID list through addPathEntityByID, so each copied ID also invalidates this
     * component and recalculates the status.
     */
    protected MultiStatePath(MultiStatePath path) {
        super(path);
        copyPathEntities(path);
    }    
    private void copyPathEntities(MultiStatePath path) {
        path.getPathEntities().forEach(this::addPathEntityByID);
    }    
    
    @Override
    public MultiStatePath copy(){
        return new MultiStatePath(this);
    }

    @Override
    public void regenerateSegments(boolean calcClosed) {
        super.regenerateSegments(calcClosed);
        // The segments changed, so the bounds comparison is marked stale and isPathGood recomputes
        // it on its next call.
        regenPathStatus = true;
    }
    
    @Override
    public boolean isExportable() {
        return false;
    }
    
    @Override
    public void draw(CanvasDrawAction drawAction) {
        if(isExist()) {
            Graphics2D g = drawAction.getGraphics();
            LayerDrawOptions drawOptions = drawAction.getDrawOptions();
            DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
                         
            if(getType() == null){
                Logger.getInstance().addEntry("debug", "There should not be a thing that has no type but has path objects");
                
            }else if (drawOptions.doDraw(this)) {  
                // The wrapped IDs are pushed to the draw stack before the colour check, so they
                // are registered even when this path returns without drawing.
                drawOptions.addToDrawStack(pathEntities);
                
                if(displayStrategy instanceof WIGraphicsDisplayStrategy) {
                    WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy) displayStrategy;
                    // For graphic types, a pass that draws a single colour skips this path unless
                    // its colour equals that colour. A null colour lets the path draw.
                    if(    (getType() == PathType.GRAPHIC 
                        || getType() == PathType.MANUAL_PROCESS_GRAPHIC) 
                        && graphicsDisplayStrategy.getColorToDraw() != null 
                        && !graphicsDisplayStrategy.getColorToDraw().equals(getColorComponent().getColor())) {
                    
                        return;
                    }
                }
                
                DisplayManager displayManager = displayStrategy.getDisplayManager();
                // Every draw strategy that accepts this thing draws it, in the manager's order,
                // before the inherited drawing runs.
                displayManager.getThing2DDrawStrategies().stream()
                    .filter(drawStrategy -> drawStrategy.canDrawThing2D(this, drawOptions))
                    .forEachOrdered(drawStrategy -> drawStrategy.drawThing2D(g, this));
                
                super.draw(drawAction);
            }  
        }  
    }

    public List<String> getPathEntities() {
        return pathEntities;
    }   
    
    public Stream<String> streamPathEntities() {
        return pathEntities.stream();
    }
    
    public void addPathEntityByID(String id){
        if (!pathEntities.contains(id)){  //no dups.
            invalidateJustThisComponent();
            pathEntities.add(id);
            recalcPathStatus();
        }
    }      

    /**
     * An assembly contributes its own ID and, recursively, the IDs of its children. Another
     * MultiStatePath is flattened into its ID list without its own ID. Any other thing adds just
     * its ID.
     */
    public void addPathEntity(Thing2D pathEntity){
        if(Thing2DInterrogator.isAssembly(pathEntity)) {
            addPathEntityByID(pathEntity.getID());
            addPathEntities(Thing2DExplorer.getChildren(pathEntity));
            
        } else if(pathEntity instanceof MultiStatePath){
            addPathEntitiesByID(((MultiStatePath) pathEntity).getPathEntities());
        
        } else {
            addPathEntityByID(pathEntity.getID());
            
        }
    }
    
    public void addPathEntitiesByID(List<String> ids){
        ids.forEach(this::addPathEntityByID);
    }
    
    public void addPathEntities(Collection<? extends Thing2D> pathEntities){
        pathEntities.forEach(this::addPathEntity);
    }
    
    /**
     * Removing an unknown ID leaves the list unchanged but still recalculates the status.
     */
    public void removePathEntity(String id){
        pathEntities.remove(id);
        recalcPathStatus();
    }
    
    public void clearMergeEntities(){
        pathEntities.clear();
        recalcPathStatus();
    }   
    
    public void moveUpInDrawStack(){
        Thing2D root = getRootThing2D();  
        int max = getMaximumEntityIndexInRootChildren();
        Thing2DModifier.moveObjectTo(root, this, max);    
    }
    
    /**
     * Scans the root's children in order and records the index of each child whose ID is listed;
     * the index held when the scan ends is returned. For example, children [a, b, c, d] with b and
     * d listed give 3; with none listed the result is 0.
     */
    public int getMaximumEntityIndexInRootChildren() {
        Thing2D root = getRootThing2D();
        
        List<Thing2D> children = Thing2DExplorer.getChildren(root);
        int max = Integer.MIN_VALUE;
        int idx = 0;
        for(Thing2D child : children) {
            if(pathEntities.contains(child.getID())) {
                idx = children.indexOf(child);
                if(idx>max) {
                    max = idx;
                }
            }
        }  
        return idx;
    }
    
    /**
     * Resolves every listed ID against the root and drops IDs that no longer resolve. It then
     * folds their local rects into one with Bounds2D.combineRects and compares the result to this
     * path's rect within Constants.TOLERANCE.
     */
    public void recalcPathStatus() {
        List<Thing2D> currentPathEntities
            = getPathEntities().stream().map(this::findPathEntityByID)
                .filter(Optional::isPresent).map(Optional::get)
                    .collect(Collectors.toList());   
        
        // Both failure branches leave regenPathStatus unchanged, so isPathGood keeps recomputing
        // until the bounds comparison is reached.
        if(currentPathEntities.isEmpty()) {
            Logger.getInstance().addEntry("error", "No path entities in this MultiStatePath!");
            pathGood = false;
            return;
        }
        
        // combined bounds of all path entities must match this path's bounds
        Optional<Rectangle2D.Double> r = currentPathEntities.stream()
                .map(Thing2D::getRelativeBoundaryComponent)
                .map(RelativeBoundaryComponent2D::getFromLocalRect)
                .reduce((r1, r2) -> Bounds2D.combineRects(r1, r2));
        
        if(!r.isPresent()) {
            Logger.getInstance().addEntry("error", "Error occurred when combining rect bounds for path entities!");
            pathGood = false;
            return;
        }
        
        pathGood = RectangleMath.areSameRects(relativeBoundaryComponent.getFromLocalRect(), r.get(), Constants.TOLERANCE);
        regenPathStatus = false;
    }    
    
    /**
     * Searches only the things the root streams as existing in 2D and returns the first one with
     * an equal ID. A missing root gives an empty result.
     */
    public Optional<Thing2D> findPathEntityByID(String pathEntityID) {
        Thing2D root = getRootThing2D();
        
        if(root == null) {
            Logger.getInstance().addEntry("silly", "No root thing present!");
            return Optional.empty();
        }
        
        return root.streamExistingIn2D()
                .filter(child -> child.getID().equals(pathEntityID)).findFirst();
    }
    
    public boolean isPathGood() {
        if(regenPathStatus) {
            recalcPathStatus();
        }
        return pathGood;
    }
    
    
    @Override
    public void regenCache() {
        // A cache rebuild can move this path's bounds, so the stored status is marked stale.
        super.regenCache();
        regenPathStatus = true;
    }
}
