package com.melrivel.space;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.sort.SortSideNumbers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SurfaceType defines a type of surface by its Edge, such as "Bottom", "Top", or "Side".
 * <p>
 * A SurfaceType is a collection of side numbers that represent the type of surface as a line or collection of lines
 * <p>
 * A side number represents the line traveling along Positive Y -> Positive +X -> Negative Y -> Negative X and back to Positive Y, where
 * side numbers increase sequentially in an intuitive way.
 * <p>
 * ex:
 * Profiles: ABCDEF => Side Numbers: 0  1  2  3  4  5
 *           GHIJKL => Side Numbers: 6  7  8  9 10 11
 * <p>
 * Given a face is composed of multiple profiles, the SurfaceType is a combination of all the profile surfaces
 * <p>
 * The goal is to yield a unique and nameable surface that is part of some Space object
 *
 * @see com.melrivel.things.solids.faces.ThickFace
 */
public class SurfaceType {

    //Logical Profile Edge
    protected Solid.EDGE_TYPE edgeType;

    //Side Numbers are relative to profile mixes
    protected final List<Integer> sideNumbers;

//--------------------------------------------CONSTRUCTORS---------------------------------------------

    public SurfaceType() {
        this.edgeType = null;
        this.sideNumbers = new ArrayList<>();
    }

    /**
     * Create a surface type of the given edge with no side numbers
     *
     * @param edgeType
     */
    public SurfaceType(Solid.EDGE_TYPE edgeType) {
        this.edgeType = edgeType;
        this.sideNumbers = new ArrayList<>();
    }

    public SurfaceType(Solid.EDGE_TYPE edgeType, List<Integer> sideNumbers) {
        this.edgeType = edgeType;
        // The given list is kept as passed, not copied, so later changes to it by the caller show
        // up here and the reverse.
        this.sideNumbers = sideNumbers;
    }

    //--------------------------------------------------------------------COPY METHODS------------------------------------------------------------------------------------------------

    public SurfaceType(SurfaceType other) {
        edgeType = other.edgeType;
        // A fresh list is built and filled through addSideNumber, so the copy owns its own list
        // and repeated numbers in the source are dropped.
        sideNumbers = new ArrayList<>();
        copySideNumbers(other);
    }

    public SurfaceType copy() {
        return new SurfaceType(this);
    }

    private void copySideNumbers(SurfaceType other) {
        for (Integer sideNumber : other.sideNumbers) {
            addSideNumber(sideNumber);
        }
    }


//--------------------------------------------------------------------------IMPORT EXPORT----------------------------------------------------------------------------------------------

    /**
     * Take an AttributeMap and convert it into a SurfaceType Object
     * Reading the side numbers is as follows
     * <p>
     * for a SurfaceType with side numbers "0-140"
     * = * = * = * = * = * = * = * = * = * = * = * = * = * = * = * = *
     * |                                                           |
     * *                                                           *
     * |                                                           |
     * 0             50              100             140            *
     *
     * @param surfaceTypeMap
     * @return
     */
    public static SurfaceType importSurfaceTypeYAML(Map<String, Object> surfaceTypeMap) {
        // Keys that are missing or not strings leave edgeType null and the side number list empty;
        // an unknown edge name makes valueOf throw IllegalArgumentException.
        SurfaceType surfaceType = new SurfaceType();

        //Handle Edge Type
        if (surfaceTypeMap.containsKey("edgeType")) {
            if (surfaceTypeMap.get("edgeType") instanceof String) {
                String edgeTypeString = (String) surfaceTypeMap.get("edgeType");
                surfaceType.edgeType = Solid.EDGE_TYPE.valueOf(edgeTypeString);
            }
        }

        //Handle the Collection of Side Numbers
        if (surfaceTypeMap.containsKey("sideNumbers")) {
            if (surfaceTypeMap.get("sideNumbers") instanceof String) {
                String s = (String) surfaceTypeMap.get("sideNumbers");
                if (!s.isEmpty()) {
                    if (s.contains(",")) {
                        // Each comma separated token may be a single number or a "min-max" range,
                        // e.g. "0-3, 7" gives 0, 1, 2, 3, 7.
                        for (String token : Arrays.asList(s.split(","))) {
                            importSideNumbers(token.trim(), surfaceType);
                        }
                    } else {
                        importSideNumbers(s, surfaceType);
                    }
                } else {
                    Logger.getInstance().addEntry("debug", "No sideNumber on import");
                }
            }
        }
        return surfaceType;
    }

