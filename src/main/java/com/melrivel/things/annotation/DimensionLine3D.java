/*
 * Measures the distance between two referenced things in 3D and shows it as a text label beside
 * the line. P1 and P2 come from a DimensionLinePointCalculator, which picks a strategy for this
 * line. The measured value is the distance from P1 to the parallel point, which is P2 with its
 * part along the perpendicular removed. The perpendicular vector sets that projection and also
 * moves the label off the line. Changing the references, prefix, postfix or perpendicular triggers
 * a geometry regen, and updateForView keeps the child Text2D's text and translation in step with
 * the current measurement.
 */
package com.melrivel.things.annotation;

import com.melrivel.config.Config;
import com.melrivel.designer.reflection.Persist;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.guice.Guicer;
import com.melrivel.reference.IReference;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.Units;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.DimensionLineGeometryFactory;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.thing2d.text2d.TextAttributes;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Font;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

@Persist
public class DimensionLine3D extends Annotation3D implements CameraDependent
{
	/**
	 * Reference to the first measured thing. getFirstThingRef fills in its parent thing from this
	 * line's parent the first time it is read while that is missing.
	 */
	@Persist(type = Persist.PersistType.SINGLE)
	private ThingIDReference<Thing3D> firstThingRef;

	@Persist(type = Persist.PersistType.SINGLE)
	private ThingIDReference<Thing3D> secondThingRef;

	/**
	 * Offset vector in this line's frame. Its direction is removed from P1-to-P2 when measuring,
	 * and the whole vector is added to the midpoint to place the label. It starts as unit Z.
	 */
	@Persist
	private double[] perpendicular;

	@Persist
	private String prefix;

	@Persist
	private String postfix;

	@Persist
	private boolean invertArrows;

	/**
	 * Vector added to P2 by applyExtraTransformsP2. No constructor sets it, so it starts null, and
	 * null means no offset is added.
	 */
	@Persist
	private double[] p2Offset;

	/**
	 * Child Text2D that draws the label. Its text is always overwritten from getText, so the label
	 * only ever shows the measurement.
	 */
	private Text2D text;

	/**
	 * Translation that updateForView refills with the label position and reinserts into the text's
	 * AbsolutePlace on every call.
	 */
	private final ValueTranslation3D textTransform;

	private DimensionLinePointCalculator pointCalculator;

	public DimensionLine3D()
	{
		this(FontFamilies.getDefaultFont(), new Parser());
	}

	public DimensionLine3D(Font font, Parser p)
	{
		super("", font, p);
		setDisplayName("DimensioneLine3D");
		getColorComponent().setUseLineColorForFill(true);
		perpendicular = new double[]{0, 0, 1};
		prefix = "";
		postfix = "";
		invertArrows = false;
		text = new Text2D(font, p);
		text.setOrientateToView(true);
		// Attaches the text as a child of this line; updateForView reads this placement back
		// through getParentConnection.
		new AbsolutePlace(this, text);
		textTransform = new ValueTranslation3D(new ValuePoint3D(VecMath.ZERO, p));
		geometryComponent = Optional.of(new GeometryComponent3D(this, new DimensionLineGeometryFactory()));
		pointCalculator = new DimensionLinePointCalculator();
	}

	/**
	 * Takes the font as strings, which the superclass and Text2D parse, so a bad formula in them
	 * throws BadFormulaException. Apart from that it sets up the same state as the public
	 * constructor.
	 */
	private DimensionLine3D(String fontFamily, String fontStyleStr, String fontSize, Parser p) throws BadFormulaException
	{
		super("", fontFamily, fontStyleStr, fontSize, p);
		setDisplayName("DimensioneLine3D");
		getColorComponent().setUseLineColorForFill(true);
		perpendicular = new double[]{0, 0, 1};
		prefix = "";
		postfix = "";
		invertArrows = false;
		this.text = new Text2D(fontFamily, fontStyleStr, fontSize, p);
		this.text.setOrientateToView(true);
		new AbsolutePlace(this, this.text);
		this.textTransform = new ValueTranslation3D(new ValuePoint3D(VecMath.ZERO, p));
		geometryComponent = Optional.of(new GeometryComponent3D(this, new DimensionLineGeometryFactory()));
		pointCalculator = new DimensionLinePointCalculator();
	}

	/**
	 * The reference, perpendicular and p2Offset fields are assigned, not copied, so both lines
	 * hold the same objects. The text gets its own copy and a new zero translation.
	 */
	public DimensionLine3D(DimensionLine3D other)
	{
		super(other);
		this.firstThingRef = other.firstThingRef;
		this.secondThingRef = other.secondThingRef;
		this.perpendicular = other.perpendicular;
		this.prefix = other.prefix;
		this.postfix = other.postfix;
		this.invertArrows = other.invertArrows;
		this.p2Offset = other.p2Offset;
		text = other.text.copy();
		new AbsolutePlace(this, text);
		this.textTransform = new ValueTranslation3D(new ValuePoint3D(VecMath.ZERO, other.getParser()));
		setDisplayName("DimensioneLine3D");
		getColorComponent().setUseLineColorForFill(true);
		geometryComponent = Optional.of(new GeometryComponent3D(this, new DimensionLineGeometryFactory()));
		pointCalculator = new DimensionLinePointCalculator();
	}

