/*
 * Turns GLU tessellator events straight into immediate-mode GL2 calls, so the triangles GLU
 * produces are drawn or recorded in the current GL2 context. Each vertex is a double array:
 * position at 0–2, normal at 3–5 and, when the length is 8, texture UV at 6–7. combine builds the
 * new vertices GLU needs where edges cross, by blending the input normals and UVs. The
 * data-carrying variants are empty or throw, as do initialize and getLastTessellatedSurface.
 */
package com.melrivel.viewer.rendering.gl.tessellator;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.melrivel.logger.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Subclass of the GLU callback class for writing data to OpenGL Display Lists.
 */
public class TessellatorCallbackForDisplayLists implements TessellatorCallBack {
    // Constructors and declarations

    private final GL2 gl;
    private final GLU glu;

    public TessellatorCallbackForDisplayLists(GL2 gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }

    ////////////////
    // Overridden Methods
    ////////////////

    @Override
    public void begin(int type) {
        gl.glBegin(type);
    }

    @Override
    public void end() {
        gl.glEnd();
    }

    @Override
    public void vertex(Object vertexData) {
        if (vertexData instanceof double[]) {
            // data is interleaved realVertex vertex followed by normal. This was set up in the tessellator itself.
            // Texture UV coords fall after the normal if they are present.
            double[] d = (double[]) vertexData;
            // A length of 8 means UVs were appended; they must be set before glVertex3dv, which
            // emits the vertex with the current texture coordinate and normal.
            if (d.length == 8) {
                gl.glTexCoord2d(d[6], d[7]);
            }
            gl.glNormal3dv(d, 3);
            gl.glVertex3dv(d, 0);
        }
    }

    @Override
    public void error(int errnum) {
        String estring = glu.gluErrorString(errnum);
        Logger.getInstance().addEntry("debug", "TessCallback", "error", "OpenGL2 Error " + Integer.toString(errnum) + ": " + estring);
    }
    
    @Override
    public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
        // coords holds only x, y, z, so copyOf pads with zeros up to the input vertex length (e.g.
        // 3 → 8), leaving slots 3 onward to be filled below.
        double[] vertex = Arrays.copyOf(coords, ((double[])data[0]).length);
        double[] v = (double[]) data[0];

        // Normals are a weight-blended sum, not renormalised: weights 0.5/0.5 on (0,0,1) and
        // (0,1,0) give (0,0.5,0.5). Null neighbours, which GLU passes for unused slots, are
        // skipped.
        vertex[3] = (v[3] * weight[0]);
        vertex[4] = v[4] * weight[0];
        vertex[5] = v[5] * weight[0];
        for (int idx = 1; idx < data.length; idx++) {
            if (data[idx] != null) {
                v = (double[])data[idx];
                vertex[3] += v[3] * weight[idx];
                vertex[4] += v[4] * weight[idx];
                vertex[5] += v[5] * weight[idx];
            }
        }
        // v is now the last non-null input, so its length decides whether UVs are blended.
        if (v.length == 8) {
            vertex[6] = (v[6] * weight[0]);
            vertex[7] = v[7] * weight[0];
            for (int idx = 1; idx < data.length; idx++) {
                if (data[idx] != null) {
                    v = (double[])data[idx];

                    vertex[6] += v[6] * weight[idx];
                    vertex[7] += v[7] * weight[idx];
                }
            }
        }
        // GLU keeps this array and later passes it back through vertex().
        outData[0] = vertex;
    }
    
    @Override
    public void beginData(int i, Object o) {
    }

    @Override
    public void edgeFlag(boolean bln) {
    }

    @Override
    public void vertexData(Object o, Object o1) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void edgeFlagData(boolean bln, Object o) {
        
    }

    @Override
    public void combineData(double[] doubles, Object[] os, float[] floats, Object[] os1, Object o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void endData(Object o) {

    }

    @Override
    public void errorData(int i, Object o) {

    }

    @Override
    public void initialize() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<List<double[]>, Integer> getLastTessellatedSurface() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
