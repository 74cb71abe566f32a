/*
 * Models one node in a tree of 3D things and offers the tree operations legacy files need. Nodes
 * are linked by Connectable_v6 objects kept in each node's connections list; every connection
 * names a parent and a child, and isParent(this) tells which side this node is on. Most queries
 * recurse down through existing, non-virtual child connections: weld totals, faces, notes, attach
 * points and flat state. Parent lookups, metal lookup and coordinate transforms climb the first
 * upward connection instead. Static importers for XML versions 2 to 5 pass child elements to
 * subclass importers, and version 5 retries components that were not yet linked under their
 * parent.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.notes.Note;
import com.melrivel.things.welds.legacy.Weld_v1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Thing3D_v6 extends Thing_v6 {
	
	/**
	 * Holds every link this thing takes part in, both those where it is the parent and those where
	 * it is the child; getConnections hands out this same list, so callers that change it change
	 * this thing's links.
	 */
	private ArrayList<Connectable_v6> connections = new ArrayList<>();
	/**
	 * Attach points owned by this thing; addAttachPt and removeAttachPt keep each point's parent
	 * reference in step with its membership here.
	 */
	private ArrayList<AttachPt_v6> attachPts = new ArrayList<>();
	protected String color;
	
	/**
	 * Set directly by setFlat, or by flatten and unflatten, which push the same value down through
	 * every 3D child.
	 */
	private boolean flat = false;

/**
 * Returns the first connection, in list order, in which this thing is not the parent, without
 * checking exists or virtual as getParent does; null when this thing is the parent in every
 * connection or has none.
 */
public Connectable_v6 getParentConnectable() {
	for (Connectable_v6 c: connections) {
		if (!c.isParent(this)) {
			return c;
		}
	}
	return null;
}

/**
 * True when t is the parent of any connection held here; importComponentsV5 uses this to tell
 * whether a freshly imported assembly or part was linked under the intended parent.
 */
public boolean has3DParent(Thing3D_v6 t) {
	for (Connectable_v6 c : connections) {
		if (c.isParent(t)) { return true; }
	}
	return false; 
}

@Override
public void setParser(Parser parser, boolean deepSet) {
	super.setParser(parser, deepSet);
	// Covers a call made while the Thing_v6 constructor is still running, when this class's field
	// initializers have not yet assigned connections.
	if (connections != null) {
		for (Connectable_v6 c: connections) {
			Thing3D_v6 t = c.getChild();
			if (t != this) {
				if (t.getParser() != null && !t.getParser().getParameterSet().isEmpty()) {
					if (t.getParser() != parser) {
						t.getParser().setParent(parser);
					}
				} else {
					t.setParser(parser, deepSet);
				}
			}
		}
	}
}

public boolean isFlat(){
	return flat;
}

public void setFlat(boolean flat){
	this.flat = flat;
}

/**
 * *************************************************************************************************************
 * PARTS LIST/PICKING LIST functions            *
 * *************************************************************************************************************
 */
public double getWeldMeasures(Weld_v1.WELD_TYPE type, boolean PartOnly){
	// Sums weld sizes over the subtree. The recursion into a child runs when this is an assembly,
	// when PartOnly is false, or when the link is a seam, so with PartOnly set a non-assembly
	// follows only seams. Each connection where this thing is the parent also adds its own weld
	// size. The type argument is only passed down here. Example: a face with two seams carrying
	// weld sizes 25 and 10 and no deeper welds returns 35.
	double num=0;
	if (isExist()) {
		for ( Connectable_v6 c : getConnections()){
			//check this side
			if( this instanceof Assembly_v6 || !PartOnly || c instanceof Seam_v6 ) {
				Thing3D_v6 t = c.getChild();
				if ( t != null && t != this ) num += t.getWeldMeasures( type, PartOnly );
			}
			//check the other side
			if ( c.isExist() && c.isParent( this ) && c.getWeld() != null )  num += c.getWeld().getSizeD();
		}
	}
	return num;
}

/**
 * Counts tack welds over the whole subtree. A weld is counted on the connection where this thing
 * is the child, so each weld is counted once, by the thing below it. Each size is truncated to int
 * before adding: sizes 2.7 and 4.0 give 6. It then recurses into every existing, non-virtual
 * child.
 */
public int getNumTackWelds() {
	int num = 0;
	for ( Connectable_v6 c : connections ) {
		// first check other side
		if ( c.isExist() && !c.isParent( this ) ) {
			Weld_v1 w = c.getWeld();
			if ( w != null && w.getType().equals( Weld_v1.WELD_TYPE.TACK ) ) num += (int) w.getSizeD();
		}

		if ( c.isExist() && !c.isVirtual() && c.isParent( this ) && c.getChild() != null ) {
			num += c.getChild().getNumTackWelds();
		}
	}
	return num;
}

/**
 * Same count as getNumTackWelds, but it only descends into Solid_v6 children or across Seam_v6
 * links; any other child reached through a non-seam link contributes nothing.
 */
public int getTackWelds() {
	int num = 0;
	for ( Connectable_v6 c : connections ) {
		// first check other side
		if ( c.isExist() && !c.isParent( this ) ) {
			Weld_v1 w = c.getWeld();
			if ( w != null && w.getType().equals( Weld_v1.WELD_TYPE.TACK ) ) num += (int) w.getSizeD();
		}

		if ( c.isExist() && !c.isVirtual() && c.isParent( this ) && c.getChild() != null && (c.getChild() instanceof Solid_v6 || c instanceof Seam_v6) ) {
				num += c.getChild().getTackWelds();
		}
	}
	return num;
}

/**
 * Spot-weld counterpart of getNumTackWelds: it walks the full subtree and truncates each weld size
 * to int.
 */
public int getAllSpotWelds() {
	int num = 0;
	for ( Connectable_v6 c : connections ) {
		// first check other side
		if ( c.isExist() && !c.isParent( this ) ) {
			Weld_v1 w = c.getWeld();
			if ( w != null && w.getType().equals( Weld_v1.WELD_TYPE.SPOT ) ) num += (int) w.getSizeD();
		}

		if ( c.isExist() && !c.isVirtual() && c.isParent( this ) && c.getChild() != null ) {
			num += c.getChild().getAllSpotWelds();
		}
	}
	return num;
}

/**
 * Spot-weld counterpart of getTackWelds, with the same rule of descending only into solids or
 * across seams.
 */
