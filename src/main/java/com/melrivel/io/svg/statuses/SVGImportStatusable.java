package com.melrivel.io.svg.statuses;

import com.melrivel.utils.dialogs.status.IStatusable;
import com.melrivel.viewer2D.modular.editor.Editor;

/**
 * Import statuses default to informational, always applicable and always valid.
 */
public interface SVGImportStatusable extends IStatusable
{
    /***
     * @return default {@link com.melrivel.utils.dialogs.status.IStatusable.STATUS_TYPE#INFORMATIONAL};
     */
    @Override
    default STATUS_TYPE getType()
    { return  STATUS_TYPE.INFORMATIONAL; }

    /***
     * @param editor  - the editor to process
     *
     * @return default - true
     */
    default boolean isApplicable(Editor editor)
    { return true; }

    /***
     * @param editor  - the editor to process
     *
     * @return default - true
     */
    default boolean isValid(Editor editor)
    { return true; }

    /***
     * Updates this status for the given editor. Does nothing by default.
     *
     * @param editor  - the editor to check for status
     */
    default void checkStatus(Editor editor)
    {}
}
