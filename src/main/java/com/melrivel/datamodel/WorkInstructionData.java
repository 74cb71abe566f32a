/*
 * Abstract model of a work instruction. It holds a category and ID pair, a reference to one 3D
 * thing of interest, a list of referenced things, header data and a view type that gates PDF
 * saving. Most fields are annotated with @Persist or @PersistList. The imported, summary and
 * non-matching flags, the remote display table name and the visibility have no such annotation.
 * Subclasses supply the table name, resolution handling and the import table-name correction,
 * which runAfterImportIdChecks calls after passing ID and category through
 * StringHelpers.correctDegreesIn. Equality and hashing use only category, ID and thing of
 * interest, while transferDataTo copies identity, flags, view type and header data onto another
 * instance.
 */
package com.melrivel.datamodel;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.reference.IReferable;
import com.melrivel.reference.IReference;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.InParentID;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.utils.visibility.CategoryVisibility;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;
import com.melrivel.workstations.header.HeaderData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Persist(refName = "WorkInstruction")
public abstract class WorkInstructionData implements VisibilityDependent {
    
    private String remoteDisplayTableName;
    
  
    /**
     * ALL matches every type in either direction. ACTIVE_RD and ACTIVE_PDFWI also count as ACTIVE,
     * and respectively as RD and PDFWI.
     */
    public enum VIEW_TYPE{
        ACTIVE,
        ALL,
        RD,
        PDFWI,
        ACTIVE_RD,
        ACTIVE_PDFWI,
        DELETED;
        
        /**
         * Traces: ACTIVE_RD.isViewType(ACTIVE) is true through the switch.
         * ACTIVE_RD.isViewType(PDFWI) is false. RD.isViewType(ACTIVE) is false because plain RD is
         * not one of the combined types. DELETED.isViewType(ALL) is true because an ALL argument
         * short-circuits.
         */
        public boolean isViewType(VIEW_TYPE viewType){
            if(equals(viewType) || equals(ALL) || viewType.equals(ALL)){
                return true;
            }
            
            switch(viewType){
                case ACTIVE :
                    return equals(ACTIVE_RD) || equals(ACTIVE_PDFWI);
                case RD :
                    return equals(ACTIVE_RD);
                case PDFWI :
                    return equals(ACTIVE_PDFWI);
                case DELETED :
                    return equals(DELETED);
                default :
                   return false; 
            }
            
        }
        
        /**
         * ALL needs the explicit check because ALL.isViewType(RD) is true. Only RD and ACTIVE_RD
         * come out false: for example PDFWI.isViewType(RD) is false, so PDFWI is capable, while
         * ACTIVE_RD.isViewType(RD) is true, so it is not.
         */
        public boolean isPDFCapableViewType(){
            return this == ALL || !(isViewType(RD));
        }

        /**
         * Unlike isViewType, this and makePDFWIView match only the exact type or ALL, so ACTIVE_RD
         * does not make an RD view.
         */
        public boolean makeRDView(){
            return equals(VIEW_TYPE.ALL) || equals(VIEW_TYPE.RD);
        }
        
        public boolean makePDFWIView(){
            return equals(VIEW_TYPE.ALL) || equals(VIEW_TYPE.PDFWI);
        }
    }
    
   
    
    //Sort of a mix of Data and View. It is a flag for both but it is a dataFlag.
    @Persist
    private boolean printableByDefault = true;
    
    /**
     * Starts as ALL. It decides isDeleted and, through isPDFCapableViewType, whether the PDF flag
     * can be set or read as true.
     */
    @Persist
    private VIEW_TYPE viewType;
    
    @Persist
    private HeaderData headerData;
    
    @Persist
    protected String category;
    
    @Persist
    private String ID;
    
   
    
    /**
     * Holds an in-parent ID plus a parent thing rather than the Thing3D itself. getThingOfInterest
     * resolves it through getRef into an Optional.
     */
    @Persist
    private ThingIDReference<Thing3D> thingOfInterest;
    
