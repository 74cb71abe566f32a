/*
 * Measures the straight-line vector between two points picked in the 3D view and draws it. With
 * the left button and shift held, or for a mechanical admin, a first click fixes p1. On each
 * redisplay p2 then follows the current hover or snap position, and a second click freezes p2. A
 * third click starts a new pair. onDisplay draws the overall dimension arrow and up to three
 * axis-aligned component lines. Escape and closeMode reset both points. The getters derive the
 * vector and its length from the points, guarded by the cleared flags.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.config.ConfigBasedAdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class Measure3DMode extends Editor3DMode {
    /**
     * These arrays are final and are overwritten element by element, so getP1 and getP2 hand
     * callers the live array, which changes with later picks.
     */
    private final double[] p1;
    /**
     * True while no first point is held; the next accepted click then sets p1.
     */
    private boolean p1Cleared;
    private final double[] p2;
    private boolean p2Cleared;
    
    /**
     * Cached results read by the getters, which recompute them whenever magCleared or vecCleared
     * is true.
     */
    private double measuredMagnitude;
    private boolean magCleared;
    private final double[] measuredVector;
    private boolean vecCleared;
    /**
     * Set by the second click to freeze p2; the next click clears it and starts a new measurement.
     */
    private boolean clearPoints;
    
    /**
     * Three shades of red, each darker than the last, distinguish the x, y and z component lines.
     */
    private final Color xAxisColor = Color.RED;
    private final Color yAxisColor = Color.RED.darker().darker();
    private final Color zAxisColor = Color.RED.darker().darker().darker().darker();
    

    /**
     * Starts with no points and no measurement, so nothing is drawn until p1 and p2 are both set.
     */
    public Measure3DMode(ActionEventNotifier notifier) {
        super(notifier, EDITOR_MODES.MEASURE);
        this.clearPoints = false;
        this.p1Cleared = true;
        this.p2Cleared = true;
        this.magCleared = true;
        this.vecCleared = true;
        this.p1 = new double[3];
        this.p2 = new double[3];
        this.measuredMagnitude 	= 0.0;
        this.measuredVector		= new double[3];
    }

    @Override
    public void onDisplay(DesignerActionEvent evt){
        super.onDisplay(evt);

        GLInstance gLInstance = evt.getCanvas().getRenderer().getGLInstance();
    	boolean selectionRender = evt.getCanvas().getRenderer().isSelectionRenderState();
        
        // only draw when initialized, not in the selection render state and both points are set
        if( null != gLInstance	&&		
 			gLInstance.getTopThingToRender().isPresent()
    	  ) {

            // Both points must be set; otherwise p1 or p2 would hold stale or zero coordinates.
            if (!selectionRender && !p1Cleared && !p2Cleared){
        	Thing3D root    = gLInstance.getTopThingToRender().get();

            // Example: with p1=(0,0,0) and p2=(3,0,4), mainLine is (3,0,4), length is 5 and the
            // arrow's midpoint is (1.5,0,2).
            double[] mainLine = VecMath.subtract(this.p2, this.p1);
            double length = VecMath.magnitude(mainLine);
            double[] midPoint = VecMath.add(p1, VecMath.scale(mainLine, 0.5));
            double[] dir = VecMath.normalize(mainLine);
            // The number of decimals shown in the labels comes from the user's display unit
            // settings.
            int numDecimals = Guicer.getInjector().getInstance(DisplayUnitProvider.class).displayDigits();
            Color color	= gLInstance.getVisibleDecorationColor(root.getInitialFace());
    	        Color textColor = gLInstance.getVisibleTextColor(root.getInitialFace());
    	        GLRenderFactory.renderDimensionArrow(gLInstance, color, textColor, dir, length, numDecimals, midPoint, p1, getDefaultModeFont()); 

            // *** Render line components (x, y, z)

            // x line (red)
            {
                // The component lines form a staircase from p1 to p2, first along x, then y, then
                // z; each segment starts where the previous one ended.
                double[] xLine = new double[]{mainLine[0], 0, 0};
                length = Math.abs(mainLine[0]);

                // Segments shorter than 0.005 are skipped. This also avoids normalizing a zero
                // vector. In the example, the y segment is skipped because mainLine[1] is 0.
                if(!ScalarMath.equalAsPrimitives(0.0, length, 0.005)) {
                    midPoint = new double[]{p1[0] + mainLine[0]/2.0, p1[1], p1[2]};
                    dir = VecMath.normalize(xLine);

                    color = gLInstance.getVisibleDecorationColor(xAxisColor, root.getInitialFace());
                    GLRenderFactory.renderDimensionLine(gLInstance, color, textColor, dir, length, numDecimals, midPoint, p1, getDefaultModeFont());
                }
            }

            // y line (dark red)
            {
                double[] yLine = new double[]{0, mainLine[1], 0};
                length = Math.abs(mainLine[1]);

                if(!ScalarMath.equalAsPrimitives(0.0, length, 0.005)) {
                    // The y segment starts at (p2x,p1y,p1z), where the x segment ended.
                    midPoint = new double[]{p2[0], p1[1] + mainLine[1]/2.0, p1[2]};
                    dir = VecMath.normalize(yLine);

                    color = gLInstance.getVisibleDecorationColor(yAxisColor, root.getInitialFace());
                    GLRenderFactory.renderDimensionLine(gLInstance, color, textColor, dir, length, numDecimals, midPoint, new double[]{p2[0],p1[1],p1[2]}, getDefaultModeFont());
                }
            }

            // z line (darker red)
            {
                double[] zLine = new double[]{0, 0, mainLine[2]};
                length = Math.abs(mainLine[2]);

                if(!ScalarMath.equalAsPrimitives(0.0, length, 0.005)) {
                    // The z segment starts at (p2x,p2y,p1z) and ends at p2. In the example it runs
                    // from (3,0,0), with length 4 and midpoint (3,0,2).
                    midPoint = new double[]{p2[0], p2[1], p1[2] + mainLine[2]/2.0};
                    dir = VecMath.normalize(zLine);

                    color = gLInstance.getVisibleDecorationColor(zAxisColor, root.getInitialFace());
                    GLRenderFactory.renderDimensionLine(gLInstance, color, textColor, dir, length, numDecimals, midPoint, new double[]{p2[0], p2[1], p1[2]}, getDefaultModeFont());
                }
            }
                }
            }
    }
    
    /**
     * Escape drops both points and the cached values, so drawing stops and the next click picks a
     * new p1.
     */
    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        super.keyReleased(evt);
        evt.getSourceEvent().ifPresent( keyEvent -> {
                if(keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE){
                    this.clearMeasuredValues();
                    this.clearPoints();
                }
            }
        );
    }

    /**
     * Trace: the first click sets p1 and leaves p2 cleared, so case 2 is skipped. Redisplays then
     * move p2. A second click skips case 1 because p1 is set and clearPoints is false, then case 2
     * sets clearPoints to freeze p2. A third click enters case 1 again.
     */
    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        super.onMouseReleased(evt);
        evt.getSourceEvent().ifPresent(mouseEvent -> {
            // Unlike most modes, picking requires shift or mechanical-admin rights, together with
            // the left button.
            if(mouseEvent.getButton() == MouseEvent.BUTTON1 && 
            	(this.shiftDown || Guicer.make(ConfigBasedAdminPreferenceProvider.class).isMechanicalAdmin()) ) {
            	
                ISelectionManager selectionManager = evt.getSelectionManager();
                
                IHover hover = evt.getHover();
                // Clicks made while nothing is hovered change nothing.
                hover.getHoverThing().ifPresent( hoverThing->{
                        // case 1: going to create p1
                        if (p1Cleared || this.clearPoints) {
                            this.clearPoints();
                            this.clearPoints = false;
                            this.setP1Location(selectionManager);
                            this.clearMeasuredValues();
                            this.updateMeasureContextTools(evt);
                        }
                        // case 2: both points are set, p2 is kept
                        // the measure vector will be drawn into the buffer of the draw engine on the next update display of this mode
                        // we don't actually draw it to the screen from here.
                        if (!p1Cleared && !p2Cleared) {
                            this.clearMeasuredValues();
                            this.updateMeasureContextTools(evt);
                            this.clearPoints = true;
                        }
                    }
                );
            }
            // if not the left button, we ignore
        });
    }
    
    /**
     * Runs on every redisplay, so p2 tracks the pointer between the first and second clicks.
     */
    @Override
	public void updateModeReDisplay(DesignerActionEvent evt) {
		super.updateModeReDisplay(evt);
		
		this.updatePosition2(evt);
	}
    
    /**
     * Only acts while p1 is set and p2 is not yet frozen by the second click.
     */
    private void updatePosition2(DesignerActionEvent evt) {
    	// case 2: going to create p2
        // build measure vector,
        // it will be drawn into the buffer of the draw engine on the next update display of this mode
        // we don't actually draw it to the screen from here.
        if (!p1Cleared && !this.clearPoints) {
            this.setP2Location(evt.getSelectionManager());
            this.clearMeasuredValues();
            this.updateMeasureContextTools(evt);
        }
    	
    }


    /**
     * Shows a crosshair while something is hovered and the default cursor otherwise.
     */
    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        if(evt.getHover().getHoverThing().isPresent()) {
            evt.getCanvas().setCursor(createCustomCrosshair());
        }
        else {
            evt.getCanvas().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Prefers the inherited snapped location when snapping is active and falls back to the
     * selection manager's current object position. The values are copied in place so the p1 array
     * keeps its identity.
     */
    private void setP1Location(ISelectionManager selectionManager) {
        if (this.snapped) {
            this.p1[0] = this.snappedLocation[0];
            this.p1[1] = this.snappedLocation[1];
            this.p1[2] = this.snappedLocation[2];
        } else {
            double[] currentPos = selectionManager.getCurrentObjectPosition();
            this.p1[0] = currentPos[0];
            this.p1[1] = currentPos[1];
            this.p1[2] = currentPos[2];
        }
        this.p1Cleared = false;
    }
    private void setP2Location(ISelectionManager selectionManager) {
        if (this.snapped) {
            this.p2[0] = this.snappedLocation[0];
            this.p2[1] = this.snappedLocation[1];
            this.p2[2] = this.snappedLocation[2];
        } else {
            double[] currentPos = selectionManager.getCurrentObjectPosition();
            this.p2[0] = currentPos[0];
            this.p2[1] = currentPos[1];
            this.p2[2] = currentPos[2];
        }
        this.p2Cleared = false;
    }

    /**
     * Marks both cached results as stale so the getters recompute them from the points on the next
     * call.
     */
    private void clearMeasuredValues(){
        this.magCleared = this.vecCleared = true;
    }

    private void clearPoints(){
        this.p1Cleared = this.p2Cleared = true;
    }

    /**
     * Passes the event to the measure context tool on the context bar, so it updates after the
     * points change.
     */
    private void updateMeasureContextTools(DesignerActionEvent evt){
        Tool measureModeTool = evt.getSource().getContextBar().getTool(Tool.TOOL_TYPE.MEASURE_CONTEXT);
        measureModeTool.updateTool(evt);
    }

    /**
     * Writes p2 minus p1 into the shared array when both points are set, and zeros otherwise.
     * Callers receive the same array each time.
     */
    public double[] getMeasuredVector(){
        if (this.vecCleared){
            if (!this.p1Cleared && !this.p2Cleared){
                double[] tempVec 	= VecMath.subtract(this.p2, this.p1);
                this.measuredVector[0] 	= tempVec[0];
                this.measuredVector[1] 	= tempVec[1];
                this.measuredVector[2] 	= tempVec[2];
            } else {
                // if either of the points are not yet set, there's no measured vector. 
                this.measuredVector[0] 	= 0.0;
                this.measuredVector[1] 	= 0.0;
                this.measuredVector[2] 	= 0.0;
            }
        }
        return this.measuredVector;
    }

    /**
     * The length of the measured vector, 5 for (3,0,4), or 0.0 when either point is missing.
     */
    public double getMeasuredMagnitude() {
        if(this.magCleared){
            if (!this.p1Cleared && !this.p2Cleared){
                this.measuredMagnitude 	= VecMath.magnitude(this.getMeasuredVector());
            } else {
                // if either of the points are not yet set, there's no measured vector. 
                this.measuredMagnitude 	= 0.0;
            }
        }
        return this.measuredMagnitude;
    }

    public double[] getP1(){
        return this.p1;
    }
    public double[] getP2(){
        return this.p2;
    }

    public String toString(){
        return "Measure Mode";

    }
    
    /**
     * Keeps every non-context tool and, of the context tools, only measure, snap-point visibility,
     * show/hide and reset-view.
     */
    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        return  !toolType.isContextTool() ||
                toolType.isContextTool() &&
                        (
                                toolType == Tool.TOOL_TYPE.MEASURE_CONTEXT
                                        || toolType == Tool.TOOL_TYPE.SNAP_POINT_VISIBILITY_CONTEXT
                                        || toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT
                                        || toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT
                        )
                ;
    }

    /**
     * Resets the points and values so that re-entering the mode starts a fresh measurement.
     */
    @Override
    public void closeMode() {
        this.clearMeasuredValues();
        this.clearPoints();
    }

    /**
     * The allowed decorators include snap point markers, which fits with this mode using snap
     * points.
     */
    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {

        return
                decorationType == GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT                  ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS               ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.ORIGIN_IDENTIFIER            ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS                    ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS                    ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS                    ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.FPS                          ||
                decorationType == GLDecorations.GLDECORATOR_TYPE.ITAR;
    }

    /**
     * setP1Location and setP2Location read the inherited snapped location when snapped is set.
     */
    @Override
    public boolean usesSnapPoints() {
        return true;
    }

} // end Measure3DMode
