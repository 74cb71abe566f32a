/*
 * Gives the faces, edges and vertices of a modelling result string names. For each operation,
 * names are first copied from overlapping parts of the previous shape. The operation's tool shape
 * is then freshly enumerated, and its names are copied onto still-unnamed overlapping result
 * parts. Whatever remains gets new enumerated names. Overlap maps drive every copy: a single
 * overlap takes the name as is, and several overlaps get numbered variants. The three counters are
 * instance state shared by the name overloads, so the call order fixes which numbers appear.
 */
package com.melrivel.cad.model;

import com.melrivel.things.solids.machining.IOperation;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class TopologicalNaming
{
    /**
     * Each counter holds the next free index for its kind. They are reset to 0 by name(CadShape,
     * IOperation), and by name(CadShape, CadShape) when previous is non-null. The three-argument
     * name leaves them advanced past the feature shape, so its final enumeration continues from
     * there.
     */
    private int faceCount;
    private int edgeCount;
    private int vertexCount;

    // names the result from the previous shape, then from the operation's shape, then enumerates the rest
    public void name(CadShape previous, CadShape result, IOperation operation)
    {
        // Runs first so that result elements matched to the previous shape take their old names
        // and fall out of the unnamed sets built next.
        name(previous, result);

        // These sets are snapshots taken before the feature shape is named. Only these elements
        // are matched against the feature shape, so a name copied from the previous shape is never
        // replaced.
        Set<CadFace> unnamedFaces = result.getFaces()
                .stream()
                .filter(face -> null == face.getTopologicalName())
                .collect(Collectors.toSet());
        Set<CadEdge> unnamedEdges = result.getEdges()
                .stream()
                .filter(edge -> null == edge.getTopologicalName())
                .collect(Collectors.toSet());
        Set<CadVertex> unnamedVertices = result.getVertices()
                .stream()
                .filter(vertex -> null == vertex.getTopologicalName())
                .collect(Collectors.toSet());

        CadShape featureShape = operation.shapeUsedForTheOperation();
        // Renames every element of the operation's shape from 0. For example, six faces become
        // {f0:T} to {f5:T}, where T is getTopologicalInfo(), and faceCount ends at 6.
        name(featureShape, operation);

        // Keys are the feature shape's elements, and values hold only the unnamed result elements
        // that overlap them.
        Map<CadFace, Set<CadFace>> overLappingFeatureFaces = calculatedOverLappingFaceMap(featureShape, unnamedFaces);
        Map<CadEdge, Set<CadEdge>> overLappingFeatureEdges = calculatedOverLappingEdgeMap(featureShape, unnamedEdges);
        Map<CadVertex, Set<CadVertex>> overLappingFeatureVertices = calculatedOverLappingVertexMap(featureShape, unnamedVertices);
        transferAllOneTOneOverlapsTopoNames(overLappingFeatureFaces,
                overLappingFeatureEdges,
                overLappingFeatureVertices);
        transferAllOneTManyOverlapsTopoNames(overLappingFeatureFaces,
                overLappingFeatureEdges,
                overLappingFeatureVertices);

        // enumerate all unnamed
        result.getFaces().stream()
                .filter(face -> null == face.getTopologicalName())
                .forEach(face -> face.setTopologicalName("{f" + faceCount ++ + ":" + operation.getTopologicalInfo() + "}"));

        // Counters continue from the feature shape. For example, with nine feature edges the first
        // leftover result edge becomes {e9:T} and the next {e10:T}.
        result.getEdges().stream()
                .filter(edge -> null == edge.getTopologicalName())
                .forEach(edge -> edge.setTopologicalName("{e" + edgeCount ++ + ":" + operation.getTopologicalInfo() + "}"));

        result.getVertices().stream()
                .filter(vertex -> null == vertex.getTopologicalName())
                .forEach(vertex -> vertex.setTopologicalName("{v" + vertexCount ++ + ":" + operation.getTopologicalInfo() + "}"));
    }

    /**
     * Pairs elements strictly by position. The result must have at least as many faces, edges and
     * vertices as previous, or next() throws NoSuchElementException. Surplus result elements keep
     * their names, and a null previous changes nothing.
     */
    public void transfer(CadShape previous, CadShape result)
    {
        if(null == previous) {
            return;
        }

        // transfers the topological names in iteration order, without searching for overlaps
        Iterator<CadFace> previousFaces = previous.getFaces().iterator();
        Iterator<CadFace> resultFaces = result.getFaces().iterator();
        while(previousFaces.hasNext()) {
            resultFaces.next().setTopologicalName(previousFaces.next().getTopologicalName());
        }

        Iterator<CadEdge> previousEdges = previous.getEdges().iterator();
        Iterator<CadEdge> resultEdges = result.getEdges().iterator();
        while(previousEdges.hasNext()) {
            resultEdges.next().setTopologicalName(previousEdges.next().getTopologicalName());
        }

        Iterator<CadVertex> previousVertices = previous.getVertices().iterator();
        Iterator<CadVertex> resultVertices = result.getVertices().iterator();
        while(previousVertices.hasNext()) {
            resultVertices.next().setTopologicalName(previousVertices.next().getTopologicalName());
        }
    }

    // transfers names from overlapping parts of the previous shape to the result
    public void name(CadShape previous, CadShape result)
    {
        // A null previous returns before the counters are reset, and no result name is touched.
        if(null == previous) {
            return;
        }

        faceCount = 0;
        edgeCount = 0;
        vertexCount = 0;

        Map<CadFace, Set<CadFace>> overLappingPreviousFaces = calculatedOverLappingFaceMap(previous, result);
        Map<CadEdge, Set<CadEdge>> overLappingPreviousEdges = calculatedOverLappingEdgeMap(previous, result);
        Map<CadVertex, Set<CadVertex>> overLappingPreviousVertices = calculatedOverLappingVertexMap(previous, result);
        // The one-to-one pass runs before the one-to-many pass, so a result element reached by
        // both kinds of entry ends with the name written by the later pass.
        transferAllOneTOneOverlapsTopoNames(overLappingPreviousFaces, overLappingPreviousEdges, overLappingPreviousVertices);
        transferAllOneTManyOverlapsTopoNames(overLappingPreviousFaces, overLappingPreviousEdges, overLappingPreviousVertices);
    }

    /**
     * Overwrites any existing names on featureShape. Each kind counts from 0 in the shape's
     * iteration order, e.g. {f0:T}, {e0:T}, {v0:T}.
     */
    public void name(CadShape featureShape, IOperation operation)
    {
        faceCount = 0;
        edgeCount = 0;
        vertexCount = 0;

        for(CadFace face : featureShape.getFaces()) {
            face.setTopologicalName("{f" + faceCount ++ + ":" + operation.getTopologicalInfo() + "}");
        }

        for(CadEdge edge : featureShape.getEdges()) {
            edge.setTopologicalName("{e" + edgeCount ++ + ":" + operation.getTopologicalInfo() + "}");
        }

        for(CadVertex vertex : featureShape.getVertices()) {
            vertex.setTopologicalName("{v" + vertexCount ++ + ":" + operation.getTopologicalInfo() + "}");
        }
    }

    /**
     * For each key with exactly one overlapping element, copies the key's name to that element.
     * Keys with no overlap are skipped. If two keys each overlap only the same element, the key
     * iterated last wins.
     */
    private void transferAllOneTOneOverlapsTopoNames(Map<CadFace, Set<CadFace>> overLappingPreviousFaces,
                                                     Map<CadEdge, Set<CadEdge>> overLappingPreviousEdges,
                                                     Map<CadVertex, Set<CadVertex>> overLappingPreviousVertices)
    {
        for(Map.Entry<CadFace, Set<CadFace>> overLappingFacesResult : overLappingPreviousFaces.entrySet()) {
            if(overLappingFacesResult.getValue().size() == 1) {
                CadFace resultFace = overLappingFacesResult.getValue().iterator().next();
                CadFace previousFace = overLappingFacesResult.getKey();
                resultFace.setTopologicalName(previousFace.getTopologicalName());
            }
        }

        for(Map.Entry<CadEdge, Set<CadEdge>> overLappingEdgesResult : overLappingPreviousEdges.entrySet()) {
            if(overLappingEdgesResult.getValue().size() == 1) {
                CadEdge resultEdge = overLappingEdgesResult.getValue().iterator().next();
                CadEdge previousEdge = overLappingEdgesResult.getKey();
                resultEdge.setTopologicalName(previousEdge.getTopologicalName());
            }
        }

        for(Map.Entry<CadVertex, Set<CadVertex>> overLappingVerticesResult : overLappingPreviousVertices.entrySet()) {
            if(overLappingVerticesResult.getValue().size() == 1) {
                CadVertex resultVertex = overLappingVerticesResult.getValue().iterator().next();
                CadVertex previousVertex = overLappingVerticesResult.getKey();
                resultVertex.setTopologicalName(previousVertex.getTopologicalName());
            }
        }
    }

    /**
     * For keys with several overlaps, the first element in set order gets the key's name
     * unchanged. Each later one gets the name with its last character dropped and ":i}" appended.
     * For example, {f3:T} with three overlaps yields {f3:T}, {f3:T:1} and {f3:T:2}.
     */
    private void transferAllOneTManyOverlapsTopoNames(Map<CadFace, Set<CadFace>> overLappingPreviousFaces,
                                                        Map<CadEdge, Set<CadEdge>> overLappingPreviousEdges,
                                                        Map<CadVertex, Set<CadVertex>> overLappingPreviousVertices)
    {
        for (Map.Entry<CadFace, Set<CadFace>> overLappingFacesResult : overLappingPreviousFaces.entrySet()) {
            if (overLappingFacesResult.getValue().size() > 1) {
                CadFace previousFace = overLappingFacesResult.getKey();
                int i = 0;
                for(CadFace resultFace : overLappingFacesResult.getValue()) {
                    String topologicalName = previousFace.getTopologicalName();
                    if(i > 0) {
                        topologicalName = topologicalName.substring(0, topologicalName.length() -1);
                        topologicalName = topologicalName + ":" + i + "}";
                    }
                    resultFace.setTopologicalName(topologicalName);
                    i++;
                }
            }
        }

        for (Map.Entry<CadEdge, Set<CadEdge>> overLappingEdgesResult : overLappingPreviousEdges.entrySet()) {
            if (overLappingEdgesResult.getValue().size() > 1) {
                CadEdge previousEdge = overLappingEdgesResult.getKey();
                int i = 0;
                for(CadEdge resultEdge : overLappingEdgesResult.getValue()) {
                    String topologicalName = previousEdge.getTopologicalName();
                    if(i > 0) {
                        topologicalName = topologicalName.substring(0, topologicalName.length() - 1);
                        topologicalName = topologicalName + ":" + i + "}";
                    }
                    resultEdge.setTopologicalName(topologicalName);
                    i++;
                }
            }
        }

        for (Map.Entry<CadVertex, Set<CadVertex>> overLappingVerticesResult : overLappingPreviousVertices.entrySet()) {
            if (overLappingVerticesResult.getValue().size() > 1) {
                CadVertex previousVertex = overLappingVerticesResult.getKey();
                int i = 0;
                for(CadVertex resultFace : overLappingVerticesResult.getValue()) {
                    String topologicalName = previousVertex.getTopologicalName();
                    if(i > 0) {
                        topologicalName = topologicalName.substring(0, topologicalName.length() - 1);
                        topologicalName = topologicalName + ":" + i + "}";
                    }
                    resultFace.setTopologicalName(topologicalName);
                    i++;
                }
            }
        }
    }

    private Map<CadFace, Set<CadFace>> calculatedOverLappingFaceMap(CadShape shape1, CadShape shape2)
    {
        return calculatedOverLappingFaceMap(shape1, shape2.getFaces());
    }

    /**
     * Every face of shape1 becomes a key, even when its set is empty. LinkedHashMap and
     * LinkedHashSet keep iteration order, which fixes the suffix numbering in the one-to-many
     * pass. Each pair is tested once with face2.overlaps(face1), so m faces against n faces cost m
     * times n tests.
     */
    private Map<CadFace, Set<CadFace>> calculatedOverLappingFaceMap(CadShape shape1, Set<CadFace> faces2)
    {
        Map<CadFace, Set<CadFace>> previousToResult = new LinkedHashMap<>();
        for(CadFace face1 : shape1.getFaces()) {
            Set<CadFace> overLappingResult = new LinkedHashSet<>();
            previousToResult.put(face1, overLappingResult);
            for(CadFace face2 : faces2) {
                if(face2.overlaps(face1)) {
                    overLappingResult.add(face2);
                }
            }
        }

        return previousToResult;
    }

    private Map<CadEdge, Set<CadEdge>> calculatedOverLappingEdgeMap(CadShape shape1, CadShape shape2)
    {
        return calculatedOverLappingEdgeMap(shape1, shape2.getEdges());
    }

    /**
     * Builds edge keys and overlap sets by the same scheme as the face map.
     */
    private Map<CadEdge, Set<CadEdge>> calculatedOverLappingEdgeMap(CadShape shape1, Set<CadEdge> edges2)
    {
        Map<CadEdge, Set<CadEdge>> previousToResult = new LinkedHashMap<>();
        for(CadEdge edge1 : shape1.getEdges()) {
            Set<CadEdge> overLappingResult = new LinkedHashSet<>();
            previousToResult.put(edge1, overLappingResult);
            for(CadEdge edge2 : edges2) {
                if(edge2.overlaps(edge1)) {
                    overLappingResult.add(edge2);
                }
            }
        }

        return previousToResult;
    }

    private Map<CadVertex, Set<CadVertex>> calculatedOverLappingVertexMap(CadShape shape1, CadShape shape2)
    {
        return calculatedOverLappingVertexMap(shape1, shape2.getVertices());
    }

    /**
     * Builds vertex keys and overlap sets by the same scheme as the face map.
     */
    private Map<CadVertex, Set<CadVertex>> calculatedOverLappingVertexMap(CadShape shape1, Set<CadVertex> vertices2)
    {
        Map<CadVertex, Set<CadVertex>> previousToResult = new LinkedHashMap<>();
        for(CadVertex vertex1 : shape1.getVertices()) {
            Set<CadVertex> overLappingResult = new LinkedHashSet<>();
            previousToResult.put(vertex1, overLappingResult);
            for(CadVertex vertex2 : vertices2) {
                if(vertex2.overlaps(vertex1)) {
                    overLappingResult.add(vertex2);
                }
            }
        }

        return previousToResult;
    }
}
