/*
 * Base class for post-import steps; callers check isApplicable before they call
 * convertAfterImport.
 */
package com.melrivel.things.conversionsafterimport;

import com.melrivel.things.Thing;

public abstract class ConversionAfterImport 
{
    public abstract boolean isApplicable(Thing thing);
    public abstract void convertAfterImport(Thing thing);
}
