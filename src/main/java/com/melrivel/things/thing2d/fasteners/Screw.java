/*
 * Models a screw as a 2D footprint that also owns 3D geometry. Its dimensions are formula-backed
 * Value objects, and each one is registered with the screw as a change listener. From them
 * generatePaths builds a cutout circle of half the cutout diameter and a keep-away circle of
 * radius minDist, then a template assembly holding one part with head and shaft solids joined by
 * mate points. The hole, keepAway, head and shaft fields are transient and are rebuilt rather than
 * stored; regeneratePaths and regenerateScrew clear the assembly first because generateAssembly
 * keeps any assembly it already holds. The string constructor and the copy and clone paths call
 * generatePaths after filling the fields (the copy constructor only for a named source), while
 * importYAML only sets the fields. Face placement hooks regenerate the geometry and then offset
 * head and shaft, and draw renders either the exclusion with a target marker or the plain cutout.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.designerAPI.RenderingPrepper;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.GeneralPathBasedLocalAreaCalculator;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.ScrewSvgExporter;
import com.melrivel.things.thing2d.utils.Thing2DDrawUtils;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ReplaceFastenerTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Several overridden getters (hole, keep-away, fastener length, thread and the Thing3D used for
 * mating) give other code a fastener view of this footprint.
 */
public class Screw extends Footprint implements IsFastener
{
	//diameters stored as doubles in inches
	public static final ConcurrentHashMap<String, Double> threadDiams = new ConcurrentHashMap<>();
	static
	{
		threadDiams.put("1/4-20", .2489);
		threadDiams.put("3/8-16", .375);

		threadDiams.put("2-56", .086);
		threadDiams.put("2-64", .086);

		threadDiams.put("3-48", .099);
		threadDiams.put("3-56", .099);

		threadDiams.put("4-40", .112);
		threadDiams.put("4-48", .112);

		threadDiams.put("5-40", .125);
		threadDiams.put("5-44", .125);

		threadDiams.put("6-32", .138);
		threadDiams.put("6-40", .138);

		threadDiams.put("8-32", .164);
		threadDiams.put("8-36", .164);

		threadDiams.put("10-24", .190);
		threadDiams.put("10-32", .190);

		// The lower-case metric block repeats the upper-case values below, so "m3" and "M3" both
		// resolve to .11730.
		threadDiams.put("m1.6", .06220);
		threadDiams.put("m2", .078);
		threadDiams.put("m2.5", .09760);
		threadDiams.put("m3", .11730);
		threadDiams.put("m3.5", .13700);
		threadDiams.put("m4", .15660);
		threadDiams.put("m5", .19600);
		threadDiams.put("m6", .23520);
		threadDiams.put("m8", .31390);
		threadDiams.put("m10", .39240);

		threadDiams.put("M1.6", .06220);
		threadDiams.put("M2", .078);
		threadDiams.put("M2.5", .09760);
		threadDiams.put("M3", .11730);
		threadDiams.put("M3.5", .13700);
		threadDiams.put("M4", .15660);
		threadDiams.put("M5", .19600);
		threadDiams.put("M6", .23520);
		threadDiams.put("M8", .31390);
		threadDiams.put("M10", .39240);

	}

	/**
	 * Each key maps to itself, so the map works as a set of accepted drive-and-head names; the
	 * static getDriveStyle returns null for any other name, and importYAML builds keys of the form
	 * drive style plus " flathead" or " panhead".
	 */
	public static final ConcurrentHashMap<String, String> DRIVE_STYLES;
	static
	{
		DRIVE_STYLES = new ConcurrentHashMap<>();
		DRIVE_STYLES.put("phillips flathead", "phillips flathead");
		DRIVE_STYLES.put("phillips panhead", "phillips panhead");
		DRIVE_STYLES.put("hex flathead", "hex flathead");
		DRIVE_STYLES.put("hex panhead", "hex panhead");
	}

	/**
	 * Collects the in-parent IDs of the Solid children of the screw's assembly, each wrapped in a
	 * new InParentID; the list stays empty while no assembly exists, for example for a placeholder
	 * or before generatePaths has run.
	 */
	@Override
	public List<ID> getDndItems()
	{
		List<ID> dndItems = new ArrayList<>();
		if (null != getAssembly())
		{
			dndItems.addAll(getAssembly().streamExisting().filter(child -> {
				return child instanceof Solid;
			}).map(child -> {
				return new InParentID(child.getInParentID());
			}).collect(Collectors.toList()));
		}
		return dndItems;
	}

	/**
	 * The finish sets the colour override on the head and shaft solids and decides the result of
	 * isStainless.
	 */
	public enum SCREW_FINISH
	{
		BLACK, NATURAL, STAINLESS;

		/**
		 * @return a color based on this screw's setting
		 */
		public Color getColor()
		{
			// Each of the three constants has its own case: NATURAL is a mid grey at 0.6 per
			// channel, and STAINLESS is an RGB light grey.
			switch(this)
			{
				case BLACK:
					return Color.BLACK;
				case NATURAL:
					return new Color(0.6f, 0.6f, 0.6f);
				case STAINLESS:
					return new Color(224, 223, 219);
				default:
					Logger.getInstance().addEntry("debug", "programmer forgot a case");
					return null;
			}
		}
	}

