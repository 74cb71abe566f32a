/*
 * Keeps a preview canvas in step with the library selection: the selected leaf's item is copied,
 * and when that copy is a Thing it becomes the canvas root through a preview wrapper.
 */
package com.melrivel.library;

import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.PreviewEditorRootThing;

public class DisplayWatcherListener implements ViewedItemChangedListener
{
    private final Canvas previewCanvas;

    public DisplayWatcherListener(Canvas previewCanvas) {
        this.previewCanvas = previewCanvas;
    }


    /**
     * Only leaf rows that hold a thing change the preview; categories leave it as it is.
     */
    @Override
    public void itemChanged(FileTreeNode node)
    {
        if (node instanceof LibraryItem && node.isLeaf() && ((LibraryItem) node).getLibraryItem() instanceof FileTreeItem) {
            // getItemCopy is passed null, and the copy is used only when it turns out to be a
            // Thing.
            IsExportable exportable = ((FileTreeItem) ((LibraryItem) node).getLibraryItem()).getItemCopy(null);
            if (exportable instanceof Thing) {
                itemChanged((Thing) exportable);
            }
        }
    }

    @Override
    public void itemChanged(Thing newItem)
    {
        previewCanvas.setEditorRootThing(new PreviewEditorRootThing(newItem));
        // The view is reset after the root is replaced, so the new thing does not keep the view
        // state left from the previous item.
        previewCanvas.onResetView();
    }
}
