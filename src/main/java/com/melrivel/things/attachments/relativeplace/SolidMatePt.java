/*
 * Represents an attachment point on a Solid, stored as formula-backed values: a location, optional
 * rotations about x, y and z, an optional scale and an optional gap. getThroughTransforms turns
 * them into a placement chain: first a translation to the true location (shifted by the gap, and
 * on the top side raised by the parent's metal thickness), then the X, Y and Z rotations, then the
 * scale, leaving out identities. getTransformsIn puts the parent's transforms before that chain
 * and the on-bottom transforms after it, and getInverseTransformsIn inverts the three groups in
 * reverse order. setParent moves the point between solids and rebinds every value to the new
 * parent's parser, and exportPD writes the point out as an ordered map.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.MatePt_v6;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mate points provide an attach point for extrusion connectors or any other attachments.
 * They are stored as a location on the parent solid with optional rotations about the
 * x, y and z axes, an optional scale and an optional gap.
 */
public class SolidMatePt extends AttachPt {
    /**
     * Position in the parent's frame; getLocation returns location.copy() rather than this field,
     * while updateLocation writes into the existing Value objects.
     */
    private ValuePoint3D location;
    private Value rotAroundX;
    private Value rotAroundY;
    private Value rotAroundZ;
    private ValuePoint3D scale;
    /**
     * Null means no gap; getGapD then reports 0.0.
     */
    private Value gap;    

    @Override
    public Solid getParent() {
        return (Solid)parent;
    }
    
    /**
     * Only an explicit true onBottom gives -z; null and false both give +z, and the null check
     * comes first so the Boolean is never unboxed when null.
     */
    @Override
    public ValuePoint3D getNormal() {
        if(onBottom != null && onBottom) {
            return new ValuePoint3D((double)0, (double)0, (double)-1, parent.getParser());
        } else {
            return new ValuePoint3D((double)0, (double)0, (double)1, parent.getParser());
        }
    }    
    
    @Override
    public boolean isExist() {
        return true;
    }

    public void setLocation(ValuePoint3D location) {
        this.location = location;
    }

    public ValuePoint3D getLocation() {
        return this.location.copy();
    }
    
    /**
     * Does nothing while no location is set, so it cannot create a location.
     */
    public void updateLocation(double x, double y, double z) {
        if(this.location != null) {
            this.location.getX().setValStr(x);
            this.location.getY().setValStr(y);
            this.location.getZ().setValStr(z);
        }
    }
    
    public void updateLocation(double[] loc) {
        // Arrays.copyOf pads with zeros or truncates to length 3, so {4, 5} moves the point to (4,
        // 5, 0) and the caller's array is left as it was.
        loc = Arrays.copyOf(loc, 3);
        this.updateLocation(loc[0], loc[1], loc[2]);
    }
    
    /**
     * Falls back to the origin when no location is set.
     */
    public double[] getDLocation() {
        if(this.location != null) {
            return this.location.getDPoint();
        } else {
            double[] zero = {0.0, 0.0, 0.0};
            return zero;
        }
    }    

    public void setName(String name) {
        this.name = name;
    }

    public Value getRotAroundX() {
        return rotAroundX;
    }

    public void setRotAroundX(Value rotAroundX) {
        this.rotAroundX = rotAroundX;
    }

    public Value getRotAroundY() {
        return rotAroundY;
    }

    public void setRotAroundY(Value rotAroundY) {
        this.rotAroundY = rotAroundY;
    }

    public Value getRotAroundZ() {
        return rotAroundZ;
    }

    public void setRotAroundZ(Value rotAroundZ) {
        this.rotAroundZ = rotAroundZ;
    }
    
    public ValuePoint3D getScale() {
        return scale;
    }

    public void setScale(ValuePoint3D scale) {
        this.scale = scale;
    }

    /**
     * Holds only the X and Y rotation values, and needs both to be non-null.
     */
    public double[] getDRot() {
        double[] drot = {this.rotAroundX.getVal(),this.rotAroundY.getVal()};
        return drot;
    }

