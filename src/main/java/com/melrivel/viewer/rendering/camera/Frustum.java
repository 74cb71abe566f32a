/*
 * Keeps two sets of four side planes and tests points, spheres and eight-corner boxes against
 * either set. The view set comes from camera position, orientation, near distance, vertical field
 * of view and aspect ratio; the selection set comes from mouse rays through the corners of a
 * square around the cursor. The first update of each set creates its Plane objects and fills its
 * list, and later updates overwrite those objects' arrays in place, so the lists and plane getters
 * stay valid across frames. Until a set has been updated its list is empty and every test reports
 * INSIDE.
 */
package com.melrivel.viewer.rendering.camera;

import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.VecMath;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

public class Frustum {

  public enum FRUSTUM_RESULT {
    OUTSIDE, INSIDE, INTERSECT
  }

  /**
   * tang is the tangent of half the vertical field of view in radians; it scales the near distance
   * to the half-height of the near rectangle.
   */
  private double near, far, fovY, tang;
  private double padding;

  /**
   * One ray object is reused for all four selection corners, so each corner's results are read
   * before the next update.
   */
  private final MouseRay mouseray = new MouseRay();

  private final List<Plane> viewFrustumPlanes;
  private Plane viewLeftP, viewRightP, viewTopP, viewBottomP;

  private final List<Plane> selectionFrustumPlanes;
  private Plane selectionLeftP, selectionRightP, selectionTopP, selectionBottomP;

  public Frustum() {
    viewFrustumPlanes = new ArrayList<Plane>();
    selectionFrustumPlanes = new ArrayList<Plane>();

    fovY = 30;

    // With fovY 30, tang is tan(15 degrees), about 0.268.
    tang = Math.tan((Math.PI / 180) * fovY * .5);

    padding = 0;
  }

  /**
   * Only the scalar settings are copied; both plane lists start empty, so the copy rebuilds its
   * planes on its next update.
   */
  public Frustum(Frustum inFrustum) {
    viewFrustumPlanes = new ArrayList<Plane>();
    selectionFrustumPlanes = new ArrayList<Plane>();

    near = inFrustum.near;
    far = inFrustum.far;
    fovY = inFrustum.fovY;
    tang = inFrustum.tang;

    padding = 0;
  }

  public Frustum copy() {
    return new Frustum(this);
  }

  /**
   * Builds an orthogonal frame: Z is the view normal, X is frustumVector cross Z, and Y is Z cross
   * X.
   */
  public void updateViewFrustum(double[] viewNormal, double[] frustumVector, double[] camPos, double aspectR) {
    double[] Z = viewNormal;
    double[] X = VecMath.cross(frustumVector, Z);
    double[] Y = VecMath.cross(Z, X);

    // Centre of the near rectangle, near units from camPos against the direction of viewNormal.
    double[] nc = calcNC(Z, camPos, near);

    double nh = near * tang;
    // Example: near 1 and aspect 1.5 give a half-height of about 0.268 and a half-width of about
    // 0.402.
    double nw = nh * aspectR;

    if(viewFrustumPlanes.isEmpty()) {
      initViewFrustumPlanes(Y, nh, nc, camPos, X, nw);
    }
    else {
      updateViewFrustumPlanes(Y, nh, nc, camPos, X, nw);
    }
  }


