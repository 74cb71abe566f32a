/*
 * Represents a legacy face whose outline is a CompositePath_v6 profile of line and arc segments,
 * where each segment's end is added to the previous corner. Each version-specific importer picks
 * the face's parser (its own parameters if there are any, otherwise the inherited one) and reads
 * the first Profile child. It then hands the shared face fields to a Face_v6 helper. importVAny
 * chooses the importer by file version, then marks the profile as construction geometry and gives
 * it the face's parser. Geometry queries such as corners, edge angles, edge locations and the
 * outline walk the profile's segments from its attach point, and return empty, zero or null
 * results when no profile was loaded.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.legacy.ArcSegment_v6;
import com.melrivel.things.thing2d.legacy.CompositePath_v5;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.LineSegment_v6;
import com.melrivel.things.thing2d.legacy.PathSegment_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PathFace_v6 extends Face_v6 implements ParserChangedListener
{

	/**
	 * Null after the default constructor or when no Profile element was read; the geometry methods
	 * check for this before use.
	 */
	private CompositePath_v6 profile;

	/**
	 * @return the profile
	 */
	public CompositePath_v6 getProfile()
	{
		return profile;
	}

	/**
	 * @param path the profile to set
	 */
	public void setProfile( CompositePath_v6 path )
	{
		this.profile = path;
	}

	public PathFace_v6()
	{
		setName( "New Path Face" );
		profile = null;
	}

	public PathFace_v6( String name, Parser parser, CompositePath_v6 profile )
	{
		super( parser );
		this.profile = profile;
		setName( name );
	}

	private PathFace_v6( PathFace_v6 f )
	{
		super( f );
		profile = f.getProfile().copy();
	}

	@Override
	public Thing3D upgradeFromV6()
	{
		return new PathFace( this );
	}

	/**
	 * The profile is read against the inherited parser, not the face's; importVAny later switches
	 * it to the face's parser.
	 */
	public static PathFace_v6 importV3( Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal )
	{
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		PathFace_v6 face = new PathFace_v6();

		// An empty parameter set means the element declared no parameters, so the face shares the
		// inherited parser instead.
		Parser imported = Parser.importV3( doc, parser );
		if( imported.getParameterSet().size() > 0 )
		{
			face.setParser( imported, true );
		}
		else
		{
			face.setParser( parser, true );
		}

		for( int i = 0; i < nodes.getLength(); i++ )
		{
			n = nodes.item( i );

			if( n.getNodeName().equalsIgnoreCase( "Profile" ) )
			{
				// Only the first Profile child is read; the version-5 path is upgraded to the
				// version-6 type.
				face.profile = ( CompositePath_v6 ) CompositePath_v5.importV3( ( Element ) n, parser ).upgradeV5();
				break;
			}
		}
		try
		{
			importHelperV3( parent, face, doc, face.getParser(), metal );
		}
		catch( BadFormulaException ex )
		{
			// The empty anonymous class is used only so that getEnclosingMethod() can supply the
			// current method's name, here "importV3", for the log entry.
			Logger.getInstance().addEntry( "minor", "PathFace", new Object()
			{
			} .getClass().getEnclosingMethod().getName(), "Some part of import failed for PathFace: " + face.getName() );
		}
		return face;
	}

	public static PathFace_v6 importV4( Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal )
	{
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		PathFace_v6 face = new PathFace_v6();

		Parser imported = Parser.importV4( doc, parser );
		if( imported.getParameterSet().size() > 0 )
		{
			face.setParser( imported, true );
		}
		else
		{
			face.setParser( parser, true );
		}

		for( int i = 0; i < nodes.getLength(); i++ )
		{
			n = nodes.item( i );

			if( n.getNodeName().equalsIgnoreCase( "Profile" ) )
			{
				face.profile = ( CompositePath_v6 ) CompositePath_v5.importV4( ( Element ) n, parser ).upgradeV5();
				break;
			}
		}
		try
		{
			importHelperV4( parent, face, doc, face.getParser(), metal );
		}
		catch( BadFormulaException ex )
		{
			Logger.getInstance().addEntry( "minor", "PathFace", new Object()
			{
			} .getClass().getEnclosingMethod().getName(), "Some part of import failed for PathFace: " + face.getName() );
		}
		return face;
	}

	public static PathFace_v6 importV5( Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal )
	{
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		PathFace_v6 face = new PathFace_v6();

		Parser imported = Parser.importV5( doc, parser );
		if( imported.getParameterSet().size() > 0 )
		{
			face.setParser( imported, true );
		}
		else
		{
			face.setParser( parser, true );
		}

		for( int i = 0; i < nodes.getLength(); i++ )
		{
			n = nodes.item( i );

			if( n.getNodeName().equalsIgnoreCase( "Profile" ) )
			{
				try
				{
					face.profile = ( CompositePath_v6 ) CompositePath_v5.importV5( ( Element ) n, parser ).upgradeV5();
					// The break sits inside the try, so when a profile fails to parse the loop
					// goes on and a later Profile element can still be read.
					break;
				}
				catch( BadFormulaException ex )
				{
					Logger.getInstance().addEntry( "minor", new Object()
					{
					} .getClass().getCanonicalName(), new Object()
							{
							} .getClass().getEnclosingMethod().getName(), "bad formula in profile for path face" );
					Logger.getInstance().addEntry( "minor", new Object()
					{
					} .getClass().getCanonicalName(), new Object()
							{
							} .getClass().getEnclosingMethod().getName(), ex.getMessage() );
				}
			}
		}
		Face_v6.importHelperV5( parent, face, doc, face.getParser(), metal );
		return face;
	}

	public static PathFace_v6 importV6( Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal )
	{
		NodeList nodes = doc.getChildNodes();
		Node n = null;

		PathFace_v6 face = new PathFace_v6();

		Parser imported = Parser.importV5( doc, parser );
		if( imported.getParameterSet().size() > 0 )
		{
			face.setParser( imported, true );
		}
		else
		{
			face.setParser( parser, true );
		}

		for( int i = 0; i < nodes.getLength(); i++ )
		{
			n = nodes.item( i );

			if( n.getNodeName().equalsIgnoreCase( "Profile" ) )
			{
				// Version 6 reads the path directly, without going through the version-5 type.
				face.profile = CompositePath_v6.importPD( ( Element ) n, parser );
				break;
			}
		}
		Face_v6.importHelperV6( parent, face, doc, face.getParser(), metal );
		return face;
	}

	public static PathFace_v6 importVAny( Thing3D_v6 parent, Element element, Parser parser, MetalInfo metal, int parentVer )
	{
		PathFace_v6 face = null;
		int version = Thing3D_v6.getFileVersion( element );
		// A version of 0 falls back to the parent's version; for example,
		// Part_v6.importComponentsV6 passes 5, so such a face is read by importV5.
		if( version == 0 )
		{
			version = parentVer;
		}

		// Every version up to 3, including 0 when the parent version is also 0, goes to importV3;
		// versions above 6 are logged and yield null.
		if( version <= 3 )
		{
			face = PathFace_v6.importV3( parent, element, parser, metal );
		}
		else if( version == 4 )
		{
			face = PathFace_v6.importV4( parent, element, parser, metal );
		}
		else if( version == 5 )
		{
			face = PathFace_v6.importV5( parent, element, parser, metal );
		}
		else if( version == 6 )
		{
			face = PathFace_v6.importV6( parent, element, parser, metal );
		}
		else
		{
			Logger.getInstance().addEntry( "minor", new Object()
			{
			} .getClass().getEnclosingClass().getCanonicalName(), new Object()
					{
					} .getClass().getEnclosingMethod().getName(), "could not find version" );

		}

		// Skipped when the version is unknown, since face is still null, or when no profile was
		// loaded.
		if( face != null && face.profile != null )
		{
			face.profile.setType( Thing2D_v6.PATH_TYPE.CONSTRUCT );
			// Construction type and the face's own parser are set here, after whichever importer
			// ran.
			face.profile.setParser( face.getParser(), true );
		}
		return face;
	}

	/**
	 * Method returns angle formed from start to finish of the path face edge.
	 *
	 * @param edgeNum
	 * @param axis
	 */
	public double getEdgeAngle( Integer edgeNum, double[] axis )
	{
		if( profile == null )
		{
			return 0.0;
		}

		// wrap the edge number into the range of segments
		while( profile.getSegments().size() > 0 && profile.getSegments().size() <= edgeNum )
		{
			edgeNum -= profile.getSegments().size();
		}
		PathSegment_v6 ps = profile.getSegments().get( edgeNum );

		// The segment end is the displacement from the previous corner, so v1 is the edge's
		// direction with z set to 0.
		double[] v1 = { ps.getEnd().getX().getVal(), ps.getEnd().getY().getVal(), 0.0 };

		// The sign of the z component of v1 crossed with the axis decides the sign of the result:
		// if it is not positive the angle is returned as is, otherwise it is negated.
		if( VecMath.cross( v1, axis )[ 2 ] <= 0 )
		{
			return VecMath.angleDegrees( v1, axis );
		}
		else
		{
			return -1.0 * VecMath.angleDegrees( v1, axis );
		}
	}

	@Override
	public boolean isEdgeAttached( Integer edgeNum )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void AddImportantPointsToList( List<double[]> pts )
	{
		super.AddImportantPointsToList( pts );
		if( profile != null )
		{
			pts.addAll( profile.getImportantPoints() );
		}
	}

	@Override
	public List<double[]> getCorners()
	{
		// Corners start at the profile's attach location (or the origin) and accumulate each
		// segment end. With attach (1, 2) and ends (3, 0) and (0, 4), the corners are (4, 2, 0)
		// and (4, 6, 0); arcs contribute only their endpoints.
		List<double[]> corners = new ArrayList<double[]>();

		if( profile != null )
		{
			double[] offset;
			if( profile.getAttach2D() != null )
			{
				offset = new double[]
				{ profile.getAttach2D().getDLocation()[ 0 ], profile.getAttach2D().getDLocation()[ 1 ], 0.0 };
			}
			else
			{
				offset = new double[]
				{ 0.0, 0.0, 0.0 };
			}
			for( PathSegment_v6 ps : profile.getSegments() )
			{
				offset = VecMath.add( offset, new double[]
				{ ps.getEnd().getX().getVal().doubleValue(), ps.getEnd().getY().getVal().doubleValue(),
					0.0 } );
				// VecMath.add returns the array that is both stored and carried forward as the
				// next offset.
				corners.add( offset );
			}
		}
		return corners;
	}

	@Override
	public List<double[]> getTopCorners( MetalInfo metal )
	{
		List<double[]> corners = new ArrayList<double[]>();

		if( profile != null )
		{
			double[] offset;
			if( profile.getAttach2D() != null )
			{
				offset = new double[]
				{ profile.getAttach2D().getDLocation()[ 0 ], profile.getAttach2D().getDLocation()[ 1 ], 0.0 };
			}
			else
			{
				offset = new double[]
				{ 0.0, 0.0, 0.0 };
			}
			for( PathSegment_v6 ps : profile.getSegments() )
			{
				offset = VecMath.add( offset, new double[]
				{ ps.getEnd().getX().getVal().doubleValue(), ps.getEnd().getY().getVal().doubleValue(),
					0.0 } );
				// Same walk as getCorners, lifted by the metal thickness along z; metal must be
				// non-null whenever a profile exists.
				corners.add( VecMath.add( offset, new double[]
				{ 0.0, 0.0, metal.getThickness() } ) );
			}
		}
		return corners;
	}

	@Override
	public Rotation getRotationOnEdge( Integer edgeNum, Boolean Outgoing, Connectable_v6.CONNECTION_TYPE type )
	{

		double spin = 0.0;
		double[] axis;

		// Outgoing edges are measured against negative X and incoming edges against positive X;
		// the resulting angle becomes a spin about Z.
		if( Outgoing )
		{
			axis = new double[]
			{ -1.0, 0.0, 0.0 }; // Pointing along negative X-Axis
		}
		else
		{
			axis = new double[]
			{ 1.0, 0.0, 0.0 }; // Pointing along positive X-Axis
		}

		spin = getEdgeAngle( edgeNum, axis );

		return new Rotation( new double[]
		{ 0.0, 0.0, 1.0 }, spin ); //which way to turn and how much
	}

	@Override
	public double[] getLocOnEdge( Integer edgeNum, double whereAt, boolean Outgoing, Connectable_v6.CONNECTION_TYPE type )
	{
		if( profile == null )
		{
			return null;
		}
		if( profile.getSegments().size() == 0 )
		{
			Logger.getInstance().addEntry( "error", this.getClass().getCanonicalName(), new Object()
			{
			} .getClass().getEnclosingMethod().toString(), "no vertices in this polyface!" );
		}
		else if( edgeNum >= profile.getSegments().size() )
		{
			Logger.getInstance().addEntry( "minor", this.getClass().getCanonicalName(), new Object()
			{
			} .getClass().getEnclosingMethod().getName(), this.getName() + ": asking for edge #" + edgeNum.toString() + " of face " + this.getName() + " when there are only " + profile.getSegments().size() + " points." );
			edgeNum = 0;
		}

		PathSegment_v6 ps = profile.getSegments().get( edgeNum );
		double[] dir = null;
		if( ps instanceof LineSegment_v6 )
		{
			// For a line, whereAt is a distance along the unit direction of the segment, then
			// turned into absolute coordinates by the segment.
			dir = VecMath.normalize( ps.getEnd().getPt() );
			dir = VecMath.scale( dir, whereAt );
			dir = ps.getLocalAbsolute( dir );
		}
		else if( ps instanceof ArcSegment_v6 )
		{
			ArcSegment_v6 arc = ( ArcSegment_v6 ) ps;
			// For an arc, whereAt is an arc length: dividing it by the radius gives radians from
			// theta0. For example, radius 2 and whereAt π give theta0 + π/2.
			double angle = whereAt / arc.getRadiusD( true );
			angle += arc.getTheta0();

			dir = ps.getLocalAbsolute( VecMath.add( arc.getCenter(), new double[]
			{ Math.cos( angle ) * arc.getRadiusD( true ), Math.sin( angle ) * arc.getRadiusD( true ) } ) );

		}
		else
		{
			// Segment types other than line and arc give no location.
			return null;
		}
		// The z coordinate is always 0, because the location lies in the face's plane.
		return new double[]
		{ dir[ 0 ], dir[ 1 ], 0.0 };
	}

	@Override
	public GeneralPath getGeneralPath()
	{
		if( profile != null )
		{
			GeneralPath path = new GeneralPath();
			if( profile.getAttach2D() != null )
				path.moveTo( profile.getAttach2D().getDLocation()[ 0 ], profile.getAttach2D().getDLocation()[ 1 ] );
			path.append( profile.getGeneralPath(), false );
			return path;
		}
		else
		{
			Logger.getInstance().addEntry( "silly", "PathFace", "getGeneralPath", "asked for general path of a PathFace with no profile" );
		}
		// With no profile an empty path is returned rather than null, after a log entry.
		return new GeneralPath();
	}

	@Override
	public PathFace_v6 copy()
	{
		PathFace_v6 face = new PathFace_v6( this );
		face.deepCopyConnections( this );
		return face;
	}

	@Override
	public void copyNonThingAttributes( Thing_v6 t )
	{
		super.copyNonThingAttributes( t );
		if( t instanceof PathFace_v6 )
		{
			PathFace_v6 pathFace = ( PathFace_v6 ) t;
			// The profile is replaced only when the source is a PathFace_v6 with a profile;
			// otherwise the current profile stays.
			if( pathFace.getProfile() != null )
			{
				profile = pathFace.getProfile().copy();
			}
		}
	}
}
