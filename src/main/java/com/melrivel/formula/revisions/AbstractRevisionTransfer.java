/*
 * Base for revision changes that carry something from one object to another through modify(from,
 * to), returning a String; constructors only forward.
 */
package com.melrivel.formula.revisions;

public abstract class AbstractRevisionTransfer extends AbstractRevisionChange {
    public AbstractRevisionTransfer(Integer version) {
        super(version);
    }

    /**
     * Copy constructor
     *
     * @param oldChange change to copy
     */
    protected AbstractRevisionTransfer(AbstractRevisionChange oldChange) {
        super(oldChange);
    }

    public abstract String modify(Object from, Object to);
}
