/*
 * Builds conical countersink tool shapes and caches them by the countersink's toString text, with
 * one map for JCSG meshes and one for OpenCascade shapes. A shape is made on the first request for
 * a given text and reused after that, so countersinks with matching text share one model.
 */
package com.melrivel.things.models;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.occjava.OccInterop;
import com.melrivel.occjava.Optimization;
import com.melrivel.space.Countersink;
import com.melrivel.things.solids.Cone;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Polygon;

import java.awt.Color;
import java.util.HashMap;

import org.welvalix.opencascade.jni.BRepPrimAPI_MakeCone;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class CountersinkTool3DModels {

  private static final HashMap<String, CSG> MODELS = new HashMap<>();
  private static final HashMap<String, TopoDS_Shape> MODELS_OCC = new HashMap<>();

  public static CSG get(Countersink csk) {
    CSG cskModel = MODELS.get(csk.toString());
    if (null == cskModel) {
      cskModel = makeCountersinkModel(csk);
      MODELS.put(csk.toString(), cskModel);
    }
    return cskModel;
  }

  public static TopoDS_Shape getOcc(Countersink csk) {
    TopoDS_Shape cskModel = MODELS_OCC.get(csk.toString());
    if (null == cskModel) {
      cskModel = makeCountersinkModelOcc(csk);
      MODELS_OCC.put(csk.toString(), cskModel);
    }
    // The cached shape stays in the map and callers receive what OccInterop.copy returns, whereas
    // get hands out the cached CSG itself.
    return OccInterop.copy(cskModel);
  }

    private static CSG makeCountersinkModel(Countersink csk) {
        try {
            //create countersink shape
            double angle = csk.getAngle().getVal();
            // The radius argument is 2·tan(angle/2) with the angle in degrees, so a 90°
            // countersink gives 2·tan(45°) = 2.0 beside the 1.0 argument. A missing geometry
            // component falls back to an empty mesh.
            CSG cskToolModel = new Cone("Countersink Cone Angle " + csk, 1.0, Math.abs(2 * Math.tan(Conversions.deg2rad(angle / 2.))), new Parser())
                    .getGeometryComponent()
                    .map((geom)-> geom.getCSG())
                    .orElse(CSG.fromPolygons(new Polygon[0]));
            cskToolModel.setOptType(CSG.OptType.POLYGON_BOUND);
            // set the color to be used for the countersink color.
            Countersink.TOOL_COLORS tool_colors = csk.getColorCode();
            Color color = tool_colors.getColorFromEnum(tool_colors);
            String metalType = color.toString();
            // Every polygon is tagged with the colour's text as its material name and with its RGB
            // values as space-separated integers.
            cskToolModel.getPolygons().forEach((p) -> {
                p.getStorage().set("material:name", metalType);
                p.getStorage().set("material:color",
                        "" + color.getRed() + " " + color.getGreen() + " " + color.getBlue());
            });

            return cskToolModel;
        } catch (BadFormulaException ex) {
        // A bad formula yields an empty mesh, which get caches like any other result.
        return CSG.fromPolygons(new Polygon[0]);
     }
  }

  private static TopoDS_Shape makeCountersinkModelOcc(Countersink csk) {
    double angle = csk.getAngle().getVal();
    angle = Conversions.deg2rad(angle);
    double height = 1.0;
    double bottomrad = 0.0;
    // The radius is 0 at one end and tan(angle/2) at the other over height 1 with a full 2π sweep,
    // so a 90° countersink gives a top radius of tan(45°) = 1.
    double toprad = Math.abs(Math.tan(angle / 2.));
    TopoDS_Shape cskTool = new BRepPrimAPI_MakeCone(new double[]{0., 0., 0., 0., 0., 1.0}, bottomrad, toprad, height, 2.0 * Math.PI).shape();
    return Optimization.clean(cskTool);
  }
}
