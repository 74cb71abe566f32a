/*
 * A bend relief cut tied to a single bend line, whose width, depth and ratio are Values that
 * notify this relief when they change. Constructors that take formula strings store only a bend
 * ID. The bend line itself is resolved later, either lazily by getBendLine searching the inherited
 * bend-line part operations, or by update(Part) matching the relief's attach point to an end of a
 * bend's centre line. Both import methods read the same attribute names, from XML or from a YAML
 * map, and pick the concrete subclass from the reliefShape text. Every Value setter drops this
 * relief as a listener on the old value before registering on the new one, and the copy, clone and
 * unClone paths go through these setters or the init helpers to keep that registration in step.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.visitors.ThingByIDRetriever;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Element;

public abstract class StandardRelief extends BendRelief {
	
	/**
	 * Cached bend line; it can be null while bendID is set, and getBendLine fills it from bendID
	 * on demand.
	 */
	private BendLine bendLine;
	private String bendID;
    private Value reliefWidth;
    private Value reliefDepth;
    private Value reliefRatio;
	
	// accessors
	public String getBendID() {
		return bendID;
	}

	public void setBendID(String bendID) {
		this.bendID = bendID;
	}
	
	/**
	 * @return the reliefRatio
	 */
	public Value getReliefRatio() {
		return reliefRatio;
	}

	/**
	 * @param reliefRatio the reliefRatio to set
	 */
	public void setReliefRatio(Value reliefRatio) {
		// Unregistering first stops the relief from still reacting to a Value it no longer holds.
		if(null != this.reliefRatio) {
			this.reliefRatio.removeValueChangedListener(this);
		}
		initReliefRatio(reliefRatio);
	}
	
	/**
	 * Assigns and registers without unregistering anything, so it suits constructors, where the
	 * field is still null; calling it on a set field would leave the old Value notifying this
	 * relief.
	 */
	private void initReliefRatio(Value reliefRatio) {
		this.reliefRatio = reliefRatio;
		if(null != this.reliefRatio) {
			this.reliefRatio.addValueChangedListener(this);
		}
	}
	
	/**
	 * @return the bendLine
	 */
	public BendLine getBendLine() {
		// The lookup runs only while the cache is empty, and the first part operation whose
		// subject ID equals bendID wins. If none matches, the result stays null and the search
		// repeats on the next call.
		if (bendLine == null) {
			if(bendID != null) {
				for(BendLinePartOp bendLinePartOp: this.bendLinePartOps) {
					if(bendLinePartOp.getSubject().getID().equals(bendID)) {
						this.bendLine = bendLinePartOp.getSubject();
						break;
					}
				}
			} else {
				Logger.getInstance().addEntry("minor", "Cannot get bendLine without bendID");
			}
		}
		return bendLine;
	}
	
	@Override
	public int getReliefPriority() {
		return 2;
	}

	/**
	 * The bend line must be non-null, because its ID is read to keep bendID in step with the
	 * cached line.
	 */
	public void setBendLine(BendLine bendLine) {
		this.bendLine = bendLine;
		bendID = bendLine.getID();
	}

	/**
	 * @return the reliefDepth
	 */
	public Value getReliefDepth() {
		return reliefDepth;
	}

	/**
	 * @param reliefDepth the reliefDepth to set
	 */
	public void setReliefDepth(Value reliefDepth) {
		if(null != this.reliefDepth) {
			this.reliefDepth.removeValueChangedListener(this);
		}
		initReliefDepth(reliefDepth);
	}
	
	private void initReliefDepth(Value reliefDepth) {
		this.reliefDepth = reliefDepth;
		if(null != this.reliefDepth) {
			this.reliefDepth.addValueChangedListener(this);
		}
	}

	public Value getReliefWidth() {
		return reliefWidth;
	}

	public void setReliefWidth(Value reliefWidth) {
		if(null != this.reliefWidth) {
			this.reliefWidth.removeValueChangedListener(this);
		}
		initReliefWidth(reliefWidth);
	}
	
	private void initReliefWidth(Value reliefWidth) {
		this.reliefWidth = reliefWidth;
		if(null != this.reliefWidth) {
			this.reliefWidth.addValueChangedListener(this);
		}
	}

	/**
	 * @return the path type of this relief
	 */
	@Override
	public PathType getType() {
		return PathType.CUTOUT;
	}
	
	@Override
	public RELIEF_TYPE getReliefType() {
		return RELIEF_TYPE.STANDARD;
	}
	
	@Override
	public RELIEF_SHAPE getReliefShape() {
		return RELIEF_SHAPE.NONE;
	}

	public StandardRelief() {
	}
	
	/**
	 * @param n is the shape name 
	 * 
	 */
	public StandardRelief(String n, Parser p) {
		super(n, p);
	}

	/**
	 * Defaults for a relief built from a live bend: ratio 2.0, depth equal to ratio times the bend
	 * thickness read now, and width starting equal to depth. For example, thickness 1.5 gives
	 * depth 3.0 and width 3.0. The minimum remnant is taken from mr.
	 */
	public StandardRelief(String n, BendLine bend, double mr) {
		super(n, bend.getParser());
		this.bendLine = bend;
		bendID = bend.getID();
		initReliefRatio(new Value(2.0d, bend.getParser()));
		initReliefDepth(new Value(reliefRatio.getVal()*bend.getThickness().getVal(), bend.getParser()));
		// Width is built with the Value copy constructor from depth, so both start with the same
		// value.
		initReliefWidth(new Value(reliefDepth));
		initMinimumRemnant(new Value(mr, bend.getParser()));
	}

	/**
	 * Same defaults as the bend-based constructor above, but the part operation and the bend-line
	 * part operations are also handed to the superclass, so getBendLine can search them later.
	 */
	public StandardRelief(
			Parser parser,
			BendReliefPartOp partOperation,
			List<BendLinePartOp> bendLinePartOps,
			BendLine bend,
			double mr) {
		super("StandardRelief",parser,partOperation,bendLinePartOps);
		this.bendLine = bend;
		bendID = bend.getID();
		initReliefRatio(new Value(2.0d, parser));
		initReliefDepth(new Value(reliefRatio.getVal()*bend.getThickness().getVal(), parser));
		initReliefWidth(new Value(reliefDepth));
		initMinimumRemnant(new Value(mr, parser));
	}
	
	/**
	 * Import constructor: each size is a formula string parsed into a Value, and a bad formula
	 * throws BadFormulaException. The bend line stays null until it is resolved through bendID.
	 */
	public StandardRelief(
		String n,
		Parser p,
		BendReliefPartOp partOperation,
		List<BendLinePartOp> bendLinePartOps,
		String reliefWidth,
        String reliefDepth,
        String reliefRatio,
        String minimumRemnant,
        String bendID
		) throws BadFormulaException{
		super(n,p,partOperation, bendLinePartOps);
		this.bendLine = null;
		this.bendID = bendID;
		initReliefWidth(new Value(reliefWidth, p));
		initReliefDepth(new Value(reliefDepth, p));
		initReliefRatio(new Value(reliefRatio, p));
		initMinimumRemnant(new Value(minimumRemnant, p));
	}
	
	public StandardRelief(
			String n,
			Parser p,
			String reliefWidth,
	        String reliefDepth,
	        String reliefRatio,
	        String minimumRemnant,
	        String bendID
			) throws BadFormulaException{
		super(n,p);
		this.bendLine = null;
		this.bendID = bendID;
		initReliefWidth(new Value(reliefWidth, p));
		initReliefDepth(new Value(reliefDepth, p));
		initReliefRatio(new Value(reliefRatio, p));
		initMinimumRemnant(new Value(minimumRemnant, p));
	}

	/**
	 * Reading sr.getBendLine() may trigger sr's own lazy lookup; a found line is deep-copied with
	 * copy(), and null is kept as null.
	 */
	public StandardRelief(StandardRelief sr) {
		super(sr); 
		this.bendID = sr.getBendID();
		this.bendLine = sr.getBendLine() == null ? sr.getBendLine() : sr.getBendLine().copy();
		initReliefWidth(new Value(sr.getReliefWidth()));
		initReliefDepth(new Value(sr.getReliefDepth()));
		initReliefRatio(new Value(sr.getReliefRatio()));
		initMinimumRemnant(new Value(sr.getMinimumRemnant()));
		setWidth(sr.getWidth());
	}
	
	/**
	 * Rebuilds a relief from an XML element. The shape "square" gives a SquareStandardRelief from
	 * the attribute formulas, "round" gives a RoundStandardRelief with no attributes applied, and
	 * any other text returns null. The bend line and the remaining common attributes are applied
	 * only when the parent has an assembly containing a PathBend with that ID. If a constructor
	 * formula fails to parse, the error is logged and null is returned.
	 */
	public static StandardRelief importPD(
			Thing2D parent,
			Element e,
			Parser parser
			) {
		
		StandardRelief standardRelief = null;
		
		try {
			String bendID = e.getAttribute("bendID");
			String minimumRemnant = e.getAttribute("minimumRemnant");
			String reliefShape = e.getAttribute("reliefShape");
			String reliefWidth = e.getAttribute("reliefWidth");
			String reliefDepth = e.getAttribute("reliefDepth");
			String reliefRatio = e.getAttribute("reliefRatio");
			
			// A missing reliefShape attribute comes back from the DOM as an empty string, so it
			// falls through to the null branch.
			if(reliefShape.equalsIgnoreCase("square")) {
				standardRelief = new SquareStandardRelief(
						"StandardRelief",
						parser,
						reliefWidth,
						reliefDepth,
						reliefRatio,
						minimumRemnant,
						bendID
						);
			} else if(reliefShape.equalsIgnoreCase("round")) {
				standardRelief = new RoundStandardRelief(); //fix this after we fix the import constructor
			} else {
				Logger.getInstance().addEntry("silly", "reliefShape is NONE");
			}
			
			// setBendLine is reached only when the bend is found in the parent assembly. An
			// unknown shape leaves no relief, so null is returned first.
			if(standardRelief == null) {
				return null;
			}
			Optional<Assembly> parentAssembly = parent.getParentAssembly();
			if(parentAssembly.isPresent()) {
				Optional<PathBend> parentPathBend = ThingByIDRetriever.getThingByID(parentAssembly.get(), new DesignerID(bendID), PathBend.class);
				if(parentPathBend.isPresent()) {
					// The bend is asked to build its bend line before it is read, so the relief
					// receives a line rather than an unset one.
					parentPathBend.get().initBendLine();
					standardRelief.setBendLine(parentPathBend.get().getBendLine());
					
					PathObjectFactory.importHelper(standardRelief, e, parser);
				}
			}
			
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("silly", "could not import StandardRelief");
			Logger.getInstance().addEntry("silly", ex.getMessage());
		} 
		
		return standardRelief;
		
	}
	
	
	/**
	 * Rebuilds a relief from a YAML attribute map. All six keys must be present, because
	 * toString() is called on each lookup result. The square relief gets the part's parser and
	 * bend-line part operations but no part operation.
	 */
	public static StandardRelief importYAML(
			Part part,
			Map<String, Object> attributeMap
			) {
		
		StandardRelief standardRelief = null;
		
		try {
			String bendID = attributeMap.get("bendID").toString();
			String reliefShape = attributeMap.get("reliefShape").toString();
			String reliefRatio = attributeMap.get("reliefRatio").toString();
			String reliefWidth = attributeMap.get("reliefWidth").toString();
			String reliefDepth = attributeMap.get("reliefDepth").toString();
			String minimumRemnant = attributeMap.get("minimumRemnant").toString();
			
			Parser parser = part.getParser();
			List<BendLinePartOp> bendLinePartOps = part.getBendLinePartOps();
			
			if(reliefShape.equalsIgnoreCase("square")) {
				standardRelief = new SquareStandardRelief(
						"StandardRelief",
						parser,
						null,
						bendLinePartOps,
						reliefWidth,
						reliefDepth,
						reliefRatio,
						minimumRemnant,
						bendID
						);
			} else if(reliefShape.equalsIgnoreCase("round")) {
				standardRelief = new RoundStandardRelief(); //fix this after we fix the import constructor
			} else {
				Logger.getInstance().addEntry("silly", "reliefShape is NONE");
			}
			
			// An unknown shape leaves no relief to set up, so null is returned.
			if(standardRelief == null) {
				return null;
			}
			// For a round relief this is the only place the bend ID is set, since its constructor
			// takes no attributes.
			standardRelief.setBendID(bendID);
			PathObject.importHelperYAML(standardRelief, attributeMap, part.getParser());
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "failed import " + attributeMap);
			Logger.getInstance().addEntry("minor", ex.getMessage());
		}

		return standardRelief;
		
	}
	
	
	/**
	 * Binds this relief to the first unprocessed bend of the part that has a centre-line end at
	 * the relief's attach point. Each end is moved into the coordinates of the bend's parent
	 * initial face when that face exists, then compared in 2D. A match marks the bend processed,
	 * so later reliefs skip it.
	 */
	@Override
	public void update(Part p) {
		List<PathBend> pathBends = ThingExplorer.getBends(p);
		double[] attach2D = this.getAttach2D().getDLocation();
		// Padded to three components with z = 0 so it has the same shape as the transformed end
		// points.
		attach2D = new double[] {attach2D[0], attach2D[1], 0};
		for(PathBend pathBend : pathBends) {
			
			if(pathBend.isProcessed()){
				continue;
			}
			
			BendLine bl = pathBend.getBendLine();
			Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
			Optional<ThickFace> initialFace = pathBend.getParentPart().map(Thing3D::getInitialFace);
			double[] start = bl.getCenterLine().getStart();
			start = new double[] {start[0], start[1], 0};
			if(initialFace.isPresent()) {
				start = pathBend.getCoordinateTransformerD().getLocationRelativeTo(start, initialFace.get(), connectionType);
			}
			double[] end = bl.getCenterLine().getEnd();
			end = new double[]{end[0], end[1], 0};
			if(initialFace.isPresent()) {
				end = pathBend.getCoordinateTransformerD().getLocationRelativeTo(end, initialFace.get(), connectionType);
			}
			
			if(VecMath.equal2D(attach2D, start) || VecMath.equal2D(attach2D, end)) {
				pathBend.setProcessed(true);
				this.bendLine = bl;
				bendID = bl.getID();
				// Makes the bend line the child of its own attachment.
				bendLine.getAttach2D().setChild(bendLine);
				break;
			}
		}
	}
	
	@Override
	public abstract PathObject copy();

	@Override
	public StandardRelief clone() throws CloneNotSupportedException {
		// super.clone() leaves the copy sharing this relief's fields. cloneAttributes then gives
		// it copies, and the Value fields are replaced once more below with Value.clone() results,
		// which are the ones that remain.
		StandardRelief sr = (StandardRelief) super.clone();
		cloneAttributes(sr);

		if(null != bendLine) {
			sr.setBendLine(bendLine.copyWithAttach2D());
		}

		if(null != bendID) {
			sr.setBendID(bendID);
		}
		
		if(null != reliefWidth) {
			sr.setReliefWidth(reliefWidth.clone());
		}
		
		if(null != reliefDepth) {
			sr.setReliefDepth(reliefDepth.clone());
		}
		
		if(null != reliefRatio) {
			sr.setReliefRatio(reliefRatio.clone());
		}
		
		if(null != minimumRemnant) {
			sr.setMinimumRemnant(minimumRemnant.clone());
		}
		return sr;
	}
	
	/**
	 * Unlike clone, Value fields here are copied only through the Value copy constructor.
	 */
	@Override
	public StandardRelief backUpClone() throws CloneNotSupportedException {
		StandardRelief sr = (StandardRelief) super.backUpClone();
		cloneAttributes(sr);
		return sr;
	}
	
	private void cloneAttributes(StandardRelief sr) {
		
		if(null != bendLine) {
			sr.setBendLine(bendLine.copyWithAttach2D());
		}
		
		if(null != bendID) {
			sr.setBendID(bendID);
		}
		
		if(null != reliefWidth) {
			sr.setReliefWidth(new Value(reliefWidth));
		}
		
		if(null != reliefDepth) {
			sr.setReliefDepth(new Value(reliefDepth));
		}
		
		if(null != reliefRatio) {
			sr.setReliefRatio(new Value(reliefRatio));
		}
		
		if(null != minimumRemnant) {
			sr.setMinimumRemnant(new Value(minimumRemnant));
		}

	}
	
	/**
	 * Restores state from o. bendID and bendLine are taken as the same objects o holds, while the
	 * Values go through the setters, so this relief stops listening to its old Values and starts
	 * listening to o's.
	 */
	@Override
	public void unClone(Object o){
		super.unClone(o);
		assert o instanceof StandardRelief : "Trying to unclone a StandardRelief from a non-StandardRelief";
		StandardRelief sr = (StandardRelief) o;
		this.bendID = sr.getBendID();
		this.bendLine = sr.getBendLine();
		this.setReliefWidth(sr.getReliefWidth());
		this.setReliefRatio(sr.getReliefRatio());
		this.setReliefDepth(sr.getReliefDepth());
		this.setMinimumRemnant(sr.getMinimumRemnant());
	}	
}
