/*
 * Holds a thing plus an optional parent, attribute map, parser and summary flag for loading. Each
 * with-method sets one field on this same instance and returns it, so calls chain after the
 * constructor; unset fields read back as null or false.
 */
package com.melrivel.things.loaders;

import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;

import java.util.Map;

public class ThingLoaderInfo {
    private Thing thing;
    private Thing parent;
    private Map<String, ? extends Object> attributeMap;
    private Parser parser;
    private boolean summary;

    public ThingLoaderInfo( Thing thing ) {
        this.thing = thing;
    }

    public ThingLoaderInfo withParent( Thing parent ) { 
        this.parent = parent;
        return this;
    }

    /**
     * Accepts a raw Map, which is stored unchecked against the String-keyed field type.
     */
    public ThingLoaderInfo withAttributeMap( Map attributeMap ) {
        this.attributeMap  = attributeMap;
        return this;
    }

    public ThingLoaderInfo withParser( Parser parser ) {
        this.parser = parser;
        return this;
    }

    /**
     * The argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public ThingLoaderInfo withSummary( Boolean summary ) {
        this.summary = summary;
        return this;
    }

    public Thing getThing() {
        return this.thing;
    }

    public Thing getParent() {
        return this.parent;
    }

    public Map<String, ? extends Object> getAttributeMap() {
        return this.attributeMap;
    }

    public Parser getParser() {
        return this.parser;
    }

    public boolean isSummary() {
        return this.summary;
    }
}
