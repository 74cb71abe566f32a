/*
 * Key pairing a depth with a collector state for hash-based lookups; two keys are equal only when
 * both the depth and the state match.
 */
package com.melrivel.things.attachments.transforms;

import com.melrivel.things.attachments.transforms.TransformCollectorStrategy3D.TRANSFORM_COLLECTOR_STATE;

import java.util.Objects;

@Deprecated
public class TransformMapKey
{
    private final int depth;
    private final TRANSFORM_COLLECTOR_STATE state;

    public TransformMapKey( final int DEPTH, final TRANSFORM_COLLECTOR_STATE STATE )
    {
        depth = DEPTH;
        state = STATE;
    }
    
    @Override
    public int hashCode()
    {
        // Mixes both fields with multiplier 71: depth 2 and a null state give 71 × (71 × 7 + 2) +
        // 0 = 35429.
        int hash = 7;
        hash = 71 * hash + this.depth;
        hash = 71 * hash + Objects.hashCode( this.state );
        return hash;
    }
    
    @Override
    public boolean equals( final Object OBJ )
    {
        if ( this == OBJ )
        {
            return true;
        }
        if ( OBJ == null || getClass() != OBJ.getClass() )
        {
            return false;
        }
        final TransformMapKey OTHER = ( TransformMapKey ) OBJ;
        // State is compared with ==, that is, by identity.
        return this.depth == OTHER.depth && this.state == OTHER.state;
    }
    
    public int getDepth()
    {
        return depth;
    }
    
    public TRANSFORM_COLLECTOR_STATE getState()
    {
        return state;
    }
}
