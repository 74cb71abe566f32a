/*
 * Implements CadShape as a shape with no geometry. Queries return zero, false, empty collections
 * or boxes built from nothing, and setters do nothing. Shape-building operations return a new
 * empty shape, with two exceptions: fuse passes its argument through and clean returns this
 * instance. An empty shape therefore acts as a neutral start for a chain of unions.
 */
package com.melrivel.cad.model;

import com.melrivel.cad.math.OrientatedBoundingBox;
import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.space.Point3D;
import com.melrivel.space.Transform3D;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopAbs_Orientation;

public class CadEmptyShape implements CadShape {

	@Override
	public Optional<CadShapeExtendedData> findExtendedData() {
		return Optional.empty();
	}

	
	@Override
	public void setExtendedData(CadShapeExtendedData extendedData) {
	}

	@Override
	public CadPnt getCenter() {
		// Returns a fresh CadEmptyPnt, so callers get zero coordinates rather than null.
		return new CadEmptyPnt();
	}

	
	@Override
	public Point3D getCenterP() {
		return Point3D.newZero();
	}

	
	@Override
	public CadShape reversed() {
		return new CadEmptyShape();
	}

	@Override
	public TopAbs_Orientation orientation() {
		// Reports INTERNAL, neither FORWARD nor REVERSED, which agrees with isOrientationForward
		// returning false.
		return TopAbs_Orientation.INTERNAL;
	}

	
	@Override
	public void orientation(TopAbs_Orientation orientation) {
	}

	
	@Override
	public boolean isOrientationForward() {
		return false;
	}

	
	@Override
	public boolean isSame(Object that) {
		// Any two empty shapes count as the same shape, whereas CadEmptyPnt.eq never matches.
		return (that instanceof CadEmptyShape);
	}

	
	@Override
	public String getGeometryID() {
		// Every empty shape shares this fixed ID, and setGeometryID cannot change it.
		return "empty";
	}

	
	@Override
	public void setGeometryID(String geometryID) {
	}

	
	@Override
	public CadShape copy() {
		return new CadEmptyShape();
	}

	
	@Override
	public CadShape transform(double[] transformationMat) {
		return new CadEmptyShape();
	}

	
	@Override
	public CadShape transform(double[][] transformationMat) {
		return new CadEmptyShape();
	}

	
	@Override
	public CadShape transform(Transform3D transform3d) {
		return new CadEmptyShape();
	}

	@Override
	public CadShape fuse(CadShape shape) {
		// Returns the argument object itself, so fusing onto an empty shape yields exactly the
		// other shape; for example, empty.fuse(box) is box.
		return shape;
	}

	
	@Override
	public CadShape common(CadShape shape) {
		// Intersection with no geometry is empty whatever the argument.
		return new CadEmptyShape();
	}

	
	@Override
	public CadShape cut(CadShape shape) {
		// Cutting anything from no geometry still leaves an empty shape.
		return new CadEmptyShape();
	}

	
	@Override
	public CadShape extrude(double[] direction) {
		return new CadEmptyShape();
	}

	
	@Override
	public CadShape reverse() {
		return new CadEmptyShape();
	}

	@Override
	public boolean overlaps(CadShape shape) {
		// Nothing overlaps an empty shape, and no point lies on it or inside its bounds.
		return false;
	}

	@Override
	public boolean isPointOn(CadPnt pt) {
		return false;
	}

	
	@Override
	public boolean boundsIntersects(CadPnt pt) {
		return false;
	}

	
	@Override
	public boolean boundsIntersects(CadShape shape) {
		return false;
	}

	
	@Override
	public LinkedHashSet<CadFace> getFaces() {
		// Each collection getter builds a new set, so adding to one result never shows up in
		// another call.
		return new LinkedHashSet<>();
	}

	
	@Override
	public LinkedHashSet<CadEdge> getEdges() {
		return new LinkedHashSet<>();
	}

	
	@Override
	public LinkedHashSet<CadVertex> getVertices() {
		return new LinkedHashSet<>();
	}

	
	@Override
	public LinkedHashSet<CadWire> getWires() {
		return new LinkedHashSet<>();
	}

	
	@Override
	public LinkedHashSet<CadSolid> getSolids() {
		return new LinkedHashSet<>();
	}

	
	@Override
	public LinkedHashSet<CadCompSolid> getCompSolids() {
		return new LinkedHashSet<>();
	}

	
	@Override
	public LinkedHashSet<CadShell> getShells() {
		return new LinkedHashSet<>();
	}

	
	@Override
	public LinkedHashSet<CadCompound> getCompounds() {
		return new LinkedHashSet<>();
	}

	
	@Override
	public LinkedHashSet<CadShape> getDirectChildren() {
		return new LinkedHashSet<>();
	}

	
	@Override
	public AxisAlignedBoundingBox getBounds() {
		return new AxisAlignedBoundingBox();
	}

	
	@Override
	public AxisAlignedBoundingBox getFastBoundBox() {
		return new AxisAlignedBoundingBox();
	}

	
	@Override
	public OrientatedBoundingBox getOrientatedBoundingBox() {
		// The oriented box is built from an empty point list.
		return new OrientatedBoundingBox(new ArrayList<>());
	}

	
	@Override
	public double volume() {
		// Volume and surfaceArea both report zero.
		return 0;
	}

	
	@Override
	public CadShape clean() {
		// Returns this instance rather than a new one, unlike the other shape-building methods.
		return this;
	}

	
	@Override
	public CadShape fillet(List<CadEdge> occEdges, double radius) {
		// With no geometry there are no edges to round, so the edges and radius are ignored.
		return new CadEmptyShape();
	}

	
	@Override
	public String getTopologicalName() {
		return "";
	}

	
	@Override
	public void setTopologicalName(String topologicalName) {
	}


	@Override
	public double surfaceArea() {
		return 0;
	}

}
