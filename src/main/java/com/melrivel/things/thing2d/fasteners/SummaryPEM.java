/*
 * Copies a PEM's part number, thread, type and key dimensions into final public fields as plain
 * doubles, taken once when the object is built. Missing values are replaced by 0.0.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.things.thing2d.fasteners.internal.RoundPemBodyInfo;

public class SummaryPEM {

    public final String partnumber;
    public final String thread;
    public final boolean metric;
    public final PEM.PEM_TYPE type;
    public final double length;
    public final double cutoutDiam;
    public final double minThickness;
    public final double diam;
    public final double holeDiam;
    public final double minDepthOfConcealedHole;
    public final boolean flushNut;
    public final double insertThickness;

    public SummaryPEM(PEM pem) {
        this.partnumber = pem.getPartnumber();
        this.thread = pem.getThread();
        this.metric = pem.isMetric();
        this.type = pem.getPEMType();
        this.length = pem.getLength().getVal();
        this.cutoutDiam = pem.getCutoutDiam().getVal();
        this.minThickness = pem.getMinThickness().getVal();
        this.diam = pem.getDiam().getVal();
        this.holeDiam = pem.getHoleDiam().getVal();
        // A PEM with no concealed-hole depth records 0.0.
        if (null != pem.getMinDepthOfConcealedHole()) {
            this.minDepthOfConcealedHole = pem.getMinDepthOfConcealedHole().getVal();
        } else {
            this.minDepthOfConcealedHole = 0.0;
        }
        this.flushNut = pem instanceof PemFlushNut;
        // When body info is present, only a round body info supplies the insert thickness, through
        // its insert length; any other body info, such as a right-angle one, gives 0.0 even if the
        // PEM has an insert thickness.
        if (pem.bodyInfo().isPresent()) {
            if (pem.bodyInfo().get() instanceof RoundPemBodyInfo) {
                this.insertThickness = ((RoundPemBodyInfo) pem.bodyInfo().get()).getInsertLength().getVal();
            } else {
                this.insertThickness = 0.0;
            }
        } else if (null != pem.getInsertThickness()) {
            this.insertThickness = pem.getInsertThickness().getVal();

        } else {
            this.insertThickness = 0.0;
        }
    }

}
