package com.melrivel.things;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.HasParser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.AbstractRevisionChange;
import com.melrivel.formula.revisions.RevisionManager;
import com.melrivel.formula.revisions.Revisionable;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.reference.IReference;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValueChangedListener;
import com.melrivel.space.axis.Axis3D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.components.ColorComponent;
import com.melrivel.things.components.IColorComponent;
import com.melrivel.things.components.IThingComponent;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.coordinates.CoordinateTransformerD;
import com.melrivel.things.coordinates.CoordinateTransformerF;
import com.melrivel.things.id.cleaners.IdCleaningUtility;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.models.cache.ThingModelCache;
import com.melrivel.things.notes.Note;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.partnumber.NoPartnumber;
import com.melrivel.things.partnumber.ParsedPartnumber;
import com.melrivel.things.partnumber.ThingPartnumberChangedObserver;
import com.melrivel.things.property.Properties;
import com.melrivel.things.property.PropertyIO;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.thing2d.ThingChangedObservers;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.visitors.NoteCollector;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.utils.TransientProperties;
import com.melrivel.things.utils.TransientProperty;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.HasVisibilityList;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.tree.TreePath;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Persist
public abstract class Thing implements Cloneable, Serializable, HasNotes, HasParser, IsExportable, Revisionable, HasVisibilityList, Calloutable3D, IDParsable, IReferable, ITransformable, ValueChangedListener {

    
    @Persist(useGetter = true)
    protected String ID;
    @Persist(useGetter = true)
    private String DesignID;
    @Persist(useGetter = true)
    /**
     * VersionID is a UUID that should change whenever a design change to this thing occurs.
     * This means unlike DesignID it will change when properties on a thing change and it will include all sub-items like moves
     * so every swDoc should always refresh versionID whenever DesignIDs are refreshed.
     */
    private String VersionID;

    /**
     * In a complex assembly a single part could be placed into many parents eg. many mounting pads.
     * If something needs to only recognize the item that is attached to another item in a single specific place
     * use this ID to ensure it is only associated with that instance of the thing.
     */
    @Persist(useGetter = true)
    protected String InParentID;
    private List<Note> notes;
    @Persist
    private String name = null;
    @Persist
    private String displayName = "No Name";
    private AbstractPartnumber partnumber;
    @Persist
    private String manufacturer = "";
    @Persist
    private String manufacturerPartUrl = "";
    @Persist
    private String description = "";
    private Parser parser;
    @Persist(type = Persist.PersistType.SINGLE)
    protected Value exist;
    private boolean placeholder; //set to true if a mate is missing
    private final RevisionManager revisionManager;
    private double fileVersion; //do not bind to onPropertyChange since Save writes this = PDFileVersion
    private double awiVersion; //do not bind to onPropertyChange since Save writes this = PDFileVersion
    private boolean nonStock = false;
    private DesignTraits designTraits = new DesignTraits();
    private VisibilityList visibilityList;
    protected TransformationComponent transformationComponent;
    private List<IThingComponent> components = new ArrayList<>();
    protected IColorComponent colorComponent;
    private final TransientProperties transientProperties = new TransientProperties();
    private Properties properties = new Properties();
    private boolean autoGenerated;
    protected List<Constraint> constraints;

    private List<String> swPersistentID;

    protected ThingModelCache modelCache;

    private void setSwPersistentID(List<String> swPersistentID) {
        this.swPersistentID = swPersistentID;
    }

    //TODO: This might be better handled as a Property that can be dynamically added to a Thing in the ViewModel
    public List<String> getSWID() {
        return swPersistentID;
    }

    public List<String> setSWID(List<String> swId) {
        this.swPersistentID = swId;
        return swId;
    }
    
    //transient, will build on load, this is handled by the parser recalc not the observable transform
    public ThingChangedObservers changeObservers = new ThingChangedObservers();

    /**
     * The thing is autogenerated, ie part of a coop, cylinder, PVC pipe, etc.
     * The 4 AUTO_GENERATED_TYPEs are a consequence of how autogenerated Things interact with the SMMDoc deletedNodes,
     * the only real difference is Autogenerated is added as a token, so that is updated on load from file
     * Handling of these is very complicated! For some help, check out the getParentPart function, deleteNodes in SMMDoc, and
     * setAutoGeneratedTokenSolverTree in SMMDoc 
     * Non-autogenerated things are always NOT_AUTOGENERATED
     * Autogenerated part (the entire live part in its final shape):eg. full size disc or PVC pipe is AUTOGENERATED
     *      -delete the part and an attachment remains, and token manager still shows the full size disc
     * Any part of the autogenerated part (this could be a reduced size disc or a section of PVC pipe) is
     *      MODIFIED_AUTOGENERATED when it is first cut/modified, ie "detached" in some way
     *      -delete the part and the item is gone, and token manager row is removed
     * Pseudo-node created to delete an autogenerated part or section of autogenerated part is
     *      DELETED_AUTOGENERATED (using a node like DeletedCoop_dn and only for deleted autogenerated parts)
     *      -when divideViewIntoPart looks for all part solids it ignores deleted autogenerated solids, because they
     *       have been replaced by multiple smaller solids
     */
    public enum AUTO_GENERATED_TYPE {
        AUTOGENERATED, MODIFIED_AUTOGENERATED, DELETED_AUTOGENERATED, NOT_AUTOGENERATED;

        public boolean isAutogenerated() {
            // The final return false is reached only if a constant is added without a matching
            // case.
            switch (this) {
                case AUTOGENERATED:
                case MODIFIED_AUTOGENERATED:
                case DELETED_AUTOGENERATED:
                    return true;
                case NOT_AUTOGENERATED:
                    return false;
            }
            return false;
        }

        /**
         * This is the priority of different types of Autogenerated or not, for the part created by the coop
         * AUTOGENERATED is lower priority so attachments will not move up and the part will not display relative to it's original face
         * This has absolutely no relevence to Pseudo-node autogenerated types or practically anything that rides on top of this enum
         * @return
         */
        public int getPriority() {
            switch (this) {
                case AUTOGENERATED:
                    return 1;
                case MODIFIED_AUTOGENERATED:
                    return 2;
                case DELETED_AUTOGENERATED:
                    return 0;
                case NOT_AUTOGENERATED:
                    return 3;
            }
            Logger.getInstance().addEntry("error", "Programmer forgot case!");
            return -1;
        }

        public boolean isDeleted() {
            //use to set the relations tree "deleteChildren" for node generation
            //this will "paruse" or hide children (with the exclamation point icon)
            return this == AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED;
        }
    }
    private AUTO_GENERATED_TYPE autoGeneratedType;

    /**
     * Invalid means
     * 1.local points have changed ie the shape of the thing
     * 2.anything in boundaryGeo component, assembly boundary geo, position combo or component
     * 3.anything in the footprint or the relative footprint
     */
    public void invalidateJustThisComponent() {
        invalidateJustThisRelativeComponents();
    }

    public void invalidateJustThisComponentOnDrag() {
        invalidateJustThisRelativeComponents();
    }

    public void invalidateComponents() {
        streamExisting().forEach(Thing::invalidateJustThisComponent);
    }

    public void invalidateComponentsOnDrag() {
        streamExisting().forEach((Thing t) -> t.invalidateJustThisComponentOnDrag());
    }

    public void invalidateRelativeComponents() {
        streamExisting().forEach(Thing::invalidateJustThisRelativeComponents);
    }

    public void updateTransformComponent() {
        transformationComponent.update();
    }

    public void invalidateTransformComponents() {
        streamExisting().forEach(Thing::invalidateTransformComponent);
    }

    protected void invalidateJustThisRelativeComponents() {
        invalidateTransformComponent();
    }

    public void invalidateTransformComponent() {
        this.transformationComponent.doRegen();
    }

    public void invalidateBoundaryAndGeometryComponents() {
    }

    public IColorComponent getColorComponent() {
        return colorComponent;
    }

    public TransformationComponent getTransformationComponent() {
        return transformationComponent;
    }

    /**
     * Adds a component that getComponent finds by its class.
     */
    public void addComponent(IThingComponent component) {
        components.add(component);
        component.register(this);
    }

    /**
     * The first of this thing's components that is an instance of the class.
     */
    public <T> Optional<T> getComponent(Class<T> componentClass) {
        return streamComponents()
                .filter(componentClass::isInstance)
                .map(componentClass::cast)
                .findFirst();
    }

    protected Stream<IThingComponent> streamComponents() {
        return Stream.concat(Stream.of(transformationComponent), components.stream())
                .filter(Objects::nonNull);
    }

    public CoordinateTransformerD getCoordinateTransformerD() {
        return transformationComponent.getCoordinateTransformerD();
    }

    public CoordinateTransformerF getCoordinateTransformerF() {
        return transformationComponent.getCoordinateTransformerF();
    }

    public AUTO_GENERATED_TYPE getAutoGeneratedType() {
        return autoGeneratedType;
    }

