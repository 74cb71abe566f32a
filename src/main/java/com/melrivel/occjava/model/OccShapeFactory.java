/*
 * Builds the OpenCascade-backed shapes of the CAD model from arbitrary objects, files and raw
 * TopoDS shapes. newShape(Object) walks a static, ordered list of strategies, filled once when the
 * class loads, and returns the result of the first strategy whose canUse accepts the object, or
 * null when none does. Most strategies produce a TopoDS shape and rely on topoToOccShape to pick
 * the wrapper class for its topological type. A loaded file is read into a TopoDS shape and sent
 * back through the same path.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadCompound;
import com.melrivel.cad.model.CadExplorer;
import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.cad.model.CadIterator;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeEnum;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadWireExplorer;
import com.melrivel.occjava.ApproximateCurves;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.Iterator;

import org.welvalix.opencascade.jni.BRepTools;
import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.HandleGeom2dCurve;
import org.welvalix.opencascade.jni.IGESControl_Reader;
import org.welvalix.opencascade.jni.STEPControl_Reader;
import org.welvalix.opencascade.jni.Standard_Transient;
import org.welvalix.opencascade.jni.TopoDS_Compound;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class OccShapeFactory extends CadShapeFactory
{
	/**
	 * Order matters: newShape stops at the first match, so an object accepted by several
	 * strategies goes to the one added earliest, and ThingOccFactoryStrategy, added last, only
	 * sees objects no other strategy took.
	 */
	private static ArrayList<OccShapeFactoryStrategy> strategies = new ArrayList<OccShapeFactoryStrategy>();
	
	// add all the strategies once
	static
	{
		strategies.add(new PathSegmentOccFactoryStrategy());
		strategies.add(new PathSegmentAbsoluteOccFactoryStrategy());
		strategies.add(new TopoDSShapeOccFactoryStrategy());
		strategies.add(new PathObjectOccFactoryStrategy());
		strategies.add(new CadGeomCurve2dOccFactoryStrategy());
		strategies.add(new PathBendOccFactoryStrategy());
		strategies.add(new ThickFaceOccFactoryStrategy());
		strategies.add(new MachinedThingOccFactoryStrategy());
		strategies.add(new ThingOccFactoryStrategy());
	}
	
	// the things who extend this factory utilize this method to turn their inputs into shapes
	@Override
	final public OccShape newShape(Object o)
	{
		// check through strategies to see if we know know how to handle teh object
		for (int i = 0; i < strategies.size(); i++)
		{
			OccShapeFactoryStrategy strategy = strategies.get(i);
			if (strategy.canUse(o))
			{
				return strategy.use(o);
			}
		}
		// no strategy can handle the object so return null
		return null;
	}

	@Override
	public CadCompound newCompound()
	{
		TopoDS_Compound topoDS_compound = new TopoDS_Compound();
		// makeCompound initialises the empty TopoDS compound so that shapes can later be added to
		// it; the OccCompound only wraps it.
		new BRep_Builder().makeCompound(topoDS_compound);
		OccCompound compound = new OccCompound();
		compound.setShape(topoDS_compound);
		return compound;
	}
	
	//template to convert from a TopoDS_Shape to one of the implmenting shape classes
	static public OccShape topoToOccShape(TopoDS_Shape ts)
	{
		OccShape shape;
		// Each topological type gets its own wrapper so callers can cast the result, e.g. a FACE
		// yields an OccFace; any type not listed falls back to a plain OccShape.
		switch (ts.shapeType())
		{
			case COMPOUND:
				shape = new OccCompound();
				break;
			case SOLID:
				shape = new OccSolid();
				break;
			case SHELL:
				shape = new OccShell();
				break;
			case FACE:
				shape = new OccFace();
				break;
			case WIRE:
				shape = new OccWire();
				break;
			case EDGE:
				shape = new OccEdge();
				break;
			case VERTEX:
				shape = new OccVertex();
				break;
			default:
				shape = new OccShape();
				break;
		}
		shape.setShape(ts);
		return shape;
	}

	@Override
	public CadShape newShape(String fileName)
	{
		TopoDS_Shape brepShape= null;
		// The extension check is case-sensitive: "part.step" goes to the STEP reader, while
		// "part.STEP" falls through to the native BRep reader.
		if (fileName.endsWith(".step") || fileName.endsWith(".stp"))
		{
			STEPControl_Reader aReader = new STEPControl_Reader();
			aReader.readFile(fileName);
			aReader.nbRootsForTransfer();
			// transferRoots converts what was read into shapes, and oneShape returns them as a
			// single shape.
			aReader.transferRoots();
			brepShape = aReader.oneShape();
		}
		else if (fileName.endsWith(".igs") || fileName.endsWith(".iges"))
		{
			IGESControl_Reader aReader = new IGESControl_Reader();
			aReader.readFile(fileName);
			aReader.nbRootsForTransfer();
			aReader.transferRoots();
			brepShape = aReader.oneShape();
		}
		else
		{
			brepShape = BRepTools.read(fileName, new BRep_Builder());
		}
		
		// brepShape is a TopoDS_Shape, so the static overload below is chosen.
		return newShape(brepShape);
	}
	
	static public OccShape newShape(TopoDS_Shape shape)
	{
		// Goes through the factory returned by getFactory(), so the cast only succeeds if that
		// factory builds OccShapes; otherwise a ClassCastException is thrown.
		return (OccShape) getFactory().newShape(shape);
	}
	

	@Override
	public CadExplorer newExplorer() {
		return new OccExplorer();
	}

	@Override
	public CadWireExplorer newWireExplorer() {
		return new OccWireExplorer();
	}

	@Override
	public CadIterator newIterator() {
		return new OccIterator();
	}

	@Override
	protected Iterator<CadShapeEnum> newShapeEnumIterator(CadShapeEnum start,
														  CadShapeEnum end)
	{
		// Both bounds must be OccShapeEnum instances; any other CadShapeEnum implementation fails
		// the cast here.
		return OccShapeEnum.newShapeEnumIterator((OccShapeEnum) start, (OccShapeEnum) end);
	}

	@Override
	protected CadShapeEnum getShapeEnumInstance(String name)
	{
		return OccShapeEnum.getSingleton(name);
	}

	@Override
	public CadGeomCurve2d newCurve2d(PathSegmentAbsolute pathSegAbs)
	{
		CadGeomCurve2d curve = null;
		try {
			// The approximated B-spline is cast to a 2D curve handle, and its own first and last
			// parameters become the curve's parameter range.
			HandleGeom2dCurve bspline = (HandleGeom2dCurve)Standard_Transient.cast(ApproximateCurves
												        .createBSpline2dForm(pathSegAbs), HandleGeom2dCurve.class);
			curve = new OccGeomCurve2d(bspline,
									   bspline.firstParameter(),
									   bspline.lastParameter()
									   );
		} catch (RuntimeException ex) {
			// failed, so the curve stays null
			ex.printStackTrace();
		}
		// Null when the approximation or the cast threw a RuntimeException; the stack trace is
		// only printed.
		return curve;
	}
}
