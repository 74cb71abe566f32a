/*
 * Converts, inverts and merges lists of transforms, moving between Transform3D objects and their
 * parser-bound ValueTransform3D form. The conversion methods keep list order and drop identity
 * transforms. The inverse methods walk the list from last to first, because undoing a sequence
 * means undoing its last step first, and they also drop identities. The combine methods edit the
 * given list in place: they fold each element into its left neighbour when canCombineWith allows,
 * and delete any result that becomes an identity.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Transform3DFactory {

    /**
     * returns a list of transforms that is equivalent in all ways to the list
     * of transforms passed and that may be used anywhere in the system
     * Note: this can be useful to swap out transforms that depend on a parser
     * @param valueTransforms
     * @return
     */
    public static List<Transform3D> getTransformsFromValueTransforms(List<ValueTransform3D> valueTransforms) {
        // Order is kept, and a transform is left out when its own isIdentity() check says it is an
        // identity.
        List<Transform3D> transform3Ds = new ArrayList<>();
        for(ValueTransform3D valueTransform: valueTransforms) {
            Transform3D transform = valueTransform.getTransform3D();
            if(!transform.isIdentity()) {
                transform3Ds.add(transform);
            }
        }
        return transform3Ds;
    }
    
    /**
     * returns a list of valueTransforms for a list of transforms. This is used to
     * save transforms that do not depend on a parser
     * @param transforms
     * @param p
     * @return 
     */
    public static List<ValueTransform3D> getValueTransformsFromTransforms(List<Transform3D> transforms, Parser p) {
        // Identities are dropped before conversion, and so is any transform whose
        // getValueTransform3D returns empty, so the result may be shorter than the input.
        return transforms.stream()
                .filter(trans -> !trans.isIdentity())
                .map(transform -> transform.getValueTransform3D(p))
                .filter(valTrans -> valTrans.isPresent())
                .map(valTrans -> valTrans.get())
                .collect(Collectors.toList());
    }

    /**
     * get a list of transform that is the inverse of the list passed in.
     *
     * @param transforms
     * @return
     */
    public static List<Transform3D> getInverseTransforms(List<Transform3D> transforms) {
        List<Transform3D> inverseTransforms = new ArrayList<>();
        // Walks from the last index down to 0, so for a list [A, B] the result is [inverse of B,
        // inverse of A]; missing inverses and inverses that are identities are skipped.
        for (int i = transforms.size(); --i >= 0;) {
            Transform3D transform = transforms.get(i);
            transform.getInverseTransform().ifPresent(inverse -> {
                if (!inverse.isIdentity()) {
                    inverseTransforms.add(inverse);
                }
            });
        }
        return inverseTransforms;
    }
    
    public static List<Transform3D> getInverseTransformsFromValueTransforms(List<ValueTransform3D> valueTransforms) {
        List<Transform3D> inverseTransforms = new ArrayList<>();
        Parser p = null;
        // Same reverse walk as getInverseTransforms, but each inverse comes from the value
        // transform's getInverseTransform3D.
        for (int i = valueTransforms.size(); --i >= 0;) {
            if(p==null) {
                p = valueTransforms.get(i).getParser();
            }
            valueTransforms.get(i).getInverseTransform3D().ifPresent(transform -> {
                if (!transform.isIdentity()) {
                    inverseTransforms.add(transform);
                }
            });
        }
        return inverseTransforms;
    }

    /**
     * returns the inverses of the given value transforms in reverse order,
     * skipping identities.
     *
     * @param transforms
     * @return
     */
    public static List<ValueTransform3D> getInverseValueTransforms(List<ValueTransform3D> transforms) {
        List<ValueTransform3D> inverseTransforms = new ArrayList<>();
        // Identities are skipped before inverting. A BadFormulaException ends the whole loop: it
        // is logged, and the inverses gathered up to that point are returned.
        try {
            for (int i = transforms.size(); --i >= 0;) {
                ValueTransform3D transform = transforms.get(i);
                if (!transform.isIdentity()) {
                    inverseTransforms.add(transform.getInverse());
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return inverseTransforms;
    }
    
    public static List<ValueTransform3D> getInverseValueTransformsFromTransforms(List<Transform3D> transforms, Parser p) {
        List<ValueTransform3D> inverseTransforms = new ArrayList<>();
        for (int i = transforms.size(); --i >= 0;) {
            Transform3D transform = transforms.get(i);
            transform.getInverseTransform().ifPresent(inverse -> {
                // The identity test here uses a tolerance of 1e-15 rather than the no-argument
                // isIdentity.
                if (!inverse.isIdentity(1e-15)) {
                    inverse.getValueTransform3D(p)
                            .ifPresent(inverseValTrans -> inverseTransforms.add(inverseValTrans));
                }
            });
        }
        return inverseTransforms;
    }

    public static void combineTransforms(List<Transform3D> transforms) {
        combineTransforms(transforms, 1e-15);
    }
    
    public static void combineTransforms(List<Transform3D> transforms, double tolerance) {
        if (transforms.size() > 1) {
            // idx only advances when the pair cannot combine, so a merged prev is tried again
            // against its new right neighbour. Example with translations: [T(1,0,0), T(2,0,0), R]
            // becomes [T(3,0,0), R] at idx 1; then T against R fails, idx moves to 2 and the loop
            // ends.
            for (int idx = 1; idx < transforms.size();) {
                Transform3D prev = transforms.get(idx - 1);
                Transform3D next = idx < transforms.size() ? transforms.get(idx) : transforms.get(0);
                if (prev.canCombineWith(next)) {
                    transforms.remove(next);
                    prev.combineWith(next);
                    // When the merge cancels out, prev is removed as well, and idx steps back
                    // (never below 1) so the element before it meets the new neighbour. For
                    // example, [R, T(1,0,0), T(-1,0,0), S] at idx 2 leaves [R, S] and then
                    // compares R with S at idx 1.
                    if(prev.isIdentity(tolerance)) {
                        transforms.remove(prev);
                        if(idx > 1) { idx--; }
                    }
                } else {
                    idx++;
                }
            }
        }
    }
    
    public static void combineValueTransforms(List<ValueTransform3D> transforms) {
        if (transforms.size() > 1) {
            // Unlike combineTransforms, idx may reach size, where next wraps to the first element,
            // so the last and first entries are tried as a pair. The loop also stops once one
            // element is left, and idx is not stepped back after an identity is removed.
            for (int idx = 1; idx <= transforms.size() && transforms.size() > 1;) {
                ValueTransform3D next = idx < transforms.size() ? transforms.get(idx) : transforms.get(0);
                ValueTransform3D prev = transforms.get(idx - 1);
                if (prev.canCombineWith(next)) {
                    transforms.remove(next);
                    prev.combineWith(next);
                    if(prev.isIdentity()) {
                        transforms.remove(prev);
                    }
                } else {
                    idx++;
                }
            }
        }
    }
}
