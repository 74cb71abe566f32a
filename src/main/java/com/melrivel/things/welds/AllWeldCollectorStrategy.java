package com.melrivel.things.welds;

import com.melrivel.things.attachments.IsAttachment;

import java.util.List;

/**
 * Collect all possible connections of a specific type going to this part.
 * Note that this doesn't *always* mean all beginning, middle and ending because
 * of things like assemblies that act like other parts that may block a
 * connection type for others.
 *
 * @param <WeldExtension>
 */
public class AllWeldCollectorStrategy<WeldExtension extends Weld> extends WeldCollectorStrategy<WeldExtension> {

    /**
     * Collects only welds of the single given class.
     */
    public AllWeldCollectorStrategy(Class<WeldExtension> weldsToCollect) {
        super(weldsToCollect);
    }

    public AllWeldCollectorStrategy(List<Class<WeldExtension>> weldsToCollect) {
        super(weldsToCollect);
    }

    /**
     * A connection is followed only if it exists, is not virtual, and its child exists; child
     * assemblies are followed too.
     */
    @Override
    public boolean followThisConnection(IsAttachment connection) {
        return connection.isExist()
                && !connection.isVirtual() //don't follow virtual connections
                && connection.getChild().isExist();
    }

}
