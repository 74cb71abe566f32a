package com.melrivel.designcheck;

import com.melrivel.viewer2D.modular.editor.IsEditor;

/**
 * Abstract class that defines the behavior for servicing one or more result;
 * Provides functionality for:
 * <p>
 *  - returning a boolean designating if it can handle the request
 *  - perform the operations that are necessary to resolve the error
 *  - returns a designation of a chain command indicating what store should do next
 */
public abstract class ResultHandler{

    public enum HANDLER_CHAIN_COMMAND{
        CONTINUE,
        BREAK,
        REMOVE
    }

    /**
     * Starts out as a plain default result, so the instanceof check in rejectErrorSubject holds
     * whenever the field is not null.
     */
    protected DesignCheckResult designCheckResult = new DesignCheckResult();

    public abstract DesignCheckResult getDesignCheckResult();

	/**
	 * @param result The CheckResult to recieve
	 * @return true if the result can be handled by the handler last designCheckResult
	 */
	public abstract boolean canHandleResult(DesignCheckResult result);

	/**
	 * Handle the passed result
	 * @param result The result to handle
	 * @return The HANDLER_CHAIN_COMMAND that tells the caller how to proceed
	 */
	public abstract HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result);

    /**
     * Only rolls back the editor's held item; the stored result is left unchanged.
     */
    protected void rejectErrorSubject(IsEditor isEditor){
        if(designCheckResult instanceof DesignCheckResult){
        	isEditor.undoHeldItem();
        }
    }
}
