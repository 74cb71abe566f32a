/*
 * Builds named camera ViewPoints, each a view normal plus an up direction, for assemblies, parts
 * and thick faces. The Thing3D entry points pick a builder from the object's runtime type.
 * Assemblies get fixed world-axis views. Parts go through their initial face, except the part
 * isometric view. Faces first get a front normal and up direction in the frame of their parent
 * part, or of their top assembly for the assembly and designer variants. Back, side, top, bottom
 * and offset views are then made by rotating those two vectors. Every method is static and creates
 * a fresh ViewPoint, so no state is shared between calls.
 */
package com.melrivel.viewer.rendering.camera;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.Constants;
import com.melrivel.viewer3D.modular.editor.modes.FaceToFrontMode;

import java.util.Optional;

/**
 * Main official class for making view points based on assemblies, parts, and faces
 *
 */
public class ViewPointBuilder {

    /**
     * Makes a new view point for the Thing3D with the given normal and up direction.
     */
    public static ViewPoint makeCustomViewPoint(Thing3D thing3D, double[] normal, double[] upDir) {
        // The normal and upDir arrays go to the setters unchanged; nothing here checks that they
        // are unit length or perpendicular to each other.
        ViewPoint customViewPt = new ViewPoint(thing3D.getDisplayName() + " - Custom View Pt");

        customViewPt.setNormal(normal);
        customViewPt.setUpDir(upDir);

        return customViewPt;
    }

