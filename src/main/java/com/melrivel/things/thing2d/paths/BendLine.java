/*
 * Models one straight sheet-metal bend in a 2D sketch: a line from its attachment anchor, the
 * local origin, to endPoint, widened on each side by half the bend allowance taken from inner
 * radius, bend angle, k-factor and thickness. The center line, the incoming and outgoing edges and
 * infinite lines through them are cached and rebuilt when the anchor or end moves. For flat
 * patterns, the center line's crossings with the face outline are used up in start/end pairs
 * through currentStart and currentEnd, and makeBend walks the face and cutout segments between the
 * two edges to make one closed outline per pair.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.coordinates.Coordinate2DTransformer;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.snappoints.calculators.BendLineSnapPtCalculator;
import com.melrivel.things.solids.cutnbend.ProfileFactory;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.BendLineLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.BendLineRelativeAreaCalculator;
import com.melrivel.things.thing2d.draggable.DraggableWidthHeight;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.InfiniteLine;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.reliefs.CornerRelief;
import com.melrivel.things.thing2d.reliefs.SquareCornerRelief;
import com.melrivel.things.thing2d.reliefs.SquareStandardRelief;
import com.melrivel.things.thing2d.reliefs.StandardRelief;
import com.melrivel.things.thing2d.reliefs.TriangularCornerRelief;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.sort.SortByVectorMagnitudeOnSegment;
import com.melrivel.utils.sort.SortSegmentsByDistanceToPoint;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.BendAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.InnerRadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasBendAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasInnerRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A bend line whose geometry is kept in the local frame of its attachment, with the start at
 * (0,0). Each Value field is registered as a value-changed listener target, so swapping a Value
 * must go through the set methods, which detach the old one first.
 */
public class BendLine extends PathObject implements HasEndPt, HasBendAngle, HasInnerRadius, HasLength {
	
	/**
	 * End of the bend line relative to the attachment anchor; its direction also fixes the
	 * orientation of the bend rectangle.
	 */
	protected ValuePoint2D endPoint;
	protected Value innerRadius;
	protected Value bendAngle;
	protected Value kFactor;
	protected Value thickness;
	
	/**
	 * Set by extend and cleared by unExtend, so callers can tell whether the anchor and end
	 * currently hold the lengthened values.
	 */
	protected boolean extended = false;
	
	// use these to connect to the containing PathBend
	protected PathBend parentPathBend;
	/**
	 * Cached center line in root 2D coordinates, typed BENDSEG. It is built lazily by
	 * getCenterLine, and the flat-pattern code also stores its intersections with the face outline
	 * on it.
	 */
	protected LineSegmentAbsolute centerLine;

	protected InfiniteLine infiniteCenterLine;
	
	/**
	 * Long edges of the bend rectangle in root coordinates: incoming joins corners 0 to 1 and
	 * outgoing joins corners 2 to 3 after the corners are put in counter-clockwise order.
	 */
	protected LineSegmentAbsolute incoming;
	protected LineSegmentAbsolute outgoing;
	
	protected InfiniteLine infiniteIncoming;
	protected InfiniteLine infiniteOutgoing;
	
	/**
	 * Cursor points on the center line during bend and relief building: currentStart is where the
	 * present bend begins and currentEnd where it stops, both taken from the center line's sorted
	 * intersections.
	 */
	protected double[] currentStart;
	protected double[] currentEnd;
	
	protected BendLinePartOp bendLinePartOp;
	
	/**
	 * Plain integer copied from a PathBend or an older line; cloneAttributes only carries it over
	 * when it is non-zero.
	 */
	private int swPriority;
	
	public BendLinePartOp getBendLinePartOp() {
		return bendLinePartOp;
	}

	public void setBendLinePartOp(BendLinePartOp bendLinePartOp) {
		this.bendLinePartOp = bendLinePartOp;
	}

	public InfiniteLine getInfiniteCenterLine() {
		return infiniteCenterLine;
	}

	public void setInfiniteCenterLine(InfiniteLine infiniteCenterLine) {
		this.infiniteCenterLine = infiniteCenterLine;
	}

	public double[] getCurrentEnd() {
		return currentEnd;
	}

	public void setCurrentEnd(double[] currentEnd) {
		this.currentEnd = currentEnd;
	}

	public double[] getCurrentStart() {
		return currentStart;
	}

	public void setCurrentStart(double[] currentStart) {
		this.currentStart = currentStart;
	}

	/**
	 * @return the incoming
	 */
	public LineSegmentAbsolute getIncoming() {
		// Builds both edges on first use, so the first call depends on endPoint being valid; if it
		// is not, the result stays null.
		if(null == incoming){
			setIncomingAndOutgoing();
		}
		return incoming;
	}

	/**
	 * @param incoming the incoming to set
	 */
	public void setIncoming(LineSegmentAbsolute incoming) {
		this.incoming = incoming;
	}

	/**
	 * @return the outgoing
	 */
	public LineSegmentAbsolute getOutgoing() {
		if(null == incoming){
			setIncomingAndOutgoing();
		}
		return outgoing;
	}

	/**
	 * @param outgoing the outgoing to set
	 */
	public void setOutgoing(LineSegmentAbsolute outgoing) {
		this.outgoing = outgoing;
	}

	public InfiniteLine getInfiniteIncoming() {
		return infiniteIncoming;
	}
	
	public void setInfiniteIncoming(InfiniteLine infiniteIncoming) {
		this.infiniteIncoming = infiniteIncoming;
	}
	
	public InfiniteLine getInfiniteOutgoing() {
		return infiniteOutgoing;
	}
	
	public void setInfiniteOutgoing(InfiniteLine infiniteOutgoing) {
		this.infiniteOutgoing = infiniteOutgoing;
	}

	public boolean isExtended() {
		return extended;
	}

	public void setExtended(boolean extended) {
		this.extended = extended;
	}

	public int getSwPriority() {
		return swPriority;
	}

	public void setSwPriority(int swPriority) {
		this.swPriority = swPriority;
	}
	
	/**
	 * Gets the center line in the coordinates of the parent part. Points are padded to 3D with z =
	 * 0, because the face transformer works in 3D, then cut back to 2D. With no containing face
	 * the root coordinates are returned unchanged. The new segment is built with the two-argument
	 * constructor, so it does not carry the BENDSEG type of the cached center line.
	 */
	public LineSegmentAbsolute getCenterLineInPartCoords(){
		double[] start = getCenterLine().getStart();
		double[] end = getCenterLine().getEnd();
		ThickFace f = getContainingFace();
		if(f != null){
			Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
			start = Arrays.copyOf(start, 3); // use 3d
			end = Arrays.copyOf(end, 3); // use 3d
			start = f.getCoordinateTransformerD().getParentPartLocation(start,  connectionType);
			end = f.getCoordinateTransformerD().getParentPartLocation(end,  connectionType);
		}
		start = Arrays.copyOf(start, 2); //only use 2d now
		end = Arrays.copyOf(end, 2); // only use 2d now
		return new LineSegmentAbsolute(start, end);	
	}
	
	/**
	 * Replaces the cached center line with its part-coordinate version, so later getCenterLine
	 * calls return part coordinates instead of root ones.
	 */
	public void setCenterLineInPartCoords(){
		centerLine = getCenterLineInPartCoords();
	}

	public LineSegmentAbsolute getCenterLine() {
		if(centerLine == null){
			initCenterLine();
		}
		return centerLine;
	}

	public void setCenterLine(LineSegmentAbsolute centerLine) {
		this.centerLine = centerLine;
	}
	
	/**
	 * Sets the center line straight from given root points and rebuilds the infinite line from it,
	 * so the two stay matched.
	 */
	public void initCenterLine(double[] start, double[] end){
		centerLine = new LineSegmentAbsolute(start, end, PathSegmentAbsolute.SEG_TYPE.BENDSEG);
		infiniteCenterLine = new InfiniteLine(centerLine);
	}

	/**
	 * Maps the local start (0,0) and the end point through the attachment transform into root
	 * coordinates. If endPoint is not valid, nothing changes and any earlier cached line stays.
	 */
	public void initCenterLine(){
		if(ValuePoint2D.validate(endPoint)){
			Coordinate2DTransformer transformer = getCoordinate2DTransformer();
			double[] start = transformer.toRoot2DCoords(new double[]{0, 0});
			double[] end = transformer.toRoot2DCoords(getEndPoint().getPt());	
			centerLine = new LineSegmentAbsolute(start, end, PathSegmentAbsolute.SEG_TYPE.BENDSEG);
			infiniteCenterLine = new InfiniteLine(centerLine);
		}
	}

	/**
	 * When no PathBend was set explicitly, the parent face is used if it is a PathBend. That value
	 * is returned but not stored, so later calls check the parent face again.
	 */
	public PathBend getParentPathBend() {
		if(parentPathBend == null){
			ThickFace f = getParentFace();
			if(f != null){
				if(f instanceof PathBend){
					return (PathBend) f;
				}
			}
		}
		return parentPathBend;
	}

	public void setParentPathBend(PathBend parentPathBend) {
		this.parentPathBend = parentPathBend;
	}

	public Value getThickness() {
		return thickness;
	}

	/**
	 * Detaches this line as listener from the old thickness before taking the new one, so changes
	 * to the dropped value no longer reach it.
	 */
	private void setThickness(Value thickness){
		if(null != this.thickness){
			this.thickness.removeValueChangedListener(this);
		}
		initThickness(thickness);
	}
	
	/**
	 * Used directly by constructors and unClone, where there is no earlier value to detach from;
	 * it only adds the listener.
	 */
	private void initThickness(Value thickness){
		this.thickness = thickness;
		if(null != this.thickness){
			this.thickness.addValueChangedListener(this);
		}		
	}
	
	/**
	 * Changes the existing Value in place when there is one, so listeners and formula links stay
	 * on the same object; a new Value is made only on first set.
	 */
	public void setThickness(String thickness) throws BadFormulaException {
		if(null == this.thickness){
			initThickness(new Value(thickness, getParser()));
		}else{
			this.thickness.setValStr(thickness);
		}
	}

	public void setThickness(double thickness) {
		if(null == this.thickness){
			initThickness(new Value(thickness, getParser()));
		}else{
			this.thickness.setValStr(thickness);
		}
	}

	public ValuePoint2D getEndPoint() {
		return endPoint;
	}

