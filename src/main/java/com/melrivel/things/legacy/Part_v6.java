/*
 * Models a legacy version-6 sheet-metal part as a node in a tree of 3D things, holding a MetalInfo
 * that is given the part's parser. Counts, PEM maps, silkscreen colors and missing cutouts are
 * gathered by walking child connections, mostly only into Face_v6 children, and sometimes into
 * nested Part_v6 children. Flat extents come from flattening the whole subtree, letting each face
 * widen a shared array, then unflattening it again. Parts are read from a "Part" XML element in
 * two passes: first find the known child elements, then build the parser, metal, existence flag
 * and, unless only a summary is wanted, the components, connections and notes.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Part_v6 extends Thing3D_v6
{

	/**
	 * Gets the part's parser through setMetal, so its formulas can use the part's parameters.
	 */
	private MetalInfo metal;

	@Override
	public MetalInfo getMetal()
	{
		return metal;
	}

	public void setMetal( MetalInfo metal )
	{
		this.metal = metal;
		// Constructors call setParser before setMetal so the new MetalInfo receives the parser
		// here; a null metal or a missing parser leaves the metal untouched.
		if( metal != null && this.getParser() != null )
		{
			this.metal.setParser( this.getParser() );
		}
	}

	/**
	 * Builds a fresh map on each call; how repeated keys combine is decided by Face_v6.addPEMs.
	 */
	public Map<String, Integer> getPEMs()
	{
		HashMap<String, Integer> pemList = new HashMap<String, Integer>();
		addPEMs( pemList );
		return pemList;
	}

	/**
	 * Recurses into nested Part_v6 children so that all PEMs land in one map; null children and
	 * children that are neither faces nor parts are skipped, and a part that does not exist adds
	 * nothing.
	 */
	private void addPEMs( Map<String, Integer> pemList )
	{
		if( isExist() )
		{
			for( Connectable_v6 c : getChildConnections() )
			{
				if( c.getChild() != null )
				{
					if( c.getChild() instanceof Face_v6 )
					{
						( ( Face_v6 ) c.getChild() ).addPEMs( pemList );
					}
					else if( c.getChild() instanceof Part_v6 )
					{
						( ( Part_v6 ) c.getChild() ).addPEMs( pemList );
					}
				}
			}
		}
	}

	/**
	 * A set, so a color used on several faces is reported once.
	 */
	public Set<String> getUniqueSilkscreenColors()
	{
		Set<String> colorStrings = new HashSet<String>();
		addColorStrings( colorStrings );
		return colorStrings;
	}

	private void addColorStrings( Collection<String> colorStrings )
	{
		if( isExist() )
		{
			for( Connectable_v6 c : getChildConnections() )
			{
				if( c.getChild() != null )
				{
					if( c.getChild() instanceof Face_v6 )
					{
						( ( Face_v6 ) c.getChild() ).addColorStrings( colorStrings );
					}
					else if( c.getChild() instanceof Part_v6 )
					{
						( ( Part_v6 ) c.getChild() ).addColorStrings( colorStrings );
					}
				}
			}
		}
	}

	/**
	 * Sums only direct Face_v6 children (a null child fails instanceof); gives 0 when the part
	 * does not exist.
	 */
	@Override
	public int getNumCutouts( boolean All )
	{
		int num = 0;
		if( isExist() )
		{
			for( Connectable_v6 c : getChildConnections() )
			{
				Thing3D_v6 t = c.getChild();
				if( t != null && t instanceof Face_v6 )
				{
					num += t.getNumCutouts( All );
				}
			}
		}
		return num;
	}

	@Override
	public int getNumPEMs( boolean All )
	{
		int num = 0;
		if( isExist() )
		{
			for( Connectable_v6 c : getChildConnections() )
			{
				Thing3D_v6 t = c.getChild();
				if( t != null && t instanceof Face_v6 )
				{
					num += t.getNumPEMs( All );
				}
			}
		}
		return num;
	}

	/**
	 * Unlike the counts above, sums over every 3D child of any type and does not check isExist.
	 */
	@Override
	public int getNumHardwares( boolean All )
	{
		int num = 0;
		for( Thing3D_v6 t : get3DChildren() )
		{
			num += t.getNumHardwares( All );
		}
		return num;
	}

	/**
	 * Adds only this part, not its children, and only when it exists.
	 */
	@Override
	public void addSubParts( Set<Part_v6> partList )
	{
		if( isExist() )
		{
			partList.add( this );
		}
	}

	@Override
	public List<String> getCutoutsNotLoaded()
	{
		List<String> missingCutouts = new ArrayList<String>();
		if( isExist() )
		{
			for( Thing3D_v6 t : get3DChildren() )
			{
				missingCutouts.addAll( t.getCutoutsNotLoaded() );
			}
		}
		return missingCutouts;
	}

	@Override
	public int getNumSilkscreenSides()
	{
		int num = 0;
		if( isExist() )
		{
			for( Thing3D_v6 t : get3DChildren() )
			{
				if( t instanceof Face_v6 )
				{
					num += t.getNumSilkscreenSides();
				}
			}
		}
		return num;
	}

	/**
	 * Has no isExist check, so bends are counted even for a part that does not exist.
	 */
	@Override
	public int getNumBends()
	{
		int numBends = 0;
		for( Connectable_v6 c : getChildConnections() )
		{
			if( c.getChild() instanceof Face_v6 )
			{
				numBends += c.getChild().getNumBends();
			}
		}
		return numBends;
	}

	@Override
	public String getDescriptiveLabel()
	{
		return "part";
	}

	/**
	 * Method returns the extents of the flattened part. The extents are
	 * returned in the order: {minX, maxX, minY, maxY}
	 */
	public double[] getFlatPatternExtents()
	{
		if( isExist() )
		{
			// Flattening first puts every face in its flat position; unflatten afterwards returns
			// the part to its folded state, so callers see no lasting change.
			flatten();

			// The array starts at all zeros, so the extents begin at the origin before any face
			// widens them.
			double[] extents = { 0.0, 0.0, 0.0, 0.0 };
			addExtents( extents );
			unflatten();
			return extents;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Method calculates the extents of the object and compares them to the
	 * element passed in.
	 * <p/>
	 *
	 * @param extents is the array of extents, in the format [minX, maxX, minY, maxY]
	 */
	public void addExtents( double[] extents )
	{
		for( Thing3D_v6 t : get3DChildren() )
		{
			if( t instanceof Face_v6 )
			{
				( ( Face_v6 ) t ).addExtents( extents );
			}
		}
	}

	/**
	 * Returns a rectangle that bounds the flat part
	 */
	public Rectangle2D.Double getRectBounds()
	{
		// Returns null when the part does not exist, because the extents are null.
		double[] extents = getFlatPatternExtents();
		if( extents == null )
		{
			return null;
		}
		// Turns {minX, maxX, minY, maxY} into x, y, width, height; for example {-1, 4, 0, 3} gives
		// a rectangle at (-1, 0) that is 5 wide and 3 high.
		return new Rectangle2D.Double( extents[ 0 ], extents[ 2 ], extents[ 1 ] - extents[ 0 ], extents[ 3 ] - extents[ 2 ] );
	}

	/**
	 * Parser is set before metal so the default MetalInfo receives it.
	 */
	public Part_v6()
	{
		setName( "Un-named Part" );
		setParser( new Parser(), true );
		setMetal( new MetalInfo() );
	}

	public Part_v6( String name )
	{
		setName( name );
		setParser( new Parser(), true );
		setMetal( new MetalInfo() );
	}

	/**
	 * Used by copy(); the copy is given the same MetalInfo reference as the source, and its
	 * children are added afterwards by deepCopyConnections.
	 */
	private Part_v6( Part_v6 part )
	{
		super( part );
		setMetal( part.getMetal() );
	}

	private Part_v6( Assembly_v6 assembly )
	{
		super( assembly );
		setMetal( assembly.getMetal() );
	}

	/**
	 * Builds the part from the assembly's 3D state and takes over its metal.
	 */
	public static Part_v6 upgradeAssemblyToPart( Assembly_v6 assembly )
	{
		Part_v6 part = new Part_v6( assembly );
		return part;
	}

	/**
	 * Returns null without logging when the element is not named "part"; only file version 6 is
	 * imported, and any other version is logged and yields null.
	 */
	public static Part_v6 importVany( Thing3D_v6 parent, Element assem, Parser defaultParser, boolean summary, int parentVer )
	{
		Part_v6 part = null;
		if( assem.getNodeName().equalsIgnoreCase( "part" ) )
		{
			int ver = Thing3D_v6.getFileVersion( assem );
			if( ver == 6 )
			{
				part = importV6( parent, assem, defaultParser, summary );
			}
			else
			{
				Logger.getInstance().addEntry( "minor", "part", "importVany", "Unable to figure out version for part: " + assem.getAttribute( "version" ) );
			}
		}
		return part;
	}

	public static Part_v6 importV6( Thing3D_v6 parent, Element assem, Parser defaultParser, boolean summary )
	{
		Part_v6 main = null;

		if( assem.getNodeName().equalsIgnoreCase( "Part" ) )
		{
			NodeList nodes = assem.getChildNodes();
			Node n = null;
			Element paramsNode = null;
			Element compsNode = null;
			Element conNode = null;
			Element dIdNode = null;
			Element metalNode = null;
			Element notesEl = null;

			// If a known child name appears more than once, the last one wins.
			for( int i = 0; i < nodes.getLength(); i++ )
			{
				n = nodes.item( i );
				// Only text nodes are skipped; other nodes whose names match none of the cases
				// fall through untouched.
				if( n.getNodeType() == Node.TEXT_NODE )
				{
					continue; // skip within-element text;
				}

				String nodeName = n.getNodeName();
				if( nodeName.equals( "Parameters" ) )
				{
					paramsNode = ( Element ) n;
				}
				else if( nodeName.equals( "Components" ) )
				{
					compsNode = ( Element ) n;
				}
				else if( nodeName.equals( "DesignId" ) )
				{
					dIdNode = ( Element ) n;
				}
				else if( nodeName.equals( "Connections" ) )
				{
					conNode = ( Element ) n;
				}
				else if( nodeName.equals( "MetalInfo" ) )
				{
					metalNode = ( Element ) n;
				}
				else if( nodeName.equals( "Notes" ) )
				{
					notesEl = ( Element ) n;
				}
			}

			// Parser priority: the part's own Parameters, then the inherited default, then a new
			// empty parser.
			Parser parser;
			if( paramsNode != null )
			{
				parser = Parser.importV5( paramsNode, defaultParser );
			}
			else if( defaultParser != null )
			{
				parser = defaultParser;
			}
			else
			{
				parser = new Parser();
			}
			String name = assem.getAttribute( "name" );
			main = new Part_v6( name );
			// Replaces the parser the constructor created, so later formulas use the imported
			// parameters.
			main.setParser( parser, true );
			Thing3D_v6.importHelperV5( main, assem );
			if( dIdNode != null )
			{
				Thing3D_v6.importDIDV5( main, dIdNode );
			}

			// A bad or missing MetalInfo is logged and replaced by a default one, so the part
			// always ends up with a metal.
			if( metalNode != null )
			{
				try
				{
					main.setMetal( MetalInfo.importV5( metalNode, parser ) );
				}
				catch( BadFormulaException ex )
				{
					Logger.getInstance().addEntry( "minor", "part", "importV3", "Bad MetalInfo in assembly " + main.getName() );
					main.setMetal( new MetalInfo() );
				}
			}
			else
			{
				Logger.getInstance().addEntry( "minor", "part", "importV3", "No MetalInfo in assembly " + main.getName() );
				main.setMetal( new MetalInfo() );
			}

			try
			{
				main.importExists( assem );
			}
			catch( BadFormulaException ex )
			{
				// A failing existence formula leaves the existence flag null rather than aborting
				// the import.
				main.setExist( null );
			}

			Thing3D_v6.importIsTemplate( main, assem );
			// Summary mode stops after the header data: no components, connections or notes are
			// read.
			if( !summary )
			{
				if( compsNode != null )
				{
					// Components are read with the part's parser and metal, which by now has been
					// replaced by the imported or default one.
					importComponentsV6( main, compsNode, parser, main.getMetal() );
				}
				if( conNode != null )
				{
					Thing3D_v6.importConnectionsV5( parent, main, conNode, parser );
				}
				if( notesEl != null )
				{
					Thing3D_v6.importNotesV5( main, notesEl );
				}
			}
		}
		return main;
	}

	/**
	 * Dispatches on element name ignoring case; other names are ignored. Passing 5 as the parent
	 * version means that, in PathFace_v6.importVAny, a face whose file version comes back as 0 is
	 * read with the version-5 importer.
	 */
	public static void importComponentsV6( Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal )
	{
		NodeList nodes = doc.getChildNodes();
		Node n = null;

		for( int i = 0; i < nodes.getLength(); i++ )
		{
			n = nodes.item( i );

			if( n.getNodeName().equalsIgnoreCase( "PolyFace" ) )
			{
				PolyFace_v6.importVAny( parent, ( Element ) n, parser, metal, 5 );
			}
			else if( n.getNodeName().equalsIgnoreCase( "PathFace" ) )
			{
				PathFace_v6.importVAny( parent, ( Element ) n, parser, metal, 5 );
			}
			else if( n.getNodeName().equalsIgnoreCase( "RectFace" ) )
			{
				RectFace_v6.importVAny( parent, ( Element ) n, parser, metal, 5 );
			}
			else if( n.getNodeName().equalsIgnoreCase( "Bend" ) )
			{
				Bend_v6.importVAny( parent, ( Element ) n, parser, metal, 5 );
			}
			else if( n.getNodeName().equalsIgnoreCase( "Sweep" ) )
			{
				Sweep_v6.importVAny( parent, ( Element ) n, parser, metal, false, 5 );
			}
		}
	}

	@Override
	public Part upgradeFromV6()
	{
		return new Part( this );
	}

	/**
	 * Lists direct non-null children in connection order; grandchildren are not included.
	 */
	public List<Thing3D_v6> getThings()
	{
		ArrayList<Thing3D_v6> things = new ArrayList<Thing3D_v6>();
		for( Connectable_v6 c : getChildConnections() )
		{
			if( c.getChild() != null )
			{
				things.add( c.getChild() );
			}
		}
		return things;
	}

	/**
	 * Flattens this node before its children, recursing through the whole subtree.
	 */
	@Override
	public void flatten()
	{
		super.flatten();
		for( Connectable_v6 c : getChildConnections() )
		{
			if( c.getChild() != null )
			{
				c.getChild().flatten();
			}
		}
	}

	@Override
	public void unflatten()
	{
		super.unflatten();
		for( Connectable_v6 c : getChildConnections() )
		{
			if( c.getChild() != null )
			{
				c.getChild().unflatten();
			}
		}
	}

	/**
	 * Depth-first search: this part's own attach points first, then each child's subtree in
	 * connection order; the first match wins, and null is returned when nothing matches or the
	 * part does not exist.
	 */
	@Override
	public AttachPt_v6 findSubAttachPt( String name )
	{
		AttachPt_v6 attachPt = null;

		if( isExist() )
		{
			attachPt = findAttachPt( name );
			if( attachPt == null )
			{
				for( Connectable_v6 c : getChildConnections() )
				{
					if( c.getChild() != null )
					{
						attachPt = c.getChild().findSubAttachPt( name );
						if( attachPt != null )
						{
							return attachPt;
						}
					}
				}
			}
		}
		return attachPt;
	}

	@Override
	public Part_v6 copy()
	{
		// The private constructor copies this node; deepCopyConnections then rebuilds the
		// children.
		Part_v6 copied = new Part_v6( this );
		copied.deepCopyConnections( this );
		return copied;
	}

	@Override
	public void copyNonThingAttributes( Thing_v6 t )
	{
		super.copyNonThingAttributes( t );
		if( ! ( t instanceof Part_v6 ) )
		{
			Logger.getInstance().addEntry( "debug", "part", "copyNonThingAttributes", "Trying to copy non assembly to assembly" );
		}
		else
		{
			Part_v6 other = ( Part_v6 ) t;
			// Builds a new MetalInfo from the other part's metal; for a non-part argument, only a
			// debug entry is logged and the metal is left as it was.
			this.metal = new MetalInfo( other.metal );
		}
	}
}
