/*
 * Keeps a flat list of ID-tagged GL contexts that can be looked up by ID or by context, and hands
 * out new IDs. Lookups that miss log an error and return null, or -1 in getIDFor. Insertion order
 * matters, because getNextID reads only the last item.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GLContext;
import com.melrivel.logger.Logger;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.List;

public class GLContextItemList {
    private final List< GLContextItem > contextItems;

    public GLContextItemList() {
        this.contextItems = new ArrayList<>();
    }

    public void addContextItem( GLContext context, int contextID ) {
        // A duplicate ID is ignored, so the first context added under an ID keeps it.
        if( !this.hasContextItemByID( contextID ) ) {
            this.contextItems.add( new GLContextItem( context, contextID ) );
        }
    }

    public void removeContextItemByID( int contextID ) {
        int idx = this.contextItems.size();

        // Scans from the end and removes only the first match found there. An absent ID leaves the
        // list unchanged.
        while( --idx >= 0 ) {
            GLContextItem contextItem = this.contextItems.get( idx );

            if( contextItem.getContextID() == contextID ) {
                this.contextItems.remove( idx );
                break;
            }
        }
    }
    
    private boolean hasContextItemByID( int contextID ) {

        for( GLContextItem contextItem : this.contextItems ) {
            if( contextItem.getContextID() == contextID ) {
                return true;
            }
        }

        return false;
    }

    private boolean hasContextItem( GLContext context ) {

        for( GLContextItem contextItem : this.contextItems ) {
            if( contextItem.getContext().equals(context) ) {
                return true;
            }
        }

        return false;
    }
    
    public GLContextItem getContextItemByID( int contextID ) {

        for( GLContextItem contextItem : this.contextItems ) {
            if( contextItem.getContextID() == contextID ) {
                return contextItem;
            }
        }

        Logger.getInstance().addEntry("error", "Could not find GLContextItem with ID: " + contextID );

        return null;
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

    public int getNextID() {
        if( this.contextItems.isEmpty() ) return 0;

        // One more than the last item's ID. For IDs [0,1,2] this gives 3; after 2 is removed,
        // [0,1] gives 2 again, so an ID freed at the end can be handed out again.
        return ListHelpers.getLast( this.contextItems ).getContextID() + 1;
    }

    public int getIDFor( GLContext context ) {
        // -1 is the miss value, which pushContextItem in the stack class refuses. A miss is logged
        // twice, once by getContextItem and once here.
        int contextID = -1;

        GLContextItem contextItem = this.getContextItem(context);

        if( null!=contextItem ) contextID = contextItem.getContextID();
        else Logger.getInstance().addEntry("error", "Could not find GLContextItem for GLContext: " + context.toString() );

        return contextID;
    }
}