    public void setAutoGeneratedType(AUTO_GENERATED_TYPE autoGeneratedType) {
        this.autoGeneratedType = autoGeneratedType;
    }

    /**
     * Accepts the lower-case file spellings for two of the types; any other text must match an
     * enum constant name exactly.
     */
    public void setAutoGeneratedType(String autoGeneratedType) {
        try {
            if (autoGeneratedType.equalsIgnoreCase("notautogenerated")) {
                this.autoGeneratedType = AUTO_GENERATED_TYPE.NOT_AUTOGENERATED;
            } else if (autoGeneratedType.equalsIgnoreCase("modifiedautogenerated")) {
                this.autoGeneratedType = AUTO_GENERATED_TYPE.MODIFIED_AUTOGENERATED;
            } else {
                // A null argument throws NullPointerException at equalsIgnoreCase, which this
                // catch does not handle.
                this.autoGeneratedType = AUTO_GENERATED_TYPE.valueOf(autoGeneratedType);
            }
        } catch (IllegalArgumentException ex) {
            Logger.getInstance().addEntry("debug", "bad autogenerated type");
            Logger.getInstance().addEntry("debug", autoGeneratedType);
            Logger.getInstance().addEntry("debug", ex.getMessage());
            this.autoGeneratedType = AUTO_GENERATED_TYPE.AUTOGENERATED;
        }
    }

    @Override
    public VisibilityList getVisibilityList() {
        return visibilityList;
    }

    public void setVisibilityToList(VisibilityList visibilityList) {
        getVisibilityList().setToList(visibilityList);
        // An unrestricted list adds nothing to the ID, so the ID is only changed for restricted
        // lists.
        if (!visibilityList.isUnrestrictedList()) {
            appendVisibilityToID();
        }
    }

    public void addVisibility(Visibility visibility) {
        // The contains check keeps duplicates out and skips the ID rewrite when nothing changes.
        if (!visibilityList.getVisibilities().contains(visibility)) {
            addVisibilityQuietly(visibility);
            recalcIDFromVisibility();
        }
    }

    public void addVisibilityQuietly(Visibility visibility) {
        visibilityList.addVisibility(visibility);
    }

    /**
     * Assumes that visibilityList is not an "unrestricted" list
     * @param visibilityList 
     */
    public void addVisibilities(VisibilityList visibilityList) {
        addVisibilities(visibilityList.getVisibilities());
    }

    public void addVisibilities(List<Visibility> visibilities) {
        // Records the size before adding so the ID is recalculated only when at least one new
        // visibility was actually added; duplicates leave the ID alone.
        int numVisibilities = visibilityList.getVisibilities().size();
        for (Visibility visibility : visibilities) {
            addVisibilityQuietly(visibility);
        }
        if (numVisibilities != visibilityList.getVisibilities().size()) {
            recalcIDFromVisibility();
        }
    }

    public void removeVisibility(Visibility visibility) {
        if (visibilityList.getVisibilities().contains(visibility)) {
            visibilityList.removeVisibility(visibility);
            recalcIDFromVisibility();
        }
    }

    public void recalcIDFromVisibility() {
        // Rewrites only the VisibilityList section of the ID and keeps the text before it and the
        // text after the last closing brace.
        if (getID().contains("VisibilityList")) {
            // If "VisibilityList" appears more than once, everything after the second occurrence
            // is dropped, because only tokens[0] and tokens[1] are used.
            String[] tokens = getID().split("VisibilityList");
            String beforeVis = tokens[0];
            // A nested or adjacent "}{" group splits into more tokens and only the last is kept,
            // so inner content between groups is lost.
            tokens = tokens[1].split("\\}");
            //TODO: Note specifically if the combination is implemented next to each other ie }{ this doesn't work
            //would require an infinite loop similar to removePathing in coop 
            //added Expand to the calcIDs in coop so we always have the full tree expanded and then we can recursively solve the IDs
            //without worrying about the {
            String afterVis = tokens[tokens.length - 1];
            ID = beforeVis + visibilityList.toString() + afterVis;
        }
    }

    public void appendVisibilityToID() {
        // Prepends the list in front of the existing ID, for example "{...}, Table.2.1"; calling
        // it twice prepends the list twice.
        ID = visibilityList.toString() + ", " + getID();
    }

    public boolean satifiesVisibility(Visibility visibility) {
        //note when parsing the ID tree we always calculate the intersection, this method can be more general (and test subsets eg. P vs TP)
        return visibilityList.hasVisibility(visibility);
    }

