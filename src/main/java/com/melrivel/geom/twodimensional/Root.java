/*
 * Describes one root of an equation as a nullable Double value, a multiplicity count, a
 * multiplicity category and a real/complex tag. Constructors that take a count derive the category
 * from it, and boostMultiplicity raises the count and moves the category forward; the plain
 * setters change one field alone, so the category can fall out of step with the count. Equality
 * matches values exactly or through ScalarMath.equal, then needs the same count, category and tag.
 */
package com.melrivel.geom.twodimensional;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;

public class Root {
    public enum ROOT_TYPE      {NONE, REAL, COMPLEX};
    public enum MULTIPLICITY_TYPE {NONE, SINGLE, MULTIPLE, REAL_LINE};
    private MULTIPLICITY_TYPE multiplicityType;
    private Double val;
    private Integer multiplicity; 
    private ROOT_TYPE rootType;
    
    public MULTIPLICITY_TYPE getMultiplicityType() {
        return multiplicityType;
    }

    public void setMultiplicityType(MULTIPLICITY_TYPE multiplicityType) {
        this.multiplicityType = multiplicityType;
    }

    public Double getVal() {
        return val;
    }

    public void setVal(Double root) {
        this.val = root;
    }

    public ROOT_TYPE getRootType() {
        return rootType;
    }

    public void setRootType(ROOT_TYPE rootType) {
        this.rootType = rootType;
    }

    /**
     * Unboxes val, so it throws NullPointerException when no value is set, as after the
     * no-argument constructor.
     */
    public double getDVal() {
        return val.doubleValue();
    }
    
    public Integer getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(Integer multiplicity) {
        this.multiplicity = multiplicity;
    }
    /**
     * Starts empty: no value, count 0, and NONE for both category and tag.
     */
    public Root() {
        val = null;
        this.multiplicityType = MULTIPLICITY_TYPE.NONE;
        this.multiplicity = 0;
        rootType = ROOT_TYPE.NONE;
    }
    public Root(Double root, Integer multiplicity) {
        this.val = root;
        this.multiplicity = multiplicity;
        // Without a tag argument the tag is NONE, not REAL.
        rootType = ROOT_TYPE.NONE;
        recordMultiplicityType();
    }
    public Root(Double root, Integer multiplicity, ROOT_TYPE rootType) {
        this.val = root;
        this.multiplicity = multiplicity;
        this.rootType = rootType;
        recordMultiplicityType();
    }
    /**
     * Maps the count to a category: 0 gives NONE, 1 gives SINGLE, Integer.MAX_VALUE gives
     * REAL_LINE, and any other value, such as 3 or -1, gives MULTIPLE. Unboxing a null count
     * throws NullPointerException.
     */
    private void recordMultiplicityType() {
        if (multiplicity == 0) 
            multiplicityType = MULTIPLICITY_TYPE.NONE;
        else if (multiplicity == 1) 
            multiplicityType = MULTIPLICITY_TYPE.SINGLE;
        else if (multiplicity == Integer.MAX_VALUE) 
            multiplicityType = MULTIPLICITY_TYPE.REAL_LINE;
        else 
            multiplicityType = MULTIPLICITY_TYPE.MULTIPLE;
    }
    public boolean isComplex() {
        // A NaN value never counts as complex, whatever the tag; isMulipleRoot below applies the
        // same NaN rule.
        return val != null && !val.isNaN() && rootType != null && rootType == ROOT_TYPE.COMPLEX;
    }
    public boolean isMulipleRoot() {
        return val != null && !val.isNaN() && multiplicityType == MULTIPLICITY_TYPE.MULTIPLE;
    }

    public void translate(double d) {
        // Unboxes and reboxes val, so a null value throws NullPointerException.
        val += d;
    }
    @Override
    public boolean equals(Object obj) {
        // Needs the exact same class, so an instance of a subclass never equals a plain Root.
        if (obj == null || getClass() != obj.getClass()) return false;
        Root other = (Root) obj;
        return this.equalsWithMultiplicity(other);
    }
    public boolean equalsWithMultiplicity(Root other) {
        if (other == null) return false;
        if (this.val == null || other.val == null) return false;
        if (!equalRootValues(other)) return false;
        if (this.multiplicity == null || other.multiplicity == null) return false;
        if (!this.multiplicity.equals(other.multiplicity)) return false;
        if (this.multiplicityType != other.multiplicityType) return false;
        if (this.rootType != other.rootType) return false;
        return true;
     }
    public boolean equalRootValues(Root other) {
        if (other == null) return false;
        Double r1 = this.val;
        Double r2 = other.val;
        if (r1 == null || r2 == null) return false;
        
        // Double.equals is exact here, so 0.0 and -0.0 differ while NaN matches NaN;
        // ScalarMath.equal is tried next.
        if (r1.equals(r2)) return true;
        if (ScalarMath.equal(r1, r2)) return true;
        return false;
    }

    public void boostMultiplicity(int boost) {
        if (boost <= 0) return;
        // Example: a NONE root with count 0 boosted by 1 becomes count 1 and SINGLE; a SINGLE root
        // boosted by 2 becomes count 3 and MULTIPLE.
        multiplicity += boost;
        switch (multiplicityType) {
            case NONE:
                if (boost == 1)
                    multiplicityType = MULTIPLICITY_TYPE.SINGLE;
                else
                    multiplicityType = MULTIPLICITY_TYPE.MULTIPLE;
                break;
            case SINGLE:
                multiplicityType = MULTIPLICITY_TYPE.MULTIPLE;
                break;
            case MULTIPLE:
            case REAL_LINE:
                break;
            default:
                // The anonymous objects are built only to read the enclosing class and method
                // names for the log entry.
                Logger.getInstance().addEntry("silly", new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "forgot to implement new MULTIPLICITY enum type");
                break;
        }
    }
    
}
