package com.melrivel.things.thing2d.paths.compositePaths;

/**
 * The path made by merging intersecting things (Merge.makeMergedThing2D): a MultiStatePath whose
 * path entities are the merged things.
 */
public class MergedThing2D extends MultiStatePath {

    public MergedThing2D() {
    }

    /**
     * Copy constructor; the tracked entity ID list is copied by the MultiStatePath copy
     * constructor.
     */
    protected MergedThing2D(MergedThing2D path) {
        super(path);
    }

    @Override
    public MergedThing2D copy() {
        return new MergedThing2D(this);
    }
}
