package com.melrivel.occjava;

import com.melrivel.space.VecMath;

import java.util.HashSet;

import org.welvalix.opencascade.jni.BRepTools;
import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.GP_Cylinder;
import org.welvalix.opencascade.jni.GeomAPI_ProjectPointOnSurf;
import org.welvalix.opencascade.jni.GeomAdaptor_Surface;
import org.welvalix.opencascade.jni.Geom_Surface;
import org.welvalix.opencascade.jni.TopoDS_Face;

public class FeatureFactory {
   /**
    * Depth is the centre-to-surface distance from the base face to the end face.
    */
   public static BlindPocketFeature createBlindPocket(TopoDS_Face baseFace, TopoDS_Face endFace, HashSet<TopoDS_Face> sideFaces) {
      BlindPocketFeature blindPocket = new BlindPocketFeature();

      blindPocket.baseFace = baseFace;
      blindPocket.endFace = endFace;
      blindPocket.sideFaces = sideFaces;
      blindPocket.depth = distanceBetween(baseFace, endFace);
      return blindPocket;
   }

   public static BossFeature createBoss(TopoDS_Face baseFace, TopoDS_Face endFace, HashSet<TopoDS_Face> sideFaces) {
      BossFeature boss = new BossFeature();

      boss.baseFace = baseFace;
      boss.sideFaces = sideFaces;
      boss.endFace = endFace;
      boss.height = distanceBetween(baseFace, endFace);
      return boss;
   }

   public static ThroughPocketFeature createThroughPocket(TopoDS_Face baseFace, TopoDS_Face endFace, HashSet<TopoDS_Face> sideFaces) {
      ThroughPocketFeature throughPocket = new ThroughPocketFeature();
      throughPocket.baseFace = baseFace;
      throughPocket.endFace = endFace;
      throughPocket.sideFaces = sideFaces;
      throughPocket.depth = distanceBetween(baseFace, endFace);

      return throughPocket;
   }

   /**
    * Create a BendFeature
    *
    * @param baseFace   the base face of the feature
    * @param endFace    the face parallel to the base face
    * @param sideFaces  the sides faces of the feature
    * @return the bend feature
    */
   public static BendFeature createBendFeature(TopoDS_Face baseFace, TopoDS_Face endFace, HashSet<TopoDS_Face> sideFaces) {
      double distanceBetween = distanceBetween(baseFace, endFace);

      Geom_Surface surface = BRep_Tool.surface(baseFace);
      GeomAdaptor_Surface aSurface = new GeomAdaptor_Surface(surface);

      GP_Cylinder cylinder = aSurface.Cylinder();
      BendFeature bendFeature = new BendFeature();
      bendFeature.baseFace = baseFace;
      bendFeature.endFace = endFace;
      bendFeature.thickness = distanceBetween;
      bendFeature.radius = cylinder.Radius();
      bendFeature.sideFaces = sideFaces;
      return bendFeature;
   }

   /**
    * Create a WallFeature
    *
    * @param baseFace   the base face of the feature
    * @param endFace    the face parallel to the base face
    * @param sideFaces  the sides faces of the feature
    * @return the wall feature
    */
   public static WallFeature createWallFeature(TopoDS_Face baseFace, TopoDS_Face endFace, HashSet<TopoDS_Face> sideFaces) {
      double distanceBetween = distanceBetween(baseFace, endFace);
      WallFeature wallFeature = new WallFeature();
      wallFeature.baseFace = baseFace;
      wallFeature.endFace = endFace;
      wallFeature.thickness = distanceBetween;
      wallFeature.sideFaces = sideFaces;
      return wallFeature;
   }

   /**
    * Returns the distance from the middle of the base face to the end face's surface.
    *
    * @param baseFace One of the parallel faces
    * @param endFace  One of the parallel faces
    * @return the distacne between the faces
    */
   protected static double distanceBetween(TopoDS_Face baseFace, TopoDS_Face endFace) {
      double[] bounds = new double[4];
      BRepTools.uvBounds(baseFace, bounds);

      Geom_Surface surface = BRep_Tool.surface(baseFace);
      Geom_Surface pSurface = BRep_Tool.surface(endFace);
      // uvBounds fills [umin, umax, vmin, vmax].
      double[] ptOnFace = surface.value((bounds[0] + bounds[1]) / 2.0, (bounds[2] + bounds[3]) / 2.0);
      GeomAPI_ProjectPointOnSurf proj = new GeomAPI_ProjectPointOnSurf(ptOnFace, pSurface);
      double[] ptOnParallelFace = proj.nearestPoint();
      double distanceBetween = VecMath.magnitude(VecMath.subtract(ptOnFace, ptOnParallelFace));
      return distanceBetween;
   }

}