public int getSpotWelds() {
	int num = 0;
	for ( Connectable_v6 c : connections ) {
		// first check other side
		if ( c.isExist() && !c.isParent( this ) ) {
			Weld_v1 w = c.getWeld();
			if ( w != null && w.getType().equals( Weld_v1.WELD_TYPE.SPOT ) ) num += (int) w.getSizeD();
		}

		if ( c.isExist() && !c.isVirtual() && c.isParent( this ) && c.getChild() != null && (c.getChild() instanceof Solid_v6 || c instanceof Seam_v6) ) {
			num += c.getChild().getSpotWelds();
		}
	}
	return num;
}

/**
 * Totals seam weld lengths over the full subtree as doubles, so nothing is truncated, unlike the
 * tack and spot counts.
 */
public double getAllSeamWelds() {
	double length = 0;
	for ( Connectable_v6 c : connections ) {
		if ( c.isExist() && !c.isParent( this ) ) {
			Weld_v1 w = c.getWeld();
			if ( w != null && w.getType().equals( Weld_v1.WELD_TYPE.SEAM ) ) length += w.getSizeD();
		}

		if ( c.isExist() && !c.isVirtual() && c.isParent( this ) && c.getChild() != null) {
			length += c.getChild().getAllSeamWelds();
		}
	}
	return length;
}

/**
 * Seam-length counterpart of getTackWelds, descending only into solids or across seams.
 */
public double getSeamWelds() {
	double length = 0;
	for ( Connectable_v6 c : connections ) {
		if ( c.isExist() && !c.isParent( this ) ) {
			Weld_v1 w = c.getWeld();
			if ( w != null && w.getType().equals( Weld_v1.WELD_TYPE.SEAM ) ) length += w.getSizeD();
		}

		if ( c.isExist() && !c.isVirtual() && c.isParent( this ) && c.getChild() != null && (c.getChild() instanceof Solid_v6 || c instanceof Seam_v6)) {
			length += c.getChild().getSeamWelds();
		}
	}
	return length;
}

public List<Face_v6> getFacesWithNotes() {
	// At this level only the 3D children's results are gathered, and only when this thing exists;
	// nothing of its own is added.
	List<Face_v6> facesWithNotes = new ArrayList<>();
	if (isExist()) {
		for (Thing3D_v6 t : get3DChildren()) {
			facesWithNotes.addAll(t.getFacesWithNotes());
		}
	}
	return facesWithNotes;
}

/**
 * Depth-first in connection order; returns this thing when it is itself a face, otherwise the
 * first face found under an existing, non-virtual child link.
 */
public Face_v6 getFirstFace() {
	if (this instanceof Face_v6) {
		return (Face_v6) this;
	}
	for (Connectable_v6 c : connections) {
		if (c.isExist() && !c.isVirtual() && c.isParent(this) && c.getChild() != null ) {
			Face_v6 f = c.getChild().getFirstFace();
			if (f != null) {
				return f;
			}
		}
	}
	return null;
}

/**
 * Stops at the first child that reports the color; a thing that does not exist answers false
 * without looking at its children.
 */
public boolean hasSilkColor(String colorName) {
	if (isExist()) {
		for (Connectable_v6 c : getChildConnections()) {
			if (c.getChild().hasSilkColor(colorName)) {
				return true;
			}
		}
	}
	return false;
}

/**
 * Same depth-first, short-circuit search as hasSilkColor, asking the children about the color on a
 * dark background.
 */
public boolean hasSilkColorOnDark(String colorName) {
	if (isExist()) {
		for (Connectable_v6 c : getChildConnections()) {
			if (c.getChild().hasSilkColorOnDark(colorName)) {
				return true;
			}
		}
	}
	return false;
}

/**
 * True as soon as any child in the subtree reports a conflict; a thing that does not exist answers
 * false.
 */
public boolean checkForIncompatiblePEMs() {
	if (isExist()) {
		for (Connectable_v6 c : getChildConnections()) {
			if (c.getChild().checkForIncompatiblePEMs()) {
				return true;
			}
		}
	}
	return false;
}

@Override
public List<Thing_v6> getThingsOfType(Thing_v6 thingType){
	List<Thing_v6> things = new ArrayList<>();
	if( isExist() ){
		if( thingType.getClass().isAssignableFrom( getClass() ) )
			things.add( this );
		for ( Connectable_v6 c  : getChildConnections() ) {
			if( c.isExist() && !c.isVirtual() && c.getChild() != null) {
				things.addAll( c.getChild().getThingsOfType( thingType ) );
			}
		}
	}
	return things;
}



@Override
public List<Note> getAllNotesIncludingChildNotes(){
	// The children's notes are appended to the list returned by getNotes, and that same list is
	// returned, with this thing's notes first and the subtree's after them.
	List<Note> notes = getNotes();
	for ( Connectable_v6 c : getChildConnections() ) {
		notes.addAll( c.getChild().getAllNotesIncludingChildNotes() );
	}
	return notes;
}


/**
 * The one extents array is handed to every 3D child, which accumulate into it; this level adds
 * nothing of its own.
 */
public void add3DExtents( double[] extents, Assembly_v6 ref) {
	for ( Thing3D_v6 t : get3DChildren() ) t.add3DExtents( extents, ref);
}
	
/**
 * *************************************************************************************************************
 * IMPORT/EXPORT/CLONE functions            *
 * *************************************************************************************************************
 */
@Override
public abstract Thing3D upgradeFromV6();


/**
 * *************************************************************************************************************
 * IMPORT/EXPORT/RECONSTRUCT functions            *
 * *************************************************************************************************************
 */
public Thing3D_v6() {
}

/**
 * Copies the flat flag and a copy of each attach point except FootPt_v6 ones; addAttachPt makes
 * the new thing each copy's parent. Connections are not copied here; copyConnections or
 * deepCopyConnections do that.
 */
protected Thing3D_v6( Thing3D_v6 t ) {
	super( t );
	this.flat = t.flat;
	if ( t.attachPts != null ) {
		for ( int i=0; i < t.attachPts.size(); ++i ) {
			if ( ! (t.attachPts.get(i) instanceof FootPt_v6) )
				addAttachPt( t.attachPts.get(i).copy() );
		}
	}
}


/**
 * Imports connections from a given parent/child thing par: parent (or null) thing: child
 */
