/*
 * Builds a CompositePath from an SVG path element. processProperties tokenizes the d attribute
 * with preprocessPathData and hands the tokens, with this element, to PathManager.handleData until
 * none remain. The ordered pathElements list is then the shared state read by the point helpers
 * and equality, and consumed by makeThing2D, where a leading move-to sets the attachment and each
 * later move-to starts a nested child path.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Parser;
import com.melrivel.io.svg.elements.lists.ListOfSVGPathSegmentElements;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.Element;

public class SVGPathElement extends SVGElement {

	//attributes
	private List<SVGPathSegmentElement> pathElements;
	
	//methods

	public double[] getLastControlPoint() {
		//if the list is not empty
		if (!pathElements.isEmpty()) {
			// Uses the last segment's getLastControlPt, which is a curve's control point or
			// otherwise its end; an empty path gives the origin.
			return pathElements.get(pathElements.size()-1).getLastControlPt();
		} else {
			return new double[] {0.0, 0.0};
		}
		
	}

	public double[] getInsertionPt() {
		//if the first element is a move to, use the end of the move to as the
		//the insertion pt for the path
		double[] insertionPt = new double[] {0.0, 0.0};
		if (!pathElements.isEmpty()) {
			SVGPathSegmentElement pathElement = pathElements.get(0);
			if (pathElement instanceof SVGMoveToElement) {
				// The move-to's own end array is returned, not a copy, so changing it alters that
				// segment.
				insertionPt = pathElement.getEnd();
			}	
		}
		return insertionPt;

	}

	public List<SVGPathSegmentElement> getPathElements() {
		return pathElements;
	}
	public void setPathElement(List<SVGPathSegmentElement> pathElement) {
		this.pathElements = pathElement;
	}
	/**
	 * Null segments are dropped silently; the list overload routes each item through here, so it
	 * drops them too.
	 */
	public void addToPath(SVGPathSegmentElement pathElement) {
		if (pathElement !=  null) {
			pathElements.add(pathElement);
		}
	}
	public void addToPath(List<? extends SVGPathSegmentElement> pathElements) {
		for (SVGPathSegmentElement pathElement: pathElements)
			this.addToPath(pathElement);
	}

	
	//construction
	public SVGPathElement() {
		this.pathElements = new ArrayList<SVGPathSegmentElement>();
	}
	
	/**
	 * Keeps the caller's list, which makeThing2D later empties.
	 */
	public SVGPathElement(List<SVGPathSegmentElement> pathElements) {
		this.pathElements = pathElements;
	}
	
	/**
	 * Each segment is copied, so converting the copy leaves this path's list intact.
	 */
	public SVGPathElement(SVGPathElement pathElement) {
		super(pathElement);
		this.pathElements = new ArrayList<SVGPathSegmentElement>();
		for (SVGPathSegmentElement segment:pathElement.pathElements)
			this.pathElements.add(segment.copy());
	}
	
	@Override
	public SVGPathElement copy() {
		return new SVGPathElement(this);
	}


	//processing
	@Override
	public void processProperties(Element element) {
		super.processProperties(element);
		
		//paths without a stroke colour are drawn in black
		if (this.getStrokeColor().equals("empty")) {
			this.setStrokeColor("black");
		}
		
		List<String> pathData = preprocessPathData(element);
		
		// The loop ends only when pathData is empty, so each handleData call has to remove at
		// least one token.
		while (!pathData.isEmpty()) {
			PathManager.handleData(this, pathData);
		}
			
	}
	public List<String> preprocessPathData(Element element) {
		//handle contigious commands
		List<String> pathData = new ArrayList<String>();
		if (element.hasAttribute("d")) {
			String pathDataStr = element.getAttribute("d");

			pathDataStr = pathDataStr.trim();
			pathDataStr = pathDataStr.replaceAll(",", " ");
			// A space before every minus sign outside an exponent separates numbers that run together, as in "10-5".
			pathDataStr = pathDataStr.replaceAll("(?<![eE])-", " -");
			String[] tokens = pathDataStr.split("\\s+");

			for (String token:tokens) {
				if (token.isEmpty())
					continue;
				// For example, "M10,20L30-5" becomes tokens M10, 20L30 and -5, which the branches
				// below turn into M, 10, 20, L, 30, -5.
				Character c = token.charAt(0);
				Character e = token.charAt(token.length() - 1);
				if (Character.isLetter(c)) {
					pathData.add(c.toString());
					if (!token.substring(1).isEmpty())
						pathData.add(token.substring(1).replaceAll(",", ""));
				} else if (Character.isLetter(e) && !Character.isLetter(c)){
					// The letter classes leave out e and E, so exponents such as 1e5 stay whole
					// while a trailing command such as 10z splits into 10 and z.
					String[] splitString = token.split("(?<=[a-df-zA-DF-Z])|(?=[a-df-zA-DF-Z])");
					for (String s : splitString) {
						if (!s.isEmpty())
							pathData.add(s);
					}
				} else if (token.matches(".*[a-df-zA-DF-Z]+.*") && !Character.isLetter(e) && !Character.isLetter(c)) {
					//if it has letters in the middle
					String[] splitString = token.split("[a-zA-Z]");
					// For one embedded letter, as in 20L30, this adds 20, then L from splitting on
					// digits, then 30.
					pathData.add(splitString[0]);
					String[] splitToken = token.split("[0-9]+");
					for (String s : splitToken) {
						if (!s.equals("")) {
							char[] charArray = s.toCharArray();
							if (Character.isLetter(charArray[0])) {
								pathData.add(s);
							}
						}
					}
					pathData.add(splitString[1]);
				} else {
					pathData.add(token.replaceAll(",", ""));
				}
			}
			
		}
		return pathData;
	}
	
	//return the point local to this path under model coordinates
	public double[] fromLocalCoords(double[] pt) {

	        // Each segment end is added to pt as an offset, so pt (1,1) with ends (2,0) and (0,3)
	        // gives (3,4); an empty path returns pt unchanged.
	        for (SVGPathSegmentElement pathElement : pathElements) {
	            pt = VecMath.add(pt, pathElement.getEnd());
	        }
	    
	    return pt;
	}

	/**
	 * Same sum as fromLocalCoords but stops before the last segment, giving the point where that
	 * segment starts.
	 */
	public double[] secondLastEndPoint(double[] pt) {

		for (SVGPathSegmentElement pathElement : pathElements) {
			if (pathElements.indexOf(pathElement) == pathElements.size()-1) {
				break;
			}

			pt = VecMath.add(pt, pathElement.getEnd());
		}

		return pt;
}

	//test for equality
	@Override
	public boolean equals(SVGElement element, double precision) {
		return super.equals(element, precision)
				&& ((element instanceof SVGPathElement) && equalPaths((SVGPathElement)element, precision));
	}
	private boolean equalPaths(SVGPathElement path, double precision) {
		ListOfSVGPathSegmentElements lst1 = new ListOfSVGPathSegmentElements(this.pathElements);
		ListOfSVGPathSegmentElements lst2 = new ListOfSVGPathSegmentElements(path.pathElements);
		return lst1.equals(lst2, precision);
	}

	@Override
	protected boolean isLoopable() {
		return true;
	}
	
	


	@Override
	public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> oStatusCollector) {
		CompositePath cp = new CompositePath();
		cp.setParser(p, false);
		cp.setType(PathType.GRAPHIC);
		Attachment2D a = new Attachment2D(0.0, 0.0, 0.0, p);
		cp.setAttach2D(a);
		if (!pathElements.isEmpty()) {
			// Removing rather than reading makes this method consume the list: after it returns
			// pathElements is empty, so a second call gives an empty path.
			SVGPathSegmentElement segment = pathElements.remove(0);
			if (segment instanceof SVGMoveToElement) {
				a.getLocation().getX().setValStr(segment.getEnd()[0]);
				a.getLocation().getY().setValStr(segment.getEnd()[1]);
			} else {
				PathSegment cpSegment = segment.convertToPathSegment(p);
				if (cpSegment != null)
					cp.addSegment(cpSegment);
			}
			
			while (!pathElements.isEmpty()) {
				segment = pathElements.get(0);
				if (segment instanceof SVGMoveToElement) {
					// The recursive call takes this move-to as its own leading element and
					// consumes every later segment, so the remove below finds nothing and the loop
					// ends; each further move-to nests one level deeper.
					CompositePath child = (CompositePath) this.makeThing2D(p, oStatusCollector);
					if (child != null)
						Thing2DModifier.addAttach2DToEndQuietly(cp, child.getAttach2D());
				} else {
					PathSegment cpSegment = segment.convertToPathSegment(p);
					if (cpSegment != null)
						cp.addSegment(cpSegment);
				}
				pathElements.remove(segment);
			}
			Thing2DModifier.onChildrenChanged(cp);
		}
		return cp;
	}

	@Override
	public String getName() {
		return "Path";
	}
}