    /**
     * Assigns the field directly; unlike setParent(Thing3D), this does not touch any parent's
     * attach point list or rebind parsers.
     */
    public void setParent(ThickFace parent) {
        this.parent = parent;
    }

    public Value getGap() {
        return gap;
    }
    
    public double getGapD() {
        if(gap==null) return 0.0;
        return gap.getVal();
        
    }

    public void setGap(Value gap) {
        this.gap = gap;
    }

    @Override
    public String getUUID() {
        return ID;
    }

    @Override
    public void setUUID(String ID) {
        this.ID = ID;
    }

    /**
     * When switching parents, removes this point from the old parent's list first so it is never
     * listed by two parents. Only a Solid is accepted and registered; any other non-null object is
     * logged and not assigned.
     */
    @Override
    public void setParent(Thing3D p) {
        if(this.parent != null && this.parent != p) {
            this.parent.removeAttachPt(this);
        }

        // only a solid can be the parent
        if(p instanceof Solid) {
            this.parent = (Solid) p;
            // and add this attachment point to p's list if p isn't null
            if(p!=null) {
                p.addAttachPt(this);
                
                // repair the possibly broken formula parser in the children if necessary
                if(rotAroundX != null) {
                    rotAroundX.setParser(p.getParser());
                }
                if(rotAroundY != null) {
                    rotAroundY.setParser(p.getParser());
                }
                if(rotAroundZ != null) {
                    rotAroundZ.setParser(p.getParser());
                }
                if(ValuePoint3D.validate(scale)) {
                    scale.setParser(p.getParser());
                }                   
                if(ValuePoint3D.validate(location)) {
                    location.setParser(p.getParser());
                }
                if(gap != null) {
                    gap.setParser(p.getParser());
                }
            }
        } else if(p != null) {
            Logger.getInstance().addEntry("minor", "trying to set an incorrect object as parent");
        }
    }    
    
    /**
     * Builds new Value and point objects from the source's values, keeps null rotations and gap as
     * null, and copies scale only when ValuePoint3D.validate accepts it.
     */
    public SolidMatePt(SolidMatePt p) {
        super(p);
        this.location = new ValuePoint3D(p.location);
        // Registers the copy with this.parent, which at this point is the parent set by super(p),
        // so the copy is listed beside the original.
        this.parent.addAttachPt(this);
        if(p.rotAroundX == null) {
            this.rotAroundX = null;
        } else {
            this.rotAroundX = new Value(p.rotAroundX);
        }
        if(p.rotAroundY == null) {
            this.rotAroundY = null;
        } else {        
            this.rotAroundY = new Value(p.rotAroundY);
        }
        if(p.rotAroundZ == null) {
            this.rotAroundZ = null;
        } else {        
            this.rotAroundZ = new Value(p.rotAroundZ);
        }
        if(!ValuePoint3D.validate(p.scale)) {
            this.scale = null;
        } else {        
            this.scale = p.scale.copy();
        } 
        if(p.gap == null) {
            this.gap = null;
        } else {        
            this.gap = new Value(p.gap);
        }        
    }

