/*
 * Holds an ordered chain of line and arc segments as one path, where each segment continues from
 * the point where the previous one ended and the path starts at the origin. Static import methods
 * build the chain from XML child elements for each file version. Geometry queries walk the
 * segments in order and pass a running point or offset from one segment to the next. Those queries
 * produce the drawable path, polygon, corners, bounds, closure and winding. addSegment links each
 * new segment to its predecessor, so segments should be added through it rather than through the
 * list returned by getSegments.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompositePath_v5 extends PathObject_v5
{
	/**
	 * Order is path order; neighbouring entries are also linked through setPrev and setNext by
	 * addSegment.
	 */
	private ArrayList<PathSegment_v6> segments;
	
	private PathSegment_v6 currentIterSegment = null;
	private int iteratorNumber;

//	External Constructor Methods-------------------------------------------------------------------------
	
    public CompositePath_v5()
    {
        segments = new ArrayList<PathSegment_v6>();
    }
    
    public CompositePath_v5( CompositePath_v5 cp )
    {
        // Each copied segment goes through addSegment, so the copies get linked to each other
        // rather than to the source path's segments.
        segments = new ArrayList<PathSegment_v6>();
        
        for (PathSegment_v6 ps: cp.getSegments())
            addSegment( ps.copy() );
        
        copyGenericParts(cp);
    }
    
    public PathObject_v6 upgradeV5()
    {
        return new CompositePath_v6( this );
    }
    