	@Override
	public DimensionLine3D copy()
	{
		return new DimensionLine3D(this);
	}

	@Override
	public DimensionLine3D clone() throws CloneNotSupportedException
	{
		// The object returned by super.clone() is discarded; the result comes from copy().
		super.clone();
		return copy();
	}

	/**
	 * Takes state back from a copy: the copy is swapped for this object in the copy's manager, and
	 * its fields, including its Text2D instance, are taken over.
	 */
	@Override
	public void unClone(Object copy)
	{
		assert (copy instanceof DimensionLine3D) : "Trying to unclone a DimensionLine3D from a non-DimensionLine3D";
		DimensionLine3D annotation = (DimensionLine3D)copy;
		manager = annotation.getManager();
		manager.remove(annotation);
		manager.add(this);
		this.textAttributes = annotation.textAttributes;
		this.userEditedFontSize = annotation.userEditedFontSize;
		this.textColor = annotation.textColor;
		this.firstThingRef = annotation.firstThingRef;
		this.secondThingRef = annotation.secondThingRef;
		this.perpendicular = annotation.perpendicular;
		this.p2Offset = annotation.p2Offset;
		this.prefix = annotation.prefix;
		this.postfix = annotation.postfix;
		this.invertArrows = annotation.invertArrows;
		this.text = annotation.text;
	}

	@Override
	public void updateForView(GLInstance gLInstance)
	{
		String dimensionText = getText();
		// Regenerates only when the derived text differs from what the label shows, for example
		// after a referenced thing moved or the display units changed.
		if (!text.getText().equals(dimensionText))
		{
			text.setText(dimensionText);
			getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
		}
		// If the label has lost its parent connection, a new AbsolutePlace attaches it again
		// before the translation is applied.
		AbsolutePlace ap = (AbsolutePlace)text.getParentConnection();
		if (null == ap)
		{
			ap = new AbsolutePlace(this, text);
		}
		double[] textPosition = calculateTextPosition();
		double[] textPositionBefore = textTransform.getVector().getDPoint();
		// A moved label position also triggers a regen, even when the text is unchanged.
		if (!VecMath.eq(textPositionBefore, textPosition))
		{
			getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
		}
		textTransform.getVector().getX().setVal(textPosition[0]);
		textTransform.getVector().getY().setVal(textPosition[1]);
		textTransform.getVector().getZ().setVal(textPosition[2]);
		// Removing and then adding at index 0 leaves one copy of the translation, placed first in
		// the list.
		ap.removeTransform(textTransform);
		ap.addTransform(textTransform, 0);
	}

	public Text2D getText2D()
	{
		return text;
	}

	/**
	 * Builds the plane through P1 that holds both P1-to-P2 and the perpendicular, expressed in
	 * thing's coordinates. Each point is given w=1 before the 4x4 transform and cut back to three
	 * components afterwards. The normal is perpendicular × (P2−P1), normalized. For example,
	 * perpendicular (0,0,1) and P2−P1 (1,0,0) give the normal (0,1,0).
	 */
	public Plane createWorkingPlane(Thing3D thing)
	{
		double[][] transformToThing = getTransformationComponent().getTransformsBetweensMatrixSquare(thing, Connectable.CONNECTION_TYPE.AS_IS, true);
		double[] p2 = getP2();
		p2 = new double[]{p2[0], p2[1], p2[2], 1};
		p2 = MatrixMath.multiply(transformToThing, p2);
		double[] p1 = getP1();
		double[] p3 = VecMath.add(p1, getPerpendicular());
		p3 = new double[]{p3[0], p3[1], p3[2], 1};
		p3 = MatrixMath.multiply(transformToThing, p3);
		p1 = new double[]{p1[0], p1[1], p1[2], 1};
		p1 = MatrixMath.multiply(transformToThing, p1);
		p1 = Arrays.copyOf(p1, 3);
		p2 = Arrays.copyOf(p2, 3);
		p3 = Arrays.copyOf(p3, 3);
		double[] p1p2 = VecMath.subtract(p2, p1);
		double[] p1p3 = VecMath.subtract(p3, p1);
		double[] planeNormal = VecMath.cross(p1p3, p1p2);
		planeNormal = VecMath.normalize(planeNormal);
		return new Plane(p1, planeNormal);
	}