    /**
     * Upgrades a legacy point. A legacy point with a side gets " - Thickness" added to any z
     * formula not within Constants.eps of zero, so a z of "5" becomes "5 - Thickness". A legacy
     * point carries no Z rotation or scale here, so both stay null.
     */
    public SolidMatePt(MatePt_v6 matePt_v6) {
        super(matePt_v6);
        this.location = new ValuePoint3D(matePt_v6.getLocation());
        if(matePt_v6.noTopOrBottom()) {
            this.onBottom = null;
        } else {
            this.onBottom = matePt_v6.isOnBottom();
            if(Math.abs(this.location.getZ().getVal()) > Constants.eps) { // if it wasn't already 0....
                String valStr = this.location.getZ().getValStr();
                valStr += " - Thickness";
                try {
                    this.location.getZ().setValStr(valStr);
                } catch(BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "MatePt", "Upgrade Constructor", "should be able to put a thickness here!");
                }
            }
        }
        if(matePt_v6.getRotAroundX() == null) {
            this.rotAroundX = null;
        } else {
            this.rotAroundX = new Value(matePt_v6.getRotAroundX());
        }
        if(matePt_v6.getRotAroundY() == null) {
            this.rotAroundY = null;
        } else {        
            this.rotAroundY = new Value(matePt_v6.getRotAroundY());
        }
        if(matePt_v6.getGap()==null) {
            this.gap=null;
        } else {
            this.gap = new Value(matePt_v6.getGap());
        }
    }
    
    /**
     * Same as the full constructor with no gap.
     */
    public SolidMatePt(Solid parent, Boolean onBottom, ValuePoint3D location, String name, Value rotAroundX, Value rotAroundY, Value rotAroundZ) {
        this(parent, onBottom, location, name, rotAroundX, rotAroundY, rotAroundZ, null);
    }    

    /**
     * Wraps the numbers as Values bound to parser p; the gap is null.
     */
    public SolidMatePt(Solid parent, Boolean onBottom, double x, double y, double z, String name, double rotAroundX, double rotAroundY, double rotAroundZ, Parser p) {
        this(parent, onBottom, new ValuePoint3D(x,y,z,p), name, new Value(rotAroundX, p), new Value(rotAroundY, p), new Value(rotAroundZ, p), null);
    }

    /**
     * Keeps the given objects as they are, without copying them; scale starts as null.
     */
    public SolidMatePt(Solid parent, Boolean onBottom, ValuePoint3D location, String name, Value rotAroundX, Value rotAroundY, Value rotAroundZ, Value gap) {
        super(parent, name, onBottom);
        this.onBottom = onBottom;
        this.location = location;
        this.rotAroundX = rotAroundX;
        this.rotAroundY = rotAroundY;
        this.rotAroundZ = rotAroundZ;
        this.gap = gap;
    }
    
    /**
     * Writes nothing unless name, location and parent are all set. LinkedHashMap fixes the key
     * order: className, x, y, z, the shared AttachPt fields, then the rotation, scale and gap
     * entries, which appear only when present, matching the containsKey defaults in importYAML.
     */
    @Override
    public void exportPD(List<Object> parentList) {        
        if(this.getName() != null && this.location != null && this.getParent() != null) {
            Map<String, Object> matePtMap = new LinkedHashMap<String, Object>();
            matePtMap.put("className", "MatePt");            
            matePtMap.put("x", this.location.getX().exportPD());
            matePtMap.put("y", this.location.getY().exportPD());
            matePtMap.put("z", this.location.getZ().exportPD());
            exportAttachPtHelperYAML(matePtMap);  
            if(this.rotAroundX != null) matePtMap.put("rotationAroundX", this.rotAroundX.getValStr());
            if(this.rotAroundY != null) matePtMap.put("rotationAroundY", this.rotAroundY.getValStr());
            if(this.rotAroundZ != null) matePtMap.put("rotationAroundZ", this.rotAroundZ.getValStr());
            if(ValuePoint3D.validate(this.scale)) {
                matePtMap.put("scale", this.scale.exportPD());
            }
            if(this.gap != null) {
                matePtMap.put("gap", this.gap.getValStr());
            }
            parentList.add(matePtMap);
        }        
    }
    
    @Override
    public SolidMatePt copy() {
        return new SolidMatePt(this);
    }

    /**
     * Order: transforms out to the parent, then this point's own chain, then the on-bottom flip.
     */
    @Override
    public List<Transform3D> getTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE type) {
        ArrayList<Transform3D> transform3Ds = new ArrayList<Transform3D>();
        transform3Ds.addAll(this.getTransformsToParent(t, type));
        transform3Ds.addAll(getThroughTransforms());
        transform3Ds.addAll(getOnBottomTransforms());
            
        return transform3Ds;
    }    

    /**
     * Reverses the group order of getTransformsIn, and each group is passed through
     * Transform3DFactory.getInverseTransforms.
     */
    @Override
    public List<Transform3D> getInverseTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE type) {
        List<Transform3D> transforms = new ArrayList<Transform3D>();
        transforms.addAll(getInverseOnBottomTransforms());
        transforms.addAll(Transform3DFactory.getInverseTransforms(getThroughTransforms()));
        transforms.addAll(Transform3DFactory.getInverseTransforms(getTransformsToParent(t, type)));
        return transforms;
    }

    /**
     * Identity steps are dropped, so a point at the origin with no rotation, gap or scale gives an
     * empty list.
     */
    public List<Transform3D> getThroughTransforms() {
        List<Transform3D> transform3Ds = new ArrayList<Transform3D>();
    
            double[] loc = this.getTrueLocation();
            Translation3D t = new Translation3D(loc);
            if(!t.isIdentity()) transform3Ds.add(t);

            if(this.rotAroundX != null) {
                double[] u = new double[3];
                u[0] = 1.0;
                u[1] = 0.0;
                u[2] = 0.0;
                Rotation3D r = new Rotation3D(this.rotAroundX.getVal(), u);
                if(!r.isIdentity()) transform3Ds.add(r);
            }

            if(this.rotAroundY != null) {
                double[] v = new double[3];
                v[0] = 0.0;
                v[1] = 1.0;
                v[2] = 0.0;
                Rotation3D r = new Rotation3D(this.rotAroundY.getVal(), v);
                if(!r.isIdentity()) transform3Ds.add(r);
            }

            if(this.rotAroundZ != null) {
                double[] w = new double[3];
                w[0] = 0.0;
                w[1] = 0.0;
                w[2] = 1.0;
                Rotation3D r = new Rotation3D(this.rotAroundZ.getVal(), w);
                if(!r.isIdentity()) transform3Ds.add(r);
            }
            
            Scale3D s = this.getScale3D();
            if(!s.isIdentity()) transform3Ds.add(s);
            
        return transform3Ds;
    }

    /**
     * Unlike getThroughTransforms, this returns the translation even when it is the identity.
     */
    public Translation3D getTranslation() {
        return new Translation3D(getTrueLocation());
    }

    /**
     * A missing rotation becomes a zero-angle rotation, so callers always get an object.
     */
    public Rotation3D getRotationAroundX() {
        double[] n = new double[3];
        n[0] = 1.0;
        n[1] = 0.0;
        n[2] = 0.0;
        if(this.rotAroundX != null) {
            return new Rotation3D(this.rotAroundX.getVal(), n);
        } else {
            return new Rotation3D(0.0, n);
        }
    }

    public Rotation3D getRotationAroundY() {
        double[] n = new double[3];
        n[0] = 0.0;
        n[1] = 1.0;
        n[2] = 0.0;
        if(this.rotAroundY != null) {
            return new Rotation3D(this.rotAroundY.getVal(), n);
        } else {
            return new Rotation3D(0.0, n);
        }
    }

    public Rotation3D getRotationAroundZ() {
        double[] n = new double[3];
        n[0] = 0.0;
        n[1] = 0.0;
        n[2] = 1.0;
        if(this.rotAroundZ != null) {
            return new Rotation3D(this.rotAroundZ.getVal(), n);
        } else {
            return new Rotation3D(0.0, n);
        }
    }

    /**
     * Location offset by the gap; points on the top side are also raised by the metal thickness.
     */
    public double[] getTrueLocation() {
        double[] loc = this.location.getDPoint();

        // Points with no side and points on the bottom go down by the gap: z 2 with gap 0.5 gives
        // 1.5. A top-side point with metal thickness 1.5 goes up: 2 + 1.5 + 0.5 = 4. The location
        // must be non-null here.
        if(this.noTopOrBottom() || this.onBottom) {
            loc[2] -= this.getGapD();
        } else {
            loc[2] += this.getParent().getMetal().getThickness();
            loc[2] += this.getGapD();
        }

        return loc;
    }

    /**
     * A missing scale, or one validate rejects, gives a unit scale, which getThroughTransforms
     * then leaves out as an identity.
     */
    public Scale3D getScale3D() {
        if(ValuePoint3D.validate(this.scale)) {
            return new Scale3D(this.scale.getDPoint());
        } else {
            return new Scale3D(1.0, 1.0, 1.0);
        }
    }

    @Override
    public String toString() {
        return "MatePt{" + "parent=" + parent + ", name=" + name + '}';
    }
}