	/**
	 * Besides registering the listener, this rebuilds the center line and both edges from the new
	 * end. An IndexOutOfBoundsException during that rebuild is logged and ignored, so the line can
	 * stay without geometry until a later rebuild.
	 */
	private void initEndPoint(ValuePoint2D endPoint){
		this.endPoint = endPoint;
		if(null != endPoint){
			this.endPoint.addValueChangedListener(this);
			try{
				initCenterLine();
				setIncomingAndOutgoing();
			}catch(IndexOutOfBoundsException ex){
				Logger.getInstance().addEntry("minor", "couldn't initialize bend line: "+getName());
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
		}
	}
	
	public void setEndPoint(ValuePoint2D endPoint) {
		if(null != this.endPoint){
			this.endPoint.removeValueChangedListener(this);
		}
		initEndPoint(endPoint);
	}
	
	/**
	 * swap the end points without actually moving any geometry
	 */
	public void swapEndPts()
	{
		Attachment2D a = getAttach2D();
		
		if(a == null)
		{
			a = new Attachment2D(0,0,0, getParser());
		}
		
		double[] newAnchor = VecMath.add(a.getDLocation(), endPoint.getPt());
		double[] newEnd = VecMath.scale(endPoint.getPt(), -1);
		
		a.getLocation().getX().setValStr(newAnchor[0]);
		a.getLocation().getY().setValStr(newAnchor[1]);
		
		setEnd(newEnd[0], newEnd[1]);
	}

	public Value getInnerRadius() {
		return innerRadius;
	}

	public void setInnerRadius(Value innerRadius) {
		if(null != this.innerRadius){
			this.innerRadius.removeValueChangedListener(this);
		}
		initInnerRadius(innerRadius);
	}

	private void initInnerRadius(Value innerRadius){
		this.innerRadius = innerRadius;
		if(null != this.innerRadius){
			this.innerRadius.addValueChangedListener(this);
		}	
	}
	
	public Value getBendAngle() {
		return bendAngle;
	}

	public void setBendAngle(Value bendAngle) {
		if(null != this.bendAngle){
			this.bendAngle.removeValueChangedListener(this);
		}
		initBendAngle(bendAngle);
	}

	private void initBendAngle(Value bendAngle){
		this.bendAngle = bendAngle;
		if(null != this.bendAngle){
			this.bendAngle.addValueChangedListener(this);
		}	
	}
	
	public Value getKFactor() {
		return kFactor;
	}

	public void setkFactor(Value kFactor) {
		if(null != this.kFactor){
			this.kFactor.removeValueChangedListener(this);
		}
		initkFactor(kFactor);
	}

	private void initkFactor(Value kFactor){
		this.kFactor = kFactor;
		if(null != kFactor){
			this.kFactor.addValueChangedListener(this);
		}	
	}

	@Override
	public boolean isClosed() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * get line thickness for display purposes only. Do not add this to the geometry!!!
	 */
	public Double getLineThicknessDouble() {
		// Arc length along the inner radius: radius times the angle in radians. For inner radius 2
		// and 90 degrees this gives 2 × π/2 ≈ 3.14. abs keeps negative angles from giving a
		// negative width.
		return Math.abs(innerRadius.getVal()*Conversions.deg2rad(bendAngle.getVal()));
	}
	
	/**
	 * bend allowance from the neutral radius and the bend angle.
	 * @return 0 if thickness, k-factor or bend angle are not valid
	 */
	public Double getBendAllowance() {
		// The neutral radius sits a k-factor fraction of the thickness out from the inner radius.
		// Example: inner radius 2, thickness 1, k-factor 0.5 and 90 degrees give neutral radius
		// 2.5 and allowance 2.5 × π/2 ≈ 3.93. Inner radius is not part of the validity check.
		if(Value.validate(thickness) && Value.validate(kFactor) && Value.validate(bendAngle))
		{
			double neutralRadius = getInnerRadius().getVal() + thickness.getVal() * kFactor.getVal();
			double angle =  Conversions.deg2rad(bendAngle.getVal());
			return Math.abs(neutralRadius * angle);
		}
		return 0.0;	
	}
	
	/**
	 * Same formula as getBendAllowance, with plain numbers and no validity check, so NaN inputs
	 * give NaN.
	 */
	public static double calcBendAllowance(double bendAng, double innerRad, double metalThickness, double kFactor)
	{
			double neutralRadius = innerRad + metalThickness * kFactor;
			return Math.abs(neutralRadius * Conversions.deg2rad(bendAng));
	}

	/**
	 * get bend line thickness for naming purposes. don't add this to the geometry, its only for geometry naming
	 * @return lineThickness
	 */
	public Double getFlatBendWidth() {
		
		// Returns NaN as a marker when no metal is assigned; otherwise it is the same inner-radius
		// arc length as getLineThicknessDouble.
		if(this.getMetal() == null)
			return Double.NaN;
		
		return Math.abs(innerRadius.getVal()*Conversions.deg2rad(bendAngle.getVal()));
	}

	@Override
	public PathType getType() {
		return PathType.BEND_LINE;
	}
	
	@Override
	public double[] getThisPathNormal() {
		// The end direction is lifted to 3D with z = 0 and combined with the z axis through
		// VecMath.normalVector, so the result lies in the sketch plane across the line. A
		// zero-length line gives a zero vector, which is logged and turned into null.
		double[] v = getEndPoint().getPt();
		v = new double[]{v[0], v[1], 0};
		double[] normal = VecMath.normalVector(v, new double[]{0d, 0d, 1d});
		if(VecMath.isZeroVector(normal, 1e-08)){
			Logger.getInstance().addEntry("error", "Bad path normal!");
			return null;
		}
		return normal; 
	}
	
	@Override
	public void setParser(Parser parser, boolean deepSet){
		// Passes the parser on to every owned Value so their formulas resolve against the same
		// variables as this line.
		super.setParser(parser, deepSet);
		if(endPoint != null)     endPoint.setParser(parser);
		if(innerRadius != null)  innerRadius.setParser(parser);
		if(bendAngle != null)    bendAngle.setParser(parser);
		if(kFactor != null)      kFactor.setParser(parser);
		if(thickness != null)    thickness.setParser(parser);
	}
	
	@Override
	public void removeFromParser() {
		super.removeFromParser();
		if(endPoint != null) endPoint.removeFromParser();
		if(innerRadius != null) innerRadius.removeFromParser();
		if(bendAngle != null) bendAngle.removeFromParser();
		if(kFactor != null) kFactor.removeFromParser();
		if(thickness != null) thickness.removeFromParser();
	}

	@Override
	public void setAttach2D(Attachment2D attachment){
		// Dropping the cached center line makes getCenterLine rebuild it from the new attachment.
		// The edges are cleared only when k-factor and thickness are numbers, so that the lazy
		// rebuild in getIncoming can give a real width. kFactor and thickness must be non-null
		// here.
		super.setAttach2D(attachment);
		centerLine = null;
		if(!Double.isNaN(kFactor.getVal()) && !Double.isNaN(thickness.getVal())){
			incoming = null;
			outgoing = null;
		}
	}
	
	@Override
	public void setAttach2DOnly(Attachment2D attachment){
		// Same clearing as setAttach2D, but it calls the super method that only sets the
		// attachment. The center line is rebuilt and then cleared, so the next getCenterLine call
		// builds it again.
		super.setAttach2DOnly(attachment);
		initCenterLine();
		centerLine = null;
		if(!Double.isNaN(kFactor.getVal()) && !Double.isNaN(thickness.getVal())){
			incoming = null;
			outgoing = null;
		}
	}
	
	/**
	 * The end point is set before the k-factor and thickness, so the edges built inside
	 * initEndPoint use whatever getBendAllowance returns at that moment. initComponents runs last
	 * because the calculators it installs take this fully set line.
	 */
	public BendLine(String bendAngle, String innerRadius, String xEnd, String yEnd, Parser parser) throws BadFormulaException {
		super("BendLine", parser, PathType.BEND_LINE);
		initBendAngle(new Value(bendAngle, parser));
		initInnerRadius(new Value(innerRadius, parser));
		initEndPoint(new ValuePoint2D(xEnd, yEnd, parser));

		initKFactorFromParser();
		initThicknessFromParser();
		initComponents();		
	}
	
	public BendLine(String bendAngle, String innerRadius, ValuePoint2D end) throws BadFormulaException{
		super("Bend", end.getParser(), PathType.BEND_LINE);
		initBendAngle(new Value(bendAngle, getParser()));
		initInnerRadius(new Value(innerRadius, getParser()));
		initEndPoint(end);

		initKFactorFromParser();
		initThicknessFromParser();
		initComponents();
	}
	
	public BendLine(double bendAngle, double innerRadius, double xEnd, double yEnd, Parser parser) {
		super("BendLine", parser, PathType.BEND_LINE);
		initBendAngle(new Value(bendAngle, parser));
		initInnerRadius(new Value(innerRadius, parser));
		initEndPoint(new ValuePoint2D(xEnd, yEnd, parser));

		initKFactorFromParser();
		initThicknessFromParser();
		initComponents();
	}
	
	/**
	 * Takes the bend angle and inner radius from a 3D PathBend. The end point is a new
	 * ValuePoint2D registered by hand instead of through initEndPoint, so no center line or edges
	 * are built here. The PathBend's k-factor Value is taken over as it is, and the ID is copied
	 * so both refer to the same bend.
	 */
	public BendLine(PathBend bend) {
		super(bend.getName(), bend.getFlats().getParser(), PathType.BEND_LINE);
		
		initBendAngle(new Value(bend.getbAng()));
		initInnerRadius(new Value(bend.getIRad()));
		endPoint = new ValuePoint2D(getParser());
		if(null != endPoint){
			endPoint.addValueChangedListener(this);
		}
		initkFactor(bend.getkFac());
		swPriority = bend.getSwPriority();
	
		try{
			initThickness(new Value(bend.getThickness(), getParser()));
		}catch(NotFullyDefinedException ex){
			// Fixed fallback used when the bend's thickness cannot be fully worked out.
			initThickness(new Value(0.048, getParser()));
		}
		
		initComponents();	
		setID(bend.getID());	
	}
	
	@Override
	protected void initComponents(){
		super.initComponents();
		localGeometryComponent.setLocalAreaCalculator(new BendLineLocalAreaCalculator(this));
		relativeGeometryComponent.setRelativeAreaCalculator(new BendLineRelativeAreaCalculator(this));
		// Calls the ifPresent method on snapPtComponent, so the snap-point calculator is only
		// installed when that component is there.
		if(null != snapPtComponent){
			snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new BendLineSnapPtCalculator(this)));
		}
	}

	/**
	 * Binds the k-factor to the parser variable named KFactor, so it follows the document value.
	 * If the name cannot be resolved, a fixed 0.5 is used and the problem is logged.
	 */
	private void initKFactorFromParser(){
		Parser parser = getParser();
		try {
			initkFactor(new Value("KFactor", parser));
		}catch(BadFormulaException ex){
			initkFactor(new Value(0.5, parser));
			Logger.getInstance().addEntry("minor", "No KFactor in this bend line");
		}catch(NumberFormatException nfe){
			initkFactor(new Value(0.5, parser));
			Logger.getInstance().addEntry("silly", nfe.getMessage());
		}		
	}
		
	/**
	 * Same pattern as the k-factor: a formula naming the parser variable Thickness, with a fixed
	 * fallback when it fails to parse or resolve.
	 */
	private void initThicknessFromParser(){
		Parser parser = getParser();
		try {
			initThickness(new Value("Thickness", parser));
		}catch(BadFormulaException ex){
			initThickness(new Value(0.048, parser));
			Logger.getInstance().addEntry("minor", "No Thickness in this bend line");
		}catch(NumberFormatException nfe){
			initThickness(new Value(0.048, parser));
			Logger.getInstance().addEntry("silly", nfe.getMessage());
		}		
	}
	
	/**
	 * Deep-copies every Value and the end point, so edits to the copy do not reach the original.
	 * The part operation and parent PathBend references are shared, not copied.
	 */
	public BendLine(BendLine oldLine){
		super(oldLine);
		
		initBendAngle(oldLine.bendAngle.copy());
		initInnerRadius(oldLine.innerRadius.copy());
		initEndPoint(oldLine.endPoint.copy());
				
		initkFactor(oldLine.kFactor.copy());
		initThickness(oldLine.thickness.copy());
		
		bendLinePartOp = oldLine.getBendLinePartOp();
		
		parentPathBend = oldLine.getParentPathBend();
		
		swPriority = oldLine.getSwPriority();
		
		setName(oldLine.getName());
		
		initComponents();
	}
	
	/**
	 * Reads the end offset from the dx and dy attributes and the angle and radius as formula
	 * strings. A formula that does not parse is logged and gives null, so callers must handle a
	 * null result.
	 */
	public static BendLine importPD(Element el, Parser parser) {
		try {
			String xStr = el.getAttribute("dx");
			String yStr = el.getAttribute("dy");
			String angStr = el.getAttribute("BendAngle");
			String radStr = el.getAttribute("InnerRadius");

			BendLine bendLine = new BendLine(angStr, radStr, xStr, yStr, parser);
			PathObjectFactory.importHelper(bendLine, el, parser);
			return bendLine;
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("silly", "failed import "+StringHelpers.XMLNodeToString(null, el));
			Logger.getInstance().addEntry("silly", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Needs an end entry that is a list and BendAngle and InnerRadius entries whose string forms
	 * are formulas. A missing end is logged and gives null, as does a bad formula.
	 */
	public static BendLine importYAML(Map<String, Object> attributeMap, Parser parser){
		try {
			if(attributeMap.containsKey("end") && attributeMap.get("end") != null && attributeMap.get("end") instanceof List) {
				ValuePoint2D end = ValuePoint2D.importYAML((List<Object>) attributeMap.get("end"), parser);
				String angStr = attributeMap.get("BendAngle").toString();
				String radStr = attributeMap.get("InnerRadius").toString();
				BendLine l = new BendLine(angStr, radStr, end);
				PathObject.importHelperYAML(l, attributeMap, parser);
				return l;
			}else{
				Logger.getInstance().addEntry("minor", "Could not find end point for bend line: "+attributeMap.toString());
			}
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed import "+attributeMap);
			Logger.getInstance().addEntry("minor", ex.getMessage());
		}  
		return null;
	}
	
	@Override
	public boolean isExportable(){
		return false;
	}
	
	@Override
	public Element exportVer3PD(Document doc) {
		throw new UnsupportedOperationException("Not supported yet."); 
	}
	
	@Override
	public BendLine copy(){
		return new BendLine(this);
	}

	@Override
	public BendLine copyWithAttach2D(){
		BendLine bendLine = copy();
		if(getAttach2D() != null){
			bendLine.setAttach2D(getAttach2D().copy());
		}
		return bendLine;
	}
	
	@Override
	public BendLine clone() throws CloneNotSupportedException {
		BendLine bendLine = (BendLine) super.clone();
		return bendLine;
	}

	@Override
	public BendLine backUpClone() throws CloneNotSupportedException {
		BendLine bendLine = (BendLine)super.backUpClone();

		cloneAttributes(bendLine);
		
		return bendLine;
	}

	/**
	 * Values are cloned and the cached center line and edges are copied into new segments. Parent
	 * face, parent PathBend and part operation are passed on as shared references.
	 */
	protected void cloneAttributes(BendLine bendLine) throws CloneNotSupportedException {
		if(bendAngle != null) bendLine.setBendAngle(bendAngle.clone());
		if(kFactor != null) bendLine.setkFactor(kFactor.clone());
		if(innerRadius != null) bendLine.setInnerRadius(innerRadius.clone());
		if(thickness != null) bendLine.setThickness(thickness.clone());
		if(endPoint != null) bendLine.setEndPoint(endPoint.clone());
		if(centerLine != null) bendLine.setCenterLine(new LineSegmentAbsolute(centerLine));
		if(incoming != null) bendLine.setIncoming(new LineSegmentAbsolute(incoming));
		if(outgoing != null) bendLine.setOutgoing(new LineSegmentAbsolute(outgoing));
		if(getParentFace() != null) bendLine.setParentFace(getParentFace());
		if(parentPathBend != null) bendLine.setParentPathBend(parentPathBend);
		if(bendLinePartOp != null) bendLine.setBendLinePartOp(bendLinePartOp);
		if(swPriority != 0) bendLine.setSwPriority(swPriority);
	}
	
	@Override
	public void unClone(Object o){
		super.unClone(o);
		
		assert(o instanceof BendLine): "Trying to unclone a BendLine from a non-BendLine";
		
		BendLine bendLine = (BendLine)o;
		
		initEndPoint(bendLine.getEndPoint());
		
		initBendAngle(bendLine.getBendAngle());
		initkFactor(bendLine.getKFactor());
		initInnerRadius(bendLine.getInnerRadius());
		initThickness(bendLine.getThickness());

		setParentFace(bendLine.getParentFace());
		setParentPathBend(bendLine.getParentPathBend());
		setCenterLine(bendLine.getCenterLine());
		setIncoming(bendLine.getIncoming());
		setOutgoing(bendLine.getOutgoing());
		
		bendLinePartOp = bendLine.getBendLinePartOp();		
	}
	
	@Override
	/**
	 * these are relative to the start point of the bend line.
	 */
	public List<double[]> getCorners() {
		// Builds the bend rectangle in local coordinates, from the start across the line by half
		// the allowance on each side. Example: end (10,0) with allowance 4 gives perp (0,-1), then
		// corners (0,2), (10,2), (10,-2), (0,-2). A zero-length end gives no usable perp, so a
		// square of side equal to the allowance centered on the start is used. An invalid end
		// point gives an empty list.
		List<double[]> verts = new ArrayList<>();
		if(ValuePoint2D.validate(endPoint)){
			double[] endPt = endPoint.getPt();
			endPt = new double[]{endPt[0], endPt[1], 0};
			double[] perpPt = VecMath.normalize(new double[]{endPt[1], -endPt[0], 0});
			if(perpPt != null && VecMath.magnitude(perpPt) > Constants.eps){
				double[] tp = VecMath.scale(perpPt, -getBendAllowance()/2.0);
				verts.add(tp);
				tp = VecMath.add(tp, endPt);
				verts.add(tp);
				tp = VecMath.add(tp, VecMath.scale(perpPt, getBendAllowance()));
				verts.add(tp);
				tp = VecMath.subtract(tp, endPt);
				verts.add(tp);
			}else{
				double d = getBendAllowance()/2.0;
				double[] tp = new double[]{-d, -d, 0};
				verts.add(tp);
				tp = new double[]{d, -d, 0};
				verts.add(tp);
				tp = new double[]{d, d, 0};
				verts.add(tp);
				tp = new double[]{-d, d, 0};
				verts.add(tp);
			}
		}
		return verts;
	}
	
	/**
	 * these should be absolutes
	 */
	public List<double[]> getAbsoluteCorners() {
		// Same four corners mapped through the attachment transform into root coordinates, in the
		// same order as getCorners.
		Coordinate2DTransformer transformer = getCoordinate2DTransformer();
		return getCorners().stream().map(transformer::toRoot2DCoords).collect(Collectors.toList());
	}
	
	@Override
	public CompositePath makeCompositePath() {
		// Builds a closed outline of the bend rectangle. The first point locates corner 0 from the
		// start, and the next three are differences between neighbouring corners. Each segment
		// gets an ID that joins its position in the list with this line's ID. An empty corner list
		// gives an empty path.
		CompositePath cp = new CompositePath();
		
		List<double[]> corners = getCorners();
		if(!corners.isEmpty()){
			// make 4 line corners
			List<ValuePoint2D> points = new ArrayList<>();
			points.add(new ValuePoint2D(corners.get(0)[0], corners.get(0)[1], getParser()));
			points.add(new ValuePoint2D(corners.get(1)[0]-corners.get(0)[0], corners.get(1)[1]-corners.get(0)[1], getParser()));
			points.add(new ValuePoint2D(corners.get(2)[0]-corners.get(1)[0], corners.get(2)[1]-corners.get(1)[1], getParser()));
			points.add(new ValuePoint2D(corners.get(3)[0]-corners.get(2)[0], corners.get(3)[1]-corners.get(2)[1], getParser()));
			points.add(new ValuePoint2D(corners.get(0)[0], corners.get(0)[1], getParser()));

			int i = 0;
			for(ValuePoint2D point : points){
				LineSegment line = new LineSegment(point);
				line.getSegID().setId("BendLineSegment"+(i++)+": { bendLine"+getID()+" }");
				cp.addSegmentQuietly(line);
			}
			
			setModsAndFixLoc(cp);
			cp.regenerateSegments();
		}
		return cp;
	}
	
	/**
	 * make a general path of the center line followed by the bend rectangle
	 * @return the center line and the rectangle through the corners
	 */
	@Override
	public Path2D.Double makeGeneralPath(){
		// Draws the center line from the local origin to the end, then adds the rectangle as a
		// separate subpath (append with connect false), so no stray edge joins the line end to
		// corner 0.
		Path2D.Double gp = new Path2D.Double();
		gp.moveTo(0,0);
		double[] e = endPoint.getPt();
		gp.lineTo(e[0], e[1]);
		gp.append(getRectForGeneralPath(), false);
		return gp;
	}

	public PathBendLine makePathBendLine(){
		return new PathBendLine(this);
	}
	
	@Override
	public double[] getNextPathPiece() {
		// Shows the start for pieces before the last fraction and the end once nextPiece/numPieces
		// reaches 1, so a piecewise walk sees only the two ends of the line.
		double where = nextPiece/numPieces;
		nextPiece++;
		if(where < 1.0){
			return new double[]{0, 0, 0};
		}else{
			return new double[]{endPoint.getX().getVal(),endPoint.getY().getVal(),0};
		}
	}
	
	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
		EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
		propsPanel.addFixedTool(new BendAngleTool(editor, false));
		propsPanel.addFixedTool(new InnerRadiusTool(editor, false));
		propsPanel.addFixedTool(new EndPtTool(editor, false));
		return propsPanel;
	}

	@Override
	public List<Selectable2D> makeDraggables() {
		// One width/height handle for each of the eight edge and corner flavours, from west round
		// to south-west.
		List<Selectable2D> draggables = new ArrayList<>();
		DraggableWidthHeight dwh = new DraggableWidthHeight(this);
		dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.WEST_EDGE);
		draggables.add(dwh);
		dwh = new DraggableWidthHeight(this);
		dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_WEST_EDGE);
		draggables.add(dwh);
		dwh = new DraggableWidthHeight(this);
		dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EDGE);
		draggables.add(dwh);
		dwh = new DraggableWidthHeight(this);
		dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EAST_EDGE);
		draggables.add(dwh);
		dwh = new DraggableWidthHeight(this);
		dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.EAST_EDGE);
		draggables.add(dwh);
		dwh = new DraggableWidthHeight(this);
		dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EAST_EDGE);
		draggables.add(dwh);
		dwh = new DraggableWidthHeight(this);
		dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EDGE);
		draggables.add(dwh);
		dwh = new DraggableWidthHeight(this);
		dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_WEST_EDGE);
		draggables.add(dwh);
		return draggables;
	}
	
	@Override
	public void draw(CanvasDrawAction drawAction) {
		Graphics2D g = drawAction.getGraphics();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		// Lines in a bend collection are drawn light gray instead of their type colour. When
		// transparency is on, the same path is also filled at alpha 128. Colour and stroke are
		// restored afterwards, and doSuperDraw runs whether or not the line was drawn.
		if(isExist() && drawOptions.showBendLines){
			Color oldC = g.getColor();
			if(drawOptions.hasBendInBendCollections(this)){
				g.setColor(Color.LIGHT_GRAY);
			}else{
				g.setColor(getType().getDisplayColor(displayStrategy, getColorComponent().getColor(), isHighlight()));
			}
			float strokeThickness = getBrush().getLineThicknessDouble().floatValue();
			Stroke oldS = getType().setStrokeFromPixel(g, strokeThickness, displayStrategy.getDisplayManager(), isHighlight());
			Path2D.Double gp = getDrawPath();
			
			g.draw(gp);
			if(Config.Instance().isUseTransparency()){
				Color c = g.getColor();
				g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
				g.fill(gp);
			}
			
			g.setColor(oldC);
			g.setStroke(oldS);
		}
		doSuperDraw(drawAction);
	}
	
	protected Path2D.Double getDrawPath(){
		return getGeneralPath();
	}
	
	/**
	 * make a closed rectangular path through the bend corners
	 * @return polygon through corners 0, 1, 2, 3 and back to 0
	 */
	public Path2D.Double getRectForGeneralPath(){
		// Needs exactly the four corners from getCorners. An invalid end point gives an empty
		// list, and the first get would then throw.
		Path2D.Double gp = new Path2D.Double();
		List<double[]> corners = getCorners();

		double[] c = corners.get(0);
		gp.moveTo(c[0],c[1]);
		c = corners.get(1);
		gp.lineTo(c[0],c[1]);
		c = corners.get(2);
		gp.lineTo(c[0],c[1]);
		c = corners.get(3);
		gp.lineTo(c[0],c[1]);
		c = corners.get(0);
		gp.lineTo(c[0],c[1]);

		return gp;
	}


	@Override
	public double calcArea() {
		// Area of the rectangle outline from makeCompositePath, so it grows with length times bend
		// allowance.
		return makeCompositePath().calcArea();		
	}

	public void extend(double delta) {
		// Lengthens the line at both ends along its own direction. The anchor is pulled back by
		// one step, turned into a root-frame vector by transforming two points and taking their
		// difference. Because the end is measured from the anchor, it must grow by two steps to
		// end one step past its old place.
		Attachment2D a = getAttach2D();
		if(a != null && a.getLocation() != null && getEndPoint() != null){
			double[]e = getEndPoint().getPt();
			double[] dir = VecMath.subtract(getCoordinate2DTransformer().toRoot2DCoords(VecMath.nScale(e, delta)), getCoordinate2DTransformer().toRoot2DCoords(new double[]{0,0}));
			a.getLocation().subtractInPlace(dir[0], dir[1]);
			dir = VecMath.nScale(e, 2.0*delta);
			getEndPoint().addInPlace(dir);
			extended = true;
		}
	}

	/**
	 * Puts back values the caller saved before extend. Nothing here records them, so the caller
	 * must keep the old location and end.
	 */
	public void unExtend(double[] oldLoc, double[] oldEndPoint) {
		Attachment2D a = getAttach2D();
		if(a != null && a.getLocation() != null && getEndPoint() != null){
			a.getLocation().getX().setValStr(oldLoc[0]);
			a.getLocation().getY().setValStr(oldLoc[1]);
			getEndPoint().getX().setValStr(oldEndPoint[0]);
			getEndPoint().getY().setValStr(oldEndPoint[1]);
			extended = false;
		}
	}

	/**
	 * Sorts the center line's intersections by position along it from currentStart and takes the
	 * first as the new start. With removeIntersection it also uses that point up, which is how
	 * makeBends moves forward. An empty list sets currentStart to null, which ends the bend loop.
	 */
	public void recalcCurrentStart(boolean removeIntersection){
		if(getCenterLine() != null && centerLine.getIntersections() != null){
			if(centerLine.getIntersections().isEmpty()){
				currentStart = null;
			}else{
				Collections.sort(centerLine.getIntersections(), new SortByVectorMagnitudeOnSegment(centerLine, currentStart));
				if(removeIntersection){
					currentStart = centerLine.getIntersections().remove(0);
				}else{
					currentStart = centerLine.getIntersections().get(0);
				}
			}
		}
	} 
	
	/**
	 * Same sort from currentStart, but takes the last intersection, the far crossing of the
	 * outline along the center line.
	 */
	public void recalcCurrentEnd(boolean removeIntersection){
		if(getCenterLine() != null && centerLine.getIntersections() != null){
			if(centerLine.getIntersections().isEmpty()){
				currentEnd = null;
			}else{
				Collections.sort(centerLine.getIntersections(), new SortByVectorMagnitudeOnSegment(centerLine, currentStart));
				if(removeIntersection){
					currentEnd = centerLine.getIntersections().remove(centerLine.getIntersections().size()-1);
				}else{
					currentEnd = centerLine.getIntersections().get(centerLine.getIntersections().size()-1);
				}
			}
		}
	}
	
	/**
	 * Takes the intersection at a chosen index after sorting. makeBend passes 0 after currentStart
	 * has been removed, so the end is the next crossing after the start.
	 */
	public void recalcCurrentEnd(boolean removeSegment, int idx){
		if(getCenterLine() != null && centerLine.getIntersections() != null){
			if(centerLine.getIntersections().isEmpty()){
				currentEnd = null;
			}else{
				Collections.sort(centerLine.getIntersections(), new SortByVectorMagnitudeOnSegment(centerLine, currentStart));
				if(removeSegment){
					currentEnd = centerLine.getIntersections().remove(idx);
				}else{
					currentEnd = centerLine.getIntersections().get(idx);
				}
			}
		}
	}
	
	/**
	 * Rebuilds both edges from the absolute corners in counter-clockwise order. Example: corners
	 * (0,2), (10,2), (10,-2), (0,-2) under an identity transform are clockwise, so they are
	 * reversed; incoming becomes (0,-2) to (10,-2) and outgoing (10,2) to (0,2). The infinite
	 * lines are remade from the new segments.
	 */
	public void setIncomingAndOutgoing(){
		if(ValuePoint2D.validate(endPoint)){
			List<double[]> corners = getAbsoluteCorners();
			if(!VecMath.isCCW(corners)){
				Collections.reverse(corners);
			}
			
			incoming = new LineSegmentAbsolute(corners.get(0), corners.get(1), PathSegmentAbsolute.SEG_TYPE.INCOMING);
			infiniteIncoming = new InfiniteLine(incoming);
			outgoing = new LineSegmentAbsolute(corners.get(2), corners.get(3), PathSegmentAbsolute.SEG_TYPE.OUTGOING);
			infiniteOutgoing = new InfiniteLine(outgoing);
		}
	}
	
	/**
	 * Remove intersection points that are intersecting this line's incoming or outgoing
	 * @param intersections
	 */
	public void removeIntersectionFromIncomingAndOutgoing(List<double[]> intersections){
		// Uses PathSegmentAbsolutesManager's point matching instead of List.remove so that points
		// equal in value but held in different arrays are found. Both edges must already be built.
		for(double[] intersection : intersections){
			if(PathSegmentAbsolutesManager.containsPoint(incoming.getIntersections(), intersection)){
				PathSegmentAbsolutesManager.removePoint(incoming.getIntersections(), intersection);
			}
			if(PathSegmentAbsolutesManager.containsPoint(outgoing.getIntersections(), intersection)){
				PathSegmentAbsolutesManager.removePoint(outgoing.getIntersections(), intersection);
			}
		}
	}
	
	/**
	 * Recalculates the incoming and outgoing segments along with their intersections
	 * @param newCorners the corners of the Bend geometry
	 */
	public void recalcIncomingAndOutgoing(List<double[]> newCorners){
		//===== INCOMING =====//
		double[] corner = newCorners.get(0);
		// Each corner is also recorded as an intersection, so that breaking an edge at its
		// intersections later gives pieces that end exactly at the corners. The infinite lines are
		// pointed at the updated segments.
		incoming.setStart(corner);
		incoming.addIntersection(corner);
		corner = newCorners.get(1);
		incoming.setEnd(corner);
		incoming.addIntersection(corner);
		infiniteIncoming.setInducingSegment(incoming);
		//===== OUTGOING =====//
		corner = newCorners.get(2);
		outgoing.setStart(corner);
		outgoing.addIntersection(corner);
		corner = newCorners.get(3);
		outgoing.setEnd(corner);
		outgoing.addIntersection(corner);
		infiniteOutgoing.setInducingSegment(outgoing);
	}
	
	public static void removeInvalidBendSegs(List<PathSegmentAbsolute> face,
			List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bendSegs,
			LineSegmentAbsolute incomingSeg, LineSegmentAbsolute outgoingSeg) {
		// Cutout areas are built once here, so each bend segment is tested against areas instead
		// of raw segments.
		Area faceArea = AreaFactory.makeArea(face);
		List<Area> areasInFlats = new ArrayList<>();
		for(List<PathSegmentAbsolute> cutout : cutouts){
			areasInFlats.add(AreaFactory.makeArea(cutout));
		}
		
		// Walks backward so removing an element does not shift the indices still to be visited.
		int idx = bendSegs.size();
		while(--idx >= 0){
			PathSegmentAbsolute bendSeg = bendSegs.get(idx);
			// Drops a piece that is outside the face or inside any cutout.
			if(!(AreaInterrogator.isInArea(faceArea, bendSeg) && !AreaInterrogator.isInAreas(areasInFlats, bendSeg))){
				bendSegs.remove(idx);
			}else{
				PathSegmentAbsolute segAtStart = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, bendSeg, bendSeg.getStart());
				PathSegmentAbsolute segAtEnd = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, bendSeg, bendSeg.getEnd());
				// A piece whose ends both sit on an outline segment spans the material and is
				// kept; otherwise it is kept only if it matches a whole edge within 1e-08.
				if(segAtStart != null && segAtEnd != null){
					continue;
				}
				
				if(bendSeg.approxEquals(incomingSeg, 1e-08)) continue;
				if(bendSeg.approxEquals(outgoingSeg, 1e-08)) continue;
				bendSegs.remove(idx);
			}
		}
	}

	/**
	 * Decides whether the start corners 0 and 3 must slide along their edge lines onto the face
	 * outline. If both lie inside the flat face polygon, they move only when the short end from 0
	 * to 3 crosses the outline; if just one lies inside, that one moves. The walks over face
	 * segments end only once a segment meets the infinite edge line.
	 */
	public void checkStartCorners(List<double[]> corners, PathSegmentAbsolute seg, List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, boolean withVerification, CompositePath initialOutline) {
		List<double[]> intersections;
		List<double[]> partVerts = getParentFace().getCorners(Connectable.CONNECTION_TYPE.FLAT);
		double[] potentialCorner;
		
		
		boolean c0Test =  VecMath.pointInPolygon2D(partVerts, corners.get(0));
		boolean c3Test =  VecMath.pointInPolygon2D(partVerts, corners.get(3));
		boolean extend;
		if(c0Test && c3Test){
			LineSegmentAbsolute line = new LineSegmentAbsolute(corners.get(0), corners.get(3), PathSegmentAbsolute.SEG_TYPE.BENDSEG);
			extend = PathSegmentAbsolutesManager.intersects(face, line);
		}else{
			extend = c0Test || c3Test;
		}

		if(extend){
			if(c0Test){
				intersections = infiniteIncoming.findIntersections(seg);
				
				while(intersections.isEmpty()){
					seg = PathSegmentAbsolutesManager.getNextSegmentInList(face, face.indexOf(seg));
					intersections = infiniteIncoming.findIntersections(seg);
				}
				
				// The crossing closest to currentStart along the found segment is used as the new
				// corner.
				Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(seg, currentStart));
				
				potentialCorner = intersections.get(0);
				
				// With verification, the corner is replaced only if it passes the monotonicity
				// check; a failed check is logged and the old corner stays.
				if(withVerification){
					boolean good = PathSegmentAbsolutesManager.validateCornerViaMontonicityCheck(face, cutouts, outgoing, currentStart, potentialCorner);
					if(good){
						corners.remove(0);
						corners.add(0, potentialCorner);						
					}else{
						Logger.getInstance().addEntry("debug", "Corner 0 failed monotonicity check");						
					}
				}else{
					corners.remove(0);
					corners.add(0, potentialCorner);;						
				}
			}
			
			// Corner 3 walks the face backward, opposite to corner 0, so each search starts on its
			// own side of currentStart.
			if(c3Test){
				intersections = infiniteOutgoing.findIntersections(seg);
				
				while(intersections.isEmpty()){
					seg = PathSegmentAbsolutesManager.getPreviousSegmentInList(face, face.indexOf(seg));
					intersections = infiniteOutgoing.findIntersections(seg);
				}
					
				Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(seg, currentStart));
				
				potentialCorner = intersections.get(0);
				
				if(withVerification){
					boolean good = PathSegmentAbsolutesManager.validateCornerViaMontonicityCheck(face, cutouts, outgoing, potentialCorner,  currentStart);
					if(good){
						corners.remove(3);
						corners.add(3, potentialCorner);
					}else{
						Logger.getInstance().addEntry("debug", "Corner 3 failed monotonicity check");
					}					
				}else{
					corners.remove(3);
					corners.add(3, potentialCorner);
				}
			}
		}
	}

	/**
	 * Mirror of checkStartCorners for corners 1 and 2 at the far end, measuring from currentEnd
	 * instead of currentStart. Corner 1 walks backward along the face and corner 2 forward.
	 */
	public void checkEndCorners(List<double[]> corners,
			PathSegmentAbsolute seg, List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, boolean withVerification, CompositePath initialOutline) {
		List<double[]> intersections;
		List<double[]> partVerts = getParentFace().getCorners(Connectable.CONNECTION_TYPE.FLAT);
		double[] potentialCorner; 
		
		boolean c1Test =  VecMath.pointInPolygon2D(partVerts, corners.get(1));
		boolean c2Test =  VecMath.pointInPolygon2D(partVerts, corners.get(2));
		boolean extend; 
		
		if(c1Test && c2Test){
			LineSegmentAbsolute line = new LineSegmentAbsolute(corners.get(1), corners.get(2), PathSegmentAbsolute.SEG_TYPE.BENDSEG);
			extend = PathSegmentAbsolutesManager.intersects(face, line);
		}else{
			extend = c1Test || c2Test;
		}
		
		if(extend){
			if(c1Test)
			{
				intersections = infiniteIncoming.findIntersections(seg);
				
				while(intersections.isEmpty()){
					seg = PathSegmentAbsolutesManager.getPreviousSegmentInList(face, face.indexOf(seg));
					intersections = infiniteIncoming.findIntersections(seg);
				}
				
				Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(seg, currentEnd));
				
				potentialCorner = intersections.get(0);
				
				if(withVerification){
					boolean good = PathSegmentAbsolutesManager.validateCornerViaMontonicityCheck(face, cutouts, incoming, potentialCorner,  currentEnd);
					if(good){
						corners.remove(1);
						corners.add(1, potentialCorner);
					}else{
						Logger.getInstance().addEntry("debug", "Corner 1 failed monotonicity check");						
					}
				}else{
					corners.remove(1);
					corners.add(1, potentialCorner);
				}
			}
			
			if(c2Test)
			{
				intersections = infiniteOutgoing.findIntersections(seg);
				
				while(intersections.isEmpty()){
					seg = PathSegmentAbsolutesManager.getNextSegmentInList(face, face.indexOf(seg));
					intersections = infiniteOutgoing.findIntersections(seg);
				}
				
				Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(seg, currentEnd));
				
				potentialCorner = intersections.get(0);
				
				if(withVerification){
					boolean good = PathSegmentAbsolutesManager.validateCornerViaMontonicityCheck(face, cutouts, incoming, currentEnd,  potentialCorner);
					if(good){
						corners.remove(2);
						corners.add(2, potentialCorner);
					}else{
						Logger.getInstance().addEntry("debug", "Corner 2 failed monotonicity check");
					}					
				}else{
					corners.remove(2);
					corners.add(2, potentialCorner);
				}
			}
		}
	}

	/**
	 * 
	 * @param face
	 * @param cutouts
	 * @return the bend corners, with the start corners possibly moved
	 */
	public List<double[]> recalcStartCorners(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, boolean withVerification, CompositePath initialOutline) {
		// Works on a copy in counter-clockwise order so the corner indices match the edge layout,
		// then anchors currentStart on the first center line crossing without using it up. If no
		// outline segment lies at that point, the corners are returned unadjusted.
		List<double[]> corners = getAbsoluteCorners();
		
		if(!VecMath.isCCW(corners)){
			Collections.reverse(corners);
		}
		List<double[]> newCorners = new ArrayList<>(corners);
		
		recalcCurrentStart(false);

		PathSegmentAbsolute seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentStart);
		
		if(seg != null){
			checkStartCorners(newCorners, seg, face, cutouts, withVerification, initialOutline);
		}else{
			Logger.getInstance().addEntry("silly", "No segment at currentStart: "+VecMath.displayVector(currentStart));
		}
		return newCorners;

	}

	/**
	 * Adjusts the list in place, reading the far crossing as currentEnd; it expects the list
	 * returned by recalcStartCorners.
	 */
	public void recalcEndCorners(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<double[]> newCorners, boolean withVerification, CompositePath initialOutline){
		
		recalcCurrentEnd(false);
		
		PathSegmentAbsolute seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentEnd);
		
		if(seg != null){
			checkEndCorners(newCorners, seg, face, cutouts, withVerification, initialOutline);
		}else{
			Logger.getInstance().addEntry("silly", "No segment at currentEnd: " + VecMath.displayVector(currentEnd));
		}
	}
	
	// <editor-fold defaultstate="collapsed" desc="Corner Relief Detection and Making Methods">

	/**
	 * detect all the corner reliefs around this bend
	 * @return - the list of corner reliefs detected on this bend.
	 */
		public List<CornerRelief> detectCornerReliefs(){
			// Adds one triangular relief for each other bend operation whose region holds one of
			// this line's corners. With no parent part the list is empty.
			List<CornerRelief> reliefs = new ArrayList<>();
			
			if(needsCornerReliefs()){
				List<BendLine> incidentBendLines = getIncidentBendLines();
				for(BendLine incidentBendLine : incidentBendLines){
					reliefs.add(makeCornerRelief(incidentBendLine, BendRelief.RELIEF_SHAPE.TRIANGULAR));
				}
			}
			
			return reliefs;
		}
	
	public boolean needsCornerReliefs(){
		// True when any bend operation of the parent part contains any of this line's absolute
		// corners; false when there is no parent part.
		return getParentPart().map(sheetPart -> sheetPart.getBendLinePartOps().stream()
					.anyMatch(bendLinePartOperation -> getAbsoluteCorners().stream()
							.anyMatch(bendLinePartOperation::containsPartCoord)))
							.orElse(Boolean.FALSE);
	}
	
	/**
	 * get a list of bendLines that are incident to this bendLine by looking at this part's bendLinePartOp List
	 */
	public List<BendLine> getIncidentBendLines(){
		// Uses the same corner test as needsCornerReliefs, returning the subject bend line of each
		// matching operation.
		return getParentPart().map(sheetPart -> sheetPart.getBendLinePartOps().stream()
					.filter(bendLinePartOperation -> getAbsoluteCorners().stream()
							.anyMatch(bendLinePartOperation::containsPartCoord))
					.map(BendLinePartOp::getSubject)
					.collect(Collectors.toList()))
				.orElse(new ArrayList<>());
	}

	/**
	 * 
	 * @param incidentBend
	 * @param type - Square or Triangular
	 * @return the corner relief, or null for other shapes
	 */
	public CornerRelief makeCornerRelief(BendLine incidentBend, BendRelief.RELIEF_SHAPE type)
	{
		// both bends should be in part coordinates
		BendLine b1 = this.makeBendLineInPartCoords();
		// Both lines are brought into part coordinates so their center lines can be intersected in
		// one frame.
		BendLine b2 = incidentBend.makeBendLineInPartCoords();
		// need to possess beside the bend:
		// - the sheetmetal profile
		// - the bend op list
		Optional<Part> partOp = getParentPart();
		Parser parser;
		List<BendLinePartOp> bendLinePartOps;
		// With no parent part, a new parser and an empty operation list let the relief be built
		// anyway.
		if(partOp != null && partOp.isPresent())
		{
			parser = partOp.get().getParser();
			bendLinePartOps = partOp.get().getBendLinePartOps();
		}
		else
		{
			parser = new Parser();
			bendLinePartOps = new ArrayList<>();
		}
		
		CornerRelief cornerRelief = null;
		
		if(type == BendRelief.RELIEF_SHAPE.SQUARE)
		{
			cornerRelief = new SquareCornerRelief(parser, null, bendLinePartOps, b1, b2, 0.265);
		}
		else if(type == BendRelief.RELIEF_SHAPE.TRIANGULAR)
		{
			cornerRelief = new TriangularCornerRelief(parser, null, bendLinePartOps, b1, b2, 0.265);
		}
		
		// the corner relief all set up - now need to set the location
		if(cornerRelief != null)
		{
			LineSegmentAbsolute lineA = b1.getCenterLine();
			LineSegmentAbsolute lineB = b2.getCenterLine();
			
			// Collinear center lines have no single crossing, so the relief is then left without
			// an attachment.
			if(!lineA.isCollinearWith(lineB))
			{
				List<double[]> intersections = lineA.findIntersections(lineB);
				
				if(intersections != null && !intersections.isEmpty())
				{
					double[] attachPt = intersections.get(0);
					// The crossing is padded with z = 0 to match the 3-component location the
					// attachment takes.
					attachPt = new double[]{attachPt[0], attachPt[1], 0};
					
					// attach the corner relief at the center line intersection
					if(attachPt != null && cornerRelief.getAttach2D() == null)
					{
						cornerRelief.setAttach2D(new Attachment2D(partOp.get().getInitialFace().getFlats() , cornerRelief, attachPt[0], attachPt[1], 0, getParser()));
					}
				}
			}
		}
		
		
		return cornerRelief;
	}	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Standard Relief Detection and Making Methods">
	
		/**
		 * get all the standardReliefs along this bendLine
		 * @param isExteriorDetection
		 * @param initialPartProfile
		 * @return the detected standard reliefs
		 */
		public List<StandardRelief> detectStandardReliefs(boolean isExteriorDetection, CompositePath initialPartProfile) {
			Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
			ThickFace f = getParentFace();
			// The cursor points are reset to the two ends of this line in root coordinates before
			// any corner adjustment reads them.
			currentStart = getCoordinate2DTransformer().toRoot2DCoords(new double[]{0,0});
			currentEnd = getCoordinate2DTransformer().toRoot2DCoords(getEndPoint().getPt());

			// find all segments for each cutout
			List<List<PathSegmentAbsolute>> cutouts = new ArrayList<>();
			List<Attachment2D> attachment2Ds = f.getFlats().getAttachment2Ds();
			int idx = attachment2Ds.size();
			// Only attachments of type CUTOUT that are PathObjects are kept. Their segments are
			// oriented against the face's own winding; arcs handle this through their own
			// orientation flag instead of orientSegments.
			while(--idx >= 0){
				Attachment2D attach2D = attachment2Ds.get(idx);
				Thing2D child = attach2D.getChild();
				if(child.getType() == PathType.CUTOUT && child instanceof PathObject){
					List<PathSegmentAbsolute> tmp = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(child);
					boolean orientation = !VecMath.isCCW(f.getCorners(Connectable.CONNECTION_TYPE.AS_IS));
					if(child instanceof IsArcAbsolute){
						IsArcAbsolute arc = (IsArcAbsolute) child;
						arc.setOrientation(orientation);
					}else{
						PathSegmentAbsoluteInterrogator.orientSegments(tmp, orientation);
					}
					cutouts.add(tmp);
				}
			}
	
			// find all intersections between the bendLine and the profile segments and between the incoming and outgoing segments and the profile segments
			List<PathSegmentAbsolute> faceSegs = new ArrayList<>();
			List<PathSegmentAbsolute> segments = f.makeSegmentsInFaceCoords(connectionType);
			// Each face segment is copied so the stored intersections do not touch the face's own
			// segments. The crossing with the center line is found first; its returned list is
			// then replaced, and the size check below reads the center line's stored
			// intersections. The copy's stored intersections are cleared and only edge-line
			// crossings are put back on both the copy and the matching edge.
			for(PathSegmentAbsolute psa : segments){
				PathSegmentAbsolute copy = psa.copy();
				// calculate intersections and add them to the relevant storage areas
				List<double[]> intersections = getCenterLine().findIntersections(copy);
				copy.getIntersections().clear();
				
				intersections = infiniteIncoming.findIntersections(copy);
				if(!intersections.isEmpty()){
					copy.addAllIntersections(intersections);
					incoming.addAllIntersections(intersections);
				}

				intersections = infiniteOutgoing.findIntersections(copy);
				if(!intersections.isEmpty()){
					copy.addAllIntersections(intersections);
					outgoing.addAllIntersections(intersections);
				}

				faceSegs.add(copy);
			}
	
			// find all intersections between the bendLine and the cutouts' segments
			List<List<PathSegmentAbsolute>> cutoutSegs = new ArrayList<>();
			for(List<PathSegmentAbsolute> cutout : cutouts){
				List<PathSegmentAbsolute> tmp = new ArrayList<>();
				for (PathSegmentAbsolute psa : cutout) {
					PathSegmentAbsolute copy = psa.copy();
					// calculate intersections and add them to the relevant storage areas
					List<double[]> intersections = centerLine.findIntersections(copy);
					copy.getIntersections().clear();
					intersections = infiniteIncoming.findIntersections(copy);
					if(!intersections.isEmpty()){
						copy.addAllIntersections(intersections);
						incoming.addAllIntersections(intersections);
					}

					intersections = infiniteOutgoing.findIntersections(copy);
					if(!intersections.isEmpty()){
						copy.addAllIntersections(intersections);
						outgoing.addAllIntersections(intersections);
					}

					tmp.add(copy);
				}
				cutoutSegs.add(tmp);
			}

			// Fewer than two crossings means the center line does not pass through the outline, so
			// there is nothing to detect.
			if(centerLine.getIntersections().size() < 2){
				Logger.getInstance().addEntry("silly", "centerline has less than 2 intersections!");
				return new ArrayList<>();
			}
				
			// Each edge needs at least two crossings, its two end points on the outline, before
			// its corners can be placed.
			if(incoming.getIntersections().size() < 2 || outgoing.getIntersections().size() < 2){ // we need the end points!
				Logger.getInstance().addEntry("silly", "not enough incoming/outgoing intersections!");
				return new ArrayList<>();
			}
				
			// get all the bend points and detect the standard reliefs from them
			List<double[]> newCorners = recalcStartCorners(faceSegs, cutouts, true, initialPartProfile);
			recalcEndCorners(faceSegs, cutouts, newCorners, true, initialPartProfile);
			
			if(isExteriorDetection) return detectExteriorStandardReliefs(newCorners, connectionType);
			return detectInteriorStandardReliefs(newCorners, f, faceSegs, cutoutSegs);
		}

		/**
		 * Exterior Standard Relief Detection: If one end point in part coords sits on the containing face and the other one does not, then we need a standard relief there
		 * @param newCorners
		 * @param connectionType
		 * @return the detected Standard Reliefs
		 */
		public List<StandardRelief> detectExteriorStandardReliefs(List<double[]> newCorners, Connectable.CONNECTION_TYPE connectionType) {		
			//===== Use the Bend Line Corners for Exterior Detection! =====//
			return runExteriorStandardReliefDetection(newCorners, connectionType);
		}
			
		/**
		 * @param corners a list of the corners of the bend rectangle
		 * @param connectionType
		 * @return the detected Standard Reliefs
		 */
		public List<StandardRelief> runExteriorStandardReliefDetection(List<double[]> corners, Connectable.CONNECTION_TYPE connectionType) {
			List<StandardRelief> reliefs = new ArrayList<>();
			ThickFace f = getParentFace();
			
			// A relief is needed at an end when one of its corners lies in the face and the other
			// does not. Corners 0 and 3 form the start end and give an unflipped relief; corners 1
			// and 2 form the far end.
			if(f.containsPoint(corners.get(0), connectionType) != f.containsPoint(corners.get(3), connectionType))
			{
				reliefs.add(makeStandardReliefForExteriorDetection(false));
			}
			
			if(f.containsPoint(corners.get(1), connectionType) != f.containsPoint(corners.get(2), connectionType))
			{
				reliefs.add(makeStandardReliefForExteriorDetection(true));
			}
			
			return reliefs;
		}

		public SquareStandardRelief makeStandardReliefForExteriorDetection(boolean flip) {
			ThickFace f = getParentFace();
						
			Optional<Part> partOp = f.getParentPart();
			Parser parser;
			List<BendLinePartOp> bendLinePartOps;
			if(partOp != null && partOp.isPresent())
			{
				parser = partOp.get().getParser();
				bendLinePartOps = partOp.get().getBendLinePartOps();
			}
			else
			{
				parser = new Parser();
				bendLinePartOps = new ArrayList<>();
			}
			// make the square relief
			SquareStandardRelief relief = new SquareStandardRelief(parser, null, bendLinePartOps, getBendLinePartOp().getSubject(), 0.265);
						
			// The relief sits on the start or the end of the line in root coordinates, depending
			// on flip.
			double[] attachPt = flip ? getCoordinate2DTransformer().toRoot2DCoords(getEndPoint().getPt()) : getCoordinate2DTransformer().toRoot2DCoords(new double[]{0,0});
			
			if(relief.getAttach2D() == null){
				relief.setAttach2D(new Attachment2D(attachPt[0], attachPt[1], 0, getParser()));
			}
					
			double[] endPt = flip ? VecMath.scale(getEndPoint().getPt(), -1) : getEndPoint().getPt();
			// The relief turns to the line direction (reversed when flipped) plus a quarter turn.
			// Example: end (5,0) without flip gives 0 degrees, then 90 after the +90.
			double rotation = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(endPt)), true);
			
			// bend lines are perpendicular to standard relief: rotation = rotation + 90
			rotation = Conversions.mod360(rotation + 90);
			relief.getAttach2D().getRotCCW().addInPlace(rotation);
			return relief;
		}

		/**
		 * Interior Standard Relief Detection Method. Detects by finding places on this part where two bend segments from different bend flat patterns intersect.
		 * @param newCorners - the corners of the Bend Rectangle
		 * @param f - The face this bend line is on
		 * @param faceSegs - The outline of this bend's containing face, broken into segments and split at all points of intersection with other segments
		 * @param cutoutSegs - The nested list of all cutouts on this face. broken into segments split at all points where they intersect other segments.
		 * @return - a list of the detected standard reliefs
		 */
		public List<StandardRelief> detectInteriorStandardReliefs(List<double[]> newCorners, Face f, List<PathSegmentAbsolute> faceSegs, List<List<PathSegmentAbsolute>> cutoutSegs) {
			
			// Sets the edges to the adjusted corners first, so breaking them at their
			// intersections gives pieces that end at those corners.
			recalcIncomingAndOutgoing(newCorners);

			List<PathSegmentAbsolute> incomingSegs = PathSegmentAbsolutesManager.sortIntersectionsAndBreakSegmentAtIntersections(incoming, false);
			List<PathSegmentAbsolute> outgoingSegs = PathSegmentAbsolutesManager.sortIntersectionsAndBreakSegmentAtIntersections(outgoing, false);
			
			//===== Remove incoming and outgoing segments that are outside of the containing face =====//
			removeInvalidBendSegs(faceSegs, cutoutSegs, incomingSegs, incoming, outgoing);
			removeInvalidBendSegs(faceSegs, cutoutSegs, outgoingSegs, incoming, outgoing);
			
			List<PathSegmentAbsolute> bendSegs = new ArrayList<>();
			bendSegs.addAll(incomingSegs);
			bendSegs.addAll(outgoingSegs);

			//===== Interior Standard Relief Search Algorithm =====//
			return runInteriorStandardReliefDetection(faceSegs, cutoutSegs, bendSegs);			
		}

	/**
	 * Interior Standard Relief Detection: bend segments are being used to make the flat patterns, and are segments that aren't the BendLine or the incoming and outgoing segments
	 * @param face
	 * @param cutouts
	 * @param bendSegs
	 * @return the detected standard reliefs
	 */
		public List<StandardRelief> runInteriorStandardReliefDetection(List<PathSegmentAbsolute> face,
				List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bendSegs) {
			// Look for two bend pieces of the same type one after another in a flat pattern, with
			// non-bend segments between them ignored. That means the outline left and came back on
			// the same edge, so a relief is made at the end of the first piece and at the start of
			// the second.
			List<StandardRelief> reliefs = new ArrayList<>();
			bendSegs.get(0).copy();
			
			//===== Make Flat Patterns for Standard Relief Detection =====//
			// for each profile and cutout, if it encounters a bendSeg on each end of it (i.e. on the beginning and end of whatever segment it's following), then make a standard relief at it.
			List<List<PathSegmentAbsolute>> flatPatterns=makeFlatPatternsForStandardReliefDetection(face,cutouts,bendSegs);
			
			PathSegmentAbsolute seg1;
			PathSegmentAbsolute seg2;
			PathSegmentAbsolute.SEG_TYPE previousType;
			PathSegmentAbsolute.SEG_TYPE currentType;
			
			for(List<PathSegmentAbsolute> flatPattern : flatPatterns){
				seg1 = null;
				seg2 = null;
				previousType = null;
				currentType = null;
				
				for(PathSegmentAbsolute segment : flatPattern){
					if(segment.getSegType().isBendSegment()){
						//<editor-fold defaultstate="collapsed" desc="set previousType and currentType">
						if(previousType==null){
							seg1 = segment;
							previousType = segment.getSegType();
						}else{
							seg2=segment;
							currentType = segment.getSegType();
							//</editor-fold>
							
							//<editor-fold defaultstate="collapsed" desc="If 2 consecutive segments are the same type, then make standard reliefs based on those segments">
							if(previousType.equals(currentType)){
								reliefs.add(makeStandardReliefForInteriorDetection(seg1,true));
								reliefs.add(makeStandardReliefForInteriorDetection(seg2,false));
							}//</editor-fold>
							
							// replace seg1 and previousType with the last bend seg and its type
							seg1=seg2;
							previousType=seg2.getSegType();
						}
							
					}
				}

			}
			return reliefs;			
		}

		/**
		 * a list of all the flat patterns of segments that aren't this bend line, the incoming segment or the outgoing segment
		 * @param face
		 * @param cutouts
		 * @return the flat patterns
		 */
		public List<List<PathSegmentAbsolute>> makeFlatPatternsForStandardReliefDetection(List<PathSegmentAbsolute> face,
			List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bendSegs) {
					
			// Removes bend segments from the caller's list as patterns use them up, and needs at
			// least one on entry. Each round starts from the first left.
			List<List<PathSegmentAbsolute>> flatPatterns=new ArrayList<>();
			Set<PathSegmentAbsolute> encounteredBendSegs;
			PathSegmentAbsolute startSegment;
			List<PathSegmentAbsolute> flatPattern;

			// build a flat pattern from each remaining bend segment, dropping the bend segments it encountered
			startSegment=bendSegs.get(0);
			while(startSegment!=null){
				encounteredBendSegs= new HashSet<>();
				flatPattern=makeFlatPatternForStandardReliefDetection(face, cutouts, bendSegs, startSegment,encounteredBendSegs);
				if(!flatPattern.isEmpty()){
					flatPatterns.add(flatPattern);
				}
				// A failed walk puts its start segment in the encountered set, so it is removed
				// here even when no pattern was made.
				for(PathSegmentAbsolute encounteredBendSeg : encounteredBendSegs){
					PathSegmentAbsolutesManager.removeSegment(bendSegs, encounteredBendSeg);
				}

				if(!bendSegs.isEmpty()){
					startSegment=bendSegs.get(0);
				}else{
					startSegment=null;
				}
			}
			return flatPatterns;
		}

		/**
		 * Follows the outline from startSeg through ProfileFactory until a segment's end returns
		 * to startSeg's start. A next segment with no start means the pattern is already complete.
		 * A null next segment abandons the walk with an empty result after marking startSeg as
		 * encountered.
		 */
		public List<PathSegmentAbsolute> makeFlatPatternForStandardReliefDetection(List<PathSegmentAbsolute> face,
				List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bendSegs, PathSegmentAbsolute startSeg,Set<PathSegmentAbsolute> encounteredBendSegs) {
			PathSegmentAbsolute currentSeg;
			PathSegmentAbsolute nextSeg;
			List<PathSegmentAbsolute> flatPattern=new ArrayList<>();

			// build a profile by walking the segments
			currentSeg=startSeg;
			flatPattern.add(currentSeg);
			List<PathSegmentAbsolute> badSegments = new ArrayList<>();
			//we check first if we come back to the start and if not we keep adding the segements
			while(!PathSegmentAbsolutesManager.isLoopFromStart(startSeg.getStart(), currentSeg.getEnd())){
				nextSeg=ProfileFactory.getNextFlatPatternSegment(face,cutouts,bendSegs, currentSeg, startSeg.getStart(), encounteredBendSegs, flatPattern);
				if(nextSeg==null){
					Logger.getInstance().addEntry("silly",new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Improper face profile created!");
					encounteredBendSegs.add(startSeg);
					return new ArrayList<>();
				}else if(nextSeg.getStart()==null){
					return flatPattern;	//if we have no start we already have a full pattern				
				}else{
					flatPattern.add(nextSeg);
					badSegments.add(currentSeg);
					currentSeg=nextSeg;
				}
			}
			return flatPattern;
		}

		public SquareStandardRelief makeStandardReliefForInteriorDetection(PathSegmentAbsolute bendSeg, boolean atEnd) {
			ThickFace f = getParentFace();
			
			Optional<Part> partOp = f.getParentPart();
			Parser parser;
			List<BendLinePartOp> bendLinePartOps;
			if(partOp != null && partOp.isPresent()){
				parser = partOp.get().getParser();
				bendLinePartOps = partOp.get().getBendLinePartOps();	
			}	else	{
				parser = new Parser();
				bendLinePartOps = new ArrayList<>();
			}
			// make the square relief
			SquareStandardRelief relief = new SquareStandardRelief(parser, null, bendLinePartOps, getBendLinePartOp().getSubject(), 0.265);
	
			// The relief is pushed half the bend allowance to the left of the piece direction,
			// through nScale and perpCCW, starting from the piece's end or start.
			double[] endPt = VecMath.subtract(bendSeg.getEnd(), bendSeg.getStart());
			double[] attachPt = VecMath.nScale(endPt, getBendAllowance()/2.0);
			attachPt = VecMath.perpCCW(attachPt);
			
			if(atEnd){
				attachPt = VecMath.add(bendSeg.getEnd(), attachPt);
			}else{
				attachPt = VecMath.add(bendSeg.getStart(), attachPt);
			}
			
			if(relief.getAttach2D() == null){
				relief.setAttach2D(new Attachment2D(f.getFlats(),relief, attachPt[0], attachPt[1], 0, getParser()));
			}
			
			// At the piece end the direction is reversed, so the relief faces back along the
			// piece; a quarter turn is added as for exterior reliefs.
			double[] v = atEnd ? VecMath.scale(endPt, -1) : endPt;
			double rotation = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(v)), true);
	
			// bend lines are perpendicular to standard relief: rotation = rotation + 90
			rotation = Conversions.mod360(rotation + 90);
			relief.getAttach2D().getRotCCW().addInPlace(rotation);
			return relief;
		}		// </editor-fold>

		public BendLine makeBendLineInPartCoords() {
			// An existing part operation's subject is returned as it is, not copied, so changes to
			// it affect the operation.
			if(bendLinePartOp != null) return bendLinePartOp.getSubject();
			// The copy gets its own attachment. Zeroing its rotation after setAttach2D still
			// applies, since it is the same object, and the end point is re-expressed in part
			// orientation instead. The location goes through the face transformer in 3D with z =
			// 0. The parent part must be present for the re-parenting below.
			Attachment2D a = new Attachment2D(getAttach2D());
			BendLine bendLine = new BendLine(this);			
			bendLine.setAttach2D(a);
			double[] loc = getAttach2D().getDLocation();
			loc = Arrays.copyOf(loc, 3); //set the z for 3D transform
			a.getRotCCW().setValStr(0);
			ThickFace f = getParentFace();
			Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
			loc = f.getCoordinateTransformerD().getParentPartLocation(loc, connectionType);

			double[] e = bendLine.getEndPoint().getPt();
			Optional<Part> partOp = getParentPart();
			if(partOp.isPresent()) e = f.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(e, partOp.get().getInitialFace(), connectionType);
			
			bendLine.getEndPoint().getX().setValStr(e[0]);
			bendLine.getEndPoint().getY().setValStr(e[1]);
			
			bendLine.getAttach2D().getLocation().getX().setValStr(loc[0]);
			bendLine.getAttach2D().getLocation().getY().setValStr(loc[1]);
			
			bendLine.getAttach2D().setParent(partOp.get().getInitialFace().getFlats());
			
			// Geometry is rebuilt last, after both the location and the end are in part
			// coordinates.
			bendLine.initCenterLine();
			bendLine.setIncomingAndOutgoing();
			return bendLine;
		}
		
	@Override
	public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions){
		super.addImportantPointsToList(pts, drawOptions);
		// Snap candidates are the center line end and midpoint and the four absolute corners; the
		// start is left to the super call.
		if(drawOptions.doDraw(this)){
			double[] e = getCenterLine().getEnd();
			pts.add(e);
			double[] m = getCenterLine().getMid();
			pts.add(m);
			getAbsoluteCorners().forEach(pts::add);
		}
	}
	
	@Override
	public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions){
		// Same points as addImportantPointsToList, each turned relative to the given parent; this
		// version does not check draw options.
		super.addImportantPtsRelativeTo(pts, parent, drawOptions);
		double[] e = getCenterLine().getEnd();
		addImportantPtRelativeTo(pts, e, parent);
		double[] m = getCenterLine().getMid();
		addImportantPtRelativeTo(pts, m, parent);
		for(double[] pt : getAbsoluteCorners()){
			addImportantPtRelativeTo(pts, pt, parent);
		}
	}
	
	// <editor-fold defaultstate="collapsed" desc="FlatPattern Creation Methods">
	// make all the flat pattern geometries for a pathbend
	public List<List<PathSegmentAbsolute>> buildPathBendFlatpatterns(CompositePath initialOutline) {
		// Same intersection gathering as detectStandardReliefs, but cutouts come from
		// ProfileFactory. After the corners are adjusted and the edges broken and filtered, the
		// pieces go to makeBends.
		Connectable.CONNECTION_TYPE type = Connectable.CONNECTION_TYPE.FLAT;
		ThickFace f = getParentFace();
		currentStart = getCoordinate2DTransformer().toRoot2DCoords(new double[]{0,0});
		currentEnd = getCoordinate2DTransformer().toRoot2DCoords(getEndPoint().getPt());

		List<List<PathSegmentAbsolute>> cutouts = ProfileFactory.recordCutoutsForBuildingProfiles(f);
		
		List<PathSegmentAbsolute> faceSegs = new ArrayList<>();
		List<PathSegmentAbsolute> segments = f.makeSegmentsInFaceCoords(type);
		for(PathSegmentAbsolute psa : segments){
			PathSegmentAbsolute copy = psa.copy();
			// calculate intersections and add them to the relevant storage areas
			List<double[]> intersections = centerLine.findIntersections(copy);
			copy.clearIntersections();
			intersections = infiniteIncoming.findIntersections(copy);
			if(!intersections.isEmpty()){
				copy.addAllIntersections(intersections);
				incoming.addAllIntersections(intersections);
			}

			intersections = infiniteOutgoing.findIntersections(copy);
			if(!intersections.isEmpty()){
				copy.addAllIntersections(intersections);
				outgoing.addAllIntersections(intersections);
			}

			faceSegs.add(copy);
		}

		List<List<PathSegmentAbsolute>> cutoutSegs = new ArrayList<>();
		for(List<PathSegmentAbsolute> cutout : cutouts){
			List<PathSegmentAbsolute> tmp = new ArrayList<>();
			for (PathSegmentAbsolute psa : cutout) {
				PathSegmentAbsolute copy = psa.copy();
				// calculate intersections and add them to the relevant storage areas
				List<double[]> intersections = centerLine.findIntersections(copy);
				copy.clearIntersections();
				intersections = infiniteIncoming.findIntersections(copy);
				if(!intersections.isEmpty()){
					copy.addAllIntersections(intersections);
					incoming.addAllIntersections(intersections);
				}

				intersections = infiniteOutgoing.findIntersections(copy);
				if(!intersections.isEmpty()){
					copy.addAllIntersections(intersections);
					outgoing.addAllIntersections(intersections);
				}

				tmp.add(copy);
			}
			cutoutSegs.add(tmp);
		}

		if(centerLine.getIntersections().size() < 2){
			Logger.getInstance().addEntry("silly", "centerline has less than 2 intersections!");
			return new ArrayList<>();
		}
			
		if(incoming.getIntersections().size() < 2 || outgoing.getIntersections().size() < 2){
			Logger.getInstance().addEntry("silly", "not enough incoming/outgoing intersections!");
			return new ArrayList<>(); // we need the end points!
		}
			
		// get all the bend points and make the bends
		List<double[]> newCorners = recalcStartCorners(faceSegs, cutouts, true, initialOutline);
		recalcEndCorners(faceSegs, cutouts, newCorners, true, initialOutline);
		recalcIncomingAndOutgoing(newCorners);

		List<PathSegmentAbsolute> incomingSegs = PathSegmentAbsolutesManager.sortIntersectionsAndBreakSegmentAtIntersections(incoming, false);
		List<PathSegmentAbsolute> outgoingSegs = PathSegmentAbsolutesManager.sortIntersectionsAndBreakSegmentAtIntersections(outgoing, false);
		
		//remove incoming and outgoing segments that are outside of the containing face
		removeInvalidBendSegs(faceSegs, cutoutSegs, incomingSegs, incoming, outgoing);
		removeInvalidBendSegs(faceSegs, cutoutSegs, outgoingSegs, incoming, outgoing);
		return makeBends(faceSegs, cutoutSegs, incomingSegs, outgoingSegs);
	}

	/**
	 * 
	 * @param face
	 * @param cutouts
	 * @param incomingSegs
	 * @param outgoingSegs
	 * @return the outlines of all bends along the center line
	 */
	public List<List<PathSegmentAbsolute>> makeBends(List<PathSegmentAbsolute> face,
			List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> incomingSegs, List<PathSegmentAbsolute> outgoingSegs){
		// Center line crossings are used up in pairs. Example: crossings a < b < c < d along the
		// line give start a, then makeBend takes b as its end; then start c with end d; after that
		// the list is empty and currentStart becomes null.
		List<List<PathSegmentAbsolute>> bends = new ArrayList<>();
		List<PathSegmentAbsolute> bend;
		
		recalcCurrentStart(true);
		recalcCurrentEnd(false);
		
		while(currentStart != null){
			bend = makeBend(face, cutouts, incomingSegs, outgoingSegs);
			if(!bend.isEmpty()){
				bends.add(bend);
			}
			recalcCurrentStart(true);
		}
		return bends;
	}

	/**
	 * called from makeBends
	 * @param face
	 * @param cutouts
	 * @param incomingSegs
	 * @param outgoingSegs
	 * @return the outline of one bend, or an empty list if none could be made
	 */
	public List<PathSegmentAbsolute> makeBend(List<PathSegmentAbsolute> face,
			List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> incomingSegs, List<PathSegmentAbsolute> outgoingSegs) {
		
		// Builds one closed outline in four walks: from currentStart forward to the incoming edge,
		// along an incoming piece, from currentEnd back to that edge, then from currentEnd forward
		// to the outgoing edge, along an outgoing piece, and from currentStart back to it. An
		// empty list means this pair gives no bend.
		List<PathSegmentAbsolute> outline = new ArrayList<>();
		List<PathSegmentAbsolute> sideSegs;
		List<PathSegmentAbsolute> tmp = new ArrayList<>();
		
		List<double[]> intersections ;
		List<double[]> commonIntersections;
		double[] intersection = null;
		PathSegmentAbsolute bendSeg = null;
		
		PathSegmentAbsolute seg;
		PathSegmentAbsolute tmpSeg;
		
		int idx = 0;
		
		recalcCurrentEnd(true, 0);  // 0 is the index of the first intersection after sorting.
		if(currentEnd == null) return new ArrayList<>();
		
		// start at the end and track away from the pathBendLine in a specific direction
		seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentStart);
		
		if(seg == null){
			Logger.getInstance().addEntry("silly", "segment at start is null! something went wrong");
		}else{
			
			// idx is the segment's index in its own list, the face or the cutout holding it, so
			// the walk can step through that list.
			if(seg.getSegType().isProfileSegment()){
				idx = face.indexOf(seg);
			}else if(seg.getSegType().isCutoutSegment()){
				for(List<PathSegmentAbsolute> segs : cutouts){
					if(PathSegmentAbsolutesManager.containsSegment(segs, seg)){
						idx = segs.indexOf(seg);
						break;
					}
				}
			}
			// copy the start segment and walk it down until it hits an incoming
			// 1. find next segment and break last one if incoming is intersected there.
			// 2. add segment to the list of segments that make up the bendLine
			// 3. add intersection point to vector
			seg = seg.copy();
			// The walk starts from a copy cut at currentStart, so only the part of the outline
			// after the crossing is used.
			seg.setStart(currentStart);
			seg.clearIntersections();
			intersections = seg.findIntersections(incoming);
			while(intersections.isEmpty()){
				//======check for edge cases where segment can be of zero length or intersect where it shouldnt=======
				if(seg.intersects(outgoing)){
					return new ArrayList<>();
				}
				//=====================================================================================================

				outline.add(seg);
				
				if(seg.getSegType().isProfileSegment()){
					tmp = face;
				}else{
					for(List<PathSegmentAbsolute> segs : cutouts){
						if(PathSegmentAbsolutesManager.containsSegment(segs, seg)){
							tmp = segs;
							break;
						}
					}
				}
				
				if(!tmp.isEmpty()){
					seg = PathSegmentAbsolutesManager.getNextSegmentInList(tmp, idx);
					idx++;
					intersections = seg.findIntersections(incoming);
				}
			}
			
			// ensure that we have a valid intersection point on the incoming
			if(!existsIntersectionBetween(intersections, incomingSegs)){
				return new ArrayList<>();
			}
			
			// which intersection point are we going to use first on this segment?
			// use the commonIntersection that is nearest to the beginning
			// if there is still more than one, then select the nearest one to the start of the segment by 
			// ordering them as if they were partially along the segment.

			commonIntersections = PathSegmentAbsolutesManager.getIntersectionsInCommon(intersections, incomingSegs);

			// sort!
			if(commonIntersections.size() > 1){
				// With several candidate crossings, the first along the segment wins.
				Collections.sort(commonIntersections, new SortByVectorMagnitudeOnSegment(seg));
			}
			
			// assign the smallest value to intersection
			intersection = commonIntersections.get(0);
			seg.setEnd(intersection);
			seg.clearIntersections();
			seg.addIntersection(intersection);
			outline.add(seg);
		}
		
		// get to the bendLine. use this intersection!
		if(intersection != null){
			///////////////////////////////////////////////////////////////////////////////////////////
			// get the part of the incoming segment that the intersection is attached to!
			List<PathSegmentAbsolute> incidentBendSegs = PathSegmentAbsolutesManager.getSegmentsIncidentTo(incomingSegs, intersection);
			if(incidentBendSegs.isEmpty()){
				Logger.getInstance().addEntry("debug", "No incident incoming bend segments found at "+VecMath.displayVector(intersection));
				return new ArrayList<>();
			}
			// Of the incoming pieces touching the crossing, the one nearest currentEnd runs toward
			// the far side of this bend.
			Collections.sort(incidentBendSegs, new SortSegmentsByDistanceToPoint(currentEnd));
			bendSeg = incidentBendSegs.get(0);
			bendSeg.setStart(intersection);
			
			// add the bend segment to the outline
			outline.add(bendSeg);
		}

		// get to the outgoing!
		intersection = null;

		// select segment and then walk back until it hits the incoming
		seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentEnd);
		
		if(seg == null){
			Logger.getInstance().addEntry("silly", "segment at start is null! something went wrong");
		}else{
			
			if(seg.getSegType().isProfileSegment()){
				idx = face.indexOf(seg);
			}else if(seg.getSegType().isCutoutSegment()){
				for(List<PathSegmentAbsolute> segs : cutouts){
					if(PathSegmentAbsolutesManager.containsSegment(segs, seg)){
						idx = segs.indexOf(seg);
						break;
					}
				}
			}
			
			// copy the end segment and walk it back until it hits an incoming
			// 1. get intersection of incoming and break segment
			// 2. add the side segments to the outline in reverse order
			
			seg = seg.copy();
			// Walking backward from currentEnd, the copy is cut to end at currentEnd.
			seg.setEnd(currentEnd);
			seg.clearIntersections();
			intersections = seg.findIntersections(incoming);
			sideSegs = new ArrayList<>();
			while(intersections.isEmpty()){
				sideSegs.add(seg);
				
				if(seg.getSegType().isProfileSegment()){
					tmp = face;
				}else{
					for(List<PathSegmentAbsolute> segs : cutouts){
						if(PathSegmentAbsolutesManager.containsSegment(segs, seg)){
							tmp = segs;
							break;
						}
					}
				}
				
				if(!tmp.isEmpty()){
					seg = PathSegmentAbsolutesManager.getPreviousSegmentInList(tmp, idx);
					idx--;
					intersections = seg.findIntersections(incoming);
				}
			}
			
			commonIntersections = PathSegmentAbsolutesManager.getIntersectionsInCommon(intersections, incomingSegs);

			// sort!
			if(commonIntersections.size() > 1){
				tmpSeg = seg.copy();
				tmpSeg = tmpSeg.reverse();
				Collections.sort(commonIntersections, new SortByVectorMagnitudeOnSegment(tmpSeg));
			}
			
			// assign the smallest value to intersection
			intersection = commonIntersections.get(0);
			seg.setStart(intersection);
			seg.clearIntersections();
			seg.addIntersection(intersection);
			
			sideSegs.add(seg);
			// Side segments were gathered from currentEnd backward, so they are added in reverse
			// to keep the outline going in one direction.
			idx = sideSegs.size();
			while(--idx >= 0){
				outline.add(sideSegs.remove(idx));
			}
			if(intersection != null){
				// The incoming piece now runs between the two crossings and is taken out of the
				// pool so the next bend does not use it again.
				bendSeg.setEnd(intersection);
				incomingSegs.remove(bendSeg);
			}
		
			// now track the other side
			intersection = null;

			// select segment and then walk forward until it hits the outgoing
			seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentEnd);
			
			if(seg == null){
				Logger.getInstance().addEntry("silly", "segment at start is null! something went wrong");
			}else{
				
				if(seg.getSegType().isProfileSegment()){
					idx = face.indexOf(seg);
				}else if(seg.getSegType().isCutoutSegment()){
					for(List<PathSegmentAbsolute> segs : cutouts){
						if(PathSegmentAbsolutesManager.containsSegment(segs, seg)){
							idx = segs.indexOf(seg);
							break;
						}
					}
				}
				// copy the end segment and walk it down until it hits an outgoing
				// 1. get intersection of outgoing and break segment
				// 2. add segment to the outline
				seg = seg.copy();
				seg.setStart(currentEnd);
				seg.clearIntersections();
				intersections = seg.findIntersections(outgoing);
				while(intersections.isEmpty()){
					//======check for edge cases where segment can be of zero length or intersect where it shouldnt=======
					if(seg.intersects(incoming)){
						return new ArrayList<>();
					}
					//=====================================================================================================
					
					outline.add(seg);
					
					if(seg.getSegType().isProfileSegment()){
						tmp = face;
					}else{
						for(List<PathSegmentAbsolute> segs : cutouts){
							if(PathSegmentAbsolutesManager.containsSegment(segs, seg)){
								tmp = segs;
								break;
							}
						}
					}
					
					if(!tmp.isEmpty()){
						seg = PathSegmentAbsolutesManager.getNextSegmentInList(tmp, idx);
						idx++;
						intersections = seg.findIntersections(outgoing);
					}
				}
				
				// ensure that we have a valid intersection point on the outgoing
				if(!existsIntersectionBetween(intersections, outgoingSegs)){
					return new ArrayList<>();
				}
				
				// which intersection point are we going to use first on this segment?
				// use the commonIntersection that is nearest to the beginning
				// if there is still more than one, then select the nearest one to the start of the segment by 
				// ordering them as if they were partially along the segment.

				commonIntersections = PathSegmentAbsolutesManager.getIntersectionsInCommon(intersections, outgoingSegs);

				// sort!
				if(commonIntersections.size() > 1){
					Collections.sort(commonIntersections, new SortByVectorMagnitudeOnSegment(seg));
				}

				// assign the smallest value to intersection
				intersection = commonIntersections.get(0);
				seg.setEnd(intersection);
				seg.clearIntersections();
				seg.addIntersection(intersection);

				outline.add(seg);
				
				if(intersection != null){
					///////////////////////////////////////////////////////////////////////////////////////////
					// get the part of the outgoing segment that the intersection is attached to!
					List<PathSegmentAbsolute> incidentBendSegs = PathSegmentAbsolutesManager.getSegmentsIncidentTo(outgoingSegs, intersection);
					if(incidentBendSegs.isEmpty()){
						Logger.getInstance().addEntry("debug", "No incident outgoing bend segments found at "+VecMath.displayVector(intersection));
						return new ArrayList<>();
					}
					// The outgoing piece nearest currentStart runs back toward the start side,
					// closing the bend.
					Collections.sort(incidentBendSegs, new SortSegmentsByDistanceToPoint(currentStart));
					bendSeg = incidentBendSegs.get(0);
					bendSeg.setStart(intersection);
					outline.add(bendSeg);
				}
			}
		}
		intersection = null;

		// walk back from the start until we hit the outgoing
		seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentStart);
		
		if(seg == null){
			Logger.getInstance().addEntry("silly", "segment at start is null! something went wrong");
		}else{
			
			if(seg.getSegType().isProfileSegment()){
				idx = face.indexOf(seg);
			}else if(seg.getSegType().isCutoutSegment()){
				for(List<PathSegmentAbsolute> segs : cutouts){
					if(PathSegmentAbsolutesManager.containsSegment(segs, seg)){
						idx = segs.indexOf(seg);
						break;
					}
				}
			}
			// copy the start segment and walk it back until it hits an outgoing
			// 1. find previous segment and break last one if outgoing is intersected there.
			// 2. add the side segments to the outline in reverse order
			seg = seg.copy();
			seg.setEnd(currentStart);
			seg.clearIntersections();
			intersections = seg.findIntersections(outgoing);
			sideSegs = new ArrayList<>();
			while(intersections.isEmpty()){
				sideSegs.add(seg);
				if(seg.getSegType().isProfileSegment()){
					tmp = face;
				}else{
					for(List<PathSegmentAbsolute> segs : cutouts){
						if(PathSegmentAbsolutesManager.containsSegment(segs, seg)){
							tmp = segs;
							break;
						}
					}
				}
				
				if(!tmp.isEmpty()){
					seg = PathSegmentAbsolutesManager.getPreviousSegmentInList(tmp, idx);
					idx--;
					intersections = seg.findIntersections(outgoing);
				}
			}
			
			// pick the common intersection nearest to the end of the segment
			commonIntersections = PathSegmentAbsolutesManager.getIntersectionsInCommon(intersections, outgoingSegs);
			// sort!
			if(commonIntersections.size() > 1){
				tmpSeg = seg.copy();
				tmpSeg.reverse();
				Collections.sort(commonIntersections, new SortByVectorMagnitudeOnSegment(tmpSeg));
			}
			
			// assign the smallest value to intersection
			intersection = commonIntersections.get(0);
			seg.setStart(intersection);
			seg.clearIntersections();
			seg.addIntersection(intersection);

			sideSegs.add(seg);
			idx = sideSegs.size();
			while(--idx >= 0){
				outline.add(sideSegs.remove(idx));
			}
			if(intersection != null){
				// Closes the outgoing piece at the last crossing and removes it from the pool, as
				// was done on the incoming side.
				bendSeg.setEnd(intersection);
				outgoingSegs.remove(bendSeg);
			}
		}		
		return outline;
	}

	/**
	 * True when any point equals the segment's start or end in 2D, so a crossing in the middle of
	 * a piece does not count.
	 */
	public static boolean existsIntersectionBetween(List<double[]> intersections, PathSegmentAbsolute segment){
		for(double[] intersection : intersections){
			if(VecMath.equal2D(segment.getStart(), intersection) || VecMath.equal2D(segment.getEnd(), intersection)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean existsIntersectionBetween(List<double[]> intersections, List<PathSegmentAbsolute> segments){
		for(PathSegmentAbsolute segment : segments){
			if(existsIntersectionBetween(intersections, segment)){
				return true;
			}
		}
		return false;
	}
	// </editor-fold>
	
	@Override
	public List<double[]> getPathPointsWithNoLineThickness() {
		// Gives the four local corners, so the rectangle's width comes from the bend allowance and
		// not from the brush.
		List<double[]> points = new ArrayList<>();
		getCorners().forEach((d) ->{points.add(d);});
		return points;
	}

	/**
	 * separate bend lines that are collinear with each other INTO their own list of lists
	 * @param bends
	 * @return THE LIST OF SEPARATED BEND LIST
	 */
	public static List<List<BendLine>> separateIntoCollinearBends(List<BendLine> bends)
	{
		// Empties the input list while grouping. Example: [A, B, C] with A collinear with C
		// removes C, finds A while scanning down, and gives [C, A], then [B]. Scanning j downward
		// keeps removal from shifting indices still to be visited.
		List<List<BendLine>> retList = new ArrayList<>();
		List<BendLine> collinearBends = new ArrayList<>();
		
		for( int i = bends.size(); --i >= 0; i = bends.size() )
		{
			BendLine bendLineI = bends.remove(i);
			collinearBends.add(bendLineI);
			
			for(int j = i; --j >= 0;)
			{
				BendLine bendLineJ = bends.get(j);
				if(bendLineI.isCollinearWith(bendLineJ))
				{
					collinearBends.add(bends.remove(j));
				}
			}
			
			retList.add(collinearBends);
			collinearBends = new ArrayList<>();
		}
		
		return retList;
	}
	
	/**
	 * returns true if this bend line is collinear with that bend line. then this and that are in part coords because collinearity isn't a thing for global
	 * @param that
	 * @return true if the center lines in part coords are collinear
	 */
	public boolean isCollinearWith(BendLine that)
	{
		// Both center lines are compared in part coordinates, so lines on different faces are
		// matched in one frame.
		LineSegmentAbsolute thisCenterLine = this.getCenterLineInPartCoords();
		LineSegmentAbsolute thatCenterLine = that.getCenterLineInPartCoords();
		
		return thisCenterLine.isCollinearWith(thatCenterLine);
	}

	@Override
	public boolean thingApproxEquals(Thing thing, double tolerance) {
		if(!(thing instanceof BendLine)){
			return false;
		}
		BendLine other = (BendLine) thing;
		if(this.getType() != other.getType()){
			return false;
		}
		// Each field matches only when both sides are null, or both are set and equal within
		// tolerance.
		if(this.endPoint == null ? other.endPoint != null : !VecMath.equal2D(this.endPoint.getPt(), other.getEndPoint().getPt(), tolerance)){
			return false;
		}
		if(this.bendAngle == null ? other.bendAngle != null : !ScalarMath.equalAsPrimitives(this.getBAng(), other.getBAng(), tolerance)){
			return false;
		}
		if(this.innerRadius == null ? other.innerRadius != null : !ScalarMath.equalAsPrimitives(this.getInnerRad(), other.getInnerRad(), tolerance)){
			return false;
		}
		if(this.kFactor == null ? other.kFactor != null : !ScalarMath.equal(this.kFactor.getVal(), other.getKFactor().getVal(), tolerance)){
			return false;
		}
		if(this.thickness == null ? other.thickness != null : !ScalarMath.equal(this.getThickness().getVal(), other.getThickness().getVal(), tolerance)){
			return false;
		}
		return true;
	}
	
	@Override
	public void setDLoc(Point2D loc){
		// Moving the anchor moves the root geometry, so the center line and edges are rebuilt
		// right away.
		super.setDLoc(loc);
		initCenterLine();
		setIncomingAndOutgoing();
	}
	
	@Override
	public void setLocation(ValuePoint2D location){
		super.setLocation(location);
		initCenterLine();
		setIncomingAndOutgoing();
	}
	
	@Override
	public void setX(Value X){
		super.setX(X);
		initCenterLine();
		setIncomingAndOutgoing();
	}
	
	@Override
	public void setY(Value Y){
		super.setY(Y);
		initCenterLine();
		setIncomingAndOutgoing();
	}
	
	@Override
	public ValuePoint2D getEnd() {
		return endPoint;
	}
	
	@Override
	public void setEnd(ValuePoint2D pt) {
		setEndPoint(pt);
	}
	
	@Override
	public void setEnd(double x, double y) {
		// Changes the existing point in place so formula links and listeners stay, then rebuilds
		// geometry.
		endPoint.setInPlace(x, y);
		initCenterLine();
		setIncomingAndOutgoing();
	}
	
	@Override
	public void setEnd(String x, String y) throws BadFormulaException {
		endPoint.setInPlace(x, y);
		initCenterLine();
		setIncomingAndOutgoing();
	}
	
	@Override
	public Point2D getEndAbsolute() {
		double[] e = getCoordinate2DTransformer().toRoot2DCoords(endPoint.getPt());
		return new Point2D.Double(e[0], e[1]);
	}

	@Override
	public void setEndAbsolute(Point2D pt) {
		double[] e = new double[]{pt.getX(), pt.getY()};
		// Turns a root-frame point into the local frame, since endPoint is stored relative to the
		// anchor.
		e = fromRoot2DCoords(e);
		endPoint.setInPlace(e);
		initCenterLine();
		setIncomingAndOutgoing();
	}
	
	@Override
	public double getBAng() {
		return bendAngle.getVal();
	}

	@Override
	public void setBAng(double bAng) {
		bendAngle.setValStr(bAng);
	}

	@Override
	public double getInnerRad() {
		return innerRadius.getVal();
	}

	@Override
	public void setInnerRad(double innerRad) {
		innerRadius.setValStr(innerRad);
	}

	@Override
	public Double getLength() {
		if(endPoint != null){
			// Length of the end offset; for example (3,4) gives 5.
			return VecMath.magnitude(endPoint.getPt());
		}else{
			Logger.getInstance().addEntry("minor", "tried to get length of null line end point");
			return 0.0;
		}
	}

	@Override
	public void setLength(double length) {
		if(endPoint != null){
			// Keeps the direction and rescales: end (3,4) with length 10 becomes (6,8).
			double[] v = VecMath.scale(VecMath.normalize(endPoint.getPt()), length);
			endPoint.setInPlace(v);
			initCenterLine();
			setIncomingAndOutgoing();
		}else{
			Logger.getInstance().addEntry("minor", "tried to set length of line with no end point");		
		}
	}
	
	@Override
	public void setLength(String length) throws BadFormulaException {
		try{
			// Takes only plain numbers, not formulas; anything else is rethrown as
			// BadFormulaException.
			double v = Double.parseDouble(length);
			setLength(v);
		}catch(NumberFormatException nfe){
			throw new BadFormulaException("String does not parse as double: "+length);
		}
	}
	
	@Override
	public String toString() {
		String s = "";
		// Reading through getCenterLine builds the center line first if needed; without a valid
		// end the result is an empty string.
		if(getCenterLine() != null){
			s += centerLine.toString();
		}
		return s;
	}
	
	@Override
	public boolean isValidForEmptyAreaCheck() {
		return false;
	}
	
	public boolean hasConsecutiveLines() {
		return false;
	}

	@Override
	public boolean isFlat() {
		return false;
	}
	
}
