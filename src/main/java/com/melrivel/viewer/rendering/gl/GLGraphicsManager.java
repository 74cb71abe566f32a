package com.melrivel.viewer.rendering.gl;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues display list ids made by glGenLists so they can be deleted later on a thread that holds a
 * current GL.
 */
public class GLGraphicsManager
{
	// -- singleton instance
	private static GLGraphicsManager instance;
	
	/*
	 * The singleton pattern; we only want one of these
	 */
	public static synchronized GLGraphicsManager getInstance()
	{
		if(null==instance)
		{
			instance = new GLGraphicsManager();
		}
		
		return instance;
	}
	
	// -- a collection of the display lists to destroy
	private final List<Integer> dispListsToDestroy = new ArrayList<>();
	
	/**
	 * Constructor; private, only called from getInstance
	 */
	private GLGraphicsManager()
	{
		
	}
	
	/*
	 * clear all display lists queued to be removed via gl.glDeleteLists
	 */
	public void clearAll()
	{
		//-- clear the lists
		dispListsToDestroy.clear();
	}

	/*
	 * add a display list to destroy when we have a GL;
	 * returned from calling gl.glGenLists
	 */
	public void addDispListToDestroy(int id)
	{
		dispListsToDestroy.add(id);
	}
	
	/*
	 * delete the disp list graphics
	 */
	public void deleteDispListGraphics(GLInstance gLInstance)
	{
        // This walks from the end so remove(i) never shifts entries still to be visited. Each id
        // is removed before the GL call, so if getGL() returns null the id is dropped and logged
        // rather than retried.
        for(int i = dispListsToDestroy.size(); --i >= 0;)
        {
        	try
        	{
        		gLInstance.getGL().glDeleteLists(dispListsToDestroy.remove(i), 1);
        	}
        	catch(NullPointerException ex)
        	{
        		Logger.getInstance().addEntry("silly", "GLInstance has a null GL");
        		Logger.getInstance().addEntry("error", ex.getMessage());
        	}
        }
	}
	/*
	 * clear list to destroy; just in case the disps were cleared in other ways
	 */
	public void clearDispListsToDestroy()
	{
		dispListsToDestroy.clear();
	}

	
	/**
	 * clear the display lists to destroy
	 * @param vbosSupported
	 */
	public void clearGLDispListsGraphics(boolean vbosSupported)
	{
		// The vbosSupported argument is not used; this only empties the queue without deleting any
		// GL lists.
		clearDispListsToDestroy();
	}
}
