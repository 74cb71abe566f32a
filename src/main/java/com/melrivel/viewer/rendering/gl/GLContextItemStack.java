package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GLContext;
import com.melrivel.logger.Logger;

import java.util.Stack;

/**
 * Keeps a stack of ID-tagged GL contexts where the top item is the one made current. Pushing
 * releases the old top before making the new item current. Destroying an item removes it and makes
 * the new top current again. Lookups scan from the bottom of the stack, log a miss and return
 * null.
 */
public class GLContextItemStack {
    private final Stack< GLContextItem > contextItems;

    public GLContextItemStack() {
        this.contextItems = new Stack<>();
    }

    public void addContextItemByID( GLContext context, int contextID ) {
        // Appends at the top without releasing the previous top or making this context current,
        // unlike pushContextItem. Duplicate IDs are skipped.
        if( !this.hasContextItemByID( contextID ) ) {
            this.contextItems.add( new GLContextItem( context, contextID ) );
        }
    }

    public void pushContextItem( GLContext context, int contextID ) {
        // -1 is the value getIDFor returns for an unknown context.
        if( -1 == contextID ) {
            Logger.getInstance().addEntry("error", "Invalid GLContext: ID = -1" );
            
            return;
        }

        if( !this.contextItems.isEmpty() ) {
            // The old top is released only if it is the current context, as GLContextItem.release
            // checks.
            this.contextItems.peek().release();
        }

        // A new item is created even if the ID is already on the stack, so the same ID can appear
        // more than once.
        GLContextItem contextItem = new GLContextItem( context, contextID );
        contextItem.makeCurrent();
        this.contextItems.push( contextItem );
    }

    public GLContextItem peekAtLast() {
        // Stack.peek throws EmptyStackException when the stack is empty. popLastContextItem
        // behaves the same way.
        return this.contextItems.peek();
    }

    public GLContextItem popLastContextItem() {
        // The popped context is not released here, and the item below it is not made current.
        return this.contextItems.pop();
    }

    public boolean hasContextItemByID( int contextID ) {

        for( GLContextItem contextItem : this.contextItems ) {
            if( contextItem.getContextID() == contextID ) {
                return true;
            }
        }

        return false;
    }

    public boolean hasContextItem( GLContext context ) {

        for( GLContextItem contextItem : this.contextItems ) {
            if( contextItem.getContext().equals(context) ) {
                return true;
            }
        }

        return false;
    }
    
    public GLContextItem getContextItemByID( int contextID ) {

        // Stack iterates from bottom to top, so with duplicate IDs the oldest entry is returned.
        for( GLContextItem contextItem : this.contextItems ) {
            if( contextItem.getContextID() == contextID ) {
                return contextItem;
            }
        }

        Logger.getInstance().addEntry("error", "Could not find GLContextItem with ID: " + contextID );

        return null;
    }

    public void destroyContextByID( int contextID ) {
        GLContextItem contextItem = this.getContextItemByID( contextID );

        if( null != contextItem ) {
            contextItem.destroy();
            // GLContextItem does not override equals, so this removes that exact item object.
            this.contextItems.remove( contextItem );

            if( !this.contextItems.isEmpty() ) {
                // Restores a current context after removal, whether the destroyed item was the top
                // or not.
                this.contextItems.peek().makeCurrent();
            }
        }
    }

    public GLContextItem getContextItem( GLContext context ) {

        for( GLContextItem contextItem : this.contextItems ) {
            if( contextItem.getContext().equals(context) ) {
                return contextItem;
            }
        }

        Logger.getInstance().addEntry("error", "Could not find GLContextItem with Context: " + context.toString() );

        return null;
    }

}
