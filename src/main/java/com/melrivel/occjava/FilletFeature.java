/*
 * Holds a recognised fillet face's radius and convexity for the feature extractor.
 */
package com.melrivel.occjava;

import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Face;

public class FilletFeature extends Feature {
   boolean convex;
   double radius;

   @Override
   public Stream<TopoDS_Face> streamSubFeatureCapableFaces() {
      // Fillets host no nested features, so findSubFeatures never searches them for pockets or
      // bosses.
      return Stream.empty();
   }
}
