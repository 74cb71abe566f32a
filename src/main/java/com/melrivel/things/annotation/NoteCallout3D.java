/*
 * Draws a text note in screen space over a 3D scene, with stippled lines from the note's box to
 * each solid whose ID it holds. The note's place is kept as fractions of the viewport
 * (screenPositionRatios). getScreenPosition turns these into pixels for a camera, and
 * correctScreenPosition clamps the result into correctedScreenPosition, which draw, the corner
 * methods and getScreenBounds then read. When no fractions are set and IDs exist, draw places the
 * note from the first solid's screen boundary. Text and box are drawn only when at least one line
 * was drawn. importYAML builds a note from a parsed attribute map, then sets position, border and
 * IDs.
 */
package com.melrivel.things.annotation;

import com.jogamp.opengl.GL2;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.GLMath;
import com.melrivel.space.Point3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Part;
import com.melrivel.things.ScreenSelectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.DualID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.loaders.AnnotationLoader;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sphere;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class NoteCallout3D extends Annotation3D implements ScreenSelectable3D, IsCallout3D {

    /**
     * Pixel anchor of the note box after clamping into the viewport. It stays null until
     * correctScreenPosition runs while screenPositionRatios is non-null. getCornersInScreen,
     * getScreenBounds and the render helpers read it.
     */
    private int[] correctedScreenPosition;
    /**
     * Defaults to 2. It also sets the box padding (five times this value), the text's x offset
     * inside the box and part of the box width.
     */
    private float borderThickness;

    /**
     * IDs of the things the note points at. addThingToCallout keeps them free of nulls and equal
     * duplicates. The copy constructor shares this list with the source rather than copying it,
     * and the getters return the live list.
     */
    private final List<ID> thingToCalloutIDs;

    /**
     * Sphere shared by every note, built with the value 0.01. getViewMinima and getRealMinima
     * delegate to it, so each note reports the same minima whatever its text or position.
     */
    private static Sphere sphereAttachIndicator = new Sphere(new Value(0.01, new Parser()));
    /**
     * Note position as {x, y} fractions of viewport width and height, measured from the viewport
     * offsets. For example, ratio 0.5 with width 800 and offset 0 gives x 400. Null means no
     * position yet, and that lets draw auto-place the note.
     */
    private double[] screenPositionRatios;

    static {
        // Runs once at class load to set the shared sphere to magenta, give it a fixed VBO id and
        // name, and make it unpickable.
        sphereAttachIndicator.getColorComponent().setColorOverride(Color.MAGENTA);
        sphereAttachIndicator.setSolidsVBOID("CalloutToElementAttachPointSphere");
        sphereAttachIndicator.setDisplayName("CalloutToElementAttachPoint");
        sphereAttachIndicator.setPickable(false);
    }

    /**
     * Starts with an empty ID list, border 2, kerning off and null ratios, so the first draw may
     * auto-place the note.
     */
    public NoteCallout3D(String textStr, Font fontKind, Parser parser) {
        super(textStr, fontKind, parser);
        this.thingToCalloutIDs = new ArrayList<>();
        borderThickness = 2;
        textAttributes.setKerning(false);
    }

    /**
     * Same defaults as the Font-based constructor. A BadFormulaException from the superclass,
     * while it reads the font strings, passes straight to the caller.
     */
    public NoteCallout3D(String textStr, String fontFamily, String fontStyleStr, String fontSize, Parser parser) throws BadFormulaException {
        super(textStr, fontFamily, fontStyleStr, fontSize, parser);
        this.thingToCalloutIDs = new ArrayList<>();
        borderThickness = 2;
        textAttributes.setKerning(false);
    }

    /**
     * Shares the source's ID list, so IDs added to either note show up in both. Ratios are copied
     * into a new two-element array. correctedScreenPosition is not copied and is worked out again
     * on the next draw.
     */
    public NoteCallout3D(NoteCallout3D other) {
        super(other);
        this.thingToCalloutIDs = other.thingToCalloutIDs;
        borderThickness = other.borderThickness;
        lineSpacing = other.lineSpacing;
        this.screenPositionRatios = null == other.screenPositionRatios ? null
                : new double[]{other.screenPositionRatios[0], other.screenPositionRatios[1]};
        this.textAttributes.setKerning(other.textAttributes.hasKerning());
    }

    @Override
    public NoteCallout3D copy() {
        return new NoteCallout3D(this);
    }

    @Override
    public NoteCallout3D clone() throws CloneNotSupportedException {
        // The result of super.clone() is discarded; the returned object comes from the copy
        // constructor.
        super.clone();
        NoteCallout3D noteCallout3D = copy();
        return noteCallout3D;
    }

    @Override
    public void unClone(Object copy) {
        assert copy instanceof NoteCallout3D : "Trying to unclone a NoteCallout3D from a non-NoteCallout3D";

        NoteCallout3D annotation = (NoteCallout3D) copy;
        // The manager must be read from the copy before the copy is removed from it. Removal comes
        // before add, so the manager never holds both notes.
        this.manager = annotation.getManager();
        this.manager.remove(annotation);
        this.manager.add(this); //this is the unclone
        
        this.textAttributes = annotation.textAttributes;

        this.userEditedFontSize = annotation.userEditedFontSize;
        this.textColor = annotation.textColor;
        this.screenPositionRatios = annotation.screenPositionRatios;
    }

    /**
     * Builds a note from a YAML attribute map. When the font formulas fail to parse,
     * makeInstanceForImport returns null, and this method then returns null as well.
     */
    public static NoteCallout3D importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser) {
        NoteCallout3D callout = makeInstanceForImport(attributeMap, parser);
        if (null == callout) {
            return null;
        }

        importHelperYAML(callout, attributeMap);
        AnnotationLoader.importHelperYAML(callout, attributeMap, parser);

        //text position none, interal auto value or internal ratios
        if (attributeMap.containsKey("screenPosition")) {
            String screenPosStr = attributeMap.get("screenPosition").toString();
            int[] screenPosition = ArrayHelpers.parseIntArray(screenPosStr);
            double[] test = new double[]{screenPosition[0] / 1000, screenPosition[1] / 1000};
            callout.setScreenPositionRatios(test);
        } else {
            callout.setScreenPositionRatios(new double[]{0.5, 0.5});
        }
        
        // Runs after the screenPosition block and always sets the ratios again: from
        // "screenPositionRatios" when present, otherwise to the viewport centre 0.5, 0.5. Any
        // value set just above is therefore replaced.
        if (attributeMap.containsKey("screenPositionRatios")) {
            String screenPosStr = attributeMap.get("screenPositionRatios").toString();
            double[] screenPositionRatios = ArrayHelpers.parseDoubleArray(screenPosStr);
            callout.setScreenPositionRatios(screenPositionRatios);
        } else {
            callout.setScreenPositionRatios(new double[]{0.5, 0.5});
        }

        // Float.parseFloat throws NumberFormatException on non-numeric text, and that exception
        // leaves importYAML.
        if (attributeMap.containsKey("borderThickness")) {
            callout.setBorderThickness(Float.parseFloat(attributeMap.get("borderThickness").toString()));
        }

        // A value that is not a List is ignored. List entries that are neither String nor ID are
        // skipped, and addThingToCallout drops nulls and duplicates.
        if (attributeMap.containsKey("thingToCalloutIDs")) {
            if (attributeMap.get("thingToCalloutIDs") instanceof List) {
                List calloutElementIDs = (List) attributeMap.get("thingToCalloutIDs");
                for (Object calloutElementID : calloutElementIDs) {
                    //list may contain either ID strings (read as DualIDs) or ID objects
                    if (calloutElementID instanceof String) {
                        callout.addThingToCallout(new DualID((String) calloutElementID));
                    } else if (calloutElementID instanceof ID) {
                        callout.addThingToCallout((ID) calloutElementID);
                    }
                }
            }
        }

        return callout;
    }

    /**
     * Reads the content, fontFamily, fontStyle and fontSize keys with toString. A missing key
     * throws NullPointerException instead of returning null. A BadFormulaException is logged as
     * "minor", and null is returned.
     */
    protected static NoteCallout3D makeInstanceForImport(Map<String, Object> attributeMap, Parser parser) {
        NoteCallout3D noteCallout = null;
        String textStr = attributeMap.get("content").toString();
        String fontFamily = attributeMap.get("fontFamily").toString();
        String fontStyleStr = attributeMap.get("fontStyle").toString();
        String fontSize = attributeMap.get("fontSize").toString();
        try {
            noteCallout = new NoteCallout3D(textStr, fontFamily, fontStyleStr, fontSize, parser);

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
        }

        return noteCallout;
    }

    @Override
    public void draw(GLInstance gLInstance, boolean selectionRender) {
        // On the first draw this tries to fill correctedScreenPosition early. It stays null when
        // no ratios are set yet.
        if(null == correctedScreenPosition)
            correctScreenPosition(gLInstance.getCamera());
        
        // Selection passes draw nothing. A normal pass also needs the draw options to allow this
        // note and to have 3D annotations shown.
        if (!selectionRender && gLInstance.getGlDrawOptions().doDraw(this)) {
            if (gLInstance.getGlDrawOptions().showAnnotations3D) {

                GL2 gl = gLInstance.getGL();
                // Five times the border, for example border 2 gives padding 10.
                float boxPadding = calcBoxPadding();

                // Auto-placement uses only the first called-out ID. Once it succeeds the ratios
                // are non-null, so later draws skip this block.
                if (null == screenPositionRatios && hasThingsToCallout()) {
                    Optional<Solid> thingToCallout = getThingByID(gLInstance, thingToCalloutIDs.get(0));

                    if (thingToCallout.isPresent()) {
                        GLBoundaryShape boundaryShape = SolidBoundaryManager.getInstance()
                                .getGLBoundaryFor(thingToCallout.get(), gLInstance);
                        
                        if(null != boundaryShape) {
                            //place the note near the point of the thing closest to the screen origin
                            setScreenPositionRatios(gLInstance.getCamera(), 
                                    GLMath.calcGLToScreen(gLInstance, 
                                        boundaryShape.getClosestPointInScreenTo(gLInstance, new int[]{0, 0})));                           
                        } else {                        
                            Logger.getInstance().addEntry("silly", "unable to autogenerate a good location");
                        }
                    }
                }

                // Worked out again on every draw, because the viewport and text size can change
                // between frames. It is still null when no ratios could be set, and then nothing
                // is drawn.
                correctScreenPosition(gLInstance.getCamera());
                if (null == correctedScreenPosition) {
                    return;
                }
                // Text starts right of the box corner by half the padding plus the border. For
                // border 2 that is (int)10 / 2 + 2 = 7 pixels. The cast applies before the
                // division.
                int[] actualPosition = new int[]{correctedScreenPosition[0] + (int) boxPadding / 2 + (int) borderThickness, correctedScreenPosition[1]};
                
                // An identity modelview keeps the overlay in screen space. The push and pop
                // restore the caller's matrix.
                gl.glPushMatrix();
                    gl.glLoadIdentity();

                    //draw callout lines
                    //if no lines were rendered, don't render the rest
                    if (renderCalloutLines(gl, gLInstance)) {
                        //draw text
                        renderCalloutText(gLInstance, gl, actualPosition);

                        //draw box around text
                        renderCalloutTextBox(gLInstance);
                    }
                gl.glPopMatrix();
            }
        }
    }

    /**
     * Draws the box outline at the clamped corner with getRect's size. It passes the fixed
     * argument 2f, not borderThickness.
     */
    private void renderCalloutTextBox(GLInstance gLInstance) {
        Rectangle2D rect = getRect();
        int[] actualBoxLowerLeftPosition = new int[]{correctedScreenPosition[0], correctedScreenPosition[1]};
        GLRenderFactory.renderRectToScreen(gLInstance, rect, actualBoxLowerLeftPosition, 2f);
    }

    /**
     * Before drawing, each line steps down by the tallest line's height plus lineSpacing, so the
     * first line sits one full step below the start. For example, tallest 14, spacing 2 and y 300
     * give lines at 284 and 268. The caller's actualPosition array is changed in place.
     */
    private void renderCalloutText(GLInstance gLInstance, GL2 gl, int[] actualPosition) {
        String[] lines = TextUtils.getLines(getText());
        double lineSpace = TextUtils.getLengthTallestLine(getTextFont(), lines);

        for (String line : lines) {
            actualPosition[1] = (int) (actualPosition[1] - (lineSpace + lineSpacing));
            DesignerColor dColor = getTextColor();
            Color color = new Color(dColor.getRed(), dColor.getGreen(), dColor.getBlue(), dColor.getAlpha());
            GLRenderFactory.renderText(line, getTextFont(), color, actualPosition, gLInstance);
        }
    }

    /**
     * Returns true only if at least one line was drawn. For that a top thing must exist, the solid
     * must be found, it must have a parent sheet part, neither the solid's ID nor that part may be
     * in solidsToNotDraw, and the solid must have a root boundary.
     */
    private boolean renderCalloutLines(GL2 gl, GLInstance gLInstance) {
        boolean renderedSomething = false;

        Optional<Thing3D> root = gLInstance.getTopThingToRender();
        if (root.isPresent()) {
            gl.glPushMatrix();
                gl.glLoadIdentity();

                //for each called out thing draw a stippled line from it to the note
                for (ID thingToCalloutID : thingToCalloutIDs) {
                    Optional<Solid> thingToCallout = getThingByID(gLInstance, thingToCalloutID);
                    
                    if (thingToCallout.isPresent()) {
                        Part parentSheetPart = ThingInterrogator.getParentSheetPart(root.get(), thingToCallout.get());
                        SolidsToNotDraw solidsToNotDraw = gLInstance.getGlDrawOptions().getSolidsToNotDraw();
                        
                        if (null != parentSheetPart // if there is no associated metal with a note
                            && !solidsToNotDraw.containsID(thingToCalloutID) //if the user has specified to not render the thing
                            && !solidsToNotDraw.containsID(parentSheetPart)) { //or its sheet metal part

                            GLBoundaryShape boundaryShape = null;
                            if(thingToCallout.get().getBoundaryComponent().isPresent())
                                boundaryShape = thingToCallout.get().getBoundaryComponent().get().getRootBoundary();
                            
                            if (null != boundaryShape) {
                                Color parentSheetPartColor = parentSheetPart.getMetal().getColor();

                                //get closest points to find the orientation of the draw line
                                double[] closestPointToText = boundaryShape.getClosestPointInScreenTo(gLInstance, correctedScreenPosition);
                                double[] closestPointToThing = getClosestPointInScreenTo(
                                        GLMath.calcGLToScreen(gLInstance, closestPointToText), gLInstance);

                                //a line from closest point to thing to closest point to text
                                double[] line = VecMath.subtract(closestPointToText, closestPointToThing);
                                double[] dir = VecMath.normalize(line);
                                double length = VecMath.magnitude(line);

                                renderElementToNoteArrowHeadFor(length, gl, closestPointToText, gLInstance);

                                //draw this line
                                //a line ...even of the same color is hard to see against the background unless it is black. 
                                GLRenderFactory.renderLineWithStipple(gLInstance,
                                        ColorChooser.chooseVisibleLineColorOnMetalColor(Color.black,
                                                parentSheetPartColor),
                                        closestPointToThing, dir, length, 2.0);

                                renderedSomething = true;
                            }
                        }
                    }
                }
            gl.glPopMatrix();
        }
        
        return renderedSomething; //return if we actually drew
    }

    /**
     * Returns empty when there is no top thing to render, so callers treat that case the same as
     * an unknown ID.
     */
    private Optional<Solid> getThingByID(GLInstance gLInstance, ID thingToCalloutID) {
        Optional<Thing3D> root = gLInstance.getTopThingToRender();
        if (root.isPresent()) {
            return ThingByIDRetriever.getThingByID(root.get(), thingToCalloutID);
        }

        return Optional.empty();
    }

    /**
     * Sets the FILL draw state and a transform at the given point, scaled by the smaller of length
     * and 18. It restores the previous draw state and pops the matrix before returning.
     */
    private void renderElementToNoteArrowHeadFor(double length, GL2 gl, double[] closestPointToText, GLInstance gLInstance) {
        GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();
        drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);
        double lookDis = length;
        lookDis = Math.min(lookDis, 18);
        gl.glPushMatrix();
            gl.glTranslated(closestPointToText[0], closestPointToText[1], closestPointToText[2]);
            gl.glScaled(lookDis, lookDis, lookDis);
            drawOptions.setGLDrawState(oldDrawState);
        gl.glPopMatrix();
    }

    /**
     * Linear scan over the four GL corners. A strict greater-than keeps the earlier corner on
     * ties.
     */
    public double[] getClosestPointInGLTo(double[] closestPointToText, GLInstance gLInstance) {
        List<double[]> textCorners = getCornersInGL(gLInstance);

        double[] closestPointToThing = textCorners.get(0);

        for (double[] textCorner : textCorners) {
            double disClosest = VecMath.magnitude(VecMath.subtract(closestPointToThing, closestPointToText));
            double disCorner = VecMath.magnitude(VecMath.subtract(textCorner, closestPointToText));

            if (disClosest > disCorner) {
                closestPointToThing = textCorner;
            }
        }

        return closestPointToThing;
    }
    
    /**
     * Distances are compared in screen pixels, but the GL corner at the same index is returned.
     * This depends on getCornersInGL keeping getCornersInScreen's order. The loop assumes exactly
     * four corners, and ties keep the earlier corner.
     */
    public double[] getClosestPointInScreenTo(int[] closestPointToText, GLInstance gLInstance) {
        List<double[]> textCornersInGL2 = getCornersInGL(gLInstance);
        List<int[]> textCornersInScreen = getCornersInScreen();

        double[] closestPointToThing = textCornersInGL2.get(0);
        int[] closestScreenPoint = textCornersInScreen.get(0);

        for(int i = 0; i < 4; i++) {
            int[] textCornerInScreen = textCornersInScreen.get(i);
            
            //compare each corner to the closest to see which is closer to the given screen point
            int[] tempLine = VecMath.subtract(closestScreenPoint, closestPointToText);
            float disClosest = VecMath.magnitude(new float[] {tempLine[0],tempLine[1]});
            
            tempLine = VecMath.subtract(textCornerInScreen, closestPointToText);
            float disCorner = VecMath.magnitude(new float[] {tempLine[0],tempLine[1]});
            
            if(disClosest > disCorner) {
                closestPointToThing = textCornersInGL2.get(i);
                closestScreenPoint = textCornerInScreen;
            }
        }
        
        return closestPointToThing;
    }
    
    /**
     * Converts each screen corner with GLMath.calcScreenToGL and keeps the order, so the indexes
     * match getCornersInScreen.
     */
    public List<double[]> getCornersInGL(GLInstance gLInstance) {
        List<double[]> cornersInGL = new ArrayList<>();
        List<int[]> cornersInScreen = getCornersInScreen();
        for (int[] cornerInScreen : cornersInScreen) {
            cornersInGL.add(GLMath.calcScreenToGL(gLInstance, cornerInScreen));
        }

        return cornersInGL;
    }
    
    /**
     * Corners in order: anchor, then plus width, plus width and height, plus height. getRect's
     * height is negated, so the last two corners are offset from the anchor by that negative
     * amount. correctedScreenPosition must be non-null here.
     */
    public List<int[]> getCornersInScreen() {
        List<int[]> corners = new ArrayList<>();

        Rectangle2D textRect = getRect();

        corners.add(new int[]{correctedScreenPosition[0], correctedScreenPosition[1]});
        corners.add(VecMath.add(new int[]{correctedScreenPosition[0], correctedScreenPosition[1]}, new int[]{(int)textRect.getWidth(), 0}));
        corners.add(VecMath.add(new int[]{correctedScreenPosition[0], correctedScreenPosition[1]}, new int[]{(int)textRect.getWidth(), (int) textRect.getHeight()}));
        corners.add(VecMath.add(new int[]{correctedScreenPosition[0], correctedScreenPosition[1]}, new int[]{0, (int) textRect.getHeight()}));

        return corners;
    }

    @Override
    public boolean containsThingIDs(List<ID> thingsToCallout) {
        return thingsToCallout.stream().anyMatch((thingToCallout) -> {
            return containsThingID(thingToCallout);
        });
    }

    @Override
    public boolean containsThings(List<Calloutable3D> thingsToCallout) {
        return thingsToCallout.stream().anyMatch((thingToCallout) -> {
            return containsThingID(new InParentID(thingToCallout.getInParentID()));
        });
    }

    @Override
    public boolean containsThingID(ID thingID) {
        return thingToCalloutIDs.stream().anyMatch((thingToCalloutID) -> {
            return thingToCalloutID.equals(thingID);
        });
    }

    public List<ID> getThingToCalloutIDs() {
        return thingToCalloutIDs;
    }

    /**
     * Ignores null and any ID already present by equals, so the list order is the order of first
     * addition.
     */
    public void addThingToCallout(ID thingID) {
        if (null != thingID) {
            if (!thingToCalloutIDs.contains(thingID)) {
                thingToCalloutIDs.add(thingID);
            }
        }
    }

    /**
     * Stores the thing as a new InParentID; null is ignored.
     */
    public void addThingToCallout(Thing thingToCallout) {
        if (null != thingToCallout) {
          addThingToCallout(new InParentID(thingToCallout));
        }
    }

    public void clearThingToCalloutIDs() {
        thingToCalloutIDs.clear();
    }

    public boolean hasThingsToCallout() {
        return !thingToCalloutIDs.isEmpty();
    }

    @Override
    public List<ID> getObjectIDsToCallout() {
        return thingToCalloutIDs;
    }

    /**
     * Width is the text width plus padding plus twice the border (cast to int). Height is negated:
     * text height, plus padding, plus lineSpacing for each line. For example, text 100×14, border
     * 2, one line and spacing 2 give 114 × -26.
     */
    public Rectangle2D getRect() {
        float boxPadding = calcBoxPadding();
        float numLines = TextUtils.getLines(getText()).length;

        //build the 2Dspace rectangle to scale and position relative to screen
        Rectangle2D rect = TextUtils.getVisualBounds(getTextFont(), getText());

        rect.setRect(rect.getX(), 
                    rect.getY(), 
                    rect.getWidth() + boxPadding + 2 * (int) borderThickness,
                    -(rect.getHeight() + boxPadding + lineSpacing * numLines));

        return rect;
    }

    @Override
    public Rectangle2D getScreenBounds() {
        Rectangle2D relRect = getRect();
        if (null != relRect
                && null != correctedScreenPosition)
            return new Rectangle2D.Double(correctedScreenPosition[0], correctedScreenPosition[1], relRect.getWidth(), relRect.getHeight());
        else
            return new Rectangle2D.Double();
    }

    private float calcBoxPadding() {
        return borderThickness * 5;
    }

    /**
     * Reads and writes the same field as getBorderThickness and setBorderThickness.
     */
    public float getBoardThickness() {
        return borderThickness;
    }

    public void setBoardThickness(float boardThickness) {
        this.borderThickness = boardThickness;
    }

    /**
     * Ratio times viewport size plus offset, truncated to int. For example, 0.25 × 800 + 100 =
     * 300. Each call returns a new array; the result is null when no ratios are set.
     */
    public int[] getScreenPosition(Camera camera) {
        if (null != screenPositionRatios)
        {
            ViewPort viewPort = camera.getProperties().getViewPort();
            
            return new int[] {(int) (viewPort.getViewPortWidth() * screenPositionRatios[0] + viewPort.getViewPortXOffset()),
                    (int) (viewPort.getViewPortHeight() * screenPositionRatios[1] + viewPort.getViewPortYOffset())};
        }
            
        return null;
    }

    public float getBorderThickness() {
        return borderThickness;
    }

    public void setBorderThickness(float borderThickness) {
        this.borderThickness = borderThickness;
    }

    public void setScreenPositionRatios(double[] screenPositionRatio) {
        this.screenPositionRatios = screenPositionRatio;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean isRenderToScreen() {
        return true;
    }

    /**
     * The limits here use the total canvas size without viewport offsets. An axis moves only if it
     * is strictly inside the limits or the move points back inward. y is reduced by dy, so a
     * positive dy lowers y. The int += float assignment truncates, and the screen position must be
     * non-null.
     */
    @Override
    public void moveScreenDelta(float dx, float dy, Camera camera) {
        Rectangle2D textRect = getRect();
        int[] screenPosition = getScreenPosition(camera);
        
        ViewPort viewPort = camera.getProperties().getViewPort();
        int canvasWidth = viewPort.getTotalWidth();
        int canvasHeight = viewPort.getTotalHeight();
        
        int x0 = 0;
        int y0 = (int) Math.abs(textRect.getHeight());
        int x1 = (int) (canvasWidth - Math.abs(textRect.getWidth()));
        int y1 = canvasHeight;

        //if within the bound or backing away from the bound update
        if ((screenPosition[0] > x0 && screenPosition[0] < x1)
                || (screenPosition[0] <= x0 && dx > 0)
                || (screenPosition[0] >= x1 && dx < 0)) {
            screenPosition[0] += dx;
        }

        if ((screenPosition[1] > y0 && screenPosition[1] < y1)
                || (screenPosition[1] <= y0 && dy < 0)
                || (screenPosition[1] >= y1 && dy > 0)) {
            screenPosition[1] -= dy;
        }
        
        // Stores the moved pixel position back as ratios, so the note keeps its relative place
        // when the viewport is resized.
        setScreenPositionRatios(camera, screenPosition);
    }

    /**
     * Leaves correctedScreenPosition unchanged when no ratios are set. Each bound is tested
     * against the unclamped position, so when the box is wider than the viewport both x tests fire
     * and x1 wins. For example, width 800, offset 0 and a 114-wide box clamp x to 0..686.
     */
    private void correctScreenPosition(Camera camera) {
        int[] screenPosition = getScreenPosition(camera);
        
        if(null == screenPosition)
            return;
        
        Rectangle2D textRect = getRect();
        
        ViewPort viewPort = camera.getProperties().getViewPort();
        
        int x0 = viewPort.getViewPortXOffset();
        // getRect's height is negative, so with y offset 0 and height -26 the lower limit is 26.
        int y0 = (int) Math.abs(textRect.getHeight() + viewPort.getViewPortYOffset());
        int x1 = (int) (viewPort.getViewPortWidth() + viewPort.getViewPortXOffset() -  Math.abs(textRect.getWidth()));
        int y1 = viewPort.getViewPortHeight() + viewPort.getViewPortYOffset();

        //clamp the position so the note box stays inside the viewport
        correctedScreenPosition = new int[] {screenPosition[0], screenPosition[1]};
        if (screenPosition[0] < x0) {
            correctedScreenPosition[0] = x0;
        }

        if (screenPosition[1] < y0) {
            correctedScreenPosition[1] = y0;
        }

        if (screenPosition[0] > x1) {
            correctedScreenPosition[0] = x1;
        }

        if (screenPosition[1] > y1) {
            correctedScreenPosition[1] = y1;
        }
    }

    @Override
    public Point3D getViewMinima() {
        return NoteCallout3D.sphereAttachIndicator.getViewMinima();
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE type) {
        return NoteCallout3D.sphereAttachIndicator.getRealMinima(type);
    }

    @Override
    public boolean containsThing(Calloutable3D thingsToCallout) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDisplayName() {
        return "Note";
    }

    @Override
    public String getDescriptiveLabel() {
        return "NoteCallout3D";
    }

    @Override
    public List<ID> getDndItems() {
        return Arrays.asList(new ID[] {new InParentID(this.getInParentID())});
    }

    /**
     * Turns pixels into ratios: subtract the viewport offset, then divide by its size. For
     * example, x 300, offset 100 and width 800 give 0.25. A zero width or height yields infinite
     * or NaN ratios. Both ratios near zero within Constants.eps only log an entry.
     */
    public void setScreenPositionRatios(Camera camera, int[] screenPosition) {
        ViewPort viewPort = camera.getProperties().getViewPort();
        double viewPortWidth = viewPort.getViewPortWidth();
        double viewPortHeight = viewPort.getViewPortHeight();
        
        double[] correctScreenPosition = new double[] {screenPosition[0] - viewPort.getViewPortXOffset(),
                                                    screenPosition[1] - viewPort.getViewPortYOffset()};
        setScreenPositionRatios(new double[] {correctScreenPosition[0] / viewPortWidth,
                                                correctScreenPosition[1] / viewPortHeight});
        
        if(ScalarMath.equal(screenPositionRatios[0], 0.0, Constants.eps) && ScalarMath.equal(screenPositionRatios[1], 0.0, Constants.eps))
            Logger.getInstance().addEntry("silly", "Zero ratios probably not wanted");
    }
    
	/**
	 * Returns the stored array itself, so changes made by the caller affect the note.
	 */
	public double[] getScreenPositionRatios() {
		return screenPositionRatios;
	}

}
