/*
 * Accessors for an SVG-backed 2D thing: its SVG source and DOM, size and bounds, owning face,
 * attachment and identity.
 */
package com.melrivel.things.thing2d.svg;

import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.awt.geom.Rectangle2D;
import java.util.Optional;

import org.w3c.dom.Document;

public interface ISVGThing {

    public String getSvgDocumentString();
    public Value getWidth();
    public Value getHeight();
    public Rectangle2D getBoundRectangle2D();
    public boolean isCorrupted();
    public ThickFace getContainingFace();
    public String getID();
    public Attachment2D getAttach2D();
    /**
     * Returns an Optional, so callers must handle the case where no document is available.
     */
    public Optional<Document> getDocumentCopy();
    
}
