/*
 * Reads one OpenGL selection-buffer hit record from an int array at an offset: a name count, the
 * minimum and maximum depth, then that many names. For example, {2, 5, 9, 7, 4} at offset 0 gives
 * numNames 2, minDepth 5, maxDepth 9 and names {7, 4}.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.logger.Logger;

public class HitRecord {
    private final int numNames;  
    private final int minDepth;
    private final int maxDepth;
    private final int[] names;

    public int[] getNames() {
        return names;
    }

    public int getMinDepth() {
        return minDepth;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public int getNumNames() {
        return numNames;
    }

	/**
	 * The check only logs a debug entry, and parsing continues afterwards either way.
	 */
	public HitRecord(int[] buffer, int offset) {
            //sanity check
            if (buffer.length < offset || buffer.length < offset + 2 + buffer[offset] ) {
                Logger.getInstance().addEntry("debug", getClass().getCanonicalName(), 
                        new Object() { }.getClass().getEnclosingMethod().getName(), "Bad Hit Record Offset!");           
            }

            // The post-increments move a local copy of offset, so a caller walking several records
            // must advance its own offset by 3 + numNames.
            this.numNames = buffer[offset++];
            this.names = new int[numNames];
            this.minDepth = buffer[offset++];
            this.maxDepth = buffer[offset++];
            for (int idx = 0; idx < this.numNames; idx++) {
                this.names[idx] = buffer[offset++];
            }
        }
    }
