package com.melrivel.POS3000;

import com.melrivel.logger.Logger;

/*
 * Keeps information about the bending tools and the reference strings
 * they correspond with in the POS3000 machines.
 */

public class POS3000BendingTool { 
    private TOOL_THICKNESS_A thickness;
    private final double toolRadius;
    private TOOL_HEIGHT_Z toolZHeight;    
    
    private final double toolZStiffnessX;
    private final double toolZStiffnessZ;
    private final double machinePartZElasticity;
    

    
    /**
     * The A tool thickness options; getSize returns 10 for THIN and 30 for THICK.
     */
    public static enum TOOL_THICKNESS_A {
        THIN,
        THICK;
        
        public Double getSize(){
            switch(this){
                case THIN:
                    return 10.0;
                case THICK:
                    return 30.0;

            }
            // Cannot happen while the switch covers every constant; a new constant without a case
            // would get size 0.
            Logger.getInstance().addEntry("error", "programmer forgot a case");
            return 0.0;
        }
    }
    
    /**
     * The Z tool height options; getSize returns 206 for LARGE and 126 for SMALL.
     */
    public static enum TOOL_HEIGHT_Z {
        LARGE,
        SMALL;
        
        public Double getSize(){
            switch(this){
                case LARGE:
                    return 206.0;
                case SMALL:
                    return 126.0;
            }
            Logger.getInstance().addEntry("error", "programmer forgot a case");
            return 0.0;
        }
    }
    
    /**
     * The Z height defaults to LARGE; the radius, stiffness and elasticity values are fixed
     * constants in both constructors.
     */
    public POS3000BendingTool(TOOL_THICKNESS_A thickness){
        this.thickness = thickness;
        toolRadius = 1.0;
        toolZHeight = TOOL_HEIGHT_Z.LARGE;
        
        toolZStiffnessX = 100.0;
        toolZStiffnessZ = 100.0;
        
        machinePartZElasticity = 136.0;
    }
    
    public POS3000BendingTool(TOOL_THICKNESS_A thickness, TOOL_HEIGHT_Z zHeight){
        this.thickness = thickness;
        toolRadius = 1.0;
        toolZHeight = zHeight;
        
        toolZStiffnessX = 100.0;
        toolZStiffnessZ = 100.0;
        
        machinePartZElasticity = 136.0;
    }
    
    public void setThickness(TOOL_THICKNESS_A thickness){
        this.thickness = thickness;
    }
    
    /**
     * Returns the size of the A Tool Thickness.
     * @return the size of the A tool
     */
    public Double getThickness() {
        return thickness.getSize();
        
    }
    
    /**
     * used to get the string that references the correct A tool inside the 
     * POS3000
     * @return correct reference string
     */
    public String getAToolString(){
        // THIN and any other value both map to the 10 tool file, so only THICK selects the 30 one.
        return thickness == TOOL_THICKNESS_A.THICK ? "ToolA_H061B30SegFB_35002580.xml" : "ToolA_H061B10SegFB_36978401.xml";
    }

    public double getToolRadius(){
        return toolRadius;
    }
    
    public double getToolZHeight(){
        return toolZHeight.getSize();
    }
    
    /**
     * used to get the string that references the correct Z tool inside the 
     * POS3000
     * @return correct reference string
     */
    public String getZToolString(){
        // Anything other than LARGE picks the small Z tool.
        return toolZHeight == TOOL_HEIGHT_Z.LARGE ? "ToolZ_H180A30R010FR45FB85_23908353.xml" : "ToolZ_H100A45R010FR10FB25_36803209.xml";
    }
    
    /**
     * used to get the string that references the correct B tool inside the 
     * POS3000
     * @return correct reference string
     */
    public String getBToolString(){
        // There is only one B tool, so this never varies with the settings.
        return "ToolB_H69A30R010_35004997.xml";
    }

    public double getToolZStiffnessX() {
        return toolZStiffnessX;
    }

    public double getToolZStiffnessZ() {
        return toolZStiffnessZ;
    }

    public double getMachinePartZElasticity() {
        return machinePartZElasticity;
    }
}