	/**
	 * Same plane as above, but kept in this line's own frame with no transform.
	 */
	public Plane createWorkingPlane()
	{
		double[] p2 = getP2();
		double[] p1 = getP1();
		double[] p3 = VecMath.add(p1, getPerpendicular());
		double[] p1p2 = VecMath.subtract(p2, p1);
		double[] p1p3 = VecMath.subtract(p3, p1);
		double[] planeNormal = VecMath.cross(p1p3, p1p2);
		planeNormal = VecMath.normalize(planeNormal);
		return new Plane(p1, planeNormal);
	}

	@Override
	public boolean shouldHaveSelectionDecoration()
	{
		return true;
	}

	/**
	 * Places the label at the midpoint of P1 and the parallel point, pushed out by the
	 * perpendicular. For example, P1 (0,0,0), parallel point (4,0,0) and perpendicular (0,0,1)
	 * give (2,0,1).
	 */
	public double[] calculateTextPosition()
	{
		double[] p1 = getP1();
		double[] p2 = getParallelPoint();
		double[] textPosition = VecMath.subtract(p2, p1);
		textPosition = VecMath.add(p1, VecMath.scale(textPosition, 0.5));
		textPosition = VecMath.add(textPosition, perpendicular);
		return textPosition;
	}

	@Override
	public TextAttributes getTextAttributes()
	{
		return text.getTextAttributes();
	}

	@Override
	public void setLineSpacing(float lineSpacing)
	{
		text.setLineSpacing(lineSpacing);
	}

	@Override
	public float getLineSpacing()
	{
		return text.getLineSpacing();
	}

	@Override
	public void setUserEditedFontSize(boolean userEditedFontSize)
	{
		text.setUserEditedFontSize(userEditedFontSize);
	}

	@Override
	public void setFontSize(Integer size)
	{
		text.setFontSize(size);
	}

	@Override
	public void setFontSize(Double size)
	{
		text.setFontSize(size);
	}

	@Override
	public Value getFontSize()
	{
		return text.getFontSize();
	}

	@Override
	public Font getTextFont()
	{
		return text.getTextFont();
	}

	@Override
	public void setTextColor(DesignerColor textColor)
	{
		text.setTextColor(textColor);
	}

	@Override
	public DesignerColor getTextColor()
	{
		return text.getTextColor();
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
		text.setText(getText());
		getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
	}

	public String getPostfix()
	{
		return postfix;
	}

	public void setPostfix(String postfix)
	{
		this.postfix = postfix;
		text.setText(getText());
		getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
	}

	@Override
	public String getText()
	{
		// The measured value is passed in as inches and converted to the configured display units,
		// using the display digit count from the injected DisplayUnitProvider.
		return prefix + Config.Instance().getDisplayUnits().convertAndFormat(getMeasuredValue(), Units.UNITS.INCHES, Guicer.getInjector().getInstance(DisplayUnitProvider.class).displayDigits()) + postfix;
	}

	@Override
	public void setText(String text)
	{
		// The displayed text is always derived from the measured value.
	}

	public boolean isInvertArrows()
	{
		return invertArrows;
	}

	public void setInvertArrows(boolean invertArrows)
	{
		this.invertArrows = invertArrows;
	}

	@Override
	public Point3D getViewMinima()
	{
		return new Point3D(getP1());
	}

