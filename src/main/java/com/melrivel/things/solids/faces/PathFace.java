package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.PathFace_v6;
import com.melrivel.things.property.Properties;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.svg.exporters.ISvgExporter;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A face whose outline comes from a base profile held by profileComponent; the adjusted profile
 * derived from it drives bounds, important points and SVG outline export.
 */
public class PathFace extends ThickFace implements ParserChangedListener {

    public PathFace() {
        super();
        setName("New Path Face");
        getProperties().add(Properties.PEM_ON_TOP_PROPERTY.copy());
    }

    public PathFace(Parser parser) {
        super(parser);
        setName("New Path Face");
        getProperties().add(Properties.PEM_ON_TOP_PROPERTY.copy());
    }

    public PathFace(String name, Parser parser) {
        super(parser);
        setName(name);
        getProperties().add(Properties.PEM_ON_TOP_PROPERTY.copy());
    }

    /**
     * The given profile is mutated: every segment is retyped as PROFILE before it becomes the base
     * profile, so the caller's path changes too.
     */
    public PathFace(Parser parser, CompositePath profile) {
        super(parser);
        profile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
        profileComponent.setBaseProfile(profile);
        getProperties().add(Properties.PEM_ON_TOP_PROPERTY.copy());
    }

    public PathFace(String name, Parser parser, CompositePath profile) {
        super(parser);
        profile.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);
        profileComponent.setBaseProfile(profile);
        setName(name);
        getProperties().add(Properties.PEM_ON_TOP_PROPERTY.copy());
    }

    /**
     * Special Copy Constructor to be called by an encompassing Face
     *
     * @param f Face to copy Thing3D attributes from. Does not call deep copy
     * connections
     */
    protected PathFace(ThickFace f) {
        // Tries to regenerate the source's base profile first; if it still has none, this face
        // keeps no base profile and only a log entry records it.
        super(f);
        if (!f.profileComponent.hasBaseProfile()) {
            f.profileComponent.regenerateBaseProfile();
        }
        if (!f.profileComponent.hasBaseProfile()) {
            Logger.getInstance().addEntry("minor", "face " + f.getName() + " had no base profile");
        } else {
            // The profile is copied so edits on the new face do not reach the source face.
            profileComponent.setBaseProfile(f.profileComponent.getBaseProfile().copy());
        }
    }

    /**
     * Copy Constructor. Callers should follow it with
     * deepCopyConnections(this).
     *
     * @param f
     */
    private PathFace(PathFace f) {
        super(f);
        // Copies the source's base profile only if it has one; unlike the ThickFace constructor
        // there is no regeneration here.
        if (f.profileComponent.hasBaseProfile()) {
            profileComponent.setBaseProfile(f.profileComponent.getBaseProfile().copy());
        }
    }

    public PathFace(Face_v6 f) {
        super(f);
        initFlats_v6(f);
    }

    public PathFace(PathFace_v6 f) {
        super(f);
        initFlats_v6(f);
        profileComponent.setBaseProfile(f.getProfile().upgradeFromV6());
    }

    public static PathFace importPD(Thing3D parent, Element doc, Parser parser) {
        // get the list of children from this face
        NodeList nodes = doc.getChildNodes();

        // instantiate a new face
        PathFace f = new PathFace();

        // create and set a new parser so that if there are modules there are parameters, we don't use the 
        // existing parser, otherwise we just use the existing one.
        Parser p = Parser.importV5(doc, parser);
        // A parser carrying its own parameters replaces the inherited one; an empty set falls back
        // to the caller's parser.
        if (p.getParameterSet().size() > 0) {
            f.setParser(p, true); // use this new parser
        } else {
            f.setParser(parser, true); // use the existing parser
        }

        // find the profile and set it.
        try {
            // Only the first child named Profile, in any letter case, is used; later ones are
            // ignored.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Profile")) {
                    // The profile is parsed with the face's own parser, so parameters local to
                    // this face are in scope while reading it.
                    f.profileComponent.setBaseProfile(CompositePath.importPD((Element) n, f.getParser()));
                    break;
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not import profile: bad formula");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        // Runs after the profile is set and with the face's own parser, so shared ThickFace
        // attributes see the chosen parser.
        ThickFace.importHelperV6(parent, f, doc, f.getParser());
        return f;
    }

    public static PathFace importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser) {
        // instantiate a new face
        PathFace f = new PathFace();

        // create and set a new parser so that if there are modules there are parameters, we don't use the 
        // existing parser, otherwise we just use the existing one.
        Parser p;
        if (attributeMap.containsKey("Parser")) {
            p = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parser);
        } else {
            p = parser;
        }
        // With no Parser entry, p is the caller's parser, so both branches then set the same
        // parser.
        if (p.getParameterSet().size() > 0) {
            f.setParser(p, true); // use this new parser
        } else {
            f.setParser(parser, true); // use the existing parser
        }

        // find the profile and set it.
        importBaseProfile(attributeMap, f, "BaseProfile");  // the proper base profile name
        importBaseProfile(attributeMap, f, "baseProfile");  // the previous, differently spelled name
        ThickFace.importHelperYAML(parent, f, attributeMap, f.getParser());
        return f;
    }

    private static void importBaseProfile(Map<String, Object> attributeMap, PathFace f, String baseProfile) {
        if (attributeMap.containsKey(baseProfile)) {
            try {
                f.profileComponent.setBaseProfile(CompositePath.importYAML((Map<String, Object>) attributeMap.get(baseProfile), f.getParser()));
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("error", "could not set base profile for pathface " + f.getName());
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
    }

    @Override
    public PathFace copy() {
        // The private copy constructor leaves connections untouched, so they must be deep copied
        // straight after.
        PathFace p = new PathFace(this);
        p.deepCopyConnections(this);
        return p;
    }

    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        super.addImportantPointsToList(pts, drawOptions);
        // Uses the adjusted profile, not the base one; a null adjusted profile adds only the
        // ThickFace points.
        CompositePath profile = profileComponent.getAdjustedProfile();
        if (null != profile) {
            profile.addImportantPointsToList(pts, drawOptions);
        }
    }

    @Override
    public Rectangle2D.Double getFlatViewBounds() {
        // The box is in view coordinates: bounds points are mapped from root to view first, then
        // min x/y and max spans found.
        CompositePath profile = profileComponent.getAdjustedProfile();
        if (null != profile) {
            List<double[]> list = getBounds2D();
            List<Point2D> nList = new ArrayList<Point2D>();
            ToViewCoordinateTransform fct = getFaceTrans();
            for (double[] point : list) {
                Point2D p = new Point2D.Double(point[0], point[1]);
                p = fct.convertPointFromRootToView(p);
                nList.add(p);
            }
            Double x = Double.POSITIVE_INFINITY;
            Double y = Double.POSITIVE_INFINITY;
            // Width and height start at 0, so a single point gives a zero-size box at that point;
            // e.g. view points (2,5) and (6,1) give x=2, y=1, w=4, h=4.
            Double w = 0.0;
            Double h = 0.0;
            for (Point2D p : nList) {
                if (p.getX() < x) {
                    x = p.getX();
                }
                if (p.getY() < y) {
                    y = p.getY();
                }
            }
            for (Point2D p : nList) {
                if (p.getX() - x > w) {
                    w = p.getX() - x;
                }
                if (p.getY() - y > h) {
                    h = p.getY() - y;
                }
            }

            return new Rectangle2D.Double(x, y, w, h);
        }
        // Null when there is no adjusted profile, even though bounds might otherwise exist.
        return null;
    }

    @Override
    public CompositePath makeCompositePath() {
        return new CompositePath(profileComponent.getBaseProfile());
    }

    @Override
    public void exportOutlineSVG(Document doc, Node parentN, IsDrawable2D drawable2D, SVGExportOption option) {
        CompositePath profile = profileComponent.getAdjustedProfile();
        if (null != profile) {
            ISvgExporter exporter = profile.getSvgExporter();
            exporter.setDocument(doc);
            exporter.setDrawable2D(drawable2D);
            exporter.setOptions(option);
            // Profile outlines export with ANY_CUTOUT alignment; nothing is written when there is
            // no adjusted profile.
            exporter.setAlignType(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT);
            exporter.exportSubLevels(parentN);
        }
    }
}
