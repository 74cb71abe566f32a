/*
 * Holds a bend tooling change for one part: the new settings given to the constructor, and the
 * original settings read from the part's first bend at construction. apply writes the new values
 * into every bend parameter object of the part, and unApply writes the originals back, so both set
 * all bends to the same values. The part must have at least one bend, because the constructor
 * reads bplos.get(0).
 */
package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.workstations.instructions.BendParameterListObject;

import java.util.List;
import java.util.stream.Collectors;

public class BendToolingThingDifference implements ThingDifference
{

    private final Part mainPart;
    /**
     * Bend parameter objects captured once at construction. apply and unApply only touch these
     * objects.
     */
    List<BendParameterListObject> bplos;
    String originalBendRadFormula;
    double originalKfactor;
    String upperTool;
    String lowerTool;
    boolean urethane;
    String newBendRadFormula;
    double newKfactor;
    String newUpperTool;
    String newLowerTool;
    boolean newIsUrethane;

    public BendToolingThingDifference(Part part, String newBendRadFormula, double newKfactorFormula, String newUpperTool, String newLowerTool, boolean newIsUrethane)
    {
        this.mainPart = part;
        this.newBendRadFormula = newBendRadFormula;
        this.newKfactor = newKfactorFormula;
        this.newUpperTool = newUpperTool;
        this.newLowerTool = newLowerTool;
        this.newIsUrethane = newIsUrethane;

        // This must run before the originals are read, because each of them reads bplos.get(0).
        setBplos();

        // The originals are taken only from the first bend, so unApply restores every bend to the
        // first bend's settings.
        this.originalBendRadFormula = setOriginalBendRadFormula(this.bplos.get(0));
        this.originalKfactor = this.bplos.get(0).getKFactor();
        this.upperTool = this.bplos.get(0).getBend().getUpperToolName();
        this.lowerTool = this.bplos.get(0).getBend().getLowerToolName();
        this.urethane = this.bplos.get(0).getBend().isUrethane();
    }

    @Override
    public void unApply()
    {
        this.bplos.forEach(bplo -> updateBendInfo(bplo, originalBendRadFormula, originalKfactor, upperTool, lowerTool, urethane));
    }

    @Override
    public void apply()
    {
        this.bplos.forEach(bplo -> updateBendInfo(bplo, newBendRadFormula, newKfactor, newUpperTool, newLowerTool, newIsUrethane));
    }

    private void updateBendInfo(BendParameterListObject bplo, String bendRadFormula, double kFactor, String upperToolName, String lowerToolName, boolean isUrethane)
    {
        // Without an irad parameter, the string is parsed as a double. A formula that is not
        // numeric makes Double.valueOf throw NumberFormatException. The originals are stored
        // through Double.toString, so they parse back.
        if (bplo.getIradParameter() == null)
        {
            bplo.getBend().setIRad(Double.valueOf(bendRadFormula).doubleValue());
        }
        else
        {
            // With an irad parameter, the formula text is stored as it is, and the bend's own IRad
            // is not set directly.
            bplo.getIradParameter().setFormula(bendRadFormula);
        }
        bplo.getBend().setKFactor(kFactor);
        bplo.getBend().setUrethane(isUrethane);
        bplo.getBend().setUpperToolName(upperToolName);
        bplo.getBend().setLowerToolName(lowerToolName);
        bplo.getBend().setUrethane(isUrethane);
    }

    @Override
    public boolean conflictsWith(ThingDifference other)
    {
        // conflict checking is disabled for bend differences
        return false;
    }

    @Override
    public String getDisplayName()
    {
        return "Bend Parameters Changed";
    }

    @Override
    public Thing getThingRef()
    {
        return this.mainPart;
    }

    @Override
    public String getTypeName()
    {
        return "Bend Parameters Changed";
    }

    private void setBplos()
    {
        this.bplos = BendParameterListObject.makeBPLOs(this.mainPart).collect(Collectors.toList());
    }

    private String setOriginalBendRadFormula(BendParameterListObject bplo)
    {
        // Returns the first bend's irad as a decimal string when it has no irad parameter,
        // otherwise the parameter's formula. This matches the form updateBendInfo expects.
        return this.bplos.get(0).getIradParameter() == null
                ? Double.toString(this.bplos.get(0).getIrad())
                : this.bplos.get(0).getIradParameter().getFormula();
    }

    @Override
    public String getDisplayNameForParentThing()
    {
        return this.getThingRef().getDisplayName();
    }
}