//  File Version Import Methods --------------------------------------------

	public static CompositePath_v5 importV1( Element doc, Parser parser )
	{
		// Only children named Line or CircleArc3, in any letter case, become segments; text nodes
		// and any other elements are skipped.
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		CompositePath_v5 c = new CompositePath_v5();
		for( int i = 0; i < nodes.getLength(); i++ )
		{
			n = nodes.item(i);
			if( n.getNodeName().equalsIgnoreCase("Line") )
				c.addSegment( LineSegment_v6.importV1( (Element)n, parser ) );
			else if( n.getNodeName().equalsIgnoreCase("CircleArc3") )
				c.addSegment( ArcSegment_v6.import3PtsV1( (Element)n, parser ) );
		}
		return c;
	}

	public static CompositePath_v5 importV2( Element doc, Parser parser )
	{
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		CompositePath_v5 c = new CompositePath_v5();
		for( int i = 0; i < nodes.getLength(); i++ )
		{
			n = nodes.item(i);
			if( n.getNodeName().equalsIgnoreCase("Line") )
				c.addSegment( LineSegment_v6.importV2( (Element)n, parser ) );
			else if( n.getNodeName().equalsIgnoreCase("CircleArc3") )
				c.addSegment( ArcSegment_v6.import3PtsV2( (Element)n, parser ) );
		}
		return c;
	}

	public static CompositePath_v5 importV3( Element doc, Parser parser )
	{
		NodeList nodes = doc.getChildNodes();
		CompositePath_v5 c = new CompositePath_v5();
		for ( int i = 0; i < nodes.getLength(); i++ )
		{
			Node n = nodes.item(i);
			if ( n.getNodeName().equalsIgnoreCase("Line" ))
				c.addSegment( LineSegment_v6.importV3( (Element)n, parser ) );
			else if ( n.getNodeName().equalsIgnoreCase("CircleArc3" ))
				c.addSegment( ArcSegment_v6.import3PtsV3( (Element)n, parser ) );
		}
		// From version 3 on, the filled flag and thickness are read from the same element after
		// the segments.
		c.importFilledV3( doc, parser );
		c.importThicknessV3( doc, parser );
		return c;
	}

	public static CompositePath_v5 importV4( Element doc, Parser parser )
	{
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		CompositePath_v5 c = new CompositePath_v5();

		for ( int i = 0; i < nodes.getLength(); i++ )
		{
			n = nodes.item(i);
			if( n.getNodeName().equalsIgnoreCase( "Line" ))
				c.addSegment( LineSegment_v6.importV4( (Element)n, parser ) );
			else if( n.getNodeName().equalsIgnoreCase( "CircleArc3" ))
				c.addSegment( ArcSegment_v6.import3PtsV4( (Element)n, parser ) );
		}
		c.importFilledV4( doc, parser );
		c.importThicknessV4( doc, parser );
		return c;
	}
	
	public static CompositePath_v5 importV5( Element doc, Parser parser ) throws BadFormulaException
	{
		NodeList nodes = doc.getChildNodes();
		CompositePath_v5 c = new CompositePath_v5();
		for ( int i = 0; i < nodes.getLength(); i++ )
		{
			Node n = nodes.item(i);
			if ( n.getNodeName().equalsIgnoreCase("Line" ))
				c.addSegment( LineSegment_v6.importV5( (Element)n, parser ) );
			else if ( n.getNodeName().equalsIgnoreCase("CircleArc3" ))
				c.addSegment( ArcSegment_v6.import3PtsV5( (Element)n, parser ) );
		}
		c.importFilledV5( doc, parser );
		c.importThicknessV5( doc, parser );
		return c;
	}

	/**
	 * Builds a cutout Thing2D_v5 named "Composite Path" whose placement comes from the first point
	 * of the first line or three-point arc, converted from centimetres to inches; returns null
	 * when no such segment is found.
	 */
	public static Thing2D_v5 importVer3PD( Element e, Parser p, int version )
	{
		Thing2D_v5 t = null;
		PathSegment_v6 ps = null;

		t = new Thing2D_v5();
		t.setParser( p, true );
		t.setType( Thing2D_v5.PATH_TYPE.CUTOUT );
		t.setName("Composite Path");

		CompositePath_v5 cp = new CompositePath_v5();
		cp.setParser( p );
		NodeList nodes = e.getChildNodes();
		Element originEl = null;

		for( int i = 0; i < nodes.getLength(); i++ )
		{
			Node n = nodes.item(i);
			if ( n.getNodeName().equals("lineSegment") )
			{
				// Only the first recognised segment sets the origin; later segments leave it as
				// found.
				if ( originEl == null )
					originEl = PathSegment_v6.importVer3PDFirstPoint( (Element)n );
				ps = LineSegment_v6.importVer3PD( (Element)n, p );
			}
			else if ( n.getNodeName().equals("arcSegment3") )
			{
				if ( originEl == null )
					originEl = PathSegment_v6.importVer3PDFirstPoint( (Element)n );
				ps = ArcSegment_v6.importVer3PD( (Element)n, p, version );
			}
			else if ( n.getNodeName().startsWith("arcSegment") )
			{
				Logger.getInstance().addEntry( "debug", "CompositePath", "importVer3PD", "arc segment not supported" );
				Logger.getInstance().addEntry( "debug", "CompositePath", "importVer3PD", n.getNodeName() );
			}
			// ps is reset after use so that a later unrecognised node does not add the previous
			// segment a second time.
			if ( ps != null )
			{
				cp.addSegment( ps );
				ps = null;
			}
		}
		if ( originEl == null )
			return null;

		t.setPath( cp );
		double originX = Conversions.cmToInches( Double.parseDouble( originEl.getAttribute("x") ) );
		double originY = Conversions.cmToInches( Double.parseDouble( originEl.getAttribute("y") ) );
		Attachment2D_v5 attach = new Attachment2D_v5( originX, originY, 0.0, p );
		t.setAttach2D( attach );
		return t;
	}


	
