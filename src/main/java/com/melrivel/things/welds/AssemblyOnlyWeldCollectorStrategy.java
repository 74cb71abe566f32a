package com.melrivel.things.welds;

import com.melrivel.things.Assembly;
import com.melrivel.things.attachments.IsAttachment;

/**
 * Collect welds without following connections into child assemblies.
 *
 * @param <WeldExtension>
 */
public class AssemblyOnlyWeldCollectorStrategy<WeldExtension extends Weld> extends WeldCollectorStrategy<WeldExtension>{

    public AssemblyOnlyWeldCollectorStrategy(Class<WeldExtension> weldsToCollect) {
        super(weldsToCollect);
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // Same checks as the collect-all strategy, plus refusing to descend into child assemblies.
        return connection.isExist() && //only follow connections that exist
               !connection.isVirtual() && //don't follow virtual connections 
               connection.getChild().isExist() && //don't follow connections whose child doesn't exist
               !(connection.getChild() instanceof Assembly); //don't follow into child assemblies
    }

}