public static void importConnectionsV2( Thing3D_v6 parent, Thing3D_v6 t, Element conEl, Parser p ) {
	// Scans the connection element's children and hands the first recognised one to its importer,
	// then returns, so one call creates at most one placement. "Absolute" is taken only when
	// parent is null or an assembly, and "seam" only when t is a face; otherwise the scan goes on
	// to later siblings.
	NodeList nodes = conEl.getChildNodes();
	Node n = null;

	for ( int i=0; i < nodes.getLength(); i++ ) {
		n=nodes.item( i );
		if ( n.getNodeType() == Node.TEXT_NODE ) continue;
		// Relative is nested because on newer files it is inside of Connection
		if ( n.getNodeName().equalsIgnoreCase( "Relative" ) ) {
			RelativePlace_v6.importV2( parent, t, (Element)n, p );
			// must be finished
			return;
		} else if ( n.getNodeName().equalsIgnoreCase( "Absolute" ) ) {
			if ( parent == null || parent instanceof Assembly_v6 ) {
				AbsolutePlace_v6.importV2( (Assembly_v6)parent, t, (Element)n, p );
				// must be finished
				return;
			}
		} else if ( n.getNodeName().equalsIgnoreCase( "seam" ) ) {
			if ( t instanceof Face_v6 ) {
				Seam_v6.importV2( parent, (Face_v6)t, (Element)n, p );
				// must be finished
				return;
			}
		}
	}
}

/**
 * imports components
 * 
 * @param parent
 * @param doc
 */
public static void importComponentsV2( Thing3D_v6 parent, Element doc, Parser parser,
		MetalInfo metal ) {
	// Passes each child element by case-insensitive name to the matching importer with version 2.
	// Assemblies are imported only when their tag attribute is "3d". Text nodes and unknown names
	// match no branch and are skipped.
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	Element e = null;
	for ( int i=0; i < nodes.getLength(); i++ ) {
		n=nodes.item( i );
		if ( n.getNodeName().equalsIgnoreCase( "Assembly" ) ) {
			e = (Element)n;
			if ( e.getAttribute( "tag" ).equalsIgnoreCase( "3d" ) ) {
				Assembly_v6.importVany( parent, e, parser, false, 2 );
			}
		} else if ( n.getNodeName().equalsIgnoreCase( "PolyFace" ) ) {
			PolyFace_v6.importVAny( parent, (Element)n, parser, metal, 2 );
		} else if ( n.getNodeName().equalsIgnoreCase( "RectFace" ) ) {
			RectFace_v6.importVAny( parent, (Element)n, parser, metal, 2 );
		} else if ( n.getNodeName().equalsIgnoreCase( "Bend" ) ) {
			Bend_v6.importVAny( parent, (Element)n, parser, metal, 2 );
		} else if ( n.getNodeName().equalsIgnoreCase( "Sweep" ) ) {
			Sweep_v6.importVAny( parent, (Element)n, parser, metal, false, 2 );
		}
	}
}

/**
 * adds attachPts to a Thing belonging to a parent thing par: parent thing t: child thing
 */
public static void importAttachPtsV2( Thing3D_v6 parent, Element doc, Parser parser ) {
	// Reads only MatePt elements, and only when parent is a face. A BadFormulaException skips that
	// point with a minor log entry and the loop goes on. The anonymous Object classes supply the
	// class and method names for the entry through reflection.
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	for ( int i=0; i < nodes.getLength(); i++ ) {
		n=nodes.item( i );
		if ( n.getNodeName().equalsIgnoreCase( "MatePt" ) ) {
			if ( parent instanceof Face_v6 ) {
				try {
					MatePt_v6.importV2( (Face_v6)parent, (Element)n );
				} catch ( BadFormulaException ex ) {
					Logger.getInstance().addEntry( "minor", new Object() {
							}.getClass().getEnclosingClass().getCanonicalName(),
							new Object() {
							}.getClass().getEnclosingMethod().getName(),
							"Unable to import Mate Point " );
				}
			}
		}
	}
}


/**
 * imports connections XML version 3
 * 
 * @param parent of Thing3D.. should match Connection.Parent
 * @param t is Thing3D..is should match the Connection.Child
 * @param conEl the connection element
 */	

public static void importConnectionsV3( Thing3D_v6 parent, Thing3D_v6 t, Element conEl, Parser p) {
	// Same single-placement rule as importConnectionsV2, using the version 3 importers.
	NodeList nodes = conEl.getChildNodes();
	Node n = null;
	
	for (int i = 0 ; i < nodes.getLength() ; i++) {
		n = nodes.item(i);
		if (n.getNodeType() != Node.TEXT_NODE) {
			//Relative is nested because on newer files it is inside of Connection
			if (n.getNodeName().equalsIgnoreCase("Relative")) {
				RelativePlace_v6.importV3(parent, t, (Element) n, p);
				//must be finished
				return;


			} else if (n.getNodeName().equalsIgnoreCase("Absolute")) {
				if (parent == null || parent instanceof Assembly_v6) {
					AbsolutePlace_v6.importV3((Assembly_v6) parent, t, (Element) n, p);
					//must be finished
					return;
				}
			} else if (n.getNodeName().equalsIgnoreCase("seam")) { 
				if (Face_v6.class.isInstance(t)) {
					Seam_v6.importV3(parent,(Face_v6)t, (Element)n, p);
					//must be finished
					return;
				}
			}
		}
	}
}

/**
 * imports components
 * 
 * @param parent
 * @param doc
 */
public static void importComponentsV3(Thing3D_v6 parent, Element doc, Parser parser,	MetalInfo metal ) {
	// Version 3 adds PathFace. An Assembly without the "3d" tag only produces an error entry; if
	// that logging call throws NullPointerException, a minor entry is written and the remaining
	// siblings are not imported.
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	Element e = null;
	for ( int i=0; i < nodes.getLength(); i++ ) {
		n=nodes.item( i );
		if ( n.getNodeName().equalsIgnoreCase( "Assembly" ) ) {
			e = (Element)n;
			if ( e.getAttribute( "tag" ).equalsIgnoreCase( "3d" ) ) {
				Assembly_v6.importVany( parent, e, parser, false, 3 );
			} 
			else {
				try {
					Logger.getInstance().addEntry("error", "thing", new Object() {}.getClass().getEnclosingMethod().getName(), "I thought this was not important");
				}
				catch(NullPointerException ex){
					Logger.getInstance().addEntry("minor", "thing", "importComponentsV3", "Unable to import assembly");
					return;
				}
			}
		} 
		else if ( n.getNodeName().equalsIgnoreCase( "PolyFace" ) ) {
			PolyFace_v6.importVAny( parent, (Element)n, parser, metal, 3 );
		} else if ( n.getNodeName().equalsIgnoreCase( "PathFace" ) ) {
			PathFace_v6.importVAny( parent, (Element)n, parser, metal, 3 );
		} else if ( n.getNodeName().equalsIgnoreCase( "RectFace" ) ) {
			RectFace_v6.importVAny( parent, (Element)n, parser, metal, 3 );
		} else if ( n.getNodeName().equalsIgnoreCase( "Bend" ) ) {
			Bend_v6.importVAny( parent, (Element)n, parser, metal, 3 );
		} else if ( n.getNodeName().equalsIgnoreCase( "Sweep" ) ) {
			Sweep_v6.importVAny( parent, (Element)n, parser, metal, false, 3 );
		}

	}
}

