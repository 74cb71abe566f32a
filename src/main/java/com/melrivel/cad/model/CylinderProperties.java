/*
 * Holds a cylinder's arc length and taper measured in UV parameters together with two edges; all
 * are set in the constructor and only read through getters.
 */
package com.melrivel.cad.model;

public  class CylinderProperties{
    private final double arcLengthInUV;
    private final double tapperInUV;
    private CadEdge e1;
    private CadEdge e2;

    public CylinderProperties (double arcLengthInUV, double tapperInUV,
                               CadEdge e1, CadEdge e2){
        this.arcLengthInUV = arcLengthInUV;
        this.tapperInUV = tapperInUV;
        this.e1 = e1;
        this.e2 = e2;
    }

    public double getArcLengthInUV() {
        return arcLengthInUV;
    }

    public double getTapperInUV() {
        return tapperInUV;
    }

    public CadEdge getE1() {
        return e1;
    }

    public CadEdge getE2() {
        return e2;
    }


}
