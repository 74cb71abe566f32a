/*
 * Header variable marker (group code 9) that swallows the pairs rated below 100 after it and keeps
 * none; its 10000 rating ends entity consume loops.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;

import java.util.Stack;

public class DXFHeaderVariable extends DXFObject implements DXFConsumer {
    public DXFHeaderVariable() {
        super("9");
    }
    public DXFHeaderVariable(String groupVal) {
        super("9", groupVal);
    }

    @Override
    public Integer getConsumableRating() {
        return 10000;
    }

    @Override
    public void consume(Stack<DXFObject> objectQueue) {
        while (!objectQueue.isEmpty() && objectQueue.peek().getConsumableRating() < 100)
            this.consume(objectQueue.pop());
    }

    public void consume(DXFObject dxfObject) {
        // Each popped pair is discarded.
        ;
    }
}