/**
 * adds attachPts to a Thing belonging to a parent thing par: parent thing t: child thing
 */
public static void importAttachPtsV3( Thing3D_v6 parent, Element doc, Parser parser ) {
	// Version 3 mate points, still accepted only on faces; failures are logged and skipped.
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	for ( int i=0; i < nodes.getLength(); i++ ) {
		n=nodes.item( i );
		if ( n.getNodeName().equalsIgnoreCase( "MatePt" ) ) {
			if ( Face_v6.class.isInstance( parent ) ) {
				try {
					MatePt_v6.importV3( (Face_v6)parent, (Element)n );
				} catch ( BadFormulaException ex ) {
					Logger.getInstance().addEntry( "minor", "thing", "importAttachPtsV3",
							String.format(
									"Unable to import Mate Point from on %s", parent.getName() ) );
				}
			}
		}
	}
}



/* 
// v4 variant
// @param parent of Thing3D.. Connection.Parent
// @param t is Thing3D..Connection Child
*/
public static void importConnectionsV4( Thing3D_v6 parent, Thing3D_v6 t, Element conEl, Parser p) {
	// Same single-placement rule, using the version 4 importers.
	NodeList nodes = conEl.getChildNodes();
	Node n = null;
	
	for (int i = 0 ; i < nodes.getLength() ; i++) {
		n = nodes.item(i);
		if (n.getNodeType() != Node.TEXT_NODE) {
			//Relative is nested because on newer files it is inside of Connection
			if (n.getNodeName().equalsIgnoreCase("Relative")) {
				RelativePlace_v6.importV4(parent, t, (Element) n, p);
				//must be finished
				return;


			} else if (n.getNodeName().equalsIgnoreCase("Absolute")) {
				if (parent == null || parent instanceof Assembly_v6) {
					AbsolutePlace_v6.importV4((Assembly_v6) parent, t, (Element) n, p);
					//must be finished
					return;
				}
			} else if (n.getNodeName().equalsIgnoreCase("seam")) { 
				if (Face_v6.class.isInstance(t)) {
					Seam_v6.importV4(parent,(Face_v6)t, (Element)n, p);
					//must be finished
					return;
				}
			}
		}
	}
}


/**
 * Same dispatch as importComponentsV3, passing version 4.
 */
public static void importComponentsV4(Thing3D_v6 parent, Element doc, Parser parser,	MetalInfo metal ) {
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	Element e = null;
	for ( int i=0; i < nodes.getLength(); i++ ) {
		n=nodes.item( i );
		if ( n.getNodeName().equalsIgnoreCase( "Assembly" ) ) {
			e = (Element)n;
			if ( e.getAttribute( "tag" ).equalsIgnoreCase( "3d" ) ) {
				Assembly_v6.importVany( parent, e, parser, false, 4 );
			} 
			else {
				try {
					Logger.getInstance().addEntry("error", "thing", new Object() {}.getClass().getEnclosingMethod().getName(), "I thought this was not a problem");
				}
				catch(NullPointerException ex){
					Logger.getInstance().addEntry("minor", "thing", "importComponentsV3", "Unable to import assembly");
					return;
				}
			}
		} 
		else if ( n.getNodeName().equalsIgnoreCase( "PolyFace" ) ) {
			PolyFace_v6.importVAny( parent, (Element)n, parser, metal, 4 );
		} else if ( n.getNodeName().equalsIgnoreCase( "PathFace" ) ) {
			PathFace_v6.importVAny( parent, (Element)n, parser, metal, 4 );
		} else if ( n.getNodeName().equalsIgnoreCase( "RectFace" ) ) {
			RectFace_v6.importVAny( parent, (Element)n, parser, metal, 4 );
		} else if ( n.getNodeName().equalsIgnoreCase( "Bend" ) ) {
			Bend_v6.importVAny( parent, (Element)n, parser, metal, 4);
		} else if ( n.getNodeName().equalsIgnoreCase( "Sweep" ) ) {
			Sweep_v6.importVAny( parent, (Element)n, parser, metal, false, 4 );
		}

	}
}

/*
 * adds attachPts to a Thing belonging to a parent thing
 * par: parent thing
 * t:  child thing
 */
public static void importAttachPtsV4(Thing3D_v6 parent, Element doc, Parser parser) {
	// Version 4 mate points, accepted only on faces; failures are logged and skipped.
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	for (int i=0; i < nodes.getLength(); i++) {
		n=nodes.item(i);
		if (n.getNodeName().equalsIgnoreCase("MatePt")) {
			if (Face_v6.class.isInstance(parent)) {
				try {
					MatePt_v6.importV4((Face_v6)parent, (Element)n);
				}
				catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "thing", "importAttachPtsV3", String.format("Unable to import Mate Point from on %s", parent.getName()));
				}
			} 
		}
	}
}

/**
 * Unlike earlier versions, "Absolute" is accepted for any parent type and passed on without a
 * cast; "seam" still requires t to be a face.
 */
public static void importConnectionsV5( Thing3D_v6 parent, Thing3D_v6 t, Element conEl, Parser p) {
	NodeList nodes = conEl.getChildNodes();
	Node n = null;
	
	for (int i = 0 ; i < nodes.getLength() ; i++) {
		n = nodes.item(i);
		if (n.getNodeType() != Node.TEXT_NODE) {
			//Relative is nested because on newer files it is inside of Connection
			if (n.getNodeName().equalsIgnoreCase("Relative")) {
				RelativePlace_v6.importV5(parent, t, (Element) n, p);
				//must be finished
				return;


			} else if (n.getNodeName().equalsIgnoreCase("Absolute")) {
				AbsolutePlace_v6.importV5(parent, t, (Element) n, p);
				//must be finished
				return;
			} else if (n.getNodeName().equalsIgnoreCase("seam")) { 
				if (t instanceof Face_v6) {
					Seam_v6.importV5(parent,(Face_v6)t, (Element)n, p);
					//must be finished
					return;
				}
			}
		}
	}
}


