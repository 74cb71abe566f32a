/*
 * Holds the body dimensions of one fastener as Value fields, next to the thread kept by the parent
 * class. Each setter returns the same instance so calls can be chained, which is how copy builds
 * its result. Fields left unset stay null. The generic length accessors from the parent read and
 * write the thread length, so getLength and getThreadLength always agree.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.fasteners.FastenerThread;
import com.melrivel.things.thing2d.fasteners.PemBodyInfo;

public class RAFBodyInfo extends PemBodyInfo implements LongPem, PemWithHole{

    /**
     * Both getThreadLength and getLength read this field, and both of their setters write it.
     */
    private Value threadLength;
    private Value holeDiam;
    private Value cutoutLength;
    private Value cutoutWidth;
    private Value baseThickness;
    private Value neckLength;
    private Value neckDepth;
    private Value neckWidth;

    public Value getNeckDepth() {
        return neckDepth;
    }

    /**
     * Like the other setters here, it stores the value unchecked, null included, and returns this
     * so calls chain.
     */
    public RAFBodyInfo setNeckDepth(Value neckDepth) {
        this.neckDepth = neckDepth;
        return this;
    }

    public Value getThreadLength() {
        return threadLength;
    }

    public RAFBodyInfo setThreadLength(Value threadLength) {
        this.threadLength = threadLength;
        return this;
    }

    public Value getBaseThickness() {
        return baseThickness;
    }

    public RAFBodyInfo setBaseThickness(Value baseThickness) {
        this.baseThickness = baseThickness;
        return this;
    }

    public Value getNeckLength() {
        return neckLength;
    }

    public RAFBodyInfo setNeckLength(Value neckLength) {
        this.neckLength = neckLength;
        return this;
    }

    public Value getNeckWidth() {
        return neckWidth;
    }

    public RAFBodyInfo setNeckWidth(Value neckWidth) {
        this.neckWidth = neckWidth;
        return this;
    }

    
    /**
     * Only the thread is fixed at construction; every dimension stays null until its setter is
     * called.
     */
    public RAFBodyInfo(FastenerThread thread) {
        super(thread);
    }

    @Override
    public RAFBodyInfo copy(){
        // Builds a new instance with the same thread and copies all eight dimensions, with thread
        // length going across through setLength. The new object holds the same Value references,
        // not copies of them.
        RAFBodyInfo bodyInfo = new RAFBodyInfo(getThread())
                .setCutoutLength(cutoutLength)
                .setCutoutWidth(cutoutWidth)
                .setLength(getLength())
                .setHoleDiam(holeDiam)
                .setBaseThickness(baseThickness)
                .setNeckDepth(neckDepth)
                .setNeckLength(neckLength)
                .setNeckWidth(neckWidth)
                ;
        return bodyInfo;
    }

    @Override
    public Value getLength() {
        // Callers that use the parent type get the thread length as the fastener's length.
        return threadLength;
    }

    @Override
    public RAFBodyInfo setLength(Value length) {
        this.threadLength = length;
        return this;
    }

    @Override
    public Value getHoleDiam() {
        return holeDiam;
    }

    @Override
    public RAFBodyInfo setHoleDiam(Value holeDiam) {
        this.holeDiam = holeDiam;
        return this;
    }

    public RAFBodyInfo setCutoutLength(Value cutoutLength) {
        this.cutoutLength = cutoutLength;
        return this;
    }
    
    public RAFBodyInfo setCutoutWidth(Value cutoutWidth) {
        this.cutoutWidth = cutoutWidth;
        return this;
    }
    
    public Value getCutoutLength() {
        return cutoutLength;
    }
    
    public Value getCutoutWidth() {
        return cutoutWidth;
    }
}
