package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.util.Animator;

/**
 * One JOGL Animator is shared by the whole program.
 */
public class GLAnimator extends Animator {
    private static GLAnimator _instance = null;
    
    /**
     * Synchronized so that simultaneous first calls still create one instance.
     */
    public static synchronized GLAnimator Instance() {
        if(_instance == null) {
            _instance = new GLAnimator();        
        }
        return _instance;
    }
    
}
