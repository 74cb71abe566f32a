/*
 * Static helpers that build each kind of 2D canvas by handing a CanvasBuilder to a CanvasDirector,
 * downcasting the result to the expected canvas class, then sizing the canvas component, choosing
 * which side is shown and attaching an editor root thing that wraps the thing to draw. The export
 * variants return Optional.empty when either requested size is zero or negative, or when the input
 * is not of the type the canvas needs. The interactive variants do no size check and return the
 * canvas directly. Export methods either size the canvas, attach the root and reset the view
 * themselves, or pass the size and root to ExportFactory.setUpExportCanvas.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.canvas.DimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.PrintToScaleCanvas;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.canvas.WIFlatpatternCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFlatpatternEditorRootThing;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Optional;
import java.util.OptionalDouble;

public class CanvasFactory {
    /**
     * Builds a flatpattern export canvas at canvasWidth by canvasHeight; for example 800 by 0
     * yields Optional.empty. The caller's drawOptions and customRotation go into the builder, but
     * the canvas has its own options object, which is adjusted afterwards.
     */
    public static Optional<WIFlatpatternCanvas> createExportWIFlatpatternCanvas(
        FlatpatternThing2D flatpattern,
        LayerDrawOptions drawOptions,
        boolean viewBottom,
        int canvasWidth,
        int canvasHeight,
        OptionalDouble customRotation
    ) {
        if (canvasWidth > 0 && canvasHeight > 0) {
            WIFlatpatternCanvas canvas;
            canvas = (WIFlatpatternCanvas) createCanvas(new WIFlatpatternExportCanvasBuilder(drawOptions, customRotation));
            var canvasDrawOptions = canvas.getDrawOptions();
            // Bend lines are forced off whatever the caller asked, while the bend-line paths flag
            // is copied over from the caller's options.
            canvasDrawOptions.showBendLines = false;
            canvasDrawOptions.showBendLinePaths = drawOptions.showBendLinePaths;
            // Size and shown side are set before the root thing is attached and the view is reset,
            // so the reset happens after the final dimensions are in place.
            canvas.getComponent().setSize(new Dimension(canvasWidth, canvasHeight));
            canvas.setShowingBottom(viewBottom);
            canvas.setEditorRootThing(new WIFlatpatternEditorRootThing(flatpattern));
            // Uses the quiet reset variant, whereas both face export methods below call
            // onResetView.
            canvas.onResetViewQuietly();
            return Optional.of(canvas);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns empty for a non-positive size or when the dimensioned view's thing is not a Thing3D;
     * otherwise the thing temporarily takes on the view's configuration while the canvas is set
     * up.
     */
    public static Optional<DimensionedViewCanvas> createExportDimensionedViewCanvas(
        IsDimensionedView dimensionedView,
        LayerDrawOptions drawOptions,
        int width,
        int height
    ) {
        if (width > 0 && height > 0) {
            var viewThing = dimensionedView.getThing();
            if (viewThing instanceof Thing3D) {

                // Apply the view's configuration while the canvas is set up, then restore the previous one
                var oldConfiguration = viewThing.createConfiguration(
                    dimensionedView.getSolidsToNotDraw(drawOptions));

                // The configuration captured just above is handed back to updateConfiguration once
                // setup is done, and all three calls pass the same getSolidsToNotDraw(drawOptions)
                // result.
                viewThing.updateConfiguration(
                    dimensionedView.getThingConfiguration(),
                    dimensionedView.getSolidsToNotDraw(drawOptions));

                // The export builder receives the width and height directly, in addition to the
                // same values later passed to ExportFactory.setUpExportCanvas.
                var builder = new DimensionedViewExportCanvasBuilder(width, height);
                var canvas = (DimensionedViewCanvas) createCanvas(builder);

                // Caller options are synced into the canvas's own options first, and only then is
                // the axis switched off, so a caller's axis setting does not carry into the
                // export.
                canvas.getDrawOptions().syncWithOptions(drawOptions);
                canvas.getDrawOptions().showAxis = false;
                canvas.setShowingBottom(drawOptions.isShowingBottom());

                ExportFactory.setUpExportCanvas(
                    canvas,
                    width,
                    height,
                    new DimensionedViewEditorRootThing(dimensionedView)
                );

                // The restore comes only after setUpExportCanvas has run with the view's
                // configuration active; the returned canvas keeps the
                // DimensionedViewEditorRootThing created during that window.
                viewThing.updateConfiguration(
                    oldConfiguration,
                    dimensionedView.getSolidsToNotDraw(drawOptions));

                return Optional.of(canvas);
            } else {
                return Optional.empty();
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * Only a ViewThing3D with positive width and height gets a canvas; any other IsProjectedView
     * returns empty even at a valid size such as 800 by 600.
     */
    public static Optional<ViewThing3DCanvas> createViewThing3DExportCanvas(
        IsProjectedView viewThing3D,
        LayerDrawOptions drawOptions,
        int width,
        int height
    ) {
        if (viewThing3D instanceof ViewThing3D && width > 0 && height > 0) {
            // Of the caller's options, only useMetalColor reaches the builder; the rest are synced
            // into the canvas afterwards.
            var builder = new ViewThing3DExportCanvasBuilder(drawOptions.useMetalColor);

            var canvas = (ViewThing3DCanvas) createCanvas(builder);
            canvas.getDrawOptions().syncWithOptions(drawOptions);
            canvas.getDrawOptions().showAxis = false;
            canvas.setShowingBottom(drawOptions.isShowingBottom());

            ExportFactory.setUpExportCanvas(
                canvas,
                width,
                height,
                new ViewThing3DEditorRootThing((ViewThing3D) viewThing3D)
            );

            return Optional.of(canvas);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Face export in two modes: drawOnlyOutlines selects the flatpattern-style builder, otherwise
     * the regular face export builder is used; both branches size the component and take the shown
     * side from drawOptions before attaching the root.
     */
    public static Optional<Canvas> createExportWIFaceCanvas(
        ThickFace f,
        LayerDrawOptions drawOptions,
        int canvasWidth,
        int canvasHeight,
        boolean drawOnlyOutlines
    ) {

        if (canvasWidth > 0 && canvasHeight > 0) {
            Canvas canvas;
            if (!drawOnlyOutlines) {
                canvas = createCanvas(new WIExportFaceCanvasBuilder(f, drawOptions));

                canvas.getComponent().setSize(canvasWidth, canvasHeight);
                canvas.setShowingBottom(drawOptions.isShowingBottom());
                canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
            } else {
                canvas = createCanvas(new WIFaceAsFlatpatternExportCanvasBuilder(f, drawOptions));

                canvas.getComponent().setSize(canvasWidth, canvasHeight);
                canvas.setShowingBottom(drawOptions.isShowingBottom());
                // In outline mode the root is attached through
                // setEditorRootThingNoBackgroudRecalc, whereas the other branch and the overload
                // below use setEditorRootThing.
                canvas.setEditorRootThingNoBackgroudRecalc(new WIFaceEditorRootThing(f));
            }

            // A single reset runs for both branches, after the root is in place.
            canvas.onResetView();

            return Optional.of(canvas);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Overload adding colorToDraw. Outline mode takes precedence, so a present colour is ignored
     * when drawOnlyOutlines is true; otherwise a present colour selects the graphics-only builder
     * and an empty Optional falls back to the regular face export builder.
     */
    public static Optional<Canvas> createExportWIFaceCanvas(
        ThickFace f,
        LayerDrawOptions drawOptions,
        int canvasWidth,
        int canvasHeight,
        boolean drawOnlyOutlines,
        Optional<Color> colorToDraw
    ) {
        if (canvasWidth > 0 && canvasHeight > 0) {
            Canvas canvas;
            if (drawOnlyOutlines) {
                canvas = createCanvas(new WIFaceAsFlatpatternExportCanvasBuilder(f, drawOptions));
            } else {
                if (colorToDraw.isPresent()) {
                    canvas = createCanvas(new WIFaceWithGraphicsOnlyExportCanvasBuilder(f, drawOptions, colorToDraw.get()));
                } else {
                    canvas = createCanvas(new WIExportFaceCanvasBuilder(f, drawOptions));
                }
            }

            canvas.getComponent().setSize(canvasWidth, canvasHeight);
            canvas.setShowingBottom(drawOptions.isShowingBottom());
            canvas.setEditorRootThing(new WIFaceEditorRootThing(f));
            canvas.onResetView();

            return Optional.of(canvas);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Shared construction step: the director drives the builder and the canvas is returned as a
     * plain Canvas, so callers downcast to the class the builder passed to its super constructor,
     * such as CutoutCanvas for CutoutCanvasBuilder.
     */
    public static Canvas createCanvas(CanvasBuilder builder) {
        CanvasDirector director = new CanvasDirector(builder);
        director.makeCanvas();
        return director.getCanvas();
    }

    /**
     * Creates a new face of faceWidth by faceHeight through FaceFactory and always shows the
     * bottom side; the method declares Exception and does no size check, unlike the export
     * helpers.
     */
    public static FaceCanvas createFaceCanvas(double faceWidth, double faceHeight, int canvasWidth, int canvasHeight) throws Exception {
        CanvasDirector director = new CanvasDirector(new FaceCanvasBuilder());
        director.makeCanvas();

        FaceCanvas canvas = (FaceCanvas) director.getCanvas();
        canvas.getComponent().setSize(canvasWidth, canvasHeight);
        canvas.setShowingBottom(true);

        ThickFace f = FaceFactory.buildFaceWithPart(faceWidth, faceHeight);
        FaceEditorRootThing root = new FaceEditorRootThing(f);

        canvas.setEditorRootThing(root);

        return canvas;
    }

    /**
     * Same setup as the overload above, but for an existing face and without declaring Exception.
     */
    public static FaceCanvas createFaceCanvas(ThickFace f, int canvasWidth, int canvasHeight) {
        CanvasDirector director = new CanvasDirector(new FaceCanvasBuilder());
        director.makeCanvas();

        FaceCanvas canvas = (FaceCanvas) director.getCanvas();
        canvas.getComponent().setSize(canvasWidth, canvasHeight);
        canvas.setShowingBottom(true);
        canvas.setEditorRootThing(new FaceEditorRootThing(f));

        return canvas;
    }

    /**
     * onBottom chooses the shown side; the root is a FaceEditorRootThing as in the face canvases,
     * and only the builder differs.
     */
    public static FaceCanvas createSilkscreenSetupsCanvas(ThickFace f, boolean onBottom, int canvasWidth, int canvasHeight) {
        CanvasDirector director = new CanvasDirector(new SilkscreenSetupsCanvasBuilder());
        director.makeCanvas();

        FaceCanvas canvas = (FaceCanvas) director.getCanvas();
        canvas.getComponent().setSize(canvasWidth, canvasHeight);
        canvas.setShowingBottom(onBottom);
        canvas.setEditorRootThing(new FaceEditorRootThing(f));

        return canvas;
    }

    /**
     * Like the silkscreen setups canvas, except that the builder is given the single colour to
     * draw with.
     */
    public static FaceCanvas createSilkscreenColorToDrawCanvas(ThickFace f, boolean onBottom, Color colorToDraw,
        int canvasWidth, int canvasHeight) {
        CanvasDirector director = new CanvasDirector(new SilkscreenColorToDrawCanvasBuilder(colorToDraw));
        director.makeCanvas();

        FaceCanvas canvas = (FaceCanvas) director.getCanvas();
        canvas.getComponent().setSize(canvasWidth, canvasHeight);
        canvas.setShowingBottom(onBottom);
        canvas.setEditorRootThing(new FaceEditorRootThing(f));

        return canvas;
    }

    /**
     * Padding is set to zero before the component is sized and the root attached; the same face
     * goes both to the builder and to the root.
     */
    public static FaceCanvas createPrintToScaleCanvas(ThickFace f, boolean onBottom, int canvasWidth, int canvasHeight) {
        CanvasDirector director = new CanvasDirector(new PrintToScaleCanvasBuilder(f));
        director.makeCanvas();

        PrintToScaleCanvas canvas = (PrintToScaleCanvas) director.getCanvas();
        canvas.setPadding(0.0);

        canvas.getComponent().setSize(canvasWidth, canvasHeight);
        canvas.setShowingBottom(onBottom);
        canvas.setEditorRootThing(new FaceEditorRootThing(f));

        return canvas;
    }

    /**
     * Wraps any Thing2D, not only a face, in a CutoutEditorRootThing and always shows the bottom
     * side.
     */
    public static CutoutCanvas createCutoutCanvas(Thing2D root, int canvasWidth, int canvasHeight) {
        CanvasDirector director = new CanvasDirector(new CutoutCanvasBuilder());
        director.makeCanvas();

        CutoutCanvas canvas = (CutoutCanvas) director.getCanvas();
        canvas.getComponent().setSize(canvasWidth, canvasHeight);
        canvas.setShowingBottom(true);
        canvas.setEditorRootThing(new CutoutEditorRootThing(root));

        return canvas;
    }
}
