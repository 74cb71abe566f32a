/*
 * Wraps the four vertex-buffer calls (generate, bind, upload, delete), each guarded by a
 * capability check for the core functions and then for the ARB functions. If neither set is
 * present the call does nothing. Both checks are probed once and cached in static fields, so the
 * first GL2 passed in decides the answer for every later caller and context.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.melrivel.logger.Logger;

import java.nio.FloatBuffer;
import java.util.Optional;

/**
 *
 * A class to handle the setup of OpenGL buffers, falling back to the ARB
 * buffer functions when the core ones are not available.
 */
public class GLBuffers {
    /**
     * An empty Optional means the check has not run yet. After the first probe it holds true or
     * false for the rest of the run.
     */
    private static Optional< Boolean > GL_BUFFERS_AVAILBLE = Optional.empty();
    private static Optional< Boolean > GL_BUFFERS_ARB_AVAILABLE = Optional.empty();

    /**
     * The GL2 argument is not stored, because every method takes its own GL2.
     */
    public GLBuffers( GL2 gl ) { }

    /**
     * 
     * @param gl - the OpenGL instance
     * @return - the id of a buffer or 0 if none available
     */
    public int[] genBuffers( GL2 gl ) {
        // Java zero-fills the array, so when neither buffer API is available the single returned
        // id stays 0.
        int[] vbosTmp = new int[1];

        if( areGLBuffersSupported( gl ) ) {
            gl.glGenBuffers( 1, vbosTmp, 0 );
        } else if( areGLBuffersArbSupported( gl ) ) {
            gl.getGL().glGenBuffers( 1, vbosTmp, 0 );
        }

        return vbosTmp;
    }

    public void bindBuffer( GL2 gl, Integer listNum ) {
        if( areGLBuffersSupported( gl ) ) {
            gl.glBindBuffer( GL.GL_ARRAY_BUFFER, listNum );
        } else if( areGLBuffersArbSupported( gl ) ) {
            gl.getGL().glBindBuffer( GL.GL_ARRAY_BUFFER, listNum );
        }
    }
    
    public void bufferData( GL2 gl, int size, FloatBuffer data ) {
            if( areGLBuffersSupported( gl ) ) {
                // The size is a byte count, so three floats need 12. GL_STATIC_DRAW marks data
                // that is uploaded once and drawn many times.
                gl.glBufferData( GL.GL_ARRAY_BUFFER, size, data, GL.GL_STATIC_DRAW );
            } else if( areGLBuffersArbSupported( gl ) ) {
                gl.getGL().glBufferData( GL.GL_ARRAY_BUFFER, size, data, GL.GL_STATIC_DRAW );
            }
    }


    public void deleteBuffers( GL2 gl, int n, int[] graphicsToDestroy, int offset ) {
        if( areGLBuffersSupported( gl ) ) {
            gl.glDeleteBuffers( n, graphicsToDestroy, offset );
        } else if( areGLBuffersArbSupported( gl ) ) {
            gl.getGL().glDeleteBuffers( n, graphicsToDestroy, offset );
        }
    }


    public static boolean areVBOsSupported( GL2 gl ) {
        return ( areGLBuffersSupported( gl ) || areGLBuffersArbSupported( gl ) );
    }


    public static boolean areGLBuffersSupported( GL2 gl ) {
        if( ! GL_BUFFERS_AVAILBLE.isPresent() ) {
            // All four functions must be available for the answer to be true, so one missing
            // function turns the whole path off.
            GL_BUFFERS_AVAILBLE = Optional.of( gl.isFunctionAvailable("glGenBuffers") &&
                                               gl.isFunctionAvailable("glBindBuffer") &&
                                               gl.isFunctionAvailable("glBufferData") &&
                                               gl.isFunctionAvailable("glDeleteBuffers") );

            Logger.getInstance().addEntry( "silly", "glGenBuffers: " + GL_BUFFERS_AVAILBLE.orElse(false) );
        }

        return GL_BUFFERS_AVAILBLE.orElse( false );
    }


    public static boolean areGLBuffersArbSupported( GL2 gl ) {
        if( ! GL_BUFFERS_ARB_AVAILABLE.isPresent() ) {
            GL_BUFFERS_ARB_AVAILABLE = Optional.of( gl.isFunctionAvailable("glGenBuffersARB") &&
                                               gl.isFunctionAvailable("glBindBufferARB") &&
                                               gl.isFunctionAvailable("glBufferDataARB") &&
                                               gl.isFunctionAvailable("glDeleteBuffersARB") );

            Logger.getInstance().addEntry( "silly", "glGenBuffersARB: " + GL_BUFFERS_ARB_AVAILABLE.orElse(false) );
        }

        return GL_BUFFERS_ARB_AVAILABLE.orElse( false );
    }
}