  /**
   * Same geometry as initViewFrustumPlanes, but writes into the existing planes' arrays instead of
   * replacing them.
   */
  private void updateViewFrustumPlanes(double[] Y, double nh, double[] nc, double[] camPos, double[] X, double nw) {
    double[] planeNormal;
    double[] temp1; 
    double[] temp;
    double[] temp2;

    //top
    temp2 = VecMath.scale(Y, +nh);
    // temp2 is kept so the bottom plane can reuse it by subtraction.
    temp1 = VecMath.add(nc, temp2);
    temp = VecMath.normalize(VecMath.subtract(temp1, camPos));
    // The cross order is reversed for the opposite side (bottom, right) so each normal is mirrored
    // relative to its partner.
    planeNormal = VecMath.cross(temp,  X);

    viewTopP.getNormal()[0] = planeNormal[0];
    viewTopP.getNormal()[1] = planeNormal[1];
    viewTopP.getNormal()[2] = planeNormal[2];
    viewTopP.getPtOnPlane()[0] = temp1[0];
    viewTopP.getPtOnPlane()[1] = temp1[1];
    viewTopP.getPtOnPlane()[2] = temp1[2];

    //bottom
    temp1 = VecMath.subtract(nc, temp2);
    temp = VecMath.normalize(VecMath.subtract(temp1, camPos));
    planeNormal = VecMath.cross(X, temp);

    viewBottomP.getNormal()[0] = planeNormal[0];
    viewBottomP.getNormal()[1] = planeNormal[1];
    viewBottomP.getNormal()[2] = planeNormal[2];
    viewBottomP.getPtOnPlane()[0] = temp1[0];
    viewBottomP.getPtOnPlane()[1] = temp1[1];
    viewBottomP.getPtOnPlane()[2] = temp1[2];

    //left
    temp2 = VecMath.scale(X, nw);
    temp1 = VecMath.subtract(nc, temp2);
    temp = VecMath.normalize(VecMath.subtract(temp1, camPos));
    planeNormal = VecMath.cross(temp, Y);

    viewLeftP.getNormal()[0] = planeNormal[0];
    viewLeftP.getNormal()[1] = planeNormal[1];
    viewLeftP.getNormal()[2] = planeNormal[2];
    viewLeftP.getPtOnPlane()[0] = temp1[0];
    viewLeftP.getPtOnPlane()[1] = temp1[1];
    viewLeftP.getPtOnPlane()[2] = temp1[2];

    //right
    temp1 = VecMath.add(nc, temp2);
    temp = VecMath.normalize(VecMath.subtract(temp1, camPos));
    planeNormal = VecMath.cross(Y, temp);

    viewRightP.getNormal()[0] = planeNormal[0];
    viewRightP.getNormal()[1] = planeNormal[1];
    viewRightP.getNormal()[2] = planeNormal[2];
    viewRightP.getPtOnPlane()[0] = temp1[0];
    viewRightP.getPtOnPlane()[1] = temp1[1];
    viewRightP.getPtOnPlane()[2] = temp1[2];
  }