/**
 * imports components
 * 
 * Nodes whose parent is not imported yet are deferred and retried
 * until no further progress is made.
 *  
 * @param parent
 * @param doc
 */
public static void importComponentsV5(Thing3D_v6 parent, Element doc, Parser parser,	MetalInfo metal ) {
	// Runs one pass over all children, collecting components that did not end up linked under
	// parent. Each retry round reprocesses the number of deferred nodes present at its start,
	// taken from the front, and nodes deferred again go to the back. It stops when the list is
	// empty or a round ends with the same count. Example: 3 deferred, one succeeds, 2 remain, so
	// another round runs; if those 2 stay deferred, the loop logs and quits.
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	Element e = null;
	List<Node> deferredNodes = new ArrayList<>();
	
	for ( int i=0; i < nodes.getLength(); i++ ) {
		n=nodes.item(i);
		processComponentElementV5( n, deferredNodes, parent, parser, metal);
	}

	//last pass, deferred nodes
	while (deferredNodes.size() > 0) {
		// Captured before the round so that nodes deferred again during it are handled only in the
		// next round.
		int size = deferredNodes.size();
		for (int i=0; i < size; i++) {
			n = deferredNodes.remove(0);
			processComponentElementV5( n, deferredNodes, parent, parser, metal);
			
		}
		if  ( deferredNodes.size() == size) {
			Logger.getInstance().addEntry("debug", new Object() {}.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "could not process deferred nodes, dependency loop in file?");
			break;
		}
	}
}

/**
 * Names are matched case-sensitively here, unlike the earlier versions' equalsIgnoreCase. Only
 * "3d" assemblies and Part elements can be deferred, when has3DParent shows the imported thing was
 * not linked under parent. Faces, bends and sweeps are imported once and never deferred.
 */
private static void processComponentElementV5(Node n, List<Node> deferredElements, Thing3D_v6 parent, Parser parser, MetalInfo metal) {
	if (n.getNodeType() != Node.TEXT_NODE) {
		String nodeName = n.getNodeName();
		if ( nodeName.equals( "Assembly" ) ) {
			Element e = (Element)n;
			if ( e.getAttribute( "tag" ).equalsIgnoreCase( "3d" ) ) {
				Assembly_v6 a = Assembly_v6.importVany( parent, e, parser, false, 5 );
				//is the parent in our parent list?  If yes, leave it, else, defer this node to later in import.
				if (!a.has3DParent(parent)) {
					deferredElements.add(n);
				}
			} 
			else {
				try {
					Logger.getInstance().addEntry("error", "thing", new Object() {}.getClass().getEnclosingMethod().getName(), "I thought this was not a problem");
				}
				catch(NullPointerException ex){
					Logger.getInstance().addEntry("minor", "thing", "importComponentsV5", "Unable to import assembly");
					return;
				}
			}
		} 
		else if ( nodeName.equals( "PolyFace" ) ) {
			PolyFace_v6.importVAny( parent, (Element)n, parser, metal, 5 );
		} else if ( nodeName.equals( "PathFace" ) ) {
			PathFace_v6.importVAny( parent, (Element)n, parser, metal, 5 );
		} else if ( nodeName.equals( "RectFace" ) ) {
			RectFace_v6.importVAny( parent, (Element)n, parser, metal, 5 );
		} else if ( nodeName.equals( "Bend" ) ) {
			Bend_v6.importVAny( parent, (Element)n, parser, metal, 5);
		} else if ( nodeName.equals( "Sweep" ) ) {
			Sweep_v6.importVAny( parent, (Element)n, parser, metal, false, 5 );
		} else if ( nodeName.equals( "Part" ) ) {
			Part_v6 p = Part_v6.importVany(parent, (Element)n, parser, false, 5);
			if (!p.has3DParent(parent)){
				deferredElements.add(n);
			}
		}
	}
}

/*
 * adds attachPts to a Thing belonging to a parent thing
 * par: parent thing
 * t:  child thing
 */
public static void importAttachPtsV5(Thing3D_v6 parent, Element doc, Parser parser) {
	// Version 5 mate points require a Solid_v6 parent rather than a face; failures are logged and
	// skipped.
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	for (int i=0; i < nodes.getLength(); i++) {
		n=nodes.item(i);
		if (n.getNodeName().equalsIgnoreCase("MatePt")) {
			if (parent instanceof Solid_v6) {
				try {
					MatePt_v6.importV5((Solid_v6)parent, (Element)n);
				}
				catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("minor", "thing", new Object() {}.getClass().getEnclosingMethod().getName(), String.format("Unable to import Mate Point from on %s", parent.getName()));
				}
			} 
		}
	}
}

@Override
public void conversionsAfterImport(){
	//children first
	int i = connections.size();
	while(--i >= 0){
		Connectable_v6 c = connections.get(i);
		//do children first
		if (c.getChild() != null && c.isParent(this)) c.getChild().conversionsAfterImport();
	}
}


/**
 * An overload, not an override of Object.equals: it compares names only when called with a String,
 * and calls with a Thing argument go to equals(Object).
 */
public boolean equals(String nameStr) {
    return getName().equals( nameStr );
}

/**
 * Rejects a connection equal to one already held, and one that does not contain this thing,
 * logging each case and returning false. It returns true only after appending. It updates only
 * this thing's list, not the other endpoint's.
 */
public final boolean addConnection(Connectable_v6 connection) {
	for (Connectable_v6 a : connections) {
		if (a.equals(connection)) {
			Logger.getInstance().addEntry("silly", getClass().getCanonicalName(), new Object() {
			}.getClass().getEnclosingMethod().getName(), "Already attached these two at this point.");
			return false;
		}
	}
	
	if (connection.contains(this)) {
		connections.add(connection);
		return true;
	}
	else {
		Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object() {
		}.getClass().getEnclosingMethod().getName(), "This is not a valid attachment!");
		return false;
	}

}

/**
 * For a relative placement, first detaches it from its child and parent attach points, but only
 * where they still point to it. It then clears whichever endpoint is this thing, checking parent
 * first, and finally drops the connection from this list; the other endpoint's list is left as it
 * is.
 */
public final void removeConnection(Connectable_v6 connection) {
	if (connection instanceof RelativePlace_v6) {
		AttachPt_v6 ap = ((RelativePlace_v6)connection).getChildPt();
		if (ap != null && ap.getConnection() == connection) {
			ap.setConnection(null);
		}
		ap = ((RelativePlace_v6)connection).getParentPt();
		if (ap != null && ap.getConnection() == connection) {
			ap.setConnection(null);
		}
	}
	
	if (connection.getParent() == this) {
		connection.setParent(null);
	}
	else if (connection.getChild() == this) {
		connection.setChild(null);
	}

	connections.remove(connection);
}

