/*
 * Holds one cutout outline as a mutable ListOfVertices.Double that GLSurfaceCutoutProfiles reads,
 * edits vertex by vertex and reverses.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.space.Point;
import com.melrivel.space.lists.ListOfVertices;

import java.util.List;

public class GLSurfaceCutoutVerts
{
  // cutoutVerts should be modifiable
  // for updates
  private final ListOfVertices.Double cutoutVerts = new ListOfVertices.Double();

  public GLSurfaceCutoutVerts()
  {
  }

  public GLSurfaceCutoutVerts(List<double[]> cutoutVerts)
  {
    addVerts(cutoutVerts);
  }

  public List<double[]> getCutoutVerts()
  {
    return cutoutVerts.getVerticesArray();
  }

  public void setCutoutVerts(List<double[]> cutoutVerts)
  {
    // Replaces all vertices: clears, then adds the new list in order.
    this.cutoutVerts.clearVerts();
    addVerts(cutoutVerts);
  }

  public double[] getVertAt(int i)
  {
    return cutoutVerts.getVerticesArray().get(i);
  }

  public void setVertAt(int i, double[] vert)
  {
    cutoutVerts.getVerticesArray().set(i, vert);
  }

  public void addVert(double[] vert)
  {
    cutoutVerts.addVert(vert);
  }

  private void addVerts(List<double[]> vertsToAdd)
  {
    // Each array is wrapped in a Point before it is added, while addVert passes the raw array
    // through.
    vertsToAdd.stream().map(Point::new).forEachOrdered(cutoutVerts::addVert);
  }

  public void reverseOrder()
  {
    cutoutVerts.reverseOrder();
  }

  public int size()
  {
    return cutoutVerts.size();
  }
}
