/*
 * Holds the list of annotations attached to one parent thing and handles their drawing,
 * attachment, removal, YAML import and export, hashing and feature gathering. Adding an annotation
 * connects it to the parent through an AbsolutePlace attachment and points the annotation back at
 * this manager, and Annotation3D.removeFromParent and delete call back into remove. Copies and
 * clones get a new list holding the same annotation objects. unClone refills this list from a
 * copy's list, so undo restores which annotations are attached without creating new ones.
 */
package com.melrivel.things.annotation;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.loaders.DimensionLine3DLoader;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Annotation3DManager implements Cloneable, UnCloneable {

    private Thing3D parentThing;
    /**
     * Final, so unClone refills it in place. The list-taking constructor keeps the caller's list,
     * so changes made through either reference show in both.
     */
    private final List<Annotation3D> annotations;

    ///////////////////////////////////////////////////
    //Constructors
    ///////////////////////////////////////////////////

    public Annotation3DManager(Thing3D parentThing) {
        this.parentThing = parentThing;
        annotations = new ArrayList<>();
    }

    public Annotation3DManager(Thing3D parentThing, List<Annotation3D> annotations) {
        this.parentThing = parentThing;
        this.annotations = annotations;
    }

    public Annotation3DManager(Annotation3DManager other) {
        this.parentThing = other.parentThing;
        this.annotations = new ArrayList<>();
        /*
         * the list is copied, but the annotations themselves are shared with the other manager.
         */
        for (Annotation3D annotation : other.annotations) {
            this.annotations.add(annotation);
        }
    }

    public Annotation3DManager copy() {
        return new Annotation3DManager(this);
    }

    ///////////////////////////////////////////////////
    //OpenGL Related
    ///////////////////////////////////////////////////

    public void draw(GLInstance gLInstance, boolean selectionRender) {
        // An annotation is drawn only when neither the parent nor the annotation itself is in the
        // draw options' skip set, which is fetched again for each annotation.
        annotations.forEach(
                annotation -> {
                    SolidsToNotDraw solidsToNotDraw = gLInstance.getGlDrawOptions().getSolidsToNotDraw();
                    if (!solidsToNotDraw.containsID(parentThing)
                            && !solidsToNotDraw.containsID(annotation)) {
                        annotation.draw(gLInstance, selectionRender);
                    }
                }
        );
    }

    ///////////////////////////////////////////////////
    //Annotation3D Management Related
    ///////////////////////////////////////////////////

    public boolean clear() {
        if (!annotations.isEmpty()) {
            // Iterates over a copy because each removeFromParent calls back into remove, which
            // changes this list during the loop; the clear afterwards empties anything left.
            // Returns false when there was nothing to clear.
            for (Annotation3D annotation : new ArrayList<>(this.annotations)) {
                annotation.removeFromParent();
            }
            annotations.clear();
            return true;
        }
        return false;
    }

    public boolean add(Annotation3D annotation) {
        // Null and duplicates return false, so adding the same annotation a second time creates no
        // extra connection.
        if (annotation != null && (!annotations.contains(annotation))) {
            AbsolutePlace attachment = new AbsolutePlace();
            attachment.setChild(annotation);
            attachment.setParent(parentThing);

            annotation.addConnection(attachment);
            annotations.add(annotation);
            annotation.setManager(this);
            return true;
        }
        return false;
    }
    public boolean remove(Annotation3D annotation) {
        // Only drops the list entry; the AbsolutePlace connection made by add is left as it is.
        return annotations.remove(annotation);
    }

    ///////////////////////////////////////////////////
    //Import/Export Methods
    ///////////////////////////////////////////////////

    public static Annotation3DManager importYAML(
            Map<String, Object> loader3Dmap,
            Thing3D parentThing) {

        // Always returns a manager, which stays empty when there is no "Annotation3Ds" key.
        Annotation3DManager annotation3DManager = new Annotation3DManager(parentThing, new ArrayList<>());

        if (loader3Dmap.containsKey("Annotation3Ds")) {
            List<Map<String, Object>> annotationsMap = (List<Map<String, Object>>) loader3Dmap.get("Annotation3Ds");
            annotation3DManager.parentThing = parentThing;
            importAnnotations(annotationsMap, annotation3DManager);
        }
        return annotation3DManager;
    }

    private static void importAnnotations(
            List<Map<String, Object>> annotationsMap,
            Annotation3DManager annotation3DManager) {

        DimensionLine3DLoader dimensionLine3DLoader = new DimensionLine3DLoader();
        Thing3D parentThing = annotation3DManager.getParentThing();

        // Each map is tried in order as a note callout, a simple dimension line, then anything the
        // dimension line loader accepts; maps that match none are skipped. Results go through add,
        // so a null import result is dropped.
        for (Map<String, Object> annotationMap : annotationsMap) {
            if (annotationMap.containsKey("NoteCallout3D")) {
                annotation3DManager.add(NoteCallout3D.importYAML(
                        parentThing,
                        (Map<String, Object>) annotationMap.get("NoteCallout3D"),
                        parentThing.getParser())
                );
            } else if (annotationMap.containsKey("SimpleDimensionLine3D")) {
                annotation3DManager.add(SimpleDimensionLine3D.importYAML(
                        parentThing,
                        (Map<String, Object>) annotationMap.get("SimpleDimensionLine3D"),
                        parentThing.getParser())
                );
            } else if (dimensionLine3DLoader.canLoad(annotationMap)) {
                annotation3DManager.add(dimensionLine3DLoader.importYAML(
                        parentThing,
                        annotationMap,
                        parentThing.getParser(),
                        false));
            }
        }
    }

    public void exportAnnotations(Map<String, Object> partMap) {
        // Nothing is written for an empty list, so the map gets no key and importYAML rebuilds an
        // empty manager from it.
        if (this.annotations != null && !this.annotations.isEmpty()) {
            IYamlMapCreator creator = Guicer.make(IYamlMapCreator.class);
            // Each annotation becomes a map through the injected IYamlMapCreator, keeping list
            // order.
            List<Object> annotations3D = this.annotations.stream().map(creator::createYamlMap).collect(Collectors.toList());
            partMap.put("Annotation3Ds", annotations3D);
        }
    }

    ///////////////////////////////////////////////////
    //Cloneable, UnCloneable Methods
    ///////////////////////////////////////////////////

    @Override
    public Annotation3DManager clone() throws CloneNotSupportedException {
        // Same as copy: a new list holding the same annotations.
        return copy();
    }

    @Override
    public void unClone(Object copy) {
        // Checked only with assertions enabled; otherwise a wrong type fails at the cast with
        // ClassCastException.
        assert copy instanceof Annotation3DManager : "Trying to unclone a Annotation3DManager from a non-Annotation3DManager";
        Annotation3DManager annotationManager = (Annotation3DManager) copy;
        this.parentThing = annotationManager.getParentThing();
        // Cleared and refilled in place, so callers holding this list see the restored contents.
        this.annotations.clear();
        this.annotations.addAll(annotationManager.annotations);
    }

    ///////////////////////////////////////////////////
    //Getters
    ///////////////////////////////////////////////////


    public Thing3D getParentThing() {
        return parentThing;
    }

    public List<Annotation3D> getAnnotations() {
        // Returns the live list, not a copy; the collector strategy reads it directly.
        return annotations;
    }

    public HashCodeBuilder createHashCodeBuilder(SolidsToNotDraw solidsToNotDraw) {
        HashCodeBuilder manager3DHash = new HashCodeBuilder();
        // Per-annotation configuration hashes are appended in list order, so reordering the
        // annotations changes the result.
        annotations.stream().map(annotation -> annotation.createConfigurationHashBuilder(solidsToNotDraw))
                .forEach(annotationHashBuilder -> manager3DHash.append(annotationHashBuilder));
        return manager3DHash;
    }

    public void gatherFeatures(SolidsToNotDraw solidsToNotDraw, List<ThingFeature> features) {
        annotations.forEach(annotation -> annotation.gatherFeatures(solidsToNotDraw, features));
    }
}
