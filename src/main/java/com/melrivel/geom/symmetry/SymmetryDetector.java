/*
 * Decides which mirror and rotational symmetries a flat-pattern part has, and reports the segments
 * that break each candidate mirror line. perform converts the part into an OpenCascade solid and
 * reads its volume properties and principal axes of inertia. Unless OpenCascade reports an axis of
 * symmetry, it then tests the flat pattern against lines built from the second and third inertia
 * axes. Each test uses SymmetrySegmentsHandler and SymmetryIntersector to split the pattern at the
 * line and mirror one side onto the other, then drops every segment that has a partner; an empty
 * remainder means a mirror line. Static helpers run the same test for any line, show the leftovers
 * in a modal editor, and run detection on a worker thread with a time limit.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.io.NativesLoader;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.AllThingsToShapeConverter;
import com.melrivel.occjava.OccInterop;
import com.melrivel.occjava.model.OccPnt;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.coordinatesystem.AscendCoordinateChanger;
import com.melrivel.space.coordinatesystem.CoordinateChanger;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.symmetrydetection.RotationalSymmetry;
import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.modular.editor.EditorDialog;
import com.melrivel.viewer2D.modular.editor.FlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JDialog;

import org.welvalix.opencascade.jni.BRepGProp;
import org.welvalix.opencascade.jni.GProp_GProps;
import org.welvalix.opencascade.jni.GProp_PrincipalProps;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class SymmetryDetector {
    static {
        // Runs once when the class is first used, so the OpenCascade natives are loaded before any
        // constructor or static method reaches BRepGProp or OccInterop.
        NativesLoader.initOcc();
    }

    private final Thing thing;
    private final Connectable.CONNECTION_TYPE connectionType;
    private final double tolerance;
    /**
     * Not final, because withOptions can replace it after construction; it must not be null when
     * addSymmetry runs, since that method reads it for every line found.
     */
    private SymmetryDetectorOptions options;

    /**
     * Uses default options, so found lines are not moved into an external frame, because
     * relativeToExternalFrameOfReference starts false.
     */
    public SymmetryDetector(Thing thing, Connectable.CONNECTION_TYPE connectionType, double tolerance) {
        this(thing, connectionType, new SymmetryDetectorOptions(), tolerance);
    }

    public SymmetryDetector(Thing thing, Connectable.CONNECTION_TYPE connectionType, SymmetryDetectorOptions options, double tolerance) {
        // Only a Part with the FLAT connection type is accepted; any other thing, or a Part with
        // another type, gets IllegalArgumentException, which is why perform can cast to Part
        // without checking.
        if (thing instanceof Part && connectionType == Connectable.CONNECTION_TYPE.FLAT) {
            this.thing = thing;
            this.connectionType = connectionType;
            this.tolerance = tolerance;
            this.options = options;
        } else {
            throw new IllegalArgumentException("Currently symmetry detection is not supported on any thing other than flatpatterns.");
        }
    }

    /**
     * Each call converts the shape again and builds a new SymmetryData; the instance keeps no
     * result between calls.
     */
    public SymmetryData perform() {
        var part = (Part) thing;

        var G = new GProp_GProps();
        // volumeProperties fills G with the mass properties of the solid, and the center of mass
        // and principal axes are read from it.
        BRepGProp.volumeProperties(createShapeForPart(part, connectionType), G);
        var Pr = G.principalProperties();
        SymmetryData symmetryData = createEmptySymmetryData(Pr, G);

        // When OpenCascade reports an axis of symmetry, only a 180-degree rotational symmetry is
        // recorded and no mirror line is tested, so the non-symmetric segment lists are not filled
        // in on that path.
        if (Pr.HasSymmetryAxis()) {
            symmetryData.addSymmetry(new RotationalSymmetry(180.0));
        } else {
            // Both checks run even if the first one succeeds, so a part can get two mirror lines;
            // each check adds to symmetryData in place.
            checkForSymmetryAboutSecondLineOfInertia(symmetryData, part);
            checkForSymmetryAboutThirdLineOfInertia(symmetryData, part);
        }
        return symmetryData;
    }

    /**
     * Captures the three principal axes and the center of mass as an array; symmetries are added
     * to the returned object later.
     */
    private SymmetryData createEmptySymmetryData(GProp_PrincipalProps Pr, GProp_GProps G) {
        var firstAxisOfInertia = Pr.FirstAxisOfInertia();
        var secondAxisOfInertia = Pr.SecondAxisOfInertia();
        var thirdAxisOfInertia = Pr.ThirdAxisOfInertia();
        var centerOfMass = new OccPnt(G.centreOfMass()).getArray();
        return new SymmetryData(firstAxisOfInertia, secondAxisOfInertia, thirdAxisOfInertia, centerOfMass);
    }

    private void checkForSymmetryAboutSecondLineOfInertia(SymmetryData symmetryData, Part part) {
        LineSegmentAbsolute secondLineOfInertia = symmetryData.createSecondLineOfInertia();

        // The private overload supplies the instance tolerance.
        List<PathSegmentAbsolute> nonSymmetricSegmentsAboutSecondLineOfInertia = getNonSymmetricSegments(part.getFlatpattern(), secondLineOfInertia);
        if (nonSymmetricSegmentsAboutSecondLineOfInertia.isEmpty()) {
            // The mirror line is recorded by its inertia-axis direction and the center of mass,
            // not by the endpoints of the line segment that was tested.
            addSymmetry(symmetryData, symmetryData.getSecondAxisOfInertia(), symmetryData.getCenterOfMass());
        }
        // The leftovers are stored whether or not the line was symmetric, so callers can show what
        // broke it; an empty list goes with a recorded symmetry.
        symmetryData.withNonSymmetricSegmentsAboutSecondLineOfInertia(nonSymmetricSegmentsAboutSecondLineOfInertia);
    }

    private void checkForSymmetryAboutThirdLineOfInertia(SymmetryData symmetryData, Part part) {
        // The third line of inertia plays the same role as the second line above.
        LineSegmentAbsolute thirdLineOfInertia = symmetryData.createThirdLineOfInertia();

        List<PathSegmentAbsolute> nonSymmetricSegmentsAboutThirdLineOfInertia = getNonSymmetricSegments(part.getFlatpattern(), thirdLineOfInertia);
        if (nonSymmetricSegmentsAboutThirdLineOfInertia.isEmpty()) {
            addSymmetry(symmetryData, symmetryData.getThirdAxisOfInertia(), symmetryData.getCenterOfMass());
        }
        symmetryData.withNonSymmetricSegmentsAboutThirdLineOfInertia(nonSymmetricSegmentsAboutThirdLineOfInertia);
    }

    /**
     * Shortcut that throws IllegalArgumentException from the constructor unless connectionType is
     * FLAT, and that returns only the symmetry list, without the axes or leftover segments.
     */
    public static List<Symmetry> detectSymmetries(
            Part part,
            Connectable.CONNECTION_TYPE connectionType, double tolerance
    ) {
        return new SymmetryDetector(part, connectionType, tolerance).perform().getSymmetries();
    }

    private static TopoDS_Shape createShapeForPart(Part part, Connectable.CONNECTION_TYPE connectionType) {
        var converter = new AllThingsToShapeConverter();
        // Only sheet parts are converted and handles are left out, so the volume properties
        // describe the sheet body alone.
        converter.getOptions().setConvertJustSheetParts(true);
        converter.getOptions().setConvertHandles(false);

        TopoDS_Shape shape = converter.runConversions(part, connectionType, Optional.empty()).get();

        double[][] transformToAssembly = Transform3DHelpers.getMatrixTransform(part.getTransformationComponent()
                .getTransformsBetween(part.getTopAssembly().get(), connectionType, true));

        // The converted shape is moved by the inverse of the part-to-top-assembly matrix before
        // the volume properties are taken, so the axes and center of mass come out with that
        // placement undone.
        return OccInterop.transform(shape, MatrixMath.inverse(transformToAssembly), false);
    }

    /**
     * Records a found mirror line.
     */
    private void addSymmetry(SymmetryData symmetryData, double[] vector, double[] point) {
        // In an external frame, the direction is converted as an orientation and the point as a
        // position, both through the same chain of transforms.
        if (options.isRelativeToExternalFrameOfReference()) {
            List<Transform3D> transforms = options.getTransformsToExternalFrame();
            CoordinateChanger coordinateChanger = new AscendCoordinateChanger(transforms);

            vector = coordinateChanger.applyToOrientation(vector);
            point = coordinateChanger.applyTo(point);
        }

        // VerticalSymmetry and HorizontalSymmetry carry no line, so every mirror line is kept as a
        // LineSymmetry; SymmetryData and LineSymmetry tell vertical and horizontal ones by direction.
        symmetryData.addSymmetry(new LineSymmetry(vector, point));
    }

    /**
     * Computes the leftovers once, with the given tolerance, before the dialog opens, so the
     * highlighted set is fixed at that moment.
     */
    public static void showNonSymmetryEditor(FlatpatternThing2D flatpatternThing2D, LineSegmentAbsolute symmetryLine, double tolerance) {
        final FlatpatternEditor editor = (FlatpatternEditor) EditorFactory.createFlatpatternEditor(flatpatternThing2D, false, 1000, 1200);
        List<PathSegmentAbsolute> segmentsToDraw = getNonSymmetricSegments(flatpatternThing2D, symmetryLine, tolerance);
        // Runs after each canvas draw; the stroke width is two pixels converted to inches using
        // the current display resolution.
        editor.getCanvas().addPostDrawDecorator((canvas, drawAction) -> {
            Graphics2D g2 = drawAction.getGraphics();

            // When the pattern is symmetric about the line, nothing is drawn, not even the line
            // itself.
            if (!segmentsToDraw.isEmpty()) {
                Color oldC = g2.getColor();
                Stroke oldS = g2.getStroke();
                g2.setColor(Color.MAGENTA);
                float strokeSize = (float) canvas.getDisplayManager().getDisplayResolution().fromPixelsToInches(2);
				g2.setStroke(new BasicStroke(strokeSize));
				// The handler has already reflected the right-side leftovers across the line, so
				// they show at their mirrored positions.
				segmentsToDraw.forEach(segment -> {
                    segment.setStrokeSize(strokeSize);
                    segment.draw2D(g2, false);
                });

                g2.setColor(Color.BLUE);
                symmetryLine.setStrokeSize(strokeSize);
                symmetryLine.draw2D(g2, false);

                // Restoring the color and stroke keeps the magenta and blue settings from leaking
                // into later drawing.
                g2.setColor(oldC);
                g2.setStroke(oldS);
            }
        });
        final EditorDialog dialog = new EditorDialog(null, "");
        dialog.setEditor(editor);
        // Modal, so setVisible blocks the calling thread until the dialog closes; DISPOSE_ON_CLOSE
        // then releases it.
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }

    /**
     * True exactly when no segment on either side is left without a mirror match at the given
     * tolerance.
     */
    public static boolean isSymmetricAbout(FlatpatternThing2D flatpattern, LineSegmentAbsolute midLine, double tolerance) {
        return getNonSymmetricSegments(flatpattern, midLine, tolerance).isEmpty();
    }

    private List<PathSegmentAbsolute> getNonSymmetricSegments(FlatpatternThing2D flatpattern, LineSegmentAbsolute midLine) {
        return getNonSymmetricSegments(flatpattern, midLine, tolerance);
    }

    /**
     * Splits the pattern at midLine, mirrors the right side onto the left and removes each segment
     * that has a partner; whatever is left is returned with the left side first, and right-side
     * entries are in their reflected positions.
     */
    public static List<PathSegmentAbsolute> getNonSymmetricSegments(FlatpatternThing2D flatpattern, LineSegmentAbsolute midLine, double tolerance) {
        SymmetrySegmentsHandler handler = new SymmetrySegmentsHandler().withMidLine(midLine);
        handler.populateSegmentsFor(flatpattern);
        removeSymmetricSegments(handler, tolerance);
		return Stream.concat(handler.streamLeftSegments(), handler.streamRightSegments())
			.distinct()
			.collect(Collectors.toList());
    }

    /**
     * Both sides are matched against the full, untouched other side before anything is removed.
     * Example: if left A matches right B and A were removed at once, B would find no partner and
     * would be reported as non-symmetric.
     */
    private static void removeSymmetricSegments(SymmetrySegmentsHandler handler, double tolerance) {
        List<PathSegmentAbsolute> symmetricLeftSegments = new ArrayList<>();
        List<PathSegmentAbsolute> symmetricRightSegments = new ArrayList<>();

        handler.getLeftSegments().forEach(leftSegment -> {
            if (isMirrored(leftSegment, handler.getRightSegments(), tolerance)) {
                symmetricLeftSegments.add(leftSegment);
            }
        });
        handler.getRightSegments().forEach(rightSegment -> {
            if (isMirrored(rightSegment, handler.getLeftSegments(), tolerance)) {
                symmetricRightSegments.add(rightSegment);
            }
        });

        handler.getLeftSegments().removeAll(symmetricLeftSegments);
        handler.getRightSegments().removeAll(symmetricRightSegments);
    }

    /**
     * A segment counts as mirrored if an approximately equal line segment exists on the other
     * side, or else if each of its important points lies on some other-side segment within
     * tolerance; those points may fall on different segments.
     */
    public static boolean isMirrored(PathSegmentAbsolute segment, List<PathSegmentAbsolute> otherSideSegments, double tolerance) {
        return isMirroredViaSegments(segment, otherSideSegments, tolerance) ||
                isMirroredViaMeshOfPoints(segment, otherSideSegments, tolerance);
    }

    private static boolean isMirroredViaSegments(PathSegmentAbsolute leftSegment, List<PathSegmentAbsolute> rightSegments, double tolerance) {
        // Only line-to-line matches are tried here; curves and other segment kinds fall through to
        // the point test.
        boolean isLineSegment = leftSegment instanceof LineSegmentAbsolute;
        if (!isLineSegment) {
            return false;
        }

        return rightSegments
                .stream()
                .filter(LineSegmentAbsolute.class::isInstance)
                .map(LineSegmentAbsolute.class::cast)
                .anyMatch(rightSegment -> rightSegment.approxSame(leftSegment, tolerance));
    }

    private static boolean isMirroredViaMeshOfPoints(PathSegmentAbsolute leftSegment, List<PathSegmentAbsolute> rightSegments, double tolerance) {
        // allMatch is true on an empty list, so a segment with no important points counts as
        // mirrored.
        return leftSegment.getImportantPoints()
                .stream()
                .allMatch(leftPoint -> hasLeftPointOnRightSide(rightSegments, leftPoint, tolerance));
    }

    private static boolean hasLeftPointOnRightSide(List<PathSegmentAbsolute> rightSegments, double[] leftPoint, double tolerance) {
        return rightSegments.stream().anyMatch(rightSegment ->
                rightSegment.isOnPathSegment(leftPoint, tolerance));
    }

    public static Optional<SymmetryData> tryToDetectSymmetry(Part part) {
        // A one-element array lets the worker lambda hand back its result, since the lambda cannot
        // assign a local variable.
        SymmetryData[] pointerToSymmetryData = new SymmetryData[1];
        SymmetryDetector symmetryDetector = new SymmetryDetector(part, Connectable.CONNECTION_TYPE.FLAT, Constants.symmetry_eps);

        Thread symmetryThread = new Thread(() -> {
            try {
                // Any exception is written to the event log file and leaves the slot null, which
                // becomes an empty Optional.
                pointerToSymmetryData[0] = symmetryDetector.perform();
            } catch (Exception ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to run auto symmetry detection.");
            }
        });

        symmetryThread.start();

        // Blocks until the worker ends or is stopped at the time limit; the join also makes the
        // worker's write to the array visible to this thread.
        setSymmetryThreadTimer(symmetryThread);

        // Empty when perform threw, ran out of time, or the wait was interrupted.
        return Optional.ofNullable(pointerToSymmetryData[0]);
    }

    /**
     * Same flow as the overload above, except that the detector uses the given options, so found
     * lines can be mapped into an external frame.
     */
    public static Optional<SymmetryData> tryToDetectSymmetry(Part part, SymmetryDetectorOptions options) {
        SymmetryData[] pointerToSymmetryData = new SymmetryData[1];
        SymmetryDetector symmetryDetector = new SymmetryDetector(part, Connectable.CONNECTION_TYPE.FLAT, options, Constants.symmetry_eps);

        Thread symmetryThread = new Thread(() -> {
            try {
                pointerToSymmetryData[0] = symmetryDetector.perform();
            } catch (Exception ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to run auto symmetry detection.");
            }
        });

        symmetryThread.start();

        setSymmetryThreadTimer(symmetryThread);

        return Optional.ofNullable(pointerToSymmetryData[0]);
    }

    /**
     * Times out the thread
     */
    private static void setSymmetryThreadTimer(Thread thread) {
        try {
            // The task fires after 120000 ms, which is two minutes, and interrupts and stops the
            // worker; if the worker already ended, it only calls these on a finished thread.
            Timer t = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    if (thread.isAlive())
                        Logger.getInstance().addEntry("silly", "Failed to complete symmetry check in time.");
                    thread.interrupt();
                    thread.stop();
                }
            };
            t.schedule(tt, 120000);
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    /**
     * Replaces the options used by later addSymmetry calls and returns this for chaining, so it
     * must be called before perform to take effect.
     */
    public SymmetryDetector withOptions(SymmetryDetectorOptions options) {
        this.options = options;
        return this;
    }
}