    private boolean imported;
    
    @Persist
    private boolean taskCompleted;
    
    /**
     * Not assigned in this class; getVisibility returns an empty Optional while it is null.
     */
    Visibility visibility;
    
    /**
     * Not set by any constructor, so it can be null; getDesignProcessID reports null as "".
     */
    @Persist
    String designProcessID;
    
    @Persist
    private String tableInstruction;
    
    @Persist
    private boolean dataDriven;
    
    @Persist
    private boolean savePDFInstructions;
    
    /**
     * These two flags carry no persistence annotation and start false.
     */
    private boolean summaryInstruction;
    private boolean nonMatchingInstruction;
    
    /**
     * References rather than things; getThingsForInstruction drops any that do not resolve, and
     * gatherReferences exposes the references themselves.
     */
    @PersistList(argType = ThingIDReference.class)
    protected List<ThingIDReference<Thing>> thingsForInstruction;
    
    /**
     * Gives every String except designProcessID the value "" and creates non-null containers, so
     * getters, equals and hashCode start from defined values. The thing of interest starts with an
     * empty InParentID.
     */
    protected WorkInstructionData() {
        
        category = "";
        ID = "";
        tableInstruction = "";
        thingOfInterest = new ThingIDReference<>();
        thingOfInterest.setId(new InParentID());
        viewType = VIEW_TYPE.ALL;
        headerData = new HeaderData();
        this.remoteDisplayTableName = "";
        thingsForInstruction = new ArrayList<>();
    }
    
    /**
     * thingOfInterest must be non-null. The reference copies its in-parent ID into a new
     * InParentID and takes its top assembly as the parent.
     */
    protected WorkInstructionData(String category, String id, Thing3D thingOfInterest) {
        this();
        this.category = category;
        this.ID = id;
        this.thingOfInterest = new ThingIDReference<>(new InParentID(thingOfInterest.getInParentID()), thingOfInterest.getTopAssembly());
    }

    protected WorkInstructionData(String category, String id, Thing3D thingOfInterest, String tableInstruction) {
        this(category, id, thingOfInterest);
        this.tableInstruction = tableInstruction;
    }
    
    /**
     * Scoped to both category and ID, whereas createCategoryVisibility scopes to category alone.
     */
    public RestrictedVisibility createRestrictedVisibility(){
        return new RestrictedVisibility(category,ID);
    }
    
