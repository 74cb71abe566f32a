/*
 * Exports a Bitmap under "Bitmap" as an ordered map holding, in order: common attributes, width,
 * height, procedural option, encoded raster data, vector image data and a background flag. Width,
 * height, the procedural option and the vector data are written only under the conditions checked
 * below. The raster data and the background flag are always written.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Bitmap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapExporter extends Thing2DExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Bitmap;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        Bitmap bitmap = (Bitmap) exportable;
        exportHelper(bitmap, attributeMap);
        exportWidth(bitmap, attributeMap);
        exportHeight(bitmap, attributeMap);
        exportProceduralOption(bitmap, attributeMap);
        exportData(bitmap, attributeMap);
        exportVectorData(bitmap, attributeMap);
        exportHasBeenFixForBackground(bitmap, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Bitmap", attributeMap);
        return topLevel;
    }

    private static void exportHasBeenFixForBackground(Bitmap bitmap, Map<String, Object> attributeMap) {
        // Always written as a Boolean, including false.
        attributeMap.put("fixedForBackground", bitmap.isHasBeenFixedForBackground());
    }

    private static void exportVectorData(Bitmap bitmap, Map<String, Object> attributeMap) {
        String vectorImage = bitmap.getByteEncodedVectorImage();
        // Both vector keys go in together, and only for a non-null, non-empty string, so
        // vectorImageExt never appears without vectorImageData.
        if(vectorImage != null && !vectorImage.isEmpty()) {
            attributeMap.put("vectorImageData", vectorImage);
            attributeMap.put("vectorImageExt", bitmap.getVectorImageExt());
        }
    }

    private static void exportData(Bitmap bitmap, Map<String, Object> attributeMap) {
        // The raster data key is always present, even when the encoded value is null.
        attributeMap.put("data", bitmap.getByteEncodedBitmap());
    }

    private static void exportProceduralOption(Bitmap bitmap, Map<String, Object> attributeMap) {
        final Bitmap.PROCEDURAL_OPTION proceduralOption = bitmap.getProceduralOption();
        // AdminSpecified is left out, so an absent key is how that option is recorded; any other
        // option is stored in its toString form.
        if (proceduralOption != Bitmap.PROCEDURAL_OPTION.AdminSpecified) {
            attributeMap.put("proceduralOption", proceduralOption.toString());
        }
    }

    private static void exportHeight(Bitmap bitmap, Map<String, Object> attributeMap) {
        Value height = bitmap.getHeight();
        // A null height leaves the key out; width below follows the same rule.
        if (null != height) {
            attributeMap.put("height", height.exportPD());
        }
    }

    private static void exportWidth(Bitmap bitmap, Map<String, Object> attributeMap) {
        Value width = bitmap.getWidth();
        if (null != width) {
            attributeMap.put("width", width.exportPD());
        }
    }
}
