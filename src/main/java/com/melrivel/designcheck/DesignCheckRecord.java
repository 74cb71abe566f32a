/*
 * Persistable note of one design check outcome, keyed by the check's type name and the in-parent
 * IDs of its error subjects, with a creation date, message and acceptance status. Records are
 * built from a DesignCheckResult, matched back to results with isFor and compared to each other
 * with recordMatch; neither looks at date, status or message.
 */
package com.melrivel.designcheck;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.logger.Logger;
import com.melrivel.utils.collections.ListHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@Persist
public class DesignCheckRecord {
    public static enum DESIGN_CHECK_STATUS
    {
        SALES_ACCEPTED, USER_ACCEPTED, NONE;

            @Override
            public String toString() {
                switch(this){
                    case SALES_ACCEPTED:
                        return "Sales Accepted";
                    case USER_ACCEPTED:
                        return "User Accepted";
                    case NONE:
                        return "Not Accepted";
                    default:
                        Logger.getInstance().addEntry("silly", "User forgot case");
                        return "";
                }
            }
            
    }
    
    @Persist private String type;
    @PersistList(argType = String.class) private List<String> thingIDs;
    @Persist private String dateCreated;
    @Persist private DESIGN_CHECK_STATUS status;
    @Persist private String message;

    public DESIGN_CHECK_STATUS getStatus() {
        return status;
    }

    public void setStatus(DESIGN_CHECK_STATUS status) {
        this.status = status;
    }
    
    public void setStatus(String status)
    {
        // valueOf needs the constant name, such as USER_ACCEPTED; the display text from toString,
        // such as User Accepted, throws IllegalArgumentException.
        this.status = DESIGN_CHECK_STATUS.valueOf(status);
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getThingIDs() {
        return thingIDs;
    }

    public void setThingIDs(List<String> thingIDs) {
        this.thingIDs = thingIDs;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    public boolean isFor(DesignCheckResult otherresult)
    {
        // IDs are recomputed from the result's current subjects, so a result whose subjects
        // changed since the record was made may no longer match; the IDs are compared to the
        // stored ones with ListHelpers.unorderEquals.
        List<String> thingIds = convertThingListToInParentIds(otherresult);
        return otherresult.getName().equals(getType()) && ListHelpers.unorderEquals(thingIds,getThingIDs());
    }

    /**
     * Does this record match another record.
     * Not quite the same as .equal, because the creation date is ignored for this comparison.
     */
    public boolean recordMatch(DesignCheckRecord other)
    {
        // Date, status and message play no part, so two records of the same check on the same
        // things match even when only one of them is accepted.
        return other.getType().equals(getType()) && ListHelpers.unorderEquals(other.getThingIDs(), getThingIDs());
    }

    /**
     * @return a record which identifies this design check result
     */
    public static DesignCheckRecord createRecordFor(DesignCheckResult result) {
        DesignCheckRecord record = new DesignCheckRecord();
        // The date is today's date formatted as day, month and four-digit year joined by dashes; a
        // new record starts as NONE until a status is set.
        SimpleDateFormat dateFormater = new SimpleDateFormat("dd-MM-yyyy");
        record.setDateCreated(dateFormater.format(new Date()));
        record.setStatus(DESIGN_CHECK_STATUS.NONE);
        record.setThingIDs(convertThingListToInParentIds(result));
        record.setType(result.getName());
        record.setMessage(result.getErrorMessage());
        return record;
    }

    private static List<String> convertThingListToInParentIds(DesignCheckResult result)
    {
        // The ID order follows the result's subject set, which for DesignCheckResult is insertion
        // order.
        return result.getErrorSubjects().stream().map(thing -> thing.getInParentID()).collect(Collectors.toList());
    }
    
    /**
     * Builds an identifier from the type and the thing ids.
     * The order of the ids does not affect the result.
     * @return String for use in a HashMap
     */
    public String createUniqueIdentifier() {
    // you pick a hard-coded, randomly chosen, non-zero, odd number
    // ideally different for each class
    int hash = 7;
    // The seed 7 times 97 mixes in the type, then each ID hash is added; since addition ignores
    // order, reordered IDs give the same identifier. With a null type and no IDs the result is 97
    // * 7 = 679, returned as "679". thingIDs must not be null here.
    hash = 97 * hash + (this.type != null ? this.type.hashCode() : 0);
    for(String id: this.thingIDs) {
        hash += (id != null ? id.hashCode() : 0);
    }
    return hash+"";
}
    
    
}