    public CategoryVisibility createCategoryVisibility(){
        return new CategoryVisibility(category);
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category the category to set
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return the ID
     */
    public String getID() {
        return ID;
    }

    /**
     * @param ID the ID to set
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Compares only the ID, unlike equals, which also checks category and thing of interest.
     */
    public boolean equalIds(WorkInstructionData instruction) {
        return ID.equals(instruction.ID);
    }

    /**
     * @return the tableInstruction
     */
    public String getTableInstruction() {
        return tableInstruction;
    }

    /**
     * @param tableInstruction the tableInstruction to set
     */
    public void setTableInstruction(String tableInstruction) {
        this.tableInstruction = tableInstruction;
    }

    /**
     * @return the headerData
     */
    public final HeaderData getHeaderData() {
        return headerData;
    }

    public Optional<Thing3D> getThingOfInterest() {
        return thingOfInterest.getRef();
    }

    /**
     * @param headerData the headerData to set
     */
    public final void setHeaderData(HeaderData headerData) {
        this.headerData = headerData;
    }
    
    /**
     * Mutates the existing reference instead of replacing it, and ignores null. If the thing has
     * no top assembly, the reference keeps its previous parent thing.
     */
    public void updateThingOfInterest(Thing thing){
        if(null != thing){
            thingOfInterest.setIdFrom(thing);
            thing.getTopAssembly().ifPresent(thingOfInterest::setParentThing);
        }
    }
    
    /**
     * An empty Optional leaves the reference unchanged; the Optional argument itself must be
     * non-null.
     */
    public void updateThingOfInterest(Optional<? extends Thing> thing){
        if(thing.isPresent()){
            thingOfInterest.setIdFrom(thing.get());
            thing.get().getTopAssembly().ifPresent(thingOfInterest::setParentThing);
        }
    }

    /**
     * Replaces the reference object outright, unlike updateThingOfInterest, which edits it in
     * place.
     */
    public void setThingOfInterest(ThingIDReference<Thing3D> thingOfInterest) {
        this.thingOfInterest = thingOfInterest;
    }

    /**
     * Does nothing here; onVisibilityDependentsChanged calls it, so overriding it is how a
     * subclass reacts to visibility changes.
     */
    public void clearAll() {

    }

    public abstract void setResolution(boolean newItem);

    public boolean alwaysDisplaysGoodSide() {
        return false;
    }

    public boolean isWorkInstructionByControllerStationName(String stationName) {
        return false;
    }

    /**
     * @return the remoteDisplayTableName
     */
    public String getRemoteDisplayTableName() {
        return remoteDisplayTableName;
    }

    /**
     * @param remoteDisplayTableName the remoteDisplayTableName to set
     */
    public void setRemoteDisplayTableName(String remoteDisplayTableName) {        
        this.remoteDisplayTableName = remoteDisplayTableName;
    }

    /**
     * Applies the view-type gate at read time. For example, with the view type RD and a stored
     * flag of true, this returns false; a deleted instruction always returns false.
     */
    public Boolean isSavePDFInstructions() {
        if(isDeleted()){
            return false;
        }else{
            return viewType.isPDFCapableViewType() ? savePDFInstructions : false;
        }
    }

    public void setSavePDFInstructions(boolean savePDFInstructions) {
        // The mask is applied at write time as well. Setting true while the view type is RD stores
        // false, so a later switch to PDFWI does not bring the flag back.
        this.savePDFInstructions = savePDFInstructions && viewType.isPDFCapableViewType();
    }

    public VIEW_TYPE getViewType() {
        return viewType;
    }

    /**
     * Does not re-check savePDFInstructions; isSavePDFInstructions applies the view-type gate when
     * the flag is read.
     */
    public final void setViewType(VIEW_TYPE viewType) {
        this.viewType = viewType;
    }
    
    public final void setViewType(String viewType) {
        // The string must exactly match a constant name such as "ACTIVE_RD"; Enum.valueOf throws
        // IllegalArgumentException otherwise.
        this.viewType = VIEW_TYPE.valueOf(viewType);
    }

    public boolean isPrintableByDefault() {
        return this.printableByDefault;
    }

    public boolean isDataDriven() {
        return this.dataDriven;
    }

    public void setDataDriven(boolean dataDriven) {
        this.dataDriven = dataDriven;
    }

    public void setPrintableByDefault(boolean printableByDefault) {
        this.printableByDefault = printableByDefault;
    }

    /**
     * Toggles the stored PDF flag, not printableByDefault. Because the read goes through the gated
     * getter, a DELETED instruction, which is PDF-capable, reads false and so stores true, yet
     * still reports false while deleted.
     */
    public void changePrintable() {
        if(viewType.isPDFCapableViewType()){
           setSavePDFInstructions(!isSavePDFInstructions()); 
        }
    }



    public boolean isDeleted() {
        return viewType == VIEW_TYPE.DELETED;
    }

    /**
     * Overwrites the previous view type, so it is lost once the instruction is deleted.
     */
    public void setDeleted() {
        this.viewType = VIEW_TYPE.DELETED;
        
    }

    public String getDesignProcessID() {
        if(designProcessID == null){
            return "";
        }else{
            return designProcessID;
        }
    }

    public void setDesignProcessID(String designProcessID) {
        this.designProcessID = designProcessID;
    }

    /**
     * Assigns savePDFInstructions directly, bypassing the setter's mask. It does not copy the
     * thing of interest, table instruction, things list, data-driven flag, task flag or design
     * process ID.
     */
    public void transferDataTo(WorkInstructionData dataToInstruction) {
        dataToInstruction.category = category;
        dataToInstruction.setID(this.ID);
        dataToInstruction.savePDFInstructions = savePDFInstructions;
        dataToInstruction.printableByDefault = printableByDefault;
        dataToInstruction.viewType = viewType;
        transferHeaderDataTo( dataToInstruction);
    }

    public void transferHeaderDataTo(WorkInstructionData dataToInstruction) {
        // Copies into the target's existing HeaderData object rather than sharing this one.
        this.headerData.transferDataTo(dataToInstruction.headerData);
        
    }

    /**
     * Uses the same three fields as equals. Changing category, ID or thing of interest after
     * inserting the instance into a hash-based collection changes its bucket.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + Objects.hashCode(this.category);
        hash = 53 * hash + Objects.hashCode(this.ID);
        hash = 53 * hash + Objects.hashCode(this.thingOfInterest);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so two different subclasses with identical fields
        // are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WorkInstructionData other = (WorkInstructionData) obj;
        if (!Objects.equals(this.category, other.category)) {
            return false;
        }
        if (!Objects.equals(this.ID, other.ID)) {
            return false;
        }
        if (!Objects.equals(this.thingOfInterest, other.thingOfInterest)) {
            return false;
        }
        return true;
    }

    public boolean isImported() {
        return imported;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    @Override
    public Optional<Visibility> getVisibility() {
        return Optional.ofNullable(visibility);
    }

    public abstract String getTableName();

    public boolean isTaskCompleted() {
        return taskCompleted;
    }

    public void setTaskCompleted(boolean complete) {
        this.taskCompleted = complete;
    }

    public void changeTaskCompleted() {
        this.taskCompleted = !taskCompleted;
    }
    
    /**
     * Builds a fresh ArrayList on each call. References that do not resolve are skipped, so the
     * result can be shorter than thingsForInstruction.
     */
    public List<Thing> getThingsForInstruction(){
        return thingsForInstruction.stream()
                .map(thingRef -> thingRef.getRef())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toCollection(ArrayList::new));
    }
    
