/*
 * Turns a mouse position into a pick ray by unprojecting it through the modelview, projection and
 * viewport state read from the current OpenGL context. updateRay computes and stores the near
 * point, far point and direction. The getters, render, getIntersection and clacPointAtLength only
 * read those fields, so they see the last update's ray, or null before the first one.
 */
package com.melrivel.viewer.rendering.camera;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.awt.Color;

// This class requires OpenGL. It retrieves information from the current OpenGL context
public class MouseRay {

	/**
	 * Written only by updateRay; all three stay null until it has run once.
	 */
	private double[] nearFieldPoint;
	private double[] farFieldPoint;
	private double[] dir;

	// this method must be called before any of the other methods in this class
	// to keep the data up to date
	public void updateRay(int[] mousePos, GLInstance gLInstance) {

		double[] matModelView    = new double[16];
		double[] matProjection   = new double[16];
		int[] viewport          = new int[4];

		GL2 gl = gLInstance.getGL();

		gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, matModelView, 0);
		gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, matProjection, 0);
		gl.glGetIntegerv(GL2.GL_VIEWPORT, viewport, 0);

		double winX, winY;
		winX = mousePos[0] < 0 ? 0.0 : mousePos[0];
		winX = winX > viewport[2] ? viewport[2] : winX;

		// Window Y is flipped because GL window coordinates start at the bottom edge: with
		// viewport height 600 and mouse y 100, winY becomes 500, then is clamped to 0..600.
		winY = viewport[3] - mousePos[1];
		winY = winY < 0.0 ? 0.0 : winY;
		winY = winY > viewport[3] ? viewport[3] : winY;

		double[] position_near = new double[3];
		double[] position_far = new double[3];

		GLU glu = new GLU();

		// Depth 0.0 and 1.0 unproject the same window point onto the near and far clip planes; the
		// line between them is the pick ray.
		glu.gluUnProject( winX, winY, 0.0, matModelView, 0, matProjection, 0,
					viewport, 0, position_near, 0);

		glu.gluUnProject( winX, winY, 1.0, matModelView, 0, matProjection, 0,
					viewport, 0, position_far, 0);

		nearFieldPoint = new double[] {position_near[0], position_near[1], position_near[2]};
		farFieldPoint = new double[] {position_far[0], position_far[1], position_far[2]};

		dir = VecMath.subtract(farFieldPoint, nearFieldPoint);
		dir = VecMath.normalize(dir);
	}

	public void render(GLInstance gLInstance) {
		if (null != dir && null != nearFieldPoint) {
			GLRenderFactory.renderTubeLine(gLInstance, Color.BLUE, nearFieldPoint, dir, 40.0, 0.009999999776482582);
		}
	}

	public double[] getNearFieldPoint() {
		return nearFieldPoint;
	}

	public double[] getFarFieldPoint() {
		return farFieldPoint;
	}

	public double[] getPointIntersecting(Thing3D thing3D) {
		/* not implemented, always returns null */
		return null;
	}

	public double[] getIntersection(Plane plane) {
		/* ray-plane intersection */

		double[] rayPoint = getNearFieldPoint();
		double[] planePoint = plane.getPtOnPlane();
		double[] planeNormal = plane.getNormal();
		double[] rayVector = getDir();

		// Finds p = rayPoint - rayVector * t with (p - planePoint) · normal = 0. Example: near
		// point (0,0,5), direction (0,0,-1), plane through the origin with normal (0,0,1) gives t
		// = 5 / -1 = -5 and the result (0,0,0). A ray parallel to the plane makes prod2 zero,
		// giving infinite or NaN components.
		double[] diff = VecMath.subtract(rayPoint, planePoint);
		double prod1 = VecMath.innerProduct(diff, planeNormal);
		double prod2 = VecMath.innerProduct(rayVector, planeNormal);
		double prod3 = prod1 / prod2;
		return VecMath.subtract(rayPoint, VecMath.scale(rayVector, prod3));

	}

	public double[] getDir() {
		return dir;
	}

	// point at the given length from the nearFieldPoint, against the ray direction
	public double[] clacPointAtLength(double length) {
		return VecMath.add(nearFieldPoint, VecMath.scale(dir, -length));
	}

}
