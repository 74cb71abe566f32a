/*
 * An ordered run of faces built around one main face. FaceChains prepends the flat parents and
 * appends the flat children of that face. finalizeChain then extends the ends with neighbouring
 * bends. The main face is added at construction, so a new chain is never empty and isValid needs
 * only one more face.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class FaceChain
{
    private final ThickFace mainFace;
    /**
     * A LinkedList, because parents are inserted at index 0 while the chain is built.
     */
    private final LinkedList<ThickFace> chainFaces;

    public FaceChain(ThickFace mainFace)
    {
        this.mainFace = mainFace;
        this.chainFaces = new LinkedList<>();
        // The main face starts as the only element; prepended parents later move it away from the
        // front.
        this.chainFaces.add(mainFace);
    }

    public ThickFace getMainFace()
    {
        return this.mainFace;
    }

    public LinkedList<ThickFace> getChainFaces()
    {
        return this.chainFaces;
    }

    public void addChainFace(ThickFace f, int idx)
    {
        this.chainFaces.add(idx, f);
    }

    public void addChainFace(ThickFace f)
    {
        this.chainFaces.add(f);
    }

    public boolean isEmpty()
    {
        return this.chainFaces.isEmpty();
    }

    public boolean isNonEmpty()
    {
        return !this.chainFaces.isEmpty();
    }

    public boolean isValid()
    {
        // Valid only with at least two faces, meaning the main face plus one more.
        return this.chainFaces.size() > 1;
    }

    /**
     * @return true if the first face of the chain is a down bend
     */
    public boolean cameFromDownBend()
    {
        // Returns false when the chain is empty or when its first face is not a PathBend.
        return this.getFirstFace().filter(PathBend.class::isInstance)
            .map(PathBend.class::cast)
            .map(PathBend::isADownBend)
            .orElse(false);
    }

    private Optional<ThickFace> getFirstFace()
    {
        if (this.chainFaces.isEmpty())
        {
            return Optional.empty();
        }

        return Optional.of(this.chainFaces.get(0));
    }

    private Optional<ThickFace> getLastFace()
    {
        if (this.chainFaces.isEmpty())
        {
            return Optional.empty();
        }

        return Optional.of(this.chainFaces.get(this.chainFaces.size() - 1));
    }

    /**
     * goes through the parent/child hierarchy finding all valid bends and adding them
     *
     * @param usedFaces
     */
    public void finalizeChain(List<ThickFace> usedFaces)
    {
        // Step one: if the first face's parent is a PathBend, it is prepended, with no flatness or
        // used-face check.
        this.getFirstFace()
            .map(Thing3D::getParent)
            .filter(PathBend.class::isInstance)
            .map(PathBend.class::cast)
            .ifPresent((f) -> this.addChainFace(f, 0));

        // Step two: every PathBend child of the last face is appended, in child order.
        this.getLastFace()
            .ifPresent((f) ->
            {
                f.get3DChildren().stream()
                    .filter(PathBend.class::isInstance)
                    .map(PathBend.class::cast)
                    .forEach((bend) -> this.addChainFace(bend));
            });

        // Step three reads the first face after step one, so it may be the bend that was just
        // prepended.
        Optional<ThickFace> firstFaceOp = this.getFirstFace();
        if (firstFaceOp.isPresent())
        {
            ThickFace firstFace = firstFaceOp.get();
            if (ThingInterrogator.isFirstFaceInParentPart(firstFace))
            {
                // Only non-flat bends that are not already used and not already in this chain are
                // added, which keeps the chain free of repeats from this step.
                firstFace.get3DChildren().stream()
                    .filter(PathBend.class::isInstance)
                    .map(PathBend.class::cast)
                    .filter((bend) -> !bend.isFlat())
                    .filter((bend) -> !usedFaces.contains(bend))
                    .filter((bend) -> !this.chainFaces.contains(bend))
                    .forEach((bend) -> this.addChainFace(bend));
            }
        }
    }
}
