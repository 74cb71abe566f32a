/*
 * STYLE table entry that reads text style settings from the pairs following it. It records the
 * font file, fixed height, width factor, last height used, oblique angle, and the generation flags
 * that mirror text along an axis.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;

import java.util.Stack;

/**
 * A dxfStyleEntry is a definition of how text is drawn.
 * 
 */
public class DXFStyleEntry extends DXFTableEntry implements DXFConsumer {
    private String primaryFontFile = null;
    private Double fixedTextHeight = 0.0;
    private Double lastHeightUsed = 0.0;
    private Double widthFactor = 1.0;
    private Double obliqueAngle = 0.0;
    private Double xScale;
    private Double yScale;

    /**
     * Each component is 1.0 by default and becomes negative when code 71 mirrors that axis.
     */
    public double[] getScaleFactor() {
        return new double[] { xScale, yScale };
    }

    public DXFStyleEntry() {
        super("STYLE");
        xScale = yScale = 1.0;
    }

    @Override
    public void consume(Stack<DXFObject> objectQueue) {
        // Pops only pairs rated below 100. A point, table entry or table stops the loop and stays
        // on the stack.
        while (!objectQueue.isEmpty()
                && (objectQueue.peek().getConsumableRating() < 100)) {
            this.consume(objectQueue.pop());
        }
    }

    @Override
    protected void consume(DXFObject dxfObject) throws NumberFormatException {
        // The parent records code 2 as the entry name before this method looks at the style codes.
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();
        if (groupCode.equals("3")) {
            primaryFontFile = groupVal;
        } else if (groupCode.equals("40")) {
            fixedTextHeight = Double.parseDouble(groupVal);
        } else if (groupCode.equals("41")) {
            widthFactor = Double.parseDouble(groupVal);
        } else if (groupCode.equals("42")) {
            lastHeightUsed = Double.parseDouble(groupVal);
        } else if (groupCode.equals("50")) {
            obliqueAngle = Double.parseDouble(groupVal);
        } else if (groupCode.equals("71")) {
            // Each code-71 value of 2 negates xScale and each value of 4 negates yScale, so two
            // pairs with the same value flip the sign back.
            if (groupVal.equals("2")) {
                xScale = -xScale; // flipped X
            } else if (groupVal.equals("4")) {
                yScale = -yScale; // flipped Y
            }
        }
    }
}
