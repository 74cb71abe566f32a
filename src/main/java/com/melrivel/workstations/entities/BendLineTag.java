package com.melrivel.workstations.entities;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.coordinates.Coordinate2DTransformer;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.thing2d.HasStandardOrientation;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.viewer.utils.visibility.UnrestrictedVisibility;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BendLineTag extends Text2D implements IsDPIDependent, HasStandardOrientation {
	/**
	 * May be null, in which case both text getters return a fallback message and recalcPosition
	 * does nothing.
	 */
	private BendLinePath bendPath;
	/**
	 * Key used by sychronizeBendPathWithBendLineID to find the path again; it is set by import or
	 * by setBendPath.
	 */
	private String bendLineID;
	/**
	 * Degrees; attachTo adds it to the line direction, and applyCanvasRotation swaps it in and out
	 * of the attachment's rotation.
	 */
	private double textRotation;
	public BendLineTag(String fontFamily, String fontStyle, String fontSize, Parser parser) throws InvalidFinishException, BadFormulaException {
		// The text passed up is empty because getText is overridden to build the label from the
		// bend path.
		super("", fontFamily, fontStyle, fontSize, parser);
		
		setType(PathType.BEND_LINE_TEXT);
		getColorComponent().setColorStr("(0, 0, 0)");
		makeRectBounds();
	}
	
	/**
	 * The copy points at the same BendLinePath object as the original, because only the reference
	 * is assigned.
	 */
	public BendLineTag(BendLineTag other) {
		super(other);
		this.bendLineID = other.bendLineID;
		this.textRotation = other.textRotation;
		this.bendPath = other.bendPath;
		// Must run after the fields are copied, since the ID is built from this tag's state.
		setIDFromBendPath();
	}
	
	public BendLineTag copy() {
		return new BendLineTag(this);
	}

	private void setIDFromBendPath() {
		this.ID = ProgrammaticIDBuilder.buildIDForBendLineTag(this);
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}else {
			BendLineTag other = (BendLineTag) obj;
			return other.getText().equals(getText());
		}
	}
	
	public static BendLineTag importYAML(Map<String, Object> attributeMap, Parser p) {
		BendLineTag t = makeInstanceForImport(attributeMap, p);
		importText2DHelper(attributeMap, t, p);
		return t;
	}
	
	/**
	 * Make instance of the correct type with parameters filled
	 * from attributeMap.
	 */
	protected static BendLineTag makeInstanceForImport(Map<String, Object> attributeMap, Parser p) {
		BendLineTag t = null;

		// content is required in the map but not used
		attributeMap.get("content").toString();
		// Like content, each of these keys must be present, or toString on the missing value
		// throws a NullPointerException.
		String fontFamily = attributeMap.get("fontFamily").toString();
		String fontStyleStr = attributeMap.get("fontStyle").toString();
		String fontSize = attributeMap.get("fontSize").toString();
		String bendLineID = attributeMap.get("bendLineID").toString();
		
		try {
			t = new BendLineTag(fontFamily, fontStyleStr, fontSize, p);
			t.setBendLineID(bendLineID);
			// The key is optional; without it textRotation stays 0.0.
			if(attributeMap.containsKey("TextRotation")) {
				t.setTextRotation(Double.parseDouble(attributeMap.get("TextRotation").toString()));
			}
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "Bad formula in text element: " + ex.getMessage());
		} catch (InvalidFinishException ex) {
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}

		return t;
	}
	
	/**
	 * Requires bendPath to be set, since it is dereferenced at once. relEnd is half the line's end
	 * vector, e.g. an end of (4, 0) gives (2, 0).
	 */
	public void attachTo() {
		ParsedBendLine bendLine = bendPath.getParsedBendLine();
		
		
		double[] end = bendLine.getEnd().getPt();
		double[] relEnd = VecMath.scale(end, 0.5);
		
		boolean onBottom = true; // Bend Line Tags Always On Bottom
		
		Thing2D root = bendPath.getRootThing2D();
				
		Coordinate2DTransformer transformer = bendLine.getCoordinate2DTransformer();
		
		
		Attachment2D a = getAttach2D();
		
		// if we don't have an Attachment2D yet, create one
		if (null == a) {
			a = Attachment2D.makeAttachment(root, this, 0, 0, 0, root.getParser());
			a.setOnSameSide(onBottom); // always on bottom/out
			onPrinciplePlacementInRootThing2D(bendPath.getFaceTrans(), false, onBottom);
		

		
			// The line direction, mapped to standard view and turned by textRotation, becomes the
			// angle added to the attachment's rotation. The angle is reduced modulo 180, so
			// opposite directions along the line give the same text angle.
			double[] standardViewEnd = transformer.orientToStandardView2DCoords(relEnd,onBottom);
			
			standardViewEnd = VecMath.apply2DRotationDegrees(textRotation, standardViewEnd);
			double  standardViewEndAngle = Conversions.mod180(VecMath.angle2DDegrees(standardViewEnd), true);
			a.getRotCCW().setValStr(Conversions.mod360(a.getDRotCCW() + standardViewEndAngle, true));
		} else {
			// if we already have one, just make sure it's still on this object
			a.setOnSameSide(onBottom);
			Thing2DModifier.addAttach2D(root, a);
		}
		// push autogenerated tags off the bend line, perpendicular to it
		if(getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.AUTOGENERATED) {
			Rectangle2D.Double rect = this.localBoundaryComponent.getRect();
			// Turning relEnd by 90 degrees gives a direction across the line. Its length is half
			// the tag height plus half the bend allowance, e.g. a height of 0.2 and an allowance
			// of 0.1 push the tag by 0.15.
			double[] yPush = VecMath.nScale(VecMath.apply2DRotationDegrees(90, relEnd), (rect.getHeight()/2)+(bendLine.getBendAllowance().doubleValue()/2));
			relEnd = VecMath.add(relEnd, yPush);
			
			// The offset is computed in bend line coordinates, so it is converted to root
			// coordinates before the location is updated.
			double[] rootEnd = transformer.toRoot2DCoords(relEnd);
			Thing2DModifier.updateLocation(this, rootEnd);
		}
		
		
	}

	/**
	 * forEach overwrites bendPath on each match, so the last matching path wins. With no match, or
	 * a null ID, bendPath is left unchanged.
	 */
	private void sychronizeBendPathWithBendLineID() {
		if(bendLineID != null) {
			List<BendLinePath>  bendLinePaths = ClassCollector.getThingsByClassIn(this.getRootThing2D(), BendLinePath.class, false);
			
			bendLinePaths.stream()
			.filter(blp -> blp.getID().equals(bendLineID))
			.forEach(blp -> {
				bendPath = blp;
			});
		}
	}
	
	/**
	 * Runs only after an attachment and a bend path exist, so the first placement has to call
	 * attachTo directly.
	 */
	public void recalcPosition() {
		Attachment2D a = getAttach2D();
		if(a == null || null == bendPath)
		{
			return;
		}
		sychronizeBendPathWithBendLineID();
		attachTo();
		
		
		
	}
	
	
	/**
	 * A null bendLine gives an empty string. Otherwise the result is the direction word, a space,
	 * the absolute angle rounded to one decimal, and a degree sign; e.g. -90 viewed from the top
	 * gives DOWN and 90.
	 */
	public static String createTagText(WIBendInfo bendLine, Part parentPart, boolean showingBottom) {
		if (bendLine != null) {
			
			double bendAngle = bendLine.getBendAngle();
			
			String bendStr = getBendText(bendAngle, parentPart, showingBottom);	
			StringBuilder sb = new StringBuilder();
			sb.append(bendStr);
			sb.append(" ");
			sb.append(Conversions.round(Math.abs(bendAngle), 1));
			sb.append("\u00b0");
			return sb.toString();
		}
		return "";
	}
	
	private static String getBendText(double bendAngle, Part parentPart, boolean showingBottom) {
		// A zero angle counts as non-negative. Viewing the bottom swaps the words, so one bend
		// reads UP from one side and DOWN from the other.
		boolean isPositiveBend = ScalarMath.isNonNegative(bendAngle);
		if(showingBottom) {
			return isPositiveBend ? "DOWN" : "UP";
		}
		return isPositiveBend ? "UP" : "DOWN";
	}
	
	@Override	
	public  List<Selectable2D>  getDraggables() {
		// A fresh empty list each time, so the tag offers no drag handles.
		return new ArrayList<Selectable2D>();
	}
	
	@Override
	public void draw(CanvasDrawAction drawAction) {
		Graphics2D g = drawAction.getGraphics();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		if(isDrawn(drawOptions)) {
			// Restored after drawing, so the scaling and flips below don't affect later drawing.
			AffineTransform oldT = g.getTransform();
			
			g.setFont(getTextFont());
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			Color c = getColorComponent().getColor();
			getType().setColor(displayStrategy, g, c, false);
			getType().setStrokeFromPixel(g, 2.0f, displayStrategy.getDisplayManager(), false);
			
			
			// Dividing by the DPI sets the units: at 96 DPI, 96 font units become 1 unit, matching
			// the inch-based bounds from createBounds.
			double zoomScale = 1 / calcDPI();
			g.scale(zoomScale, zoomScale);
			// Flip y to match the Thing2D coordinate system.
			g.scale(1,-1);
			
			if (drawOptions.isShowingBottom()) {
				// no horizontal flip when showing the bottom
				g.scale(1,1);
			} else {
				// flip top text
				g.scale(-1, 1);
			}
		
			String displayText = drawOptions.isShowingBottom() ? getShowingBottomText() : getShowingTopText();
			
			// Get visual bounds, so that we shift the baseline over so it's the full width displayed.
			Rectangle2D textBounds = TextUtils.getVisualBounds(g, displayText);
			// Centres the text on the tag origin; e.g. visual bounds 40 wide and 10 high move the
			// baseline start to (-20, 5).
			g.translate(-textBounds.getWidth()/2, textBounds.getHeight()/2);
			
			if (! displayText.isEmpty()) {
				g.drawString(displayText, (float)0, (float)0);
			}
			g.setTransform(oldT);
			// Resets the color before the base class draws its own parts.
			g.setColor(c);
			this.drawSuper(drawAction);
			
		}
		
	}
	
	@Override
	public List<double[]> createBounds() {
		List<double[]> bounds = new ArrayList<double[]>();
		
		if (this != null) {
			Rectangle2D inchRect = TextUtils.getInchesBounds(getTextFont(), getText(), calcDPI());
			
			if (! inchRect.isEmpty()) {
				double w = inchRect.getWidth();
				double h = inchRect.getHeight();
				bounds.add(new double[]{-w/2, -h/2});
				bounds.add(new double[]{w/2, -h/2});
				bounds.add(new double[]{w/2, h/2});
				bounds.add(new double[]{-w/2, h/2});
			}
		}
		
		
		return bounds;
	}
	
	@Override
	public String getText() {
		return getShowingBottomText();
	}
	
	public String getShowingBottomText() {
		if(null == getBendPath()) {
			return "Unable to Calculate Bend Line Tag";
		}
		// The fallback is also returned when the tag has no parent part.
		return getParentPart().map(parentPart -> createTagText(getBendPath().getBendInfo(), parentPart, true)).orElse("Unable to Calculate Bend Line Tag");
	}
	
	public String getShowingTopText(){
		if(null == getBendPath()) {
			return "Unable to Calculate Bend Line Tag";
		}
		return getParentPart().map(parentPart -> createTagText(getBendPath().getBendInfo(), parentPart, false)).orElse("Unable to Calculate Bend Line Tag");
	}
	
	/**
	 * Each font size setter reruns positioning, because the tag height sets the push distance off
	 * the line, then notifies observers.
	 */
	public void setFontSize(Integer size) {
		super.setFontSize(size);
		this.recalcPosition();
		changeObservers.notify(this);
	}
	public void setFontSize(Double size) {
		super.setFontSize(size);
		this.recalcPosition();
		changeObservers.notify(this);
	}
	public void setFontSize(Value fontSize) {
		super.setFontSize(fontSize);
		this.recalcPosition();
		changeObservers.notify(this);
	}
	
	@Override
	public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions, ToViewCoordinateTransform faceTrans ) {
		// The factor is doubled before use, so 1.5 becomes 3.0.
		resizeFactor *= 2.0;
		updateFontSizeIfNecessary(resizeFactor);
	}
	
	public BendLinePath getBendPath() {
		return bendPath;
	}

	public String getBendLineID() {
		return bendLineID;
	}
	
	/**
	 * Changes only the key; bendPath and the tag ID are updated at the next recalcPosition or
	 * setBendPath.
	 */
	public void setBendLineID(String bendLineID) {
		this.bendLineID = bendLineID;
		
	}
	
	@Override
	public void applyCanvasRotation(double canvasRotation) {
		if(null != attach2D) {
			attach2D.getRotCCW().addInPlace(textRotation);
			textRotation = canvasRotation;
			attach2D.getRotCCW().subtractInPlace(textRotation);
		
			recalcPosition();
		}
	}

	public void getBendPathID() {
		bendPath.getID();		
	}

	/**
	 * bendPath must not be null; the ID is rebuilt from the new path.
	 */
	public void setBendPath(BendLinePath bendPath) {
		this.bendPath = bendPath;
		this.bendLineID = bendPath.getBendLineID();
		setIDFromBendPath();
	}

	@Override
	public double getTextRotation() {
		return textRotation;
	}

	@Override
	public void setTextRotation(double textRotation) {
		this.textRotation = textRotation;
	}
	
	public ParsedBendLine getBendLine() {
		// Throws a NullPointerException when no bend path is set.
		return bendPath.getParsedBendLine();
	}
	
	@Override
	public Set<IDParsable> conversionsAfterImport() {
		// Removes the unrestricted visibility entry before the base class runs its own
		// conversions.
		getVisibilityList().removeVisibility(new UnrestrictedVisibility());
		return super.conversionsAfterImport();
	}
	@Override
	public boolean isAnnotation() {
		return true;
	}

}
