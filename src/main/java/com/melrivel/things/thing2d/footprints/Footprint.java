/*
 * A 2D footprint that can own a 3D Assembly and keeps that assembly in step with its own name,
 * display name, hardware flag, design traits and parser. setAssembly links both sides through
 * setParentFootprint and regenerates caches, and getAttachments and the streamOneLevel methods add
 * the assembly to tree walks. Placing or cloning into a face runs establishAssembly to prepare the
 * assembly for rendering, and removal from a face drops the assembly's connection and its FootPt
 * from that face. The copy constructor copies the assembly, clone shares it, and backUpClone gives
 * non-hardware footprints a detached backup.
 */
package com.melrivel.things.thing2d.footprints;

import com.melrivel.designerAPI.RenderingPrepper;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.DesignTraits;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.backup.Thing3DBackUpCreator;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.FootprintColorComponent;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.footprints.legacy.FootprintUpgrader;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class Footprint extends Thing2D {

    /**
     * May be null; nearly every method here checks for that before touching it.
     */
    protected Assembly assembly = null;
    protected boolean hardware;
    /**
     * Used by getConnectingFace only when no InFacePt holding this footprint is found.
     */
    private ThickFace connectingFace;

    public Footprint() {
        hardware = false;
    }

    public Footprint(boolean hardware) {
        this.hardware = hardware;
    }

    public Footprint(AbstractPartnumber partnumber) {
        this.setPartnumber(partnumber);
        this.setName(null);
        this.hardware = false;
    }

    /**
     * The assembly and hardware flag are taken only when the source has a name; a nameless source
     * leaves the assembly null and hardware at its default false.
     */
    public Footprint(Footprint f) {
        super(f);
        if (f.getName() != null) {
            if (f.assembly == null) {
                this.assembly = null;
            } else {
                // A NullPointerException while copying the assembly is logged and leaves this
                // footprint with no assembly.
                try {
                    this.setAssembly(f.assembly.copy());
                } catch (java.lang.NullPointerException ex) {
                    Logger.getInstance().addEntry("error", "missing assembly in footprint");
                    Logger.getInstance().addEntry("error", ex.getMessage());
                    this.clearAssembly();
                }
            }
            this.hardware = f.isHardware();
        }
    }

    public Footprint(Thing2D t) {
        super(t);
        this.clearAssembly();
        this.hardware = false;
    }

    /**
     * The final assignment writes the field directly, so Parts inside the assembly keep their own
     * hardware flag, unlike a call to setHardware.
     */
    public Footprint(Thing2D footprint, Assembly a) {
        this(footprint);
        this.setAssembly(a);
        this.hardware = false;
    }

    @Override
    public void conversionsAfterImport6to7() {
        FootprintUpgrader.convertAfterImport6to7(this);
    }

    /**
     * Generic upgrades run first, then the assembly's and this footprint's conversions, and the
     * Thing2D-level conversions last; their parsables are merged into one set.
     */
    @Override
    public Set<IDParsable> conversionsAfterImport() {
        doGenericConversionsAfterImport();
        Set<IDParsable> parsables = doSpecificConversionsAfterImport();
        
        // run this at the end
        parsables.addAll(super.conversionsAfterImport());
        
        return parsables;
    }

    protected void doGenericConversionsAfterImport() {
        FootprintUpgrader.fixHardwareFlagInPartsForOld(this);
        FootprintUpgrader.fixDisplayName(this);
        FootprintUpgrader.fixHandlesWithoutScrews(this);
        FootprintUpgrader.fixOlderFootprintParsers(this);
        FootprintUpgrader.fixOlderMatePts(this);
    }

    private Set<IDParsable> doSpecificConversionsAfterImport() {
        Set<IDParsable> parsables = new HashSet<>();
        if (null != assembly) {
            parsables.addAll(assembly.conversionsAfterImport());
        }
        
        // handle top-level for generic footprint
        parsables.addAll(super.conversionsAfterImport());
        return parsables;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Replaces the inherited color component with a footprint-specific one, which the cast in
        // getColorComponent depends on.
        colorComponent = new FootprintColorComponent(this);
    }

    @Override
    @SuppressWarnings("UseSpecificCatch")
    public FootprintColorComponent getColorComponent() {
        return (FootprintColorComponent) colorComponent;
    }

    // Does nothing here; subclasses may generate their paths.
    public void generatePaths() {
    }

    /**
     * Prefixes the assembly's name and each Part name from get3DChildren with "footName - " unless
     * it already starts with footName; with name "F1", part "Bolt" becomes "F1 - Bolt", and a
     * second call leaves it unchanged.
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        if (assembly != null) {
            String footName = this.getName();
            if (!assembly.getName().startsWith(footName)) {
                assembly.setName(footName + " - " + assembly.getName());
            }
            for (Thing3D t3d : assembly.get3DChildren()) {
                if (t3d instanceof Part) {
                    if (!t3d.getName().startsWith(footName)) {
                        t3d.setName(footName + " - " + t3d.getName());
                    }
                }
            }
        }
    }

    /**
     * The assembly and each Part from get3DChildren take the new display name unless it already
     * starts with their current one; "Plate A" replaces "Bracket" but leaves "Plate" as it is.
     */
    @Override
    public void setDisplayName(String displayName) {
        super.setDisplayName(displayName);
        if (assembly != null) {
            String footName = this.getDisplayName();
            if (!footName.startsWith(assembly.getDisplayName())) {
                assembly.setDisplayName(footName);
            }
            for (Thing3D t3d : assembly.get3DChildren()) {
                if (t3d instanceof Part) {
                    if (!footName.startsWith(t3d.getDisplayName())) {
                        t3d.setDisplayName(footName);
                    }
                }
            }
        }
    }

    @Override
    public boolean isExportable() {
        return true;
    }

    /**
     * The clone shares this footprint's assembly object and becomes its parent footprint, so
     * afterwards the assembly reports the clone, not this footprint, as its owner.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Footprint clone() throws CloneNotSupportedException {
        Footprint f = (Footprint) super.clone();
        f.setHardware(this.isHardware());
        f.assembly = this.assembly;
        if (null != f.assembly) {
            f.assembly.setParentFootprint(f);
        }
        return f;
    }

    /**
     * Hardware footprints keep what super.backUpClone gave them; others get a backup copy of the
     * assembly, which is then removed from its parent.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Footprint backUpClone() throws CloneNotSupportedException {
        Footprint f = (Footprint) super.backUpClone();
        f.setHardware(this.isHardware());
        if (!f.isHardware() && assembly != null) {
            f.setAssembly(Thing3DBackUpCreator.createThing3DBackup(assembly, false));
            f.assembly.removeFromParent();
        }
        return f;
    }

    /**
     * The assembly and hardware flag are taken only when the other footprint has an assembly;
     * otherwise both stay as they were.
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        if (o instanceof Footprint) {
            Footprint unclone = (Footprint) o;
            if (unclone.assembly != null) {
                this.assembly = unclone.assembly;
                if (null != this.assembly) {
                    this.assembly.setParentFootprint(this);
                }
                setHardware(unclone.isHardware());
            }
        } else {
            Logger.getInstance().addEntry("debug", "Trying to UnClone a Footprint from a non-Footprint.");
        }
    }

    @Override
    public Footprint copy() {
        Footprint footprint = new Footprint(this);
        return footprint;
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);        
        if (t instanceof Footprint) {
            Footprint fp = (Footprint) t;
            this.setHardware(fp.isHardware());
            if (fp.assembly != null) {
                // PEM footprints are excluded from this copy.
                if (!(fp instanceof PEM)) {
                    // The same attachment objects from the source are appended, not copies, and
                    // listeners are told once after all are added.
                    Thing2DExplorer.streamChildren(fp)
                            .map(child -> child.getAttach2D())
                            .filter(attachment -> attachment != null)
                            .forEach(attachment -> Thing2DModifier.addAttach2DToEndQuietly(this, attachment));
                    Thing2DModifier.onChildrenChanged(this);
                    
                    setAssembly(fp.assembly.copy());
                }
            }
        }
    }

    @Override
    public void onCloneInFace() {
        // Cloning into a face and placing into a face both end in establishAssembly.
        establishAssembly();
    }

    @Override
    public void doOnPlacementInFace() {
        super.doOnPlacementInFace();
        establishAssembly();
    }

    @Override
    public void doOnPlacementInPlanarFace() {
        super.doOnPlacementInPlanarFace();
        establishAssembly();
    }

    protected String getPlaceholderSolidName() {
        return "Placeholder " + this.getPartnumber() + " solid";
    }

    public Thing3D getThing3DForMate() {
        return assembly;
    }

    /**
     * Runs only for an existing footprint with an assembly. Non-hardware ones get parser listener
     * checks and rendering prep, and the assembly's parent link is moved here only when it names a
     * different footprint.
     */
    private void establishAssembly() {
        if (assembly != null && isExist()) {
            if (!isHardware()) {
                assembly.getParser().checkListeners();
                prepareAssemblyForRendering();
            }
            if (assembly.getParentFootprint().isPresent() && assembly.getParentFootprint().get() != this) {
                assembly.setParentFootprint(this);
            }
        }
    }

    public void prepareAssemblyForRendering() {
        this.assembly.redrawDispLists();
        try {
            this.doRenderingPrepOnFootprint();
        } catch (java.lang.NullPointerException ex) {
            // If preparation fails, remove the footprint from its face and parent.
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to perform on " + assembly.getName() + " ID: " + assembly.getID());
            Logger.getInstance().addEntry("error", "problem with assembly in footprint " + this.getName());
            this.onRemovalFromFace();
            this.removeFromParent();
        }
    }

    public void doRenderingPrepOnFootprint() {
        RenderingPrepper.doRenderingPrepOnSubAssembly(this);
    }

    /**
     * Searches each existing, non-transient thing in the assembly for an InFacePt that holds this
     * footprint; with several matches findAny may return any of them.
     */
    public Optional<InFacePt> findAttachmentPoint() {
        if (assembly == null) {
            return Optional.empty();
        }
        return assembly.streamExistingNonTransient()
                .filter(t -> t instanceof Thing3D)
                .flatMap(t -> ((Thing3D) t).getAttachPts().stream())
                .filter(ap -> ap instanceof InFacePt)
                .map(ap -> (InFacePt) ap)
                .filter(ap -> ap.hasFootprint(this))
                .findAny();
    }

    @Override
    public void invalidateJustThisComponent() {
        super.invalidateJustThisComponent();
        if (null != assembly) {
            assembly.invalidateComponents();
        }
    }

    @Override
    public void invalidateJustThisComponentOnDrag() {
        super.invalidateJustThisComponentOnDrag();
        if (null != assembly) {
            assembly.invalidateComponentsOnDrag();
        }
    }

    /**
     * Scans the assembly's connections for a RelativePlace whose parent is not the assembly and
     * whose child point is a FootPt, keeping the last one found. The face then drops its
     * connection to the assembly and removes that FootPt.
     */
    @Override
    public void onRemovalFromFace(ThickFace f) {
        super.onRemovalFromFace(f);
        if (assembly != null && null != f) {
            // get the FootPt you're about to delete
            FootPt fp = null;
            for (Connectable c : assembly.getConnections()) {
                if (c instanceof RelativePlace && (!c.isParent(assembly))) {
                    RelativePlace relativePlace = (RelativePlace) c;
                    if (relativePlace.getChildPt() instanceof FootPt) {
                        fp = (FootPt) relativePlace.getChildPt();
                    }
                }
            }
            f.removeChildConnectionToThing3D(assembly);
            f.removeAttachPt(fp);
        }
    }

    public boolean isHardware() {
        return hardware;
    }

    /**
     * Also pushes the flag to every Part that ClassCollector finds in the assembly, so the parts
     * follow the footprint.
     */
    public void setHardware(boolean isHardware) {
        this.hardware = isHardware;

        if (assembly != null) {
            List<Part> parts = ClassCollector.getThingsByClassIn(assembly, Part.class);
            for (Part part : parts) {
                part.setHardware(isHardware);
            }
        }
    }

    // returns true if there is no assembly, nothing connected, and this is not just a
    // placeholder footprint.
    @Override
    public boolean isEmpty() {
        if (isPlaceholder()) {
            return false;
        }
        
        if (assembly != null) {
            return false;
        }
        if (this.getAttachment2Ds().isEmpty()) {
            return true;
        }
        // With attachments, it is empty only if every child is empty; two attachments with empty
        // children give true, and one non-empty child gives false.
        return this.getAttachment2Ds().stream().allMatch(a -> a.getChild().isEmpty());
    }

    /**
     * Once this footprint's parser is set, an assembly whose parser is the same object as
     * getParser() is set again with deepSet; an assembly with a different parser is added as a
     * child of the given parser instead.
     */
    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);
        if (assembly != null) {
            if (assembly.getParser() == this.getParser()) {
                assembly.setParser(parser, deepSet);
            } else {
                parser.addChild(assembly.getParser());
            }
        }
    }

    @Override
    public String getDescriptiveLabel() {
        return "footprint";
    }

    protected void generateAssembly() throws BadFormulaException {
    }

    /**
     * An empty Optional leaves the current assembly in place.
     */
    public final void setAssembly(Optional<Assembly> assembly) {
        assembly.ifPresent(a -> setAssembly(a));
    }

    /**
     * Unlinks the previous assembly, then links the new one, points the color component at it,
     * regenerates caches and calls onSetAssembly; a null argument only unlinks, without cache
     * regeneration or the hook.
     */
    public final void setAssembly(Assembly assembly) {
        // If an assembly was set before, remove that assembly's link. You now have a new assembly.
        if (this.assembly != null) {
            this.assembly.setParentFootprint(null);
        }
        this.assembly = assembly;
        if (this.assembly != null) {
            this.assembly.setParentFootprint(this);
            getColorComponent().setAssembly(this.assembly);
            this.regenCache();
            onSetAssembly();
        }
    }

    // Called after a new assembly is set; subclasses may override.
    public void onSetAssembly() {
    }

    /**
     * Unlike setAssembly(null), this also regenerates the model cache.
     */
    public final void clearAssembly() {
        if (assembly != null) {
            assembly.setParentFootprint(null);
            assembly = null;
            modelCache.regenCache();
        }
    }

    /**
     * Copies this footprint's design traits to the assembly and to every Part inside it, so the
     * whole subtree shares one set.
     */
    private void updateTemplate() {
        if (this.assembly != null) {
            assembly.setDesignTraits(this.getDesignTraits());

            List<Part> parts = ClassCollector.getThingsByClassIn(assembly, Part.class);

            for (Part part : parts) {
                part.setDesignTraits(this.getDesignTraits());
            }
        }
    }

    @Override
    public void setDesignTraits(DesignTraits designTraits) {
        super.setDesignTraits(designTraits);
        updateTemplate();
    }

    public Assembly getAssembly() {
        return assembly;
    }

    public Part getPart() {
        return ThingInterrogator.getBasePart(assembly);
    }

    public List<ID> getDndItems() {
        return new ArrayList<>();
    }

    public void showFootprintParameterHelper(Window parent) {
        HelperDialogs.showParameterHelperPanel(this, parent);
    }

    /**
     * Adds the assembly's parent attachment to the Thing2D attachments. If it has none, an
     * AbsolutePlace is first created and added to the assembly, so this getter can change the
     * assembly.
     */
    @Override
    public List<IsAttachment> getAttachments() {
        if (assembly == null) {
            return super.getAttachments();
        } else {
            
            List<IsAttachment> attachments = new ArrayList<>(super.getAttachments());
            // If there is no parent attachment of the assembly, you have a default absolute place. 
            if (null == assembly.getParentAttachment()) {
                AbsolutePlace ap = new AbsolutePlace();
                ap.setChild(assembly);
                assembly.addAttachment(ap);
            }
            attachments.add(assembly.getParentAttachment());
            return attachments;
        }
    }

    /**
     * The assembly is appended after the Thing2D children whether or not it exists; the
     * existing-only variant below includes it only when it exists.
     */
    @Override
    public Stream<Thing> streamOneLevel(Predicate<IsAttachment>... attachmentFilters) {
        if (assembly == null) {
            return super.streamOneLevel(attachmentFilters);
        } else {
            return Stream.concat(super.streamOneLevel(attachmentFilters), Stream.of(assembly));
        }
    }

    @Override
    public Stream<Thing> streamExistingOneLevel(Predicate<IsAttachment>... attachmentFilters) {
        if (assembly != null && assembly.isExist()) {
            return Stream.concat(super.streamExistingOneLevel(attachmentFilters), Stream.of(assembly));
        } else {
            return super.streamExistingOneLevel(attachmentFilters);
        }
    }

    @Override
    public boolean isSubassembly() {
        // Counts as a subassembly only while its assembly still reports a parent footprint.
        if (assembly == null) {
            return false;
        } else {
            return assembly.hasParentFootprint();
        }
    }

    @Override
    public void regenCache() {
        // Also regenerates the cache of every existing thing in the assembly.
        super.regenCache();
        if (null != assembly) {
            assembly.streamExisting().forEach(Thing::regenCache);            
        }
    }
    
    public ThickFace getConnectingFace() {
        // Prefers the face that owns this footprint's InFacePt, as found by FootprintUpgrader, and
        // falls back to the stored connectingFace.
        return FootprintUpgrader.findInFacePoint(this)
                .map(pt -> (ThickFace) pt.getParent())
                .orElse(connectingFace);
    }

    public void setConnectingFace(ThickFace connectingFace) {
        this.connectingFace = connectingFace;
    }
}