	/**
	 * Built by createNonPlaceHolderSolids, set to null by regeneratePaths and checked by
	 * ensureGeneratedPaths; its length depends on countersunk.
	 */
	private transient Cylinder shaft;
	private transient Solid head;
	private Value headDiam; // should be = to head.diameter;
	private Value headHeight;       //should be = to head.height;
	private Value length;            //this is the overall length of the screw
	/**
	 * Diameter of the metal cutout; generatePaths halves it for the hole radius, and a null value
	 * makes generatePaths build nothing.
	 */
	private Value cutoutDiam;
	/**
	 * Used unhalved as the keep-away radius: a minDist of 0.2 gives a keep-away circle of radius
	 * 0.2, while a cutoutDiam of 0.15 gives a hole of radius 0.075.
	 */
	private Value minDist;
	private Value minThickness; //min thickness of metal where this can be used, floor = 0;
	/**
	 * Key into threadDiams and FastenerThread; isStainlessBlack also compares it against "8-32"
	 * and "4-40".
	 */
	private String thread;
	/**
	 * Recreated on every generatePaths call, which clears the old 2D attachments first.
	 */
	private transient Circle hole;
	private transient Circle keepAway;
	/**
	 * Chooses the head solid, the shaft length, the head mate point height and the branch taken by
	 * setOffset; importYAML sets it only when head style is "flat".
	 */
	private boolean countersunk;
	private SCREW_FINISH finish;
	private boolean jigScrew; // the screw holds a part in a jig
	/**
	 * importYAML defaults this to "90" or "82" when the map has no angle.
	 */
	private Value angle;
	private boolean selfTapping;
	private String driveStyle;

	public Value getAngle()
	{
		return angle;
	}

	/**
	 * Each public setter of this kind detaches the screw as listener from the old Value before the
	 * init method stores and subscribes to the new one, so the old Value stops notifying this
	 * screw.
	 */
	public void setAngle(Value angle)
	{
		if (null != this.angle)
		{
			this.angle.removeValueChangedListener(this);
		}
		initAngle(angle);
	}

	/**
	 * A null angle is stored without subscribing to anything.
	 */
	private void initAngle(Value angle)
	{
		this.angle = angle;
		if (null != this.angle)
		{
			this.angle.addValueChangedListener(this);
		}
	}

	/*
	 * parses the hole size from the thread
	 * @return in inches
	 */
	public Double getThreadDiam() throws NumberFormatException
	{
		if (threadDiams.containsKey(thread))
		{
			return threadDiams.get(thread);
		} else
		{
			throw new NumberFormatException("Could not find " + thread + " in thread diameters");
		}
	}

	@Override
	public double getFastenerLength()
	{
		if (getLength().getVal().isInfinite() || getLength().getVal().isNaN())
		{
			return 0;
		} else
		{
			return getLength().getVal();
		}
	}

	public Value getCutoutDiam()
	{
		return cutoutDiam;
	}

	public void setCutoutDiam(Value cutOutDiam)
	{
		if (null != this.cutoutDiam)
		{
			this.cutoutDiam.removeValueChangedListener(this);
		}
		initCutoutDiam(cutOutDiam);
	}

	private void initCutoutDiam(Value cutOutDiam)
	{
		this.cutoutDiam = cutOutDiam;
		if (null != this.cutoutDiam)
		{
			this.cutoutDiam.addValueChangedListener(this);
		}
	}

	public Solid getHead()
	{
		return head;
	}

	public Cylinder getShaft()
	{
		return shaft;
	}

	public Value getHeadDiam()
	{
		return headDiam;
	}

	public void setHeadDiam(Value headDiam)
	{
		if (null != this.headDiam)
		{
			this.headDiam.removeValueChangedListener(this);
		}
		initHeadDiam(headDiam);
	}

	private void initHeadDiam(Value headDiam)
	{
		this.headDiam = headDiam;
		if (null != this.headDiam)
		{
			this.headDiam.addValueChangedListener(this);
		}
	}

	public Value getHeadHeight()
	{
		return headHeight;
	}

	public void setHeadHeight(Value headHeight)
	{
		if (null != this.headHeight)
		{
			this.headHeight.removeValueChangedListener(this);
		}
		initHeadHeight(headHeight);
	}

	private void initHeadHeight(Value headHeight)
	{
		this.headHeight = headHeight;
		if (null != this.headHeight)
		{
			this.headHeight.addValueChangedListener(this);
		}
	}

	public Value getLength()
	{
		return length;
	}

	public void setLength(Value height)
	{
		if (null != this.length)
		{
			this.length.removeValueChangedListener(this);
		}
		initLength(height);
	}

	private void initLength(Value height)
	{
		this.length = height;
		if (null != this.length)
		{
			this.length.addValueChangedListener(this);
		}
	}

	//if false, it is a pan
	public boolean isCountersunk()
	{
		return countersunk;
	}

	public SCREW_FINISH getFinish()
	{
		return finish;
	}

	public void setJigScrew(boolean jigScrew)
	{
		this.jigScrew = jigScrew;
	}

	public void setFinish(SCREW_FINISH finish)
	{
		this.finish = finish;
	}

	public boolean isSelfTapping()
	{
		return selfTapping;
	}

	public void setSelfTapping(boolean selfTapping)
	{
		this.selfTapping = selfTapping;
	}

