/*
 * Reacts to a file load by putting the file's path in the main frame's title and repainting the
 * drawing canvas.
 */
package com.melrivel.files;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class DesignerFileLoadedListener implements IFileLoadedObserver {
   private final JFrame frame;
   private final JComponent glCanvas;

   public DesignerFileLoadedListener(JFrame frame, JComponent glCanvas) {
      this.frame = frame;
      this.glCanvas = glCanvas;
   }

   @Override
   public void onFileLoaded(File file) {
      // A null file leaves only the fixed title prefix.
      String fileName = file == null ? "" : file.toString();
      frame.setTitle("Melrivel Designer - " + fileName);
      glCanvas.repaint();
   }
}