  /**
   * Each side plane passes through the midpoint of one near-rectangle edge, and its normal is the
   * cross product of the camera-to-edge direction with the frame axis along that edge. Points and
   * normals are copied into new arrays so the planes share nothing with the temporary vectors.
   */
  private void initViewFrustumPlanes(double[] Y, double nh, double[] nc, double[] camPos, double[] X, double nw) {
    double[] planeNormal;
    double[] temp1;
    double[] temp;
    double[] temp2;

    //top
    temp2 = VecMath.scale(Y, +nh);
    temp1 = VecMath.add(nc, temp2);
    temp = VecMath.normalize(VecMath.subtract(temp1, camPos));
    planeNormal = VecMath.cross(temp, X);

    viewTopP = new Plane(new double[] {temp1[0], temp1[1], temp1[2]},
        new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

    //bottom
    temp1 = VecMath.subtract(nc, temp2);
    temp = VecMath.normalize(VecMath.subtract(temp1, camPos));
    planeNormal = VecMath.cross(X, temp);

    viewBottomP = new Plane(new double[] {temp1[0], temp1[1], temp1[2]},
        new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

    //left
    temp2 = VecMath.scale(X, nw);
    temp1 = VecMath.subtract(nc, temp2);
    temp = VecMath.normalize(VecMath.subtract(temp1, camPos));
    planeNormal = VecMath.cross(temp, Y);

    viewLeftP = new Plane(new double[] {temp1[0], temp1[1], temp1[2]},
        new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

    //right
    temp1 = VecMath.add(nc, temp2);
    temp = VecMath.normalize(VecMath.subtract(temp1, camPos));
    planeNormal = VecMath.cross(Y, temp);

    viewRightP = new Plane(new double[] {temp1[0], temp1[1], temp1[2]},
        new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

    //add all the planes to viewFrustumPlanes
    viewFrustumPlanes.add(viewTopP);
    viewFrustumPlanes.add(viewBottomP);
    viewFrustumPlanes.add(viewLeftP);
    viewFrustumPlanes.add(viewRightP);
  }

  public void updateSelectionFrustum(int[] mousePos, GLInstance gLInstance) {

    // Pixel offset from the cursor to each corner, making a 64 by 64 pixel square.
    int selecWindowSize = 32;

    //upper Left
    mouseray.updateRay(new int[] {mousePos[0] - selecWindowSize, mousePos[1] - selecWindowSize}, gLInstance);
    double[] dir1 = mouseray.getDir();
    double[] upLeftPt = mouseray.getNearFieldPoint();

    //lower left
    mouseray.updateRay(new int[] {mousePos[0] - selecWindowSize, mousePos[1] + selecWindowSize}, gLInstance);
    double[] dir2 = mouseray.getDir();
    double[] lowLeftPt = mouseray.getNearFieldPoint();

    //upper right
    mouseray.updateRay(new int[] {mousePos[0] + selecWindowSize, mousePos[1] - selecWindowSize}, gLInstance);
    double[] dir3 = mouseray.getDir();
    double[] upRightPt = mouseray.getNearFieldPoint();

    //lower right
    mouseray.updateRay(new int[] {mousePos[0] + selecWindowSize, mousePos[1] + selecWindowSize}, gLInstance);
    double[] dir4 = mouseray.getDir();
    double[] lowRightPt = mouseray.getNearFieldPoint();

    if(selectionFrustumPlanes.isEmpty()) {
      initSelectionFrustumPlanes(dir1, upLeftPt, lowLeftPt, dir2, lowRightPt, dir4, upRightPt, dir3);
    }
    else {
      updateSelectionFrustumPlanes(dir1, upLeftPt, lowLeftPt, dir2, lowRightPt, dir4, upRightPt, dir3);
    }
  }


  /**
   * Each plane passes through one corner's near-field point, and its normal comes from that
   * corner's ray direction and the edge vector to the next corner. The planes are overwritten in
   * place like the view planes.
   */
  private void updateSelectionFrustumPlanes(double[] dir1, double[] upLeftPt, double[] lowLeftPt, double[] dir2, double[] lowRightPt, double[] dir4,
      double[] upRightPt, double[] dir3) {

    double[] planeNormal;

    // PLANE = MOUSERAY OF TOP LEFT MOUSE CORNER
    planeNormal = VecMath.normalVector(dir1, VecMath.subtract(upLeftPt, lowLeftPt));

    selectionTopP.getNormal()[0] = planeNormal[0];
    selectionTopP.getNormal()[1] = planeNormal[1];
    selectionTopP.getNormal()[2] = planeNormal[2];
    selectionTopP.getPtOnPlane()[0] = upLeftPt[0];
    selectionTopP.getPtOnPlane()[1] = upLeftPt[1];
    selectionTopP.getPtOnPlane()[2] = upLeftPt[2];

    // PLANE = MOUSERAY OF BOTTOM LEFT MOUSE CORNER
    planeNormal = VecMath.normalVector(dir2, VecMath.subtract(lowLeftPt, lowRightPt));

    selectionLeftP.getNormal()[0] = planeNormal[0];
    selectionLeftP.getNormal()[1] = planeNormal[1];
    selectionLeftP.getNormal()[2] = planeNormal[2];
    selectionLeftP.getPtOnPlane()[0] = lowLeftPt[0];
    selectionLeftP.getPtOnPlane()[1] = lowLeftPt[1];
    selectionLeftP.getPtOnPlane()[2] = lowLeftPt[2];

    // PLANE = MOUSERAY OF BOTTOM RIGHT MOUSE CORNER
    planeNormal = VecMath.normalVector(dir4, VecMath.subtract(lowRightPt, upRightPt));

    selectionBottomP.getNormal()[0] = planeNormal[0];
    selectionBottomP.getNormal()[1] = planeNormal[1];
    selectionBottomP.getNormal()[2] = planeNormal[2];
    selectionBottomP.getPtOnPlane()[0] = lowRightPt[0];
    selectionBottomP.getPtOnPlane()[1] = lowRightPt[1];
    selectionBottomP.getPtOnPlane()[2] = lowRightPt[2];

    // PLANE = MOUSERAY OF RIGHT TOP MOUSE CORNER
    planeNormal = VecMath.normalVector(dir3, VecMath.subtract(upRightPt, upLeftPt));

    selectionRightP.getNormal()[0] = planeNormal[0];
    selectionRightP.getNormal()[1] = planeNormal[1];
    selectionRightP.getNormal()[2] = planeNormal[2];
    selectionRightP.getPtOnPlane()[0] = upRightPt[0];
    selectionRightP.getPtOnPlane()[1] = upRightPt[1];
    selectionRightP.getPtOnPlane()[2] = upRightPt[2];
  }

  private void initSelectionFrustumPlanes(double[] dir1, double[] upLeftPt, double[] lowLeftPt, double[] dir2, double[] lowRightPt, double[] dir4,
      double[] upRightPt, double[] dir3) {

    double[] planeNormal;

    // PLANE = MOUSERAY OF TOP LEFT MOUSE CORNER
    planeNormal = VecMath.normalVector(dir1, VecMath.subtract(upLeftPt, lowLeftPt));

    selectionTopP = new Plane(new double[] {upLeftPt[0], upLeftPt[1], upLeftPt[2]},
        new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

    // PLANE = MOUSERAY OF BOTTOM LEFT MOUSE CORNER
    planeNormal = VecMath.normalVector(dir2, VecMath.subtract(lowLeftPt, lowRightPt));

    selectionLeftP = new Plane(new double[] {lowLeftPt[0], lowLeftPt[1], lowLeftPt[2]},
        new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

    // PLANE = MOUSERAY OF BOTTOM RIGHT MOUSE CORNER
    planeNormal = VecMath.normalVector(dir4, VecMath.subtract(lowRightPt, upRightPt));

    selectionBottomP = new Plane(new double[] {lowRightPt[0], lowRightPt[1], lowRightPt[2]},
        new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

    // PLANE = MOUSERAY OF RIGHT TOP MOUSE CORNER
    planeNormal = VecMath.normalVector(dir3, VecMath.subtract(upRightPt, upLeftPt));

    selectionRightP = new Plane(new double[] {upRightPt[0], upRightPt[1], upRightPt[2]},
        new double[] {planeNormal[0], planeNormal[1], planeNormal[2]});

    //add all the planes to selectionFrustumPlanes
    selectionFrustumPlanes.add(selectionTopP);
    selectionFrustumPlanes.add(selectionLeftP);
    selectionFrustumPlanes.add(selectionBottomP);
    selectionFrustumPlanes.add(selectionRightP);
  }

  // centre of the far plane
  private double[] calcFC(double[] viewNormal, double[] camPos, double farD) {
    double[] t = VecMath.scale(viewNormal, farD);
    return VecMath.subtract(camPos, t);
  }

  // centre of the near plane
  private double[] calcNC(double[] viewNormal, double[] camPos, double nearD) {
    double[] t = VecMath.scale(viewNormal, nearD);
    return VecMath.subtract(camPos, t);
  }

  /**
   * Returns OUTSIDE as soon as any plane gives a negative signed distance, otherwise INSIDE; it
   * never reports INTERSECT.
   */
  public FRUSTUM_RESULT pointInFrustum(double[] point, boolean isSelectionFrustum) {
    List<Plane> frustumPlanesToCheck;
    if(isSelectionFrustum) {
      frustumPlanesToCheck = selectionFrustumPlanes;
    }
    else {
      frustumPlanesToCheck = viewFrustumPlanes;
    }

    for(Plane frustumPlane : frustumPlanesToCheck) {
      if(frustumPlane.getMinimumSignedDistanceToPoint(point) < 0) {
        return FRUSTUM_RESULT.OUTSIDE;
      }
    }
    return FRUSTUM_RESULT.INSIDE;
  }

  public FRUSTUM_RESULT sphereInFrustum(double radius, double[] point, boolean isSelectionFrustum) {
    List<Plane> frustumPlanesToCheck;
    if(isSelectionFrustum) {
      frustumPlanesToCheck = selectionFrustumPlanes;
    }
    else {
      frustumPlanesToCheck = viewFrustumPlanes;
    }
    double dis;
    // A sphere is rejected only when its centre lies more than twice its radius behind a plane:
    // with radius 1, a centre 1.5 behind is still INSIDE and one 2.5 behind is OUTSIDE. INTERSECT
    // is never returned.
    double test = -2.00f * radius;
    for(Plane frustumPlane : frustumPlanesToCheck) {
      dis = frustumPlane.getMinimumSignedDistanceToPoint(point);
      if(dis < test) return FRUSTUM_RESULT.OUTSIDE;
    }
    return FRUSTUM_RESULT.INSIDE;
  }

  /**
   * Reads exactly the first eight vertices, so the list must hold at least eight.
   */
  public FRUSTUM_RESULT boxInFrustum(List<double[]> vVertices, boolean isSelectionFrustum) {
    int out, in;
    FRUSTUM_RESULT result = FRUSTUM_RESULT.INSIDE;
    List<Plane> frustumPlanesToCheck;
    if(isSelectionFrustum) {
      frustumPlanesToCheck = selectionFrustumPlanes;
    }
    else {
      frustumPlanesToCheck = viewFrustumPlanes;
    }

    //see if corners are inside frustum
    for(Plane frustumPlane : frustumPlanesToCheck) {
      out = 0;
      in = 0;
      // Stops early once a plane has seen both an inside and an outside corner, since that already
      // decides the result for that plane.
      for(int k = 0; k < 8 && (in == 0 || out == 0); k++) {
        if(frustumPlane.getMinimumSignedDistanceToPoint(vVertices.get(k)) < 0) out++;
        else in++;
      }
      // All eight corners behind one plane rejects the box at once, even if earlier planes
      // produced INTERSECT; a plane with mixed corners downgrades the result from INSIDE to
      // INTERSECT.
      if(in == 0) return FRUSTUM_RESULT.OUTSIDE;
      else if(out != 0) result = FRUSTUM_RESULT.INTERSECT;
    }

    return result;
  }

  public void updateFrustum(GLInstance glInstance) {
    // In selection state only the selection planes are rebuilt, from the current mouse position;
    // otherwise only the view planes are rebuilt from the camera's current view point and viewport
    // aspect ratio.
    if(glInstance.getGlDrawOptions().isSelectState()) {
      updateSelectionFrustum(glInstance.getMousePosition(), glInstance);
    }
    else {
      ViewPoint viewpoint = glInstance.getCamera().getProperties().getCurrentViewPoint();
      ViewPort viewPort = glInstance.getCamera().getProperties().getViewPort();
      updateViewFrustum(viewpoint.getNormal(), viewpoint.getUpDir(), viewpoint.getCameraPoint(), viewPort.getAspectRatio());
    }
  }

  public double getFrustumPadding() {
    return padding;
  }

  public void setFrustumPadding(double padding) {
    this.padding = padding;
  }

  public List<Plane> getViewFrustumPlanes() {
    return viewFrustumPlanes;
  }

  public Plane getViewLeftP() {
    return viewLeftP;
  }

  public Plane getViewRightP() {
    return viewRightP;
  }

  public Plane getViewTopP() {
    return viewTopP;
  }

  public Plane getViewBottomP() {
    return viewBottomP;
  }

  public List<Plane> getSelectionFrustumPlanes() {
    return selectionFrustumPlanes;
  }

  public Plane getSelectionLeftP() {
    return selectionLeftP;
  }

  public Plane getSelectionRightP() {
    return selectionRightP;
  }

  public Plane getSelectionTopP() {
    return selectionTopP;
  }

  public Plane getSelectionBottomP() {
    return selectionBottomP;
  }

  public double getNear() {
    return near;
  }

  public void setNear(double near) {
    this.near = near;
  }

  public double getFar() {
    return far;
  }

  public void setFar(double far) {
    this.far = far;
  }

  public double getFovY() {
    return fovY;
  }

  public void setFovY(double fov) {
    this.fovY = fov;
    // Keeps tang consistent with the new angle; setTang below changes tang alone, leaving fovY as
    // it was.
    this.tang = Math.tan((Math.PI / 180) * fov * .5);
  }

  public double getTang() {
    return tang;
  }

  public void setTang(double tang) {
    this.tang = tang;
  }

}
