/*
 * Checks that Face_v6.importTransformsHelper reads a View child of a Transforms element into the
 * face's view transform, here a shiftX of 2.5.
 */
package com.melrivel.things.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class Face_v6Test {

    @Test
    void aSavedViewTransformIsRead() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element transforms = doc.createElement("Transforms");
        Element view = doc.createElement("View");
        view.setAttribute("shiftX", "2.5");
        // View is placed as a child of Transforms, and Transforms is the element passed to the
        // helper.
        transforms.appendChild(view);
        RectFace_v6 face = new RectFace_v6();

        Face_v6.importTransformsHelper(face, transforms);

        assertEquals(2.5, face.getViewTrans().getShiftX().getVal(), 1e-9);
    }
}
