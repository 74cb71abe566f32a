package com.melrivel.things.thing2d;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.ShapePrototype;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

/**
 * A row of copies of a prototype shape placed at even steps from the origin toward end.
 */
@Persist
public class Thing2DArray extends Thing2D implements ParserChangedListener
{
	public static enum PATH_SHAPE
	{
		LINEAR
	}
	
	@Persist
	private PATH_SHAPE pathShape = PATH_SHAPE.LINEAR;
	
	@Persist
	private Value spacing;
	
	@Persist
	private ValuePoint2D end;
	
	/**
	 * The shape we put down at each location
	 */
	@Persist
	private ShapePrototype innerShapePrototype = new ShapePrototype();
	
	/**
	 * Generated children, never persisted; rebuilt from the persisted fields.
	 */
	private final List<Thing2D> shapes = new ArrayList<>();
	
	///----------------------------------------------------------------------------------------------
	
	/**
	 * Rebuilds the shapes, placing one every spacing along the path to end.
	 */
	public void generateArray()
	{
		// Old shapes are detached from their parent first, so regenerating never leaves
		// duplicates.
		clearShapes();
		
		double lengthTraversed = 0.0;
		if( null != end && null != spacing)
		{
			// trying to path in a direction
			double pathLength = VecMath.magnitude( end.getPt());
			// Direction only; the length is measured separately so the loop can step along it.
			double[] dir = VecMath.normalize( end.getPt());
			// A zero-length end makes no shapes, which also avoids placing along an undefined
			// direction. A spacing of zero or less makes no shapes either.
			if( ScalarMath.greaterThan( pathLength, 0.0, Constants.eps) && spacing.getVal() > 0.0)
			{
				int shapeCount = 0;
				// Places one shape at 0 and then every spacing while still short of the end, e.g.
				// length 10 and spacing 3 gives 0, 3, 6, 9.
				while( lengthTraversed < pathLength)
				{
					Optional<? extends Thing2D> innerShapeO = createOneInnerShape( shapeCount);
					if( innerShapeO.isPresent())
					{
						Thing2D innerShape = innerShapeO.get();
						placeInnerShape( innerShape, VecMath.scale( dir, lengthTraversed));
					}
					else
					{
						Logger.getInstance().addEntry( "silly", "Created innershape is not present");
					}
					lengthTraversed += spacing.getVal();
					++shapeCount;
				}
			}
		}
	}

	public void clearShapes()
	{
		this.shapes.stream().forEach( shape -> shape.removeFromParent());
		this.shapes.clear();
	}

	private Optional<? extends Thing2D> createOneInnerShape( int shapeIndex)
	{
		Optional<PathObject> oShape = this.innerShapePrototype.getShape();
		if( oShape.isPresent())
		{
			// make these not collide when in designer
			oShape.get().setID( this.getID() + "-" + shapeIndex);
			oShape.get().setInParentID( this.getInParentID() + "-" + shapeIndex);
		}
		return oShape;
	}

	private void placeInnerShape(Thing2D innerShape, double[] loc)
	{
		switch( pathShape)
		{
		case LINEAR:
		{
			// TODO way to add unmanaged? think. Don't want to move it.unless moving whole path
			// also, just set coord not formula
			new Attachment2D( this, innerShape, new ValuePoint2D( loc[0], loc[1], this.getParser()), new Value( 0., this.getParser()));  // do bidirectional attach, thus putting anchor in data structures
			this.shapes.add( innerShape);
			break;
		}
		default:
			Logger.getInstance().addEntry( "silly", "Programmer forgot a case");
			break;
		}
	}

	
	public Optional<Thing2D> getFirstShape()
	{
		if( this.shapes.size() > 0)
		{
			return Optional.of( this.shapes.get( 0));
		}
		return Optional.empty();
	}
	
	public Optional<Thing2D> getLastShape()
	{
		if( this.shapes.size() > 0)
		{
			return Optional.of( this.shapes.get( this.shapes.size() - 1));
		}
		return Optional.empty();
	}
	
	
	//-----------------------------------------------------------------------------------
	
	public PATH_SHAPE getPathShape()
	{
		return pathShape;
	}

	public void setPathShape(PATH_SHAPE pathShape)
	{
		this.pathShape = pathShape;
		this.generateArray();
	}

	public Value getSpacing()
	{
		return spacing;
	}

	/**
	 * The old value's listener is removed first so changes to it no longer regenerate this array.
	 */
	public void setSpacing( Value spacing)
	{
		if( null != this.spacing)
		{
			this.spacing.removeValueChangedListener( this);
		}
		initSpacing( spacing);
	}
	
	public void initSpacing( Value spacing)
	{
		this.spacing = spacing;
		if( null != this.spacing)
		{
			this.spacing.addValueChangedListener( this);
		}
		this.generateArray();
	}
	

	public ValuePoint2D getEnd()
	{
		return end;
	}

	public void setEnd( ValuePoint2D end)
	{
		if( null != this.end)
		{
			this.end.removeValueChangedListener( this);
		}
		initEnd( end);
	}
	
	private void initEnd( ValuePoint2D end)
	{
		this.end = end;
		if( null != this.end)
		{
			this.end.addValueChangedListener( this);
		}
		this.generateArray();
	}

	public OptionalDouble getPathLength()
	{
		if( null != this.end)
		{
			return OptionalDouble.of( VecMath.magnitude( end.getPt()));
		}
		return OptionalDouble.empty();
	}

	public ShapePrototype getInnerShapePrototype()
	{
		return innerShapePrototype;
	}

	/**
	 * An empty list triggers a rebuild, so a zero-length array is regenerated on every call.
	 */
	public List<Thing2D> getShapes()
	{
		if( this.shapes.isEmpty())
		{
			generateArray();
		}
		return shapes;
	}
	
	/**
	 * ParserChangedListener api
	 */
	@Override
	public void onParserModified( Parser p)
	{
		this.generateArray();
	}
	
	@Override
	public boolean deferRecalcToLast() { return false; }

	//==================================== IO
	
	
	public static Thing2D importYAML( Map<String, Object> attributeMap, Parser p, boolean summary)
	{
		Thing2DArray array = new Thing2DArray();
		
		// create the base class members
		Thing2DImportHelper.importHelperYAML( array, attributeMap, p);

		// now import ourselves
		// NOTE: must do before setting, or the generate will be lost
		if( attributeMap.containsKey( "innerShapePrototype"))
		{
			array.innerShapePrototype = ShapePrototype.importYAML( (Map<String, Object>) attributeMap.get( "innerShapePrototype"), p);
		}
		
		if( attributeMap.containsKey( "pathShape"))
		{
			array.pathShape = PATH_SHAPE.valueOf(attributeMap.get( "pathShape").toString());
		}
		
		if( attributeMap.containsKey( "spacing"))
		{
			array.initSpacing( new Value( Double.parseDouble( attributeMap.get( "spacing").toString()), p));
		}
		
		// A plain path length means a straight run along x; an end entry read later replaces it.
		if( attributeMap.containsKey( "pathLength")) // VS path length alone, when straight line
		{
			array.initEnd( new ValuePoint2D( Double.parseDouble( attributeMap.get( "pathLength").toString()), 0.0, p));
		}
		
		if( attributeMap.containsKey( "end"))
		{
			array.initEnd( new ValuePoint2D( ArrayHelpers.parseDoubleArray(attributeMap.get( "end").toString()), p));
		}

		return array;
	}

	
}
