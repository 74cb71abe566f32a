/*
 * Checks that the image cache key changes when the other side is shown, and again when a layer is
 * chosen, so each gets its own cached image.
 */
package com.melrivel.viewer2D.drawOptions;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.melrivel.utils.dirs.DataDirs;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayerDrawOptionsTest {

    @Test
    void theOtherSideOrLayerGetsItsOwnCachedImage(@TempDir Path dataDir) {
        DataDirs.setOverrideDataDir(dataDir.toString());
        LayerDrawOptions options = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
        Integer topKey = options.createImageCacheHashCode();

        // Flips whichever side is showing, so the test holds whatever the default is.
        options.setShowingBottom(!options.isShowingBottom());
        Integer bottomKey = options.createImageCacheHashCode();
        assertNotEquals(topKey, bottomKey);

        options.setLayerToDraw("Silkscreen");
        assertNotEquals(bottomKey, options.createImageCacheHashCode());
    }
}