	@Override
	public boolean isMetric()
	{
		// A leading 'm' or 'M' counts as metric, as threadDiams holds both keys.
		return FastenerThread.isMetricName(thread);
	}

	@Override
	public void setParser(Parser parser, boolean deepSet)
	{
		super.setParser(parser, deepSet);

		if (length != null)
		{
			length.setParser(parser);
		}
		if (cutoutDiam != null)
		{
			cutoutDiam.setParser(parser);
		}
		if (minDist != null)
		{
			minDist.setParser(parser);
		}
		if (minThickness != null)
		{
			minThickness.setParser(parser);
		}
		if (headDiam != null)
		{
			headDiam.setParser(parser);
		}
		if (shaft != null)
		{
			shaft.setParser(parser, deepSet);
		}
		if (head != null)
		{
			head.setParser(parser, deepSet);
		}
		if (angle != null)
		{
			angle.setParser(parser);
		}
	}

	/**
	 * used for tolerance to hole and placement away from edges of board
	 * @return the minDist, in inches
	 */
	public Value getMinDist()
	{
		return minDist;
	}

	public void setMinDist(Value minDist)
	{
		if (null != this.minDist)
		{
			this.minDist.removeValueChangedListener(this);
		}
		initMinDist(minDist);
	}

	private void initMinDist(Value minDist)
	{
		this.minDist = minDist;
		if (null != this.minDist)
		{
			this.minDist.addValueChangedListener(this);
		}
	}

	/**
	 * the thread "4-40", or "6-32," what a screw takes as an identifier
	 * @return the thread
	 */
	public String getThread()
	{
		return thread;
	}

	public void setThread(String thread)
	{
		this.thread = thread;
	}

	/**
	 * used for countersunk to work out if we have enough thickness for the countersink to be cut.
	 * @return the minimum thickness of material in which the fastener can be used
	 */
	public Value getMinThickness()
	{
		return minThickness;
	}

	public void setMinThickness(Value minThickness)
	{
		if (null != this.minThickness)
		{
			this.minThickness.removeValueChangedListener(this);
		}
		initMinThickness(minThickness);
	}

	private void initMinThickness(Value minThickness)
	{
		this.minThickness = minThickness;
		if (null != this.minThickness)
		{
			this.minThickness.addValueChangedListener(this);
		}
	}

	@Override
	public String getDescriptiveLabel()
	{
		return "fastener";
	}

	@Override
	public List<Selectable2D> getDraggables()
	{
		return new ArrayList<>();
	}

	public String getDriveStyle()
	{
		return driveStyle;
	}

	/**
	 * Returns the canonical entry for a known name and null otherwise: "hex panhead" gives "hex
	 * panhead", and "slotted panhead" gives null.
	 */
	public static String getDriveStyle(String driveStyle)
	{
		if (DRIVE_STYLES.containsKey(driveStyle))
		{
			return DRIVE_STYLES.get(driveStyle);
		}
		return null;
	}

	public void setDriveStyle(String driveStyle)
	{
		this.driveStyle = driveStyle;
	}

	/**
	 * Starts from an empty part number.
	 */
	public Screw()
	{
		this(AbstractPartnumber.empty());
	}

	/**
	 * Only the finish gets a default; the dimension Values stay null, so generatePaths builds
	 * nothing until cutoutDiam is set.
	 */
	public Screw(AbstractPartnumber partNumber)
	{
		super(partNumber);
		setPartnumber(partNumber);
		setName(null);
		setType(PathType.SCREW);
		setID(UUID.randomUUID().toString());
		setHardware(true);
		finish = SCREW_FINISH.NATURAL;
	}

	/**
	 * The copy gets a fresh random ID rather than the source's. When the source has no name, only
	 * identity, part number and traits are copied and no paths are generated.
	 */
	public Screw(Screw screw)
	{
		super(screw);
		setType(PathType.SCREW);
		setID(UUID.randomUUID().toString());
		setPlaceholder(screw.isPlaceholder());
		setPartnumber(screw.partnumber().copy());

		setHardware(true);

		setDesignTraits(screw.getDesignTraits().copy());

		if (screw.getName() == null)
		{
			setName(null);
		} else
		{
			// A NullPointerException anywhere in this block stops the copy at that statement:
			// later fields keep their defaults and generatePaths is skipped, but setExist below
			// still runs.
			try
			{
				setName(screw.getName());
				setDisplayName(screw.getDisplayName());
				setParser(screw.getParser(), true);
				setManufacturer(screw.getManufacturer());
				setDescription(screw.getDescription());
				countersunk = screw.isCountersunk();
				initHeadDiam(new Value(screw.getHeadDiam()));
				initHeadHeight(new Value(screw.getHeadHeight()));

				initCutoutDiam(new Value(screw.getCutoutDiam()));
				initMinDist(new Value(screw.minDist));
				thread = screw.thread;

				initLength(new Value(screw.getLength()));
				angle = new Value(screw.getAngle());
				initMinThickness(new Value(screw.getMinThickness()));
				finish = screw.getFinish();
				driveStyle = screw.getDriveStyle();
				selfTapping = screw.isSelfTapping();
				generatePaths();
			} catch (NullPointerException e)
			{
				Logger.getInstance().addEntry("minor", "failed to copy properties for screw: " + screw.getName());
			}
		}
		// Existence is copied last, after any path generation.
		setExist(screw.getExist());
	}

