/*
 * Collects a chain of DXF entities into one boundary loop and converts it into a filled
 * CompositePath. Polygonal entities are flattened into their edges as they are added. The loop's
 * own start, end and padded bounding box come from the first entity's start and the last entity's
 * end, via computeEndPoints. Every public mutator except addLoopEntityQuietly calls
 * computeEndPoints, so batches of quiet adds must call it afterwards, as reverse does. Whether the
 * loop is closed is cached lazily in closedLoop and reset on each quiet add.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToPathSegment;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToThing2D;
import com.melrivel.io.dxf.objects.interfaces.IsDXFPolygonal;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.io.dxf.objects.lists.ListOfDXFObjects;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.colors.SilkColor;

import java.util.ArrayList;
import java.util.List;

public class DXFLoop extends DXFEntity 
    implements IsConvertableToThing2D, UsesDXFUnits {

    private List<DXFEntity> loopEntities;

    public List<DXFEntity> getLoopEntities() {
        return loopEntities;
    }
    
    public void setLoopEntities(List<DXFEntity> loopEntities) {
        this.loopEntities = loopEntities;
        computeEndPoints();
    }

    /**
     * Returns null when the loop has no entities.
     */
    public DXFEntity getLastEntity() {
        if ( !loopEntities.isEmpty() ) {
            return loopEntities.get( loopEntities.size() - 1 );
        }
        return null;
    }

    /**
     * Appends without recomputing end points or bounds. A polygonal entity contributes its
     * getDXFEdges() list instead of itself, a null entity is ignored, and each real add resets the
     * cached closed state.
     */
    public void addLoopEntityQuietly(DXFEntity loopEntity) {
        if (this.loopEntities == null) {
            this.loopEntities = new ArrayList<DXFEntity>();
        }
        if (loopEntity != null) {
            if ( loopEntity instanceof IsDXFPolygonal) {
                loopEntities.addAll( ((IsDXFPolygonal)loopEntity).getDXFEdges() );
            } else {
                loopEntities.add( loopEntity );
            }
            clearClosedLoop();
        }
    }

    public void addLoopEntity(DXFEntity loopEntity) {
        addLoopEntityQuietly(loopEntity);
        computeEndPoints();
    }

    /**
     * Uses quiet adds followed by one computeEndPoints, so the bounds are scanned once for the
     * whole batch.
     */
    public void addAllLoopEntities(List<DXFEntity> otherLoopEntities) {
        for(DXFEntity loopEntity : otherLoopEntities) {
            addLoopEntityQuietly(loopEntity);
        }
        computeEndPoints();
    }
    
    public void removeLoopEntity(DXFEntity loopEntity) {
        loopEntities.remove(loopEntity);
        computeEndPoints();
    }

    public void clearLoopEntities() {
        loopEntities.clear();
        computeEndPoints();
    }
    
    private Boolean closedLoop = null;

    /**
     * Computed once and cached until clearClosedLoop. A lone circle or ellipse counts as closed
     * when its start and end meet within 0.0001; any other lone entity counts as open. With
     * several entities, the first start and the last end are compared with the same tolerance, so
     * (0,0,0) and (0,0.00005,0) count as closed. An empty list throws from get(0).
     */
    public Boolean isClosedLoop() {
        if ( closedLoop == null ) {
            if ( loopEntities.size() == 1 ) {
                DXFEntity entity = loopEntities.get( 0 );
                if ( entity instanceof DXFCircle || entity instanceof DXFEllipse ) {
                    closedLoop = VecMath.eq( entity.getStart3D(), entity.getEnd3D(), 0.0001 );
                } else {
                    closedLoop = false;
                }
            } else {
                double[] s = loopEntities.get(0).getStart3D();
                double[] e = loopEntities.get(loopEntities.size()-1).getEnd3D();
                closedLoop = VecMath.eq( s, e, 0.0001 );
            }
        }
        return closedLoop;
    }
    
    public void clearClosedLoop() {
        closedLoop = null;
    }
    
    // CONSTRUCTOR
    public DXFLoop() {
        super("", "LOOP");
        this.loopEntities = new ArrayList<DXFEntity>();
    }

    public DXFLoop(String groupCode, String groupVal, String lineType) {
        super(groupCode,groupVal,lineType);
        this.loopEntities = new ArrayList<DXFEntity>();
    }    
    
    public DXFLoop(DXFEntity loopEntity) {
        super("", "LOOP");
        initLoopEntities( loopEntity );
    }
    
    /**
     * The given list is stored as the loop's own list rather than copied, so later adds change the
     * caller's list.
     */
    public DXFLoop(List<DXFEntity> loopEntities) {
        super("", "LOOP");
        initLoopEntities( loopEntities );
    }
    
    public DXFLoop(List<DXFEntity> loopEntities, String lineType) {
        
        super("", "LOOP", lineType);
        initLoopEntities( loopEntities );
    }

    private void initLoopEntities( DXFEntity loopEntity ) {
        addLoopEntity(loopEntity);
    }
    
    private void initLoopEntities( List<DXFEntity> loopEntities ) {
       setLoopEntities(loopEntities);
    }
    
    @Override
    public void computeEndPoints() {
        // A null or empty list leaves the previous end points and bounds as they were.
        if(loopEntities != null && !loopEntities.isEmpty()) {
            double[] s = loopEntities.get(0).getStart3D();
            x1 = s[0];
            y1 = s[1];
            z1 = s[2];
            double[] e = loopEntities.get(loopEntities.size()-1).getEnd3D();
            x2 = e[0];
            y2 = e[1];
            z2 = e[2];
            computeExtrema();
        }
    }
    
    @Override
    protected void computeExtrema() {
        // Bounds are padded by 0.05 on every side; for example, entities spanning x 1 to 3 give
        // minX 0.95 and maxX 3.05.
        final double border = 0.05;
        minX = getMinX() - border;
        minY = getMinY() - border;
        maxX = getMaxX() + border;      
        maxY = getMaxY() + border;
    }

    /**
     * Looks only at the x values of each entity's two endpoints. For an empty list,
     * Double.MAX_VALUE is returned unchanged.
     */
    private double getMinX() {
        Double mx = Double.MAX_VALUE;
        for(DXFEntity entity : loopEntities) {
            double min = Math.min(entity.getX1(), entity.getX2());
            if(min < mx) {
                mx = min;
            }
        }
        return mx;
    }

    private double getMinY() {
        Double my = Double.MAX_VALUE;
        for(DXFEntity entity : loopEntities) {
            double min = Math.min(entity.getY1(), entity.getY2());
            if(min < my) {
                my = min;
            }
        }
        return my;
    }
    
    private double getMaxX() {
        Double mx = -Double.MAX_VALUE;
        for(DXFEntity entity : loopEntities) {
            double max = Math.max(entity.getX1(), entity.getX2());
            if(max > mx) {
                mx = max;
            }
        }
        return mx;
    }

    private double getMaxY() {
        Double my = -Double.MAX_VALUE;
        for(DXFEntity entity : loopEntities) {
            double max = Math.max(entity.getY1(), entity.getY2());
            if(max > my) {
                my = max;
            }
        }
        return my;
    }
    
    /**
     * Loops with one entity or none are left alone. Otherwise, a loop that is not
     * counter-clockwise has its entity list replaced by the reversed loop's list.
     */
    public void orientCCW(){
        if(loopEntities.size() > 1){
            if(!this.isCCW()){
                this.setLoopEntities(this.reverse().getLoopEntities());
            }
        }
    }
    
    public boolean isCCW(){
        List<double[]> points = new ArrayList<double[]>();
        // Each entity adds its start and then its end, so every shared joint appears twice in the
        // list given to VecMath.isCCW.
        for(DXFEntity entity : loopEntities){
            points.add(entity.getStart2D());
            points.add(entity.getEnd2D());
        }
        return VecMath.isCCW(points);
    }

    /**
     * Entities are taken last to first and each one reversed, so the chain still runs head to
     * tail. The computeEndPoints call acts on the returned loop.
     */
    @Override
    public DXFLoop reverse(){
        // The new loop keeps this loop's group code, group value and line type.
        DXFLoop loop = new DXFLoop(getGroupCode(),getGroupVal(),getLineType());
        int idx = loopEntities.size();
        // Pre-decrementing from size walks the indices from last down to 0.
        while(--idx >= 0){
            loop.addLoopEntityQuietly(loopEntities.get(idx).reverse());
        }
        
        loop.computeEndPoints();
        return loop;
    }

    @Override
    public void translate(double[] t){
        for(DXFEntity entity : loopEntities){
            entity.translate(t);
        }
        computeEndPoints();
    }

    @Override
    public boolean equals(Object other){
        if(other == null || this.getClass() != other.getClass()) return false;
        DXFLoop otherLoop = (DXFLoop)other;
        // Null group codes and values equal only null; after these checks, the closed state and
        // the entity lists decide equality.
        if(this.getGroupCode() == null ? (otherLoop.getGroupCode() != null) : !this.getGroupCode().equals(otherLoop.getGroupCode())) return false;
        if(this.getGroupVal() == null ? (otherLoop.getGroupVal() != null) : !this.getGroupVal().equals(otherLoop.getGroupVal())) return false;
        return this.equalLoops(otherLoop);
    }
    
    private boolean equalLoops(DXFLoop other) {
        // isClosedLoop computes and caches both flags first, so compareTo never gets a null.
        return ( isClosedLoop().compareTo( other.isClosedLoop() ) == 0 &&
                 equalLoopEntities( other.getLoopEntities() ));
    }
    
    private boolean equalLoopEntities(List<DXFEntity> otherLoopEntities) {
        ListOfDXFObjects list1 = new ListOfDXFObjects(this.loopEntities);
        ListOfDXFObjects list2 = new ListOfDXFObjects(otherLoopEntities);
        // Entity lists are compared by wrapping each in a ListOfDXFObjects and using its equals.
        return list1.equals(list2);
    }

    @Override
    public Integer getConsumableRating() {
        return 10000;
    }

    @Override
    public CompositePath convertToThing2D() {
        // Orienting counter-clockwise may replace this loop's entity list, so the conversion
        // changes the loop itself.
        this.orientCCW();
        CompositePath cp = new CompositePath();
        Parser p = cp.getParser();
        cp.getBrush().setFilled(true);
        cp.setType(convertToPathType(lineType));
        if ( cp.getType() == PathType.GRAPHIC ) {
            // A silk color is set only for GRAPHIC paths.
            cp.getColorComponent().setSilkColor( new SilkColor( convertToThing2DColorString(), p ) );
        }
        for( DXFEntity entity : loopEntities){
            // Entities that cannot become a path segment are skipped without notice.
            if ( entity instanceof IsConvertableToPathSegment ){
                cp.addSegmentQuietly( ( (IsConvertableToPathSegment) entity ).convertToPathSegment() );
            }
        }
        // DXFLine segments carry only an offset, so the path's position comes from this attachment
        // at the loop's start point (x1,y1).
        cp.setAttach2D( new Attachment2D(x1,y1,0.0,p) );
        if ( !cp.isClosed() ) {
            // Only tried when the path is not already closed.
            cp.closeIfClose( 1.0 );
        }
        cp.regenerateSegments();
        // A loop that produces no segments yields null rather than an empty path.
        if(cp.isEmpty()){
            return null;
        }
        return cp;
    }

    @Override
    public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
        // Each entity converts itself; the loop's end points and bounds are then rebuilt from the
        // converted entities.
        for(DXFEntity entity : loopEntities) {
            entity.convertToInches( fromUnits );
        }
        computeEndPoints();
    }
}
