/*
 * Walks a Thing3D tree with FootPtCleanserStrategy, which takes the FootPt points out of each
 * visited Thing3D.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DVisitor;

public class FootPtCleanser {

    public static void cleanseThing3D(Thing3D thing3DToCleanse) {
        FootPtCleanserStrategy strategy = new FootPtCleanserStrategy();
        Thing3DVisitor.visit(strategy, thing3DToCleanse);
    }

}
