/*
 * Models a single point as a 2D thing: a fixed tiny bounding square, a small circle as its drawn
 * path, and no change under face conversion or reflection. Moving it writes the new coordinates
 * into its attachment, then passes the move on to each registered PointMoveListener in list order.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class Pt_v6 extends Thing2D_v6
{
	/**
	 * Created in every constructor and never replaced, so getMovers, clearMovers and addMover can
	 * use it without a null check.
	 */
	private List<PointMoveListener> movers;
	private boolean highlighted = false;

  public List<PointMoveListener> getMovers(){ return movers; }
  public void clearMovers(){ movers.clear(); }
  public void addMover(PointMoveListener pml){ movers.add(pml); }

	
	public Pt_v6 ()
	{
		setName("A Point");
		setType(PATH_TYPE.DRAW_OBJ);
		movers = new ArrayList<PointMoveListener>();
	}
	
	public Pt_v6 (PATH_TYPE pathType) 
	{
		setName("A Point");
		setType(pathType);
		movers = new ArrayList<PointMoveListener>();
	}
	
	public Pt_v6 (Pt_v6 oldPoint) 
	{
		super(oldPoint);
		movers = new ArrayList<PointMoveListener>();
		// The copy gets its own list holding the same listener objects, so adding to or clearing
		// one point's list leaves the other's alone.
		movers.addAll(oldPoint.movers);
	}
	
	public static Pt_v6 makeMover (ValuePoint2D p)
	{
		Pt_v6 pt = new Pt_v6();
		Attachment2D_v6 a = new Attachment2D_v6(p, new Value(Double.valueOf(0.),p.getParser()));
		pt.setAttach2D(a);
		return pt;
	}

  @Override
  public Pt upgradeFromV6(){
    return new Pt(this);
  }
	
	@Override
	public ArrayList<double[]> getBounds()
	{
		// The bounds are a square of half-side 0.01 around the local origin, with corners at
		// (-0.01,-0.01) and (0.01,0.01), smaller than the 0.02-radius circle that getGeneralPath
		// draws.
		double r = 0.01;
		ArrayList<double[]> b = new ArrayList<double[]>();
		b.add(new double[]{-r, -r});
		b.add(new double[]{ r, -r});
		b.add(new double[]{ r,  r});
		b.add(new double[]{-r,  r});
		return b;
	}
	
	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public GeneralPath getGeneralPath()
	{
		GeneralPath g = new GeneralPath();
		double r = .02;		
		Shape s = new Ellipse2D.Double(-r,-r,2*r,2*r);
		g.moveTo(0,0);
		// Passing false starts the circle as a new subpath instead of drawing a line from the
		// origin to its edge.
		g.append(s,false);
		return g;
	}

	@Override
	public void fromFace(boolean invertX, boolean invertY) { /* Do nothing */ }
	
	@Override
	public void toFace(boolean invertX, boolean invertY) { /* Do nothing */ }

	@Override
	public void reflectX() { /* Do nothing */ }
	
	@Override
	public void reflectY() { /* Do nothing */ }

  //----------------------------------------------------------------------------
  public void movePt(double x, double y, double dx, double dy){
    // move myself
    if(getAttach2D() != null){
      // With no attachment the location is left as it was, but the listeners below are still told
      // of the move.
      getAttach2D().getLocation().getX().setValStr(x);
      getAttach2D().getLocation().getY().setValStr(y);
    }

    // Tell the w/style objects that they have moved
    // this will update their point and cause them to call
    // POint::movePt on their other pieces
    for (PointMoveListener pml : movers){
      pml.OnMoved(x, y, dx, dy);
    }
  }
	
	@Override
	public Thing2D_v6 copy()
	{
		return new Pt_v6(this);
	}
	
}
