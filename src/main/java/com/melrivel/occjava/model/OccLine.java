package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadLine;
import com.melrivel.cad.model.CadPnt;

import org.welvalix.opencascade.jni.gp_Lin;

public class OccLine implements CadLine {

    private double v;
    private double u;

    private gp_Lin occLine;

    public OccLine(CadPnt p, double[] dir) {
        occLine = new gp_Lin(((OccPnt) p).getOcc(), dir);
        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so the
        // parameter range starts at -Double.MAX_VALUE.
        u = -Double.MAX_VALUE;
        v = Double.MAX_VALUE;
    }

    public gp_Lin getOcc() {
        return occLine;
    }

    @Override
    public double firstParam() {
        return u;
    }

    @Override
    public double lastParam() {
        return v;
    }
}
