/*
 * Sets up fixed-function OpenGL state for the viewer and draws its helper geometry: 2D text,
 * lines, tubes, arrows, spheres and an axis gizmo. It also decides whether solids fall inside the
 * camera frustum. Every method is static and takes either a GLInstance, which supplies the GL2
 * context, camera and viewport, or a bare GL2. Most shape methods wrap their transforms in
 * glPushMatrix/glPopMatrix and build a GLU quadric that they delete before returning. The text
 * methods turn off depth testing and the color client array while they draw, then turn both back
 * on.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.melrivel.config.Config;
import com.melrivel.space.GLMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.things.annotation.Annotation3DCollector;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.SolidVBO;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Stateless helper; callers must invoke its methods on the thread that owns the current GL
 * context.
 */
public class GLRenderFactory {

	/**
	 * Turns on color material, sets two lights with identical low-intensity values, sets a default
	 * front material and texture environment, then records the texture size limit in the shared
	 * Config.
	 */
	public static void initLighting(GL2 gl) {
		gl.glEnable(GL2.GL_COLOR_MATERIAL);

		// Only the light colors are set here; neither light's position is set in this method.
		float[] ambientLight = {0.2f, 0.2f, 0.2f, 1.0f};
		float[] diffuseLight = {0.2f, 0.2f, 0.2f, 1.0f};
		float[] specularLight = {0.05f, 0.05f, 0.05f, 1.0f};

		// Because of GL_COLOR_MATERIAL, each later glColor call sets the front ambient and diffuse
		// material, which is how the draw methods below pick their color.
		gl.glColorMaterial(GL2.GL_FRONT, GL2.GL_AMBIENT_AND_DIFFUSE);
		gl.glEnable(GL2.GL_MAP1_VERTEX_3);
		gl.glHint(GL2.GL_POLYGON_SMOOTH_HINT, GL2.GL_NICEST);

		// first light
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_AMBIENT, ambientLight, 0);
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, diffuseLight, 0);
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_SPECULAR, specularLight, 0);
		gl.glFrontFace(GL2.GL_CCW);
		gl.glEnable(GL2.GL_LIGHT0);

		// second light
		gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_AMBIENT, ambientLight, 0);
		gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_DIFFUSE, diffuseLight, 0);
		gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_SPECULAR, specularLight, 0);
		gl.glEnable(GL2.GL_LIGHT1);

		//enable Light model
		gl.glEnable(GL2.GL_LIGHTING);

		// These material values apply only to properties the color material does not track, since
		// ambient and diffuse follow glColor from here on.
		gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_AMBIENT_AND_DIFFUSE, new float[]{0.3f, 0.3f, 0.3f, 1f}, 0);
		gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_SPECULAR, new float[]{0.3f, 0.3f, 0.3f, 1f}, 0);
		gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_EMISSION, new float[]{0.0f, 0.0f, 0.0f, 1f}, 0);
		gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_SHININESS, new float[]{30f}, 0);
		gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_COLOR_INDEXES, new float[]{1.0f, 1.0f, 1.0f, 1.0f}, 0);


		gl.glDisable(GL2.GL_BLEND);
		// GL_NORMALIZE rescales normals after the glScaled calls in the tube and arrow methods, so
		// lighting stays correct when the geometry is scaled.
		gl.glEnable(GL2.GL_NORMALIZE);
		gl.glTexEnvi(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE, GL2.GL_MODULATE);
		gl.glTexEnvi(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_WRAP_S, GL2.GL_CLAMP);
		gl.glTexEnvi(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_WRAP_T, GL2.GL_CLAMP);
		// Separate specular color adds highlights after texturing, so modulated textures do not
		// dim them.
		gl.glLightModeli(GL2.GL_LIGHT_MODEL_COLOR_CONTROL, GL2.GL_SEPARATE_SPECULAR_COLOR);

		// The GL limit is queried, and the stored resolution is at least 2048: a reported 16384 is
		// kept as 16384, while 1024 becomes 2048.
		int[] val = new int[1];
		gl.glGetIntegerv(GL2.GL_MAX_TEXTURE_SIZE, val, 0);
		Config.Instance().setMaxSilkscreenResolution(Math.max(val[0], 2048));
	}

	/**
	 * Per-frame setup: white clear color, smooth shading, and a depth test that passes equal
	 * depths, so geometry drawn twice at the same depth still shows.
	 */
	public static void setGLSpecifications(GLInstance gLInstance, Camera camera) {
		GL2 gl = gLInstance.getGL();
		gl.glClearColor(1f, 1f, 1f, 1f);
		gl.glShadeModel(GL2.GL_SMOOTH);
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glDepthFunc(GL.GL_LEQUAL);

		// A null camera skips projection and view setup, but the buffers are still cleared.
		if (camera != null) {
			camera.applyCamera(gLInstance);
		}

		// Color and depth are cleared only after the camera is applied, so the frame starts empty
		// with the new view in place.
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * Draws a shaft-and-cone arrow from startPoint and places the formatted length at midPoint;
	 * numDecimals must be zero or more to build a valid format string.
	 */
	public static void renderDimensionArrow(GLInstance gLInstance, Color arrowColor, Color textColor, double[] dir, double length, int numDecimals, double[] midPoint, double[] startPoint, Font textFont) {
		GL2 gl = gLInstance.getGL();

		gl.glPushMatrix();

		// The tube radius is fixed at .005 in scaled units; makeArrow multiplies it by the
		// distance factor, so the arrow keeps a steady width on screen.
		makeArrow(gLInstance, arrowColor, startPoint, dir, length, .005f);

		double[] textInsertionPoint = midPoint;

		// For example, a length of 3.14159 with numDecimals 2 is printed as "3.14", centered on
		// midPoint.
		GLRenderFactory.renderText(String.format("%." + numDecimals + "f", length), textFont, textColor, textInsertionPoint, gLInstance);

		gl.glPopMatrix();
	}

	/**
	 * Same as renderDimensionArrow, except that a plain tube without an arrow head is drawn from
	 * startPoint.
	 */
	public static void renderDimensionLine(GLInstance gLInstance, Color lineColor, Color textColor, double[] dir, double length, int numDecimals, double[] midPoint, double[] startPoint, Font textFont) {
		GL2 gl = gLInstance.getGL();

		gl.glPushMatrix();

		renderTubeLine(gLInstance, lineColor, startPoint, dir, length, .005f);

		double[] textInsertionPoint = midPoint;

		GLRenderFactory.renderText(String.format("%." + numDecimals + "f", length), textFont, textColor, textInsertionPoint, gLInstance);

		gl.glPopMatrix();
	}

	// this will throw renderFonts into the model with no depth occlusion
	public static void renderTextInGL(final String text, final Font font, final Color color, final double[] position, GLInstance gLInstance) {

		// Unlike renderText, this projects the position with whatever modelview matrix is current
		// when it is called.
		GL2 gl = gLInstance.getGL();

		Camera camera = gLInstance.getCamera();
		ViewPort vp = camera.getProperties().getViewPort();

		// The color array is disabled so the text renderer's own color is used, and it is
		// re-enabled unconditionally at the end.
		gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
		// draw text in 2D

		gl.glDisable(GL.GL_DEPTH_TEST);
		// Fill mode is forced here, so text still draws as solid glyphs when the caller left
		// polygons in wireframe.
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);

		// Turns the model-space point into window pixel coordinates; the returned array is then
		// changed in place to center the text.
		double[] textPosition = GLMath.toWindowCoords(position, gLInstance.getGL());

		TextRenderer tRenderer = gLInstance.getTextRendererFor(font);

		// beginRendering sets up a pixel-space orthographic view of viewport size, so the
		// coordinates given to draw are relative to the viewport.
		tRenderer.beginRendering(vp.getViewPortWidth(), vp.getViewPortHeight());

		// (x, y) above is where to start, now we have to move over by half the width of the string, and down by half the height of the y
		Rectangle2D rect2d = tRenderer.getBounds(text);
		// Centers the string on the projected point: window (400,300) with 80x20 bounds starts
		// drawing at (360,290) before the viewport offsets are subtracted.
		textPosition[0] = (float) (textPosition[0] - rect2d.getWidth() / 2d);
		textPosition[1] = (float) (textPosition[1] - rect2d.getHeight() / 2d);
		float[] rgb = color.getRGBColorComponents(null);


		tRenderer.setColor(rgb[0], rgb[1], rgb[2], 1.0f);

		// Viewport offsets are subtracted because window coordinates count from the window corner,
		// while the renderer counts from the viewport corner.
		tRenderer.draw(text, (int) (textPosition[0] - vp.getViewPortXOffset()), (int) (textPosition[1] - vp.getViewPortYOffset()));
		tRenderer.endRendering();

		// Depth testing is turned back on unconditionally, whatever its state was before the call.
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnableClientState(GL2.GL_COLOR_ARRAY);
	}

	/**
	 * Centers text on a 3D point like renderTextInGL, but computes the window position after
	 * loading an identity modelview inside a push/pop pair.
	 */
	public static void renderText(final String text, final Font font, final Color color, final double[] position, GLInstance gLInstance) {

		GL2 gl = gLInstance.getGL();

		Camera camera = gLInstance.getCamera();
		ViewPort vp = camera.getProperties().getViewPort();

		gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
		// draw text in 2D

		gl.glDisable(GL.GL_DEPTH_TEST);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);

		// The push here is matched by the pop at the end, so the identity load does not leak into
		// the caller's modelview.
		gl.glPushMatrix();
		gLInstance.getGL().glLoadIdentity();

		// With the identity modelview, the projection of the point depends only on the projection
		// matrix and the viewport.
		double[] textPosition = GLMath.toWindowCoords(position, gLInstance.getGL());

		TextRenderer tRenderer = gLInstance.getTextRendererFor(font);

		tRenderer.beginRendering(vp.getViewPortWidth(), vp.getViewPortHeight());

		// (x, y) above is where to start, now we have to move over by half the width of the string, and down by half the height of the y
		Rectangle2D rect2d = tRenderer.getBounds(text);
		textPosition[0] = (float) (textPosition[0] - rect2d.getWidth() / 2d);
		textPosition[1] = (float) (textPosition[1] - rect2d.getHeight() / 2d);
		float[] rgb = color.getRGBColorComponents(null);


		tRenderer.setColor(rgb[0], rgb[1], rgb[2], 1.0f);

		tRenderer.draw(text, (int) (textPosition[0] - vp.getViewPortXOffset()), (int) (textPosition[1] - vp.getViewPortYOffset()));
		tRenderer.endRendering();

		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnableClientState(GL2.GL_COLOR_ARRAY);
		gl.glPopMatrix();
	}

	/**
	 * Draws text at a given pixel location with no centering, so the location is where the string
	 * starts.
	 */
	public static void renderText(final String text, final Font font, final Color color, final int[] textScreenLocation, GLInstance gLInstance) {

		GL2 gl = gLInstance.getGL();


		Camera camera = gLInstance.getCamera();
		ViewPort vp = camera.getProperties().getViewPort();

		gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
		// draw text in 2D

		gl.glDisable(GL.GL_DEPTH_TEST);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);

		// Loads identity on the current matrix stack for the rest of the frame, since this
		// overload has no surrounding push.
		gLInstance.getGL().glLoadIdentity();

		// Copied to a float array because draw3D takes float coordinates and needs no rounding to
		// int.
		float[] textPosition = new float[]{textScreenLocation[0], textScreenLocation[1]};

		TextRenderer tRenderer = gLInstance.getTextRendererFor(font);

		tRenderer.beginRendering(vp.getViewPortWidth(), vp.getViewPortHeight());

		float[] rgb = color.getRGBColorComponents(null);


		tRenderer.setColor(rgb[0], rgb[1], rgb[2], 1.0f);

		// draw3D with z 0 and scale 1 places the glyphs at the same pixel size as draw, but keeps
		// sub-pixel positions.
		tRenderer.draw3D(text, textPosition[0] - vp.getViewPortXOffset(), textPosition[1] - vp.getViewPortYOffset(), 0f, 1f);


		tRenderer.endRendering();

		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnableClientState(GL2.GL_COLOR_ARRAY);
	}

	/**
	 * @param lineThickness (in pixels)
	 */
	public static void renderRectToScreen(GLInstance gLInstance, Rectangle2D rect, float lineThickness, Color color, boolean doStippled) {
		// Uses the rectangle's own x and y, cut to int, as its lower-left screen corner.
		int[] lowerLeft = new int[]{(int) rect.getX(), (int) rect.getY()};
		renderRectToScreen(gLInstance, rect, lowerLeft, lineThickness, color, doStippled);
	}

	/**
	 * Convenience form: a solid black outline.
	 */
	public static void renderRectToScreen(GLInstance glInstance, Rectangle2D rect, int[] screenLowerLeft, float lineThickness) {
		renderRectToScreen(glInstance, rect, screenLowerLeft, lineThickness, Color.black, false);
	}

	/**
	 * Walks the four corners counter-clockwise and mutates screenLowerLeft along the way: x=10,
	 * y=5, w=4, h=3 visits (14,5), (14,8), (10,8) and back to (10,5); a fractional width or height
	 * can leave the caller's array off from its starting values.
	 */
	public static void renderRectToScreen(GLInstance glInstance, Rectangle2D rect, int[] screenLowerLeft, double lineThickness, Color color, boolean doStippled) {
		// Each corner is converted through GLMath.pushGlToScreen, and each edge is then drawn from
		// the local origin using the difference between consecutive converted corners.
		double[] startPt = GLMath.pushGlToScreen(glInstance, screenLowerLeft);

		screenLowerLeft[0] = (int) (screenLowerLeft[0] + rect.getWidth());

		GL2 gl = glInstance.getGL();
		gl.glPopMatrix();
		double[] endPt = GLMath.pushGlToScreen(glInstance, screenLowerLeft);
		// The direction is start minus end, so each edge runs from the origin toward the previous
		// corner, with a length equal to the distance between the two corners.
		double[] line = VecMath.subtract(startPt, endPt);
		double[] dir = VecMath.normalize(line);
		double length = VecMath.magnitude(line);

		if (doStippled) {
			renderLineWithStipple(glInstance, color, new double[]{0, 0, 0}, dir, length, lineThickness);
		} else {
			renderLine(glInstance, color, new double[]{0, 0, 0}, dir, length, lineThickness);
		}

		// Each edge is followed by a glPopMatrix, pairing the matrix pushes in this sequence.
		gl.glPopMatrix();
		startPt = endPt;

		screenLowerLeft[1] = (int) (screenLowerLeft[1] + rect.getHeight());
		endPt = GLMath.pushGlToScreen(glInstance, screenLowerLeft);
		line = VecMath.subtract(startPt, endPt);
		dir = VecMath.normalize(line);
		length = VecMath.magnitude(line);

		if (doStippled) {
			renderLineWithStipple(glInstance, color, new double[]{0, 0, 0}, dir, length, lineThickness);
		} else {
			renderLine(glInstance, color, new double[]{0, 0, 0}, dir, length, lineThickness);
		}

		gl.glPopMatrix();
		startPt = endPt;

		screenLowerLeft[0] = (int) (screenLowerLeft[0] - rect.getWidth());
		endPt = GLMath.pushGlToScreen(glInstance, screenLowerLeft);
		line = VecMath.subtract(startPt, endPt);
		dir = VecMath.normalize(line);
		length = VecMath.magnitude(line);

		if (doStippled) {
			renderLineWithStipple(glInstance, color, new double[]{0, 0, 0}, dir, length, lineThickness);
		} else {
			renderLine(glInstance, color, new double[]{0, 0, 0}, dir, length, lineThickness);
		}

		gl.glPopMatrix();
		startPt = endPt;

		screenLowerLeft[1] = (int) (screenLowerLeft[1] - rect.getHeight());
		endPt = GLMath.pushGlToScreen(glInstance, screenLowerLeft);
		line = VecMath.subtract(startPt, endPt);
		dir = VecMath.normalize(line);
		length = VecMath.magnitude(line);

		if (doStippled) {
			renderLineWithStipple(glInstance, color, new double[]{0, 0, 0}, dir, length, lineThickness);
		} else {
			renderLine(glInstance, color, new double[]{0, 0, 0}, dir, length, lineThickness);
		}

		gl.glPopMatrix();
	}

	/**
	 * Convenience form with a 10-pixel line width.
	 */
	public static void renderLine(GLInstance gLInstance, Color color, double[] startPt, double[] dir, double length) {
		renderLine(gLInstance, color, startPt, dir, length, 10.0d);
	}

	/**
	 * Draws one GL_LINES segment from startPt to startPt + dir*length; it spans length world units
	 * only when dir is a unit vector.
	 */
	public static void renderLine(GLInstance gLInstance, Color color, double[] startPt, double[] dir, double length, double lineThickness) {

		GL2 gl = gLInstance.getGL();

		if (gl != null) {
			gl.glPushMatrix();

			float[] rgb = color.getRGBColorComponents(null);

			gl.glColor3fv(rgb, 0);

			// A null GL skips drawing silently.
			double[] endPt = VecMath.add(startPt, VecMath.scale(dir, length));

			gl.glLineWidth((float) lineThickness);

			gl.glBegin(GL2.GL_LINES);
			gl.glVertex3d(startPt[0], startPt[1], startPt[2]);
			gl.glVertex3d(endPt[0], endPt[1], endPt[2]);
			gl.glEnd();

			gl.glPopMatrix();
		}

	}

	/**
	 * Same segment as renderLine, but stippled with repeat factor 4, so each pattern bit covers
	 * four pixels.
	 */
	public static void renderLineWithStipple(GLInstance gLInstance, Color color, double[] startPt, double[] dir, double length, double lineThickness) {

		GL2 gl = gLInstance.getGL();

		if (gl != null) {
			gl.glPushMatrix();

			float[] rgb = color.getRGBColorComponents(null);

			gl.glColor3fv(rgb, 0);

			double[] endPt = VecMath.add(startPt, VecMath.scale(dir, length));

			gl.glLineWidth((float) lineThickness);
			// Stippling stays enabled only for this segment.
			gl.glEnable(GL2.GL_LINE_STIPPLE);

			gl.glLineStipple(4, (short) 0xAAAA);
			gl.glBegin(GL2.GL_LINES);
			gl.glVertex3d(startPt[0], startPt[1], startPt[2]);
			gl.glVertex3d(endPt[0], endPt[1], endPt[2]);
			gl.glEnd();

			// Disabled again so later lines drawn in this context are solid.
			gl.glDisable(GL2.GL_LINE_STIPPLE);

			gl.glPopMatrix();
		}

	}

	/**
	 * Draws a capped cylinder from startPt along dir; the length is divided by a distance factor
	 * and the geometry is then scaled back by it, so the world length is kept while the radius
	 * grows with distance.
	 */
	public static void renderTubeLine(GLInstance gLInstance, Color color, double[] startPt, double[] dir, double length, double radius) {

		GL2 gl = gLInstance.getGL();

		if (gl != null) {

			ViewPoint viewPoint = gLInstance.getCamera().getProperties().getCurrentViewPoint();

			// The factor is one sixth of the camera-to-start distance: a camera 12 units away
			// gives 2, so a length of 4 becomes 2 before scaling, and a radius of .005 is drawn as
			// .01.
			double lookDis = VecMath.magnitude(VecMath.subtract(viewPoint.getCameraPoint(), startPt)) / 6d;
			length /= lookDis;

			gl.glPushMatrix();

			float[] rgb = color.getRGBColorComponents(null);

			gl.glColor3fv(rgb, 0);

			GLU glu = new GLU();
			GLUquadric quad = glu.gluNewQuadric();


			glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
			glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);

			// need to rotate a the cylinder with a z axis
			double[] endPt = VecMath.add(startPt, VecMath.scale(dir, length));

			// 1. compute angle and rotation axis
			double[] v = VecMath.subtract(endPt, startPt);


			// The rotation axis components below are both multiplied by v[2]; a zero z would give
			// a zero axis, so it is nudged to a tiny value.
			if (v[2] == 0d) {
				v[2] = .0001f;
			}
			double vMag = VecMath.magnitude(v);

			// Gives the angle in degrees between +Z and v; 57.2957795 is 180/π.
			double ax = 57.2957795f * ((float) Math.acos(v[2] / vMag));
			if (v[2] < 0d) {
				ax = -ax;
			}
			// The axis is (Z cross v) multiplied by v[2]; when v[2] is negative the axis flips,
			// and negating the angle above cancels the flip, so +Z always turns onto v.
			double rx = -v[1] * v[2];
			double ry = v[0] * v[2];

			// 2. move to start point
			gl.glTranslated(startPt[0], startPt[1], startPt[2]);

			// 3. rotate to end point
			gl.glRotated(ax, rx, ry, 0d);

			// 3.1 put scaling here if needed
			gl.glScaled(lookDis, lookDis, lookDis);

			// 4. draw cylinder
			int slices = 10;
			int stacks = 1;
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
			glu.gluCylinder(
					quad, //quadobject (handle to quad object)
					radius, //baseradius
					radius, //topradius  
					vMag, //height
					slices, //slices (around Z axis)		
					stacks); //stacks (along Z axis)
			// 5. Draw disk at start point
			glu.gluQuadricOrientation(quad, GLU.GLU_INSIDE);
			// The start cap faces inward along -Z so its lit side faces away from the tube.
			glu.gluDisk(quad, 0.0d, radius, slices, 1);

			// 6. Translate to end point
			gl.glTranslated(0d, 0d, vMag);

			// 7. Draw disk at end point
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
			glu.gluDisk(quad, 0.0d, radius, slices, 1);

			// Pops the single push from before the translate, undoing the translate, rotate and
			// scale.
			gl.glPopMatrix();

			// The quadric is created per call, so it is deleted here to avoid leaking GLU objects
			// each frame.
			glu.gluDeleteQuadric(quad);
		}

	}

	/**
	 * Like renderTubeLine, but the last part of the length is a cone; the color is set before the
	 * matrix push, so it stays current after the call.
	 */
	public static void makeArrow(GLInstance gLInstance, Color color, double[] startPt, double[] dir, double length, double radius) {


		GL2 gl = gLInstance.getGL();

		if (gl != null) {

			ViewPoint viewPoint = gLInstance.getCamera().getProperties().getCurrentViewPoint();

			double lookDis = VecMath.magnitude(VecMath.subtract(viewPoint.getCameraPoint(), startPt)) / 6d;

			// Head sizes are tied to the tube radius: with radius .005 the cone is .04 long and
			// .015 wide, before distance scaling.
			double arrowLength = radius * 8.0f;
			double arrowWidth = radius * 3.0f;

			length /= lookDis;
			// Subtracting the head keeps shaft plus cone at the requested length: with length 4
			// and factor 2, the shaft becomes 1.96 and the cone .04, and scaling by 2 gives 3.92 +
			// .08 = 4.
			length -= arrowLength;

			float[] rgb = color.getRGBColorComponents(null);

			gl.glColor3fv(rgb, 0);

			GLU glu = new GLU();
			GLUquadric quad = glu.gluNewQuadric();


			glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
			glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);

			// need to rotate a the cylinder with a z axis
			double[] endPt = VecMath.add(startPt, VecMath.scale(dir, length));

			// 1. compute angle and rotation axis
			double[] v = VecMath.subtract(endPt, startPt);


			if (v[2] == 0d) {
				v[2] = .0001f;
			}
			double vMag = VecMath.magnitude(v);

			double ax = 57.2957795f * ((float) Math.acos(v[2] / vMag));
			if (v[2] < 0d) {
				ax = -ax;
			}
			double rx = -v[1] * v[2];
			double ry = v[0] * v[2];

			// Pushed only after all computations, just before the transforms that the pop at the
			// end undoes.
			gl.glPushMatrix();

			// 2. move to start point
			gl.glTranslated(startPt[0], startPt[1], startPt[2]);

			// 3. rotate to end point
			gl.glRotated(ax, rx, ry, 0d);

			// 3.1 put scaling here if needed
			gl.glScaled(lookDis, lookDis, lookDis);

			// 4. draw cylinder
			int slices = 10;
			int stacks = 1;
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
			glu.gluCylinder(
					quad, //quadobject (handle to quad object)
					radius, //baseradius
					radius, //topradius
					vMag, //height
					slices, //slices (around Z axis)		
					stacks); //stacks (along Z axis)
			// 5. Draw disk at start point
			glu.gluQuadricOrientation(quad, GLU.GLU_INSIDE);
			glu.gluDisk(quad, 0.0d, radius, slices, 1);

			// 6. Translate to end point
			gl.glTranslated(0d, 0d, vMag);

			// 7. Draw arrow head cone at end point
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
			// A radius-to-zero cylinder forms the cone, so its tip lies at the end of the
			// requested length.
			glu.gluCylinder(quad, arrowWidth, 0f, arrowLength, slices, stacks);

			gl.glPopMatrix();

			glu.gluDeleteQuadric(quad);
		}
	}

	/**
	 * Draws a cone with its base at startPt - dir*length and its tip at startPt; there is no
	 * distance scaling, so the size is in world units.
	 */
	public static void renderArrowHead(GLInstance gLInstance, Color color, double[] startPt, double[] dir, double length, double radius) {

		GL2 gl = gLInstance.getGL();

		if (gl != null) {

			float[] startPtF = ArrayHelpers.asFloatArray(startPt);
			float[] dirF = ArrayHelpers.asFloatArray(dir);
			float radiusF = (float) radius;
			float lengthF = (float) length;

			gl.glPushMatrix();

			float[] rgb = color.getRGBColorComponents(null);

			gl.glColor3fv(rgb, 0);

			GLU glu = new GLU();
			GLUquadric quad = glu.gluNewQuadric();


			glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
			glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);

			// The base sits behind startPt along -dir, so the cone, drawn toward +Z and rotated
			// onto dir, ends at startPt.
			float[] endPt = VecMath.subtract(startPtF, VecMath.scale(dirF, lengthF));

			gl.glTranslatef(endPt[0], endPt[1], endPt[2]);

			double[] stdVector = {0, 0, 1};
			// Rotating by the negated angle about dir × Z equals rotating by the angle about Z ×
			// dir, which turns +Z onto dir; if dir is parallel to Z, this cross product is zero.
			double[] rotVec = VecMath.cross(dir, stdVector);
			double angle = -VecMath.angleDegrees(dir, stdVector);
			gl.glRotatef((float) angle, (float) rotVec[0], (float) rotVec[1], (float) rotVec[2]);

			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
			int slices = 10;
			int stacks = 1;
			glu.gluCylinder(quad, radiusF, 0f, lengthF, slices, stacks);

			gl.glPopMatrix();

			glu.gluDeleteQuadric(quad);
		}

	}

	/**
	 * Draws a gizmo at the current origin: a center ball, then Z, Y and X shafts with cone tips,
	 * each a different shade of the given color.
	 */
	public static void makeAxis(GL2 gl, Color color, float axisLength) {
		if (gl != null) {
			gl.glPushMatrix();

			float[] rgb = color.getRGBColorComponents(null);

			gl.glColor3fv(rgb, 0);

			GLU glu = new GLU();
			GLUquadric quad = glu.gluNewQuadric();

			glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
			glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);
			glu.gluSphere(quad, 0.1d, 16, 16);   // this provides the center ball
			// draw z axis

			Color c = color.darker().darker().darker().darker().darker().darker();
			// Z is six steps darker, Y three steps darker and X six steps brighter, so the three
			// axes are told apart by shade.
			gl.glColor3fv(c.getRGBColorComponents(null), 0);
			glu.gluCylinder(quad, 0.05d, 0.05d, axisLength, 16, 2);
			gl.glTranslatef(0.0f, 0.0f, axisLength);
			glu.gluCylinder(quad, 0.1d, 0.0d, 0.25d, 16, 16);
			gl.glTranslatef(0.0f, 0.0f, -axisLength);

			// draw y axis
			c = color.darker().darker().darker();
			gl.glColor3fv(c.getRGBColorComponents(null), 0);
			// A -90° turn about X maps the cylinder's +Z onto +Y; the matching turn below restores
			// the frame before X is drawn.
			gl.glRotatef(90.0f, -1.0f, 0.0f, 0.0f);
			glu.gluCylinder(quad, 0.05d, 0.05d, axisLength, 16, 2);
			gl.glTranslatef(0.0f, 0.0f, axisLength);
			glu.gluCylinder(quad, 0.1d, 0.0d, 0.25d, 16, 16);
			gl.glTranslatef(0.0f, 0.0f, -axisLength);
			gl.glRotatef(-90.0f, -1.0f, 0.0f, 0.0f);


			// draw x axis
			c = color.brighter().brighter().brighter().brighter().brighter().brighter();
			gl.glColor3fv(c.getRGBColorComponents(null), 0);
			// A +90° turn about Y maps +Z onto +X; X is drawn last, so it needs no undoing before
			// the pop.
			gl.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
			glu.gluCylinder(quad, 0.05d, 0.05d, axisLength, 16, 2);
			gl.glTranslatef(0.0f, 0.0f, axisLength);
			// The X tip is longer (0.4) than the Z and Y tips (0.25).
			glu.gluCylinder(quad, 0.1d, 0.0d, 0.4d, 16, 16);

			glu.gluDeleteQuadric(quad);
			gl.glPopMatrix();
		}
	}

	/**
	 * Draws a 0.1-radius sphere at each snap point in one color that includes alpha; an empty list
	 * draws nothing.
	 */
	public static void makeSnapPT3D(GL2 gl, Color color, List<SnapPoint3D> snapPT3Ds) {
		if (gl != null) {
			gl.glPushMatrix();

			float[] rgbf = color.getColorComponents(null);
			float[] rgba = {rgbf[0], rgbf[1], rgbf[2], color.getAlpha() / 255f};    // color values must be 0.0 to 1.0
			gl.glColor4fv(rgba, 0);

			GLU glu = new GLU();

			for (SnapPoint3D snapPT3D : snapPT3Ds) {

				GLUquadric quad = glu.gluNewQuadric();

				glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
				glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
				glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);

				// Translating there and back, instead of push/pop, keeps each point relative to
				// the same origin; float casts round the coordinates to float precision.
				gl.glTranslatef((float) snapPT3D.getX(), (float) snapPT3D.getY(), (float) snapPT3D.getZ());
				glu.gluSphere(quad, 0.1d, 16, 16);
				gl.glTranslatef(-(float) snapPT3D.getX(), -(float) snapPT3D.getY(), -(float) snapPT3D.getZ());

				glu.gluDeleteQuadric(quad);
			}

			gl.glPopMatrix();
		}
	}

	/**
	 * Draws each point as a small sphere through renderPoint, inside one push/pop pair.
	 */
	public static void renderPoints(GLInstance gLInstance, Color color, List<double[]> points) {
		GL2 gl = gLInstance.getGL();

		if (gl != null) {
			gl.glPushMatrix();

			float[] rgbf = color.getColorComponents(null);
			double[] rgba = {rgbf[0], rgbf[1], rgbf[2], color.getAlpha() / 255d};    // color values must be 0.0 to 1.0
			gl.glColor4dv(rgba, 0);

			for (double[] point : points) {
				renderPoint(gLInstance, color, point);
			}

			gl.glPopMatrix();
		}
	}

	public static void renderPoint(GLInstance gLInstance, Color color, double[] point) {
		renderPoint(gLInstance, color, point, 0.05f);
	}

	/**
	 * Draws one sphere of the given radius at the point; the RGBA color is built from normalized
	 * components and alpha/255, so 128 gives about .5.
	 */
	public static void renderPoint(GLInstance gLInstance, Color color, double[] point, double radius) {

		GL2 gl = gLInstance.getGL();

		if (gl != null) {
			gl.glPushMatrix();

			float[] rgbf = color.getColorComponents(null);
			double[] rgba = {rgbf[0], rgbf[1], rgbf[2], color.getAlpha() / 255d};    // color values must be 0.0 to 1.0
			gl.glColor4dv(rgba, 0);

			GLU glu = new GLU();

			GLUquadric quad = glu.gluNewQuadric();

			glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
			glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
			glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);

			// Translation happens inside the push, so the caller's matrix is unchanged afterwards.
			gl.glTranslated(point[0], point[1], point[2]);
			glu.gluSphere(quad, radius, 16, 16);

			glu.gluDeleteQuadric(quad);

			gl.glPopMatrix();
		}
	}

	/**
	 * Draws a highlight cone only for a Cylinder whose parent part name contains "Pem" and whose
	 * own name contains "body"; other solids and a null GL draw nothing.
	 */
	public static void renderArrowAtHardwareParts(GL2 gl, Color color, Solid hardwareToHighLight) {

		if (gl != null && hardwareToHighLight instanceof Cylinder) {

			// Reads its data from the initial solid returned by getInitialSolid, which is cast to
			// Cylinder.
			Cylinder cylinder = (Cylinder) hardwareToHighLight.getInitialSolid();

			// A missing parent part is treated as an empty name, so the check fails instead of
			// throwing.
			if (cylinder.getParentPart().map(Thing::getName).orElse("").contains("Pem") && cylinder.getName().contains("body")) {
				double[] normal = cylinder.getNormalVector(Solid.EDGE_TYPE.TOP);
				float arrrowHeight = .25f;
				// The offset runs against the top normal by the height plus cone height plus a .1
				// gap: height 0.5 gives -0.85 times the normal.
				double[] pushAmout = VecMath.scale(normal, (-1d * Math.abs(cylinder.height)) - arrrowHeight - .1d);

				gl.glPushMatrix();

				float[] rgb = color.getRGBColorComponents(null);

				gl.glColor3fv(rgb, 0);

				GLU glu = new GLU();
				GLUquadric quad = glu.gluNewQuadric();


				glu.gluQuadricDrawStyle(quad, GLU.GLU_FILL);
				glu.gluQuadricNormals(quad, GLU.GLU_FLAT);
				glu.gluQuadricOrientation(quad, GLU.GLU_OUTSIDE);

				gl.glColor3fv(rgb, 0);

				// The cone is translated but not rotated, so it points along the current +Z axis
				// whatever the normal is.
				gl.glTranslatef((float) pushAmout[0], (float) pushAmout[1], (float) pushAmout[2]);
				glu.gluCylinder(quad, .1d, 0d, arrrowHeight, 16, 16);

				glu.gluDeleteQuadric(quad);
				gl.glPopMatrix();
			}

		}

	}

	/**
	 * Checks whether the boundary shape of a given solid is within the viewing
	 * frustum to determine if it should be drawn.
	 *
	 * @param solid solid to be drawn or not.
	 * @param gLInstance A GLInstance object with necessary instances of various GL related
	 *        classes.
	 * @param vboHandler A SolidVBO binding the thing contains.
	 * @return A boolean result of culling
	 */
	public static boolean canRenderSolidInView(final Solid solid, final GLInstance gLInstance,
			SolidVBO vboHandler, boolean selectionRender) {

		// A solid with no VBO, or an empty one, is never drawn.
		if (null == vboHandler || vboHandler.isEmpty()) {
			return false;
		}

		boolean doFrustumBoundaryChecking = gLInstance.getGlDrawOptions().doFrustumBoundaryChecking;

		// If frustum checking is turned off then we'll draw whatever is passed
		// to it (which
		// will have gone through other filtering steps prior to getting here).
		if (!doFrustumBoundaryChecking) {
			return true;

		// Otherwise we'll check the solid's boundary shape against the frustum.
		} else {
			final GLBoundaryShape glBoundary = SolidBoundaryManager.getInstance().getGLBoundaryFor(solid, gLInstance);

			// A solid without a boundary shape is culled; otherwise the frustum test decides.
			return glBoundary == null ? false : inFrustumCheck(gLInstance, solid, glBoundary, selectionRender);
		}
	}

	/**
	 * Passes the frustum object of the current camera to the glBoundary object
	 * and returns its result for visibility checking
	 */
	public static boolean inFrustumCheck(final GLInstance gLInstance, final Thing3D thing3D,
			final GLBoundaryShape glBoundary, boolean selectionRender) {

		// Reads the frustum stored in the camera properties, which has to reflect the current view
		// for the test to be accurate.
		final Frustum frustum = gLInstance.getCamera().getProperties().getFrustum();
		// Snap points always pass true as the second argument, whatever selectionRender is.
		if (thing3D instanceof SnapPt3D) {
			return !glBoundary.outOfFrustum(frustum, true);
		}
		return !glBoundary.outOfFrustum(frustum, selectionRender);
	}

	// Anotations are not control by the VBO so we need to draw them outside of the
	// for loop that uses the VBOs
	public static void renderAnnotation3Ds(GLInstance gLInstance, boolean selectionRender) {

			// Get the top Thing3D to render so that children and annotations can be
			// superimposed on the parent.
			gLInstance.getTopThingToRender().ifPresent(thingToRender -> {
					// Now we go back to Thing and get the annotation.
					final List<Annotation3D> annotations3D = Annotation3DCollector.getAllAnnotation3DsInThing3D(thingToRender);
					// Annotations whose ID is in the draw options' do-not-draw set are skipped; if
					// no top thing is present, nothing is drawn.
					annotations3D.stream()
					.filter(annotation -> !gLInstance.getGlDrawOptions().getSolidsToNotDraw().containsID(annotation))
					.forEach(annotation -> annotation.draw(gLInstance, selectionRender));
			});

	}

}