    /**
     * Makes a front view point suited to the type of Thing3D passed in: the standard view for an assembly, the
     * part-oriented view for a part or a face.
     */
    public static ViewPoint makeFrontViewPoint(Thing3D thing3D) {
        // The type checks run in this order and the first match wins. A ThickFace is shown from
        // its bottom side here, because true is passed as showingBottom.
        if (thing3D instanceof Assembly) {
            return makeStandardFrontViewPoint((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return makeFrontViewPoint((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return makeFrontViewPointInPartOrientation((ThickFace) thing3D, true);
        }
        return new ViewPoint(); // if the object is of unknown type return a default view pt.
    }

    /**
     * Makes a front view point suited to the type of Thing3D passed in: the standard view for an assembly, the
     * part-oriented view for a part or a face, seen from the bottom or the top side.
     */
    public static ViewPoint makeFrontViewPoint(Thing3D thing3D, boolean onBottom) {
        // The onBottom flag only reaches parts and faces; an assembly gets the same standard front
        // view whatever the flag is.
        if (thing3D instanceof Assembly) {
            return makeStandardFrontViewPoint((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return makeFrontViewPoint((Part) thing3D, onBottom);
        } else if (thing3D instanceof ThickFace) {
            return makeFrontViewPointInPartOrientation((ThickFace) thing3D, onBottom);
        }
        return new ViewPoint(); // if the object is of unknown type return a default view pt.
    }

    /**
     * As in the front dispatcher, parts and faces default to the bottom side (true) and any other
     * type gets an unnamed default ViewPoint.
     */
    public static ViewPoint makeBackViewPoint(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return makeStandardBackViewPoint((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return makeBackViewPoint((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return makeBackViewPointInPartOrientation((ThickFace) thing3D, true);
        }
        return new ViewPoint(); // if the object is of unknown type return a default view pt.
    }

    public static ViewPoint makeRightViewPoint(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return makeStandardRightViewPoint((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return makeRightViewPoint((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return makeRightViewPointInPartOrientation((ThickFace) thing3D, true);
        }
        return new ViewPoint(); // if the object is of unknown type return a default view pt.
    }

    public static ViewPoint makeLeftViewPoint(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return makeStandardLeftViewPoint((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return makeLeftViewPoint((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return makeLeftViewPointInPartOrientation((ThickFace) thing3D, true);
        }
        return new ViewPoint(); // if the object is of unknown type return a default view pt.
    }

    public static ViewPoint makeBottomViewPoint(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return makeStandardBottomViewPoint((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return makeBottomViewPoint((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return makeBottomViewPointInPartOrientation((ThickFace) thing3D, true);
        }
        return new ViewPoint(); // if the object is of unknown type return a default view pt.
    }

    /**
     * Assemblies get the world-axis top view, while a face gets a view tilted from its own front
     * view in the part's frame.
     */
    public static ViewPoint makeTopViewPoint(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return makeStandardTopViewPoint((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return makeTopViewPoint((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return makeTopViewPointInPartOrientation((ThickFace) thing3D, true);
        }
        return new ViewPoint(); // if the object is of unknown type return a default view pt.
    }

    public static ViewPoint makeIsometricViewPoint(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return makeStandardIsometricViewPoint((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return makeIsometricViewPoint((Part) thing3D);
        } else return new ViewPoint(); // only assemblies and parts have an isometric view
    }

    /**
     * Assemblies are not matched here, so they fall through to the default ViewPoint like any
     * other unknown type.
     */
    public static ViewPoint makeOffsetViewPoint(Thing3D thing3D) {
        if (thing3D instanceof Part) {
            return makeOffsetViewPoint((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return makeOffsetViewPointInPartOrientation((ThickFace) thing3D, true);
        } else {
            return new ViewPoint();
        }
    }

    /**
     * The flag is only passed on for faces; the Part overload takes no flag and always works from
     * the bottom side of the initial face.
     */
    public static ViewPoint makeOffsetViewPoint(Thing3D thing3D, boolean isShowingBottom) {
        if (thing3D instanceof Part) {
            return makeOffsetViewPoint((Part) thing3D);
        } else if (thing3D instanceof ThickFace) {
            return makeOffsetViewPointInPartOrientation((ThickFace) thing3D, isShowingBottom);
        } else {
            return new ViewPoint();
        }
    }

    /**
     * This will return the standard front view point for this object: a fixed world-space view looking along the
     * y-axis with z up, independent of the object's own orientation.
     */
    public static ViewPoint makeStandardFrontViewPoint(Thing3D thing3D) {
        // Only the display name of the object is used, so the result is the same for any object:
        // the view normal points along -y and screen up is +z.
        ViewPoint frontViewPoint = new ViewPoint(thing3D.getDisplayName() + " - Standard Front View Pt");
        frontViewPoint.setNormal(0.0, -1.0, 0.0);
        frontViewPoint.setUpDir(0.0, 0.0, 1.0);
        return frontViewPoint;
    }

    public static ViewPoint makeStandardBackViewPoint(Thing3D thing3D) {
        ViewPoint backViewPoint = new ViewPoint(thing3D.getDisplayName() + " - Standard Back View Pt");
        // The back normal is the front normal negated, (0,1,0), and the up direction stays +z.
        backViewPoint.setNormal(0.0, 1.0, 0.0);
        backViewPoint.setUpDir(0.0, 0.0, 1.0);
        return backViewPoint;
    }

    public static ViewPoint makeStandardRightViewPoint(Thing3D thing3D) {
        ViewPoint rightViewPoint = new ViewPoint(thing3D.getDisplayName() + " - Standard Right View Pt");
        // Right looks along +x and left along -x, and both keep +z as up.
        rightViewPoint.setNormal(1.0, 0.0, 0.0);
        rightViewPoint.setUpDir(0.0, 0.0, 1.0);
        return rightViewPoint;
    }

    public static ViewPoint makeStandardLeftViewPoint(Thing3D thing3D) {
        ViewPoint leftViewPoint = new ViewPoint(thing3D.getDisplayName() + " - Standard Left View Pt");
        leftViewPoint.setNormal(-1.0, 0.0, 0.0);
        leftViewPoint.setUpDir(0.0, 0.0, 1.0);
        return leftViewPoint;
    }

    public static ViewPoint makeStandardTopViewPoint(Thing3D thing3D) {
        ViewPoint topViewPoint = new ViewPoint(thing3D.getDisplayName() + " - Standard Top View Pt");
        // For an object that ThingInterrogator reports as a panel, the top and bottom normals are
        // swapped, so its top view uses -z.
        if (ThingInterrogator.isPanel(thing3D)) {
            topViewPoint.setNormal(0.0, 0.0, -1.0);
        }
        else {
            topViewPoint.setNormal(0.0, 0.0, 1.0);
        }
        // The normal lies on the z axis, so +y is used as up instead of +z, which would be
        // parallel to the normal.
        topViewPoint.setUpDir(0.0, 1.0, 0.0);
        return topViewPoint;
    }

    public static ViewPoint makeStandardBottomViewPoint(Thing3D thing3D) {
        ViewPoint bottomViewPoint = new ViewPoint(thing3D.getDisplayName() + " - Standard Bottom View Pt");
        // This mirrors the top view: a panel's bottom view uses +z and any other object's uses -z.
        if (ThingInterrogator.isPanel(thing3D)) {
            bottomViewPoint.setNormal(0.0, 0.0, 1.0);
        }
        else {
            bottomViewPoint.setNormal(0.0, 0.0, -1.0);
        }
        bottomViewPoint.setUpDir(0.0, 1.0, 0.0);
        return bottomViewPoint;
    }

    public static ViewPoint makeStandardIsometricViewPoint(Thing3D thing3D) {
        ViewPoint isometricViewPoint = new ViewPoint(thing3D.getDisplayName() + " - Standard Isometric View Pt");
        double[] normal;
        // More than one face selects (1,-1,1), and otherwise (-1,-1,1) is used. After normalizing,
        // each component is ±1/√3, about ±0.577.
        if (ThingExplorer.getFaces(thing3D).size() > 1) {
            normal = VecMath.normalize(new double[]{1.0, -1.0, 1.0});
        } else {
            normal = VecMath.normalize(new double[]{-1.0, -1.0, 1.0});
        }
        // Unlike the other standard views, no up direction is set here; only the normal is
        // applied, through updateViewPreserveUpDir.
        isometricViewPoint.updateViewPreserveUpDir(normal);
        return isometricViewPoint;
    }

    /**
     * This will get a front view point for this part with its initial face as front, oriented relative to the part.
     */
    public static ViewPoint makeFrontViewPoint(Part part) {
        // The view comes from the part's initial face seen from its bottom side (true). If
        // getInitialFace returns null, the calc helper leaves the ViewPoint with only its name.
        ViewPoint frontViewPt = new ViewPoint("Part: " + part.getDisplayName() + " - Front View Pt");
        calcFrontNormalAndUpDirInPartOrientation(part.getInitialFace(), frontViewPt, true);
        return frontViewPt;
    }

    /**
     * This will get a front view point for this part with its initial face as front, oriented relative to the part and
     * seen from the bottom or the top side.
     */
    public static ViewPoint makeFrontViewPoint(Part part, boolean onBottom) {
        ViewPoint frontViewPt = new ViewPoint("Part: " + part.getDisplayName() + " - Front View Pt");
        calcFrontNormalAndUpDirInPartOrientation(part.getInitialFace(), frontViewPt, onBottom);
        return frontViewPt;
    }

    public static ViewPoint makeBackViewPoint(Part part) {
        ViewPoint backViewPt = new ViewPoint("Part: " + part.getDisplayName() + " - Back View Pt");
        calcBackNormalAndUpDirInPartOrientation(part.getInitialFace(), backViewPt, true);
        return backViewPt;
    }

    public static ViewPoint makeRightViewPoint(Part part) {
        ViewPoint rightViewPt = new ViewPoint("Part: " + part.getDisplayName() + " - Right View Pt");
        calcRightNormalAndUpDirInPartOrientation(part.getInitialFace(), rightViewPt, true);
        return rightViewPt;
    }

    public static ViewPoint makeLeftViewPoint(Part part) {
        ViewPoint leftViewPt = new ViewPoint("Part: " + part.getDisplayName() + " - Left View Pt");
        calcLeftNormalAndUpDirInPartOrientation(part.getInitialFace(), leftViewPt, true);
        return leftViewPt;
    }

    public static ViewPoint makeBottomViewPoint(Part part) {
        ViewPoint bottomViewPt = new ViewPoint("Part: " + part.getDisplayName() + " - Bottom View Pt");
        calcBottomNormalAndUpDirInPartOrientation(part.getInitialFace(), bottomViewPt, true);
        return bottomViewPt;
    }

    public static ViewPoint makeTopViewPoint(Part part) {
        ViewPoint topViewPt = new ViewPoint("Part: " + part.getDisplayName() + " - Top View Pt");
        calcTopNormalAndUpDirInPartOrientation(part.getInitialFace(), topViewPt, true);
        return topViewPt;
    }

    /**
     * This will give an isometric view point for this part - this uses this part's top-most assembly to give it an isometric
     * viewpoint.
     */
    public static ViewPoint makeIsometricViewPoint(Part part) {
        // Unlike the standard isometric view, these vectors are not normalized: (1,-1,1) keeps
        // length √3, about 1.732.
        ViewPoint isometricViewPoint = new ViewPoint("Part: " + part.getDisplayName() + " - Isometric View Pt");
        double[] normal;
        if (ThingExplorer.getFaces(part).size() > 1) {
            normal = new double[]{1.0, -1.0, 1.0};
        } else {
            normal = new double[]{-1.0, -1.0, 1.0};
        }
        double[] updir = new double[]{0.0, 0.0, 1.0};
        Optional<Assembly> topAssembly = part.getTopAssembly();
        // With a top assembly, both vectors are carried through that assembly's coordinate
        // transformer relative to the part, so the view follows where the part sits. Without one,
        // they stay on the fixed axes.
        if (topAssembly.isPresent()) // ground it to its top assembly when it has one.
        {
            normal = topAssembly.get().getCoordinateTransformerD().getOrientationRelativeTo(normal, part,
                    Connectable.CONNECTION_TYPE.AS_IS, true);
            updir = topAssembly.get().getCoordinateTransformerD().getOrientationRelativeTo(updir, part,
                    Connectable.CONNECTION_TYPE.AS_IS, true);
        }
        isometricViewPoint.setNormal(normal);
        isometricViewPoint.setUpDir(updir);
        return isometricViewPoint;
    }

    public static ViewPoint makeOffsetViewPoint(Part part) {
        ViewPoint offsetViewPt = new ViewPoint("Part: " + part.getDisplayName() + " - Offset View Pt");
        calcOffsetNormalAndUpDirInPartOrientation(part.getInitialFace(), offsetViewPt, true);
        return offsetViewPt;
    }

    /**
     * This will return a front view point for the face oriented relative to its top assembly, seen from the bottom or
     * the top side.
     */
    public static ViewPoint makeFrontViewPointInAssemblyViewOrientation(ThickFace f, boolean showingBottom) {
        // The flag picks both the label text and the edge type: true means the BOTTOM edge and
        // false means TOP.
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint frontViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Front View Pt");
        calcFrontNormalAndUpDirInAssemblyViewOrientation(f, frontViewPt,
                showingBottom ? Solid.EDGE_TYPE.BOTTOM : Solid.EDGE_TYPE.TOP);
        return frontViewPt;
    }

    private static void calcFrontNormalAndUpDirInAssemblyViewOrientation(ThickFace f, ViewPoint frontViewPt,
                                                                         Solid.EDGE_TYPE edgeType) {
        // A null face leaves the ViewPoint with only its name and no computed normal or up
        // direction.
        if (f != null) {
            double[] frontNormal = getFrontOnNormalInAssemblyViewOrientation(f, edgeType);
            double[] frontUpDir = getFrontOnUpDirInAssemblyViewOrientation(f, edgeType);
            frontViewPt.setNormal(frontNormal);
            frontViewPt.setUpDir(frontUpDir);
        }
    }

    /**
     * The top assembly may be absent, in which case null is handed to FaceToFrontMode. The face's
     * normal for the same edge type is passed in so the up direction matches the chosen side.
     */
    private static double[] getFrontOnUpDirInAssemblyViewOrientation(ThickFace f, Solid.EDGE_TYPE edgeType) {
        Assembly assembly = f.getTopAssembly().orElse(null);
        return FaceToFrontMode.getUpDir(assembly, f, edgeType, f.getNormalVector(edgeType), true);
    }

    /**
     * Starts from the face's view-space +y mapped to root coordinates, then reorients it relative
     * to the top assembly with the BENT connection type.
     */
    private static double[] getFrontOnUpDirInAssemblyViewOrientationInDesigner(Face f) {
        Assembly assembly = f.getTopAssembly().orElse(null);
        double[] frontUpDir = getFrontOnUpDirInDesigner(f);
        return f.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(frontUpDir, assembly, Connectable.CONNECTION_TYPE.BENT, true);
    }

    /**
     * Takes the normal of the requested edge side and expresses it relative to the top assembly.
     * The same call handles both the ThickFace and designer paths.
     */
    private static double[] getFrontOnNormalInAssemblyViewOrientation(Face f, Solid.EDGE_TYPE edgeType) {
        double[] normal = f.getNormalVector(edgeType);
        Assembly assembly = f.getTopAssembly().orElse(null);
        return f.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(normal, assembly, Connectable.CONNECTION_TYPE.BENT, true);
    }

    /**
     * Maps the flag to an edge type, true to BOTTOM and false to TOP, so both front-normal helpers
     * share one computation.
     */
    private static double[] getFrontOnNormalInAssemblyViewOrientation(Face f, boolean onBottom) {
        return getFrontOnNormalInAssemblyViewOrientation(f, onBottom ? Solid.EDGE_TYPE.BOTTOM : Solid.EDGE_TYPE.TOP);
    }

    /**
     * Accepts any Face, not only a ThickFace, because its helpers only use the face's
     * transformation component and face transform.
     */
    public static ViewPoint makeFrontViewPointInAssemblyViewOrientationInDesigner(Face f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint frontViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Front View Pt");
        calcFrontNormalAndUpDirInAssemblyViewOrientationInDesigner(f, frontViewPt, showingBottom);
        return frontViewPt;
    }

    private static void calcFrontNormalAndUpDirInAssemblyViewOrientationInDesigner(Face f, ViewPoint frontViewPt,
                                                                                   boolean showingBottom) {
        if (f != null) {
            double[] frontNormal = getFrontOnNormalInAssemblyViewOrientation(f, showingBottom);
            double[] frontUpDir = getFrontOnUpDirInAssemblyViewOrientationInDesigner(f);
            frontViewPt.setNormal(frontNormal);
            frontViewPt.setUpDir(frontUpDir);
        }
    }

    public static ViewPoint makeFrontViewPointInPartOrientation(ThickFace f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint frontViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Front View Pt");
        calcFrontNormalAndUpDirInPartOrientation(f, frontViewPt, showingBottom);
        return frontViewPt;
    }

    /**
     * Overload resolution matters here. The boolean showingBottom selects the
     * FaceToFrontMode-based up direction, while the back, side, top, bottom and offset helpers
     * pass the computed normal and so get the flip-based up direction.
     */
    private static void calcFrontNormalAndUpDirInPartOrientation(ThickFace f, ViewPoint frontViewPt, boolean showingBottom) {
        if (f != null) {
            double[] frontNormal = getFrontOnNormalInPartOrientation(f, showingBottom);
            double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, showingBottom);
            frontViewPt.setNormal(frontNormal);
            frontViewPt.setUpDir(frontUpDir);
        }
    }

    public static ViewPoint makeBackViewPointInPartOrientation(ThickFace f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint backViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Back View Pt");
        calcBackNormalAndUpDirInPartOrientation(f, backViewPt, showingBottom);
        return backViewPt;
    }

    private static void calcBackNormalAndUpDirInPartOrientation(ThickFace f, ViewPoint backViewPt, boolean showingBottom) {
        if (f != null) {
            double[] frontNormal = getFrontOnNormalInPartOrientation(f, showingBottom);
            // The up direction is derived from the already part-relative front normal, so it is
            // expressed in the same frame as that normal.
            double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);

            // Turning the normal 180° about the up direction reverses its part across that axis.
            // For example, front (0,0,1) with up (0,1,0) gives back (0,0,-1). The up direction is
            // reused unchanged.
            double[] backNormal = VecMath.applyRotationDegrees(180, frontUpDir, frontNormal);
            backViewPt.setNormal(backNormal);
            backViewPt.setUpDir(frontUpDir);
        }
    }

    public static ViewPoint makeRightViewPointInPartOrientation(ThickFace f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint rightViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Right View Pt");
        calcRightNormalAndUpDirInPartOrientation(f, rightViewPt, showingBottom);
        return rightViewPt;
    }

    private static void calcRightNormalAndUpDirInPartOrientation(ThickFace f, ViewPoint rightViewPt, boolean showingBottom) {
        if (f != null) {
            double[] frontNormal = getFrontOnNormalInPartOrientation(f, showingBottom);
            double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);

            // The normal turns a quarter turn about the up direction. The left view uses -90°, so
            // when up is perpendicular to the normal, the right and left normals point opposite
            // ways.
            double[] rightNormal = VecMath.applyRotationDegrees(90, frontUpDir, frontNormal);
            rightViewPt.setNormal(rightNormal);
            rightViewPt.setUpDir(frontUpDir);
        }
    }

    public static ViewPoint makeLeftViewPointInPartOrientation(ThickFace f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint leftViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Left View Pt");
        calcLeftNormalAndUpDirInPartOrientation(f, leftViewPt, showingBottom);
        return leftViewPt;
    }

    private static void calcLeftNormalAndUpDirInPartOrientation(ThickFace f, ViewPoint leftViewPt, boolean showingBottom) {
        if (f != null) {
            double[] frontNormal = getFrontOnNormalInPartOrientation(f, showingBottom);
            double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);

            double[] leftNormal = VecMath.applyRotationDegrees(-90, frontUpDir, frontNormal);
            leftViewPt.setNormal(leftNormal);
            leftViewPt.setUpDir(frontUpDir);
        }
    }

    public static ViewPoint makeBottomViewPointInPartOrientation(ThickFace f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint bottomViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Bottom View Pt");
        calcBottomNormalAndUpDirInPartOrientation(f, bottomViewPt, showingBottom);
        return bottomViewPt;
    }

    private static void calcBottomNormalAndUpDirInPartOrientation(ThickFace f, ViewPoint bottomViewPt, boolean showingBottom) {
        if (f != null) {
            double[] frontNormal = getFrontOnNormalInPartOrientation(f, showingBottom);
            double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);

            // The tilt axis is up × normal. For example, up (0,1,0) and normal (0,0,1) give
            // (1,0,0) under the usual cross product.
            double[] leftAxis = VecMath.cross(frontUpDir, frontNormal);
            // Both the normal and the up direction turn by the same 90° about one axis, so they
            // stay perpendicular. The top view uses -90° to tilt the other way.
            double[] bottomNormal = VecMath.applyRotationDegrees(90, leftAxis, frontNormal);
            double[] bottomUpDir = VecMath.applyRotationDegrees(90, leftAxis, frontUpDir);
            bottomViewPt.setNormal(bottomNormal);
            bottomViewPt.setUpDir(bottomUpDir);
        }
    }

    public static ViewPoint makeTopViewPointInPartOrientation(ThickFace f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint topViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Top View Pt");
        calcTopNormalAndUpDirInPartOrientation(f, topViewPt, showingBottom);
        return topViewPt;
    }

    private static void calcTopNormalAndUpDirInPartOrientation(ThickFace f, ViewPoint topViewPt, boolean showingBottom) {
        if (f != null) {
            double[] frontNormal = getFrontOnNormalInPartOrientation(f, showingBottom);
            double[] frontUpDir = getFrontOnUpDirInPartOrientation(f, frontNormal);

            double[] leftAxis = VecMath.cross(frontUpDir, frontNormal);
            // Same as the bottom view but rotated by -90° about the same axis.
            double[] topNormal = VecMath.applyRotationDegrees(-90, leftAxis, frontNormal);
            double[] topUpDir = VecMath.applyRotationDegrees(-90, leftAxis, frontUpDir);
            topViewPt.setNormal(topNormal);
            topViewPt.setUpDir(topUpDir);
        }
    }

    private static double[] getFrontOnNormalInPartOrientation(ThickFace f, boolean showingBottom) {
        // The face's normal for the chosen side is expressed relative to its parent part. The part
        // may be absent, in which case null is passed to the transformer.
        double[] normal = f.getNormalVector(showingBottom);
        Part part = f.getParentPart().orElse(null);
        return f.getCoordinateTransformerD().getOrientationRelativeTo(normal, part, Connectable.CONNECTION_TYPE.BENT);
    }

    private static double[] getFrontOnUpDirInPartOrientation(ThickFace f, double[] frontNormal) {
        Part part = f.getParentPart().orElse(null);
        // The raw up direction, either +y or -y, is carried into the parent part's frame with the
        // BENT connection type, the same way the normal was.
        double[] frontUpDir = getFrontOnUpDir(f, frontNormal);
        return f.getCoordinateTransformerD().getOrientationRelativeTo(frontUpDir, part, Connectable.CONNECTION_TYPE.BENT);
    }

    private static double[] getFrontOnUpDirInPartOrientation(ThickFace f, boolean onBottom) {
        Part part = f.getParentPart().orElse(null);
        // This is the FaceToFrontMode-based up direction; only the front view in part orientation
        // reaches it.
        return FaceToFrontMode.getUpDir(part, f, onBottom, false);
    }

    private static double[] getFrontOnUpDir(ThickFace f, double[] frontNormal) {
        // Starts from +y in the face's view space; only its y sign can change below.
        double[] frontUpDir = new double[]{0, 1, 0};
        ToViewCoordinateTransform faceTrans = f.getFaceTrans();
        boolean[] flips = faceTrans.getFlipsRelativeTo3D();
        // Re-expresses the part-relative front normal relative to the top assembly and compares it
        // with the unconverted normal within Constants.eps.
        double[] bottomNormal = f.getCoordinateTransformerD().getOrientationRelativeTo(frontNormal, f.getTopAssembly()
                .orElse(null), Connectable.CONNECTION_TYPE.BENT, true);
        // For example, a y flip of false with matching normals becomes true.
        if (VecMath.eq(bottomNormal, frontNormal, Constants.eps)) // normal unchanged relative to the top assembly: toggle the face's y flip
        {
            flips[1] = !flips[1];
        }
        // If the flag is set after the toggle, up becomes (0,-1,0); otherwise it stays (0,1,0).
        if (flips[1]) {
            frontUpDir[1] *= -1;
        }
        return frontUpDir;
    }

    private static double[] getFrontOnUpDirInDesigner(Face f) {
        double[] frontUpDir = new double[]{0, 1, 0};
        ToViewCoordinateTransform faceTrans = f.getFaceTrans();
        // No flip check is done in this path; the view-space +y is simply mapped to root
        // coordinates by the face transform.
        return faceTrans.orientCoordinateFromViewToRoot(frontUpDir);
    }

    private static void calcOffsetNormalAndUpDirInPartOrientation(ThickFace f, ViewPoint offsetViewPt, boolean showingBottom) {
        // The default offset is a 30° turn about the up direction followed by a -30° tilt about
        // the turned left direction.
        calcOffsetNormalAndUpDirInPartOrientation(f, offsetViewPt, showingBottom, 30, -30);
    }

    private static void calcOffsetNormalAndUpDirInPartOrientation(ThickFace f, ViewPoint offsetViewPt, boolean showingBottom,
                                                                  double leftDirAngle, double normalDirAngle) {
        if (f != null) {
            double[] normal = getFrontOnNormalInPartOrientation(f, showingBottom);
            double[] upDir = getFrontOnUpDirInPartOrientation(f, normal);
            // left = up × normal, so left × up gives back the normal. For example, up (0,1,0) and
            // normal (0,0,1) give left (1,0,0), and (1,0,0) × (0,1,0) = (0,0,1). With both angles
            // at 0, the offset view therefore matches the front view.
            double[] leftDir = VecMath.cross(upDir, normal);
            // The left direction first turns about the original up direction by leftDirAngle, and
            // then the up direction tilts about that new left direction by normalDirAngle.
            double[] offsetLeftDir = VecMath.applyRotationDegrees(leftDirAngle, upDir, leftDir);
            double[] offsetUpDir = VecMath.applyRotationDegrees(normalDirAngle, offsetLeftDir, upDir);
            // The normal is rebuilt from the two rotated vectors instead of being rotated itself,
            // so normal, up and left stay mutually perpendicular when the inputs are unit length
            // and perpendicular.
            double[] offsetNormal = VecMath.cross(offsetLeftDir, offsetUpDir);
            offsetViewPt.setNormal(offsetNormal);
            offsetViewPt.setUpDir(offsetUpDir);
        }
    }

    public static ViewPoint makeOffsetViewPointInPartOrientation(ThickFace f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint offsetViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Offset View Pt");
        calcOffsetNormalAndUpDirInPartOrientation(f, offsetViewPt, showingBottom);
        return offsetViewPt;
    }

    /**
     * Lets callers choose both offset angles in degrees; the short overload fixes them at 30 and
     * -30.
     */
    public static ViewPoint makeOffsetViewPointInPartOrientation(ThickFace f, boolean showingBottom, double leftDirAngle,
                                                                 double normalDirAngle) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint offsetViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Offset View Pt");
        calcOffsetNormalAndUpDirInPartOrientation(f, offsetViewPt, showingBottom, leftDirAngle, normalDirAngle);
        return offsetViewPt;
    }

    /**
     * Same label scheme as the part-oriented offset, but the vectors come from the top assembly's
     * frame through the designer helpers.
     */
    public static ViewPoint makeOffsetViewPointInAssemblyOrientationForDesigner(ThickFace f, boolean showingBottom) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint offsetViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Offset View Pt");
        calcOffsetNormalAndUpDirInAssemblyOrientationForDesigner(f, offsetViewPt, showingBottom);
        return offsetViewPt;
    }

    public static ViewPoint makeOffsetViewPointInAssemblyOrientationForDesigner(ThickFace f, boolean showingBottom, double leftDirAngle,
                                                                                double normalDirAngle) {
        String onBottom = showingBottom ? " Bottom" : " Top";
        ViewPoint offsetViewPt = new ViewPoint("Face: " + f.getDisplayName() + onBottom + " - Offset View Pt");
        calcOffsetNormalAndUpDirInAssemblyOrientationForDesigner(f, offsetViewPt, showingBottom, leftDirAngle, normalDirAngle);
        return offsetViewPt;
    }

    private static void calcOffsetNormalAndUpDirInAssemblyOrientationForDesigner(ThickFace f, ViewPoint offsetViewPt,
                                                                                 boolean showingBottom) {
        calcOffsetNormalAndUpDirInAssemblyOrientationForDesigner(f, offsetViewPt, showingBottom, 30, -30);
    }

    private static void calcOffsetNormalAndUpDirInAssemblyOrientationForDesigner(ThickFace f, ViewPoint offsetViewPt,
                                                                                 boolean showingBottom, double leftDirAngle,
                                                                                 double normalDirAngle) {
        if (f != null) {
            // The normal is taken relative to the top assembly and the up direction from the face
            // transform, and then the same turn, tilt and cross-product steps as the part-oriented
            // offset are applied.
            double[] normal = getFrontOnNormalInAssemblyViewOrientation(f, showingBottom);
            double[] upDir = getFrontOnUpDirInAssemblyViewOrientationInDesigner(f);
            double[] leftDir = VecMath.cross(upDir, normal);
            double[] offsetLeftDir = VecMath.applyRotationDegrees(leftDirAngle, upDir, leftDir);
            double[] offsetUpDir = VecMath.applyRotationDegrees(normalDirAngle, offsetLeftDir, upDir);
            double[] offsetNormal = VecMath.cross(offsetLeftDir, offsetUpDir);
            offsetViewPt.setNormal(offsetNormal);
            offsetViewPt.setUpDir(offsetUpDir);
        }
    }
}
