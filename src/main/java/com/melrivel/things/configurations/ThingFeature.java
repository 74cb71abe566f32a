/*
 * Describes one setting attached to a thing: a reference to the thing by ID and parent, a feature
 * type and a value. importYAML reads a feature from a YAML map, and exportPD writes it back only
 * for the types the enum marks exportable. ThingConfiguration uses hashCode and equals to keep its
 * features unique and to hash them. The static predicate factories let callers pick flat features
 * and DnD item features out of a stream.
 */
package com.melrivel.things.configurations;

import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ThingFeature
{
    private ThingIDReference thingRef;
	private THING_FEATURE_TYPE featureType;
    private Object thingFieldValue;
        
    public enum THING_FEATURE_TYPE
    {
        VERSION_ID,
        VISIBILITY_LIST,
        DND_ITEM,
        ASSEMBLY_VIEW,
        IS_FLAT;

        /**
         * DND_ITEM and IS_FLAT are written out by exportPD and the other types are not; a type
         * with no case logs an error and counts as not exportable.
         */
        public boolean isExportable()
        {
            switch(this)
            {
                case VERSION_ID:
                    return false;
                case VISIBILITY_LIST:
                    return false;
                case DND_ITEM:
                    return true;
                case ASSEMBLY_VIEW:
                    return false;
                case IS_FLAT:
                    return true;
                default:
                    Logger.getInstance().addEntry("error", "Programmer forgot case!");
                    return false;
            }
        }
    }


    /**
     * Uses the thing's own parent as the parent of the reference.
     */
    public ThingFeature(Thing thing, THING_FEATURE_TYPE featureType, Object thingFieldValue)
    {
        this(thing, thing.getParent(), featureType, thingFieldValue);
    }

    /**
     * Refers to ref through an InParentID rather than a designer ID.
     */
    public ThingFeature(Thing ref, Thing parent, THING_FEATURE_TYPE featureType, Object thingFieldValue)
    {
        this(new InParentID(ref), parent, featureType, thingFieldValue);
    }

    public ThingFeature(ID id, Thing parent, THING_FEATURE_TYPE featureType, Object thingFieldValue)
    {
        this.thingRef = new ThingIDReference(id, parent);
        this.thingFieldValue = thingFieldValue;
		this.featureType = featureType;
    }

    /**
     * Keys are checked in the order thingIDReference, DesignerID, InParentID, and a later string
     * value replaces an earlier one, so InParentID wins when several are present. If none is
     * present, a fresh DesignerID is used. Example: a map holding both DesignerID and InParentID
     * strings yields an InParentID.
     */
    public static ThingFeature importYAML(Thing parent, Map<String, Object> featureMap)
    {
        ID id = new DesignerID();

        if(featureMap.containsKey("thingIDReference") && featureMap.get("thingIDReference") instanceof String)
        {
            id = new DesignerID(featureMap.get("thingIDReference").toString());
        }

        if(featureMap.containsKey("DesignerID"))
        {
            Object value = featureMap.get("DesignerID");

            if(value instanceof String)
            {
                id = new DesignerID((String)value);
            }
        }

        if(featureMap.containsKey("InParentID"))
        {
            Object value = featureMap.get("InParentID");

            if(value instanceof String)
            {
                id = new InParentID((String)value);
            }
        }

        THING_FEATURE_TYPE featureType;

        if(featureMap.containsKey("featureType") && featureMap.get("featureType") instanceof String)
        {
            // valueOf needs the exact enum constant name and throws IllegalArgumentException for
            // any other string; a missing or non-string featureType leaves the type null.
            featureType = THING_FEATURE_TYPE.valueOf((String)featureMap.get("featureType"));
        }
        else
        {
            featureType = null;
        }

        Object fieldValue;
        // instanceof Object is false only for null, so a missing or null value becomes the empty
        // string.
        if(featureMap.containsKey("thingFieldValue") && featureMap.get("thingFieldValue") instanceof Object)
        {
            fieldValue = featureMap.get("thingFieldValue");
        }
        else
        {
            fieldValue = "";
        }

        return new ThingFeature(id, parent, featureType, fieldValue);
    }

	/**
	 * Produces a map of the form ThingFeature to the id entries, featureType and thingFieldValue,
	 * which is the shape ThingConfiguration.importYAML reads back. Non-exportable features give an
	 * empty map, and the LinkedHashMap keeps the entries in the order they are inserted.
	 */
	public Map<String, Object> exportPD()
    {
        Map<String, Object> topLevel = new HashMap<>();

        if(isExportable())
        {
            Map<String, Object> attributeMap = new LinkedHashMap<>();
            attributeMap.putAll(YAMLPersisterFactory.Instance().exportToYAML(thingRef.getId()));
            attributeMap.put("featureType", featureType.toString());
            attributeMap.put("thingFieldValue", thingFieldValue);
    
            topLevel.put("ThingFeature", attributeMap);
        }

        return topLevel;
	}

    public Optional<Thing> getThing()
    {
        return thingRef.getRef();
    }

    public THING_FEATURE_TYPE getFeatureType()
    {
        return featureType;
    }

    public Object getThingFieldValue()
    {
        return thingFieldValue;
    }

    public String getThingIdStr()
    {
        return thingRef.getIdStr();
    }

    public ID getThingId()
    {
        return thingRef.getId();
    }

    public boolean isExportable()
    {
        return featureType.isExportable();
    }

    @Override
    public String toString()
    {
        return "ThingFeature{" + "thing=" + thingRef + ", thingFieldName=" + featureType + ", thingFieldValue=" + thingFieldValue + '}';
    }

    @Override
    public int hashCode() 
    {
        // The value is hashed by its string form, so Boolean true and the string "true" hash
        // alike.
        String fieldValueStr;
        if(thingFieldValue instanceof Boolean)
        {
            fieldValueStr = Boolean.toString((Boolean) thingFieldValue);
        }
        else
        {
            fieldValueStr = thingFieldValue.toString();
        }

        return new HashCodeBuilder()
            .append(thingRef.getIdStr())
            .append(featureType)
            .append(fieldValueStr)
            .toHashCode();
    }

	@Override
    public boolean equals(Object obj) 
    {
        if (obj == null) 
        {
            return false;
        }
        if (getClass() != obj.getClass()) 
        {
            return false;
        }
        final ThingFeature other = (ThingFeature) obj;
        if (!Objects.equals(this.thingRef, other.thingRef)) 
        {
            return false;
        }
        if (!Objects.equals(this.featureType, other.featureType)) 
        {
            return false;
        }
        if (!Objects.equals(this.thingFieldValue, other.thingFieldValue)) 
        {
            return false;
        }
        return true;
    }

    /**
     * Matches IS_FLAT features whose value is Boolean true; a string "true" does not match.
     */
    public static Predicate<ThingFeature> unBentFeatureFilter()
    {
        return feature 
                    ->    feature.getFeatureType() == THING_FEATURE_TYPE.IS_FLAT 
                            && feature.getThingFieldValue() instanceof Boolean
                            && (boolean) feature.getThingFieldValue();
    }

    /**
     * Accepts either Boolean value, true or false, as long as the feature's ID string equals one
     * of the listed items.
     */
    public static Predicate<ThingFeature> dndFeatureFilter(List<String> dndItems)
    {
        return feature 
            ->    feature.getFeatureType() == THING_FEATURE_TYPE.DND_ITEM
                    && feature.getThingFieldValue() instanceof Boolean
                    &&     dndItems.stream()
                        .anyMatch(dndItem -> dndItem.equals(feature.getThingIdStr()));
    }

    /**
     * Single-item form of the list filter: it accepts either Boolean value and needs an exact
     * match on the ID string.
     */
    public static Predicate<ThingFeature> dndFeatureFilter(String dndItem)
    {
        return feature 
            ->    feature.getFeatureType() == THING_FEATURE_TYPE.DND_ITEM
                    && feature.getThingFieldValue() instanceof Boolean
                    &&     feature.getThingIdStr().equals(dndItem);
    }

    /**
     * Unlike the list and single-item forms, this one requires the value to be true.
     */
    public static Predicate<ThingFeature> dndFeatureFilter()
    {
        return feature 
                    ->    feature.getFeatureType() == THING_FEATURE_TYPE.DND_ITEM
                            && feature.getThingFieldValue() instanceof Boolean
                            && (boolean) feature.getThingFieldValue();
    }

    
}
