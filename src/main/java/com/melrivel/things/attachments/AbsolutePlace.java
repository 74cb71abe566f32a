/*
 * Ties a child thing to its parent through an ordered list of value transforms that place the
 * child in the parent's frame. The transforms come from the constructors, from location-and-axes
 * data (the PD import path and the legacy conversion), or from a YAML transformation list. Every
 * public mutator calls updateChildOnAttachmentChange so the child follows each edit. The
 * constructors register the placement with its parent and child through addConnection, and moveTo
 * and copyTo keep those registrations in step. clone and unClone support undo snapshots, while
 * dispose cascades to each held transform.
 */
package com.melrivel.things.attachments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.AbsolutePlace_v6;
import com.melrivel.things.welds.legacy.Weld_v1;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AbsolutePlace extends Connectable implements UnCloneable
{
	// transforms that describe the placement of the child relative to the parent

        
private List<ValueTransform3D> transforms;

@Override
public boolean isVirtual()
{
       return false;
}

@Override
public boolean isDerived() {
    return false;
}
        
public List<ValueTransform3D> getTransforms()
{
        // The returned list is new, but it holds the same transform objects, so editing an element
        // changes this placement while adding to or removing from the list does not.
        List<ValueTransform3D> copyTransforms = new ArrayList<ValueTransform3D>();
        if (null == transforms)
        {
            return copyTransforms;
        }
        for (ValueTransform3D transform : transforms)
        {
            copyTransforms.add(transform);
        }
        return copyTransforms;
}

public void setTransforms(List<ValueTransform3D> transforms)
{
        // The old transforms are cleared first, so the result holds only the given transforms that
        // pass the filter in addTransform.
        clearTransforms();
        addTransforms(transforms);
}

public void addTransform(ValueTransform3D transform, int idx)
{
        // Identity transforms are dropped here whether or not they are numeric, unlike the
        // single-argument addTransform.
        if (!transform.isIdentity())
        {
                addTransformNoIdentityCheck(transform,idx);
        }
}

public void addTransformNoIdentityCheck(ValueTransform3D transform, int idx)
{
        if (!transform.isValid())
        {
		Logger.getInstance().addEntry("error","Invalid Transform3D: " + transform.toString());
                transform.makeValid();
        }
        if (null == transforms)
        {
            transforms = new ArrayList<ValueTransform3D>(1);
        }
        // The index is clamped into the list. For example, with three transforms and idx 7, idx
        // becomes 2 and the transform goes in before the last one. With an empty list and idx 1,
        // idx becomes -1 and then 0.
        if (idx > transforms.size())
        {
            idx = transforms.size() - 1;
        }
        if (idx < 0)
	{
            idx = 0;
	}
        transforms.add(idx, transform);
        updateChildOnAttachmentChange();
}

public void addTransform(ValueTransform3D transform)
{
        // A transform is skipped only when it is both an identity and isNumeric. An identity that
        // is not isNumeric is still kept.
        if (!transform.isIdentity() || !transform.isNumeric())
        {
                // An invalid transform is logged and then repaired in place with makeValid before
                // it is stored, so the caller's object is changed.
                if (!transform.isValid())
                {
			Logger.getInstance().addEntry("error","Invalid Transform3D: " + transform.toString());
                        transform.makeValid();
                }
                if (null == transforms)
                {
                    transforms = new ArrayList<ValueTransform3D>(1);
                }
                transforms.add(transform);
                updateChildOnAttachmentChange();
        }
}

public void addTransform(Transform3D transform, Parser p)
{
        // When the Parser cannot produce a value transform, the empty Optional means nothing is
        // added and no update fires.
        transform.getValueTransform3D(p).ifPresent(this::addTransform);
}



public void addTransforms(List<ValueTransform3D> transforms)
{
        transforms.forEach(this::addTransform);
}


public void addTransforms(List<Transform3D> transforms, Parser p)
{
    transforms.forEach((transform) -> {
        addTransform(transform,p);
    });
}

public void removeTransform(ValueTransform3D transform)
{
        if (null != transforms)
        {
                // List.remove(Object) drops only the first element equal to the argument, and the
                // child is updated even when no element matched.
                transforms.remove(transform);
                updateChildOnAttachmentChange();
        }
}

public void clearTransforms()
{
    if (null != transforms)
    {
        transforms.clear();
        updateChildOnAttachmentChange();
    }
}

	
public AbsolutePlace()
{
	
	weld = null;
}

	
public AbsolutePlace(Thing3D parent, Thing3D child, ValuePoint3D loc, ValuePoint3D x, ValuePoint3D y, Value exist)
{
        this.parent = parent;
        setChild(child);
        this.exist = exist;
    	populateTransformsWithLocXY(loc, x, y);
        weld = null;
        initConnections();
}

	
public AbsolutePlace(Thing3D parent, Thing3D child, List<ValueTransform3D> transforms, Value exist)
{
        this.parent = parent;
        setChild(child);
        this.exist = exist;
        if (null != transforms)
        {
            // Each incoming transform is copied and then filtered by addTransform, so numeric
            // identities are left out and invalid ones are repaired on the copy.
            this.transforms = new ArrayList<ValueTransform3D>(1);
            for (ValueTransform3D transform : transforms)
            {
                addTransform(transform.copy());
            }
        }

	weld = null;
        initConnections();
}
	
public AbsolutePlace(Thing3D parent, Thing3D child)
{
        this.parent = parent;
        setChild(child);
        exist = null;
        weld = null;
        initConnections();
}

public AbsolutePlace(AbsolutePlace ap)
{
        this.parent = ap.getParent();
        setChild(ap.getChild());
        // The exist value is copied rather than shared, so editing the copy's exist leaves the
        // source unchanged.
        if (ap.exist == null) exist = null;
        else exist = new Value(ap.exist);
        
        if (null != ap.transforms)
        {
            this.transforms = new ArrayList<ValueTransform3D>(ap.transforms.size() + 1);
            for (ValueTransform3D transform : ap.transforms)
            {
                // These copies go straight into the list, without the identity filter or validity
                // repair that addTransform applies.
                this.transforms.add(transform.copy());
            }
        }
        if (ap.getWeld() != null)
        {
            // A weld is copied, then given the new parent's parser when a parent exists.
            weld = new Weld_v1(ap.getWeld());
            if (parent != null) weld.setParser(parent.getParser());
        }
        initConnections(ap);
}

	
	// for conversion from legacy format
public AbsolutePlace(AbsolutePlace_v6 ap6, Thing3D parent)
{
        if (ap6.getExist() == null)
        {
            exist = null;
        }
        else
        {
            exist = new Value(ap6.getExist());
        }
	// The legacy location and axes are turned into transforms before the parent and child are
	// assigned.
	populateTransformsWithLocXY(ap6.getLocation(), ap6.getxAxis(), ap6.getyAxis());
        this.parent = parent;
	setChild(ap6.getChild().upgradeFromV6());
        if (parent != null) this.parent.addConnection(this);
        getChild().addConnection(this);    
        if (ap6.getWeld() != null)
        {
            weld = new Weld_v1(ap6.getWeld());
            if (this.parent != null) weld.setParser(this.parent.getParser());
        }
}
    
    // converts a location plus x and y axes into a translation followed by up to two rotations
    private void populateTransformsWithLocXY(ValuePoint3D location, ValuePoint3D xAxis, ValuePoint3D yAxis)
    {
        // The translation comes first. A zero location yields an identity translation, which
        // addTransform drops if it isNumeric.
        addTransform(new ValueTranslation3D(location));
        double[] vFrom = {1,0,0};
        // This is the angle that turns {1,0,0} onto the target x axis. For example, an x axis of
        // {0,1,0} gives 90 degrees, and the cross product {1,0,0}×{0,1,0} gives the normal
        // {0,0,1}.
        double rotation = Conversions.mod360(VecMath.angleDegrees(xAxis.getDPoint(), vFrom),true);
        double[] yAxisModified = {0,1,0};
        double[] yTarget = yAxis.getDPoint();
        // Angles up to Constants.eps add no rotation, so the default axes {1,0,0} and {0,1,0}
        // produce no rotations at all.
        if (rotation > Constants.eps)
        {
            double[] normal = null;
            // At 180 degrees the two vectors are antiparallel and their cross product is zero, so
            // the z axis, which is perpendicular to {1,0,0}, serves as the rotation axis.
            if ((Math.abs(rotation-180)) < Constants.eps)
            {
                double[] xOrig = {0,0,1};
                normal = xOrig;
            }
            else 
            {
                normal = VecMath.normalize(VecMath.cross(vFrom,xAxis.getDPoint()));
            }
            Value angle = new Value(rotation,xAxis.getX().getParser());
            ValuePoint3D normalVal = new ValuePoint3D(normal,xAxis.getX().getParser());
            addTransform(new ValueRotation3D(angle,normalVal));
            // The target y axis is rotated back by the first rotation, so the second angle is
            // measured in the child's frame before the first rotation is applied.
            yTarget = VecMath.applyRotationDegrees(-rotation, normal, yTarget);
        }
        
        // The second rotation acts on the child first, about its own x axis, so the angle is
        // measured from {0,1,0} to the target y axis taken back through the first rotation.
        vFrom = yAxisModified;
        rotation = Conversions.mod360(VecMath.angleDegrees(yTarget, vFrom),true);
        if (rotation > Constants.eps)
        {
            double[] normal = null;
            // A half turn of the y axis uses {1,0,0} as its axis, which keeps the x axis that the
            // first rotation already aligned.
            if ((Math.abs(rotation-180)) < Constants.eps)
            {
                double[] xOrig = {1,0,0};
                normal = xOrig;
            }
            else 
            {
                normal = VecMath.normalize(VecMath.cross(vFrom,yTarget));
            }
            Value angle = new Value(rotation,yAxis.getX().getParser());
            ValuePoint3D normalVal = new ValuePoint3D(normal, yAxis.getX().getParser());
            addTransform(new ValueRotation3D(angle,normalVal));
        }
    }
	
private void initConnections()
{
    if (getChild() != null) getChild().addConnection(this);
    if (parent != null) parent.addConnection(this);
}
    
private void initConnections(AbsolutePlace ap)
{
    if (getChild() != null) getChild().addConnection(this);
    // This checks the source's parent, but registers on this placement's parent, which the copy
    // constructor took from the same getParent call.
    if (ap.getParent() != null) parent.addConnection(this);
}

public static AbsolutePlace importPD(Thing3D parent, Thing3D t, Element doc, Parser parser)
{
        AbsolutePlace ap = null;

        // These defaults stand in for any Location, xAxis or yAxis element that is absent, and
        // unrecognised child nodes are skipped.
        ValuePoint3D location = new ValuePoint3D(0.0,0.0,0.0,parser);
        ValuePoint3D xAxis = new ValuePoint3D(1.0,0.0,0.0,parser);
        ValuePoint3D yAxis = new ValuePoint3D(0.0,1.0,0.0,parser);
	
        Node n;
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
	{
                n = nodes.item(i);
            	// If an element name appears more than once, the later element overrides the
            	// earlier one.
            	if (n.getNodeName().equalsIgnoreCase("Location"))
                {
                        try
			{
				location = ValuePoint3D.importV5((Element)n, parser);
			}
			catch (BadFormulaException ex)
			{
				Logger.getInstance().addEntry("minor", "Bad location in absolute placement");
				// set the location to zeros
				location = new ValuePoint3D(0.0,0.0,0.0,parser);
			}
                }
                else if (n.getNodeName().equalsIgnoreCase("xAxis"))
        	{
                    try
		    {
			xAxis = ValuePoint3D.importV5((Element)n,parser);
		    }
		    catch (BadFormulaException ex)
		    {
			Logger.getInstance().addEntry("minor", "Bad xAxis in absolute placement");
			// set xAxis to [1,0,0]
			xAxis = new ValuePoint3D(1.0,0.0,0.0,parser);
		    }
		}
		else if (n.getNodeName().equalsIgnoreCase("yAxis"))
		{
		    try
                    {
			yAxis = ValuePoint3D.importV5((Element)n, parser);
                    }
		    catch (BadFormulaException ex)
		    {
			Logger.getInstance().addEntry("minor", "bad yAxis in absolute placement");
			// set yAxis to [0,1,0]
			yAxis = new ValuePoint3D(0.0,1.0,0.0,parser);
		    }
		}
        }

        // exist is passed as null here and then filled in from the document by importExists.
        ap = new AbsolutePlace(parent, t, location, xAxis, yAxis, null);
	ap.importExists(doc);
        
       
        return ap;
	
}


    public static AbsolutePlace importYAML(Thing3D parent, Thing3D t, Map<String, Object> attributeMap, Parser parser)
    {
        // The placement is built and connected first, so if the transformation import fails it
        // stays registered with an empty transform list.
        AbsolutePlace ap = new AbsolutePlace(parent, t);
        try
        {
            if (attributeMap.containsKey("Transformations"))
            {
                ap.setTransforms(ValueTransform3D.importListYAML((List) attributeMap.get("Transformations"),parser));
            }
        }
        catch (BadFormulaException ex)
	{
             Logger.getInstance().addEntry("minor", "Could not import transformations for absolute placement " + ap.toString());
        }
        ap.weld = null;
        try
        {
	    if(attributeMap.containsKey("Weld")) 
	    {
	        ap.weld = Weld_v1.importYAML((Map)attributeMap.get("Weld"),parser);
                // The weld points back to this placement. If importing it throws, ap.weld stays
                // null because it was reset just before.
                ap.weld.setParent(ap);
            }
        }
        catch (BadFormulaException ex)
	{
            Logger.getInstance().addEntry("minor", "Could not import weld for absolute placement " + ap.toString());
        }
        ap.importExistsYAML(attributeMap);
        return ap;
    }


@Override
public void exportPD(List<Object> parentlist)
{
                // don't write anything for a placement with a null child

		// don't write a connection if the child is derived
		if ((getChild() == null) || (isDerived()))
		{
			return;
		}

               
                Map<String,Object> placeMap = new LinkedHashMap<>();
                placeMap.put("className","Absolute");
		// The Transformations key is left out when the list is null or empty, and importYAML then
		// leaves the list empty.
		if ((null != transforms) && !transforms.isEmpty())
                {
                    placeMap.put("Transformations", ValueTransform3D.exportListYAML(transforms));
                }
                exportExists(placeMap);
                if (weld != null)
                {
                     weld.exportPD(placeMap);
                }
                exportExists(placeMap);
                parentlist.add(placeMap);
}

@Override
public Connectable copyTo(Thing3D parent, Thing3D child)
{
    if (isDerived()) return null;
    // The child's existing parent connections are removed before the new placement's constructor
    // registers itself on the child.
    if (child != null) child.removeParentConnections();
    AbsolutePlace ap = null;
    // This goes through the list constructor, so the new placement holds copies of the transforms,
    // filtered by addTransform.
    if (exist == null) ap = new AbsolutePlace(parent, child, transforms, null);
    else ap = new AbsolutePlace(parent, child, transforms, new Value(exist));
    if (weld != null) ap.setWeld(weld);
    return ap;
}


@Override
public AbsolutePlace copy()
{
    return new AbsolutePlace(this);
}

@Override
public boolean moveTo(Thing3D parent, Thing3D child)
{
    // Connections are swapped only on a side that changes. The current and the new thing on a
    // changing side must be non-null, because they are used without checks, and true is always
    // returned.
    if (this.parent != parent)
    {
       this.parent.removeConnection(this);
       this.parent = parent;
       parent.addConnection(this);
    }
    
    if (getChild() != child)
    {
        getChild().removeConnection(this);
        setChild(child);
        child.addConnection(this);
    }
    
    return true;
}

@Override
public void resetConnection(Thing3D t, CONNECTION_TYPE type)
{
    // The transforms are cleared whenever isParent(t) is false.
    if (!isParent(t))
    {
        clearTransforms();
    }
}

@Override
public List<Transform3D> getTransform3Ds(CONNECTION_TYPE type)
{
    if (null != transforms)
    {
        // The connection type is not used, so both connection types get the same converted list. A
        // null list yields an empty list.
        return Transform3DFactory.getTransformsFromValueTransforms(transforms);
    }
    else
    {
        return new ArrayList<>();
    }
}

@Override
public List<Transform3D> getInverseTransform3Ds(CONNECTION_TYPE type)
{
    if (null != transforms)
    {
        return Transform3DFactory.getInverseTransformsFromValueTransforms(transforms);
    }
    else
    {
        return new ArrayList<>();
    }
}


// Methods for UnCloneable
@Override
public AbsolutePlace clone() throws CloneNotSupportedException
{
    // super.clone copies fields by reference, so the transform list is rebuilt from copies to keep
    // the snapshot separate from later edits.
    AbsolutePlace clone = (AbsolutePlace) super.clone();
    if (null != transforms)
    {
            clone.transforms = new ArrayList<>();
            for (ValueTransform3D transform : transforms)
            {
                clone.transforms.add(transform.copy());
            }
    }
    return clone;
}

@Override
public void unClone(Object copy)
{
    super.unClone(copy);
    assert (copy instanceof AbsolutePlace): "Trying to unclone an AbsolutePlace from a non-AbsolutePlace";
    AbsolutePlace unClone = (AbsolutePlace) copy;
    // The list from the copy is taken by reference rather than copied, so this placement and the
    // copy share it afterwards.
    this.transforms = unClone.transforms;
}

@Override
public String toString()
{
    String parentName = "no parent";
    if (parent != null) parentName = parent.getName();
    String childName = "no child";
    if (getChild() != null) childName = getChild().getName();
    return "Absolute Placement: " + parentName + " -> " + childName;
}

/**
 * Cascade dispose.
 */
@Override
public void dispose() {  
    // The superclass clean-up runs first, and then each held transform is disposed.
    super.dispose();
    if (this.transforms == null) return;
    for(ValueTransform3D vt3:this.transforms)
        vt3.dispose();
}
        
    
}
