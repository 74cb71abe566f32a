/*
 * Holds one creation strategy, replaceable through setStrat, and delegates create to it.
 */
package com.melrivel.iges.objects.subobjectcreator;

public class IgesRepresentationSubEntityCreator
{
    private IgesRepresentationSubEntityCreationStrategy strat;
    
    public IgesRepresentationSubEntityCreator(
        IgesRepresentationSubEntityCreationStrategy strat)
    {
        this.strat = strat;
    }
    
    public void create()
    {
        // With no strategy set, create does nothing.
        if(null != strat) strat.create();
    }

    public IgesRepresentationSubEntityCreationStrategy getStrat()
    {
        return strat;
    }

    public void setStrat(IgesRepresentationSubEntityCreationStrategy strat)
    {
        this.strat = strat;
    }
}
