/*
 * Component holding a material's description, density and colour. It has no regen, update or
 * register behaviour. Both non-copy constructors default to density 9999 and "Material Empty"; the
 * no-arg one also sets colour UNKNOWN.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.things.Thing;
import com.melrivel.things.components.IThingComponent;
import com.melrivel.things.thing2d.fasteners.MaterialColor;

public class Material implements IThingComponent {
    
    private String description;
    private double density;
    private MaterialColor color;
    
    public Material() {
        color = MaterialColor.UNKNOWN;
        density = 9999;
        description = "Material Empty";
    }
    
    public Material(Material other) {
        // Field-by-field copy; the colour value is shared with the original.
        color = other.color;
        description = other.description;
        density = other.density;
    }

    /**
     * Only the colour differs from the no-arg defaults.
     */
    public Material(MaterialColor color) {
        this.color = color;
        density = 9999;
        description = "Material Empty";
    }
    
    @Override
    public Material copy() {
        return new Material(this);
    }

    @Override
    public void doRegen() {
       
    }

    @Override
    public void update() {
       
    }

    /**
     * The entity is ignored; the material keeps no link to its Thing.
     */
    @Override
    public void register(Thing entity) {
        
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MaterialColor getMaterialColor() {
        return color;
    }
    
    public void setMaterialColor(MaterialColor color) {
        this.color = color;
    }

    public double getDensity() {
        return density;
    }

    public void setDensity(double density) {
        this.density = density;
    }
}
