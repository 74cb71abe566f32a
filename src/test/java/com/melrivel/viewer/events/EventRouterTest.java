/*
 * Registers one listener each for touch down, touch moved and touch up on an EventRouter. It fires
 * each kind once with the same touch wrapped for a face editor, and expects each listener to be
 * heard exactly once, in firing order. The data directory points at a temporary folder before the
 * editor is built.
 */
package com.melrivel.viewer.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.smt4j.Touch;
import com.melrivel.smt4j.event.TouchEvent;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventRouterTest {

    @Test
    void aTouchReachesEachTouchListenerOnce(@TempDir Path dataDir) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        EventRouter router = new EventRouter();
        // The list is synchronized because the listeners may run on a thread other than the
        // test's.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        router.addTouchDownListener(evt -> heard.add("down"));
        router.addTouchMovedListener(evt -> heard.add("moved"));
        router.addTouchUpListener(evt -> heard.add("up"));

        TouchEvent touch = new TouchEvent(this, new Touch(new Point(40, 60)));
        router.fireTouchDownListeners(new DesignerActionEvent<>(editor, touch));
        router.fireTouchMovedListeners(new DesignerActionEvent<>(editor, touch));
        router.fireTouchUpListeners(new DesignerActionEvent<>(editor, touch));
        // The empty task waits until anything the router posted to the event thread has run, and
        // only then is the list read.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(List.of("down", "moved", "up"), heard);
    }
}
