/*
 * Models a flat face of a 3D sheet-metal solid whose 2D features (cutouts, PEMs, text, rectangles)
 * live in a template Thing2D_v6 called the flats, and answers geometry, counting and search
 * queries over the face, its flats and the faces joined to it. Outline queries all go through the
 * subclass's getGeneralPath and getCorners, and the counting and collecting methods recurse
 * through child connections. The static importHelperV2 to V6 read an XML element into a face,
 * build its flats and connections, and call the migrateVxToVy steps in sequence so older data ends
 * with a ToViewCoordinateTransform in faceTrans. The Origin, View and Face transforms and
 * faceTrans are state shared by the import, migration and reflection code.
 */
package com.melrivel.things.legacy;

import com.jogamp.opengl.util.texture.Texture;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateTransform;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.notes.Note;
import com.melrivel.things.thing2d.legacy.Attachment2D_v5;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PEM_v6;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.things.thing2d.legacy.Text2D_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v5;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.utils.colors.MelrivelPowderCoats;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.VBOEntity;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.GraphicTexturer;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Face_v6 extends Solid_v6 implements ParserChangedListener {

    /**
     * Result of checkIntersectionWithShape: NONE when the shape and face do not overlap, PARTIAL
     * when they overlap only in part, FULL when the shape lies inside the face.
     */
    public enum SHAPE_CONTAINMENT {

        NONE, PARTIAL, FULL
    }

    /**
     * @return the lowerLeftOffset
     */
    public double[] getLowerLeftOffset() {
        // Without a face transform the offset is reported as the origin rather than being taken
        // from the corners.
        if (getFaceTrans() == null) {
            return new double[]{0, 0};
        }
        // Both minima start at 100000 and only fall, so an empty corner list, or corners that all
        // lie above 100000, give back {100000, 100000}; corners (2,5) and (10,1) give {2,1}.
        double[] mins = new double[] {100000.0,100000.0};
        for (double[] corner : getCorners()) {
            if (corner[0] < mins[0]) {
                mins[0] = corner[0];
            }
            if (corner[1] < mins[1]) {
                mins[1] = corner[1];
            }
        }
        return mins;
    }

    @Override
    public TreePath getTreePath() {
        // A face with a parent assembly extends the parent's path by itself, so the path runs from
        // the top assembly down to this face; a face with no parent becomes a one-element root
        // path.
        if (getParentAssembly() != null) {
            return getParentAssembly().getTreePath().pathByAddingChild(this);
        } else {
            return new TreePath(this);

        }
    }

    @Override
    public List<Thing_v6> getTreeChildren() {
        // The children of the flats are appended after the superclass children, so the tree shows
        // the face's 2D features under it; flats must be non-null here.
        List<Thing_v6> children = super.getTreeChildren();
        children.addAll(flats.getTreeChildren());
        return children;
    }

    @Override
    public String getDescriptiveLabel() {
        return "face";
    }
    /**
     * Legacy orientation flags read only by migrateV2ToV3, where either the invert or the flip
     * flag on an axis sets inversion on that axis of trans.
     */
    private boolean invertX = false;
    private boolean invertY = false;
    private boolean flipX = false;
    private boolean flipY = false;
    /**
     * Legacy offsets; null means no shift, which getShiftXDouble and getShiftYDouble report as
     * 0.0.
     */
    private Value shiftX = null;
    private Value shiftY = null;
    /**
     * Origin-type transform, replaced during migration and used by isReflectX/Y and the V3-to-V5
     * migrations.
     */
    private CoordinateTransform trans;
    private CoordinateTransform viewTrans;
    private CoordinateTransform backgroundTrans;
    /**
     * Face coordinate transform; stays null until an import or migrateV4ToV5 sets it, and
     * getLowerLeftOffset treats null as no offset.
     */
    private ToViewCoordinateTransform faceTrans = null;
    /**
     * Only pickable faces are matched by findPickableFaceByName and findPickableFacesByName.
     */
    private boolean pickable = false;
    private GraphicTexturer texturer;
    private Texture topTexture;
    private Texture bottomTexture;
    private BufferedImage topImage;
    private BufferedImage bottomImage;
    private List<GLSurface> GLSurfaces;
    private boolean needsNewTexture = false;
    private VBOEntity topVBO;
    private VBOEntity bottomVBO;
    private VBOEntity sidesVBO;
    /**
     * Template 2D container for the face's features; setFlats marks any non-null value as a
     * template.
     */
    private Thing2D_v6 flats;

    public boolean isReflectX() {
        // Reflection in X holds when the origin and view transforms agree on X inversion, e.g.
        // both inverted or neither; the Y test below uses the opposite rule and holds only when
        // they disagree.
        return (trans.isInvertX() == viewTrans.isInvertX());
    }

    public boolean isReflectY() {
        return (trans.isInvertY() != viewTrans.isInvertY());
    }

    private double[] getNormalToCWVector(double[] v) {
        // The 2D direction is lifted to z = 0 so it can be crossed with +Z: (x, y, 0) x (0, 0, 1)
        // = (y, -x, 0), so (1, 0) gives (0, -1, 0) after normalizing, a quarter turn clockwise.
        double[] v1 = new double[]{v[0], v[1], 0};
        return VecMath.normalize(VecMath.cross(v1, new double[]{0, 0, 1}));
    }

    public void AddImportantPointsToList(List<double[]> pts) {
        // A face adds only its local origin as an important point.
        pts.add(new double[]{0, 0});
    }

    public boolean containsPoint(double x, double y) {
        return getGeneralPath().contains(x, y);
    }

    public SHAPE_CONTAINMENT checkIntersectionWithShape(GeneralPath gp) {
        // The face area and a copy of it are built first because the Area calls below change the
        // area they are called on.
        Area faceArea = new Area(getGeneralPath());
        Area shapeArea = new Area(gp);
        Area tmp = new Area(faceArea);
        // Removing the face from the shape leaves nothing exactly when the shape lies inside the
        // face, which also holds for an empty shape.
        shapeArea.subtract(faceArea);
        if (shapeArea.isEmpty()) {
            return SHAPE_CONTAINMENT.FULL;
        }
        // A fresh Area of gp is needed because shapeArea was already reduced by the subtraction;
        // an empty intersection means no overlap.
        tmp.intersect(new Area(gp));
        if (tmp.isEmpty()) {
            return SHAPE_CONTAINMENT.NONE;
        }
        // Reached when part of the shape lies outside the face yet the two still overlap.
        return SHAPE_CONTAINMENT.PARTIAL;
    }

    /**
     * Implemented by each face shape; edges are given by Integer index and the result depends on
     * direction and connection type.
     */
    public abstract Rotation getRotationOnEdge(Integer edge, Boolean reversed, Connectable_v6.CONNECTION_TYPE connectionType);

    public abstract double[] getLocOnEdge(Integer edge, double position, boolean reversed, Connectable_v6.CONNECTION_TYPE connectionType);

    public abstract boolean isEdgeAttached(Integer edge);

    /**
     * Face outline corners in face coordinates; used by getLowerLeftOffset and both extent
     * methods.
     */
    public abstract List<double[]> getCorners();

    public abstract List<double[]> getTopCorners(MetalInfo metal);

    /**
     * Outline used by the containment, intersection and bounding-box methods; each call to those
     * methods asks for it again.
     */
    public abstract GeneralPath getGeneralPath();
    private Renderer3D renderer;

    /**
     * @return the renderer
     */
    public Renderer3D getRenderer() {
        return renderer;
    }

    /**
     * @param renderer the renderer to set
     */
    public void setRenderer(Renderer3D renderer) {
        this.renderer = renderer;
    }

    public void setFlats(Thing2D_v6 flats) {
        // The template flag is set whenever a flats container is attached, whatever it held
        // before.
        this.flats = flats;
        if (flats != null) {
            flats.setTemplate(true);
        }
    }

    public Thing2D_v6 getFlats() {
        return flats;
    }

    /**
     * @return the flipX
     */
    public boolean isFlipX() {
        return flipX;
    }

    /**
     * @param flipX the flipX to set
     */
    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    /**
     * @return the flipY
     */
    public boolean isFlipY() {
        return flipY;
    }

    /**
     * @param flipY the flipY to set
     */
    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    /**
     * @return the pickable
     */
    @Override
    public boolean isPickable() {
        return pickable;
    }

    /**
     * @param pickable the pickable to set
     */
    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    /**
     * @return the invertX
     */
    public boolean isInvertX() {
        return invertX;
    }

    /**
     * @param invertX the invertX to set
     */
    public void setInvertX(boolean invertX) {
        this.invertX = invertX;
    }

    /**
     * @return the invertY
     */
    public boolean isInvertY() {
        return invertY;
    }

    /**
     * @param invertY the invertY to set
     */
    public void setInvertY(boolean invertY) {
        this.invertY = invertY;
    }

    /**
     * @return the shiftX
     */
    public Value getShiftX() {
        return shiftX;
    }

    /**
     * Turns a missing shift into 0.0 so callers need no null check.
     */
    public double getShiftXDouble() {
        if (shiftX == null) {
            return 0.0;
        } else {
            return shiftX.getVal();
        }
    }

    /**
     * @param shiftX the shiftX to set
     */
    public void setShiftX(Value shiftX) {
        this.shiftX = shiftX;
    }

    /**
     * @return the shiftY
     */
    public Value getShiftY() {
        return shiftY;
    }

    public double getShiftYDouble() {
        if (shiftY == null) {
            return 0.0;
        } else {
            return shiftY.getVal();
        }
    }

    /**
     * @param shiftY the shiftY to set
     */
    public void setShiftY(Value shiftY) {
        this.shiftY = shiftY;
    }

    public Double getWidth() {
        // Width, height, position and centre below all come from the axis-aligned bounding box of
        // the current outline.
        GeneralPath gp = getGeneralPath();
        Rectangle2D rect = gp.getBounds2D();
        if (rect != null) {
            return rect.getWidth();
        }
        return null;
    }

    public Double getHeight() {
        GeneralPath gp = getGeneralPath();
        Rectangle2D rect = gp.getBounds2D();
        if (rect != null) {
            return rect.getHeight();
        }
        return null;
    }

    /**
     * Left edge of the outline's bounding box, the smallest x it reaches.
     */
    public Double getX() {
        GeneralPath gp = getGeneralPath();
        return gp.getBounds2D().getMinX();
    }

    public Double getY() {
        GeneralPath gp = getGeneralPath();
        return gp.getBounds2D().getMinY();
    }

    /**
     * Centre of the bounding box, not the centroid of the outline.
     */
    public Double getCenterX() {
        GeneralPath gp = getGeneralPath();
        return gp.getBounds2D().getCenterX();
    }

    public Double getCenterY() {
        GeneralPath gp = getGeneralPath();
        return gp.getBounds2D().getCenterY();
    }

    /**
     * @return the trans
     */
    public CoordinateTransform getTrans() {
        return trans;
    }

    /**
     * @param trans the trans to set
     */
    public void setTrans(CoordinateTransform trans) {
        this.trans = trans;
    }

    /**
     * @return the viewTrans
     */
    public CoordinateTransform getViewTrans() {
        return viewTrans;
    }

    /**
     * @param viewTrans the viewTrans to set
     */
    public void setViewTrans(CoordinateTransform viewTrans) {
        this.viewTrans = viewTrans;
    }

    /**
     * @return the backgroundTrans
     */
    public CoordinateTransform getBackgroundTrans() {
        return backgroundTrans;
    }

    /**
     * @param backgroundTrans the backgroundTrans to set
     */
    public void setBackgroundTrans(CoordinateTransform backgroundTrans) {
        this.backgroundTrans = backgroundTrans;
    }

    /**
     * @return the faceTrans
     */
    public ToViewCoordinateTransform getFaceTrans() {
        return faceTrans;
    }

    /**
     * @param faceTrans the faceTrans to set
     */
    public void setFaceTrans(ToViewCoordinateTransform faceTrans) {
        this.faceTrans = faceTrans;
    }

    @Override
    public List<Note> getAllNotesIncludingChildNotes() {
        // A face that does not exist contributes no notes, not even its own.
        List<Note> allNotes = new ArrayList<>();
        if (isExist()) {
            allNotes.addAll(super.getAllNotesIncludingChildNotes());
            // Only notes of flats children that exist are collected; this path expects a non-null
            // flats.
            for (Thing2D_v6 t : getFlats().getAllChildren()) {
                if (t.isExist()) {
                    allNotes.addAll(t.getNotes());
                }
            }
        }
        return allNotes;
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        // The face is taken off p's listener list and added back only after super.setParser has
        // run.
        if (p != null) {
            p.removeListener(this);
        }
        super.setParser(p, deepSet);
        p.addListener(this);
    }

    @Override
    public void add3DExtents(double[] extents, Assembly_v6 ref) {
        // Extents are laid out as [minX, maxX, minY, maxY, minZ, maxZ] and only ever widen;
        // shorter arrays update only the leading axes, so a 4-element array collects X and Y.
        if (isExist()) {
            super.add3DExtents(extents, ref);
            // takes the rotation and translation from the faces and corners to calculate the extents
            for (double[] corn : getCorners()) {
                // Corners are converted to absolute 3D coordinates, so extents from different
                // faces share one frame; e.g. a corner at (5, -2, 3) raises maxX to 5 when it was
                // below.
                corn = getAbs3DCoords(corn);
                if (extents.length >= 2) {
                    if (extents[0] > corn[0]) {
                        extents[0] = corn[0];
                    }
                    if (extents[1] < corn[0]) {
                        extents[1] = corn[0];
                    }
                }
                if (extents.length >= 4) {
                    if (extents[2] > corn[1]) {
                        extents[2] = corn[1];
                    }
                    if (extents[3] < corn[1]) {
                        extents[3] = corn[1];
                    }
                }
                if (extents.length >= 6) {
                    if (extents[4] > corn[2]) {
                        extents[4] = corn[2];
                    }
                    if (extents[5] < corn[2]) {
                        extents[5] = corn[2];
                    }
                }
            }
        }
    }

    /**
     * Same widening rule as add3DExtents, but corners are taken in part coordinates and nothing is
     * added by the superclass.
     */
    public void addExtents(double[] extents) {
        if (isExist()) {
            for (double[] corn : getCorners()) {
                corn = getPart3DCoords(corn);
                if (extents.length >= 2) {
                    if (extents[0] > corn[0]) {
                        extents[0] = corn[0];
                    }
                    if (extents[1] < corn[0]) {
                        extents[1] = corn[0];
                    }
                }
                if (extents.length >= 4) {
                    if (extents[2] > corn[1]) {
                        extents[2] = corn[1];
                    }
                    if (extents[3] < corn[1]) {
                        extents[3] = corn[1];
                    }
                }
                if (extents.length >= 6) {
                    if (extents[4] > corn[2]) {
                        extents[4] = corn[2];
                    }
                    if (extents[5] < corn[2]) {
                        extents[5] = corn[2];
                    }
                }
                // Face children are visited inside the corner loop, once per corner; repeated
                // visits leave the result unchanged because extents only widen.
                for (Thing3D_v6 t : get3DChildren()) {
                    if (t instanceof Face_v6) {
                        ((Face_v6) t).addExtents(extents);
                    }
                }
            }
        }
    }

    @Override
    public int getNumBends() {
        // The face adds no bends of its own; it sums what children joined by Seam_v6 connections
        // report, and other connection types are skipped.
        int num = 0;
        if (isExist()) {
            for (Connectable_v6 c : getChildConnections()) {
                if (c instanceof Seam_v6) {
                    Thing3D_v6 t = c.getChild();
                    if (t != null) {
                        num += t.getNumBends();
                    }
                }
            }
        }
        return num;
    }

    @Override
    public int getNumSilkscreenSides() {
        // Existence guards only the flats' count; seam children are added even when this face does
        // not exist.
        int num = 0;
        if (isExist()) {
            if (getFlats() != null) {
                num = getFlats().getNumSilkscreenSides();
            }
        }
        for (Connectable_v6 c : getChildConnections()) {
            if (c instanceof Seam_v6) {
                if (c.getChild() != null) {
                    num = num + c.getChild().getNumSilkscreenSides();
                }
            }
        }
        return num;
    }

    /**
     * Merges PEM counts from the flats and then from every connected child that is a face,
     * whatever the connection type.
     */
    public void addPEMs(Map<String, Integer> pemList) {
        if (isExist()) {
            if (getFlats() != null) {
                getFlats().addPEMs(pemList);
            }
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() instanceof Face_v6) {
                    ((Face_v6) c.getChild()).addPEMs(pemList);
                }
            }
        }
    }

    /**
     * Collects colour names from the flats and from every connected face child, recursively.
     */
    public void addColorStrings(Collection<String> colorStrings) {
        if (isExist()) {
            if (getFlats() != null) {
                getFlats().addColorStrings(colorStrings);
            }
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() instanceof Face_v6) {
                    ((Face_v6) c.getChild()).addColorStrings(colorStrings);
                }
            }
        }
    }

    /**
     * Merges hardware counts from the flats and from every connected face child, recursively.
     */
    public void addHardwares(Map<String, Integer> hardwareList) {
        if (isExist()) {
            if (getFlats() != null) {
                getFlats().addHardwares(hardwareList);
            }
            for (Connectable_v6 c : getChildConnections()) {
                if (c.getChild() instanceof Face_v6) {
                    ((Face_v6) c.getChild()).addHardwares(hardwareList);
                }
            }
        }
    }

    public List<double[]> getCutoutCorners() {
        // Null, not an empty list, when the face has no flats.
        if (getFlats() == null) {
            return null;
        }
        return getFlats().getCutoutCorners();
    }

    @Override
    public Face_v6 findFaceByName(String faceName) {
        // Matches on exact, case-sensitive name before searching further down; getName() must not
        // be null.
        if (getName().equals(faceName)) {
            return this;
        }
        return super.findFaceByName(faceName);
    }

    @Override
    public Face_v6 findPickableFaceByName(String faceName) {
        // A name match counts here only when the face is also pickable.
        if (getName().equals(faceName) && pickable) {
            return this;
        }
        return super.findPickableFaceByName(faceName);
    }

    @Override
    public List<Face_v6> findPickableFacesByName(String faceName) {
        // This face is appended after whatever the superclass search returned.
        List<Face_v6> faces = super.findPickableFacesByName(faceName);
        if (getName().equals(faceName) && pickable) {
            faces.add(this);
        }
        return faces;
    }

    public Face_v6(Parser parser) {
        // The face shares the caller's parser; its transforms, exist value and flats are all bound
        // to it.
        setParser(parser, true);
        // New faces start with no finish, exist (exist value 1.0), and faceTrans null.
        this.color = "No Finish";
        texturer = new GraphicTexturer();
        topTexture = null;
        bottomTexture = null;
        topImage = null;
        bottomImage = null;

        trans = new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.Origin, parser);
        viewTrans = new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.View, parser);
        backgroundTrans = new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.Face, parser);

        setExist(new Value(Double.valueOf(1.0), parser));
        GLSurfaces = null;
        setFlats(new Thing2D_v6("Faces components", parser));
    }

    public Face_v6() {
        this.color = "No Finish";
        // A private parser is created for a face built without one.
        Parser p = new Parser();
        setParser(p, true);
        texturer = new GraphicTexturer();

        topTexture = null;
        bottomTexture = null;
        topImage = null;
        bottomImage = null;

        trans = new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.Origin, p);
        viewTrans = new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.View, p);
        backgroundTrans = new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.Face, p);

        setExist(new Value(Double.valueOf(1.0), p));
        GLSurfaces = null;
        setFlats(new Thing2D_v6("Faces components", p));
    }

    /**
     * Transforms and flats are copied rather than shared; textures and images start empty and a
     * new texturer is made; invert, flip and shift fields keep their defaults.
     */
    protected Face_v6(Face_v6 f) {
        super((Thing3D_v6) f);

        this.color = f.color;
        texturer = new GraphicTexturer();

        topTexture = null;
        bottomTexture = null;
        topImage = null;
        bottomImage = null;

        this.pickable = f.pickable;

        trans = new CoordinateTransform(f.trans);
        viewTrans = new CoordinateTransform(f.viewTrans);
        backgroundTrans = new CoordinateTransform(f.backgroundTrans);
        // faceTrans is copied only when the source has one, otherwise it stays null.
        if (f.faceTrans != null) {
            faceTrans = new ToViewCoordinateTransform(f.faceTrans);
        }

        setExist(new Value(f.getExist()));
        GLSurfaces = null;
        if (f.getFlats() != null) {
            setFlats(f.getFlats().copy());
        }
    }

    /**
     * Reads a version-2 face element and then migrates it through V3, V4 and V5 so it ends with a
     * face transform and converted cutouts.
     */
    public static void importHelperV2(Thing3D_v6 parent, Face_v6 f, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Element compElem = null;
        Element apNode = null;
        Element flatElem = null;
        Element conEl = null;
        Node n = null;

        f.setName(doc.getAttribute("name"));
        // The parser is set early because the Values built below and the migration steps use it.
        f.setParser(parser, true);

        importHelperPD(f, doc);

        // Version-2 data has no existence attribute, so the face always exists.
        f.setExist(new Value(Double.valueOf(1.0), parser));

        importIsTemplate(f, doc);

        // The attribute can only turn picking on; an absent or other value leaves the current
        // setting.
        if (doc.getAttribute("pickable").equalsIgnoreCase("true")) {
            f.setPickable(true);
        }

        // The last child element with each name wins; matching is case-insensitive.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Components")) {
                compElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Flats")) {
                flatElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            }
        }

        if (compElem != null) {
            importComponentsV2(f, compElem, parser, metal);
        }

        if (apNode != null) {
            importAttachPtsV2(f, apNode, parser);
        }

        // Each flag changes only when its attribute is present, and anything other than "true"
        // (ignoring case and surrounding space) sets it false.
        if (doc.hasAttribute("invertX")) {
            f.setInvertX(doc.getAttribute("invertX").trim().equalsIgnoreCase("true"));
        }

        if (doc.hasAttribute("invertY")) {
            f.setInvertY(doc.getAttribute("invertY").trim().equalsIgnoreCase("true"));
        }

        if (doc.hasAttribute("flipX")) {
            f.setFlipX(doc.getAttribute("flipX").trim().equalsIgnoreCase("true"));
        }

        if (doc.hasAttribute("flipY")) {
            f.setFlipY(doc.getAttribute("flipY").trim().equalsIgnoreCase("true"));
        }

        if (doc.hasAttribute("shiftX")) {
            // A shift whose formula fails to parse is left null, which reads as 0.0.
            try {
                f.setShiftX(new Value(doc.getAttribute("shiftX"), parser));
            } catch (BadFormulaException e) {
                //don't set shift
            }
        }

        if (doc.hasAttribute("shiftY")) {
            try {
                f.setShiftY(new Value(doc.getAttribute("shiftY"), parser));
            } catch (BadFormulaException e) {
                //don't set shift
            }
        }

        // Flats are read into a Thing2D_v5 template at zero offset and rotation, then converted to
        // Thing2D_v6.
        Thing2D_v5 flats = new Thing2D_v5(f.getName() + " Flats");
        flats.setParser(parser, true);
        flats.setAttach2D(new Attachment2D_v5(0.0, 0.0, 0.0, parser));
        flats.setTemplate(true);
        if (flatElem != null) {
            Thing2D_v5.importFlatsV2(flats, flatElem, parser);
        }
        Thing2D_v6 newFlats = new Thing2D_v6(flats);
        f.setFlats(newFlats);

        // Connections need a parent; a face imported alone gets none.
        if ((parent != null) && (conEl != null)) {
            importConnectionsV2(parent, f, conEl, parser);
        }
        // migrate from V2 to V3
        f.migrateV2ToV3();
        // Migration failures here are logged and the import continues, unlike the V3 and V4
        // importers, which rethrow.
        try {
            f.migrateV3ToV4();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "face", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Unable to change from version 3 to version 4 (originally version 2)");
        }
        try {
            f.migrateV4ToV5();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "face", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Unable to change from version 4 to version 5 (originally version 2)");
        }

    }

    /**
     * Reads a version-3 element, with transforms given explicitly, then migrates it to V4 and V5,
     * rethrowing any formula error after logging it.
     */
    public static void importHelperV3(Thing3D_v6 parent, Face_v6 f, Element doc, Parser parser, MetalInfo metal) throws BadFormulaException {
        NodeList nodes = doc.getChildNodes();
        Element compElem = null;
        Element apNode = null;
        Element flatElem = null;
        Element conEl = null;
        Element transEl = null;
        Element notesEl = null;
        Node n = null;

        f.setName(doc.getAttribute("name"));

        importHelperPD(f, doc);

        if (doc.getAttribute("pickable").equalsIgnoreCase("true")) {
            f.setPickable(true);
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Components")) {
                compElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Flats")) {
                flatElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Transforms")) {
                transEl = (Element) n;
            }
        }

        // Transforms are read before the migration steps because those steps derive faceTrans from
        // trans and viewTrans.
        if (transEl != null) {
            importTransformsHelper(f, transEl);
        }

        // Attach points are read before components in V3, the reverse of the V2 order.
        if (apNode != null) {
            importAttachPtsV3(f, apNode, parser);
        }

        if (compElem != null) {
            importComponentsV3(f, compElem, parser, metal);
        }

        Thing2D_v5 flats = new Thing2D_v5(f.getName() + " Flats");
        flats.setParser(parser, true);
        flats.setAttach2D(new Attachment2D_v5(0.0, 0.0, 0.0, parser));
        flats.setTemplate(true);
        if (flatElem != null) {
            Thing2D_v5.importFlatsV3(flats, flatElem, parser);
        }
        Thing2D_v6 newFlats = new Thing2D_v6(flats);
        f.setFlats(newFlats);

        if ((parent != null) && (conEl != null)) {
            importConnectionsV3(parent, f, conEl, parser);
        }

        // The migration error is logged and then passed on, so the caller sees a failed import.
        try {
            f.migrateV3ToV4();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "face", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Unable to change from version 3 to version 4");
            throw ex;
        }
        try {
            f.migrateV4ToV5();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "face", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Unable to change from version 4 to version 5 (originally version 3)");
            throw ex;
        }

    }

    /**
     * Replaces only the transforms whose child element exists and keeps the others; it uses the
     * parser already set on the face.
     */
    protected static void importTransformsHelper(Face_v6 f, Element transEl) {
        NodeList nodes = transEl.getChildNodes();
        Node n = null;
        Element oEl = null;
        Element vEl = null;
        Element fEl = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("origin")) {
                oEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("view")) {
                vEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("face")) {
                fEl = (Element) n;
            }
        }

        if (oEl != null) {
            f.trans = CoordinateTransform.importV3(oEl, f.getParser());
        }

        if (vEl != null) {
            f.viewTrans = CoordinateTransform.importV3(vEl, f.getParser());
        }

        if (fEl != null) {
            f.backgroundTrans = CoordinateTransform.importV3(fEl, f.getParser());
        }
    }

    public void migrateV2ToV3() {
        // trans is rebuilt as a View-type transform; an axis is inverted when either its invert or
        // flip flag is set, so invertX=false and flipX=true give invertX 1.0.
        trans = new CoordinateTransform(CoordinateTransform.TRANSFORM_TYPE.View, getParser());
        trans.setInvertX(new Value(Double.valueOf((!invertX && !flipX) ? 0.0 : 1.0), getParser()));
        trans.setInvertY(new Value(Double.valueOf((!invertY && !flipY) ? 0.0 : 1.0), getParser()));

        // The legacy shift Values are handed to the new transform.
        trans.setShiftX(shiftX);
        trans.setShiftY(shiftY);
    }

    /**
     * Builds faceTrans from trans and viewTrans, then moves cutout positions into its frame; the
     * cutouts step needs faceTrans set first.
     */
    public void migrateV4ToV5() throws BadFormulaException {
        // generate the new face coordinate transform
        faceTrans = new ToViewCoordinateTransform(getParser());
        // Face X inversion is the opposite of the view's, while Y inversion matches it.
        faceTrans.setInvertX(!viewTrans.isInvertX());
        faceTrans.setInvertY(viewTrans.isInvertY());
        String xStr = "0";
        if (trans.getShiftX() != null) {
            // The origin is the shift with its sign flipped unless the axis is inverted; a shift
            // of 10 on a non-inverted axis gives an origin of -10.
            xStr = trans.getShiftX().multiply(((trans.isInvertX()) ? "1" : "-1")).getValStr();
        }
        String yStr = "0";
        if (trans.getShiftY() != null) {
            yStr = trans.getShiftY().multiply(((trans.isInvertY()) ? "1" : "-1")).getValStr();
        }
        faceTrans.setOrigin(new ValuePoint2D(xStr, yStr, getParser()));
        // An inverted axis points its direction vector the negative way: (-1, 0) for X, (0, -1)
        // for Y.
        faceTrans.setxDir(new ValuePoint2D(Double.valueOf((trans.isInvertX()) ? -1.0 : 1.0), Double.valueOf(0.0), getParser()));
        faceTrans.setyDir(new ValuePoint2D(Double.valueOf(0.0), Double.valueOf((trans.isInvertY()) ? -1.0 : 1.0), getParser()));
        migrateCutoutsV4ToV5();
    }

    /**
     * An axis counts as reversed when faceTrans points it the negative way; each top-level flats
     * child is converted on its own, and one that fails is logged and skipped.
     */
    public void migrateCutoutsV4ToV5() {
        if (flats != null) {
            boolean xRev = faceTrans.getxDir().getX().getVal() < 0;
            boolean yRev = faceTrans.getyDir().getY().getVal() < 0;
            for (Attachment2D_v6 a : flats.getAttachment2Ds()) {
                if (a.getChild() != null) {
                    try {
                        fixAssembliesV4ToV5(a.getChild(), xRev, yRev);
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object() {
                        }.getClass().getEnclosingMethod().getName(), "Cutout could not be converted: " + a.getChild().getName());
                    }
                }
            }
        }
    }

    /**
     * Moves a child's location into the face frame as (location - origin) * direction, then
     * reflects it by shape type on reversed axes.
     */
    private void fixAssembliesV4ToV5(Thing2D_v6 t, boolean xRev, boolean yRev) throws BadFormulaException {
        Attachment2D_v6 a = t.getAttach2D();
        Value X = a.getLocation().getX();
        Value Y = a.getLocation().getY();
        Value fX = faceTrans.getOrigin().getX();
        Value fY = faceTrans.getOrigin().getY();
        // Worked example: X = 5, origin X = -10, xDir -1 gives (5 + 10) * -1 = -15.
        X.setValStr(X.subtract(fX).multiply(faceTrans.getxDir().getX()).getValStr());
        Y.setValStr(Y.subtract(fY).multiply(faceTrans.getyDir().getY()).getValStr());

        if (t instanceof Rectangle_v6) {
            //if this is a rectangle do not reflect anything if it can't be flipped
            if (xRev) {
                // A rectangle is moved by its width instead of reflected, so it keeps its size and
                // lands on the other side of its anchor; width 4 takes -15 to -19.
                X.setValStr(X.subtract(((Rectangle_v6) t).getWidth()).getValStr());
            }
            if (yRev) {
                Y.setValStr(Y.subtract(((Rectangle_v6) t).getHeight()).getValStr());
            }
        } else if (t instanceof Text2D_v6) {
            //do not reflect text

        } else {
            //reflect any other shapes because there is no way to know what they are
            if (xRev) {
                // Other shapes have their formulas reflected along each reversed axis.
                t.reflectFormulaX();
            }
            if (yRev) {
                t.reflectFormulaY();
            }

        }
        // non-template things keep their location as evaluated numbers
        if (!t.isTemplate()) {
            // Non-template locations are replaced by their evaluated numbers, which drops any
            // formula link to the face origin.
            a.getLocation().getX().setValStr(a.getLocation().getX().getVal());
            a.getLocation().getY().setValStr(a.getLocation().getY().getVal());

        }
    }

    public void migrateV3ToV4() throws BadFormulaException {
        // The transform built here is local to this method and never stored; it is used only to
        // work out which axes are reversed.
        ToViewCoordinateTransform faceTrans = new ToViewCoordinateTransform(getParser());
        faceTrans.setInvertX(!viewTrans.isInvertX());
        faceTrans.setInvertY(viewTrans.isInvertY());
        String xStr = "0";
        if (trans.getShiftX() != null) {
            xStr = trans.getShiftX().multiply(((trans.isInvertX()) ? "1" : "-1")).getValStr();
        }
        String yStr = "0";
        if (trans.getShiftY() != null) {
            yStr = trans.getShiftY().multiply(((trans.isInvertY()) ? "1" : "-1")).getValStr();
        }
        faceTrans.setOrigin(new ValuePoint2D(xStr, yStr, getParser()));
        faceTrans.setxDir(new ValuePoint2D(Double.valueOf((trans.isInvertX()) ? -1.0 : 1.0), Double.valueOf(0.0), getParser()));
        faceTrans.setyDir(new ValuePoint2D(Double.valueOf(0.0), Double.valueOf((trans.isInvertY()) ? -1.0 : 1.0), getParser()));

        if (flats != null) {
            // An axis counts as reversed when the sign of its direction differs from faceTrans
            // inversion; e.g. trans inverted in X and view not gives xDir -1 and invertX true, so
            // xRev is false.
            boolean xRev = (faceTrans.getxDir().getX().getVal() < 0) != faceTrans.isInvertX();
            boolean yRev = (faceTrans.getyDir().getY().getVal() < 0) != faceTrans.isInvertY();
            for (Attachment2D_v6 a : flats.getAttachment2Ds()) {
                if (a.getChild() != null) {
                    a.getChild();

                    // Only second-level items are fixed: the children of the things attached to
                    // each top-level flats child.
                    for (Attachment2D_v6 aChild : a.getChild().getAttachment2Ds()) {
                        if (aChild.getChild() != null) {
                            fixAssembliesV3ToV4(aChild.getChild(), xRev, yRev);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only text is moved: on a reversed axis its anchor shifts by its width or height, e.g. x 3
     * and width 12 give 15.
     */
    private void fixAssembliesV3ToV4(Thing2D_v6 t, boolean xRev, boolean yRev) {
        Attachment2D_v6 a = t.getAttach2D();
        if (a != null && a.getLocation() != null) {
            if (t instanceof Text2D_v6) {
                if (xRev) {
                    double x = a.getLocation().getX().getVal() + ((Text2D_v6) t).getWidth().getVal();
                    a.getLocation().getX().setValStr(x);
                }
                if (yRev) {
                    double y = a.getLocation().getY().getVal() + ((Text2D_v6) t).getHeight().getVal();
                    a.getLocation().getY().setValStr(y);
                }
            }
        }
        //fix things' children
        for (Thing2D_v6 child : t.getChildren()) {
            fixAssembliesV3ToV4(child, xRev, yRev);
        }

    }

    /**
     * Reads a version-4 element with existence, template flag and transforms, then migrates it to
     * V5, rethrowing any formula error after logging it.
     */
    public static void importHelperV4(Thing3D_v6 parent, Face_v6 f, Element doc, Parser parser, MetalInfo metal) throws BadFormulaException {
        NodeList nodes = doc.getChildNodes();
        Element compElem = null;
        Element apNode = null;
        Element flatElem = null;
        Element conEl = null;
        Element transEl = null;
        Element notesEl = null;
        Node n = null;

        f.setName(doc.getAttribute("name"));

        importHelperPD(f, doc);

        importIsTemplate(f, doc);

        // Existence defaults to 1.0 and is overwritten only when importExists succeeds; on failure
        // the default stays and the error is logged.
        f.setExist(new Value(Double.valueOf(1.0), parser));

        try {
            f.importExists(doc);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "failed to import existence of face");
        }

        if (doc.getAttribute("pickable").equalsIgnoreCase("true")) {
            f.setPickable(true);
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Components")) {
                compElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Flats")) {
                flatElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Transforms")) {
                transEl = (Element) n;
            }

        }

        // Transforms must be in place before migrateV4ToV5 below derives faceTrans from them.
        if (transEl != null) {
            importTransformsHelper(f, transEl);
        }

        if (apNode != null) {
            importAttachPtsV4(f, apNode, parser);
        }

        if (compElem != null) {
            importComponentsV4(f, compElem, parser, metal);
        }

        Thing2D_v5 flats = new Thing2D_v5(f.getName() + " Flats");
        flats.setParser(parser, true);
        flats.setTemplate(true);
        flats.setAttach2D(new Attachment2D_v5(0.0, 0.0, 0.0, parser));
        if (flatElem != null) {
            Thing2D_v5.importFlatsV4(flats, flatElem, parser);
        }
        Thing2D_v6 newFlats = new Thing2D_v6(flats);
        f.setFlats(newFlats);

        if ((parent != null) && (conEl != null)) {
            importConnectionsV4(parent, f, conEl, parser);
        }

        try {
            // Unlike V2, a failed V4-to-V5 step is logged and then rethrown.
            f.migrateV4ToV5();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "face", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Unable to change from version 4 to version 5");
            throw ex;
        }
    }

    /**
     * Reads a version-5 element, which holds its face transform directly, so no migration step
     * runs.
     */
    public static void importHelperV5(Thing3D_v6 parent, Face_v6 f, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Element compElem = null;
        Element apNode = null;
        Element flatElem = null;
        Element conEl = null;
        Element transEl = null;
        Element fctEl = null;
        Element notesEl = null;
        Node n = null;

        f.setName(doc.getAttribute("name"));

        if (doc.getAttribute("pickable").equalsIgnoreCase("true")) {
            f.setPickable(true);
        }

        importHelperPD(f, doc);

        importIsTemplate(f, doc);

        try {
            f.importExists(doc);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "failed to import existence of face");
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Components")) {
                compElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Flats")) {
                flatElem = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("FaceCoordinateTransform")) {
                fctEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            }

        }

        // A missing or unreadable face transform falls back to a default one, so the face is never
        // left with a null faceTrans.
        if (fctEl != null) {
            try {
                f.setFaceTrans(ToViewCoordinateTransform.importPD(fctEl, parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Face", new Object() {
                }.getClass().getEnclosingMethod().getName(),
                        "Was not able to import the FaceCoordinateTransform for face "
                        + f.getName());
                // set values to defaults so that the face is least viewable
                f.setFaceTrans(new ToViewCoordinateTransform(parser));

            }
        } else {
            // set values to defaults so that the face is least viewable
            f.setFaceTrans(new ToViewCoordinateTransform(parser));

        }

        if (apNode != null) {
            importAttachPtsV5(f, apNode, parser);
        }

        if (compElem != null) {
            importComponentsV5(f, compElem, parser, metal);
        }

        // Flats still pass through Thing2D_v5 and are converted to v6.
        Thing2D_v5 flats = new Thing2D_v5(f.getName() + " Flats");
        flats.setParser(parser, true);
        flats.setTemplate(true);
        flats.setAttach2D(new Attachment2D_v5(0.0, 0.0, 0.0, parser));
        if (flatElem != null) {
            Thing2D_v5.importFlatsV5(flats, flatElem, parser);
        }
        Thing2D_v6 newFlats = new Thing2D_v6(flats);
        f.setFlats(newFlats);

        if ((parent != null) && (conEl != null)) {
            importConnectionsV5(parent, f, conEl, parser);
        }
    }

    /**
     * Reads a version-6 element; child names must match exactly and text nodes are skipped.
     */
    public static void importHelperV6(Thing3D_v6 parent, Face_v6 f, Element element, Parser parser, MetalInfo metal) {
        NodeList nodes = element.getChildNodes();
        Element compElem = null;
        Element apNode = null;
        Element flatElem = null;
        Element conEl = null;
        Element fctEl = null;

        f.setName(element.getAttribute("name"));

        if (element.getAttribute("pickable").equalsIgnoreCase("true")) {
            f.setPickable(true);
        }

        importHelperPD(f, element);

        String nodeName = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Text nodes are skipped; every other child must be an Element to pass the casts
            // below.
            if (n.getNodeType() != Node.TEXT_NODE) {
                nodeName = n.getNodeName();
                if (nodeName.equals("Components")) {
                    compElem = (Element) n;
                } else if (nodeName.equals("Flats")) {
                    flatElem = (Element) n;
                } else if (nodeName.equals("Connections")) {
                    conEl = (Element) n;
                } else if (nodeName.equals("AttachPts")) {
                    apNode = (Element) n;
                } else if (nodeName.equals("FaceCoordinateTransform")) {
                    fctEl = (Element) n;
                }
            }

        }

        // As in V5, a missing or unreadable face transform is replaced by a default.
        if (fctEl != null) {
            try {
                f.setFaceTrans(ToViewCoordinateTransform.importPD(fctEl, parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Face", new Object() {
                }.getClass().getEnclosingMethod().getName(),
                        "Was not able to import the FaceCoordinateTransform for face "
                        + f.getName());
                // set values to defaults so that the face is least viewable
                f.setFaceTrans(new ToViewCoordinateTransform(parser));

            }
        } else {
            // set values to defaults so that the face is least viewable
            f.setFaceTrans(new ToViewCoordinateTransform(parser));

        }

        if (apNode != null) {
            importAttachPtsV5(f, apNode, parser);
        }

        if (compElem != null) {
            importComponentsV5(f, compElem, parser, metal);
        }

        // Flats are built directly as Thing2D_v6 and are attached to the face only after the
        // connections are imported.
        Thing2D_v6 flats = new Thing2D_v6(f.getName() + " Flats");
        flats.setParser(parser, true);
        flats.setTemplate(true);
        flats.setAttach2D(new Attachment2D_v6(0.0, 0.0, 0.0, parser));
        if (flatElem != null) {
            flats.importFlats(flatElem);
        }

        if ((parent != null) && (conEl != null)) {
            importConnectionsV5(parent, f, conEl, parser);
        }
        f.setFlats(flats);
    }

    /**
     * Parser changes need no action from the face.
     */
    @Override
    public void onParserModified(Parser p) {
    }

    @Override
    public boolean deferRecalcToLast() {
        // Asks for this face to be recalculated after other things.
        return true;
    }

    @Override
    public int getNumCutouts(boolean All) {
        // Counts cutouts in the flats plus those of faces joined by seams; a non-existent face
        // counts zero.
        int num = 0;
        if (isExist()) {
            if (getFlats() != null) {
                num = getFlats().getNumCutouts(All);
            }
            for (Connectable_v6 c : getChildConnections()) {
                if (c instanceof Seam_v6) {
                    Thing3D_v6 t = c.getChild();
                    if (t != null) {
                        if (t instanceof Face_v6) {
                            num = num + ((Face_v6) t).getNumCutouts(All);
                        }
                    }
                }
            }
        }
        return num;
    }

    @Override
    public int getNumPEMs(boolean All) {
        // Same pattern as getNumCutouts: the flats' count plus that of each face child reached
        // through a seam.
        int num = 0;
        if (isExist()) {
            if (getFlats() != null) {
                num = getFlats().getNumPEMs(All);
            }
            for (Connectable_v6 c : getChildConnections()) {
                Thing3D_v6 t = c.getChild();
                if (c instanceof Seam_v6) {
                    if (t != null) {
                        if (t instanceof Face_v6) {
                            num += t.getNumPEMs(All);
                        }
                    }
                }
            }
        }
        return num;
    }

    @Override
    public int getNumHardwares(boolean All) {
        // The flats' count plus that of every 3D child, with no existence or connection-type
        // check.
        int num = 0;
        if (getFlats() != null) {
            num = getFlats().getNumHardwares(All);
        }
        for (Thing3D_v6 t : get3DChildren()) {
            num = num + t.getNumHardwares(All);
        }
        return num;
    }

    @Override
    public List<String> getCutoutsNotLoaded() {
        // Names of cutouts that failed to load, from the flats and every 3D child; empty for a
        // non-existent face.
        List<String> missingCutouts = new ArrayList<>();
        if (isExist()) {
            if (getFlats() != null) {
                missingCutouts.addAll(getFlats().getCutoutsNotLoaded());
            }
            for (Thing3D_v6 t : get3DChildren()) {
                missingCutouts.addAll(t.getCutoutsNotLoaded());
            }
        }
        return missingCutouts;
    }

    @Override
    public void addSubParts(Set<Part_v6> partList) {
        // Only the flats add sub-parts; 3D children are not visited here.
        if (isExist() && getFlats() != null) {
            getFlats().addSubParts(partList);
        }
    }

    @Override
    public List<Face_v6> getFacesWithNotes() {
        List<Face_v6> facesWithNotes = new ArrayList<>();
        if (isExist()) {
            // The face is listed when it has its own notes or its flats hold any, and its 3D
            // children are searched either way.
            if ((getNotes() != null && !getNotes().isEmpty()) || (getFlats() != null && getFlats().hasNotesOrChildrenWithNotes())) {
                facesWithNotes.add(this);
            }
            for (Thing3D_v6 t : get3DChildren()) {
                facesWithNotes.addAll(t.getFacesWithNotes());
            }
        }
        return facesWithNotes;
    }

    @Override
    public boolean hasSilkColor(String colorName) {
        // check if the colorName is in the flats
        if (flats != null) {
            if (flats.hasSilkColor(colorName)) {
                return true;
            }
        }
        return super.hasSilkColor(colorName);
    }

    @Override
    public boolean hasSilkColorOnDark(String colorName) {
        // check if the colorName is in the flats on a dark powder coat
        if (MelrivelPowderCoats.isDark(getMetal().getColorName())) {
            if (flats != null) {
                if (flats.hasSilkColor(colorName)) {
                    return true;
                }
            }
        }
        return super.hasSilkColorOnDark(colorName);
    }

    @Override
    public boolean checkForIncompatiblePEMs() {
        // True when at least one PEM in the flats is incompatible with the parent assembly's
        // metal.
        return !findIncompatiblePEMs().isEmpty();
    }

    public List<PEM_v6> findIncompatiblePEMs() {
        List<PEM_v6> pems = new ArrayList<>();
        // add the incompatible pems for the flats
        if (this.getFlats() != null) {
            // The parent assembly's metal is used, so a face with flats needs a parent assembly
            // here.
            MetalInfo metal = this.getParentAssembly().getMetal();
            for (Thing2D_v6 t2d : this.getFlats().getAllChildren()) {
                if (t2d instanceof PEM_v6) {
                    if (!((PEM_v6) t2d).isCompatible(metal)) {
                        pems.add((PEM_v6) t2d);
                    }
                }
            }
        }
        return pems;
    }

    @Override
    public List<Thing_v6> getThingsOfType(Thing_v6 thingType) {
        // Adds matches found in the flats to the superclass result.
        List<Thing_v6> things = super.getThingsOfType(thingType);
        if (getFlats() != null) {
            things.addAll(getFlats().getThingsOfType(thingType));
        }
        return things;
    }

    public int objectHashcode() {
        // Calls the superclass hashCode directly, so a subclass override of hashCode is not used.
        return super.hashCode();
    }
}