    public void setThingsForInstruction(List<ThingIDReference<Thing>> thingsForInstruction){
        // Stores the caller's list itself, so later addThingForInstruction calls append to that
        // same list.
        this.thingsForInstruction = thingsForInstruction;
    }
    
    public void addThingForInstruction(Thing thing){
        if(null != thing){
            // A null thing is ignored; otherwise a new reference is appended, and duplicates are
            // not checked.
            thingsForInstruction.add(new ThingIDReference(thing));
        }
    }
    
    public void addAllThingsForInstruction(Collection <? extends Thing> things){
        things.forEach(this::addThingForInstruction);
    }
    
    public Stream<IReferable> gatherReferables(){
        return Stream.empty();
    }
    
    public Stream<IReference> gatherReferences(){
        // Each stored ThingIDReference is cast to IReference.
        return thingsForInstruction.stream()
                .map(IReference.class::cast);
    }
    
    public abstract void correctTableNameOnImport();
    
    /**
     * The subclass hook runs last, so it sees the normalized ID and category.
     */
    public void runAfterImportIdChecks() {
        this.setID(StringHelpers.correctDegreesIn(ID));
        this.category = StringHelpers.correctDegreesIn(category);
        correctTableNameOnImport();
    }
    
    @Override
    public void onVisibilityDependentsChanged() {
        clearAll();
    }

    public boolean isSummaryInstruction() {
        return summaryInstruction;
    }

    public void setSummaryInstruction(boolean summaryInstruction) {
        this.summaryInstruction = summaryInstruction;
    }

    public boolean isNonMatchingInstruction() {
        return nonMatchingInstruction;
    }

    public void setNonMatchingInstruction(boolean nonMatchingInstruction) {
        this.nonMatchingInstruction = nonMatchingInstruction;
    }
    
}
