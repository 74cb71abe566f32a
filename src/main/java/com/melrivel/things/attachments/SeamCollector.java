package com.melrivel.things.attachments;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.structure.PathFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the Seam connections along the path that PathFinder finds between two things.
 */
public class SeamCollector {

    /**
     * Get a list of all seams from a source to the destination.
     *
     * @param source parent to destination
     * @param destination child to source
     * @return all seams between in order from source to destination
     * @throws ObjectNotFoundException
     */
    public static List<Seam> getSeamsBetween(Thing3D source, Thing destination) throws ObjectNotFoundException {
        List<Seam> seams = new ArrayList<>();
        // A null source or destination yields an empty list instead of an exception.
        if (source != null && destination != null) {
            PathFinder pathFinder = PathFinder.findPathBetween(source, destination);

            // The source side of the path is added before the destination side. Only things whose
            // parent attachment is a Seam contribute, so other connections along the path are
            // skipped.
            pathFinder.getCommonParentToSourcePath().stream()
                    .filter(pathItem -> pathItem instanceof Thing)
                    .map(Thing.class::cast)
                    .filter(pathItem -> pathItem.getParentAttachment() instanceof Seam)
                    .map(pathItem -> (Seam) pathItem.getParentAttachment())
                    .forEach(seam -> seams.add(seam));

            pathFinder.getCommonParentToDestinationPath().stream()
                    .filter(pathItem -> pathItem instanceof Thing)
                    .map(Thing.class::cast)
                    .filter(pathItem -> pathItem.getParentAttachment() instanceof Seam)
                    .map(pathItem -> (Seam) pathItem.getParentAttachment())
                    .forEach(seam -> seams.add(seam));

            return seams;
        } else {
            return seams;
        }
    }

}
