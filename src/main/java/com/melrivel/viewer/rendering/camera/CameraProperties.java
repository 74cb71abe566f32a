/*
 * Holds one camera's viewport, frustum, current and default view points and a closest zoom
 * distance, and the copy constructor copies the four parts through their own copy methods.
 * applyToGL and applyPickToGL both load the projection matrix followed by the look-at transform of
 * the current view point, then leave the modelview matrix as identity. The pick variant first
 * narrows the projection to a small window around the mouse. applyToGL also rebuilds the frustum's
 * view planes from the same view point, so culling matches what is drawn.
 */
package com.melrivel.viewer.rendering.camera;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.melrivel.space.Plane2D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLProjectionState;

import java.nio.IntBuffer;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This class consolidates the various camera properties such that they can be
 * copied.
 */
public class CameraProperties {

  private ViewPort viewPort;
  private Frustum frustum;
  private ViewPoint currentViewPoint;
  private ViewPoint defaultViewPoint;

  private double closestZoomDistance = 0.5;

  /**
   * Current and default view points are filled from the same three input arrays.
   */
  public CameraProperties(double[] origcampt, double[] origlookpt, double[] origupdir, double near, double far) {
    currentViewPoint = new ViewPoint();
    currentViewPoint.setUpDir(origupdir);
    currentViewPoint.setCameraPoint(origcampt);
    currentViewPoint.setLookPoint(origlookpt);

    defaultViewPoint = new ViewPoint();
    defaultViewPoint.setUpDir(origupdir);
    defaultViewPoint.setCameraPoint(origcampt);
    defaultViewPoint.setLookPoint(origlookpt);

    frustum = new Frustum();
    // Near and far are narrowed to float precision before the frustum stores them.
    frustum.setNear((float) near);
    frustum.setFar((float) far);
    viewPort = new ViewPort();
  }

  public CameraProperties(CameraProperties camProps) {
    this.frustum = camProps.frustum.copy();
    this.currentViewPoint = camProps.currentViewPoint.copy();
    this.defaultViewPoint = camProps.defaultViewPoint.copy();
    this.viewPort = camProps.viewPort.copy();
  }

  /**
   * Does nothing when the instance has no GL context.
   */
  public void applyToGL(GLInstance gli, GLProjectionState projState) {
    GLU glu = new GLU();
    final GL2 gl = gli.getGL();
    if(null==gl) {
      return;
    }

    gl.glViewport(viewPort.getViewPortXOffset(), viewPort.getViewPortYOffset(), viewPort.getViewPortWidth(), viewPort.getViewPortHeight());

    gl.glMatrixMode(GL2.GL_PROJECTION);

    gl.glLoadIdentity();
    // The look-at transform is multiplied onto the projection matrix after the frustum, so the
    // camera placement lives there and the modelview matrix stays identity.
    projState.setFrustum(gl, glu);
    double[] campt = currentViewPoint.getCameraPoint();
    double[] lookpt = currentViewPoint.getLookPoint();
    double[] updir = currentViewPoint.getUpDir();

    glu.gluLookAt(campt[0], campt[1], campt[2], lookpt[0], lookpt[1], lookpt[2], updir[0], updir[1], updir[2]);

    gl.glMatrixMode(GL2.GL_MODELVIEW);

    // Runs after the matrices are set so the culling planes come from the same view point and
    // aspect ratio as the rendered image.
    frustum.updateViewFrustum(currentViewPoint.getNormal(), currentViewPoint.getUpDir(),
        currentViewPoint.getCameraPoint(), viewPort.getAspectRatio());

    gl.glLoadIdentity();
  }

  public void applyPickToGL(GLInstance gli, GLProjectionState projState, int mousePosX, int mousePosY) {
    GLU glu = new GLU();
    // Holds the four viewport integers read back from GL; only index 3, the height, is read
    // directly.
    IntBuffer intbuf = IntBuffer.allocate(16);
    final GL2 gl = gli.getGL();
    gl.glMatrixMode(GL2.GL_PROJECTION);
    gl.glPushMatrix();
    gl.glLoadIdentity();

    // get the values of the viewport
    gl.glGetIntegerv(GL2.GL_VIEWPORT, intbuf);
    // GL window coordinates start at the bottom, so the mouse y is flipped against the viewport
    // height: with height 600, mouse y 100 becomes 500. The pick matrix must precede setFrustum so
    // it restricts the projection to a 5 by 5 pixel window.
    glu.gluPickMatrix(mousePosX, intbuf.get(3) - mousePosY, 5.0f, 5.0f, intbuf);
    projState.setFrustum(gl, glu);

    double[] campt = currentViewPoint.getCameraPoint();
    double[] lookpt = currentViewPoint.getLookPoint();
    double[] updir = currentViewPoint.getUpDir();
    glu.gluLookAt(campt[0], campt[1], campt[2], lookpt[0], lookpt[1], lookpt[2], updir[0], updir[1], updir[2]);

    gl.glMatrixMode(GL2.GL_MODELVIEW);
    gl.glLoadIdentity();
  }

  public Plane2D makePlane() {
    return Plane2D.makePlane(currentViewPoint.getNormal(), currentViewPoint.getUpDir());
  }

  /**
   * @return the closestZoomDistance
   */
  public double getClosestZoomDistance() {
    return closestZoomDistance;
  }

  /**
   * Keeps the smallest strictly positive extent, capped at 10000: (0, 4, 2.5) gives 2.5, and if
   * all three are zero or negative the result is 10000.
   */
  public void updateClosestZoomDistance(double width, double height, double depth) {
    double smallest = 10000;
    if (0 < width && width < smallest) {
      smallest = width;
    }
    if (0 < height && height < smallest) {
      smallest = height;
    }
    if (0 < depth && depth < smallest) {
      smallest = depth;
    }

    closestZoomDistance = smallest;
  }

  public Frustum getFrustum() {
    return frustum;
  }

  public void setFrustum(Frustum frustum) {
    this.frustum = frustum;
  }

  public ViewPoint getCurrentViewPoint() {
    // Falls back to the default view point object itself, so later changes through the returned
    // object also alter the default.
    if (null == currentViewPoint) {
      currentViewPoint = defaultViewPoint;
    }
    return currentViewPoint;
  }

  public void setCurrentViewPoint(ViewPoint currentViewPoint) {
    this.currentViewPoint = currentViewPoint;
  }

  public ViewPoint getDefaultViewPoint() {
    return defaultViewPoint;
  }

  public void setDefaultViewPoint(ViewPoint defaultViewPoint) {
    this.defaultViewPoint = defaultViewPoint;
  }

  public ViewPort getViewPort() {
    return viewPort;
  }

  public void setViewPort(ViewPort viewPort) {
    this.viewPort = viewPort;
  }

  /**
   * Only the viewport and current view point feed the key, so frustum or default view point
   * changes leave it unchanged.
   */
  public Integer createImageCacheHashCode() {

    HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();

    hashCodeBuilder.append(viewPort.createImageCacheHashCode());
    hashCodeBuilder.append(currentViewPoint.createImageCacheHashCode());

    return hashCodeBuilder.toHashCode();
  }

}
