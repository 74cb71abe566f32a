package com.melrivel.utils.dialogs.status;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class StatusCollectorTest {

    @Test
    void aJobOnTheEventThreadCanAddMoreThanAThousandStatuses() throws Exception {
        StatusCollector collector = new StatusCollector();
        // the monitor starts only once the event thread is free, so all of these wait in the queue
        SwingUtilities.invokeAndWait(() -> {
            // 1500 is past a thousand.
            for (int i = 0; i < 1500; i++) {
                collector.addStatus(new MessageStatusImp("Exported face " + i + "\n"));
            }
            collector.onDone();
        });
        // The last status must be kept, so none were dropped from the end of the queue.
        assertTrue(collector.getTotalText().contains("Exported face 1499"));
    }
}