//  End File Version Import Methods----------------------------------------
    
    
	public CompositePath_v5 copy() { return new CompositePath_v5( this ); }
	
    /**
     * Links the new segment to the current last one in both directions before appending; always
     * returns true.
     */
    public boolean addSegment( PathSegment_v6 p )
    {
        if ( segments.size() > 0 )
        {
            int lastIndex = segments.size() - 1;
            PathSegment_v6 last = segments.get( lastIndex );
            p.setPrev( last );
            last.setNext( p );
        }
        segments.add( p );
        return true;
    }
    
	/**
	 * Clears the next link of the new last segment so the chain ends there; does nothing on an
	 * empty path and always returns true.
	 */
	public boolean removeLastSegment()
    {
		if ( segments.size() > 0 )
		{
			int lastIndex = segments.size() - 1;
			PathSegment_v6 last = segments.get( lastIndex );
			if ( lastIndex > 0 )
			{

				PathSegment_v6 secondLast = segments.get( lastIndex - 1 );
				secondLast.setNext( null );
			}
			segments.remove( lastIndex );
		}
		return true;
	}
    
	public PathSegment_v6 getLastSegment()
    {
	if ( segments.size() > 0 )
	    {
		int lastIndex = segments.size() - 1;
		return segments.get( lastIndex );
	    }
	return null;
    }

    /**
     * Sums the end points of all segments, treating each as a relative step, to give where the
     * path finishes; for example ends (1,0) and (0,2) give (1,2). Returns null on an empty path.
     */
    public ValuePoint2D getOffsetOfLastEnd()
    {
        if (this.getSegments().isEmpty())
            return null;
        ValuePoint2D offset = new ValuePoint2D(0.0, 0.0, this.getSegments().get( 0 ).getEnd().getParser() );
        for (PathSegment_v6 p : segments)
        {
            offset.add( p.getEnd() );
        }
        return offset;
    }
    
    /**
     * Replaces the list rather than emptying it, so a list obtained earlier from getSegments keeps
     * its old contents.
     */
    public void clearSegments()
    {
        segments = new ArrayList<PathSegment_v6>();
    }
    
    public ArrayList<PathSegment_v6> getSegments() { return segments; }
    
    /** 
     * This method returns a general path (java.awt.geom.GeneralPath) for 
     * this object.
     */
    public GeneralPath getGeneralPath()
    {
        // Each addToGP call draws from the current offset and returns the new one, which the next
        // segment starts from.
        GeneralPath gp = new GeneralPath();
        double[] offset = {0,0};
        gp.moveTo((float)offset[0], (float)offset[0]);
        
        for( PathSegment_v6 p : segments )
        {
            offset = p.addToGP( gp, offset );
        }
        return gp;
    }
    
    public List<Polygon> getPolygons()
    {
        List<Polygon> polys = new ArrayList<Polygon>();
        List<double[]> verts = new ArrayList<double[]>();
        List<double[]> vertsCW = new ArrayList<double[]>();
        List<double[]> verts2D;
        double[] v;
        
        // vert is the running start point handed to each segment; the origin is stored once as the
        // first vertex.
        double[] vert = {0,0};
        verts.add( new double[] { vert[0], vert[1], 0.0 } );
        
        for ( PathSegment_v6 ps : segments )
        {
            verts2D = ps.getVertices( vert );
            // Index 0 is skipped because each segment's first vertex repeats the previous
            // segment's last one.
            for (int idx = 1; idx < verts2D.size(); idx++ )
            {
                v = verts2D.get( idx );
                verts.add( new double[] { v[0], v[1], 0.0 } );
            }
            vert = verts2D.get( verts2D.size() - 1 );
        }
        
        
        
        // The polygon is always given clockwise order, so a counter-clockwise vertex list is
        // reversed first.
        if ( isCCW() )
        {
        	for ( int i = verts.size() - 1; i >= 0; i-- )
        		vertsCW.add( verts.get( i ) );
        }
        else
        	vertsCW = verts;
        
        
        
        polys.add( new Polygon( vertsCW ) );   
        
        return polys;
    }
    
    public List<double[]> getCorners()
    {
        List<double[]> corners = new ArrayList<double[]>();
        // The corner list starts at the origin, and each segment's last corner becomes the start
        // for the next one.
        double[] previous = {0,0};
        corners.add( previous );
        
        for( PathSegment_v6 ps : segments )
        {
            List<double[]> tmp = ps.getCorners( previous );
            corners.addAll( tmp );
            previous = tmp.get( tmp.size() - 1 );
        }
        // When the path returns to its start, the leading origin entry is dropped so that point is
        // not listed twice.
        if (this.isClosed())
            corners.remove( 0 );
        return corners;
        
    }
        
    /**
     * This method returns the four corners of the bounding box of this object.
     */

    public List<double[]> getBounds()
    {
        // Bounds come from the AWT path, so arcs are measured by their drawn curve; corners run
        // min-min, max-min, max-max, min-max.
        GeneralPath gp = getGeneralPath();
        
        Rectangle2D r = gp.getBounds2D();
        double x0 = r.getMinX();
        double x1 = x0 + r.getWidth();
        double y0 = r.getMinY();
        double y1 = y0 + r.getHeight();
        ArrayList<double[]> b = new ArrayList<double[]>();
        
        b.add( new double[] { x0, y0 } );
        b.add( new double[] { x1, y0 } );
        b.add( new double[] { x1, y1 } );
        b.add( new double[] { x0, y1 } );
        return b;
    }
    
    public void setParser( Parser p )
    {
     // The parser is pushed down to every segment so formulas in their points use the same one.
     super.setParser(p);
     for( PathSegment_v6 ps : segments )
         ps.setParser( p );
    }

 
    /**
     * Closed means the final offset after drawing every segment is within Constants.eps of the
     * origin on both axes; an empty path therefore counts as closed.
     */
    public boolean isClosed()
    {
        GeneralPath gp = new GeneralPath();
        double[] offset = {0,0};
        gp.moveTo((float)offset[0], (float)offset[0]);
        for(PathSegment_v6 p : segments )
            offset = p.addToGP( gp, offset );
        
        if( Math.abs( offset[0] ) < Constants.eps && Math.abs( offset[1] ) < Constants.eps )
            return true;
        
        return false;
    }
    
    /**
     * Fewer than two segments, or exactly two lines, are never reported as close, since such a
     * path is only a line.
     */
    public boolean isCloseEnough( double tolerance )
    {
    	if ( segments.size() < 2 || ( segments.size() == 2 && LineSegment_v6.class.isInstance( segments.get( 0 ) ) && LineSegment_v6.class.isInstance( segments.get( 1 ) ))) //Don't test line paths
    	{
    		return false;
    	}
    	
        GeneralPath gp = new GeneralPath();
        double[] offset = {0,0};
        gp.moveTo((float)offset[0], (float)offset[0]);
        for(PathSegment_v6 p : segments )
        	offset = p.addToGP( gp, offset );
        
        // Tests the straight-line gap from the end back to the start; for example an end at
        // (0.003, 0.004) is 0.005 away and passes a tolerance of 0.01.
        if( VecMath.magnitude( offset ) < tolerance )
        	return true;
        else
        	return false;
    }
    
    /**
     * Same test as isCloseEnough, but when it passes the gap is removed by moving the last
     * segment's end.
     */
    public boolean closeIfClose( double tolerance )
    {
    	if ( segments.size() < 2 || ( segments.size() == 2 && LineSegment_v6.class.isInstance( segments.get( 0 ) ) && LineSegment_v6.class.isInstance( segments.get( 1 ) ))) //Don't test line paths
    	{
    		return false;
    	}
    	
        GeneralPath gp = new GeneralPath();
        double[] offset = {0,0};
        PathSegment_v6 last = null;
        gp.moveTo((float)offset[0], (float)offset[0]);
        for(PathSegment_v6 p : segments )
        {
        	offset = p.addToGP( gp, offset );
        	last = p;
        }
        if( VecMath.magnitude( offset ) < tolerance )
        {
        	// Subtracting the gap from the last end point makes the path finish exactly at the
        	// origin; with the example above the end moves back by (0.003, 0.004).
        	last.getEnd().subtract( offset );
        	if ( ArcSegment_v6.class.isInstance( last ))
        		(( ArcSegment_v6 )last ).recalcThetas();
        	return true;
        }

        return false;
    }
    
    public boolean isEmpty()
    {
    	return ( getSegments() == null || getSegments().isEmpty() )? true : false;
    }
    
    /**
     * A path with no segments gives only the origin vertex and is treated as counter-clockwise.
     */
    public boolean isCCW()
    {
    	/*
    	 * This pathObject is considered CounterClockwise if the sum of the
    	 * turning angles between consecutive edges is positive.
    	 */
    	    	
    	
    	double sumAng = 0;
    	List<double[]> verts = new ArrayList<double[]>();
        List<double[]> tv;
        double[] v = {0,0};
        verts.add( v );
        
        for ( PathSegment_v6 ps : segments )
        {
            tv = ps.getVertices( v );
            // v tracks the absolute start of the next segment by adding each segment's relative
            // end.
            v = VecMath.add( v, ps.getEnd().getPt() );
            for ( int i = 1; i < tv.size(); i++ )
            {
                verts.add( tv.get( i ) );
            }
        }
        if ( verts.size() <= 1 )
        	return true;
        
        // Appending the second vertex again lets the loop also count the turn from the last edge
        // back into the first edge.
        verts.add( verts.get(1) );
        
        double[] p1 = verts.get( 0 );
        double[] p2 = verts.get( 1 );
        double[] v1 = VecMath.subtract( p2, p1 );
        double angle = VecMath.angle2DRadians( v1 );
        for ( int i = 2; i < verts.size(); i++ )
        {
        	p1 = p2;
        	p2 = verts.get( i );
        	v1 = VecMath.subtract( p2, p1 );
        	double prevAngle = angle;
        	angle = VecMath.angle2DRadians( v1 );
        	// Each turn is wrapped into the range from -π up to π; for example, going from a
        	// leftward edge at π to a downward edge at -π/2 gives -3π/2, which becomes +π/2.
        	if ( angle - prevAngle >= Math.PI )
        		sumAng += ( angle - 2.0*Math.PI - prevAngle );
        	else if ( angle - prevAngle < -Math.PI )
        		sumAng += ( angle + 2.0*Math.PI - prevAngle );
        	else
        		sumAng += ( angle - prevAngle );
        }
        // For a square traced counter-clockwise the four turns of π/2 sum to 2π, which is
        // positive.
        if ( sumAng > 0.0 )
        	return true;
        else
        	return false;
    }
    
    /**
     * After the inherited check, two composite paths must have the same number of segments and
     * each pair at the same index must match; any other kind of path passes on the inherited check
     * alone.
     */
    public boolean duplicates( PathObject_v5 po )
    {
        if ( !super.duplicates(po) ) return false;
        
        if (po instanceof CompositePath_v5)
        {
            CompositePath_v5 cp = (CompositePath_v5)po;
            if ( segments.size() == cp.segments.size() )
            {
                for (int i = 0; i < segments.size(); i++)
                    if( !segments.get( i ).duplicates( cp.segments.get( i ) ) )
                        return false;
            }
            else
                return false;
        }
        return true;
    }
    
    // ---------- Transform Methods ---------------------------    
    
    public void fromFace( boolean invertX, boolean invertY )
    {
        if (invertX)
            reflectX();
        if (invertY)
            reflectY();
    }
    public void toFace( boolean invertX, boolean invertY )
    {
        if (invertX)
            reflectX();
        if (invertY)
            reflectY();
    }

    
    public void reflectX()
    {
        for( PathSegment_v6 p : segments )
            p.reflectX();
    }   
    
    public void reflectY()
    {
        for( PathSegment_v6 p : segments )
            p.reflectY();
    }   
    
    /**
     * Delegates to each segment's plain reflectX, as reflectX does.
     */
    public void reflectFormulaX()
    { 
        for( PathSegment_v6 p : segments )
            p.reflectX();
    }
    
    public void reflectFormulaY()
    {
        for( PathSegment_v6 p : segments )
            p.reflectY();
    }
    
         
        
}
