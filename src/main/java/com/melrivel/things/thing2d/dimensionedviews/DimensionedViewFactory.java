/*
 * Builds dimensioned views of parts, panels and assemblies and renders images for them. Most
 * builders produce the same six views, in the order front, right, left, back, bottom, top, by
 * turning one front normal and up direction about fixed axes, and then attach the part or assembly
 * as each view's thing. The bent-view builders unflatten the part, flatten only the bends not
 * listed as bent, record those flat bends on each view, and unflatten the part again before
 * returning. createImageForDimensionedView applies a view's configuration only for the length of
 * one orthographic render and then restores the previous configuration.
 */
package com.melrivel.things.thing2d.dimensionedviews;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPointBuilder;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DimensionedViewFactory {

    /**
     * Unlike the other builders, the orientation comes from a viewpoint built from the face and
     * the onBottom flag rather than from an explicit normal and up direction.
     */
    public static DimensionedView makeDimensionedView(Part part, ThickFace frontFacingFace, boolean onBottom, String name) {
        DimensionedView dimensionedView = new DimensionedView(name);
        dimensionedView.setPart(part);
        ViewPoint viewPoint = ViewPointBuilder.makeFrontViewPoint(frontFacingFace, onBottom);
        dimensionedView.setViewPoint(viewPoint);


        return dimensionedView;
    }

    public static IsDimensionedView buildDimensionedViewOfPanel(Assembly panel, LayerDrawOptions drawOptions, int width, int height) {
        // Looks down the negative z axis of the panel's coordinates; the up direction then depends
        // on how the panel's initial face is flipped.
        double[] normal = new double[]{0,0,-1};
        double[] upDir = getFrontUpDir(panel.getInitialFace(), normal);
        Part part = panel.getFirstChildPart();

        IsDimensionedView view = new DimensionedView( "Panel View");
        view.setNormal(normal);
        view.setUpDir(upDir);
        view.setPart(part);
        // Images are generated right away at the requested pixel size, so the returned view is
        // ready to display.
        DimensionedViewManipulator.setDimensionedViewImages(view, width, height, drawOptions);

        return view;
    }

    public static Optional<BufferedImage> createImageForDimensionedView(IsDimensionedView view, int w, int h, LayerDrawOptions drawOptions) {
        Thing thing = view.getThing();
        if (thing instanceof Thing3D) {
            // The current configuration is captured before the view's own is applied so it can be
            // put back after rendering.
            ThingConfiguration oldConfiguration = thing.createConfiguration(view.getSolidsToNotDraw(drawOptions));
            thing.updateConfiguration(view.getThingConfiguration(), view.getSolidsToNotDraw(drawOptions));

            // Orthographic projection keeps sizes constant with depth, which dimensioned drawings
            // need.
            Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
            camera.initCamera(w, h, thing);
            camera.setViewPointFor(view, drawOptions);
            BufferedImage image = new ViewGenerator()
                    .withThing((Thing3D) thing)
                    .withCamera(camera)
                    .withWidth(w)
                    .withHeight(h)
                    .withDrawOptions(drawOptions)
                    .withRedraw(true)
                    .withRegenAllSilkscreens(true)
                    .generate();
            // Restoring here leaves the thing in its prior state for other views and callers; a
            // null render becomes an empty Optional.
            thing.updateConfiguration(oldConfiguration, view.getSolidsToNotDraw(drawOptions));
            return Optional.ofNullable(image);
        }
        // Things that are not Thing3D cannot be rendered here.
        return Optional.empty();
    }

    public static List<IsDimensionedView> buildFullyBentViewsFor(Thing3D thing3D) {
        List<IsDimensionedView> fullyBentViews = new ArrayList<IsDimensionedView>();
        // Parts are tested first and get views oriented to their top assembly; anything neither
        // Part nor Assembly yields an empty list.
        if (thing3D instanceof Part) {
            return buildFullyBentViewsInAssemblyView((Part) thing3D);
        } else if (thing3D instanceof Assembly) {
            return buildFullyBentViewsFor((Assembly)thing3D);
        }
        return fullyBentViews;
    }

    private static List<IsDimensionedView> buildFullyBentViewsInAssemblyView(Part part) {

        List<IsDimensionedView> fullyBentViews = new ArrayList<IsDimensionedView>();
        // Front looks along negative y with z up; with a top assembly these are re-expressed in
        // the part's frame, so the part's views line up with the assembly's front.
        double[] frontNormal = new double[]{0,-1,0};
        double[] frontUpDir = new double[]{0,0,1};
        Optional<Assembly> a = part.getTopAssembly();
        if(a.isPresent()) {
            frontNormal = a.get().getCoordinateTransformerD().getOrientationRelativeTo(frontNormal, part, Connectable.CONNECTION_TYPE.AS_IS, true);
            frontUpDir = a.get().getCoordinateTransformerD().getOrientationRelativeTo(frontUpDir, part, Connectable.CONNECTION_TYPE.AS_IS, true);
        }
        fullyBentViews.add(makeFrontDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeRightDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeLeftDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeBackDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeBottomDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeTopDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.forEach(view -> view.setThing(part));
        return fullyBentViews;
    }

    public static List<IsDimensionedView> buildFullyBentViewsInPartCoords(Part part) {
        List<IsDimensionedView> fullyBentViews = new ArrayList<IsDimensionedView>();
        ThickFace f = part.getInitialFace();
        // Without an initial face there is no reference orientation, so the list stays empty.
        if (f != null) {
            double frontNormal[] = new double[]{0,0,-1};
            double[] frontUpDir = getFrontUpDir(f, frontNormal);
            fullyBentViews.add(makeFrontDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeRightDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeLeftDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeBackDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeBottomDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.add(makeTopDimensionedView(frontNormal, frontUpDir));
            fullyBentViews.forEach(view -> view.setThing(part));
        }
        return fullyBentViews;
    }

    public static List<IsDimensionedView> buildBentViewsFor(Part part, Collection<? extends ID> bentBends) {
        List<IsDimensionedView> bentViews = new ArrayList<IsDimensionedView>();
        ThickFace f = part.getInitialFace();
        if (f != null) {
            // Starts from the fully unflattened state so the set of bends to flatten is applied
            // from a known shape.
            UnflattenVisitor.performOn(part);

            double frontNormal[] = new double[]{0,0,-1};
            double[] frontUpDir = getFrontUpDir(f, frontNormal);
            // Every bend of the part that is not in bentBends is treated as flat, e.g. with bends
            // A, B, C and bentBends {B}, only A and C are flattened.
            List<ID> flatBends = ThingExplorer.streamBends(part)
                    .map(bend -> new InParentID(bend.getInParentID()))
                    .filter(bend -> !bentBends.contains(bend))
                    .collect(Collectors.toList());
            FlattenVisitor.performOn(part, flatBends.stream().map(flatBend -> flatBend.getIdStr()).collect(Collectors.toList()));
            bentViews.add(makeFrontDimensionedView(frontNormal, frontUpDir));
            bentViews.add(makeRightDimensionedView(frontNormal, frontUpDir));
            bentViews.add(makeLeftDimensionedView(frontNormal, frontUpDir));
            bentViews.add(makeBackDimensionedView(frontNormal, frontUpDir));
            bentViews.add(makeBottomDimensionedView(frontNormal, frontUpDir));
            bentViews.add(makeTopDimensionedView(frontNormal, frontUpDir));
            bentViews.forEach(bentView -> {
                bentView.setThing(part);
                bentView.setFlatBends(flatBends);
            });
            // Leaves the part fully unflattened again once the views have been made.
            UnflattenVisitor.performOn(part);
        }
        return bentViews;
    }

    /**
     * The single-view counterpart of buildBentViewsFor, returning only the right view and an empty
     * Optional when the part has no initial face.
     */
    public static Optional<IsDimensionedView> makeRightView(Part part, Collection<ID> bentBends) {
        ThickFace f = part.getInitialFace();
        if (f == null) {
            return Optional.empty();
        }
        UnflattenVisitor.performOn(part);
        List<ID> flatBends = ThingExplorer.streamBends(part)
                .map(bend -> new InParentID(bend.getInParentID()))
                .filter(bend -> !bentBends.contains(bend))
                .collect(Collectors.toList());
        FlattenVisitor.performOn(part, flatBends.stream().map(flatBend -> flatBend.getIdStr()).collect(Collectors.toList()));
        double frontNormal[] = new double[]{0,0,-1};
        double[] frontUpDir = getFrontUpDir(f, frontNormal);
        DimensionedView rightView = makeRightDimensionedView(frontNormal, frontUpDir);
        rightView.setThing(part);
        rightView.setFlatBends(flatBends);
        UnflattenVisitor.performOn(part);
        return Optional.of(rightView);
    }

    /**
     * Fixed world directions, looking along negative y with z up, with no reorientation to a part
     * frame.
     */
    public static List<IsDimensionedView> buildFullyBentViewsFor(Assembly assembly) {
        List<IsDimensionedView> fullyBentViews = new ArrayList<IsDimensionedView>();
        double[] frontNormal = new double[]{0,-1,0};
        double[] frontUpDir = new double[]{0,0,1};
        fullyBentViews.add(makeFrontDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeRightDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeLeftDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeBackDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeBottomDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.add(makeTopDimensionedView(frontNormal, frontUpDir));
        fullyBentViews.forEach(view -> view.setThing(assembly));
        return fullyBentViews;
    }


    /**
     * Works out the up direction for the front view of the given face, flipping it in y
     * according to the face's orientation.
     */
    private static double[] getFrontUpDir(ThickFace f, double[] frontNormal) {
        double[] frontUpDir = new double[]{0,1,0};
        ToViewCoordinateTransform faceTrans = f.getFaceTrans();
        boolean[] flips = faceTrans.getFlipsRelativeTo3D();
        double[] bottomNormal = f.getParentAssembly().map(a ->
                f.getCoordinateTransformerD().getOrientationRelativeTo(frontNormal, a, Connectable.CONNECTION_TYPE.BENT, true)).orElse(frontNormal);
        // When the face's normal relative to its parent assembly with bends applied equals the
        // front normal within Constants.eps, the y flip is inverted; with no parent assembly the
        // two are always equal, so a face with no y flip ends up with up (0,-1,0).
        if (VecMath.eq(bottomNormal, frontNormal, Constants.eps)) {
            flips[1] = !flips[1]; //invert the flip when the bottom face has same normal as the initial face
        }
        if (flips[1]) {
            frontUpDir[1] *= -1;
        }
        return frontUpDir;
    }


    private static DimensionedView makeFrontDimensionedView(double[] frontNormal, double[] frontUpDir) {
        DimensionedView frontView = new DimensionedView("Front View");
        frontView.setNormal(frontNormal);
        frontView.setUpDir(frontUpDir);
        return frontView;
    }

    private static DimensionedView makeRightDimensionedView(double[] frontNormal, double[] frontUpDir) {
        // The front normal is turned a quarter turn about the up direction; right and left use
        // opposite signs, so they face opposite ways.
        double[] rightNormal = VecMath.applyRotationDegrees(90, frontUpDir, frontNormal);
        DimensionedView rightView = new DimensionedView("Right View");
        rightView.setNormal(rightNormal);
        rightView.setUpDir(frontUpDir);
        return rightView;
    }

    private static DimensionedView makeLeftDimensionedView(double[] frontNormal, double[] frontUpDir) {
        double[] leftNormal = VecMath.applyRotationDegrees(-90, frontUpDir, frontNormal);
        DimensionedView leftView = new DimensionedView("Left View");
        leftView.setNormal(leftNormal);
        leftView.setUpDir(frontUpDir);
        return leftView;
    }

    private static DimensionedView makeBackDimensionedView(double[] frontNormal, double[] frontUpDir) {
        // For a normal perpendicular to up, as with every caller here, a half turn reverses it,
        // e.g. (0,-1,0) becomes (0,1,0).
        double[] backNormal = VecMath.applyRotationDegrees(180, frontUpDir, frontNormal);
        DimensionedView backView = new DimensionedView("Back View");
        backView.setNormal(backNormal);
        backView.setUpDir(frontUpDir);
        return backView;
    }

    private static DimensionedView makeBottomDimensionedView(double[] frontNormal, double[] frontUpDir) {
        // With the usual cross product, up (0,0,1) and normal (0,-1,0) give the axis (1,0,0).
        double[] leftAxis = VecMath.cross(frontUpDir, frontNormal);
        double[] bottomNormal = VecMath.applyRotationDegrees(90, leftAxis, frontNormal);
        // The up direction turns with the normal about the same axis, so the two stay
        // perpendicular.
        double[] bottomUpDir = VecMath.applyRotationDegrees(90, leftAxis, frontUpDir);
        DimensionedView bottomView = new DimensionedView("Bottom View");
        bottomView.setNormal(bottomNormal);
        bottomView.setUpDir(bottomUpDir);
        return bottomView;
    }

    private static DimensionedView makeTopDimensionedView(double[] frontNormal, double[] frontUpDir) {
        double[] leftAxis = VecMath.cross(frontUpDir, frontNormal);
        // The opposite turn to the bottom view, so the top view faces the other way along the same
        // axis.
        double[] topNormal = VecMath.applyRotationDegrees(-90, leftAxis, frontNormal);
        double[] topUpDir = VecMath.applyRotationDegrees(-90, leftAxis, frontUpDir);
        DimensionedView topView = new DimensionedView("Top View");
        topView.setNormal(topNormal);
        topView.setUpDir(topUpDir);
        return topView;
    }

    /**
     * Takes the caller's normal and up direction unchanged; nothing checks that they are
     * perpendicular or unit length.
     */
    public static DimensionedView makeCustomDimensionedView(double[] normal, double[] upDir) {
        DimensionedView frontView = new DimensionedView("Custom View");
        frontView.setNormal(normal);
        frontView.setUpDir(upDir);
        return frontView;
    }
}
