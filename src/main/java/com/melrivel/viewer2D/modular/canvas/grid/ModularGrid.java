/*
 * Builds and draws a rectangular lattice of lines spaced dx by dy and shifted by a configured
 * offset, and snaps points onto that lattice. generateGrid must run first: it copies the offset
 * from Config into offsetX and offsetY, then builds one GeneralPath covering the root thing's view
 * region. draw strokes that path in a color derived from the metal color and alpha. The metal
 * color is kept current through the listener callback.
 */
package com.melrivel.viewer2D.modular.canvas.grid;

import com.melrivel.config.Config;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.coordinates.Coordinate2DTransformer;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer2D.modular.canvas.listeners.MetalColorChangedListener;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class ModularGrid implements MetalColorChangedListener
{
    /**
     * Background metal color blended into the grid color. It is transient, so it is skipped by
     * serialization, and it stays null until set.
     */
    private transient Color metalColor;

    private double dx;
    private double dy;
    /**
     * Used by both snapping and path building. They stay zero until generateGrid copies them from
     * userOffset, and later setUserOffset calls do not reach them until the next generateGrid.
     */
    private double offsetX;
    private double offsetY;
    private Double[] userOffset;
    private int alpha;
    private GeneralPath gridPath = null;
    private DisplayResolutionManager resolutionManager;

    /**
     * Spacing and alpha come from Config here; offsets are not read until generateGrid.
     */
    public ModularGrid() {
        dx = Config.Instance().getGridSizeX();
        dy = Config.Instance().getGridSizeY();
        alpha = Config.Instance().getGridAlpha();
        this.resolutionManager = null;
        this.metalColor = null;
    }

    public ModularGrid(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
        alpha = Config.Instance().getGridAlpha();
        this.resolutionManager = null;
        this.metalColor = null;
    }

    /**
     * Reads the offset array from Config into userOffset, then unboxes its first two values into
     * offsetX and offsetY.
     */
    private void initOffsets(){
        userOffset = Config.Instance().getGridOffset();
        double[] dVals = getDUserOffset();
        this.offsetX = dVals[0];
        this.offsetY = dVals[1];
    }

    public void setSize(double dx, double dy){
        this.dx = dx;
        this.dy = dy;
    }

    public double getDx() {
        return dx;
    }

    public double getDy() {
        return dy;
    }

    public Double[] getUserOffset() {
        return userOffset;
    }

    /**
     * Returns a new primitive array, so callers can change it without touching userOffset.
     */
    public double[] getDUserOffset(){
        double[] dOffset = new double[2];
        dOffset[0] = userOffset[0];
        dOffset[1] = userOffset[1];
        return dOffset;
    }

    public void setUserOffset(Double[] userOffset) {
        this.userOffset = userOffset;
    }

    /**
     * Copies the first two values into a new boxed array.
     */
    public void setUserOffset(double[] userOffset) {
        Double[] vals = {userOffset[0], userOffset[1]};
        this.userOffset = vals;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /**
     * @return the alpha
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * @param alpha the alpha to set
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Snapping happens in view coordinates: the point is transformed in, each axis is rounded to
     * the nearest lattice line, and the result is transformed back. Example with dx 0.5 and
     * offsetX 0.1: a view x of 1.37 gives (1.37 - 0.1) / 0.5 = 2.54. That rounds to 3, and 3 * 0.5
     * + 0.1 = 1.6.
     */
    public double[] snapToGrid(double[] mousePosInches, Thing2D root){
        Coordinate2DTransformer transformer = root.getCoordinate2DTransformer();
        double[] mousePosView = transformer.toView2DCoords(mousePosInches); // Only using the top two elements of the array (dX and dY)

        double[] newMousePosView = new double[2];

        double quoX = Math.round((mousePosView[0]-offsetX)/dx);             // Get the ratio of (xpos - xoff)/xgrid, and round it
        newMousePosView[0] = quoX * dx + offsetX;                           // Get THAT quotient and multiply it by xgrid and add xoff

        double quoY = Math.round((mousePosView[1]-offsetY)/dy);             // Get the ratio of (ypos - yoff)/ygrid, and round it
        newMousePosView[1] = quoY * dy + offsetY;                           // Get THAT quotient and multiply it by ygrid and add yoff

        return transformer.fromView2DCoords(newMousePosView);               // Send it back into Inches
    }

    /**
     * Chooses the region to cover: FaceFlats roots use the view rectangle surrounding their
     * containing face, flat patterns use a relative view rectangle, and anything else uses its own
     * rectangle bounds.
     */
    private void initGrid(Thing2D root) {
        // build grid path
        Rectangle2D.Double dregionCanvas;
        if (root instanceof FaceFlats){
            dregionCanvas = Bounds2D.getSurroundingViewRect(root.getContainingFace());
        } else if (root instanceof FlatpatternThing2D) {

            dregionCanvas = Bounds2D.getRelativeViewRect(root);

        } else{
            dregionCanvas = root.getRectBounds();
        }

        double x0 = dregionCanvas.x;
        double y0 = dregionCanvas.y;
        double dw = dregionCanvas.width;
        double dh = dregionCanvas.height;

        // Min and max are taken over both corners, so a rectangle with negative width or height
        // still gives an ordered range.
        final double gridMinX = Math.min(x0, x0 + dw);
        final double gridMinY = Math.min(y0, y0 + dh);
        final double gridMaxX = Math.max(x0, x0 + dw);
        final double gridMaxY = Math.max(y0, y0 + dh);

        this.gridPath = new GeneralPath();
        // Vertical pass: starts at offsetX and steps right by dx while below gridMaxX. Each line
        // is drawn as two segments from y = offsetY, one up to gridMaxY and one down to gridMinY,
        // so it spans the full height. Example: a region from x 0 to 2 with dx 0.5 and offset 0
        // gives lines at 0, 0.5, 1 and 1.5, plus the edge line at 2.
        double x = 0 + offsetX;
        double y = 0 + offsetY;
        for(; x < gridMaxX; x += dx){
            gridPath.moveTo(x, y);
            gridPath.lineTo(x, gridMaxY);
            gridPath.moveTo(x, y);
            gridPath.lineTo(x, gridMinY);
        }
        // The right edge gets a line even when the lattice does not land on it.
        gridPath.moveTo(gridMaxX, y);
        gridPath.lineTo(gridMaxX, gridMaxY);            //draw one on the very edge
        gridPath.moveTo(gridMaxX, y);
        gridPath.lineTo(gridMaxX, gridMinY);
        // The leftward pass starts at offsetX, so these lines fall on the same lattice as the
        // rightward ones.
        for(x = 0 + offsetX; x > gridMinX; x -= dx){
            gridPath.moveTo(x, y);
            gridPath.lineTo(x, gridMaxY);
            gridPath.moveTo(x, y);
            gridPath.lineTo(x, gridMinY);
        }
        gridPath.moveTo(gridMinX, y);
        gridPath.lineTo(gridMinX, gridMaxY);            //draw one on the very edge
        gridPath.moveTo(gridMinX, y);
        gridPath.lineTo(gridMinX, gridMinY);
        // The horizontal passes mirror the vertical ones. They start at offsetY, each line runs
        // from x = offsetX out to both gridMinX and gridMaxX, and top and bottom edge lines are
        // added the same way.
        x = 0 + offsetX;
        for(y = 0 + offsetY; y < gridMaxY; y += dy){
            gridPath.moveTo(x, y);
            gridPath.lineTo(gridMaxX, y);
            gridPath.moveTo(x, y);
            gridPath.lineTo(gridMinX, y);
        }
        gridPath.moveTo(x, gridMaxY);
        gridPath.lineTo(gridMaxX, gridMaxY);        //draw one on the very edge
        gridPath.moveTo(x, gridMaxY);
        gridPath.lineTo(gridMinX, gridMaxY);
        for(y = 0 + offsetY; y > gridMinY; y -= dy){
            gridPath.moveTo(x, y);
            gridPath.lineTo(gridMaxX, y);
            gridPath.moveTo(x, y);
            gridPath.lineTo(gridMinX, y);
        }
        gridPath.moveTo(x, gridMinY);
        gridPath.lineTo(gridMaxX, gridMinY);        //draw one on the very edge
        gridPath.moveTo(x, gridMinY);
        gridPath.lineTo(gridMinX, gridMinY);
    }
    /**
     * Bounds of the built path; only meaningful after generateGrid.
     */
    public Rectangle2D getBounds() {
        return gridPath.getBounds2D();
    }

    /**
     * This getter and the three below return 0 while no path has been generated.
     */
    public double getGridViewMinX(){
        if(this.gridPath != null){
            return gridPath.getBounds2D().getMinX();            
        }
        else {
            return 0;
        }
    }

    public double getGridViewMinY(){
        if(this.gridPath != null){
            return gridPath.getBounds2D().getMinY();
        }
        else {
            return 0;
        }
    }

    public double getGridWidth(){
        if(this.gridPath != null){
            return gridPath.getBounds2D().getWidth();
        }
        else {
            return 0;
        }
    }

    public double getGridHeight(){
        if(this.gridPath != null){
            return gridPath.getBounds2D().getHeight();
        }
        else {
            return 0;
        }
    }

    /**
     * Saves the graphics color and stroke and restores them afterwards, so later drawing is
     * unaffected. The stroke width is one pixel converted to inches by the resolution manager.
     */
    public void draw(Graphics2D g)
    {
        Color Cur = g.getColor();
        Stroke Str = g.getStroke(); 
        Color c = ColorChooser.chooseGridColor(Color.BLACK, this.metalColor, this.alpha);
        g.setColor(c);
        g.setStroke(new BasicStroke((float)this.resolutionManager.fromPixelsToInches(1)));
        g.draw(gridPath);
        g.setColor(Cur);
        g.setStroke(Str);
    }

    public void setMetalColor(Color backgroundColor) {
        this.metalColor = backgroundColor;
    }

    public DisplayResolutionManager getResolutionManager() {
        return resolutionManager;
    }

    public void setResolutionManager(DisplayResolutionManager resolutionManager) {
        this.resolutionManager = resolutionManager;
    }

    /**
     * Offsets must be loaded before the path is built, because every line pass in initGrid starts
     * at offsetX and offsetY.
     */
    public void generateGrid(Thing2D root) {
        initOffsets();
        initGrid(root);
    }

    @Override
    public void onMetalColorChanged(Color newMetalColor) {
        this.metalColor = newMetalColor;
    }

}
