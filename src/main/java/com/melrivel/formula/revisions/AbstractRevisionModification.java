/*
 * Base for revision changes that act on a single object through modify, which returns a String;
 * its constructors only forward to the parent.
 */
package com.melrivel.formula.revisions;

public abstract class AbstractRevisionModification extends AbstractRevisionChange {
    public AbstractRevisionModification(Integer version) {
        super(version);
    }
    /**
     * Copy constructor
     *
     * @param oldChange change to copy
     */
    protected AbstractRevisionModification(AbstractRevisionChange oldChange) {
        super(oldChange);
    }
    public abstract String modify(Object o);
}
