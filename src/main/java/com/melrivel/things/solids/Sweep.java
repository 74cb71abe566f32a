/*
 * Models a solid made by carrying a cross-section path (area) along a second path (path), with a
 * rotation value (sweepRotation) evaluated through the sweep's parser. The constructors, copy
 * routines and setParser keep the area and path bound to the sweep's own parser, and the
 * constructors install a GeometryComponent3D built on a SweepSurfaceFactory. getRealMinima
 * rebuilds the swept corner points piece by piece from the area's vertices and reduces them to
 * per-axis minima. importPD and importYAML build a sweep either as a copy of a library item, found
 * by ID or part number, or inline from the cross-section, path and parameter data, and then read
 * rotation and attachment data.
 */
package com.melrivel.things.solids;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.SweepSurfaceFactory;
import com.melrivel.things.legacy.AttachPt_v6;
import com.melrivel.things.legacy.RelativePlace_v6;
import com.melrivel.things.legacy.Sweep_v6;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Sweep extends Solid {

    /**
     * Cross-section whose polygon vertices form the first layer of corners in getRealMinima; may
     * be null after the default constructor.
     */
    private PathObject area;
    /**
     * Sweep path, read one piece at a time through setIterator and getNextPathPiece; each piece is
     * treated as a displacement.
     */
    private PathObject path;
    /**
     * Rotation formula; constructors start it at 0 and both importers overwrite it from a
     * "Rotation" entry, defaulting to "0".
     */
    private Value sweepRotation;

    /**
     * Leaves parser, area and path null; setParser tolerates null area and path, so construction
     * still succeeds.
     */
    public Sweep() {
        this("New Sweep", null, null, null);
    }

    /**
     * Borrows the area's parser, so area must not be null here.
     */
    public Sweep(PathObject area, PathObject path) {
        this("New Sweep", area.getParser(), area, path);
    }

    public Sweep(String name, Parser parser, PathObject area, PathObject path) {
        // Runs before area and path are assigned, so the override reaches only the inherited
        // parser state at this point, not the two paths.
        setParser(parser, true);
        setExist(new Value(1.0, getParser()));
        setName(name);
        this.area = area;
        this.path = path;
        sweepRotation = new Value(0.0, parser);
        geometryComponent = Optional.of(new GeometryComponent3D(this, new SweepSurfaceFactory()));
    }

    public PathObject getArea() {
        return area;
    }

    public PathObject getPath() {
        return path;
    }

    public Value getSweepRotation() {
        return sweepRotation;
    }

    public void setSweepRotation(Value sweepRotation) {
        this.sweepRotation = sweepRotation;
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);
        if (area != null) {
            area.setParser(parser, deepSet);
        }
        if (path != null) {
            path.setParser(parser, deepSet);
        }
    }

    @Override
    public String getDescriptiveLabel() {
        return "hardware";
    }

    @Override
    public Point3D getViewMinima() {
        // Builds on the AS_IS corner minima, so the view and real minima coincide.
        return new Point3D(getRealMinima(Connectable.CONNECTION_TYPE.AS_IS)); //for sweeps, view and real minima are the same
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        List<double[]> corners = new ArrayList<>();
        // Returns null rather than throwing when there is no area; path is not checked and must be
        // set.
        if (area == null) {
            Logger.getInstance().addEntry("error", "Trying to get corners for " + getName() + " p#: " + getPartnumber() + " but there is no area for this sweep");
            return null;
        }

        // Arrays.copyOf to length 3 keeps x, y, z and pads shorter vertices with 0.0, so 2D
        // vertices land in the z = 0 plane.
        List<double[]> verts = area.getLocalGeometryComponent().getPolygon(true).getVertices();
        for (double[] v : verts) {
            corners.add(Arrays.copyOf(v, 3));
        }

        // Resets the path's iteration to Constants.PointsInSweep pieces; getNextPathPiece returns
        // null once they are used up, which ends the loop.
        path.setIterator(Constants.PointsInSweep);

        double[] pp = path.getNextPathPiece();

        // Running sum of path pieces, so each new layer sits at the end point reached so far
        // rather than at the latest piece alone.
        double[] translate = new double[]{0, 0, 0}; //need to add these as we go
        double[] up = new double[]{0, 0, 1};

        //these two are to get it into 0,0,0 orientation
        Matrix R0 = Matrix.constructWithCopy(new double[][]{{1, 0, 0},
        {0, 0, -1},
        {0, 1, 0}});
        // R0 maps (x, y, z) to (x, -z, y); for example the piece (0, 1, 0) becomes (0, 0, 1),
        // parallel to up, giving identity rotation.
        Matrix R = Matrix.identity(3, 3);
        List<double[]> lastLayer = new ArrayList<>(verts);
        List<double[]> base = new ArrayList<>(verts);

        while (pp != null) {
            // Each raw piece is turned by R0 before its direction is compared with up.
            pp = VecMath.matrixMultiply3x3(R0, pp);

            double[] normal = VecMath.normalVector(up, pp);
            double angle = VecMath.angleDegrees(up, pp);

            // A zero normal means the piece is parallel or anti-parallel to up, where the cross
            // product gives no axis; a non-zero angle then falls back to rotating about the y
            // axis, otherwise no rotation.
            if (normal == null || VecMath.isZeroVector(normal, 1e-08)) {
                if (Math.abs(Conversions.mod360(angle)) > Constants.eps) {
                    R = VecMath.rotationMatrixViaDegrees(new double[]{0, 1, 0}, angle);
                } else {
                    R = Matrix.identity(3, 3);
                }
            } else {
                R = VecMath.rotationMatrixViaDegrees(normal, angle);
            }

            translate = VecMath.add(translate, pp);

            List<double[]> newLayer = new ArrayList<>();
            // Every layer rotates the original base vertices, not the previous layer, so rotations
            // never compound; only the translation accumulates.
            for (double[] point : base) {
                newLayer.add(VecMath.add(VecMath.matrixMultiply3x3(R, point), translate));
            }

            // lastLayer is never reassigned, so its size is the vertex count and every point of
            // the new layer is added.
            for (int idx = 0; idx < lastLayer.size(); idx++) {
                corners.add(Arrays.copyOf(newLayer.get(idx), 3));
            }
            pp = path.getNextPathPiece();
        }

        //now we find minima
        double[] minima = new double[]{100000, 100000, 100000};
        for (double[] corner : corners) {
            if (corner[0] < minima[0]) {
                minima[0] = corner[0];
            }
            if (corner[1] < minima[1]) {
                minima[1] = corner[1];
            }
            if (corner[2] < minima[2]) {
                minima[2] = corner[2];
            }
        }

        return minima;
    }

    /**
     * Creates a deep copy of s.
     *
     * @param s is the Sweep you wish to copy
     */
    private Sweep(Sweep s) {
        super(s);
        try {
            if (s.area != null) {
                area = s.area.clone();
                area.setParser(getParser(), true);
            }
            if (s.path != null) {
                path = s.path.clone();
                path.setParser(getParser(), true);
            }
            if (s.sweepRotation != null) {
                // A new Value is built from the source rotation, so the two sweeps hold separate
                // Value objects.
                sweepRotation = new Value(s.sweepRotation);
            }
            geometryComponent = Optional.of(new GeometryComponent3D(this, new SweepSurfaceFactory()));
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", "internal error!");
        }
    }

    /**
     * Upgrades a v6 sweep: both paths are converted, rebound to this parser and marked
     * PathType.CONSTRUCT.
     */
    public Sweep(Sweep_v6 s) {
        super(s);
        if (s.getArea() != null) {
            area = (PathObject) s.getArea().upgradeFromV6();
            area.setParser(getParser(), true);
            area.setType(PathType.CONSTRUCT);
        }
        if (s.getPath() != null) {
            path = (PathObject) s.getPath().upgradeFromV6();
            path.setParser(getParser(), true);
            path.setType(PathType.CONSTRUCT);
        }

        sweepRotation = new Value(0.0, getParser());

        // Only a v6 sweep with exactly one attach point whose connection is a RelativePlace_v6
        // carries its rotation over; otherwise rotation stays 0.
        if (s.getAttachPts().size() == 1) {
            AttachPt_v6 attachPt = s.getAttachPts().get(0);
            if (attachPt.getConnection() != null && attachPt.getConnection() instanceof RelativePlace_v6) {
                sweepRotation = new Value(((RelativePlace_v6) attachPt.getConnection()).getRotation());
                // The Value copied from the v6 rotation is rebound to the new parser so its
                // formula resolves here.
                sweepRotation.setParser(getParser());
            }
        }

        geometryComponent = Optional.of(new GeometryComponent3D(this, new SweepSurfaceFactory()));    }

    /**
     * parent must be a tag whose name is something else other than "Sweep",
     * e.g. should be called on PublicDomain or Part.
     *
     * @param parent is the Parent of the Sweep
     * @param element is the XML element representing the Sweep
     * @param parser is the parser to be used by the Thing
     * @return a new Sweep
     */
    public static Sweep importPD(Thing3D parent, Element element, Parser parser, boolean summary) {
        int i;
        Sweep sweep = null;
        try {
            PartsManager pm = PartsManager.Instance();
            FileTreeNode node = null;

            if (element.hasAttribute("id")) {
                node = pm.getItemByID(element.getAttribute("id"));
            }

            if (node == null && element.hasAttribute("partNum")) {
                node = pm.getItemByPartNum(element.getAttribute("partNum"));
            }

            if (node != null && node instanceof FileTreeItem) {
                FileTreeItem item = (FileTreeItem) node;
                IsExportable exportable = item.getItemCopy(null);
                if (exportable instanceof Sweep) {
                    sweep = (Sweep) exportable;
                    sweep.setParser(parser, true);
                }
            }

            NodeList nodes = element.getChildNodes();
            Node n = null;
            Element parserE, areaE, pathE;
            Element attachEl = null, connectionsEl = null, notesEl = null;

            if (sweep == null) {
                PathObject area = null, path = null;
                areaE = null;
                pathE = null;
                parserE = null;
                // Child names match case-insensitively and a later match overwrites an earlier
                // one; nodes are cast to Element after matching by name alone.
                for (i = 0; i < nodes.getLength(); i++) {
                    n = nodes.item(i);
                    if (n.getNodeName().equalsIgnoreCase("CrossSection")) {
                        areaE = (Element) n;
                    } else if (n.getNodeName().equalsIgnoreCase("SweepPath")) {
                        pathE = (Element) n;
                    } else if (n.getNodeName().equalsIgnoreCase("Parameters")) {
                        parserE = (Element) n;
                    }
                }

                if (parserE != null) {
                    // Parameters are imported first so that the cross-section and path formulas
                    // are parsed against the resulting parser.
                    parser = Parser.importV5(parserE, parser);
                }
                if (areaE != null) {
                    area = PathObjectFactory.importSubPD(areaE, parser);
                }
                if (pathE != null) {
                    path = PathObjectFactory.importSubPD(pathE, parser);
                }
                // Both cross-section and path are required; with either missing, sweep stays null
                // and the import ends below.
                if (path != null && area != null) {
                    sweep = new Sweep(element.getAttribute("name"), parser, area, path);
                    importHelperPD(sweep, element);
                }
            }

            if (sweep == null) {
                Logger.getInstance().addEntry("minor", "sweep failed to import");
                return null;
            }

            // Attach points, connections and notes are read for both library and inline sweeps.
            for (i = 0; i < nodes.getLength(); i++) {
                n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Connections")) {
                    connectionsEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                    attachEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                    notesEl = (Element) n;
                }
            }

            if (attachEl != null) {
                importAttachPtsPD(sweep, attachEl, parser);
            }
            if (connectionsEl != null) {
                importConnectionsPD(parent, sweep, connectionsEl, parser);
            }
            if (notesEl != null) {
                importNotesV5(sweep, notesEl);
            }

            // Kept in its own try so a bad rotation formula only logs, leaving the sweep and its
            // previous rotation in place.
            try {
                if (element.hasAttribute("Rotation")) {
                    sweep.sweepRotation = new Value(element.getAttribute("Rotation"), parser);
                } else {
                    sweep.sweepRotation = new Value("0", parser);
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not read rotation");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not import sweep");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return sweep;
    }

    /**
     * Selects among three cases by "inLibrary": "byID", "byPartNum", or anything else, including a
     * missing key, which builds inline from "Parser", "CrossSection", "SweepPath" and "name".
     * Library lookups that find no Sweep produce a placeholder from createGenericSweep carrying
     * the requested ID or part number. Every sweep that results then goes through importHelperYAML
     * and reads "Rotation".
     */
    public static Sweep importYAML(Thing3D parent, Map<String, Object> attchMap, Parser parser, boolean summary) {
        Sweep sweep = null;

        PartsManager pm = PartsManager.Instance();

        if (attchMap.containsKey("inLibrary") && (attchMap.get("inLibrary").toString().equalsIgnoreCase("byID"))) {
            FileTreeNode m = null;
            m = pm.getItemByID(attchMap.get("ID").toString());

            if (m != null && m instanceof FileTreeItem) {
                IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
                if (exportable instanceof Sweep) {
                    sweep = (Sweep) exportable;
                }
            }

            if (sweep == null) {
                sweep = createGenericSweep(sweep, attchMap);
                sweep.setID(attchMap.get("ID").toString());
            }

            try {
                // A library sweep that brings its own non-empty parameter set keeps its parser and
                // is chained under the caller's parser as parent; otherwise the caller's parser
                // replaces it.
                if (hasGoodParser(sweep)) {
                    sweep.getParser().setParent(parser);
                } else {
                    sweep.setParser(parser, true);
                }
            } catch (NullPointerException ex) {
                // The anonymous classes exist only to obtain the enclosing class and method names
                // for the log entry.
                Logger.getInstance().addEntry("debug", new Object() {
                }.getClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), "Should not get this ever");
            }

        } else if (attchMap.containsKey("inLibrary") && (attchMap.get("inLibrary").toString().equalsIgnoreCase("byPartNum"))) {
            FileTreeNode m = pm.getItemByPartNum(attchMap.get("partNum").toString());

            if (m != null && m instanceof FileTreeItem) {
                IsExportable t = ((FileTreeItem) m).getItemCopy(null);
                if (t instanceof Sweep) {
                    sweep = (Sweep) t;
                } else {
                    // The library node exists but is not a Sweep, so a placeholder stands in under
                    // the requested part number.
                    sweep = createGenericSweep(sweep, attchMap);
                    sweep.setPartnumber(new FixedPartnumber(attchMap.get("partNum").toString()));
                }
            } else {
                sweep = createGenericSweep(sweep, attchMap);
                sweep.setPartnumber(new FixedPartnumber(attchMap.get("partNum").toString()));
            }

            if (hasGoodParser(sweep)) {
                sweep.getParser().setParent(parser); //need to reset parent
            } else {
                sweep.setParser(parser, true);
            }

        } else {
            PathObject area = null, path = null;
            if (attchMap.containsKey("Parser") && (attchMap.get("Parser") != null)) {
                // The parser is replaced before the paths are imported so their formulas use any
                // parameters defined in "Parser".
                parser = Parser.importYAML((Map<String, Object>) attchMap.get("Parser"), parser);
            }
            if (attchMap.containsKey("CrossSection") && (attchMap.get("CrossSection") != null)) {
                area = PathObjectFactory.importSubYAML((Map<String, Object>) attchMap.get("CrossSection"), parser);
            }
            if (attchMap.containsKey("SweepPath") && (attchMap.get("SweepPath") != null)) {
                path = PathObjectFactory.importSubYAML((Map<String, Object>) attchMap.get("SweepPath"), parser);
            }
            if (path != null && area != null) {
                sweep = new Sweep(attchMap.get("name").toString(), parser, area, path);
            }
        }

        if (sweep != null) {
            importHelperYAML(parent, sweep, attchMap, parser);

            try {
                if (attchMap.containsKey("Rotation")) {
                    sweep.sweepRotation = new Value(attchMap.get("Rotation").toString(), parser);
                } else {
                    sweep.sweepRotation = new Value("0", parser);
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not read rotation");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("minor", "sweep failed to import");
        }

        return sweep;
    }

    private static boolean hasGoodParser(Sweep sweep) {
        // Good means a parser exists and its parameter set is non-null and non-empty; an empty set
        // counts as absent.
        return (sweep.getParser() != null && sweep.getParser().getParameterSet() != null && !sweep.getParser().getParameterSet().isEmpty());
    }

    private static Sweep createGenericSweep(Sweep sweep, Map<String, Object> attchMap) {
        // Both arguments are ignored; the result is a fresh default sweep with no name, marked as
        // a placeholder, and callers set its ID or part number afterwards.
        sweep = new Sweep();
        sweep.setName(null);
        sweep.setPlaceholder(true);
        return sweep;
    }



    /**
     * Helper method that un-clones the area and path of this Sweep
     *
     * @param o is the Object to un-clone
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);

        assert (o instanceof Sweep) : "can only unclone a sweep from a sweep!";
        area = ((Sweep) o).area;
        if (area != null) {
            area.setParser(getParser(), true);
        }
        path = ((Sweep) o).path;
        if (path != null) {
            path.setParser(getParser(), true);
        }
    }

    /**
     * Deep copies this Sweep.
     *
     * @return a copy of this Sweep
     * @throws java.lang.CloneNotSupportedException if unable to clone
     */
    @Override
    public Sweep clone() throws CloneNotSupportedException {
        Sweep s = (Sweep) super.clone();
        s.area = area != null ? area.clone() : null;
        if (s.area != null) {
            s.area.setParser(s.getParser(), true);
        }
        s.path = path != null ? path.clone() : null;
        if (s.path != null) {
            s.path.setParser(s.getParser(), true);
        }

        return s;
    }

    @Override
    public Sweep backUpClone() throws CloneNotSupportedException {
        Sweep s = (Sweep) super.backUpClone();
        s.area = area != null ? area.clone() : null;
        if (s.area != null) {
            s.area.setParser(s.getParser(), true);
        }
        s.path = path != null ? path.clone() : null;
        if (s.path != null) {
            s.path.setParser(s.getParser(), true);
        }

        return s;
    }

    @Override
    public Sweep copy() {
        // Delegates to the private copy constructor, which clones both paths and copies the
        // rotation.
        return new Sweep(this);
    }

    /**
     * Copies the non-Thing-related state of t into this Thing.
     *
     * @param t is the Thing t from which we are to get most of the
     * non-Thing-related state of this Thing
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        // Only a Sweep source contributes sweep state; its area, path and sweepRotation must be
        // non-null, since each is dereferenced without a check.
        super.copyNonThingAttributes(t);
        if (t instanceof Sweep) {
            Sweep s = (Sweep) t;

            area = s.area.copy();
            path = s.path.copy();
            sweepRotation = new Value(s.sweepRotation);
        }
    }
}
