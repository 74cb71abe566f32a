package com.melrivel.viewer.rendering.gl.tessellator;

import com.jogamp.opengl.glu.GLU;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass of the GLU callback class for writing data to VBOs.
 * 
 * Kept generally the same as TessellatorCallbackForDisplayLists; the tessellated
 * curves are collected per primitive type and read back via getLastTessellatedSurface.
 */
public class TessellatorCallbackForVBOs implements TessellatorCallBack {
    private final GLU glu;
    private List<double[]> currentCurve;
    private Integer currentType;
    private final Map<List<double[]>, Integer> curvesToType;
    
    @Override
    public void initialize() {
        currentType = null;
        // Clears the list that begin() last replaced; this can only affect a list already stored
        // in curvesToType if end() has put it there.
        currentCurve.clear();
        curvesToType.clear();
    }

    @Override
    public Map<List<double[]>, Integer> getLastTessellatedSurface() {
        // Returns the live map, so the next initialize() empties what the caller holds.
        return curvesToType;
    }
    
    public TessellatorCallbackForVBOs(GLU glu) {
        this.glu = glu;
        curvesToType = new HashMap<>();
        currentCurve = new ArrayList<>();
    }
      
    ////////////////
    // Overridden Methods
    ////////////////

    @Override
    public void begin(int type) {
        currentType = type;
        // A new list is made per primitive so each one is a separate key in curvesToType.
        currentCurve = new ArrayList<>();
    }

    @Override
    public void end() {
        // The lists are keys by identity, because List hashing uses double[] identity; two
        // primitives never overwrite each other.
        curvesToType.put(currentCurve, currentType);
    }

    @Override
    public void vertex(Object vertexData) {
        if (vertexData instanceof double[]) {
            // data is interleaved realVertex vertex followed by normal. This was set up in the tessellator itself.
            // Only plain vertex + normal data is collected here.
            double[] pointer = (double[]) vertexData;
            // Only six-value vertices (position and normal) are kept; eight-value textured
            // vertices are dropped.
            if (pointer.length == 6) {
                currentCurve.add(pointer);
            }
        }
    }
   
    @Override
    public void vertexData(Object arg0, Object arg1) {
        // Not used
    }

    @Override
    public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
        // This will eventually be sent to the VBO
        double[] vertex = Arrays.copyOf(coords, ((double[])data[0]).length);

        vertex[3] = (((double[])data[0])[3] * weight[0]);
        vertex[4] = ((double[]) data[0])[4] * weight[0];
        vertex[5] = ((double[]) data[0])[5] * weight[0];
        for (int idx = 1; idx < data.length; idx++) {
            // Unused neighbour slots from GLU are null.
            if (data[idx] == null) continue;
                vertex[3] += ((double[]) data[idx])[3] * weight[idx];
                vertex[4] += ((double[]) data[idx])[4] * weight[idx];
                vertex[5] += ((double[]) data[idx])[5] * weight[idx];
        }
        outData[0] = vertex;
    }
    
    @Override
    public void combineData(double[] arg0, Object[] arg1, float[] arg2, Object[] arg3, Object arg4) {
        // Not used
    }

    @Override
    public void error(int errnum) {
        String estring = glu.gluErrorString(errnum);
        Logger.getInstance().addEntry("error", "Tesellation error: " + estring);
    }

    @Override
    public void beginData(int arg0, Object arg1) {
    }

    @Override
    public void endData(Object arg0) {
       
    }

    @Override
    public void edgeFlag(boolean arg0) {

    }

    @Override
    public void edgeFlagData(boolean arg0, Object arg1) {

    }

    @Override
    public void errorData(int arg0, Object arg1) {

    }
}