/**
 * Walks backwards so removals don't shift entries not yet visited. Unlike removeConnection, it
 * leaves endpoint references and attach points unchanged.
 */
public final void removeChildConnectionToThing3D( Thing3D_v6 t ) {
	int i = connections.size();
	while (--i >= 0) {
		Connectable_v6 c = connections.get(i);
        if ( t == c.getChild() ) connections.remove( c );
	}
}

/**
 * Returns the live list itself, so changes made by callers change this thing's links.
 */
public final ArrayList<Connectable_v6> getConnections() {
	return connections;
}
/**
 * Every Seam_v6 held, on either side, whether or not it exists or is virtual.
 */
public final List<Seam_v6> getSeams(){
	List<Seam_v6> seams = new ArrayList<>();
	for(Connectable_v6 c : connections){
		if( c instanceof Seam_v6) seams.add( (Seam_v6) c );
	}
	return seams;
}

/**
 * The standard downward filter: this thing is the parent and the link exists and is not virtual;
 * the child may still be null here.
 */
public List<Connectable_v6> getChildConnections() {
	ArrayList<Connectable_v6> children = new ArrayList<>();
	for ( Connectable_v6 c : getConnections() ) {
		if ( c.isParent( this ) && c.isExist() && !c.isVirtual() ) {
			children.add( c );
		}
	}
	return children;
}

/**
 * Same filter as getChildConnections, plus a non-null child, returning the children themselves.
 */
public List<Thing3D_v6> get3DChildren() {
	List<Thing3D_v6> children = new ArrayList<>();
	for ( Connectable_v6 c : getConnections() ) {
		if ( c.isParent( this ) && c.isExist() && !c.isVirtual() && c.getChild() != null ) {
			children.add( c.getChild() );
		}
	}
	return children;
}

/**
 * Same filter as get3DChildren, limited to seam links.
 */
public List<Thing3D_v6> getSeamChildren(){
	List<Thing3D_v6> children = new ArrayList<>();
	for (Connectable_v6 c : getConnections()){
		if(c.isParent(this) && c.isExist() && !c.isVirtual() && c.getChild() != null && c instanceof Seam_v6) {
			children.add(c.getChild());
		}
	}
	return children;
}

/**
 * collects the children shown in the tree: assemblies and parts directly,
 * solids if pickable, plus the tree children of solids
 * 
 * @return the tree children
 */
@Override
public List<Thing_v6> getTreeChildren() {
	List<Thing_v6> children = new ArrayList<>();
	for ( Connectable_v6 c : getConnections() ) {
		if ( c.isParent( this ) && c.isExist() && !c.isVirtual() && c.getChild() != null && c.getChild().isExist() ) {
			if ( c.getChild() instanceof Assembly_v6 ) {
				children.add( c.getChild() );
			} else if ( c.getChild() instanceof Part_v6 ) {
				children.add( c.getChild() );
			}
			else if ( c.getChild() instanceof Solid_v6 ) {
				if ( ((Solid_v6)c.getChild()).isPickable() ) {
					children.add( c.getChild() );
				}
				// Solids are transparent in the tree: their own tree children are lifted to this
				// level whether or not the solid itself is shown. Children that are not
				// assemblies, parts or solids are left out.
				children.addAll( c.getChild().getTreeChildren() );
			}
		}
	}
	return children;
}

@Override
public TreePath getTreePath() {
    // Climbs through the first existing, non-virtual upward link, so the recursion depth equals
    // the tree depth; a root gets a one-element path.
    TreePath parentPath = null;
    if (getConnections() != null) {
        for (Connectable_v6 c : getConnections()) {
            if (!c.isParent(this) && c.getParent() != null && c.isExist() && !c.isVirtual()) {
                parentPath = c.getParent().getTreePath();
                break;
            }
        }
    }
    if (parentPath == null) {
        return new TreePath(this);
    } else {
        return parentPath.pathByAddingChild(this);
    }
}
public final ArrayList<AttachPt_v6> getAttachPts() {
	return attachPts;
}

/**
 * A point already in the list is not added again, and its parent is then left as it is.
 */
public final void addAttachPt(AttachPt_v6 attachPt) {
	if (!attachPts.contains(attachPt)) {
		attachPts.add(attachPt);
		attachPt.setParent(this);
	}
}

/**
 * Clears the point's parent only when it was actually held here; a null or foreign point is
 * ignored.
 */
public final void removeAttachPt(AttachPt_v6 attachPt) {
	if (attachPt != null && attachPts.contains(attachPt)) {
		attachPts.remove(attachPt);
		attachPt.setParent(null);
	}
}

public final void clearAttachPts() {
	// Counts down so that each removal does not shift the entries still to be visited.
	int i = attachPts.size();
	while(--i >= 0){
		AttachPt_v6 ap = attachPts.get(i);
		removeAttachPt(ap);
	}
}

/**
 * Returns the first point in list order that AttachPt_v6.equals matches against the name, or null.
 */
public AttachPt_v6 findAttachPt(String nameStr) {
	for (AttachPt_v6 a : attachPts) {
		if (a.equals(nameStr)) {
			return a;
		}
	}
	return null;
}

/**
 * Looks at this thing's own points first, then depth-first through existing, non-virtual child
 * links; a thing that does not exist returns null without searching.
 */
public AttachPt_v6 findSubAttachPt(String nameStr) {
	AttachPt_v6 a = null;
	if (isExist()) {
		a = findAttachPt(nameStr);
		if (a == null) {
			for (Connectable_v6 c: getConnections()) {
				if (c.getParent().equals(this) && c.getChild() != null && c.isExist() && !c.isVirtual()) {
					a = c.getChild().findSubAttachPt(nameStr);
					if (a != null) {
						return a;
					}
				}
			}
		}
	}
	return a;
}

/**
 * Exact UUID match among this thing's own points only.
 */
public AttachPt_v6 findAttachPtByID(String idStr) {
	for (AttachPt_v6 a : attachPts) {
		if (a.getUUID().equals(idStr)) {
			return a;
		}
	}
	return null;
}

/**
 * Same depth-first order as findSubAttachPt, but this level does not check isExist before
 * searching its own points.
 */
