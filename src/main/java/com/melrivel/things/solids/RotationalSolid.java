/*
 * Models a solid of revolution whose profile is a PathObject. setParser forwards the solid's
 * parser to the path whenever the path exists. Bounds come from the path's bounding rectangle,
 * with the larger absolute x bound used for both x and y. The copy constructor and
 * copyNonThingAttributes both deep-copy the path and apply the source path's 2D attachment to the
 * new one. importYAML resolves a node in one of three ways: by library ID, by part number, or from
 * an inline path. A failed library lookup yields a placeholder solid, while a missing or
 * unreadable inline path yields null.
 */
package com.melrivel.things.solids;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.RotationalSurfaceFactory;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;

import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * This class defines a volume with a rotational symmetry. Its profile is given by a {@code PathObject}.
 *
 * @see PathObject
 */

public class RotationalSolid extends Solid {
    
    /**
     * May be null, for example on a no-argument instance. getRealMinima and both copy routes check
     * for this.
     */
    protected PathObject path;

    public PathObject getPath() {
        return this.path;
    }

    @Override
    public String getDescriptiveLabel() {
        return "Rotational Solid";
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);

        // The null check matters because path is unassigned on a fresh instance and during the
        // name-and-path constructor.
        if (path != null) {
            path.setParser(parser, deepSet);
        }
    }
    
    @Override
    public Point3D getViewMinima() {
        // getRealMinima always returns three values here, and they become x, y and z.
        return new Point3D(this.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS));
    }
    
    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        // With no profile, or an empty one, the minima collapse to the origin.
        if (this.path == null || this.path.isEmpty()) {
            return new double[]{0, 0, 0};
        }
        Rectangle2D r = this.path.getRectBounds();
        // The larger absolute x bound is used for both x and y, and z takes the profile's minimum
        // y. For example, a profile spanning x from -1 to 3 and y from 2 to 7 gives {-3, -3, 2}.
        double x = Math.max(Math.abs(r.getMaxX()), Math.abs(r.getMinX()));
        return new double[]{-x, -x, r.getMinY()};
    }

    public RotationalSolid() {
        super();
        // Each new instance gets a random UUID and a geometry component built from
        // RotationalSurfaceFactory.
        this.setID(UUID.randomUUID().toString());
        geometryComponent = Optional.of(new GeometryComponent3D(this, new RotationalSurfaceFactory()));
    }

    public RotationalSolid(RotationalSolid c) {
        super(c);
        // The parser and the existence Value are re-applied from the source, and a random UUID
        // replaces any copied ID. At this point path is still null, so setParser does not forward
        // to it.
        this.setParser(c.getParser(), true);
        this.setExist(new Value(c.getExist()));
        this.setID(UUID.randomUUID().toString());

        // The path is deep-copied, then the source path's 2D attachment, when present, is applied
        // to the new path via copyToNoParent.
        this.path = c.path == null ? null : c.path.copy();
        if (c.path != null && c.path.getAttach2D() != null)
        {
            c.path.getAttach2D().copyToNoParent(this.path);
        }
        geometryComponent = Optional.of(new GeometryComponent3D(this, new RotationalSurfaceFactory()));
    }

    public RotationalSolid(String name, PathObject path) throws BadFormulaException {
        super();
        this.setName(name);
        Parser parser = path.getParser();
        // setParser runs before path is assigned, so the override skips the path. The path already
        // carries this same parser.
        this.setParser(parser, true);
        this.setID(UUID.randomUUID().toString());

        this.path = path;
        geometryComponent = Optional.of(new GeometryComponent3D(this, new RotationalSurfaceFactory()));
    }

    @Override
    public RotationalSolid copy() {
        return new RotationalSolid(this);
    }

    /**
     * Copies the non-Thing attributes of another thing, including a copy of the path of a RotationalSolid.
     *
     * @param t the thing to copy
     */

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);

        if (t instanceof RotationalSolid) {
            RotationalSolid c = (RotationalSolid) t;
            // Same path handling as the copy constructor. The path is only replaced when the other
            // thing is a RotationalSolid.
            this.path = c.path == null ? null : c.path.copy();

            if (c.path != null && c.path.getAttach2D() != null)
                c.path.getAttach2D().copyToNoParent(this.path);
        }
    }

    /**
     * Import a RotationalSolid, either from the parts library (by ID or by part number) or from its path.
     *
     * @see Solid
     * @param parent the containing Thing
     * @param attributeMap the attributes of the node
     * @param parser the parser in use at this point in the decoding
     * @param summary unused
     * @return the RotationalSolid, or null if it could not be read
     */

    public static RotationalSolid importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser, boolean summary) {
        RotationalSolid rotationalSolid = null;

        PartsManager pm = PartsManager.Instance();

        // By ID, the library item with the node's ID is copied, and the copy is used only if it is
        // a RotationalSolid.
        if (attributeMap.containsKey("inLibrary") && attributeMap.get("inLibrary").toString().equalsIgnoreCase("byID")) {
            FileTreeNode m = pm.getItemByID(attributeMap.get("ID").toString());
            if((m != null) && (m instanceof FileTreeItem))
            {
                IsExportable exportable = ((FileTreeItem)m).getItemCopy(null);

                if(exportable instanceof RotationalSolid)
                {
                    rotationalSolid = (RotationalSolid) exportable;
                }
            }

            // A missing item, or one of another type, becomes a placeholder carrying the requested
            // ID.
            if (rotationalSolid == null) {//we could not find the part in the library, return a generic rotationalSolid
                rotationalSolid = createGenericRotationalSolid(rotationalSolid);
                rotationalSolid.setID(attributeMap.get("ID").toString());
            }

            try {
                // A solid whose parser has a non-empty parameter set keeps that parser and links
                // it under the caller's. Otherwise the caller's parser is set deeply on the solid.
                if (hasGoodParser(rotationalSolid)) {
                    rotationalSolid.getParser().setParent(parser);
                }
                else {
                    rotationalSolid.setParser(parser, true);
                }
            }
            catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug",
                        new Object() {}.getClass().getCanonicalName(),
                        new Object() {}.getClass().getEnclosingMethod().getName(),
                        "Should not get this ever");
            }
        }
        else if (attributeMap.containsKey("inLibrary") && attributeMap.get("inLibrary").toString().equalsIgnoreCase("byPartNum")) {
            // By part number, any miss, whether a non-item or a non-RotationalSolid, yields a
            // placeholder whose partnumber is fixed to the requested number.
            FileTreeNode m = pm.getItemByPartNum(attributeMap.get("partNum").toString());
            if((m != null) && (m instanceof FileTreeItem))
            {
                IsExportable t = ((FileTreeItem)m).getItemCopy(null);
                if (t instanceof RotationalSolid) {
                    rotationalSolid =  (RotationalSolid) t;
                }
                else {
                    rotationalSolid = createGenericRotationalSolid(rotationalSolid);
                    rotationalSolid.setPartnumber(new FixedPartnumber(attributeMap.get("partNum").toString()));
                }
            }
            else {
                rotationalSolid = createGenericRotationalSolid(rotationalSolid);
                rotationalSolid.setPartnumber(new FixedPartnumber(attributeMap.get("partNum").toString()));
            }

            // The same parser rule as the byID branch applies.
            if (hasGoodParser(rotationalSolid)) {
                rotationalSolid.getParser().setParent(parser);
            }
            else {
                rotationalSolid.setParser(parser, true);
            }
        }
        else {
            PathObject path = null;

            // For an inline definition, a node-level Parser entry is imported under the incoming
            // parser. That parser is then used for the path, the constructor and the common
            // attributes.
            if (attributeMap.containsKey("Parser") && attributeMap.get("Parser") != null) {
                parser = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parser);
            }

            if (attributeMap.containsKey("path")) {
                path = PathObjectFactory.importSubYAML((Map<String, Object>) attributeMap.get("path"), parser);
            }

            // Without a path entry, no solid is built and null is returned.
            if(path != null){
                try {
                    rotationalSolid = new RotationalSolid(attributeMap.get("name").toString(), path);
                    // Common Solid attributes are applied only after the constructor succeeds.
                    Solid.importHelperYAML(parent, rotationalSolid, attributeMap, parser);
                } catch (BadFormulaException ex) {
                    // On failure, the attribute map is logged in the form {key=value, ...}, and
                    // rotationalSolid stays null.
                    Logger.getInstance().addEntry("minor", "could not read rotationalSolid: " + attributeMap.keySet().stream().map(key -> key + "=" + attributeMap.get(key)).collect(Collectors.joining(", ", "{", "}")));
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
            }
        }
        return rotationalSolid;
    }
    
    private static boolean hasGoodParser(RotationalSolid rotationalSolid) {
        // An empty parameter set counts the same as a missing parser, so the caller's parser is
        // installed instead.
        return rotationalSolid.getParser() != null && 
               rotationalSolid.getParser().getParameterSet() != null &&
                !rotationalSolid.getParser().getParameterSet().isEmpty();
    }
    
    private static RotationalSolid createGenericRotationalSolid(RotationalSolid rotationalSolid) {
        // Always returns a new no-argument instance with a null name, flagged as a placeholder.
        rotationalSolid = new RotationalSolid();
        rotationalSolid.setName(null);
        rotationalSolid.setPlaceholder(true);
        
        return rotationalSolid;
    }    
}
