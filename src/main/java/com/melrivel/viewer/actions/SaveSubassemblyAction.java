/*
 * Builds library footprints that wrap a subassembly and stores them in the PartsManager.
 * overwriteSubassembly takes the assembly's initial face and builds a footprint from that face's
 * parent assembly. It keeps the name, part number and display name of the footprint it replaces,
 * then reloads the library. saveAs instead takes the connecting face of the current assembly
 * footprint and runs the subassembly-creation task. Both entry points set the shared face field,
 * and makeFootprintForSubAssembly reads it, so that field must be set before that method is
 * called.
 */
package com.melrivel.viewer.actions;

import com.melrivel.library.PartsManager;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.AutoProfileFootprint;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.utils.dialogs.optionpane.YesMockOptionPane;
import com.melrivel.viewer.CreateSubAssemRunnable;

import java.awt.Window;
import java.util.List;

public class SaveSubassemblyAction {
    private ThickFace face;
    private boolean onBottom;

    public void overwriteSubassembly(Assembly assem) {
        face = assem.getInitialFace();
        Thing2D footTemplate = getFootTemplate();
        Footprint oldFP = PartsManager.Instance().getAssemFP();
        Footprint newFP = makeFootprintForSubAssembly(footTemplate);
        newFP.conversionsAfterImport();
        // When there is no previous footprint, no name, part number or display name is carried
        // over.
        if (null != oldFP) {
            newFP.setName(oldFP.getName());
            newFP.setPartnumber(oldFP.partnumber().copy());
            newFP.setDisplayName(oldFP.getDisplayName());
        }
        newFP.setAssembly(assem);
        PartsManager.Instance().setAssemFP(newFP);
        PartsManager.Instance().addItem(newFP);
        PartsManager.Instance().reload();

    }


    public void saveAs(Assembly assem, Window parentWindow) {
        Footprint newFP = PartsManager.Instance().getAssemFP();
        face = newFP.getConnectingFace();
        CreateSubAssemRunnable subAssys = new CreateSubAssemRunnable(face, true, parentWindow);
        // Without a parent window, a YesMockOptionPane is installed in place of the dialog pane
        // before the task runs.
        if (parentWindow == null) {
            System.out.println("null window");
            subAssys.setOptionPane(new YesMockOptionPane());
        }
        subAssys.run();
    }

    public Footprint makeFootprintForSubAssembly(Thing2D footTemplate) {
        AutoProfileFootprint retVal = new AutoProfileFootprint(footTemplate);
        // The parent assembly is passed through copy before any edits; with no parent assembly, a
        // new empty Assembly is used instead.
        Assembly assem = face.getParentAssembly().map(Assembly::copy).orElse(new Assembly());
        assem.getParser().setTopLevel(true);

        //remove connections whose child is the copied assembly itself
        List<Connectable> conns = assem.getConnections();
        Connectable c;
        // The loop counts down, so earlier indexes stay valid if removeConnection shrinks this
        // list; with three connections it checks indexes 2, 1, then 0.
        for (int i = conns.size(); --i >= 0; ) {
            c = conns.get(i);
            if (c.getChild() != null && c.getChild().equals(assem)) {
                assem.removeConnection(c);
            }
        }

        //remove unconnected assembly attachpts
        assem.getAttachPts().stream().filter(ap -> ap.getConnection() == null).forEach(AttachPt::removeFromParent);

        //add attachpt for the face
        Thing3DRetriever.findThing3DByClassAndNameIn(assem, ThickFace.class, face.getName())
                .ifPresent(f -> new InFacePt(new ValuePoint3D(0.0, 0.0, 0.0, f.getParser()), f, f.getName() + "Pt", onBottom));

        //set assembly in subfootprint
        retVal.setAssembly(assem);

        //give new version IDs to the footprint, the assembly and its 3D children
        retVal.makeNewVersionID();
        assem.makeNewVersionID();
        assem.get3DChildren().stream().forEach(Thing::makeNewVersionID);

        return retVal;
    }


    private Thing2D getFootTemplate() {
        Thing2D footTemplate = new Thing2D();
        footTemplate.setName("");
        return footTemplate;
    }
}
