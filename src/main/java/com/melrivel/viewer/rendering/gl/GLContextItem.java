/*
 * Pairs a GLContext with an integer ID and wraps release, destroy and makeCurrent so that a
 * GLException is logged with that ID and not thrown. The list and stack classes build on these
 * items to look up contexts and to keep the right one current.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;
import com.melrivel.logger.Logger;

public class GLContextItem {
    private final GLContext context;
    /**
     * Used as the key for lookups in the list and stack classes. It is not checked for uniqueness
     * here.
     */
    private final int contextID;

    public GLContextItem( GLContext context, int contextID ) {
        this.context = context;
        this.contextID = contextID;
    }

    public GLContext getContext() {
        return this.context;
    }

    public int getContextID() {
        return this.contextID;
    }

    /**
     * Safely release the current GL Context
     */
    public void release() {
        if( null != this.context ) {
            try {
                // The current context is asked for at call time, because another context may have
                // been made current since this one.
                GLContext currentContext = GLContext.getCurrent();

                // only release if we know we have the same context
                if( this.context.equals( currentContext ) ) {
                    // Releasing only when this context is the current one leaves a different
                    // current context alone.
                    this.context.release();
                }
            } catch( GLException ex ) {
                Logger.getInstance().addEntry("error", "Error when releasing context with ID: " + this.contextID );
                Logger.getInstance().addEntry("error", ex.getMessage() );
            }
        }
    }

    public void destroy() {
        if( null != this.context ) {
            try {
                // Release runs first so a current context is detached before it is destroyed. A
                // failure in either step ends up in the same log entries.
                this.release();
                this.context.destroy();
            } catch( GLException ex ) {
                Logger.getInstance().addEntry("error", "Error when destroying context with ID: " + this.contextID );
                Logger.getInstance().addEntry("error", ex.getMessage() );
            }
        }
    }

    /**
     * Make this context current for the GL calls that follow.
     */
    public void makeCurrent() {
        if( null != this.context ) {
            try {
                this.context.makeCurrent();
            } catch( GLException ex ) {
                Logger.getInstance().addEntry("error", "Error when making context current, ID: " + this.contextID );
                Logger.getInstance().addEntry("error", ex.getMessage() );
            }
        }
    }
}
