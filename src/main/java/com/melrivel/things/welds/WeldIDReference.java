/*
 * Persisted handle to a weld by ID, resolved lazily inside a parent assembly. Only the ID is
 * persisted, while the resolved weld and the assembly are held weakly. getWeld searches the
 * assembly on a cache miss and stores the hit. Changing the ID or the assembly clears the cached
 * weld so the next lookup searches again. Other-part queries forward to the resolved weld, with
 * empty answers when it is not found.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.id.parser.IDParser;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

@Persist(type=Persist.PersistType.SINGLE) 
public class WeldIDReference<WeldExtension extends Weld> implements IsWeld, IDParsable  {
    /**
     * Only this ID is persisted; weldRef and parentAssembly must be set again after loading.
     */
    @Persist
    private ID weldID;
    private WeakObserver<WeldExtension> weldRef;
    private final WeakObserver<Assembly> parentAssembly;

    public WeldIDReference() {
        weldID = new DesignerID();
        weldRef = new WeakObserver<>();
        parentAssembly = new WeakObserver<>();
    }    

    public WeldIDReference(Weld weld) {
        // Captures the weld's current ID and assembly; the weld itself is found again on first
        // getWeld.
        this.weldID = new DesignerID(weld.getSelectableID());
        this.weldRef = new WeakObserver<>();
        this.parentAssembly = new WeakObserver<Assembly>().setObserver(weld.getAssembly()); 
    }

    public Optional<WeldExtension> getWeld(){
        if(parentAssembly == null){
            return Optional.empty();
        }
        
        // Resolves only on a cache miss, using the assembly-only lookup. If nothing is found, the
        // cache stays empty and the search repeats next call.
        if(!weldRef.observerExists()){
            getAssembly().ifPresent(assembly -> {
                Optional<Weld> weldWithID = WeldByIDRetriever.findWeldByIDInAssemblyOnly(assembly, weldID);
                if(weldWithID.isPresent()){
                    weldRef.setObserver((WeldExtension) weldWithID.get());
                } 
            });
        }
        return weldRef.getObserver();
    }

    @Override
    public Optional<ID> getWeldID(){
        return Optional.ofNullable(weldID);
    }

    @Override
    public void setWeldID(ID weldID) {
        // Replaces the ID object, whereas the String overload below edits the existing ID in
        // place.
        this.weldID = weldID;
        weldRef.clearObserver();
    }

    @Override
    public void setWeldID(String weldID) {
        this.weldID.setId(weldID);
        weldRef.clearObserver();
    }

    @Override
    public Optional<Assembly> getAssembly() {
        return parentAssembly.getObserver();
    }

    public void setParentAssembly(Assembly parentAssembly) {
        this.parentAssembly.setObserver(parentAssembly);
        weldRef.clearObserver();
    }

    @Override
    public Optional<Part> getOtherPart(){
        // The second getWeld call hits the cached weld.
        if (getWeld().isPresent()) {
            return getWeld().get().getOtherPart();
        }
        return Optional.empty();
    }

    @Override
    public ThingIDReference<Part> getOtherPartRef(){
        if (getWeld().isPresent()) {
            return getWeld().get().getOtherPartRef();
        }
        // When the weld cannot be resolved, callers get a fresh, empty reference.
        return new ThingIDReference<Part>();
    }

    @Override
    public void parseID() {
        IDParser.parseWeldIDReference(this);
    }
}
