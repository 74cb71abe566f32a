/*
 * Collector strategy for a traversal that follows a connection only when the connection exists, is
 * not virtual and leads to an existing child. The classes to collect are passed to the base
 * collector unchanged.
 */
package com.melrivel.things.annotation;

import com.melrivel.things.attachments.IsAttachment;

import java.util.List;

/**
 * gathers all Annotation3d of required type from anything not a dead-end
 *
 * @param <AnnotationExtension>
 */
class AllAnnotation3DCollectorStrategy<AnnotationExtension extends Annotation3D> extends Annotation3DCollectorStrategy<AnnotationExtension> {

    public AllAnnotation3DCollectorStrategy(Class<AnnotationExtension> annotation3DsToCollect) {
        super(annotation3DsToCollect);
    }

    public AllAnnotation3DCollectorStrategy(List<Class<AnnotationExtension>> annotation3DsToCollect) {
        super(annotation3DsToCollect);
    }

    @Override
    public boolean followThisConnection(IsAttachment currentConnection) {
        // Example: an existing, non-virtual connection whose child reports isExist() false is not
        // followed, so annotations below that child are not gathered.
        return currentConnection.isExist() && !currentConnection.isVirtual() && currentConnection.getChild().isExist();
    }
}
