/*
 * Carries one design check finding: a severity, a message, an ordered set of error subjects,
 * optional help image paths, the responsible checker and how the user handled it. Its name, which
 * falls back to the class simple name, plus its subjects' in-parent IDs tie it to a
 * DesignCheckRecord. getStatus reads that record from the first subject's top assembly. equals
 * compares type, message and subjects with a tolerance, sameErrorSameSubject ignores the message,
 * and getID hashes the name and subject IDs.
 */
package com.melrivel.designcheck;

import com.melrivel.designcheck.DesignCheckRecord.DESIGN_CHECK_STATUS;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DesignCheckResult {

    public static enum DESIGN_CHECK_ERROR_TYPE {
        NONE, ERROR, WARNING, PROGRAMMER_ERROR
    }

    public static enum DESIGN_CHECK_HANDLED_TYPE {
        ACCEPTED, REJECTED, CUT, NONE;
        
        /**
         * NONE has no label of its own; it reaches the default branch, which logs and returns an
         * empty string.
         */
        public String getString()
        {
            switch (this) {
                case ACCEPTED:
                    return "Accept";
                case REJECTED:
                    return "Reject";
                case CUT:
                   return "Cut";
                default:
                    Logger.getInstance().addEntry("silly", "Programmer forgot case!");
                    return "";
            }
        }
    }

    protected DESIGN_CHECK_ERROR_TYPE errorType;
    private DESIGN_CHECK_HANDLED_TYPE handledType;
    protected String errorMessage;
    /**
     * Insertion order is kept so the first subject added stays first for getFirstErrorSubject and
     * getStatus; a Thing added twice is stored once.
     */
    private final LinkedHashSet<Thing> errorSubjects;
    private String name;
    // Paths of extra help images for this result.
    protected String[] extraHelpImagePaths;
    private ThingDesignChecker checker;
    
    public DesignCheckResult() {
        // Only this constructor sets name eagerly; the others leave it null, and getName fills it
        // from the runtime class on first call.
        this.name = this.getClass().getSimpleName();
        errorType = DESIGN_CHECK_ERROR_TYPE.NONE;
        errorMessage = "";
        errorSubjects = new LinkedHashSet();
        handledType = DESIGN_CHECK_HANDLED_TYPE.NONE;
    }

    public DesignCheckResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        errorSubjects = new LinkedHashSet();
        handledType = DESIGN_CHECK_HANDLED_TYPE.NONE;
    }

    public DesignCheckResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing errorSubject) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        errorSubjects = new LinkedHashSet();
        handledType = DESIGN_CHECK_HANDLED_TYPE.NONE;
        addErrorSubject(errorSubject);
    }

    public DesignCheckResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing errorSubject, 
                             String image) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        errorSubjects = new LinkedHashSet();
        handledType = DESIGN_CHECK_HANDLED_TYPE.NONE;
        addErrorSubject(errorSubject);
    }

    /**
     * Copies the type, the message, the handled type and a new set of the same subjects; name,
     * checker and help image paths are not copied, so getName falls back to the runtime class
     * name.
     */
    public DesignCheckResult(DesignCheckResult other) {
        this.errorType = other.errorType;
        this.errorMessage = other.errorMessage;
        this.errorSubjects = new LinkedHashSet(other.errorSubjects);
        this.handledType = other.handledType;
    }

    public void setResponsibleChecker(ThingDesignChecker checker)
    {
        this.checker = checker;
    }
    
    public ThingDesignChecker getResponsibleChecker()
    {
        return checker;
    }
    
    public DESIGN_CHECK_STATUS getStatus() {
        // NONE is returned when there is no subject, when the first subject has no top assembly,
        // or when that assembly holds no record matching this result by name and subject IDs.
        if(null != getFirstErrorSubject() && null != getFirstErrorSubject().getTopAssembly())
            return getFirstErrorSubject().getTopAssembly()
                    .map(Assembly::getDesignCheckRecords)
                    .map(records -> records.findRecordFor(this))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .map(record -> record.getStatus())
                    .orElse(DESIGN_CHECK_STATUS.NONE);
        else {
            return DESIGN_CHECK_STATUS.NONE;
        }
    }
    
    public DesignCheckResult copy()
    {
        return new DesignCheckResult();
    }
    
    /**
     * @return the errorType
     */
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        return errorType;
    }

    /**
     * @param errorType the errorType to set
     */
    public void setErrorType(DESIGN_CHECK_ERROR_TYPE errorType) {
        this.errorType = errorType;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        // An empty message is refused and only logged, keeping the old one; a null argument throws
        // NullPointerException.
        if(!errorMessage.isEmpty())
            this.errorMessage = errorMessage;
        else
            Logger.getInstance().addEntry("silly", "Can't set an empty error message.");
    }

    /**
     * @return whether any non-empty extra help image path is set
     */
   public boolean hasExtraHelperImage() {
      // True when at least one path is non-null and non-empty; for example {null, ""} gives false
      // and {"", "a.png"} gives true.
      return null != extraHelpImagePaths 
         && Arrays.asList(extraHelpImagePaths).stream().anyMatch(path -> null != path && !path.isEmpty());
   }
    /**
     * @return the extraHelpImagePath
     */
    public String[] getExtraHelpImagePath() {
        return extraHelpImagePaths;
    }

    /**
     * 
     * @param extraHelpImagePath the extraHelpImagePath to set
     */
    public void setExtraHelpImagePath(String... extraHelpImagePath) {
        this.extraHelpImagePaths = extraHelpImagePath;
    }

    
    public void appendToErrorMessage(String message) {
        // Plain concatenation with no separator; a null current message becomes the text null
        // followed by the new text.
        this.errorMessage = this.errorMessage + message;
    }

    /**
     * @return the errorSubjects
     */
    public LinkedHashSet<? extends Thing> getErrorSubjects() {
        // Returns the live set, so changes made through it change this result.
        return errorSubjects;
    }
    
    public LinkedHashSet<Thing2D> get2DErrorSubjects()
    {
        // Keeps only Thing2D subjects in insertion order; subjects that are not Thing2D are
        // dropped.
        return errorSubjects.stream()
                .filter(Thing2D.class::isInstance)
                .map(Thing2D.class::cast)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
    
    public ArrayList<Thing2D> get2DErrorSubjectsList()
    {
        return errorSubjects.stream()
                .filter(Thing2D.class::isInstance)
                .map(Thing2D.class::cast)
                .collect(Collectors.toCollection(ArrayList::new));
    }
    
    public final void addErrorSubject(Thing errorSubject) {
        // Null subjects are ignored, so addAllErrorSubjects also skips any nulls in its
        // collection.
        if (null != errorSubject){
            errorSubjects.add(errorSubject);
        }
    }

    public final void addErrorSubject(Optional<? extends Thing> errorSubject) {
        if (errorSubject.isPresent()){
            errorSubjects.add(errorSubject.get());
        }
    }

    public void addAllErrorSubjects(Collection<? extends Thing> otherSubjects) {
        otherSubjects.forEach(this::addErrorSubject);
    }

    public void removeErrorSubject(Thing errorSubject) {
        this.errorSubjects.remove(errorSubject);
    }
    
    public void clearErrorSubjects()
    {
        this.errorSubjects.clear();
    }
    
    public boolean hasErrorSubjects() {
        return !errorSubjects.isEmpty();
    }

    public boolean hasOneErrorSubject() {
        return errorSubjects.size() == 1;
    }

    
    
    public Thing getFirstErrorSubject() {
        if (!errorSubjects.isEmpty()) {
            // Returns null instead of throwing when there are no subjects; getStatus and
            // DesignCheckInterrogator.setStatus test for this.
            return errorSubjects.iterator().next();
        } else {
            return null;
        }
    }

    public boolean isEmpty() {
        // A result without subjects, or without a message, counts as empty whatever its type.
        return (errorSubjects == null || errorSubjects.isEmpty() 
                || errorMessage == null || errorMessage.isEmpty());
    }

    @Override
    public String toString() {
        return "DesignCheckError{" + "errorType=" + getErrorType() + ", errorMessage=" + getErrorMessage() + '}';
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // Different runtime classes never compare equal, even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        final DesignCheckResult other = (DesignCheckResult) obj;
        
        if (this.errorType != other.errorType) {
            return false;
        }

        if (!equalErrorMessages(other)) {
            return false;
        }

        ListOfDesignCheckErrorSubjects subjectsInThis = new ListOfDesignCheckErrorSubjects(this.errorSubjects);
        ListOfDesignCheckErrorSubjects subjectsInOther = new ListOfDesignCheckErrorSubjects(other.errorSubjects);
        // The subject collections are compared by ListOfDesignCheckErrorSubjects with a tolerance
        // of 1e-8; handled type, name, checker and image paths take no part in equality.
        return subjectsInThis.equals(subjectsInOther, .00000001);
    }

    private boolean equalErrorMessages(DesignCheckResult other) {
        return this.errorMessage == null ? other.errorMessage == null : this.errorMessage.equals(other.errorMessage);
    }

    /**
     * Compare these results for only Equality in Type, and Error Subjects
     * Compare by the same Type of Error the same Subject of Error.
     */
    public boolean sameErrorSameSubject(final Object obj)
    {
        if(obj == null)
            return false;
        
        if(getClass() != obj.getClass())
            return false;
        
        final DesignCheckResult other = (DesignCheckResult) obj;
        
        if(this.errorType != other.errorType)
            return false;
        
        // Equal size plus containsAll means both sets hold the same Things by their equals; the
        // message is ignored here.
        if(this.errorSubjects.size() != other.errorSubjects.size())
            return false;
        
        return this.errorSubjects.containsAll(other.errorSubjects);
    }
    
    public boolean isError() {
        return getErrorType().equals(DESIGN_CHECK_ERROR_TYPE.ERROR);
    }

    public boolean isWarning() {
        return getErrorType().equals(DESIGN_CHECK_ERROR_TYPE.WARNING);
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        // Seeded with 7, the hash folds in type, message and the subject set's own hash, in that
        // order.
        hash = 97 * hash + (this.errorType != null ? this.errorType.hashCode() : 0);
        hash = 97 * hash + (this.errorMessage != null ? this.errorMessage.hashCode() : 0);
        hash = 97 * hash + (this.errorSubjects != null ? this.errorSubjects.hashCode() : 0);
        return hash;
    }

    public DESIGN_CHECK_HANDLED_TYPE getHandledType() {
        return handledType;
    }

    public void setHandledType(DESIGN_CHECK_HANDLED_TYPE handledType) {
        this.handledType = handledType;
    }
    
    public void setHandledType(int returnValue)
    {
        // 0 maps to ACCEPTED, 1 to REJECTED, and any other value, such as -1 or 2, to CUT.
        if(returnValue == 0)
        {
            handledType = DESIGN_CHECK_HANDLED_TYPE.ACCEPTED;
        }
        else if(returnValue == 1)
        {
            handledType = DESIGN_CHECK_HANDLED_TYPE.REJECTED;
        }
        else
        {
            handledType = DESIGN_CHECK_HANDLED_TYPE.CUT;
        }
    }
    
    public boolean hasHandledTypeSet()
    {
        return handledType != DESIGN_CHECK_HANDLED_TYPE.NONE;
    }

    public String getName() {
        if(null == name)
            name = this.getClass().getSimpleName();
        return name;
    }
    
    public String getDisplayName()
    {
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get an Identifier that will always be the same given the same set of errors.
     * @return a string that won't change unless the error is different.
     */
    public String getID() {
        HashCodeBuilder idBuilder = new HashCodeBuilder();
        idBuilder.append(getName());
        // HashCodeBuilder folds values in sequence, so the same subjects added in a different
        // order give a different ID, unlike a record's createUniqueIdentifier.
        getErrorSubjects().forEach(t -> idBuilder.append(t.getInParentID()));
        return String.valueOf(idBuilder.hashCode());
    }
}
