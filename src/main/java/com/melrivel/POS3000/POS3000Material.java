package com.melrivel.POS3000;

/*
 *This class will be used to keep information about all of the different
 * articles and what numbers they correspond with in the POS3000 machines.
 */

public class POS3000Material {
    private String name;
    private String primaryID;
    private String secondaryID;
    
    public POS3000Material(String name, String primaryID, String secondaryID){
        this.name = name;
        this.primaryID = primaryID;
        this.secondaryID = secondaryID;
    }
    
    /**
     * Builds the material reference from the primary and secondary IDs.
     * @return the material's ID for the POS3000
     */
    public String getMaterialID(){
        // Example: primary "1" and secondary "2" give "Material(1,2)", the text sent as
        // MaterialId.
        return "Material(" + primaryID +","+ secondaryID + ")";
    }

    public String getName() {
        return name;
    }
}
