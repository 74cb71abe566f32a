/*
 * Builds an array of copies of one template Thing2D, one for each affine transform the Pattern
 * produces, and attaches each copy as a child Attachment2D placed at that transform's translation.
 * Updates are lazy and driven by two flags. doRegen throws away every copy and recreates it, while
 * doRefresh only moves the existing copies. rebuild() consumes the flags and runs before
 * attachments are read, before drawing and after editor edits are accepted. Observers on the
 * template and the pattern set these flags, and every constructor, copy, clone and unClone ends
 * with a full rebuild.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.PatternGroupLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.PatternGroupRelativeAreaCalculator;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.undo.UndoManager;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class PatternGroup extends Thing2D implements HasPattern {

    /**
     * Template that is copied once per transform; the copies, not this object, are what end up
     * attached to the group.
     */
    private Thing2D thing;
    private Pattern pattern;
    /**
     * Rotation given to every copy's attachment; the editor constructor converts it into root
     * coordinates.
     */
    double rotation = 0;
    /**
     * Pending flags read by rebuild(): doRefresh repositions copies, doRegen recreates them and
     * takes precedence.
     */
    private boolean doRefresh;
    private boolean doRegen;

    public PatternGroup() {

        setName("PatternGroup");
        setDisplayName("Array");
        thing = new Thing2D();
        thing.changeObservers.add(new PatternGroupThingChangedObserver(this));
        pattern = new LinearPattern();
        pattern.changeObservers.add(new PatternGroupPatternChangedObserver(this));
        doRegen=true;
        doImmediateRebuild();
    }

    public PatternGroup(Thing2D thing, Pattern pattern) {
        setName("PatternGroup");
        setDisplayName("Array");
        this.thing = thing;
        this.thing.changeObservers.add(new PatternGroupThingChangedObserver(this));
        this.pattern = pattern;
        this.pattern.changeObservers.add(new PatternGroupPatternChangedObserver(this));
        doRegen=true;doImmediateRebuild();
    }

    /**
     * Works on clones of the given thing and pattern, so later changes to the group leave the
     * caller's objects alone.
     */
    public PatternGroup(Thing2D thing, Pattern pattern, Editor editor) {

        setName("PatternGroup");
        setDisplayName("Array");
        try {
            this.thing = Thing2DInterrogator.getCloneWithAttach2D(thing).orElse(null);
            this.pattern = pattern.clone();
        } catch (CloneNotSupportedException ex) {
            return;
        }
        this.thing.changeObservers.add(new PatternGroupThingChangedObserver(this));
        this.pattern.changeObservers.add(new PatternGroupPatternChangedObserver(this));
        this.rotation = EditorCoordinateInterrogator.convertRotationToRootCoords(editor, this.thing.getAttach2D().getRotCCW().getVal(), true);
        doImmediateRebuild();

    }

    public PatternGroup(PatternGroup patternGroup) {
        super(patternGroup);
        setName("PatternGroup");
        setDisplayName("Array");
        thing = patternGroup.thing.copy();
        pattern = patternGroup.pattern.copy();
        rotation = patternGroup.rotation;
        // Observer lists are copied and rebound rather than shared, so the copied observers notify
        // this group instead of the source group.
        copyChangeObservers(patternGroup);
        doImmediateRebuild();
    }

    private void copyChangeObservers(PatternGroup patternGroup) {
        thing.changeObservers = patternGroup.thing.changeObservers.copyToNewThing(this);
        pattern.changeObservers = patternGroup.pattern.changeObservers.copyToNewHasPattern(this);
    }

    @Override
    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
        this.pattern.changeObservers.add(new PatternGroupPatternChangedObserver(this));
        doImmediateRebuild();
    }

    /**
     * A regen clears both flags, because freshly built copies already sit at the current
     * transforms and need no separate refresh.
     */
    @Override
    public void rebuild()
    {
        if(doRegen)
        {
            clearAttach2Ds();
            addAllAttachments();
            doRegen=false;
            doRefresh=false;
        }
        else if(doRefresh)
        {
            refresh();
            doRefresh=false;
        }
    }

    @Override
    public List<IsAttachment> getAttachments() {
        // Rebuilding first means callers always get copies that match the current pattern and
        // template.
        rebuild();
        return super.getAttachments();
    }

    @Override
    public List<Attachment2D> getAttachment2Ds() {
        rebuild();
        return super.getAttachment2Ds();
    }

    /**
     * Pairs the i-th generated attachment with the i-th transform and moves it, keeping the
     * existing copies instead of recreating them.
     */
    private void refresh() {
        List<AffineTransform> transList = pattern.getTransforms();
        // only the generated pattern copies, identified by their id suffix
        List<Attachment2D> attachments = super.getAttachment2Ds().stream().filter(attachment -> attachment.getChild().getID().contains("-transform-")).collect(Collectors.toList());
        // If the counts differ (for example the pattern went from 3 to 5 copies), repositioning is
        // impossible and a full regen is done instead.
        if (transList.size() != attachments.size()) {
            doImmediateRebuild();
            return;
        }
        for (int i = 0; i < attachments.size(); i++) {
            Attachment2D attachment = attachments.get(i);
            AffineTransform at = transList.get(i);
            // Only the translation part of each transform is applied to the attachment.
            attachment.setLocation(new double[]{at.getTranslateX(), at.getTranslateY()});
            attachment.getChild().regenCache();
        }
        thing.invalidateParents();
        setWidthAndHeight();
    }

    public void doRefresh()
    {
        doRefresh=true;
    }

    public void doRegen()
    {
        doRegen=true;
    }

    /**
     * Unlike doRegen(), which only marks the group, this rebuilds at once.
     */
    public void doImmediateRebuild()
    {
        doRegen=true;
        rebuild();
    }

    @Override
    public Pattern getPattern() {
        return pattern;
    }

    @Override
    public PATTERN_TYPE getPatternType() {
        return pattern.getPatternType();
    }

    @Override
    public void setPatternType(PATTERN_TYPE patternType) {
        // Picking the current type does nothing, so that pattern's existing settings are kept.
        if (getPatternType() == patternType) return;
        switch (patternType) {
            case LINEAR:
                pattern = new LinearPattern();
                break;
            case RECTANGULAR:
                pattern = new RectangularPattern();
                break;
            case CIRCULAR:
                pattern = new CircularPattern();
                break;
            default:
                // An unhandled type is logged and leaves the current pattern in place.
                Logger.getInstance().addEntry("silly", "No such pattern type as " + patternType);
                return;
        }
        // The list is cleared so that only this group's observer is attached to the new pattern.
        pattern.changeObservers.clear();
        pattern.changeObservers.add(new PatternGroupPatternChangedObserver(this));
        doImmediateRebuild();
    }

    public void setThing2D(Thing2D thing) {
        this.thing = thing;
        doImmediateRebuild();
    }

    public Thing2D getThing2D() {
        return thing;
    }

    /**
     * The size is the pattern extent plus one template's size; for example, an extent of 100x0
     * with a 20x10 template gives 120x10.
     */
    private void setWidthAndHeight() {
        double[] wh = pattern.getWidthAndHeight();
        setWidthVal(wh[0] + thing.getWidth().getVal());
        setHeightVal(wh[1] + thing.getHeight().getVal());
    }

    /**
     * Uses the first entry of the "Thing2D" map, whose key and value are handed to the importer.
     * It is empty when the key is missing, and it logs an error and is empty when the map has no
     * entries.
     */
    private static Optional<Map.Entry<String, Object>> tryToGetThingOnImport(Map<String, Object> patternGroupMap) {
        if (!patternGroupMap.containsKey("Thing2D")) return Optional.empty();
        Iterator<Map.Entry<String, Object>> iterator = ((Map) patternGroupMap.get("Thing2D")).entrySet().iterator();
        if (iterator.hasNext()) {
            return Optional.of(iterator.next());
        } else {
            Logger.getInstance().addEntry("error", "Failed to import thing to pattern");
            return Optional.empty();
        }
    }

    /**
     * Exceptions thrown by the type-specific importers are logged and give null, as does the
     * default branch.
     */
    private static Pattern getPatternOnImport(Map<String, Object> patternMap) {
        String patternType = patternMap.get("patternType").toString();
        HasPattern.PATTERN_TYPE pt = HasPattern.PATTERN_TYPE.valueOf(patternType);
        try {
            switch (pt) {

                case LINEAR:
                    return LinearPattern.importYAML(patternMap);
                case RECTANGULAR:
                    return RectangularPattern.importYAML(patternMap);
                case CIRCULAR:
                    return CircularPattern.importYAML(patternMap);
                default:
                    Logger.getInstance().addEntry("Error", "No pattern found");
            }
        } catch (Exception ex) {
            Logger.getInstance().addEntry("silly", "exception thrown: " + ex.toString());
        }
        return null;
    }

    /**
     * Returns null when there is no template entry; otherwise the common Thing2D attributes are
     * applied to the finished group.
     */
    public static PatternGroup importYAML(Map<String, Object> attributeMap, Parser parser) {
        Map<String, Object> patternMap = (Map) attributeMap.get("Pattern");
        return tryToGetThingOnImport(attributeMap).map(thingMap -> {
            Thing2D thisThing = Thing2DImportHelper.importDirectlyFromMap(thingMap.getKey(), (Map<String, Object>) thingMap.getValue(), parser);
            PatternGroup patternGroup = new PatternGroup(thisThing, getPatternOnImport(patternMap));
            Thing2DImportHelper.importHelperYAML(patternGroup, attributeMap, parser);
            return patternGroup;
        }).orElse(null);
    }

    /**
     * Each copy gets its own Parser and the ID "<templateID>-transform-<i>", the suffix refresh()
     * uses to find the generated attachments.
     */
    private void addAllAttachments() {
        List<AffineTransform> transList = pattern.getTransforms();


        // The template's local geometry is regenerated first, so copies are taken from its current
        // state.
        thing.getLocalGeometryComponent().doRegen();

        for (int i = 0; i < transList.size(); i++) {
            AffineTransform at = transList.get(i);
            Thing2D newThing = thing.copy();
            newThing.setParser(new Parser(),true);
            newThing.setID(thing.getID() + "-transform-" + i);
            newThing.getLocalGeometryComponent().transferRelativeGeometryDataTo(thing.getLocalGeometryComponent());

            Parser parser = new Parser();
            Attachment2D attachment = new Attachment2D();
            // The NoChildUpdate setters hold back child updates until the child and parent are
            // set; the single updateChildOnAttachmentChange call below then applies them once.
            attachment.setLocationNoChildUpdate(new ValuePoint2D(at.getTranslateX(), at.getTranslateY(), parser));
            attachment.setScaleFactorNoChildUpdate(new ValuePoint2D(1.0, 1.0, parser));

            attachment.setOnSameSide(true);
            attachment.setRotCCWNoUpdateChild(new Value(rotation, new Parser()));
            attachment.setChild(newThing);
            attachment.setParent(this);
            attachment.setParser(new Parser());
            this.addAttach2DQuietlyAt(attachment, 0);
            attachment.updateChildOnAttachmentChange();
        }
        // The cache, the parents and the size are updated once, after all copies are attached,
        // instead of once per copy.
        regenCache();
        invalidateParents();
        setWidthAndHeight();
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        return getGeneralPath();
    }

    /**
     * Two groups match only when the base Thing2D check, the pattern and the template all match.
     */
    @Override
    public boolean duplicates(Thing2D t) {
        if (!super.duplicates(t)) return false;
        if (!(t instanceof PatternGroup)) return false;
        PatternGroup pg = (PatternGroup) t;
        if (!pattern.duplicates(pg.pattern)) return false;
        if (!thing.duplicates(pg.getThing2D())) return false;
        return true;
    }

    @Override
    public PatternGroup copy() {
        return new PatternGroup(this);
    }

    @Override
    public PatternGroup copyWithAttach2D() {
        // copy() leaves out this group's own attachment, so it is copied here separately.
        PatternGroup pg = this.copy();
        if (this.getAttach2D() != null) {
            pg.setAttach2D(this.getAttach2D().copy());
        }
        return pg;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Area calculators that work out areas for the group rather than using the base versions.
        localGeometryComponent.setLocalAreaCalculator(new PatternGroupLocalAreaCalculator(this));
        relativeGeometryComponent.setRelativeAreaCalculator(new PatternGroupRelativeAreaCalculator(this));
    }

    /**
     * The panel is the template's own panel with the pattern's fixed tools added, so one panel
     * edits both.
     */
    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = thing.getPropertiesPanel(editor);
        props.addFixedTools(pattern.getPropertiesPanel(editor).getFixedTools());
        return props;
    }

    /**
     * Path and text queries pass through to the template.
     */
    @Override
    public Optional<PathObject> getPathObject() {
        return thing.getPathObject();
    }

    @Override
    public Optional<Text2D> getText2D() {
        return thing.getText2D();
    }

    @Override
    public boolean onAcceptEditorMods(UndoManager undoManager, boolean clearUndoHistory) {
        // Rebuilds after the edits are accepted so that any pending refresh or regen flag takes
        // effect.
        boolean bool = super.onAcceptEditorMods(undoManager, clearUndoHistory);
        rebuild();
        return bool;
    }

    /**
     * Clones the template and the pattern, and rebinds the pattern's observers to the new group
     * before it rebuilds.
     */
    @Override
    public PatternGroup clone() throws CloneNotSupportedException {
        PatternGroup pg = (PatternGroup) super.clone();
        pg.thing = this.thing.clone();
        pg.pattern = this.pattern.clone();
        pg.pattern.changeObservers = this.pattern.changeObservers.copyToNewHasPattern(pg);
        pg.rotation = this.rotation;
        pg.doImmediateRebuild();
        return pg;
    }

    /**
     * Takes over the other group's template and pattern objects directly, then rebinds the pattern
     * observers to this group and rebuilds.
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert o instanceof PatternGroup: "Trying to unclone a pattern group from a non-pattern group";
        PatternGroup patternGroup = (PatternGroup) o;
        thing = patternGroup.getThing2D();
        pattern = patternGroup.getPattern();
        pattern.changeObservers = patternGroup.pattern.changeObservers.copyToNewHasPattern(this);
        rotation = patternGroup.rotation;
        doImmediateRebuild();
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        // Drag handles come from the pattern, which builds them for this group.
        return pattern.makePatternDraggables(this);
    }

    @Override
    public void draw(CanvasDrawAction drawAction)
    {
        // Applies pending flags so the drawing reflects the latest pattern and template.
        rebuild();
        super.draw(drawAction);
    }
}