public AttachPt_v6 findSubAttachPtByID(String idStr) {
	AttachPt_v6 a = findAttachPtByID(idStr);
	if (a == null) {
		for (Connectable_v6 c: getConnections()) {
			if (c.getParent().equals(this) && c.getChild() != null && c.isExist() && !c.isVirtual()) {
				a = c.getChild().findSubAttachPtByID(idStr);
				if (a != null) {
					return a;
				}
			}
		}
	}
	return a;
}


/**
 * The first non-virtual link where this thing is the child; unlike getParent, it does not require
 * the link to exist.
 */
public Connectable_v6 getParentConnection(){
	for (Connectable_v6 a : connections) {
		if ( ! (a.isParent(this) || a.isVirtual()) ){
			return a;
		}
	}
	return null;
}

/**
 * The first seam in which this thing is not the parent, ignoring exists and virtual.
 */
public Seam_v6 getParentSeam(){
	for (Connectable_v6 a : connections ){ 
		if ((a instanceof Seam_v6) && !a.isParent(this)){
			return (Seam_v6)a;
		}
	}
	return null;
}

@Override
public Thing3D_v6 getParent(){
	for (Connectable_v6 a : connections) {
		if ( !a.isParent(this) && a.isExist() && !a.isVirtual()){
			return a.getParent();
		}
	}
	return null;
}


@Override
public Assembly_v6 getParentAssembly(){
    Thing3D_v6 t = this;
    while(t.getParentConnection() != null){
        t = t.getParentConnection().getParent();
        if (t == null) return null;
        if (t instanceof Assembly_v6) {
            return (Assembly_v6) t;
        }
    }
    return null;
}

@Override
public Part_v6 getParentPart(){
    Thing3D_v6 t = this;
    while(t.getParentConnection() != null){
        t = t.getParentConnection().getParent();
        if (t == null) return null;
        else if(t instanceof Part_v6)  {
            return (Part_v6)t;
        }
        else if (t instanceof Assembly_v6) {
            return null;
        }
    }
    return null;
}

@Override
public MetalInfo getMetal(){
	MetalInfo metal = null;
	Part_v6 p = getParentPart();
	if(p == null){
		Logger.getInstance().addEntry("debug", getClass().getCanonicalName(), new Object() {
		}.getClass().getEnclosingMethod().getName(), "missing parent part for this thing!");
	}
	else {
		metal = p.getMetal();
	}
	return metal;
}

/**
 * Builds the rotations from reference down to this thing, root first. Recursion gets the parent's
 * chain, then adds the parent's own rotation when its angle is nonzero, then the parent link's
 * rotations. Example: reference R, parent P, this C gives R's rotation, the R-to-P link rotations,
 * P's rotation, then the P-to-C link rotations. Null means the chain ended before reaching
 * reference; when reference is this thing, the list is empty.
 */
public ArrayList<Rotation> getRotationRelativeTo( Thing3D_v6 reference, Connectable_v6.CONNECTION_TYPE type ) {
	ArrayList<Rotation> rots = new ArrayList<>();

	ArrayList<Rotation> tmpRots = null;

	if ( !reference.equals( this ) ) {
		if ( getParent() == null ) return null;
		tmpRots = getParent().getRotationRelativeTo( reference, type );

		// return null if there is no connection...there is no rotation in this case
		if ( tmpRots == null ) return null;

		rots.addAll( tmpRots );

		if ( getParent().getRotation( type ).getAngle() != 0 )
			rots.add( getParent().getRotation( type ) );

		// check to see if there are any rotations between parent and child...
		if ( getParentConnection() != null ) {

			rots.addAll( getParentConnection().getRotations( type ) );
		}
	}

	// Counts down so removing zero-angle entries does not skip any; these come in through the
	// parent link's list.
	for ( int i = rots.size(); --i >= 0; ) {
		if ( rots.get( i ).getAngle() == 0 ) rots.remove( rots.get( i ) );
	}
	return rots;
}

/**
 * Moves v one level up per call: add the link's un-translation, apply its rotations in order,
 * apply the parent's own rotation, add the translation, then recurse from the parent. An empty
 * array means the chain failed, because v is not of length 3 or the link or its parent is missing.
 * The empty array also fails the length check in the callers above, so it reaches the original
 * caller.
 */
public double[] getLocationRelativeTo( Thing3D_v6 reference, double[] v, Connectable_v6.CONNECTION_TYPE type ) {

	// With a Thing3D_v6 argument this resolves to equals(Object), not the String overload. At the
	// reference the input array itself is returned.
	if ( equals( reference ) ) { return v; }

	Thing3D_v6 parent = getParent();

	if ( v.length == 3 && parent != null ) {
		Connectable_v6 parentC = getParentConnection();
		if ( parentC != null && parentC.getParent() != null ) {
			ArrayList<Rotation> rots = parentC.getRotations( type );

			v = VecMath.add( v, parentC.getUnTranslation( type) );

			for ( Rotation r : rots )
				v = VecMath.applyRotation( r, v );

			if( parentC.getParent() != null)
				v = VecMath.applyRotation( parentC.getParent().getRotation( type ), v );
			v = VecMath.add( v, parentC.getTranslation( type ) );

			// CAREFUL not to move recursive call outside of the first if/else
			// statement
			v = parent.getLocationRelativeTo( reference, v, type );
		} else {
			return new double[] {};
		}

	} else {
		return new double[] {};
	}
	return v;
}

@Override
public void addSubParts( Set<Part_v6> partList ) {
	if ( isExist() ) {
		for ( Thing3D_v6 t : get3DChildren() ) {
			t.addSubParts( partList );
		}
	}
}

/**
 * returns the spot where this object is anchored relative to the top level thing in the payload
 * @param p is a point relative to our local object
 * @return a 3D location in the payload
 */
public double[] getAbs3DCoords(ValuePoint3D p){
	// Converts the point to its double array and uses the zero-offset, unflipped transform.
	return getAbs3DCoords( p.getDPoint() );
}

public double[] getPart3DCoords( double[] v ) {
	// Applies the same per-level steps as getAbs3DCoords, but follows only seam links. The result
	// is in the frame of the first thing up the chain that does not hang from a seam. There is no
	// padding and no offset.
	Thing3D_v6 t = this;
	Seam_v6 s = getParentSeam();

	while ( s != null ) {
		ArrayList<Rotation> rots = s.getRotations( Connectable_v6.CONNECTION_TYPE.AS_IS );

		v = VecMath.add( v, s.getUnTranslation( Connectable_v6.CONNECTION_TYPE.AS_IS ) );
		for ( Rotation r : rots ) {
			v = VecMath.applyRotationDegrees( r.getAngle(), r.getNormal(), v );
		}
		if ( t.getParent() != null ) v = VecMath.applyRotationDegrees( t.getParent().getRotation( Connectable_v6.CONNECTION_TYPE.AS_IS ).getAngle(), t.getParent().getRotation( Connectable_v6.CONNECTION_TYPE.AS_IS ).getNormal(), v );
		v = VecMath.add( v, s.getTranslation( Connectable_v6.CONNECTION_TYPE.AS_IS ) );
		t = s.getParent();
		s = t.getParentSeam();
	}
	return v;
}

