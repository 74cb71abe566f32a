/*
 * Groups the solids whose root-frame normal, for a given edge, matches one stored normal. addSolid
 * keeps a solid only when VecMath.eq finds its normal equal to the stored one, and otherwise drops
 * it without notice.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;

import java.util.ArrayList;
import java.util.List;

public class View2DNormal {
  private final Point3D normal;
  private final List<Solid> solids;

  public View2DNormal (Point3D normal){
    this.normal = normal;
    solids = new ArrayList<>();
  }

  public List<Solid> getSolids() {
    return solids;
  }
  
  public void addSolid(SelectedSolid ss) {
    if (ss != null) {
      Solid solid = ss.getSolid();
      Solid.EDGE_TYPE edge = ss.getEdgeType();
      if (solid != null) {
        if (VecMath.eq(solid.getRootNormal(edge), this.normal)) {
          solids.add(solid);
        }
      }
    }
  }
  
  public void addSolid(Solid solid, Solid.EDGE_TYPE edge) {
    SelectedSolid ss = new SelectedSolid(solid, edge);
    addSolid(ss);
  }

  public Point3D getNormal() {
    return normal;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final View2DNormal other = (View2DNormal) obj;
    // Normals and solid lists are compared with equals, treating two nulls as equal.
    if (this.normal != other.normal && (this.normal == null || !this.normal.equals(other.normal))) {
      return false;
    }
    if (this.solids != other.solids && (this.solids == null || !this.solids.equals(other.solids))) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    // The hash comes from toString, which holds only the normal, so objects that differ only in
    // their solids share a hash.
    return this.toString().hashCode();
  }
  
  @Override
  public String toString() {
    return "View2DNormal{" + "normal=" + normal + '}';
  }
}