	@Override
	public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType)
	{
		return getP1();
	}

	@Override
	public String getDescriptiveLabel()
	{
		return "DimensionLine3D";
	}

	/**
	 * For example, P1 (0,0,0), P2 (3,0,2) and perpendicular (0,0,1) give the parallel point
	 * (3,0,0), so the measured value is 3.
	 */
	public double getMeasuredValue()
	{
		return VecMath.distance(getP1(), getParallelPoint());
	}

	/**
	 * Delegates to the first point strategy that accepts this line. If none does, the result is
	 * the zero point.
	 */
	public double[] getP1()
	{
		return pointCalculator.getP1(this);
	}

	public double[] getP2()
	{
		return pointCalculator.getP2(this);
	}

	public double[] getP2Offset()
	{
		return p2Offset;
	}

	public void setP2Offset(double[] p2Offset)
	{
		this.p2Offset = p2Offset;
	}

	/**
	 * Removes from P2 the part of P1-to-P2 that lies along the perpendicular, so the parallel
	 * point sits level with P1 in that direction.
	 */
	public double[] getParallelPoint()
	{
		double[] p1 = getP1();
		double[] p2 = getP2();
		double[] p2p1 = VecMath.subtract(p2, p1);
		double[] projectp2p1 = VecMath.project(p2p1, perpendicular);
		return VecMath.subtract(p2, projectp2p1);
	}

	public ThingIDReference<Thing3D> getFirstThingRef()
	{
		// Sets the missing parent thing when the reference is read; nothing is done while this
		// line itself has no parent.
		if (null != firstThingRef && !firstThingRef.getParentThing().isPresent())
		{
			Thing parent = getParent();
			if (null != getParent())
			{
				firstThingRef.setParentThing(parent);
			}
		}
		return firstThingRef;
	}

	public void setFirstThingRef(ThingIDReference<Thing3D> firstThingRef)
	{
		this.firstThingRef = firstThingRef;
		Thing parent = getParent();
		if (null != getParent())
		{
			firstThingRef.setParentThing(parent);
		}
		getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
	}

	/**
	 * Reuses the existing reference object by copying the new thing's ID into it, and creates one
	 * only when none exists.
	 */
	public void setFirstThing(Thing3D firstThing)
	{
		if (null == firstThingRef)
		{
			firstThingRef = new ThingIDReference<>(firstThing);
		}
		else
		{
			firstThingRef.setIdFrom(firstThing);
		}
		Thing parent = getParent();
		if (null != getParent())
		{
			firstThingRef.setParentThing(parent);
		}
		getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
	}

	public ThingIDReference<Thing3D> getSecondThingRef()
	{
		if (null != secondThingRef && !secondThingRef.getParentThing().isPresent())
		{
			Thing parent = getParent();
			if (null != getParent())
			{
				secondThingRef.setParentThing(parent);
			}
		}
		return secondThingRef;
	}

	public void setSecondThingRef(ThingIDReference<Thing3D> secondThingRef)
	{
		this.secondThingRef = secondThingRef;
		Thing parent = getParent();
		if (null != getParent())
		{
			secondThingRef.setParentThing(parent);
		}
		getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
	}

	public void setSecondThing(Thing3D secondThing)
	{
		if (null == secondThingRef)
		{
			secondThingRef = new ThingIDReference<>(secondThing);
		}
		else
		{
			secondThingRef.setIdFrom(secondThing);
		}
		Thing parent = getParent();
		if (null != getParent())
		{
			secondThingRef.setParentThing(parent);
		}
		getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
	}

	public double[] getPerpendicular()
	{
		return perpendicular;
	}

	/**
	 * Points the perpendicular along the direction, given in the frame of root, keeping its length
	 * (0.25 when it has none).
	 */
	public static void setPerpendicular(DimensionLine3D dimensionLine, Thing3D root, double[] direction)
	{
		double[] localDirection = root.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(direction, dimensionLine, Connectable.CONNECTION_TYPE.AS_IS, true);
		double[] current = dimensionLine.getPerpendicular();
		// For example, a current perpendicular (0,0,2) keeps length 2, so a local direction
		// (1,0,0) becomes (2,0,0).
		double length = null != current && !VecMath.isZeroVector(current) ? VecMath.magnitude(current) : 0.25;
		dimensionLine.setPerpendicular(VecMath.scale(VecMath.normalize(localDirection), length));
	}

	/**
	 * Sets the perpendicular, the side the dimension is drawn on, to the direction in root's frame.
	 */
	public static void applyNormal(DimensionLine3D dimensionLine, Thing3D root, double[] normal)
	{
		setPerpendicular(dimensionLine, root, normal);
	}

	/**
	 * Offsets P2 so that P1 to P2 has no part along the direction, given in root's frame: the
	 * dimension then measures only across it. Any earlier offset is replaced.
	 */
	public static void zeroOffset(DimensionLine3D dimensionLine, Thing3D root, double[] direction)
	{
		double[] localDirection = root.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(direction, dimensionLine, Connectable.CONNECTION_TYPE.AS_IS, true);
		// The offset is cleared first so that getP2 returns P2 without the old offset. The part of
		// P2-to-P1 along the direction is then added. For example, P1 (0,0,0), P2 (3,0,2) and
		// direction (0,0,1) give offset (0,0,-2), which moves P2 to (3,0,0).
		dimensionLine.setP2Offset(new double[3]);
		dimensionLine.setP2Offset(VecMath.project(VecMath.subtract(dimensionLine.getP1(), dimensionLine.getP2()), localDirection));
	}

	public void setPerpendicular(double[] perpendicular)
	{
		this.perpendicular = perpendicular;
		getGeometryComponent().ifPresent(GeometryComponent3D::doRegen);
		// The label position depends on the perpendicular, so the text's transformation is
		// regenerated along with the geometry.
		text.getTransformationComponent().doRegen();
	}

	@Override
	public Stream<IReference> gatherReferences()
	{
		// References that are null are skipped. The result lists the first reference, then the
		// second, then whatever the superclass gathers.
		Stream references = Stream.empty();
		if (null != getFirstThingRef())
		{
			references = Stream.of(getFirstThingRef());
		}
		if (null != getSecondThingRef())
		{
			references = Stream.concat(references, Stream.of(getSecondThingRef()));
		}
		return Stream.concat(references, super.gatherReferences());
	}
}
