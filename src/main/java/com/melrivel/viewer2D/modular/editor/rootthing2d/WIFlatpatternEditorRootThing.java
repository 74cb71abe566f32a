/*
 * Flat-pattern root that returns the given flat pattern as its 2D target instead of fetching it
 * from the part.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

public class WIFlatpatternEditorRootThing extends FlatpatternEditorRootThing {
    
    private final FlatpatternThing2D flatpattern;
    
    public WIFlatpatternEditorRootThing( FlatpatternThing2D flatpattern ) {
        // A null flat pattern throws here, since getPart() is called on it.
        super( flatpattern.getPart() );
        
        this.flatpattern = flatpattern;
    }
    
    @Override
    public FlatpatternThing2D getThing2DToDraw() {
        return this.flatpattern;
    }
}
