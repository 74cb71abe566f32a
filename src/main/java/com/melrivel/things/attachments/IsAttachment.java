package com.melrivel.things.attachments;

import com.melrivel.space.ObservableValue;
import com.melrivel.space.ValueChangedListener;
import com.melrivel.things.Thing;

public interface IsAttachment extends ValueChangedListener {

    IsAttachment copy();

    /**
     * Use this only if there isn't a clone nearby for copyTo to live in.
     *
     * @param parent
     * @param child
     * @return
     */
    IsAttachment copyTo(Thing parent, Thing child);

    IsAttachment copyTo(Thing parent, Thing child, int newIndex);

    Thing getChild();

    /**
     * True when a child is set.
     */
    default boolean hasChild() {
        return null != getChild();
    }

    Thing getParent();

    default boolean isParent(Thing t) {
        // Tests identity, not equals.
        return t == getParent();
    }

    boolean isExist();

    /**
     * There are certain special connections, what are needed but do not change
     * the geometry of the model. A face set in a part is a good example. The
     * connections still needs to include these, but they should not be treated
     * like other connections.
     *
     * @return does this connection represent a virtual area
     */
    boolean isVirtual();

    /**
     * This connection is derived from another connection. While it may occupy
     * its own schema place, it is redundant information, at best, and should be
     * treated like a virtual connection. Changes to it should find their way to
     * where they apply
     *
     * @return is this connection derived or will it stand alone in the schema.
     */
    boolean isDerived();

    void setChild(Thing t);

    boolean isTransientAttachment();

    void removeThis();

    @Override
    default void valueChanged(ObservableValue changed) {
        updateChildOnAttachmentChange();
    }

    default void updateChildOnAttachmentChange() {
        Thing child = getChild();
        if (null == child) {
            return;
        }
        child.invalidateRelativeComponents();
    }

    void removeChild();

}
