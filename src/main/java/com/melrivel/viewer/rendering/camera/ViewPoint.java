/*
 * Describes a camera pose: a camera point, a look point, an up direction, a name and a wireframe
 * flag, with float variants of the vectors for rendering. The normal is not stored; getNormal
 * derives it from camera minus look point, and setNormal works by moving the camera point relative
 * to the look point. importYAML builds an instance from an attribute map and exportPD writes one
 * back under a "ViewPoint" key. equals, hashCode and createImageCacheHashCode each use a different
 * subset of the fields.
 */
package com.melrivel.viewer.rendering.camera;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.legacy.ViewPoint_V1;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ViewPoint implements IsViewPoint {

	private String name;
	private double[] upDir;
	private double[] cameraPoint;
	private double[] lookPoint;
	/**
	 * Kept with the pose but not copied by the copy constructor, not exported and not hashed.
	 */
	private double[] projWidthVector; 
	private boolean wireframe;

	public ViewPoint() {
		this("Empty ViewPoint");
	}
	
	public ViewPoint(String name) {
		this.name = name;
		upDir = new double[3];
		wireframe = false; //false by default
	}
	
	/**
	 * Requires other's upDir, cameraPoint and lookPoint to be non-null, because Arrays.copyOf
	 * throws on a null array.
	 */
	public ViewPoint(ViewPoint other) {
		this.name = other.name;
		this.upDir = Arrays.copyOf(other.upDir, other.upDir.length);
		this.cameraPoint = Arrays.copyOf(other.cameraPoint, other.cameraPoint.length);
		this.lookPoint = Arrays.copyOf(other.lookPoint, other.lookPoint.length);
		this.wireframe = other.wireframe;
	}
	
	//Used for conversion
		ViewPoint(ViewPoint_V1 viewPt) {
			// Camera and look points stay null here, so isValidViewPoint returns false until they
			// are set.
			name = viewPt.getName();
			upDir = viewPt.getDUpDir();
			wireframe = viewPt.isWireframe();
		}
	
	public ViewPoint copy() {
		return new ViewPoint(this);
	}
	
	public static ViewPoint importYAML(Map<String, Object> attributeMap, Parser p) throws BadFormulaException {
		
		ViewPoint viewPoint = new ViewPoint();
		
		if (attributeMap.containsKey("name") && attributeMap.get("name") != null) {
			viewPoint.setName(attributeMap.get("name").toString());
		}
		if (attributeMap.containsKey("cameraPoint")) {
			viewPoint.setCameraPoint(ArrayHelpers.parseDoubleArray(attributeMap.get("cameraPoint").toString()));
		}
		if (attributeMap.containsKey("lookPoint")) {
			viewPoint.setLookPoint(ArrayHelpers.parseDoubleArray(attributeMap.get("lookPoint").toString()));
		}
		// Handled after cameraPoint and lookPoint, so a normal replaces any cameraPoint with
		// lookPoint + normal, and puts the look point at the origin when none was given. A normal
		// or upDir that is neither a List nor a Map is ignored.
		if (attributeMap.containsKey("normal")) {
			Object normal = attributeMap.get("normal");
			if (normal instanceof List) {
				viewPoint.setNormal(ArrayHelpers.parseDoubleArray(normal.toString()));
			} else if (normal instanceof Map) {
				viewPoint.setNormal(ValuePoint3D.importYAML((Map<String, Object>) normal,p).getDPoint());
			}
		}
		if (attributeMap.containsKey("upDir")) {
			Object upDir = attributeMap.get("upDir");
			if (upDir instanceof List) {
				viewPoint.setUpDir(ArrayHelpers.parseDoubleArray(upDir.toString()));
			} else if (upDir instanceof Map) {
				viewPoint.setUpDir(ValuePoint3D.importYAML((Map<String, Object>) upDir,p).getDPoint());
			}
		}
		if (attributeMap.containsKey("wireframe")) {
			// Parsed from its string form, matching exportWireframe, which writes the flag as a
			// string; any text other than "true" (ignoring case) reads as false.
			viewPoint.setWireframe(Boolean.valueOf(attributeMap.get("wireframe").toString()));
		}
		
		return viewPoint;
		
	}
	
	public Map<String, Object> exportPD() {
		// A LinkedHashMap keeps the keys in the order written below; the arrays are put as they
		// are, not copied.
		Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
		exportName(attributeMap);
		exportCameraPoint(attributeMap);
		exportLookPoint(attributeMap);
		exportUpDir(attributeMap);
		exportWireframe(attributeMap);
		
		Map<String, Object> exportMap = new HashMap<String, Object>();
		exportMap.put("ViewPoint", attributeMap);
		return exportMap;
	}
	
	private void exportName(Map<String, Object> attributeMap) {
		attributeMap.put("name", getName());
	}

	private void exportCameraPoint(Map<String, Object> attributeMap) {
		attributeMap.put("cameraPoint", cameraPoint);
	}

	private void exportLookPoint(Map<String, Object> attributeMap) {
		attributeMap.put("lookPoint", lookPoint);
	}

	private void exportUpDir(Map<String, Object> attributeMap) {
		attributeMap.put("upDir", upDir);
	}
	
	private void exportWireframe(Map<String, Object> attributeMap) {
		attributeMap.put("wireframe", Boolean.toString(wireframe));
	}
	
	public boolean isExportable() {
		// Stricter than isValidViewPoint: the three arrays must also be non-empty.
		return (null != cameraPoint && null != lookPoint && null != upDir) && cameraPoint.length != 0 && lookPoint.length != 0 && upDir.length != 0;
	}
	
	public Plane2D makePlane2D() {
		return Plane2D.makePlane(getNormal(), getUpDir());
	}

	public float getLookDis() {
		// Distance between camera and look point, computed in float precision.
		return VecMath.magnitude(VecMath.subtract(getLookPointF(), getCameraPointF()));
	}

	public double[] getLeftAxis() {
		return VecMath.cross(getUpDir(), getNormal());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double[] getNormal() {
		try {
			// Points from the look point toward the camera, e.g. camera (0,0,10) and look (0,0,0)
			// give (0,0,1). If either point is null, the NullPointerException is caught and the
			// front-facing default below is returned.
			return VecMath.normalize(VecMath.subtract(getCameraPoint(), getLookPoint()));
		} catch (NullPointerException ex) {
			return new double[] { 0.0, 0.0, 1.0 }; // empty state, assume direct from front
		}
	}
	
	/**
	 * Unit vector from the camera point towards the look point, the opposite of getNormal.
	 */
	public double[] getLookDirection() {
		return VecMath.scale(getNormal(), -1.0);
	}

	public float[] getNormalF() {
		// Unlike getNormal, there is no fallback here for a missing camera or look point.
		return ArrayHelpers.asFloatArray(VecMath.normalize(VecMath.subtract(getCameraPoint(), getLookPoint())));
	}

	public void setNormal(double x, double y, double z) {
		setNormal(new double[] { x, y, z });
	}

	/**
	 * The normal's length sets the look distance: look point (1,1,1) with normal (0,0,5) puts the
	 * camera at (1,1,6). Without a look point, the look point becomes the origin and the camera
	 * point the normal itself.
	 */
	public void setNormal(double[] normal) {
		if (lookPoint == null) {
			setLookPoint(0.0, 0.0, 0.0);
			setCameraPoint(normal);
		} else {
			setCameraPoint(VecMath.add(lookPoint, normal));
		}
	}

	public double[] getUpDir() {
		return upDir;
	}

	public float[] getUpDirF() {
		return ArrayHelpers.asFloatArray(upDir);
	}

	public void setUpDir(double[] upDir) {
		this.upDir = Arrays.copyOf(upDir, upDir.length);
	}

	void setUpDir(double x, double y, double z) {
		setUpDir(new double[] { x, y, z });
	}

	public double[] getCameraPoint() {
		return cameraPoint;
	}

	public float[] getCameraPointF() {
		return ArrayHelpers.asFloatArray(cameraPoint);
	}

	public void setCameraPoint(double[] cameraPoint) {
		// Stores the caller's array itself, whereas setLookPoint and setUpDir store copies; later
		// changes to the passed array move the camera.
		this.cameraPoint = cameraPoint;
	}

	void setCameraPoint(double x, double y, double z) {
		setCameraPoint(new double[] { x, y, z });
	}

	public double[] getLookPoint() {
		return lookPoint;
	}

	public float[] getLookPointF() {
		return ArrayHelpers.asFloatArray(lookPoint);
	}

	public void setLookPoint(double[] lookPoint) {
		this.lookPoint = Arrays.copyOf(lookPoint, lookPoint.length);
	}

	void setLookPoint(double x, double y, double z) {
		setLookPoint(new double[] { x, y, z });
	}

	public boolean isWireframe() {
		return wireframe;
	}

	public void setWireframe(boolean wireframe) {
		this.wireframe = wireframe;
	}

	public double[] getProjWidthVector() {
		return projWidthVector;
	}

	public void setProjWidthVector(double[] projWidthVector) {
		this.projWidthVector = projWidthVector;
	}
	
	public void updateViewPreserveUpDir(double[] normal) {
		
		setNormal(normal);
		// The previous upDir is not used: the new one is the y axis (0,1,0) multiplied by a
		// rotation matrix built from the new normal and the z axis, stored without a copy.
		double[][] rotationM = MatrixMath.rotationMat(normal,new double[]{0.0, 0.0, 1.0});
		upDir =  MatrixMath.multiply(rotationM, new double[]{0.0,1.0,0.0});
	}

	@Override
	public int hashCode() {
		int hash = 5;
		// Hashes the name and the three vectors exactly; wireframe and projWidthVector are left
		// out.
		hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 47 * hash + (this.lookPoint != null ? Arrays.hashCode(this.lookPoint) : 0);
		hash = 47 * hash + (this.cameraPoint != null ? Arrays.hashCode(this.cameraPoint) : 0);
		hash = 47 * hash + (this.upDir != null ? Arrays.hashCode(this.upDir) : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ViewPoint other = (ViewPoint) obj;
		// Requires a non-null name on this instance, since equals is called on it.
		if (!this.name.equals(other.name)) {
			return false;
		}
		// Vectors match within Constants.eps rather than exactly; wireframe is not compared.
		return VecMath.eq(this.lookPoint, other.lookPoint, Constants.eps) 
				&& VecMath.eq(this.cameraPoint, other.cameraPoint, Constants.eps) 
				&& VecMath.eq(this.upDir, other.upDir, Constants.eps);
	}

	public boolean isValidViewPoint() {
	
		if (getUpDir() == null) {
			return false;
		}
		if (getCameraPoint() == null) {
			return false;
		}
		if (getLookPoint() == null) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "ViewPoint{" + "name=" + name + Constants.eol + ", upDir=" + Arrays.toString(upDir) + Constants.eol + ", cameraPoint=" + Arrays.toString(cameraPoint) + Constants.eol + ", lookPoint=" + Arrays.toString(lookPoint) + Constants.eol + ", projWidthVector=" + Arrays.toString(projWidthVector) + Constants.eol + ", wireframe=" + wireframe + '}';
	}
	
	public Integer createImageCacheHashCode() {
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		// Includes wireframe, unlike hashCode, so the same pose drawn as wireframe and as solid
		// gets different keys, while viewpoints differing only in name share one key.
		hashCodeBuilder.append(java.util.Arrays.hashCode(upDir));
		hashCodeBuilder.append(java.util.Arrays.hashCode(cameraPoint));
		hashCodeBuilder.append(java.util.Arrays.hashCode(lookPoint));
		hashCodeBuilder.append(Boolean.hashCode(wireframe));
		
		//DO NOT ADD "name" TO THE CACHE HASH CODE
		return hashCodeBuilder.toHashCode();
	}
}
