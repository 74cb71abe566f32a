/*
 * Turns tokenized SVG path data into segment elements appended to an SVGPathElement. handleData
 * reads the command letter at the head of the token list, removes it, and passes the list to that
 * command's builder. The builder then removes every number up to the next letter, so successive
 * calls can walk a whole path. Lengths are converted from points to inches, and each segment is
 * stored as an offset from the previous end point; absolute (uppercase) forms subtract the current
 * end that path.fromLocalCoords(0,0) gives. getVertices is a separate helper that samples three
 * points into short line segments.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Conversions;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

class PathManager
{
    /**
     * Matching ignores case, but the letter itself, case included, is passed on so each builder
     * can tell the relative (lowercase) form from the absolute (uppercase) form. A letter not
     * listed here leaves the list untouched and adds nothing. The list must be non-empty and
     * mutable: an empty list makes get(0) throw IndexOutOfBoundsException, and every branch
     * removes from it.
     */
    public static void handleData(SVGPathElement path, List<String> data)
    {
        String currentState = data.get(0);
        if(currentState.equalsIgnoreCase("M"))
        {
            // The letter is removed before the builder runs because removeBuilderInfo stops at the
            // first token that starts with a letter; left in place, it would stop at once and read
            // no numbers.
            data.remove(0);
            moveBuilder(path, currentState, data);
        }
        else if(currentState.equalsIgnoreCase("L"))
        {
            data.remove(0);
            lineBuilder(path, currentState, data);
        }
        else if(currentState.equalsIgnoreCase("H"))
        {
            data.remove(0);
            horizontalLineBuilder(path, currentState, data);
        }
        else if(currentState.equalsIgnoreCase("V"))
        {
            data.remove(0);
            verticalLineBuilder(path, currentState, data);
        }
        else if(currentState.equalsIgnoreCase("A"))
        {
            data.remove(0);
            arcBuilder(path, currentState, data);
        }
        else if(currentState.equalsIgnoreCase("Z"))
        {
            data.remove(0);
            closePathBuilder(path, data);
        }
        else if(currentState.equalsIgnoreCase("Q")
        		|| currentState.equalsIgnoreCase("C"))
        {
            data.remove(0);
            curveBuilder(path, currentState, data);
        }
        else if(currentState.equalsIgnoreCase("S")
                || currentState.equalsIgnoreCase("T"))
        {
            data.remove(0);
            shortHandCurveBuilder(path, currentState, data);
        }
    }

    /**
     * Adds a single move; any further coordinate pairs after the first are treated as implicit
     * line-tos.
     */
    private static void moveBuilder(SVGPathElement path, String currentState, List<String> data)
    {
        // Numbers come in x,y pairs; an empty or odd-length list makes remove(0) throw
        // IndexOutOfBoundsException once the pairs run out.
        List<Double> moveCoords = removeBuilderInfo(data);
        // Relative form: the numbers are already offsets, so after unit conversion the first pair
        // becomes the move-to and each later pair a line from the previous point.
        if(currentState.equals("m"))
        {
            double endX, endY;

            endX = Conversions.ptsToInches(moveCoords.remove(0));
            endY = Conversions.ptsToInches(moveCoords.remove(0));
            path.addToPath(new SVGMoveToElement(endX,endY));
            while(!moveCoords.isEmpty())
            {
                endX = Conversions.ptsToInches(moveCoords.remove(0));
                endY = Conversions.ptsToInches(moveCoords.remove(0));
                path.addToPath(new SVGLineSegmentElement(endX,endY));
            }
        }
        else
        {
            // Absolute form: each point becomes an offset by subtracting the previous absolute
            // point. For example, with the current end at (1,1) and converted values 3 4 5 4, the
            // move-to is (2,3), the tracked point becomes (3,4), and the line is (2,0).
            double newEndX, newEndY;
            newEndX = Conversions.ptsToInches(moveCoords.remove(0));
            newEndY = Conversions.ptsToInches(moveCoords.remove(0));

            //the path has to be absolute path. Find last point in the path.
            double[] lastEnd = path.fromLocalCoords(new double[]{0,0});
            double lastEndX = lastEnd[0];
            double lastEndY = lastEnd[1];
            path.addToPath(new SVGMoveToElement(newEndX - lastEndX, newEndY - lastEndY));
            // Later pairs are measured from the point just reached, not from the end read from the
            // path.
            lastEndX = newEndX;
            lastEndY = newEndY;
            while(!moveCoords.isEmpty())
            {
                newEndX = Conversions.ptsToInches(moveCoords.remove(0));
                newEndY = Conversions.ptsToInches(moveCoords.remove(0));
                path.addToPath(new SVGLineSegmentElement(newEndX - lastEndX, newEndY - lastEndY));
                lastEndX = newEndX;
                lastEndY = newEndY;
            }
        }

    }

    /**
     * Quadratic commands take four numbers per segment (control, end) and cubic ones take six (two
     * controls, end). A count that is not a multiple of that throws IndexOutOfBoundsException
     * partway, after earlier segments were added. Control points are stored relative to the
     * segment's start, like the end.
     */
    private static void curveBuilder(SVGPathElement path, String currentState, List<String> data)
    {
        List<Double> Pts = removeBuilderInfo(data);
        // Everything is converted to inches up front, so the branches below only subtract offsets.
        List<Double> unitConvertedPts = new ArrayList();
        for(Double pt: Pts)
        {
            unitConvertedPts.add(Conversions.ptsToInches(pt));
        }
        //Quadratic Bezier
        if(currentState.equals("Q"))
        {
            while(!unitConvertedPts.isEmpty())
            {
                // The end is re-read on every pass because the previous addToPath moved it; each
                // segment's points are measured from its own start.
                double[] lastEnd = path.fromLocalCoords(new double[]{0,0});
                double lastEndX = lastEnd[0];
                double lastEndY = lastEnd[1];
                double controlPt[] = new double[]
                {
                    unitConvertedPts.remove(0) - lastEndX,
                    unitConvertedPts.remove(0) - lastEndY
                };
                double endPt[] = new double[]
                {
                    unitConvertedPts.remove(0) - lastEndX,
                    unitConvertedPts.remove(0) - lastEndY
                };
                path.addToPath(new SVGQuadBezierSegmentElement(controlPt, endPt));
            }
        }
        else if(currentState.equals("q"))
        {
            while(!unitConvertedPts.isEmpty())
            {
                double controlPt[] = new double[]
                {
                    unitConvertedPts.remove(0),
                    unitConvertedPts.remove(0)
                };
                double endPt[] = new double[]
                {
                    unitConvertedPts.remove(0),
                    unitConvertedPts.remove(0)
                };
                path.addToPath(new SVGQuadBezierSegmentElement(controlPt, endPt));
            }
        }
        //Cubic Bezier
        else if(currentState.equals("C"))
        {
            // Here the end is read once and then advanced by each segment's end offset. For
            // example, starting at (1,1) with values 1 2 3 4 5 5, the controls are (0,1) and
            // (2,3), the end is (4,4), and the tracked end becomes (5,5).
            double lastEnd[] = path.fromLocalCoords(new double[]{0,0});
            double lastEndX = lastEnd[0];
            double lastEndY = lastEnd[1];

            while(!unitConvertedPts.isEmpty())
            {
                double controlPt1[] = new double[]
                {
                    unitConvertedPts.remove(0) - lastEndX,
                    unitConvertedPts.remove(0) - lastEndY
                };
                double controlPt2[] = new double[]
                {
                    unitConvertedPts.remove(0) - lastEndX,
                    unitConvertedPts.remove(0) - lastEndY
                };
                double endPt[] = new double[]
                {
                    unitConvertedPts.remove(0) - lastEndX,
                    unitConvertedPts.remove(0) - lastEndY
                };
                path.addToPath(new SVGCubicBezierSegmentElement(controlPt1, controlPt2, endPt));
                lastEndX += endPt[0];
                lastEndY += endPt[1];
            }
        }
        else if(currentState.equals("c"))
        {
            while(!unitConvertedPts.isEmpty())
            {
                double controlPt1[] = new double[]
                {
                    unitConvertedPts.remove(0),
                    unitConvertedPts.remove(0)
                };
                double controlPt2[] = new double[]
                {
                    unitConvertedPts.remove(0),
                    unitConvertedPts.remove(0)
                };
                double endPt[] = new double[]
                {
                    unitConvertedPts.remove(0),
                    unitConvertedPts.remove(0)
                };
                path.addToPath(new SVGCubicBezierSegmentElement(controlPt1, controlPt2, endPt));
            }
        }
    }

    /**
     * In the smooth forms the first control point is not in the data. It is the path's last
     * control point mirrored through the current end, so T/t read two numbers per segment and S/s
     * read four (second control, end).
     */
    private static void shortHandCurveBuilder(SVGPathElement path, String currentState, List<String> data)
    {
        List<Double> curvePts = removeBuilderInfo(data);
        List<Double> unitConvertedPts = new ArrayList();
        for(Double pt: curvePts)
        {
            unitConvertedPts.add(Conversions.ptsToInches(pt));
        }
        //Smooth Quadratic Curve
        if(currentState.equals("T"))
        {
            while(!unitConvertedPts.isEmpty())
            {
                double lastEnd[] = path.fromLocalCoords(new double[]{0,0});
                double lastEndX = lastEnd[0];
                double lastEndY = lastEnd[1];
                // Computed before addToPath because it reads the path's current end and last
                // control point, which the new segment would replace.
                double[] newControlPt = reflectedLastControlPoint(path);
                double[] endPt = new double[]
                {
                    unitConvertedPts.remove(0) - lastEndX,
                    unitConvertedPts.remove(0) - lastEndY
                };

                path.addToPath(new SVGQuadBezierSegmentElement(newControlPt, endPt));
            }
        }
        else if(currentState.equals("t"))
        {
            // Lowercase t is looped, so every coordinate pair adds a segment.
            while(!unitConvertedPts.isEmpty())
            {
                double[] newControlPt = reflectedLastControlPoint(path);
                double[] endPt = new double[]
                {
                    unitConvertedPts.remove(0),
                    unitConvertedPts.remove(0)
                };

                path.addToPath(new SVGQuadBezierSegmentElement(newControlPt, endPt));
            }
        }
        //Smooth Curve
        else if(currentState.equals("S"))
        {
            while(!unitConvertedPts.isEmpty())
            {
                double lastEnd[] = path.fromLocalCoords(new double[]{0,0});
                double lastEndX = lastEnd[0];
                double lastEndY = lastEnd[1];
                double[] newControlPt = reflectedLastControlPoint(path);

                double[] controlPt2 = new double[]
                {
                    unitConvertedPts.remove(0) - lastEndX,
                    unitConvertedPts.remove(0) - lastEndY
                };
                double[] endPt = new double[]
                {
                    unitConvertedPts.remove(0) - lastEndX,
                    unitConvertedPts.remove(0) - lastEndY
                };
                path.addToPath(new SVGCubicBezierSegmentElement(newControlPt, controlPt2, endPt));
            }
        }
        else if(currentState.equals("s"))
        {
            while(!unitConvertedPts.isEmpty())
            {
                double[] newControlPt = reflectedLastControlPoint(path);
                double[] controlPt2 = new double[]
                {
                    unitConvertedPts.remove(0),
                    unitConvertedPts.remove(0)
                };
                double[] endPt = new double[]
                {
                    unitConvertedPts.remove(0),
                    unitConvertedPts.remove(0)
                };

                path.addToPath(new SVGCubicBezierSegmentElement(newControlPt, controlPt2, endPt));
            }
        }
    }

    /**
     * The previous segment's last control point reflected through the current end point, relative
     * to that end point, as the smooth curves take it. The last control point is stored relative
     * to the start of its segment, the second-to-last end point, so adding them gives it in the
     * frame of the last end. For example, with the last end at (4,4) and the previous control point
     * at (3,2), the result is (1,2).
     */
    private static double[] reflectedLastControlPoint(SVGPathElement path)
    {
        double lastEnd[] = path.fromLocalCoords(new double[]{0,0});
        double secondLastEnd[] = path.secondLastEndPoint(new double[]{0,0});
        double[] lastControlPt = path.getLastControlPoint();
        double[] absLastControlPt = new double[]
        {
            lastControlPt[0] + secondLastEnd[0],
            lastControlPt[1] + secondLastEnd[1]
        };
        // end minus control equals the mirrored point 2·end − control taken relative to end. Since
        // end is the new segment's start, the result serves directly as a relative control point.
        return VecMath.subtract(lastEnd, absLastControlPt);
    }

    private static void lineBuilder(SVGPathElement path, String currentState, List<String> data)
    {
        // Two numbers per line; in the lowercase form they are offsets used as they are.
        List<Double> lineCoords = removeBuilderInfo(data);
        if(currentState.equals("l"))
        {
            double endX, endY;
            while(!lineCoords.isEmpty())
            {
                endX = Conversions.ptsToInches(lineCoords.remove(0));
                endY = Conversions.ptsToInches(lineCoords.remove(0));

                path.addToPath(new SVGLineSegmentElement(endX,endY));
            }
        }
        else
        {
            // The absolute form reads the end once and advances it by each offset. For example,
            // from (2,1) the values 5 1 5 4 give lines (3,0) and then (0,3).
            double endX, endY;
            double[] lastEnd = path.fromLocalCoords(new double[]{0,0});
            double lastEndX = lastEnd[0];
            double lastEndY = lastEnd[1];
            while(!lineCoords.isEmpty())
            {
                endX = Conversions.ptsToInches(lineCoords.remove(0)) - lastEndX;
                endY = Conversions.ptsToInches(lineCoords.remove(0)) - lastEndY;
                path.addToPath(new SVGLineSegmentElement(endX, endY));
                lastEndX += endX;
                lastEndY += endY;
            }
        }
    }
    private static void horizontalLineBuilder(SVGPathElement path, String currentState, List<String> data)
    {
        // One number per segment, and the y offset is always 0, so every line is horizontal.
        List<Double> xCoords = removeBuilderInfo(data);
        boolean isRelative = currentState.equals("h");
        if(isRelative)
        {
            double endX;
            while(!xCoords.isEmpty())
            {
                endX = Conversions.ptsToInches(xCoords.remove(0));
                path.addToPath(new SVGLineSegmentElement(endX, 0));
            }
        }
        else
        {
            double[] lastEnd = path.fromLocalCoords(new double[]{0,0});
            double endX;
            double offsetX = lastEnd[0];
            // offsetX follows the running x, so each absolute value is measured from the previous
            // point: from x = 1, the values 4 2 give offsets 3 and then -2.
            while(!xCoords.isEmpty())
            {
                endX = Conversions.ptsToInches(xCoords.remove(0)) - offsetX;
                path.addToPath(new SVGLineSegmentElement(endX, 0));
                offsetX += endX;
            }
        }
    }
    private static void verticalLineBuilder(SVGPathElement path, String currentState, List<String> data)
    {
        // Mirrors the horizontal case: one y value per segment with a zero x offset, and the
        // absolute form tracks the running y the same way.
        List<Double> yCoords = removeBuilderInfo(data);
        boolean isRelative = currentState.equals("v");
        if(isRelative)
        {
            double endY;
            while(!yCoords.isEmpty())
            {
                endY = Conversions.ptsToInches(yCoords.remove(0));
                path.addToPath(new SVGLineSegmentElement(0,endY));
            }
        }
        else
        {
            double[] lastEnd = path.fromLocalCoords(new double[]{0,0});
            double endY;
            double offsetY = lastEnd[1];
            while(!yCoords.isEmpty())
            {
                endY = Conversions.ptsToInches(yCoords.remove(0)) - offsetY;
                path.addToPath(new SVGLineSegmentElement(0, endY));
                offsetY += endY;
            }
        }
    }
    private static void arcBuilder(SVGPathElement path, String currentState, List<String> data)
    {
        // Each arc takes seven numbers: rx, ry, rotation, large-arc flag, sweep flag, x, y. A
        // count that runs short throws IndexOutOfBoundsException.
        List<Double> arcParams = removeBuilderInfo(data);
        boolean isRelative = currentState.equals("a");
        while(!arcParams.isEmpty())
        {
            // Radii are lengths, so they are converted to inches, and their sign is dropped.
            double rX = Math.abs(Conversions.ptsToInches(arcParams.remove(0)));
            double rY = Math.abs(Conversions.ptsToInches(arcParams.remove(0)));
            // The rotation is not a length and keeps its unit. Java's % keeps the sign, so 370
            // becomes 10 and -30 stays -30.
            double phi = arcParams.remove(0) % 360;
            // Any nonzero value counts as a set flag.
            boolean fA = arcParams.remove(0) != 0;
            boolean fS = arcParams.remove(0) != 0;
            double x2 = Conversions.ptsToInches(arcParams.remove(0));
            double y2 = Conversions.ptsToInches(arcParams.remove(0));

            if(!isRelative)
            {
                // The absolute form re-reads the end for each arc, because the previous arc moved
                // it.
                double[] lastEnd = path.fromLocalCoords(new double[]{0,0});
                x2 -= lastEnd[0];
                y2 -= lastEnd[1];
            }

            path.addToPath(new SVGEllipticArcSegmentElement(rX, rY, phi, fA, fS, x2, y2));
        }
    }


    /**
     * Adds a line from the current end back to the start of the latest subpath. With fewer than
     * two segments nothing is added.
     */
    private static void closePathBuilder(SVGPathElement path, List<String> data)
    {
        List<SVGPathSegmentElement> pathElements = path.getPathElements();
        int size = path.getPathElements().size();
        if(size < 2 || (size == 1 && (path.getPathElements().get(0) instanceof SVGLineSegmentElement
                || path.getPathElements().get(0) instanceof SVGMoveToElement)))
        {
            return; //we shouldn't have any issue, but if so it is just a line but we can't have a single point polygon.
        }
        double lastEnd[] = path.fromLocalCoords(new double[]{0,0});
        double[] newEnd = new double[]{0,0};
        // Walks back from the last segment and, from the latest move-to toward the front, sums
        // every end. Each end is an offset from the previous one, so the sum up to and including
        // that move-to is the subpath's start point. With no move-to the sum stays (0,0).
        int idx = size;
        boolean record = false;
        while(--idx >= 0)
        {
            SVGPathSegmentElement pathElement = pathElements.get(idx);
            if(pathElement instanceof SVGMoveToElement)
            {
                record = true;
            }
            if(record)
            {
                newEnd = VecMath.add(newEnd, pathElement.getEnd());
            }
        }
        // Turns that start point into an offset from the current end. For example, segments
        // M(1,1), L(3,0), L(0,2) end at (4,3); the sum is (1,1), so the closing line is (-3,-2).
        newEnd = VecMath.subtract(newEnd, lastEnd);
        path.addToPath(new SVGLineSegmentElement(newEnd));
    }

    //consumes the data until it finds a new letter or the data empty.
    private static List<Double> removeBuilderInfo(List<String> data) throws NumberFormatException
    {
        List<Double> builderCoords = new ArrayList<>();
        boolean atLetter = false;
        while(!atLetter && !data.isEmpty())
        {
            String datum = data.get(0);
            // A token counts as a command when its first character is a letter, and it stays in
            // the list for the next handleData call. An empty token makes charAt(0) throw.
            if(Character.isLetter(datum.charAt(0)))
            {
                atLetter = true;
            }
            else
            {
                // A token that is neither a letter nor a number throws NumberFormatException, and
                // the tokens read before it have already been removed.
                builderCoords.add(Double.parseDouble(data.remove(0)));
            }
        }
        return builderCoords;
    }

    /**
     * Samples along start → controlPt → endPt. For each t, line3 joins the points that line1 and
     * line2 give at t, and the sample is line3's point at t. Each returned segment is the offset
     * from the previous sample, so the list chains like the path segments above.
     */
    public static List<SVGLineSegmentElement> getVertices(Double[] start, Double[] controlPt, Double[] endPt)
    {
        List<SVGLineSegmentElement> result = new ArrayList<>();
        SVGLine line1 = new SVGLine(start, controlPt);
        SVGLine line2 = new SVGLine(controlPt, endPt);
        // The first segment is measured from start.
        Double lastX = start[0];
        Double lastY = start[1];
        // t advances by 0.0001, giving about ten thousand segments. Because the steps add up in
        // floating point, the last sample may not land exactly on t = 1.
        for(double t = 0; t <= 1; t = t + .0001)
        {
            SVGLine line3 = new SVGLine(line1.getNewPoint(t),line2.getNewPoint(t));
            Double[] ptToAdd = line3.getNewPoint(t);

            result.add(new SVGLineSegmentElement(
                    ptToAdd[0] - lastX,
                    ptToAdd[1] - lastY));
            lastX = ptToAdd[0];
            lastY = ptToAdd[1];
        }
        return result;
    }
}