    public void updateVisibility(VisibilityList visibilityList) {
        getVisibilityList().addAll(visibilityList);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNonStock() {
        return nonStock;
    }

    public void setNonStock(boolean nonStock) {
        this.nonStock = nonStock;
    }

    public DesignTraits getDesignTraits() {
        return designTraits;
    }

    public void setDesignTraits(DesignTraits designTraits) {
        this.designTraits = designTraits;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public String getManufacturerPartUrl() {
        return manufacturerPartUrl;
    }

    @Override
    public void setManufacturerPartUrl(String manufacturerPartUrl) {
        this.manufacturerPartUrl = manufacturerPartUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        // A null display name falls back to the class's simple name and is stored, so later calls
        // return the same value.
        if (null == displayName) {
            displayName = this.getClass().getSimpleName();
        }
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public AbstractPartnumber partnumber() {
        return this.partnumber;
    }

    @Override
    public void setPartnumber(AbstractPartnumber partnumber) {
        // The old partnumber's observers are removed first so it no longer notifies this thing
        // after being replaced.
        if (null != this.partnumber) {
            this.partnumber.unregisterAll();
        }

        this.partnumber = partnumber;
        // Only a parsed partnumber gets a change observer; fixed and empty ones do not.
        if (partnumber instanceof ParsedPartnumber) {
            partnumber.registerQuietly(new ThingPartnumberChangedObserver(this));
        }
    }

    public String getPartnumber() {
        // NullPointerException if setPartnumber was given null.
        return this.partnumber.getPartnumber();
    }

    /**
     * Allows object to masquerade as another part number for the purpose
     * of creating a callout drawing
     * @return itself if not a replacement
     */
    public String getPartNumberForCallouts() {
        return this.getPartnumber();
    }

    /**
     * To be implemented by subthings that consist of multiple manual
     *  modifications to known-good WI files.  Sets the "all-or-nothing"
     *  flag that indicates whether all parts of this construct are part
     *  of a known-good.  This should really not be used in every-day work,
     *  and only added on when directed by management.
     *
     * @param verified
     */
    @Override
    public void setEntireThingVerified(boolean verified) {
        designTraits.setVerified(verified);
    }

    public final void setNoColor() {
        try {
            colorComponent.setColorStr("No Finish");
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("silly", "Unable to set no finish on " + this.toString());
        }
    }

    @Override
    public RevisionManager getRevisionManager() {
        return revisionManager;
    }

    @Override
    public double getFileVersion() {
        return fileVersion;
    }

    @Override
    public void setFileVersion(double fileVersion) {
        this.fileVersion = fileVersion;
    }

    public double getAwiVersion() {
        return awiVersion;
    }

    public void setAwiVersion(double awiVersion) {
        this.awiVersion = awiVersion;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isAutoGenerated() {
        return autoGenerated;
    }

    public void setAutoGenerated(boolean autoGenerated) {
        this.autoGenerated = autoGenerated;
    }

    public void conversionsAfterImport6to7() {
        fileVersion = 7.0;
    }

    /**
     * returns a set of things that are orphans
     */
    public Set<IDParsable> conversionsAfterImport() {
        // The checks go from oldest to newest so a very old file gets every conversion in order;
        // fileVersion is then raised to the current version so the conversions do not run again.
        if (fileVersion <= 9.2) {
            conversionAfterImportHelper9_2();
        }
        // A version-9.0 file runs both the 9.2 conversion and the flatpattern fixup.
        if (fileVersion < 11.6) {
            //one time fixup, catch any flatpattern attachments that might have accumulated.
            IdCleaningUtility.fixFlatpatternAttachments(this);
        }
        IdCleaningUtility.doIdCorrectionsOnImport(this);
        fileVersion = Constants.PDFileVersion;
        regenCache();
        // Always returns an empty set here.
        return new LinkedHashSet<>();
    }

    private void conversionAfterImportHelper9_2() {
        //bit is converted to the single autoGeneratedType not NOT_AUTOGENERATED, but these things exist already in files
        //that when solver tree is built need to fake node it as modifiedAutogenerated
        if (autoGenerated) {
            autoGeneratedType = AUTO_GENERATED_TYPE.AUTOGENERATED;
        } else {
            autoGeneratedType = AUTO_GENERATED_TYPE.NOT_AUTOGENERATED;
        }
    }

    public boolean hasParent() {
        return getParent() != null;
    }

    @Override
    public void addNote(String s) {
        // Null and empty strings are ignored; an equal note already in the list is not added
        // twice.
        if (null != s && !s.isEmpty()) {
            Note newNote = new Note(s, this);
            if (!notes.contains(newNote)) {
                notes.add(newNote);
            }
        }
    }

    /**
     * Adds note n after setting the note parent to this
     * @param n
     */
    @Override
    public void addNote(Note n) {
        // The parent is set even when an equal note already exists and the note is not added.
        n.setParent(this);
        if (!notes.contains(n)) {
            notes.add(n);
        }
    }

    public void addNotes(List<Note> notes) {
        List<Note> currentNotes = getNotes();
        // Each incoming note is copied before being added, so the caller's notes are not
        // reparented to this thing.
        notes.stream()
                .filter(n -> !currentNotes.contains(n))
                .map(n -> new Note(n))
                .forEach(this::addNote);
    }

    @Override
    public void removeNote(String s) {
        Note oldNote = new Note(s, this);
        notes.remove(oldNote);
    }

    @Override
    public void removeNote(Note n) {
        notes.remove(n);
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    @Override
    public List<Note> getNotes() {
        return this.notes;
    }

    public void copyNotesFrom(Thing_v6 t) {
        for (Note n : t.getNotes()) {
            this.addNote(new Note(n));
        }
    }

    @Override
    public boolean containsUnreadNotes() {
        for (Note n : NoteCollector.getNotesInThing(this)) {
            if (!n.isViewedByTech()) {
                return true;
            }
        }
        return false;
    }

    public Value getExist() {
        return exist;
    }

    public void setExist(Value exist) {
        // Null is replaced with the constant 1.0, so after this call getExist never returns null.
        if (null == exist) {
            this.exist = new Value(1.0, getParser());
        } else {
            this.exist = exist;
        }
    }

    public boolean isExist() {
        // A template thing that is marked DELETED counts as nonexistent whatever its exist value
        // says.
        boolean isDeletedByDesignTrait = false;
        if (null != designTraits && designTraits.isTemplate()) {
            isDeletedByDesignTrait = designTraits.getTemplateModification() == DesignTraits.TemplateModification.DELETED;
        }

        // A null exist value means the thing exists unless the design trait deletes it.
        if (null == this.exist) {
            return !isDeletedByDesignTrait;
        } else {
            return this.exist.getTruth() && !isDeletedByDesignTrait;
        }
    }

    /**
     * The DesignID is used to link things at specific stages in the design process
     * (ie a computer in the TEC is the same computer in the customers TEC, or specific
     * connectors on noninserts in one WI doc could be ignored in a later WI doc if the
     * noninsert changed)
     *
     * @return string representing unique design id
     */
    public String getDesignID() {
        // Lazily generates and stores a UUID so that repeated calls return the same value.
        if (null == DesignID) {
            DesignID = UUID.randomUUID().toString();
        }
        return DesignID;
    }

    public void setDesignID(String DesignID) {
        this.DesignID = DesignID;
    }

    /**
     * @return VersionID, a UUID representation of the current state of the thing
     */
    public String getVersionID() {
        if (null == VersionID) {
            VersionID = UUID.randomUUID().toString();
        }
        return VersionID;
    }

    public void setVersionID(String VersionID) {
        this.VersionID = VersionID;
    }

    /**
     * @return InParentID, a UUID identifying this instance within its parent
     */
    @Override
    public String getInParentID() {
        //TODO: Move back to InvalidateComponents and putting in a lazy loading setID loop
        if (null == InParentID) {
            InParentID = UUID.randomUUID().toString();
        }
        return InParentID;
    }

    public void setInParentID(String InParentID) {
        this.InParentID = InParentID;
    }

    /**
     * The new VersionID is set on this thing and on every ancestor up to the root, so containers
     * see that something below them changed.
     */
    public void makeNewVersionID() {
        this.setNewVersionID();
        this.streamParents()
                .forEach(parent -> parent.setVersionID(UUID.randomUUID().toString()));
    }

    /**
     * Every ancestor gets a new InParentID as well as this thing.
     */
    public void makeNewInParentID() {
        this.setNewInParentID();
        this.streamParents()
                .forEach(parent -> parent.setInParentID(UUID.randomUUID().toString()));
    }

    public void setNewVersionID() {//used when calling a position, like mirroring or moving
        //only called via makeNewVersionID() which makes sure parents all get the right ids
        this.setVersionID(UUID.randomUUID().toString());
    }

    public void setNewInParentID() {//used when reparenting subAsms
        //only called via makeNewInParentID() which makes sure parents all get the right ids
        this.setInParentID(UUID.randomUUID().toString());
    }

    /**
     * ID represents a unique string used to identify a thing relative to its
     * siblings. Ie A heirarchy position like Table.2.1.0.1 or Assembly.3.2.
     *
     * @return string representing unique ID
     */
    @Override
    public String getID() {
        //TODO: Move this to not call in component but rather in an ID setter
        if (null == ID) {
            ID = UUID.randomUUID().toString();
        }
        return ID;
    }

    /**
     * Calls getID
     * @return the ID
     */
    @Override
    public String getRootID() {
        return getID();
    }

    public void setRootID(String rootID) {
        setID(rootID);
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    public void resetID() {
        setID(UUID.randomUUID().toString());
    }

    /**
     * The treechoice is used by the viewer to determine the label displayed on this thing
     *
     * @return the label as it's text displayed in the tree.
     */
    public abstract String getDescriptiveLabel();

    @Override
    public Parser getParser() {
        return this.parser;
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        this.parser = parser;
        if (null != parser && null != exist) {
            exist.setParameterSet(parser.getLastParameterSubSet());
        }
    }

    public boolean hasSameParser(Parser other) {
        return this.parser == null ? other == null : parser.equals(other);
    }

    /**
     * gets all parameters in whichever order they were declared
     *
     * @return
     */
    public List<Parameter> getParameters() {
        List<Parameter> parameters = new ArrayList<Parameter>();
        Parser thingsParser = getParser();
        if (null != thingsParser) {
            ParameterSet parameterSet = thingsParser.getParameterSet();
            if (null != parameterSet) {
                parameters.addAll(parameterSet.getParameters());
            }
        }
        return parameters;
    }

    /**
     * Warning! Returns treepath of a copy for non assemblies!
     * This is to avoid modifying the attachment root of parts, this is a modified tree
     */
    public abstract TreePath getTreePath();

    public void regenCache() {
        //flush old
        modelCache.regenCache();
    }

    @Override
    public Thing getRoot() {
        return modelCache.getRoot(this).orElse(null);
    }

    public abstract List<Thing> getTreeChildren();

    /**
     *
     * @return Structural Attachment akin to parentConnection in cad Parts
     */
    public abstract IsAttachment getParentAttachment();

    /**
     *
     * @return List of Structural Attachments for both children and parent akin to Mated Attachments for Parts
     */
    public abstract List<IsAttachment> getAttachments();

    /**
     * Returns -1 when the parent attachment is not in getAttachments, which includes a root with a
     * null parent attachment.
     */
    public int indexInParent() {
        return getAttachments().indexOf(getParentAttachment());
    }

    public abstract Thing getParent();

    public abstract Optional<? extends Thing> getChild();

    public boolean hasParent(Thing parent) {
        // Throws NullPointerException on a root thing because getParent() returns null.
        return this.getParent().equals(parent);
    }

    public Optional<Assembly> getParentAssembly() {
        return modelCache.getParentAssembly(this);
    }

    @Override
    public Optional<Assembly> getTopAssembly() {
        return modelCache.getTopAssembly(this);
    }

    @Override
    public Optional<Part> getParentPart() {
        return modelCache.getParentPart(this);
    }

    public abstract void removeFromParent();

    public Set<Part> getConnectedSheetParts() {
        Optional<Assembly> topAssembly = getTopAssembly();
        // Returns an empty set when there is no parent part; otherwise it contains the parent part
        // plus every part welded to it whose parent connection exists.
        return getParentPart()
                .map(part -> {
                    Set<Part> parts = topAssembly
                            .map(a -> WeldCollector.getExistingWeldsInThing3D(a)
                            .stream()
                            .filter(weld -> weld.connectedTo(part))
                            .flatMap(Weld::streamConnectedParts)
                            .filter(hasExistingParentConnection())
                            .collect(Collectors.toSet()))
                            .orElse(new HashSet<>());
                    parts.add(part);
                    return parts;
                })
                .orElse(new HashSet<>());
    }

    private static Predicate<Part> hasExistingParentConnection() {
        return part -> part.getParentConnection() != null && part.getParentConnection().isExist();
    }

    public abstract MetalInfo getMetal();

    public double getMetalThickness() {
        MetalInfo metal = getMetal();
        // A thing with no metal reports a thickness of 0.
        return metal == null ? 0 : metal.getThickness();
    }

    public void updateMetalInfo(String metalThickness, String metalType, String metalColor) throws InvalidOperatorException {
        // Reuses the metal's parser when there is one, otherwise builds a new Parser; each of the
        // three template parameters is updated when present or created in the last parameter
        // subset.
        Parser metalParser = getMetal() == null ? new Parser() : getMetal().getParser();
        if (null == metalParser) {
            metalParser = new Parser();
        }

        Parameter param = metalParser.getParameterSet().getTemplateParamByName("MetalType");
        ParameterSet parameterSet = metalParser.getLastParameterSubSet();
        if (param != null) {
            param.setFormula(metalType);
        } else {
            param = new Parameter("MetalType", metalType);
            param.setTemplate(true);
            param.setUnitLabel("MetalType");
            parameterSet.add(param);
        }

        param = metalParser.getParameterSet().getTemplateParamByName("Thickness");
        parameterSet = metalParser.getLastParameterSubSet();
        if (param != null) {
            param.setFormula(metalThickness);
        } else {
            param = new Parameter("Thickness", metalThickness);
            param.setTemplate(true);
            param.setUnitLabel("MetalThickness");
            param.setUnitDepends("MetalType");
            MetalThickness mt = (MetalThickness) metalParser.getUnit("MetalThickness");
            // The thickness unit depends on the metal type, so MetalType must already exist at
            // this point; it is created above when missing.
            mt.setType(metalParser.getParameterSet().getTemplateParamByName("MetalType").getFormula());
            parameterSet.add(param);
        }

        param = metalParser.getParameterSet().getTemplateParamByName("Default Color");
        parameterSet = metalParser.getLastParameterSubSet();
        // The color is converted before being stored, whether it updates an existing parameter or
        // creates a new one.
        String convertedColor = MelrivelPowderColor.convertColorsOnLoad(metalColor);
        if (param != null) {
            param.setFormula(convertedColor);
        } else {
            param = new Parameter("Default Color", convertedColor);
            param.setTemplate(true);
            param.setUnitLabel("MetalColor");
            parameterSet.add(param);
        }
        metalParser.checkListeners();
        // This thing's parser is replaced with the metal parser.
        this.setParser(metalParser, true);
    }

    /**
     * Walks up from this thing, so it is true when t is this thing or one of its ancestors.
     */
    public boolean isInParentTree(Thing t) {
        if (this.equals(t)) {
            return true;
        }
        if (this.getParent() == null) {
            return false;
        }
        return this.getParent().isInParentTree(t);
    }

    /**
     * t is assumed to be in the same tree asthis one
     * @param t
     * @return
     */
    public Thing findCommonParent(Thing t) {
        // Walks t up toward its root and returns the first of t's ancestors that is also an
        // ancestor of this thing; null when the trees do not meet.
        while (null != t) {
            if (this.isInParentTree(t)) {
                return t;
            }
            t = t.getParent();
        }
        return null;
    }

    public Thing() {
        this.partnumber = AbstractPartnumber.empty();
        this.initModelCache();
        this.exist = null;
        this.placeholder = false;
        this.autoGeneratedType = AUTO_GENERATED_TYPE.NOT_AUTOGENERATED;
        this.visibilityList = new VisibilityList(true); //visible to non-techs who open WI files, unless otherwise set
        this.name = "";
        this.notes = new ArrayList<Note>();
        this.revisionManager = new RevisionManager();
        this.displayName = "No Name";
        this.transformationComponent = new TransformationComponent(this);
        this.colorComponent = new ColorComponent();
        this.colorComponent.setThing(this);
        designTraits = new DesignTraits();
    }

    /**
     * Initialize a new Thing, copying the traits from the old one.
     *
     * @param t Thing to mimic.
     */
    protected Thing(Thing t) {
        this.partnumber = AbstractPartnumber.empty();
        this.initModelCache();
        this.visibilityList = t.visibilityList.copy();
        this.setName(t.getName());
        this.setDisplayName(t.getDisplayName());
        this.DesignID = t.DesignID;
        this.setDescription(t.getDescription());
        this.designTraits = t.designTraits.copy();
        if (null != t.exist) {
            this.exist = t.exist.copy();
        } else {
            this.exist = null;
        }

        this.revisionManager = t.revisionManager.copy();
        // The copy gets a fresh ID, so a caller that needs the copy to keep the source's hierarchy
        // ID must set it again afterwards.
        ID = UUID.randomUUID().toString(); //careful, make sure calling function handles this
        // The getters here generate the source's VersionID and InParentID when they are null, so
        // both things share one value afterwards.
        VersionID = t.getVersionID();
        InParentID = t.getInParentID();
        this.fileVersion = t.getFileVersion();
        this.awiVersion = t.getAwiVersion();
        this.colorComponent = t.getColorComponent().copy();
        colorComponent.setThing(this);

        this.setManufacturer(t.getManufacturer());
        this.placeholder = t.isPlaceholder();
        this.autoGeneratedType = t.getAutoGeneratedType();
        this.setPartnumber(t.partnumber().copy());
        this.nonStock = t.nonStock;
        this.setManufacturerPartUrl(t.getManufacturerPartUrl());
        this.properties = t.properties.copy();
        t.components.forEach(component -> addComponent(component.copy()));

        this.notes = new ArrayList<Note>();
        for (Note note : t.notes) {
            this.addNote(note.copy());
        }

        // setParser runs after exist is copied so that the copied exist value gets bound to the
        // shared parser's last parameter subset.
        setParser(t.getParser(), true);
        // Built after the other fields are set because the component is constructed from this
        // thing.
        this.transformationComponent = new TransformationComponent(this);
        this.transientProperties.copyFrom(t.transientProperties);
    }

    protected void initModelCache() {
        this.modelCache = new ThingModelCache(this);
    }

    public Thing(Thing_v6 t) {
        this.partnumber = AbstractPartnumber.empty();
        this.initModelCache();
        this.visibilityList = new VisibilityList(true); //visible to non-techs who open WI files, unless otherwise set
        this.setName(t.getName());
        this.setDisplayName(t.getName());
        this.DesignID = t.getDesignID();
        this.designTraits = new DesignTraits().setTemplate(t.isTemplate()).setVerified(t.isVerified());
        this.setDescription(t.getDescription());
        if (null != t.getExist()) {
            this.exist = t.getExist().copy();
        } else {
            this.exist = null;
        }

        this.placeholder = t.isPlaceholder();
        this.autoGenerated = false;

        this.revisionManager = t.getRevisionManager().copy();
        // Legacy import keeps the old ID, unlike the copy constructor which makes a new one.
        ID = t.getID();
        VersionID = t.getVersionID();

        this.setManufacturer(t.getManufacturer());
        this.setPartnumber(new FixedPartnumber(t.getPartnumber()));
        this.setManufacturerPartUrl(t.getManufacturerPartUrl());
        this.properties = new Properties();
        this.colorComponent = new ColorComponent(this, t.getColorStr());

        this.notes = new ArrayList<Note>();
        for (Note note : t.getNotes()) {
            this.addNote(note.copy());
        }

        setParser(t.getParser(), true);
        this.nonStock = false;

        this.transformationComponent = new TransformationComponent(this);
    }

    public static int getFileVersion(Element e) {
        int version = 0;
        if (e.hasAttribute("version")) {
            try {
                // An unparseable version is logged and 0 is returned, which sorts as older than
                // any real file version.
                version = Integer.parseInt(e.getAttribute("version"));
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("silly", "unable to parse file version from " + e.toString());
            }
        }
        return version;
    }

    public static double getFileVersionYAML(Map<String,Object> attributeMap) {
        double version = 0;
        if (attributeMap.containsKey("version")) {
            if (attributeMap.get("version") instanceof Double) {
                version = (double) attributeMap.get("version");
            } else {
                try {
                    version = Double.parseDouble(attributeMap.get("version").toString());
                } catch (NumberFormatException ex) {
                    Logger.getInstance().addEntry("silly", "unable to parse file version from " + attributeMap.toString());
                }
            }
        }
        return version;
    }

    public static void importIsTemplate(Thing t, Element doc) {
        //TODO: should this usually be a recursive call?
        t.designTraits.setTemplate(doc.getAttribute("template").equalsIgnoreCase("true"));
    }

    public final void importExists(Element doc) throws BadFormulaException {
        if (doc.hasAttribute("exist")) {//if the attribute "exists" exists
            // The retry inside the catch uses the same input, so a NumberFormatException that
            // happens twice is not caught.
            try {
                setExist(new Value(doc.getAttribute("exist"), parser.getLastParameterSubSet()));
            } catch (NumberFormatException ne) {
                Logger.getInstance().addEntry("minor", "Number Format Exception import exists from " + getName());
                setExist(new Value(doc.getAttribute("exist"), parser.getLastParameterSubSet()));
            }
        } else {
            // With no exist attribute the thing exists, using the formula "1"; this needs a
            // parser, otherwise NullPointerException.
            setExist(new Value("1", parser.getLastParameterSubSet()));
        }
    }

    public void importExistsYAML(Map<String,Object> map) throws BadFormulaException {
        if (map.containsKey("exist")) {
            try {
                setExist(new Value(map.get("exist").toString(), parser.getLastParameterSubSet()));
            } catch (NumberFormatException ne) {
                Logger.getInstance().addEntry("minor", "Number Format Exception import exists from " + getName());
                setExist(new Value(map.get("exist").toString(), parser.getLastParameterSubSet()));
            }
        } else {
            setExist(new Value("1", parser.getLastParameterSubSet()));
        }
    }

    public void importVerified(Element doc) {
        //verified flag may not exist in old level files
        if (doc.hasAttribute("verified")) {
            designTraits.setVerified(doc.getAttribute("verified").equalsIgnoreCase("True"));
        } else {
            designTraits.setVerified(false);
        }
    }

    public static void importHelperYAML(Thing t, Map<String,Object> attributeMap) {
        importNameYAML(attributeMap, t);
        //description is optional between elements
        if (attributeMap.containsKey("description") && null != attributeMap.get("description")) {
            t.setDescription(attributeMap.get("description").toString());
        }
        importPartnumberYAML(t, attributeMap);
        if (attributeMap.containsKey("manufacturer") && null != attributeMap.get("manufacturer")) {
            t.setManufacturer(attributeMap.get("manufacturer").toString());
        }
        if (attributeMap.containsKey("manufacturerPartUrl") && null != attributeMap.get("manufacturerPartUrl")) {
            t.setManufacturerPartUrl(attributeMap.get("manufacturerPartUrl").toString());
        }
        t.getRevisionManager().importHelperYAML(attributeMap, t.getParser());

        importIDYAML(attributeMap, t);

        t.setDesignTraits(DesignTraits.importFromMap(attributeMap));

        if (attributeMap.containsKey("properties")) {
            t.setProperties(PropertyIO.importFromMap((List<Map<String, Object>>) attributeMap.get("properties")));
        }

        if (attributeMap.containsKey("Notes") && null != attributeMap.get("Notes")) {
            importNotesYAML(t, (List<Map<String, Object>>) attributeMap.get("Notes"));
        }
        // VersionID and InParentID are imported after the ID; when they are missing, new ones are
        // made and also pushed to all ancestors.
        importVersionYAML(attributeMap, t);
        importVersionIDYAML(attributeMap, t);
        importInParentIDYAML(attributeMap, t);
        importAutogeneratedYAML(t, attributeMap);
        importVisibilityYAML(t, attributeMap);

        importSWPersistentID(t, attributeMap); //fields are optional
    }

    public static void importPartnumberYAML(Thing t, Map<String,Object> attributeMap) {
        //Upstream someone has checked for fixed partnums
        if (hasPartnumber(t, attributeMap)) {
            if (!badPartnumber(attributeMap)) {
                t.setPartnumber(new FixedPartnumber(attributeMap.get("partnumber").toString()));
            }
        }
    }

    private static boolean badPartnumber(Map<String,Object> attributeMap) {
        String partnumber = attributeMap.get("partnumber").toString();
        return partnumber.trim().isEmpty() || partnumber.equalsIgnoreCase("no partnumber");
    }

    private static boolean hasPartnumber(Thing t, Map<String,Object> attributeMap) {
        return t.partnumber instanceof NoPartnumber && attributeMap.containsKey("partnumber");
    }

    protected static void importVersionIDYAML(Map<String,Object> attributeMap, Thing t) {
        if (attributeMap.containsKey("VersionID") && null != attributeMap.get("VersionID")) {
            t.setVersionID(attributeMap.get("VersionID").toString());
        } else { //in case file had no versionID then make a new one
            t.makeNewVersionID();
        }
    }

    protected static void importInParentIDYAML(Map<String,Object> attributeMap, Thing t) {
        if (attributeMap.containsKey("InParentID") && null != attributeMap.get("InParentID")) {
            t.setInParentID(attributeMap.get("InParentID").toString());
        } else { //in case file had no InParentID then make a new one
            t.makeNewInParentID();
        }
    }

    protected static void importVersionYAML(Map<String,Object> attributeMap, Thing t) {
        if (attributeMap.containsKey("version") && null != attributeMap.get("version")) {
            if (attributeMap.get("version") instanceof Double) {
                t.fileVersion = (double) attributeMap.get("version");
            } else {
                try {
                    t.fileVersion = Double.parseDouble(attributeMap.get("version").toString());
                } catch (NumberFormatException ex) {
                    Logger.getInstance().addEntry("minor","could not read version from " +attributeMap.get("version"));                    
                }
            }
        }
        if (attributeMap.containsKey("awiVersion") && null != attributeMap.get("awiVersion")) {
            if (attributeMap.get("awiVersion") instanceof Double) {
                t.awiVersion = (double) attributeMap.get("awiVersion");
            } else {
                try {
                    t.awiVersion = Double.parseDouble(attributeMap.get("awiVersion").toString());
                } catch (NumberFormatException ex) {
                    Logger.getInstance().addEntry("minor","could not read awi version from " + attributeMap.get("awiVersion"));                    
                }
            }
        }
    }

    /**
     * This method is used to import from the head node of an imported file
     *
     * @param t Thing to add attributes to.
     * @param attributeMap map of attributes representing the thing.
     */
    public static void importHelperForIndividual(Thing t, Map<String,Object> attributeMap) {
        //Do we want ID and description?
        Thing.importNameYAML(attributeMap, t);
        importIDYAML(attributeMap, t);
        importInParentIDYAML(attributeMap, t);
        importVersionIDYAML(attributeMap, t);
        t.setDesignTraits(DesignTraits.importFromMap(attributeMap));
        if (attributeMap.containsKey("properties")) {
            t.setProperties(PropertyIO.importFromMap((List<Map<String, Object>>) attributeMap.get("properties")));
        }
        if (attributeMap.containsKey("Notes")) {
            importNotesYAML(t, (List<Map<String, Object>>) attributeMap.get("Notes"));
        }
        importAutogeneratedYAML(t, attributeMap);
        importVisibilityYAML(t, attributeMap);
    }

    protected static void importNameYAML(Map<String,Object> attributeMap, Thing t) {
        if (attributeMap.containsKey("name") && null != attributeMap.get("name")) {
            t.setName(attributeMap.get("name").toString());
        }
        if (attributeMap.containsKey("displayName")) {
            Object displayName = attributeMap.get("displayName");
            if (null == displayName) {
                t.setDisplayName(t.getName());
            } else {
                t.setDisplayName(displayName.toString());
            }
        } else {
            t.setDisplayName("No Name");
        }
        // When the display name is missing or is the default, it is replaced by the name.
        if (t.getDisplayName().equals("No Name")) {
            t.setDisplayName(t.getName());
        }
    }

    protected static void importIDYAML(Map<String,Object> attributeMap, Thing t) {
        if (attributeMap.containsKey("ID") && null != attributeMap.get("ID")) {
            t.setID(attributeMap.get("ID").toString());
        }
        // Both "ID" and "id" keys are accepted; when both are present, the lower-case "id" is
        // applied last and wins.
        if (attributeMap.containsKey("id") && null != attributeMap.get("id")) {
            t.setID(attributeMap.get("id").toString());
        }
    }

    protected static void importAutogeneratedYAML(Thing t, Map<String,Object> attributeMap) {
        // Any value other than "true", ignoring case, gives false; a key with a null value throws
        // NullPointerException.
        t.setAutoGenerated(attributeMap.containsKey("autogenerated")
                && attributeMap.get("autogenerated").toString().equalsIgnoreCase("true"));
        if (attributeMap.containsKey("autogeneratedtype")) {
            t.setAutoGeneratedType(attributeMap.get("autogeneratedtype").toString());
        }
    }

    private static void importSWPersistentID(Thing t, Map<String,Object> attributeMap) {
        if (attributeMap.containsKey("SwPersistentID")) {
            t.setSwPersistentID((List<String>) attributeMap.get("SwPersistentID"));
        } else {
            // An absent key leaves an empty list, so getSWID does not return null after import.
            t.setSwPersistentID(new ArrayList<String>());
        }
    }

    protected static void importVisibilityYAML(Thing t, Map<String,Object> attributeMap) {
        t.visibilityList = VisibilityList.importFromMap(attributeMap);
    }

    public static void importPartNumV5(Thing thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // When there are several text nodes, the last one sets the value.
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setPartnumber(new FixedPartnumber(n.getNodeValue().trim()));
            }
        }
    }

    public static void importDescriptionV5(Thing thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setDescription(n.getNodeValue());
            }
        }
    }

    public static void importRevisionPD(Thing thing, Element doc) {
        try {
            // A missing or non-numeric rev stops before any revision changes are read, and the
            // failure is logged.
            thing.getRevisionManager().setRevision(Integer.parseInt(doc.getAttribute("rev")));
            NodeList nodes = doc.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                AbstractRevisionChange mod = null;
                if (n instanceof Element) {
                    mod = AbstractRevisionChange.importPD((Element) n, thing.getParser());
                }
                if (mod != null) {
                    thing.getRevisionManager().addRevisionModification(mod);
                }
            }
        } catch (NumberFormatException e) {
            //no rev info.  no biggie.
            Logger.getInstance().addEntry("minor", "failed to parse: " + doc.getAttribute("rev"));
        }
    }

    public static void importManufacturerV5(Thing thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setManufacturer(n.getNodeValue());
            }
        }
    }

    public static void importManufacturerPartUrlV5(Thing thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setManufacturerPartUrl(n.getNodeValue());
            }
        }
    }

    //NOTE TEC Files have no revision info
    public static void importIDV5(Thing thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setID(n.getNodeValue());
            }
        }
    }

    public static void importDIDV5(Thing thing, Element doc) {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                thing.setDesignID(n.getNodeValue());
            }
        }
    }

    public static void importDIDYAML(Thing thing, Map<String,Object> map) {
        // Throws NullPointerException when the map has no DesignID.
        thing.setDesignID(map.get("DesignID").toString());
    }

    public static void importNotesV5(Thing thing, Element e) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("note")) {
                Note.importPD((Element) n, thing);
            }
        }
    }

    public static void importNotesYAML(Thing thing, List<Map<String,Object>> attributeMapList) {
        attributeMapList.stream()
                .forEach(aMap -> Note.importYAML(aMap, thing));
    }

    /**
     * This method is used to import attributes of the head element when the parent func is just given a base thing.
     *
     * @param t Thing to add attributes to.
     * @param element XML element representing the thing.
     */
    public static void importHelperPD(Thing t, Element element) {
        NodeList nodes = element.getChildNodes();
        Element descEl = null,
                manEl = null,
                pnEl = null,
                tagsEl = null,
                revEl = null,
                idEl = null,
                notesEl = null,
                manufacturerPartUrl = null;

        //TODO: any way to make this less brittle?
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);

            // Text nodes between child elements are skipped; any other node with a matching name
            // is assumed to be an Element.
            if (n.getNodeType() == Node.TEXT_NODE) {
                continue;
            }

            String nodeName = n.getNodeName();
            if (nodeName.equalsIgnoreCase("Description")) {
                descEl = (Element) n;
            } else if (nodeName.equalsIgnoreCase("Manufacturer")) {
                manEl = (Element) n;
            } else if (nodeName.equalsIgnoreCase("Partnumber")) {
                pnEl = (Element) n;
            } else if (nodeName.equalsIgnoreCase("Tags")) {
                tagsEl = (Element) n;
            } else if (nodeName.equalsIgnoreCase("Revision")) {
                revEl = (Element) n;
            } else if (nodeName.equalsIgnoreCase("ID")) {
                idEl = (Element) n;
            } else if (nodeName.equalsIgnoreCase("Notes")) {
                notesEl = (Element) n;
            } else if (nodeName.equalsIgnoreCase("ManufacturerPartUrl")) {
                manufacturerPartUrl = (Element) n;
            }
        }

        // A missing name attribute gives an empty name.
        t.setName(element.getAttribute("name"));

        if (descEl != null) {
            Thing.importDescriptionV5(t, descEl);
        }
        if (pnEl != null) {
            Thing.importPartNumV5(t, pnEl);
        }
        if (manEl != null) {
            Thing.importManufacturerV5(t, manEl);
        }
        if (revEl != null) {
            Thing.importRevisionPD(t, revEl);
        }
        if (idEl != null) {
            Thing.importIDV5(t, idEl);
        }
        if (notesEl != null) {
            Thing.importNotesV5(t, notesEl);
        }
        if (manufacturerPartUrl != null) {
            Thing.importManufacturerPartUrlV5(t, manufacturerPartUrl);
        }

        try {
            t.importExists(element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad exist flag in " + t.toString());
        }

        t.importVerified(element);
        // XML imports always get new VersionID and InParentID values, and the new values are
        // pushed to all ancestors.
        t.makeNewVersionID(); //TEC Mapped items should be set to true
        t.makeNewInParentID(); //TEC Mapped items should be set to true

        importIsTemplate(t, element);
    }

    /**
     * This method is used to import attributes of the head element when the parent func is just given a partnumber.
     *
     *
     * @param element XML element representing the head node.
     */
    public static String importPartnumberPD(Element element) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.TEXT_NODE) {
                continue;
            }

            String nodeName = n.getNodeName();
            if (nodeName.equalsIgnoreCase("Partnumber")) {
                NodeList children = ((Element) n).getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue().trim();
                    }
                }
            }
        }
        // This text is returned when there is no Partnumber child with text; it is the same text
        // that badPartnumber treats as empty.
        return "no partnumber";
    }

    public boolean approxEquals(Thing other, double tolerance) {
        return thingApproxEquals(other, tolerance);
    }

    public boolean thingApproxEquals(Thing other, double tolerance) {
        // Base version always returns false; subclasses that support tolerance comparison override
        // it.
        return false;
    }

    @Override
    public Thing clone() throws CloneNotSupportedException {
        // super.clone() copies fields shallowly, so every mutable field that must not be shared
        // (model cache, exist, traits, properties, notes, visibility, components) is replaced
        // below.
        Thing t = (Thing) super.clone();
        // A cloned cache would still point at the source thing, so the clone gets its own cache
        // keyed to itself.
        t.initModelCache();
        if (null != exist) {
            t.exist = exist.copy();
        } else {
            t.exist = null;
        }
        t.designTraits = this.designTraits.copy();
        t.properties = this.properties.copy();
        // The getters create a UUID on the source first when the field is null, so the source and
        // the clone end up sharing the same ID rather than both staying null and later generating
        // different ones.
        t.InParentID = this.getInParentID();   //use the non null getter
        t.ID = this.getID(); //use the non null getter
        t.DesignID = this.getDesignID(); //use the non null getter
        t.VersionID = this.getVersionID(); //use the non null getter
        t.notes = new ArrayList<Note>();
        // Only the list is new; the Note objects are shared with the source, so editing a note on
        // one changes it on the other.
        t.notes.addAll(notes);
        t.visibilityList = this.visibilityList.copy();
        t.autoGeneratedType = this.autoGeneratedType;
        t.autoGenerated = this.autoGenerated;
        // A fresh TransformationComponent is required because the copied one is still bound to the
        // source thing.
        t.transformationComponent = new TransformationComponent(t);
        t.components = new ArrayList<>();
        components.forEach(component -> t.addComponent(component.copy()));
        t.colorComponent = colorComponent.copy();
        t.colorComponent.setThing(t);
        return t;
    }

    public Thing backUpClone() throws CloneNotSupportedException {
        Thing t = (Thing) super.clone();
        t.initModelCache();
        if (null != exist) {
            t.exist = exist.copy();
        } else {
            t.exist = null;
        }
        t.InParentID = this.getInParentID();
        t.notes = new ArrayList<Note>();
        t.designTraits = this.designTraits.copy();
        t.notes.addAll(notes);
        // setParser re-binds the copied exist value to this parser's last parameter subset.
        t.setParser(parser, true);
        t.properties = this.properties.copy(); //deep copy for backup in case property duplicates dropdown
        t.colorComponent = colorComponent.copy();
        t.colorComponent.setThing(t);
        return t;
    }

    //TODO is this safe for late binding? copying DesignID is definitely unsafe, for example, on copy paste, alt drag, move and mirror
    //shallow copies okay for exist value, color component new
    public void unClone(Object o) {
        // Copies only Thing-level fields from o onto this; exist, visibilityList and properties
        // are shared by reference, so o must already be a deep copy that is not used elsewhere
        // afterwards.
        assert (Thing.class.isInstance(o)) : "Trying to UnClone a thing from a non-thing.";
        Thing t = (Thing) o;
        this.initModelCache();
        this.setName(t.getName());
        this.setDisplayName(t.getDisplayName());
        this.setManufacturer(t.getManufacturer());
        this.setDescription(t.getDescription());
        this.setManufacturer(t.getManufacturer());
        this.setManufacturerPartUrl(t.getManufacturerPartUrl());
        this.setPartnumber(t.partnumber().copy());
        this.setDesignTraits(t.designTraits);
        this.setInParentID(t.getInParentID());
        this.exist = t.exist;     //already a copy from the relation clone
        this.ID = t.getID(); //use the non null getter
        this.VersionID = t.getVersionID(); //use the non null getter
        this.InParentID = t.getInParentID(); //use the non null getter
        this.DesignID = t.DesignID;
        this.notes = new ArrayList<Note>();
        this.visibilityList = t.visibilityList; //already a deep copy from the relation clone
        this.transformationComponent = new TransformationComponent(this);
        this.notes.addAll(t.getNotes());
        this.autoGenerated = t.autoGenerated;
        this.autoGeneratedType = t.autoGeneratedType;
        this.properties = t.properties;   //already a deep copy from the relation clone
        colorComponent = t.getColorComponent().copy();
        colorComponent.setThing(this);
    }

    /**
     * Return a new thing that is a copy of the current thing.
     *
     * @return copy of this thing.
     */
    public abstract Thing copy();

    /**
     * Copies all standard thing attributes (see IDParsable) from source.
     *
     * @param t
     */
    public void copyThingAttributesFromThing(Thing t) {
        this.setPartnumber(t.partnumber().copy());
        copyNonPartnumberThingAttributesFromThing(t);
    }

    public void copyNonPartnumberThingAttributesFromThing(Thing t) {
        this.setManufacturer(t.getManufacturer());
        this.setDescription(t.getDescription());
        this.setDesignID(t.getDesignID());
        this.setVersionID(t.getVersionID());
        // The designTraits are copied from this thing itself, not from t, so the source's traits
        // are not transferred.
        this.setDesignTraits(this.designTraits.copy());
        this.setName(t.getName());
        this.setDisplayName(t.getDisplayName());
        this.setNonStock(t.isNonStock());
        this.setAutoGeneratedType(t.autoGeneratedType);
        this.setFileVersion(t.fileVersion);
        this.setAwiVersion(t.awiVersion);
        this.setManufacturerPartUrl(t.getManufacturerPartUrl());
        // The visibilityList is set from t's list; the ID is not recalculated here.
        this.visibilityList.setToList(t.visibilityList);
        this.colorComponent = t.colorComponent.copy();
        colorComponent.setThing(this);
    }

    public void copyNonThingAttributes(Thing named) {
    }

    public HashCodeBuilder createConfigurationHashBuilder(SolidsToNotDraw solidsToNotDraw) {
        return createThingConfigHashBuilder(solidsToNotDraw);
    }

    public HashCodeBuilder createThingConfigHashBuilder(SolidsToNotDraw solidsToNotDraw) {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(getVersionHashID());
        hashCodeBuilder.append(visibilityList.toString().hashCode());
        // Whether the thing is in the do-not-draw set is part of the hash, so the same thing
        // hidden or shown gives two different configurations.
        int dndHash = Boolean.hashCode(solidsToNotDraw.containsID(this));
        hashCodeBuilder.append(dndHash);

        return hashCodeBuilder;
    }

    public Integer getConfigurationHashCode(SolidsToNotDraw solidsToNotDraw) {
        return createConfigurationHashBuilder(solidsToNotDraw).toHashCode();
    }

    public void gatherFeatures(SolidsToNotDraw solidsToNotDraw, List<ThingFeature> features) {
        features.add(new ThingFeature(this, ThingFeature.THING_FEATURE_TYPE.VERSION_ID, this.getVersionID()));
        features.add(new ThingFeature(this, ThingFeature.THING_FEATURE_TYPE.DND_ITEM, solidsToNotDraw.containsID(this)));
    }

    public ThingConfiguration createConfiguration() {
        List<ThingFeature> features = new ArrayList<ThingFeature>();
        gatherFeatures(new SolidsToNotDraw(), features); //todo is there no asm level dnd list?
        return new ThingConfiguration(features);
    }

    /**
     * The solidsToNotDraw argument is ignored; an empty set is always used, so this returns the
     * same result as the overload without arguments.
     */
    public ThingConfiguration createConfiguration(SolidsToNotDraw solidsToNotDraw) {
        List<ThingFeature> features = new ArrayList<ThingFeature>();
        gatherFeatures(new SolidsToNotDraw(), features); //todo is there no asm level dnd list?
        return new ThingConfiguration(features);
    }

    public void updateConfiguration(ThingConfiguration thingConfiguration, SolidsToNotDraw solidsToNotDraw) {
        /* null implementation - individual type just updates it's own attributes */
        return;

    }

    public boolean isUserThing() {
        return this.isExist() && !designTraits.isTemplate();
    }

    public boolean isCustomerAdded() {
        return this.isUserThing() && !ThingInterrogator.isWIThing(this);
    }

    public Stream<? extends IsSnapPt> streamSnapPts() {
        return streamExistingByClass(SnapPtFootprint.class)
                .flatMap(SnapPtFootprint::streamSnapPts);
    }

    public ToViewCoordinateTransform getFaceTrans() {
        return null;
    }

    public ToViewCoordinateTransform getPartTrans() {
        return null;
    }

    /**
     * Lists this thing's exist value followed by those of each ancestor, nearest first, skipping
     * nulls.
     */
    public List<Value> getExistValues() {
        List<Value> existValueList = new ArrayList<Value>();
        if (this.getExist() != null) {
            existValueList.add(getExist());
        }
        if (this.getParent() != null) {
            existValueList.addAll(this.getParent().getExistValues());
        }
        return existValueList;
    }

    @Override
    public Stream<SnapPoint3D> getImportantCalloutPoints() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    //returns a HashCode for this item, used for the getHashID on position.
    public int getVersionHashID() {
        return new HashCodeBuilder()
                .append(this.getVersionID())
                .toHashCode();
    }

    @Override
    public int getInParentHashID() {
        return new HashCodeBuilder()
                .append(this.getInParentID())
                .toHashCode();
    }

    /**
     * @param attachmentFilters predicates on which to test the tree attachments for pruning
     * @return Flattened stream of all items below (and including) this thing
     */
    public Stream<Thing> streamAll(Predicate<IsAttachment>... attachmentFilters) { //in lieu of real recursion
        return streamBy(StreamFilters.reduceToAndsFilterOf(attachmentFilters));
    }

    /**
     * Since there are many transients that get added and removed, and this
     * method is called often, we may want to eventually cache streams as this
     * method is called, and then invalidate when the tree changes. That would
     * be a huge performance improvement since tree streaming involves path
     * traversal.
     *
     * @param attachmentFilters
     * @return
     */
    public Stream<Thing> streamAllNonTransient(Predicate<IsAttachment>... attachmentFilters) { //in lieu of real recursion
        Predicate<IsAttachment> attachmentFilter = StreamFilters.reduceToAndsFilterOf(attachmentFilters);
        // Null and childless attachments are rejected first, before any caller filter can
        // dereference them.
        Predicate<IsAttachment> filter = StreamFilters.reduceToAndsFilterOf(
                (IsAttachment at) -> null != at,
                (IsAttachment at) -> null != at.getChild(),
                attachmentFilter,
                (IsAttachment at) -> !at.isTransientAttachment(),
                (IsAttachment at) -> !at.isVirtual());
        return streamBy(filter);
    }

    public ThingStream getThingStream(Predicate<IsAttachment>... attachmentFilters) {
        ThingStream thingStream = new ThingStream();
        return getThingStream(thingStream, attachmentFilters);
    }

    public ThingStream getNonTransientThingStream(Predicate<IsAttachment>... attachmentFilters) {
        List<Predicate<IsAttachment>> attachmentFiltersAppended = new ArrayList<Predicate<IsAttachment>>(Arrays.asList(attachmentFilters));
        attachmentFiltersAppended.add(StreamFilters.transientFilter(false));

        // toArray fills attachmentFilters only when it is large enough; it cannot be, since the
        // list has one more entry, so a new array is returned.
        Predicate<IsAttachment>[] attachmentFiltersAppended2 = attachmentFiltersAppended.toArray(attachmentFilters);
        ThingStream thingStream = new ThingStream();
        return getThingStream(thingStream, attachmentFiltersAppended2);
    }

    /**
     * Order is this thing first, then each child's subtree in order; forEachOrdered keeps that
     * order.
     */
    public ThingStream getThingStream(ThingStream currentStream, Predicate<IsAttachment>... attachmentFilters) {
        currentStream.addThing(this);
        this.streamOneLevel(attachmentFilters)
                .forEachOrdered(child -> child.getThingStream(currentStream, attachmentFilters));
        return currentStream;
    }

    public Stream<Thing> streamExistingNonTransient(Predicate<IsAttachment>... attachmentFilters) {
        Predicate<IsAttachment> attachmentFilter = StreamFilters.reduceToAndsFilterOf(attachmentFilters);
        Predicate<IsAttachment> filter = StreamFilters.reduceToAndsFilterOf(
                (IsAttachment at) -> null != at,
                (IsAttachment at) -> null != at.getChild(),
                attachmentFilter,
                (IsAttachment at) -> at.isExist(),
                (IsAttachment at) -> !at.isTransientAttachment(),
                (IsAttachment at) -> !at.isVirtual());
        return streamBy(filter);
    }

    public <T> Stream<T> streamExistingNonTransientByClass(Class<? extends T> classToStream, Predicate<IsAttachment>... attachmentFilters) {
        Predicate<IsAttachment> attachmentFilter = StreamFilters.reduceToAndsFilterOf(attachmentFilters);
        Predicate<IsAttachment> filter = StreamFilters.reduceToAndsFilterOf(
                (IsAttachment at) -> null != at,
                (IsAttachment at) -> null != at.getChild(),
                attachmentFilter,
                (IsAttachment at) -> at.isExist(),
                (IsAttachment at) -> !at.isTransientAttachment(),
                (IsAttachment at) -> !at.isVirtual());
        List<T> things = new ArrayList<T>();
        // The starting thing is included whenever it matches the class, even when it does not
        // exist itself.
        if (classToStream.isAssignableFrom(this.getClass())) {
            things.add((T) this);
        }
        visitChildren((Thing child) -> {
            if (classToStream.isAssignableFrom(child.getClass())) {
                things.add((T) child);
            }
        }, filter);
        return things.stream();
    }

    public Stream<Thing> streamExisting(Predicate<IsAttachment>... attachmentFilters) {
        Predicate<IsAttachment> attachmentFilter = StreamFilters.reduceToAndsFilterOf(attachmentFilters);
        Predicate<IsAttachment> filter = StreamFilters.reduceToAndsFilterOf(
                (IsAttachment at) -> null != at,
                (IsAttachment at) -> null != at.getChild(),
                attachmentFilter,
                (IsAttachment at) -> at.isExist(),
                (IsAttachment at) -> !at.isVirtual());
        return streamBy(filter);
    }

    public <T> Stream<T> streamExistingByClass(Class<? extends T> classToStream, Predicate<IsAttachment>... attachmentFilters) {

        Predicate<IsAttachment> attachmentFilter = StreamFilters.reduceToAndsFilterOf(attachmentFilters);
        Predicate<IsAttachment> filter = StreamFilters.reduceToAndsFilterOf(
                (IsAttachment at) -> null != at,
                (IsAttachment at) -> null != at.getChild(),
                attachmentFilter,
                (IsAttachment at) -> at.isExist(),
                (IsAttachment at) -> !at.isVirtual());
        List<T> things = new ArrayList<T>();
        if (classToStream.isAssignableFrom(this.getClass())) {
            things.add((T) this);
        }
        visitChildren((Thing child) -> {
            if (classToStream.isAssignableFrom(child.getClass())) {
                things.add((T) child);
            }
        }, filter);
        return things.stream();
    }

    private <T> Stream<T> streamBy(Predicate<IsAttachment> filter) {
        List<T> things = new ArrayList<T>();
        // The starting thing is always the first element and is never tested against the filter.
        things.add((T) this);
        visitChildren((Thing child) -> {
            if (null != child) {
                things.add((T) child);
            }
        }, filter);
        return things.stream();
    }

    private ThingStream getExistingThingStream(Predicate<IsAttachment>... attachmentFilters) {
        ThingStream thingStream = new ThingStream();
        return getExistingThingStream(thingStream, attachmentFilters);
    }

    public ThingStream getExistingNonTransientThingStream(Predicate<IsAttachment>... attachmentFilters) {
        List<Predicate<IsAttachment>> attachmentFiltersAppended = new ArrayList<Predicate<IsAttachment>>(Arrays.asList(attachmentFilters));
        attachmentFiltersAppended.add(StreamFilters.transientFilter(false));

        Predicate<IsAttachment>[] attachmentFiltersAppended2 = attachmentFiltersAppended.toArray(attachmentFilters);
        ThingStream thingStream = new ThingStream();
        return getExistingThingStream(thingStream, attachmentFiltersAppended2);
    }

    /**
     * Null children are dropped here, but a child with null attachments is not checked.
     */
    private ThingStream getExistingThingStream(ThingStream currentStream, Predicate<IsAttachment>... attachmentFilters) {
        currentStream.addThing(this);
        this.streamExistingOneLevel(attachmentFilters)
                .filter(Objects::nonNull)
                .forEach(child -> child.getExistingThingStream(currentStream, attachmentFilters));
        return currentStream;
    }

    public List<Thing> getAll(Predicate<IsAttachment>... attachmentFilters) {//in lieu of real recursion
        return this.getThingStream(attachmentFilters)
                .streamThings()
                .collect(Collectors.toList());
    }

    public List<Thing> getAllNonTransient(Predicate<IsAttachment>... attachmentFilters) {
        return this.getNonTransientThingStream(attachmentFilters)
                .streamThings()
                .collect(Collectors.toList());
    }

    public List<Thing> getExisting(Predicate<IsAttachment>... attachmentFilters) {
        return getExistingThingStream(attachmentFilters).streamThings().collect(Collectors.toList());
    }

    public List<Thing> getExistingNonTransient(Predicate<IsAttachment>... attachmentFilters) {
        return this.getExistingNonTransientThingStream(attachmentFilters).streamThings().collect(Collectors.toList());
    }

    /**
     * Returns ancestors nearest first; an empty stream for a root.
     */
    public Stream<Thing> streamParents() {
        Thing parent = this.getParent();
        if (null == parent) {
            return Stream.empty();
        }
        return Stream.concat(Stream.of(parent), parent.streamParents());
    }

    /**
     * The visitor is also called once with null after the root, so the visitor must accept null.
     */
    public void visitParents(Consumer<Thing> visitor) {
        Thing parent = this.getParent();
        visitor.accept(parent);
        if (null == parent) {
            return;
        }
        parent.visitParents(visitor);
    }

    /**
     * Depth-first preorder. When the filter rejects an attachment, the whole subtree under it is
     * skipped, not just that child.
     */
    public void visitChildren(Consumer<Thing> visitor, Predicate<IsAttachment> filter) {
        this.getAttachments()
                .forEach(childAttachment -> {
                    if (null != childAttachment) {
                        Thing child = childAttachment.getChild();
                        // An attachment whose child is this thing itself is skipped so that the
                        // recursion cannot loop forever on itself.
                        if (child == this) { //watch out for broken ptr
                            return;
                        }
                        if (filter.test(childAttachment)) {
                            visitor.accept(child);
                            child.visitChildren(visitor, filter);
                        }
                    }
                });
    }

    /**
     * Visits only the direct children whose attachment passes the filter.
     */
    public void visitOneLevelChildren(Consumer<Thing> visitor, Predicate<IsAttachment> filter) {
        this.getAttachments().stream()
                .filter(Objects::nonNull)
                .filter(filter)
                .map(IsAttachment::getChild)
                .filter(child -> null != child && child != this)
                .forEach(visitor);
    }

    @Override
    public Stream<ITransformable> streamITransformableParents() {
        List<ITransformable> transformableParents = new ArrayList<ITransformable>();
        // Because visitParents passes null at the end, the resulting stream ends with a null
        // element.
        visitParents(parent -> transformableParents.add(parent));
        return transformableParents.stream();
    }

    public abstract Stream<Thing> streamOneLevel(Predicate<IsAttachment>... attachmentFilters);

    public abstract Stream<Thing> streamExistingOneLevel(Predicate<IsAttachment>... attachmentFilters);

    @Override
    public List<Transform3D> getTransformsTo(Connectable.CONNECTION_TYPE connectionType) {
        return new ArrayList();
    }

    public List<Transform3D> getTransformsTo(Thing parent) {
        return transformationComponent.getTransformsBetween(parent, Connectable.CONNECTION_TYPE.AS_IS);
    }

    @Override
    public List<Transform3D> getTransformsBetween(ITransformable parent, Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        return transformationComponent.getTransformsBetween(parent, connectionType, applyViewTransforms);
    }

    public abstract void removeAttachment(IsAttachment attachment);

    public abstract void addAttachment(IsAttachment attachment);

    public abstract void addAttachment(int index, IsAttachment attachment);

    public Optional<Footprint> getParentFootprint() {
        // Maps the parent assembly to its footprint, leaving the result empty when there is no
        // assembly or it has no footprint.
        return getParentAssembly()
                .filter(Objects::nonNull)
                .map(Thing3D::getParentFootprint)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    public Stream<IReferable> gatherReferables() {
        return Stream.of(this);
    }

    public Stream<IReference> gatherReferences() {
        return Stream.empty();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": " + name;
    }

    public Stream<Axis3D> getConcentricAxes() {
        return Stream.empty();
    }

    public List<Constraint> getConstraints() {
        return new ArrayList<Constraint>();
    }

    /**
     * WARNING!!! This return value is used to make sure ITEMS ARE NOT BEING DRAWN ON THE FLOATING PART OFF THE FP!!
     * protected overriders: Part
     * @return
     */
    public boolean validParentForDraw() {
        return true;
    }

    public TransientProperties getTransientProperties() {
        return this.transientProperties;
    }

    public Optional<TransientProperty> getTransientPropertyByName(String propertyName) {
        return this.transientProperties.getPropertyByName(propertyName);
    }

    public void addTransientProperty(TransientProperty property) {
        this.transientProperties.addProperty(property);
    }

    public ThingModelCache getModelCache() {
        // Lazily rebuilds the cache when it is null.
        if (null == this.modelCache) {
            initModelCache();
        }
        return modelCache;
    }

    //checks like instanceof
    public boolean isSubassembly() {
        return false;
    }

    @Override
    public void valueChanged(ObservableValue value) { //update my graphics because my parents parser changed
        this.invalidateComponents();
    }
}