    private static void importSideNumbers(String s, SurfaceType surfaceType) throws NumberFormatException {
        // A range is split on its dash, so a negative number, or a token with more than one dash,
        // does not parse as intended; a non-numeric part throws NumberFormatException.
        if (s.contains("-")) {
            String[] tokens = s.split("-");
            int min = Integer.parseInt(tokens[0].trim());
            int max = Integer.parseInt(tokens[1].trim());
            surfaceType.addSideNumbers(min, max);
        } else {
            surfaceType.addSideNumber(Integer.parseInt(s));
        }
    }

    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportEdgeType(attributeMap);
        exportSideNumbers(attributeMap);
        Map<String, Map<String,Object>> topLevel = new HashMap<>();
        topLevel.put("surfaceType", attributeMap);
        return topLevel;
    }


    private void exportEdgeType(Map<String, Object> attributeMap) {
        // edgeType must be set before export, because a null edgeType throws NullPointerException
        // here.
        attributeMap.put("edgeType", edgeType.toString());
    }

    private void exportSideNumbers(Map<String, Object> attributeMap) {
        //ONLY export this if the side number list is NOT empty
        if (!sideNumbers.isEmpty()) {
            attributeMap.put("sideNumbers", buildExportString().toString());
        }
    }

    private StringBuilder buildExportString() {
        // Called only when sideNumbers is not empty, since getSideNumberIntervals reads the first
        // element.
        List<DiscreteInterval> intervals = getSideNumberIntervals();
        StringBuilder sb = new StringBuilder();

        //stage 1 -> build multi interval side number string
        if (intervals.size() > 1) {
            // Every interval but the last is written as "min-max, " even when min equals max, e.g.
            // [2] then [5-6] gives "2-2, 5-6"; only the last collapses to a single number.
            for (int idx = 0; idx < intervals.size() - 1; idx++) {
                DiscreteInterval interval = intervals.get(idx);
                int min = interval.getMin();
                int max = interval.getMax();
                String strToAppend = min + "-" + max + ", ";
                sb.append(strToAppend);
            }
        }
        //stage 2 -> add/build last interval
        DiscreteInterval interval = intervals.get(intervals.size() - 1);
        int min = interval.getMin();
        int max = interval.getMax();

        if (min == max) {
            //only a single numbered interval
            sb.append(min);
        } else {
            //truly an interval
            String strToAppend = min + "-" + max;
            sb.append(strToAppend);
        }
        return sb;
    }

    /**
     * Group the side numbers into DiscreteInterval(s) of consecutive numbers
     * ex:
     * 0, 1, ..., 140 -> [0-140]
     * 0, 2, 3, 4, 5 -> [0] + [2-5]
     *
     * @return
     */
    public List<DiscreteInterval> getSideNumberIntervals() {
        // The list is sorted in place first, as getMinSideNumber does, so numbers added out of
        // order still group by value; an empty list throws IndexOutOfBoundsException.
        List<DiscreteInterval> intervals = new ArrayList<>();

        DiscreteInterval interval = new DiscreteInterval();
        Collections.sort(sideNumbers, new SortSideNumbers());
        int last = sideNumbers.get(0);
        interval.addToInterval(last);//assumes sideNumbers are not empty

        // The first interval is added now and added again at each break; addInterval skips it when
        // it is already present, so each interval appears once.
        addInterval(intervals, interval);

        for (int idx = 1; idx < sideNumbers.size(); idx++) {
            int next = sideNumbers.get(idx);

            // A gap of more than one starts a new interval, e.g. 0, 2, 3 gives [0] and [2-3].
            if ((next - last) > 1) {
                //starting a new interval, store the current one
                addInterval(intervals, interval);
                interval = new DiscreteInterval();
            }
            last = next;
            //general case
            interval.addToInterval(next);
        }
        addInterval(intervals, interval);
        return intervals;
    }

    private void addInterval(List<DiscreteInterval> intervals, DiscreteInterval interval) {
        // contains relies on DiscreteInterval's equals, so an equal interval that appears later is
        // dropped as well.
        if (!intervals.contains(interval)) {
            intervals.add(interval);
        }
    }