public double[] getAbs3DCoords( double[] v ) {
	// Zero offset and no Y flip, so the result is the plain transformed point.
	return getAbs3DCoords( v, new double[] {0,0,0}, false );
}

/**
 * Walks up the parent connections, undoing each local translation, applying the connection
 * rotations and then the parent's own rotation, and re-applying the translation, until no parent
 * remains. The loop stops early when a connection has a null translation or rotation list. Inputs
 * shorter than three values are zero-padded first, so {1,2} is treated as {1,2,0}. With flipY the
 * Y axis is mirrored about the offset: offset {10,10,0} and v {1,2,3} give
 * {11,8,3}.
 */
public double[] getAbs3DCoords( double[] v, double[] offset, boolean flipY ) {
	Connectable_v6 pa = getParentConnection();
	Thing3D_v6 t = this;

	if(v.length < 3) v = Arrays.copyOf(v,3);

	while ( pa != null && pa.getTranslation(Connectable_v6.CONNECTION_TYPE.AS_IS) != null && pa.getRotations(Connectable_v6.CONNECTION_TYPE.AS_IS) != null ) {
		ArrayList<Rotation> rots = pa.getRotations( Connectable_v6.CONNECTION_TYPE.AS_IS );

		v = VecMath.add( v, pa.getUnTranslation( Connectable_v6.CONNECTION_TYPE.AS_IS ) );
		
		for ( Rotation r : rots ) {
			v = VecMath.applyRotationDegrees( r.getAngle(), r.getNormal(), v );
		}
		
		if ( t.getParent() != null ) {
			v = VecMath.applyRotationDegrees( t.getParent().getRotation( Connectable_v6.CONNECTION_TYPE.AS_IS ).getAngle(),
					t.getParent().getRotation( Connectable_v6.CONNECTION_TYPE.AS_IS ).getNormal(), v );
		}
		
		v = VecMath.add( v, pa.getTranslation( Connectable_v6.CONNECTION_TYPE.AS_IS ) );
		// Ends the walk at a root; otherwise moves up one level and takes that thing's upward link
		// for the next pass.
		if ( t.getParent() == null ) pa = null;
		else {
			t = t.getParent();
			pa = t.getParentConnection();
		}
	}
	
	// When no parent link applied and v already had three entries, v is still the caller's array
	// here, so the flip writes into it. offset must hold at least three values.
	if ( flipY ) {
		v[0] = offset[0]+v[0];
		v[1] = offset[1]-v[1];
		v[2] = offset[2]+v[2];
	} else {
		v = VecMath.add( v, offset );
	}
	

	return v;
}
/**
 * provides the first found face with a matching name among the children
 * 
 * @param faceName the face name to look for
 * @return the matching face, or null
 */
public Face_v6 findFaceByName( final String faceName ) {
	Face_v6 tmp;
	// Unlike findPickableFaceByName, this follows any non-virtual child link with a parent,
	// whether or not the link exists.
	for ( Connectable_v6 c : getConnections() ) {
		if ( c.getParent() != null && c.getParent().equals( this ) && !c.isVirtual() && c.getChild() != null) {
			tmp = c.getChild().findFaceByName( faceName );
			if ( tmp != null ) { return tmp; }
		}
	}
	return null;
}

/**
 * First match, depth-first, through existing, non-virtual child links only.
 */
public Face_v6 findPickableFaceByName( String faceName ) {
	Face_v6 tmp;
	for ( Connectable_v6 c : getChildConnections() ) {

		tmp = c.getChild().findPickableFaceByName( faceName );
		if ( tmp != null ) return tmp;

	}
	return null;
}

/**
 * Collects every match in depth-first order rather than stopping at the first.
 */
public List<Face_v6> findPickableFacesByName( String faceName ) {
	List<Face_v6> faces = new ArrayList<>();
	for( Connectable_v6 c : getChildConnections() ){
		faces.addAll( c.getChild().findPickableFacesByName( faceName ) );
	}
	return faces;
}
/**
 * Marks this thing and every 3D child below it flat; unflatten reverses it the same way.
 */
public void flatten() {
	flat = true;
	for ( Thing3D_v6 t : get3DChildren() )
		t.flatten();
}

public void unflatten() {
	flat = false;
	for ( Thing3D_v6 t : get3DChildren() )
		t.unflatten();
}

/**
 * deepCopyConnections calls this on each child it copies.
 */
@Override 
public abstract Thing3D_v6 copy();

/**
 * Recreates each downward link of old, including virtual and derived ones, passing the original
 * child rather than a copy; this is the shallow counterpart of deepCopyConnections.
 */
public void copyConnections( Thing3D_v6 old ) {
	for ( Connectable_v6 c : old.connections ) {
		if ( c.isParent( old ) && c.getChild() != null )
			c.copyTo( this, c.getChild() );
	}
}

/**
 * Counts down because removeConnection shrinks the list; each removed link also loses its parent
 * reference.
 */
public void removeChildConnections() {
	for ( int i = getConnections().size(); --i >= 0; ) {
		Connectable_v6 c = getConnections().get( i );
		if ( c.getParent() == this ) removeConnection( c );
	}
}

/**
 * Removes the links where this thing is the child, clearing their child reference, counting down
 * for the same reason.
 */
public void removeParentConnections() {
	for ( int i = getConnections().size(); --i >= 0; ) {
		Connectable_v6 c = getConnections().get( i );
		if ( c.getChild() == this ) removeConnection( c );
	}
}

/**
 * Drops this thing's own downward links first, so repeated calls do not pile up duplicates. It
 * then rebuilds each non-derived downward link of old around a fresh copy of the child.
 */
public void deepCopyConnections( Thing3D_v6 old ) {
	removeChildConnections();
	for ( Connectable_v6 c : old.connections ) {
		if ( c.isParent( old ) && c.getChild() != null && !c.isDerived() ) {
			c.copyTo( this, c.getChild().copy());
		}
	}
}

}
