/*
 * Descriptive metadata for a thing: name, display name, description, manufacturer, part URL, part
 * number and ID. The default copyDescriptivesTo transfers these to another Describable, copying
 * only the values that are filled in here. Because of this, blank values never erase data already
 * on the target.
 */
package com.melrivel.things;

import com.melrivel.things.partnumber.AbstractPartnumber;

import java.util.UUID;

public interface Describable extends HasID
{

    String getName();

    void setName(String name);

    String getDisplayName();

    void setDisplayName(String displayName);

    String getDescription();

    void setDescription(String description);

    String getManufacturer();

    void setManufacturer(String manufacturer);

    AbstractPartnumber partnumber();

    void setPartnumber(AbstractPartnumber partnumber);

    void setEntireThingVerified(boolean verified);

    String getManufacturerPartUrl();

    void setManufacturerPartUrl(String manufacturerPartUrl);

    /**
     * Each text field is copied only when it is non-null and not blank after trimming. The ID is
     * the exception: when blank or missing, the target gets a new random UUID, so it always ends
     * up with an ID. The part number is always copied, even when null.
     */
    default void copyDescriptivesTo(Describable toItem)
    {
        if (getDescription() != null && getDescription().trim().isEmpty() == false)
        {
            toItem.setDescription(getDescription());
        }
        if (getDisplayName() != null && getDisplayName().trim().isEmpty() == false)
        {
            toItem.setDisplayName(getDisplayName());
        }
        if (getID() != null && getID().trim().isEmpty() == false)
        {
            toItem.setID(getID());
        }
        else
        {
            toItem.setID(UUID.randomUUID().toString());
        }
        if (getManufacturer() != null && getManufacturer().trim().isEmpty() == false)
        {
            toItem.setManufacturer(getManufacturer());
        }
        if (getManufacturerPartUrl() != null && getManufacturerPartUrl().trim().isEmpty() == false)
        {
            toItem.setManufacturerPartUrl(getManufacturerPartUrl());
        }
        if (getName() != null && getName().trim().isEmpty() == false)
        {
            toItem.setName(getName());
        }
        
        toItem.setPartnumber(partnumber());
    }

}
