/*
 * Splits faces into chains. It repeatedly takes the first remaining face, walks up through its
 * parents and down through its children while each is a flat ThickFace not yet used, and removes
 * the chain's faces from the input. It then records them as used and finalizes the chain. The
 * input list is emptied along the way.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.List;

public class FaceChains
{
    private final List<FaceChain> faceChains = new ArrayList<>();

    public List<FaceChain> getFaceChains()
    {
        return this.faceChains;
    }

    private void addFaceChain(FaceChain faceChain)
    {
        if (null != faceChain)
        {
            this.faceChains.add(faceChain);
        }
    }

    public static FaceChains createChainsFor(Thing3D thing)
    {
        // The face list from ThingExplorer is passed on and emptied by the loop below.
        return createChainsFor(ThingExplorer.getFaces(thing));
    }

    public static FaceChains createChainsFor(List<? extends ThickFace> faces)
    {
        FaceChains chains = new FaceChains();
        List<ThickFace> usedFaces = new ArrayList<>();
        // Each pass removes at least faces.get(0), because every chain contains its starting face,
        // so the loop ends.
        while (!faces.isEmpty())
        {
            FaceChain faceChain = FaceChains.createChainFor(faces.get(0), usedFaces);
            if (!faceChain.isEmpty())
            {
                faces.removeAll(faceChain.getChainFaces());
                usedFaces.addAll(faceChain.getChainFaces());
                // Finalizing after usedFaces is updated stops step three of finalizeChain from
                // picking up faces already in any chain.
                faceChain.finalizeChain(usedFaces);
                chains.addFaceChain(faceChain);
            }
        }
        return chains;
    }

    private static FaceChain createChainFor(ThickFace face, List<ThickFace> usedFaces)
    {
        FaceChain faceChain = new FaceChain(face);
        // Climbs until a parent fails isValidFace. A null parent is not a ThickFace, so the climb
        // stops at the root.
        FaceChains.checkParentTree(face.getParent(), usedFaces, faceChain);
        FaceChains.checkChildTree(face, usedFaces, faceChain);
        return faceChain;
    }

    private static void checkChildTree(Thing3D child, List<ThickFace> usedFaces, FaceChain faceChain)
    {
        // Descends depth-first in child order; a child that fails the check also cuts off its
        // whole subtree.
        child.get3DChildren().forEach((t) -> FaceChains.checkChild(t, usedFaces, faceChain));
    }

    private static void checkChild(Thing3D child, List<ThickFace> usedFaces, FaceChain faceChain)
    {
        if (FaceChains.isValidFace(child, usedFaces))
        {
            faceChain.addChainFace((ThickFace) child);
            FaceChains.checkChildTree(child, usedFaces, faceChain);
        }
    }

    private static void checkParentTree(Thing parent, List<ThickFace> usedFaces, FaceChain faceChain)
    {
        if (FaceChains.isValidFace(parent, usedFaces))
        {
            faceChain.addChainFace((ThickFace) parent, 0);
            FaceChains.checkParentTree(parent.getParent(), usedFaces, faceChain);
        }
    }

    /**
     * The starting face of a chain never passes through this check, so a chain can begin with a
     * non-flat or already-used face.
     */
    private static boolean isValidFace(Thing parent, List<ThickFace> usedFaces)
    {
        if (!(parent instanceof ThickFace))
        {
            return false;
        }

        ThickFace f = (ThickFace) parent;
        if (!f.isFlat())
        {
            return false;
        }

        if (usedFaces.contains(f))
        {
            return false;
        }

        return true;
    }

}
