package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.legacy.Pt_v6;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;
import com.melrivel.things.thing2d.pathtype.AnchorType;
import com.melrivel.things.thing2d.pathtype.ConstructType;
import com.melrivel.things.thing2d.pathtype.DrawObjectType;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A single 2D point that notifies its movers when it is moved.
 */
public class Pt extends Thing2D
{
	protected boolean highlighted = false;
	@Override
	public int getPriority() { return 1000; }
	@Override
	public void highlight()
	{
		this.highlighted = true;
	}
	@Override
	public void unHighlight()
	{
		this.highlighted = false;
	}
	@Override
	public boolean isHighlight()
	{
		return this.highlighted;
	}

	// listeners that follow this point when it moves
	private final List<PointMoveListener> movers;
		
	/**
	 * Returns the live list, so callers' changes affect which listeners movePt calls.
	 */
	public List<PointMoveListener> getMovers()
	{
		return movers;
	}

	public void clearMovers()
	{
		this.movers.clear();
	}

	public void addMover( PointMoveListener pml)
	{
		this.movers.add( pml);
	}
	
	/**
	 * Call all the listeners
	 * @param x
	 * @param y
	 * @param dx
	 * @param dy
	 */
	public void movePt( double x, double y, double dx, double dy)
	{
		// first, update location
		if( null != this.getAttach2D())
		{
			// The location is updated only when the point is attached, and always before the
			// movers run, so listeners see the new position.
			updateLocation( x, y);
		}
	
		// calls any Mover listener that might be here
		movers.forEach( pml -> pml.OnMoved( x, y, dx, dy));
	}
	
	// TODO remove this override? Never empty?
	@Override
	public boolean isEmpty() { return false; }


	/**
	 * 
	 * The default Pt constructor. It sets the name, a draw object type and an empty list of movers.
	 */
	public Pt()
	{
		super();
		this.setName( "A Point");
		this.setType( PathType.DRAW_OBJ);
		movers = new ArrayList<>();
	}

	/**
	 * 
	 * Creates a Pt of the given type with an empty list of movers.
	 */
	public Pt( PathType pathType)
	{
		super();
		this.setName( "A Point");
		this.setType( pathType);
		movers = new ArrayList<>();
	}

	/**
	 * The copy gets its own list but shares the same mover instances, so moving either point
	 * notifies the same listeners.
	 */
	public Pt( Pt oldPoint)
	{
		super(oldPoint);
		this.movers = new ArrayList<>();
		this.movers.addAll( oldPoint.movers);
	}

	public Pt( Pt_v6 oldPoint)
	{
		super(oldPoint);
		this.movers = new ArrayList<>();
		this.movers.addAll( oldPoint.getMovers());
	}

	@Override
	public Element exportVer3PD( Document doc, Element Contours)
	{
		return null;
	}

	@Override
	public Pt copy()
	{
		return new Pt(this);
	}

	/**
	 * To represent a pt as a drawn thing--for example as an antenna on a partial
	 * we give a very small square
	 */
	@Override
	public List<double[]> createBounds()
	{
		// The bounds form a square 0.02 on a side centred on the point, e.g. corners at
		// (-0.01,-0.01) and (0.01,0.01).
		final double r = 0.01; // 1/100 of an inch is about a pixel or smaller @ 100% zoom
		List<double[]> b = new ArrayList<>();
		b.add( new double[] {-r, -r});
		b.add( new double[] {r, -r});
		b.add( new double[] {r, r});
		b.add( new double[] {-r, r});
		return b;
	}
	
	@Override
	public Shape getShapeForIntersection( DisplayManager displayManager)
	{
		Shape s = null;
		DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
		// The hit shape is sized in screen pixels, so its size in inches shrinks as zoom grows;
		// anchors are squares, construct and draw points are circles.
		if( this.getType() instanceof AnchorType )
		{
			final double r = resolutionManager.fromPixelsToInches( Constants.MoverSizeInPixels);
			s = new Rectangle2D.Double( -r, -r, 2*r, 2*r);
		}
		else if( this.getType() instanceof ConstructType )
		{
			final double r = resolutionManager.fromPixelsToInches( Constants.SnapToInPixels);
			s = new Ellipse2D.Double( -r, -r, 2*r, 2*r);
		}
		else if( this.getType() instanceof DrawObjectType )
		{
			final double r = resolutionManager.fromPixelsToInches( Constants.MoverSizeInPixels);
			s = new Ellipse2D.Double( -r, -r, 2*r, 2*r);
		}
		// Null when the type is none of the three kinds; draw then skips the outline.
		return s;
	}

	@Override
	public EditorPropertiesPanel getPropertiesPanel( Editor editor)
	{
		EditorPropertiesPanel props = new EditorPropertiesPanel( 1, editor);

		props.addFixedTool( new AssemblyNameTool( editor, false));
		
		props.addFixedTools( EditorPropertiesFactory.getAttach2DProperties( editor));

		return props;
	}

	@Override
	public void draw( CanvasDrawAction drawAction)
	{
		if( isExist())
		{
			Graphics2D g = drawAction.getGraphics();
			LayerDrawOptions drawOptions = drawAction.getDrawOptions();
			DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

			// Attachments are drawn last to first, and before the point itself, so the point
			// outline stays on top.
			for( int idx = this.getAttachment2Ds().size(); --idx >= 0; )
			{
				getAttachment2Ds().get( idx).draw( drawAction);
			}
			
			if( this.isDrawn( drawOptions))
			{
				Shape s = this.getShapeForIntersection( displayStrategy.getDisplayManager());
				if( null != s)
				{
					// Colour and stroke are saved here and restored after drawing so later drawing
					// on the shared graphics is unaffected.
					Color oldC = this.getType().setColor( displayStrategy, g, this.getColorComponent().getColor(), this.highlighted);
					Stroke oldS = this.getType().setStrokeFromPixel( g, 1.0f, displayStrategy.getDisplayManager(), this.highlighted);					
					g.draw( s);
					g.setStroke( oldS);
					g.setColor( oldC);
				}
			}
		}
	}

	@Override
	public Path2D.Double getGeneralPath()
	{
		Path2D.Double g = new Path2D.Double();
		// The circle has radius 0.02, so a diameter of 0.04 around the origin.
		final double r = 0.02; // 2/100 of an inch is about 2 pixel or smaller @ 100% zoom
		Shape s = new Ellipse2D.Double( -r, -r, 2*r, 2*r);
		// The path starts at the origin before the circle is added unconnected, so the origin is
		// part of the path.
		g.moveTo( 0.0, 0.0);
		g.append( s, false);
		return g;
	}

	@Override
	public boolean isValidForEmptyAreaCheck()
	{
		return false;
	}

}