	//default: all parameters passed as strings, to pass to value.

	/**
	 *
	 * @param height                    overall length of the screw
	 * @param headHeight                height of the head
	 * @param headDiam                  diam of head at max diameter
	 * @param cutoutDiam                diam of hole required in metal (usually bigger than thread diam
	 * @param minimumThickness          thickness at which a countersunken screw is no longer feasible unless CSK is cut before screw.
	 * @param minDist                   will go from value formula to double privately
	 * @param thread                    4-40, 6-32 etc
	 * @param countersunk               ? n /y
	 */
	public Screw(String name, String height, String headHeight, String headDiam, String cutoutDiam, String minimumThickness, String minDist, String thread, String angle, boolean countersunk, SCREW_FINISH finish, String driveStyle, Parser parser) throws BadFormulaException
	{
		setName(name);
		setParser(parser, true);
		setHardware(true);
		initLength(new Value(height, parser));
		initHeadHeight(new Value(headHeight, parser));
		initHeadDiam(new Value(headDiam, parser));
		this.thread = thread;
		initCutoutDiam(new Value(cutoutDiam, parser));
		initMinDist(new Value(minDist, parser));
		initMinThickness(new Value(minimumThickness, parser));
		this.angle = new Value(angle, parser);
		setID(UUID.randomUUID().toString());
		this.finish = finish;
		this.countersunk = countersunk;
		this.driveStyle = driveStyle;
		setType(PathType.SCREW);
		generatePaths();
	}

