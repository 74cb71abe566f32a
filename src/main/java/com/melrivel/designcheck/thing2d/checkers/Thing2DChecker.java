/*
 * Base for checkers that run on 2D things: checkThing passes only Thing2D inputs on to the
 * subclass's checkThing2D, which adds its findings to the shared DesignCheckResults. Each instance
 * carries a root thing, a template-objects flag, draw options and a flats type, set through the
 * constructors or setters and read by subclasses. Every constructor puts flatsType at NON_MERGED,
 * and checkTemplateObjects stays false unless it is passed in.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ThingDesignChecker;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckStrategy;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public abstract class Thing2DChecker implements ThingDesignChecker
{
	protected Thing2D rootThing2D;
	
	protected boolean checkTemplateObjects;
	
	/**
	 * Left null by every constructor except the one taking LayerDrawOptions; otherwise only
	 * setDrawOptions fills it.
	 */
	protected IDrawOptions drawOptions;
	
	protected Thing2DDesignCheckStrategy.FLATS_TYPE flatsType;
	
	public Thing2DChecker()
	{
		this.rootThing2D = null;
		this.checkTemplateObjects = false;
		this.flatsType = Thing2DDesignCheckStrategy.FLATS_TYPE.NON_MERGED;
	}
	
	public Thing2DChecker(Thing2D thing2d)
	{
		this.rootThing2D = thing2d;
		this.checkTemplateObjects = false;	
		this.flatsType = Thing2DDesignCheckStrategy.FLATS_TYPE.NON_MERGED;
	}
	
	public Thing2DChecker(boolean checkTemplateObjects)
	{
		this.rootThing2D = null;
		this.checkTemplateObjects = checkTemplateObjects;	
		this.flatsType = Thing2DDesignCheckStrategy.FLATS_TYPE.NON_MERGED;
	}
	
	public Thing2DChecker(Thing2D thing2d, boolean checkTemplateObjects)
	{
		this.rootThing2D = thing2d;
		this.checkTemplateObjects = checkTemplateObjects;
		this.flatsType = Thing2DDesignCheckStrategy.FLATS_TYPE.NON_MERGED;
	}
	
	public Thing2DChecker(Thing2D thing2d, boolean checkTemplateObjects, LayerDrawOptions layerOptions)
	{
		this.rootThing2D = thing2d;
		this.checkTemplateObjects = checkTemplateObjects;
		this.drawOptions = layerOptions;
		this.flatsType = Thing2DDesignCheckStrategy.FLATS_TYPE.NON_MERGED;
	}
	
	/**
	 * Called by checkThing only for Thing2D inputs; implementations record any findings in
	 * results.
	 */
	public abstract void checkThing2D( Thing2D thing2D, DesignCheckResults results );
	
	/**
	 * Anything that is not a Thing2D, including null because instanceof is false for null, is
	 * skipped without adding a result.
	 */
	public void checkThing(Thing thing, DesignCheckResults results) 
	{
		if( thing instanceof Thing2D )
		{
			this.checkThing2D( (Thing2D) thing, results );
		}
	}
	
	public Thing2D getRootThing2D() 
	{
		return this.rootThing2D;
	}
	
	public void setRootThing2D( Thing2D thing2d )
	{
		this.rootThing2D = thing2d;
	}
	
	public boolean isCheckTemplateObjects() {
		return this.checkTemplateObjects;
	}

	public void setCheckTemplateObjects(boolean checkTemplateObjects) {
		this.checkTemplateObjects = checkTemplateObjects;
	}

	public void setDrawOptions( IDrawOptions drawOptions )
	{
		this.drawOptions = drawOptions;
	}

    /**
     * Empty in this class, as is invalidateChecker; calling either on a checker that does not
     * override them has no effect.
     */
    public void clearCache()
    {
    }
	
	public void invalidateChecker() 
	{
	}

	public Thing2DDesignCheckStrategy.FLATS_TYPE getFlatsType() {
		return this.flatsType;
	}

	public void setFlatsType(Thing2DDesignCheckStrategy.FLATS_TYPE flatsType) {
		this.flatsType = flatsType;
	}
}