//----------------------------------------------------PUBLIC APIs---------------------------------------------------

    public Solid.EDGE_TYPE getEdgeType() {
        return edgeType;
    }

    public void setEdgeType(Solid.EDGE_TYPE edgeType) {
        this.edgeType = edgeType;
    }

    public List<Integer> getSideNumbers() {
        return sideNumbers;
    }

    public void addSideNumber(int sideNumber) {
        // Duplicates are ignored, so the list holds each side number at most once.
        if (!sideNumbers.contains(sideNumber)) {
            sideNumbers.add(sideNumber);
        }
    }

    public void addSideNumber(int idx, int sideNumber) {
        if (!sideNumbers.contains(sideNumber)) {
            sideNumbers.add(idx, sideNumber);
        }
    }

    public void addSideNumbers(int min, int max) {
        for (int i = min; i <= max; i++) {
            addSideNumber(i);
        }
    }

    /**
     * Intervals starting at or below min are dropped entirely; the others are shifted by delta and
     * their upper end is capped at max but never set below the shifted start, e.g. delta 2, min 0,
     * max 8, [3-7] becomes [5-8].
     */
    public void addToSideNumbers(int delta, int min, int max) {
        List<DiscreteInterval> intervals = getSideNumberIntervals();
        sideNumbers.clear();

        for (DiscreteInterval interval : intervals) {
            int intervalMin = interval.getMin();
            int intervalMax = interval.getMax();

            if (intervalMin > min) {
                intervalMin = intervalMin + delta;
                intervalMax = Math.max(intervalMin, Math.min(max, intervalMax + delta));

                for (int i = intervalMin; i <= intervalMax; i++) {
                    sideNumbers.add(i);
                }
            }
        }
    }

    /**
     * @param delta                    amount to subtract from side numbers
     * @param min                      of the MixEdge
     * @param max                      of the MixEdge
     * @param minEnclosedSegmentIndex Smallest ENCLOSED index of the Edge Segment
     */
    public void subtractFromSideNumbers(int delta, int min, int max, int minEnclosedSegmentIndex) {
        List<DiscreteInterval> intervals = getSideNumberIntervals();
        sideNumbers.clear();

        for (DiscreteInterval interval : intervals) {
            int intervalMin = interval.getMin();
            int intervalMax = interval.getMax();

            // Intervals that start before minEnclosedSegmentIndex keep their start; only their end
            // moves by delta, capped at max and never below the start.
            if (intervalMin < minEnclosedSegmentIndex) {
                intervalMax = Math.max(intervalMin, Math.min(max, intervalMax + delta));
                for (int i = intervalMin; i <= intervalMax; i++) {
                    sideNumbers.add(i);
                }
            } else {
                // Otherwise the end moves by delta; when a negative delta takes it below the
                // start, the interval collapses to the single number at the new end, e.g. [6-7]
                // with delta -3 becomes [4].
                intervalMax = intervalMax + delta;
                intervalMin = (intervalMax < intervalMin) ? intervalMax : intervalMin;
                for (int i = intervalMin; i <= intervalMax; i++) {
                    sideNumbers.add(i);
                }
            }
        }
    }

    public void addSideNumbersTo(int max) {
        // Fills every number from the current minimum up to max; this throws when the list is
        // empty.
        for (int i = getMinSideNumber(); i <= max; i++) {
            addSideNumber(i);
        }
    }

    public void addSideNumbersFrom(DiscreteInterval interval) {
        for (int i = interval.getMin(); i <= interval.getMax(); i++) {
            addSideNumber(i);
        }
    }

    public int getMinSideNumber() {
        // Sorting changes the stored order in place, which also affects the order used for
        // intervals and export.
        Collections.sort(sideNumbers, new SortSideNumbers());
        return sideNumbers.get(0);
    }

    public int getMaxSideNumber() {
        Collections.sort(sideNumbers, new SortSideNumbers());
        return sideNumbers.get(sideNumbers.size() - 1);
    }

    public void clearSideNumbers() {
        sideNumbers.clear();
    }

    public boolean isEmpty() {
        return sideNumbers.isEmpty();
    }

    @Override
    public String toString() {
        if (sideNumbers.isEmpty()) {
            return "SurfaceType{" + "edgeType=" + edgeType + ", sideNumbers=NONE}";
        } else {
            return "SurfaceType{" + "edgeType=" + edgeType + ", sideNumbers=" + buildExportString().toString() + '}';
        }
    }
}