	/**
	 * After the base components exist, the local area calculator and the SVG exporter are replaced
	 * with the screw-specific ones.
	 */
	@Override
	protected void initComponents()
	{
		super.initComponents();

		localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this));
		svgExporter = new ScrewSvgExporter(this);
	}

	@Override
	public void generatePaths()
	{
		clearAttach2Ds();

		try
		{
			// Placeholders and screws without a cutout diameter get no hole, keep-away circle or
			// assembly.
			if (!isPlaceholder() && cutoutDiam != null)
			{
				//hole
				hole = new Circle(cutoutDiam.getVal() / 2, getParser());
				hole.setName("Hole Cutout for " + getPartnumber());
				hole.setType(PathType.CUTOUT);
				hole.setID("Hole Cutout for " + getID());
				hole.setInParentID("Hole Cutout for " + getInParentID());
				hole.setDesignTraits(getDesignTraits());
				if (isCountersunk()) //for centering the countersink on the screw.
				{
					hole.setCountersink(new Countersink(this));
				}
				// Both circles are attached with all-zero placement arguments and flagged derived.
				Attachment2D a = new Attachment2D(this, hole, 0.0, 0.0, 0.0, getParser());
				a.setDerived(true);
				// The hole's side flag is copied from isOnBottom only when the screw itself has an
				// attachment.
				if (getAttach2D() != null)
				{
					a.setOnSameSide(isOnBottom());
				}
				//keepAway
				keepAway = new Circle(minDist.getVal(), getParser());
				keepAway.setName("Hole Exclusion for " + getPartnumber());
				keepAway.setType(PathType.EXCLUSION);
				keepAway.setID("Hole Exclusion for " + getID());
				keepAway.setInParentID("Hole Exclusion for " + getInParentID());
				keepAway.setDesignTraits(getDesignTraits());
				a = new Attachment2D(this, keepAway, 0.0, 0.0, 0.0, getParser());
				a.setDerived(true);

				// Runs only after both circles exist, and builds nothing when an assembly is
				// already held.
				generateAssembly();
			}
		} catch (Exception ex)
		{
			Logger.getInstance().addEntry("silly", "Unable to generate paths for " + getPartnumber() + " name: " + getName());
			EventQueueProxy.writeEventWithStacktraceToFile(ex, "couldn't generate paths for screw");
		}
	}

	/**
	 * The assembly is cleared first because generateAssembly would otherwise keep the old one and
	 * the head and shaft would not be rebuilt.
	 */
	public final void regenerateScrew()
	{
		clearAssembly();
		generatePaths();
	}

	@Override
	public void doRenderingPrepOnFootprint()
	{
		RenderingPrepper.doRenderingPrepOnFastener(this);
	}

	@Override
	public void generateAssembly() throws BadFormulaException
	{
		// Idempotent: an existing assembly is kept. createAssembly yields an empty Optional when
		// the screw does not exist.
		if (null == getAssembly())
		{
			setAssembly(createAssembly());
		}
	}

	protected Optional<Assembly> createAssembly() throws BadFormulaException
	{
		if (isExist())
		{
			//make assembly
			Assembly assem = new Assembly("Screw " + getPartnumber());
			assem.setID("Screw Assembly for ID: " + getID());
			assem.setInParentID("Screw Assembly for ID: " + getInParentID());
			assem.setDesignTraits(assem.getDesignTraits().setTemplate(true));

			//make screw part
			Part screwPart = new Part("Screw " + getPartnumber() + " Part");
			screwPart.setID("Screw Part for Screw ID: " + getID());
			screwPart.setInParentID("Screw Part for Screw ID: " + getInParentID());
			screwPart.getDesignTraits().setTemplate(true);
			screwPart.setHardware(true);
			screwPart.setPartnumber(new FixedPartnumber(partnumber().getPartnumber() + " Part"));

			//connect part to assem
			AbsolutePlace c = new AbsolutePlace(assem, screwPart);
			c.isDerived();

			createNonPlaceHolderSolids(screwPart);

			return Optional.of(assem);
		}
		return Optional.empty();
	}

	private void createNonPlaceHolderSolids(Part screwPart) throws BadFormulaException
	{
		//head is either a cylinder, or a conefrustum
		if (isCountersunk())
		{
			//the cylinder with top radius
			head = new Cylinder(getName() + "-head", headHeight.getVal(), getThreadDiam(),
								headDiam.getVal(), 0.0, false, getParser());
		} else
		{
			//	c         r  and fr is r/4
			//	f---------b_
			//	|	heightFormula       _
			//	|								_
			//	e-----------------------a
			//											_
			//		         			d_
			//bottom of slot is the plane on which the screw sits
			//				   p

			CompositePath path = new CompositePath();

			// The pan head is a revolved profile that starts at headDiam/4. With headHeight 0.1, x
			// and y are 0.05, the arc gets 0.05, -0.05, 0.0354 and -0.0146, and the line gets
			// -0.05.
			path.setAttach2D(new Attachment2D(headDiam.getVal() / 4, 0.0, 0.0, getParser())); //a
			double x = headHeight.getVal() * 0.5;
			double y = headHeight.getVal() * 0.5;
			double r2o2 = (Math.sqrt(2.0) / 2.0);
			path.addSegment(new ArcSegment(x, -y, x * r2o2, -y + r2o2 * y, getParser())); //af
			path.addSegment(new LineSegment(0.0, -headHeight.getVal() * 0.5, getParser())); //fd
			head = new RotationalSolid(getName() + "-head", path);
			head.setExist(this.getExist());
		}
		// finish must be non-null here, which the part-number constructor and importYAML ensure
		// with their NATURAL default.
		head.getColorComponent().setColorOverride(finish.getColor());

		head.setSolidsVBOID("Screw Head " + getPartnumber());
		head.setDisplayName(getDisplayName() + " Head");
		head.setID("Head for Screw ID: " + getID());
		head.setInParentID("Head for Screw ID: " + getInParentID());

		new AbsolutePlace(screwPart, head);

		//shaft is a simple cylinder, but starts further down if counter sunk.
		if (isCountersunk())
		{
			shaft = new Cylinder(getName() + "-shaft", (length.getVal() - headHeight.getVal()), getThreadDiam(),
								 getThreadDiam(), 0.0, false, getParser());
		} else
		{
			shaft = new Cylinder(getName() + "-shaft", length.getVal(), getThreadDiam(),
								 getThreadDiam(), 0.0, false, getParser());
		}

		shaft.getColorComponent().setColorOverride(finish.getColor());
		shaft.setDisplayName(getDisplayName() + " Shaft");
		shaft.setSolidsVBOID("Screw Shaft " + getPartnumber());
		shaft.setID("Shaft for Screw ID: " + getID());
		shaft.setInParentID("Shaft for Screw ID: " + getInParentID());

		//connect shaft and head to each other
		connectHeadToShaft();
	}

	private void connectHeadToShaft()
	{
		Parser p = getParser();
		String id = getID();
		//make shaft mate pt
		SolidMatePt shaftPt = new SolidMatePt(shaft, false,
			ValuePoint3D.zero(p),
			"matePtForShaft " + id, Value.zero(p), Value.zero(p), Value.zero(p));
		shaft.addAttachPt(shaftPt);

		//connect head to mate pt
		//make matePt on FACE
		ValuePoint3D matePt;
		if (isCountersunk())
		{
			matePt = new ValuePoint3D(0.0, 0.0, headHeight.getVal(), getParser());
		} else
		{
			matePt = new ValuePoint3D(0.0, 0.0, 0.0, getParser());
		}

		SolidMatePt headPt = new SolidMatePt(head, false,
			ValuePoint3D.zero(p),
			"matePtForHead " + id, Value.zero(p), Value.zero(p), Value.zero(p));
		head.addAttachPt(new InFacePt(matePt, head, "MatePtForScrew " + id, true));

		new RelativePlace(headPt, shaftPt, head, shaft, Value.zero(p), null);
	}

	/**
	 * clears the attach points of head and shaft and connects them to each other again.
	 */
	private void reconnectHeadToShaft()
	{
		head.clearAttachPts();
		shaft.clearAttachPts();

		connectHeadToShaft();

		head.setParser(getParser(), true);
		shaft.setParser(getParser(), true);
	}

	public Countersink getCountersink()
	{
		if (hole.hasCountersink())
		{
			return hole.getCountersink();
		}
		return null;
	}

	@Override
	public Circle getHole()
	{
		return hole;
	}

	@Override
	public Circle getKeepAway()
	{
		return keepAway;
	}

	@Override
	public boolean isCompatible(MetalInfo metalInfo)
	{
		return (getCountersink() == null || getCountersink().isValidForMetal(metalInfo.getThickness()));
	}

	@Override
	public Thing3D getThing3DForMate()
	{
		return getAssembly();
	}

	@Override
	public FastenerThread getFastenerThread()
	{
		return FastenerThread.getThread(thread);
	}

	@Override
	public Thing2D getThing2D()
	{
		return this;
	}

	@Override
	public void conversionsAfterImport6to7()
	{
		super.conversionsAfterImport6to7();
		onPlacementInFace();
	}

	@Override
	public Set<IDParsable> conversionsAfterImport()
	{
		doGenericConversionsAfterImport();

		return new HashSet<>();
	}


	/**
	 * Reads the keys height, head height, head diameter, cutout diameter, name, min distance,
	 * thread, head style and partnumber unconditionally, so a missing one throws
	 * NullPointerException from toString. ID, angle, selfTapping, min thickness, finish and drive
	 * style are optional. The private init methods are used instead of the string constructor so
	 * that the ID and selfTapping can be set, and no paths are generated here.
	 */
	public static Screw importYAML(Map<String, Object> attributeMap, Parser parser)
	{
		Screw newScrew = null;

		String height = attributeMap.get("height").toString();
		String headHeight = attributeMap.get("head height").toString();
		String headDiam = attributeMap.get("head diameter").toString();
		String cutoutDiam = attributeMap.get("cutout diameter").toString();
		String name = attributeMap.get("name").toString();
		String minDist = attributeMap.get("min distance").toString();
		String thread = attributeMap.get("thread").toString();
		String id = attributeMap.containsKey("ID") ? attributeMap.get("ID").toString() : UUID.randomUUID().toString();
		String angle;
		// A missing angle becomes "90" when the thread contains M or m anywhere, so "M3" gives 90
		// and "6-32" gives 82.
		if (attributeMap.containsKey("angle"))
		{
			angle = attributeMap.get("angle").toString();
		} else if (thread.contains("M") || thread.contains("m"))
		{
			angle = "90";
		} else
		{
			angle = "82";
		}
		// Any head style other than "flat", ignoring case, makes a pan head.
		boolean countersunk = attributeMap.get("head style").toString().equalsIgnoreCase("flat");
		boolean selfTapping = false;
		if (attributeMap.containsKey("selfTapping"))
		{
			selfTapping = Boolean.valueOf(attributeMap.get("selfTapping").toString());
		} else
		{
			selfTapping = false;
		}

		String minimumThickness = "0";
		if (attributeMap.containsKey("min thickness"))
		{
			minimumThickness = attributeMap.get("min thickness").toString();
		}
		SCREW_FINISH finish = SCREW_FINISH.NATURAL;
		if (attributeMap.containsKey("finish"))
		{
			String importString = attributeMap.get("finish").toString();

			// A tagged value that begins with !! is cut down to the last single-quoted word, so
			// "!!x 'BLACK'" becomes "BLACK". valueOf is outside the try block, so an unknown name
			// throws IllegalArgumentException to the caller.
			if (importString.startsWith("!!"))
			{
				Pattern pattern = Pattern.compile("'(\\w+)'$");
				Matcher matcher = pattern.matcher(importString);
				if (matcher.find())
				{
					importString = matcher.group(1);
				}
			}
			finish = SCREW_FINISH.valueOf(importString);
		}

		//put the drive style into part numbers that don't name one yet
		String driveStyle;
		if (attributeMap.containsKey("drive style"))
		{
			driveStyle = attributeMap.get("drive style").toString();
		} else
		{
			driveStyle = "phillips";
		}
		// A part number without "phillips" or "hex" gets its head word replaced: with the default
		// "phillips", "ABC-flathead-6" becomes "ABC-phillips flathead-6". The drive style combined
		// with the head word must be a DRIVE_STYLES key.
		if (driveStyle != null)
		{
			String tempPartNumber = attributeMap.get("partnumber").toString();

			if (!tempPartNumber.contains("phillips") && !tempPartNumber.contains("hex"))
			{
				if (tempPartNumber.contains("flathead"))
				{
					tempPartNumber = tempPartNumber.replace("flathead", Screw.getDriveStyle(driveStyle + " flathead"));
				} else if (tempPartNumber.contains("panhead"))
				{
					tempPartNumber = tempPartNumber.replace("panhead", Screw.getDriveStyle(driveStyle + " panhead"));
				}
			}

			// The rewritten part number is written back into attributeMap, which is handed to
			// importHelperYAML at the end.
			attributeMap.put("partnumber", tempPartNumber);
		}

		try
		{
			newScrew = new Screw();
			newScrew.setName(name);
			newScrew.setParser(parser, true);
			newScrew.setHardware(true);
			newScrew.initLength(new Value(height, parser));
			newScrew.initHeadHeight(new Value(headHeight, parser));
			newScrew.initHeadDiam(new Value(headDiam, parser));
			newScrew.thread = thread;
			newScrew.initCutoutDiam(new Value(cutoutDiam, parser));
			newScrew.initMinDist(new Value(minDist, parser));
			newScrew.initMinThickness(new Value(minimumThickness, parser));
			newScrew.angle = new Value(angle, parser);
			newScrew.setID(id);
			newScrew.finish = finish;
			newScrew.countersunk = countersunk;
			newScrew.driveStyle = driveStyle;
			newScrew.setType(PathType.SCREW);
			newScrew.setSelfTapping(selfTapping);
		}//end try to create a new screw.
		catch (BadFormulaException ex)
		{
			// Only formula errors are caught, and they make the import return null.
			Logger.getInstance().addEntry("minor", "Failed to import Screw " + name);
			return null;
		}

		// The shared Thing2D attributes are applied after the screw-specific fields are set.
		Thing2D.importHelperYAML(newScrew, attributeMap);
		return newScrew;
	}

	@Override
	public Screw copy()
	{
		return new Screw(this);
	}

	/**
	 * @return true or false as to whether or not we are passivatable.
	 */
	public boolean isStainless()
	{
		switch (finish)
		{
			case BLACK:
				return isStainlessBlack();
			case NATURAL:
				return false;
			case STAINLESS:
				return true;
			default:
				Logger.getInstance().addEntry("silly", "forgot screw finish " + finish);
				return false;
		}
	}

	private boolean isStainlessBlack()
	{
		double fLength = getFastenerLength();
		if (thread.equals("8-32") &&
			(ScalarMath.equal(fLength, .250, Constants.eps)
			 || ScalarMath.equal(fLength, .375, Constants.eps)))
		{
			return false;
		}

		if (thread.equals("4-40") && ScalarMath.equal(fLength, 0.625, Constants.eps))
		{
			return false;
		}

		return true;
	}

	@Override
	public void copyNonThingAttributes(Thing thing)
	{
		super.copyNonThingAttributes(thing);

		if (thing instanceof Screw)
		{
			Screw p = (Screw) thing;

			initCutoutDiam(new Value(p.getCutoutDiam()));
			initHeadDiam(new Value(p.getHeadDiam()));
			initHeadHeight(new Value(p.getHeadHeight()));
			initLength(new Value(p.getLength()));
			angle = new Value(p.getAngle());
			countersunk = p.countersunk;
			finish = p.finish;
			thread = new String(p.thread);
			initMinDist(new Value(p.minDist));
			initMinThickness(new Value(p.minThickness));

			driveStyle = new String(p.driveStyle);

			//create the internals, etc.
			generatePaths();
		}
	}

	/**
	 * the clone gets its own copies of the values of this screw.
	 */
	@Override
	public Screw clone() throws CloneNotSupportedException
	{
		Screw p = (Screw) super.clone();

		cloneAttributes(p);

		return p;
	}

	@Override
	public Screw backUpClone() throws CloneNotSupportedException
	{
		Screw p = (Screw) super.backUpClone();

		cloneAttributes(p);

		return p;
	}

	private void cloneAttributes(Screw screw) throws CloneNotSupportedException
	{
		screw.initCutoutDiam(cutoutDiam == null ? null : cutoutDiam.clone());
		screw.initMinDist(minDist == null ? null : minDist.clone());
		screw.initMinThickness(minThickness == null ? null : minThickness.clone());

		screw.thread = thread;
		screw.initLength(length == null ? null : length.clone());
		screw.angle = angle == null ? null : angle.clone();
		screw.initHeadDiam(headDiam == null ? null : headDiam.clone());
		screw.initHeadHeight(headHeight == null ? null : headHeight.clone());
		screw.countersunk = countersunk;

		screw.driveStyle = driveStyle;

		//create the internals, etc.
		screw.generatePaths();
	}

	@Override
	public void unClone(Object remClone)
	{
		super.unClone(remClone);

		if (remClone instanceof Screw)
		{
			Screw p = (Screw) remClone;

			setCutoutDiam(p.cutoutDiam);
			setAngle(p.angle);
			setMinDist(p.minDist);
			setMinThickness(p.minThickness);
			setThread(p.thread);
			// the overall length of the screw is restored through setLength.
			setLength(p.getLength());
			setHeadHeight(p.getHeadHeight());
			setHeadDiam(p.getHeadDiam());
			countersunk = p.countersunk;
			setFinish(p.getFinish());
			setDriveStyle(p.getDriveStyle());
		} else
		{
			Logger.getInstance().addEntry("debug", "tried to unclone a screw from a " + remClone.getClass().getName());
		}

		//create the internals, etc.
		generatePaths();

	}

	@Override
	public boolean duplicates(Thing2D thing2D)
	{
		if (thing2D instanceof Screw)
		{
			return getPartnumber().equals(thing2D.getPartnumber());
		}

		return false;
	}

	/**
	 * tool method to make sure the drawing of screw holes and the dragging rectangle do align.
	 * @param displayManager
	 * @return a circle that matches the cutout diameter i.e. the way the hole looks when the panel is flat.
	 */
	@Override
	public Shape getShapeForIntersection(DisplayManager displayManager)
	{
		double r = cutoutDiam.getVal() / 2;
		return new Ellipse2D.Double(-r, -r, 2 * r, 2 * r);
	}

	@Override
	public Path2D.Double getGeneralPath()
	{
		if (null == keepAway)
		{
			return new Path2D.Double();
		}
		return keepAway.getGeneralPath();
	}

	@Override
	public void draw(CanvasDrawAction drawAction)
	{
		if (isExist())
		{
			Graphics2D g = drawAction.getGraphics();
			LayerDrawOptions drawOptions = drawAction.getDrawOptions();
			DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

			if (isDrawn(drawOptions))
			{
				//regenerate the head and shaft if they are missing
				ensureGeneratedPaths();
				if (headDiam != null && thread != null)
				{
					drawExclusion(drawAction);
					double radius = hole.getRadiusD(true);
					boolean onThisSide = isOnBottom() == drawOptions.isShowingBottom();
					Thing2DDrawUtils.drawPEMTarget(g, displayStrategy, onThisSide, radius);
					drawOptions.addToDrawStack(hole.getID());
				}
			} else
			{
				drawHole(drawAction);
			}
			updateSnapPtComponent(drawAction.getDrawOptions());
			streamSnapPts().forEach(snapPt -> snapPt.draw(drawAction));
		}
	}

	private void drawExclusion(CanvasDrawAction drawAction)
	{
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();

		if (null != keepAway && !drawOptions.hasAlreadyBeenDrawn(keepAway.getID()))
		{
			LayerDrawOptions exclusionOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EXCLUSION);
			exclusionOptions.showExclusions = drawOptions.showExclusions;
			drawAction.setDrawOptions(exclusionOptions);
			keepAway.draw(drawAction);
			drawAction.setDrawOptions(drawOptions);
			drawOptions.addToDrawStack(keepAway.getID());
		}
	}

	private void drawHole(CanvasDrawAction drawAction)
	{
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

		if (null != hole && !drawOptions.hasAlreadyBeenDrawn(hole.getID()))
		{
			DisplayManager displayManager = displayStrategy.getDisplayManager();
			List<Thing2DDrawStrategy> drawStrategies = displayManager.getThing2DDrawStrategies();
			double oldPixelWidth = drawStrategies.get(0).getPixelWidth();
			drawStrategies.forEach(thing2DDrawStrategy ->
			{
				thing2DDrawStrategy.setPixelWidth(2.0);
			});
			LayerDrawOptions cutoutOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
			cutoutOptions.showCutouts = drawOptions.showCutouts;
			drawAction.setDrawOptions(cutoutOptions);
			hole.draw(drawAction);
			drawOptions.addToDrawStack(hole.getID());
			drawStrategies.forEach(thing2DDrawStrategy ->
			{
				thing2DDrawStrategy.setPixelWidth(oldPixelWidth);
			});
			drawAction.setDrawOptions(drawOptions);
		}
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel(Editor editor)
	{
		EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);

		props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
		props.addFixedTool(new InsideOutsideTool(editor, false));
		props.addFixedTool(new ReplaceFastenerTool(editor, false, getPartnumber()));

		return props;
	}

	@Override
	public void onCloneInFace()
	{
		if (getAssembly() != null)
		{
			//re-establish connection between the head and shaft that was on the all-in-one screw - see reconnect.
			reconnectHeadToShaft();

			ThickFace containingFace = getContainingFace();
			if (null != containingFace)
			{
				setOffset();
			}

			super.onCloneInFace();
		}
	}


	@Override
	public void doOnPlacementInPlanarFace()
	{
		if (!isExist())
		{
			return;
		}

		//make sure paths are current
		regeneratePaths();

		if (!isPlaceholder() && getAssembly() != null)
		{
			Face containingFace = getContainingPlanarFace();
			if (null != containingFace)
			{
				setOffset();
			}

			super.doOnPlacementInFace();

			return;
		}
	}

	@Override
	public void doOnPlacementInFace()
	{
		if (isExist())
		{
			regeneratePaths();
			if (!isPlaceholder() && getAssembly() != null)
			{
				ThickFace containingFace = getContainingFace();
				if (null != containingFace)
				{
					setOffset();
				}
			}
			super.doOnPlacementInFace();
		}
	}

	/**
	 * drops the assembly, head and shaft and generates them again.
	 */
	public void regeneratePaths()
	{
		clearAssembly();

		shaft = null;
		head = null;
		generatePaths();
	}

	public void ensureGeneratedPaths()
	{
		if (shaft == null || head == null)
		{
			generatePaths();
		}
	}

	/**
	 * sets the offset - assumes head and shaft have been generated.
	 */
	private void setOffset()
	{
		if (countersunk)
		{
			if (getAttach2D() != null && hole != null && hole.getAttach2D() != null)
			{
				hole.getAttach2D().setOnSameSide(true);
			}
		} else
		{
			head.setOffsetDistance(new Value(headHeight));
			shaft.setOffsetDistance(new Value(0.0, getParser()));
		}
	}

	@Override
	public void onRemovalFromFace(ThickFace f)
	{
		super.onRemovalFromFace(f);
		if (null != head && null != shaft && null != f)
		{
			//get from head;
			FootPt fp = null;
			for (AttachPt ap : head.getAttachPts())
			{
				if (ap instanceof FootPt)
				{
					fp = (FootPt) ap;
				}
			}
			f.removeChildConnectionToThing3D(head);
			f.removeAttachPt(fp);

			//get from shaft
			for (AttachPt ap : shaft.getAttachPts())
			{
				if (ap instanceof FootPt)
				{
					fp = (FootPt) ap;
				}
			}
			f.removeChildConnectionToThing3D(shaft);
			f.removeAttachPt(fp);
		}
	}


	@Override
	public String toString()
	{
		return "Screw" + getPartnumber() + "{"
			   + "head diam=" + headDiam
			   + ", length=" + length
			   + ", minDist=" + minDist
			   + ", minThickness=" + minThickness
			   + ", thread=" + thread
			   + ", height=" + length
			   + ", countersunk=" + countersunk
			   + ", drive style" + driveStyle
			   + '}';
	}


	@Override
	public boolean isSubassembly()
	{
		return false;
	}
}
