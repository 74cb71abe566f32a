/*
 * Visitor strategy that removes every 2D thing of one path type from the flats of each visited
 * ThickFace. Collection is finished before any removal, so the flats are not changed while
 * Thing2DVisitor walks them. Connections are always followed, so pruning reaches every 3D thing
 * the visitor walks to.
 */
package com.melrivel.things;

import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Algorithmic controller to remove Thing2Ds of a given PathType from the FaceFlats of the visited ThickFaces
 */
class PathTypePruner implements Thing3DVisitorStrategy {
    private PathType pathType;
    
    public PathTypePruner(PathType pathType) {
        this.pathType = pathType;
    }
    
    @Override
    public void actOn(Thing3D thing3DToVisit) {
        if(thing3DToVisit instanceof ThickFace) {
            FaceFlats flats = ((ThickFace)thing3DToVisit).getFlats();
            // onlyExisting is false, so children are collected even where isExist is false.
            Thing2DByPathTypeCollector collector = new Thing2DByPathTypeCollector(pathType, false);
            Thing2DVisitor.visit(collector, flats);
            // Each removal yields its former parent if there was one; distinct makes a parent with
            // several removed children get onChildrenChanged only once.
            collector.getThing2Ds().stream()
                .map(Thing2D::removeFromParentQuietly)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .distinct()
                .forEach(Thing2DModifier::onChildrenChanged); 
        }
    }
    
    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // Returning true for every connection lets the 3D visit spread across all attached things.
        return true;
    }
    
    /**
     * Gathers matching 2D things into a list that getThing2Ds hands back after the visit.
     */
    class Thing2DByPathTypeCollector implements Thing2DVisitorStrategy {
        private boolean onlyExisting;
        private PathType pathType;
        private List<Thing2D> thing2Ds;
        
        public Thing2DByPathTypeCollector(PathType pathType, boolean onlyExisting) {
            this.pathType = pathType;
            this.onlyExisting = onlyExisting;
            thing2Ds = new ArrayList<>();
        }

        @Override
        public void actOn(Thing2D thing2DToVisit) {
            // Types are compared by identity, so only the exact PathType instance given matches.
            if(thing2DToVisit.getType() != null && thing2DToVisit.getType() == pathType) {
                thing2Ds.add(thing2DToVisit);
            }
        }

        @Override
        public boolean followThisAttachment(Attachment2D attachment2D) {
            // When onlyExisting is set, branches whose child reports isExist false are skipped.
            if(this.onlyExisting) {
                return attachment2D.getChild().isExist();
            }
            return true;
        }
        
        public List<Thing2D> getThing2Ds() {
            return thing2Ds;
        }
    }
}
