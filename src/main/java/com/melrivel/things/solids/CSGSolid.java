/*
 * Wraps a jCSG CSG model as a solid whose planar faces are child things placed absolutely inside
 * it. fromCsg builds a SurfaceGraph from the CSG, turns each reduced planar surface into a
 * ThingPlanarFace and attaches it through addFace. addFace converts a face's center and Euler
 * angles into a list of transforms: a translation, then rotations about X, Y and Z. Surface data
 * left outside those faces is kept in a separate SurfaceDataContainer. Copies duplicate the faces
 * and that container, and every constructor gives the solid a geometry component built with
 * CSGFactoryImp.
 */
package com.melrivel.things.solids;

import com.melrivel.geom.SurfaceDataContainer;
import com.melrivel.geom.SurfaceGraph;
import com.melrivel.geom.threedimensional.EulerAngles;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.things.Face;
import com.melrivel.things.IsExportable;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.CSGFactoryImp;
import com.melrivel.things.components.GeometryComponent3D;

import eu.mihosoft.jcsg.CSG;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CSGSolid extends Solid implements IsExportable {

	//TODO: get rid of this and make derived classes
	//TODO: might be class problems, should be a factory function
	private SurfaceDataContainer nonThingSurfaceData;

    public CSGSolid()
    {
        geometryComponent = Optional.of(new GeometryComponent3D(this, new CSGFactoryImp()));
    }

	/**
	 * Each of the other solid's faces is duplicated with Face.copy and placed again with addFace,
	 * so the copy builds its own placements. The container is copied when present and stays null
	 * when the source had none.
	 */
	private CSGSolid(CSGSolid other) {
		super(other);
		other.getFaces().stream().map(Face::copy).forEach(this::addFace);
		nonThingSurfaceData = other.nonThingSurfaceData == null ? null : other.nonThingSurfaceData.copy();
        // The geometry component is created again here so that it is built around this new
        // instance and not the source solid.
        geometryComponent = Optional.of(new GeometryComponent3D(this, new CSGFactoryImp()));
	}

	/**
	 * Minima are the fixed origin {0, 0, 0} for every connection type, so getViewMinima always
	 * returns the origin point.
	 */
	@Override
	public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
		return new double[]{0, 0, 0};
	}

	@Override
	public Point3D getViewMinima() {
		return new Point3D(getRealMinima(Connectable.CONNECTION_TYPE.BENT));
	}

	@Override
	public CSGSolid copy() {
		return new CSGSolid(this);
	}

	@Override
	public String getDescriptiveLabel() {
		return "CSG Solid";
	}

	/**
	 * Keeps only the Face instances from streamOneLevel and collects them into a new list, which
	 * is empty when the solid has no faces.
	 */
	public List<Face> getFaces() {
		return streamOneLevel().filter(Face.class::isInstance).map(Face.class::cast).collect(Collectors.toList());
	}

	/**
	 * A null face is silently ignored. Otherwise the list holds a translation to the face center,
	 * then rotations by rx, ry and rz about the unit X, Y and Z axes. Changing the order of the
	 * list can change the resulting pose.
	 */
	public void addFace( Face face )
	{
		if (null != face)
		{
			EulerAngles angles = face.getRotation();
			double[] translation = face.getCenter();

			List<ValueTransform3D> transforms = new ArrayList<>();
			transforms.add(new ValueTranslation3D(new ValuePoint3D(translation, getParser())));
			transforms.add(new ValueRotation3D(new Value(angles.getRx(), getParser()), new ValuePoint3D( new double[]{1, 0, 0}, getParser())));
			transforms.add(new ValueRotation3D(new Value(angles.getRy(), getParser()), new ValuePoint3D( new double[]{0, 1, 0}, getParser())));
			transforms.add(new ValueRotation3D(new Value(angles.getRz(), getParser()), new ValuePoint3D( new double[]{0, 0, 1}, getParser())));

			// The AbsolutePlace is not stored in a variable. Its constructor receives this solid,
			// the face's thing, the transforms and a Value of 1.0 made with this solid's parser.
			new AbsolutePlace(this, face.getThing(), transforms, new Value(1.0, getParser()));
		}
	}

	public SurfaceDataContainer getNonThingSurfaceData() {
		return nonThingSurfaceData;
	}

	public void setNonThingSurfaceData(SurfaceDataContainer nonThingSurfaceData) {
		this.nonThingSurfaceData = nonThingSurfaceData;
	}

	/**
	 * A null csg gives an empty solid with no faces and null non-thing surface data.
	 */
	public static CSGSolid fromCsg(CSG csg) {
		if (null == csg) {
			return new CSGSolid();
		}

		CSGSolid csgSolid = new CSGSolid();
		//TODO: move the selection of the factory here, call static function

		SurfaceGraph surfGraph = SurfaceGraph.fromCsg(csg);
		surfGraph.getReducedPlanarSurfaces().stream().map(ThingPlanarFace::new).forEach(csgSolid::addFace);

		// Whatever getMiscellaneousSurface returns is kept as the non-thing surface data. The copy
		// constructor later copies it.
		csgSolid.setNonThingSurfaceData(surfGraph.getMiscellaneousSurface());
		return csgSolid;
	}

}
