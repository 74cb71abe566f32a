/*
 * Converts between the program's geometry and jcsg. On one side are GL surfaces, Things and
 * six-value vertex arrays (position, then normal); on the other are CSG solids, polygons and
 * vertices. A GL surface becomes polygons through the first registered translator that accepts it.
 * A CSG goes back as a yellow triangle surface plus a black line surface traced from loops of
 * polygons grouped by plane. A Thing is exported by moving each solid into the Thing's
 * coordinates, normalizing each through one shared PolygonValidator, joining them and
 * unnormalizing once at the end. The other helpers copy, triangulate or correct vertices and
 * normals.
 */
package com.melrivel.geom.jcsginterop;

import com.melrivel.geom.Edge;
import com.melrivel.geom.PlanarSurface;
import com.melrivel.geom.Surface;
import com.melrivel.space.Point1D;
import com.melrivel.space.Point3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.STL;
import eu.mihosoft.jcsg.Vertex;
import eu.mihosoft.vvecmath.Plane;
import eu.mihosoft.vvecmath.Transform;
import eu.mihosoft.vvecmath.Vector3d;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CSGInterop
{

    /**
     * Registry searched by createPolygons(GLSurface). HashSet iteration order is unspecified, so
     * when more than one translator accepts a surface, which one is used is not defined.
     */
    private static final Set<JCSGPolygonSurfaceTranslator> TRANSLATORS = new HashSet<>();

    static
    {
        TRANSLATORS.add( new PolygonSurfaceTranslator() );
        TRANSLATORS.add( new QuadStripSurfaceTranslator() );
        TRANSLATORS.add( new TriStripSurfaceTranslator() );
        TRANSLATORS.add( new TriangleSurfaceTranslator() );
    }
    /**
     * Other edges are excluded by identity, so an edge object that is equal to the given one but
     * distinct from it is still tested with liesOn.
     */
    public static boolean edgeLiesOnAnother( Edge edge, Collection<Edge> edges )
    {
        return edges.stream()
                .filter( otherEdge -> otherEdge != edge )
                .anyMatch( otherEdge -> edge.liesOn(otherEdge) );
    }

    /**
     * Only the outline vertices are used, and of each only its first three values. jcsg splits
     * that concave outline into a list of convex polygons.
     */
    public static List<eu.mihosoft.jcsg.Polygon> convertDesignerPoygon( com.melrivel.space.Polygon myPoly )
    {
        return eu.mihosoft.jcsg.Polygon.fromConcavePoints( convertVertsToVectors(myPoly.getOutlineVertices()) );
    }

    /**
     * Any IOException from creating, writing, reading or deleting the file is logged together with
     * the STL text, and an empty list is returned instead.
     */
    public static List<eu.mihosoft.jcsg.Polygon> loadStlString( String stlData )
    {
        try
        {
            // jcsg reads STL from files only, so the data goes through a temporary file.
            Path stlFile = Files.createTempFile("stl", ".stl");
            try
            {
                Files.writeString(stlFile, stlData);
                return STL.file(stlFile).getPolygons();
            }
            finally
            {
                // Runs whether parsing succeeds or throws, so no temporary file is left behind.
                Files.deleteIfExists(stlFile);
            }
        }
        catch ( IOException ex )
        {
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to load STL Data and convert it to CSG\n" + stlData);
            return new ArrayList<>();
        }
    }

    /**
     * The surface's polygons are copied into a new list before jcsg builds a CSG from them and
     * writes it as STL text.
     */
    public static String toStlString( Surface surface )
    {
        return CSG.fromPolygons( new ArrayList<>( surface.getPolygons()) ).toStlString();
    }

    public static double[] getPosition( Vertex vertex)
    {
        return new double[]{vertex.pos.x(),vertex.pos.y(),vertex.pos.z()};
    }

    public static Vector3d vector3d(Point3D point)
    {
        return Vector3d.xyz(point.getX(), point.getY(), point.getZ());
    }

    /**
     * Each surface is translated on its own and the results are flattened in stream order.
     */
    public static List<eu.mihosoft.jcsg.Polygon> createPolygons( Stream<GLSurface> surfs )
    {
        return surfs.flatMap( surf -> createPolygons(surf).stream() ).collect(Collectors.toList());
    }

    /**
     * Drops consecutive repeats within Constants.eps. Each vertex is compared with the previous
     * input vertex, not the last kept one. Example: [A, A, B, A] first becomes [A, B, A]; because
     * the first and last then match, it becomes [B, A]. A one-vertex list ends up empty, because
     * its first and last entries are the same vertex.
     */
    public static List<double[]> cleanseVerts( List<double[]> verts )
    {
        List<double[]> cleanedVerts = new ArrayList<>();
        double[] lastVert = null;
        for( double[] vert : verts )
        {
            if( null == lastVert || !VecMath.eq( vert , lastVert , Constants.eps ) )
            {
                cleanedVerts.add( vert );
            }
            lastVert = vert;
        }
        // drop the first vertex when the loop ends where it starts
        if( !cleanedVerts.isEmpty() && VecMath.eq( cleanedVerts.get( 0 ), cleanedVerts.get( cleanedVerts.size() - 1 ), Constants.eps ))
        {
            cleanedVerts.remove(0);
        }
        return cleanedVerts;
    }

    public static List<eu.mihosoft.jcsg.Polygon> createPolygons( GLSurface surf )
    {
        // Stays empty when no translator accepts the surface.
        List<eu.mihosoft.jcsg.Polygon> polygons = new ArrayList<>();
        TRANSLATORS.stream()
                .filter( translator -> translator.canTranslate(surf) )
                .findFirst()
                .ifPresent( translator -> polygons.addAll(translator.translate(surf) ) );
        return polygons;
    }

    public static Stream<GLSurface> createSurfaces( CSG csg )
    {
        // The first surface returned fills every polygon as triangles; the second outlines the
        // faces.
        List<eu.mihosoft.jcsg.Polygon> polygons = csg.getPolygons();
        Stream<GLSurface> surfStream = Stream.of( createSurfaceFrom(polygons) );
        Map<Integer,HashSet<eu.mihosoft.jcsg.Polygon>> planerPolygons = new ConcurrentHashMap<>();
        polygons.stream().forEach(poly ->
                            {
                                // Polygons whose planes give the same hash share one face group,
                                // so two distinct planes with colliding hashes would be merged
                                // into one face.
                                int hash = planeFaceHash(poly.getPlane());
                                HashSet<eu.mihosoft.jcsg.Polygon> facePolygons = planerPolygons.get(hash);
                                if( null == facePolygons)
                                {
                                    facePolygons = new HashSet<>();
                                    planerPolygons.put(hash,facePolygons);
                                }
                                facePolygons.add(poly);
                            });
        // Loop vertices from all faces are concatenated into the single list of the line surface,
        // in the map's iteration order.
        List<double[]> loopVerts = planerPolygons.entrySet().stream()
                    .map(planerPolygonsEntry -> new PlanarSurface(planerPolygonsEntry.getKey(), planerPolygonsEntry.getValue() ) )
                    .map(face -> face.getEdgeGraph())
                    .flatMap(edgeGraph -> edgeGraph.getLoops().stream())
                    .flatMap(loop -> loop.getVertices().stream())
                    .collect(Collectors.toList());
        surfStream = Stream.concat( surfStream , Stream.of( new GLSelectableSurface( loopVerts, null, Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.LINE ) ) );
        return surfStream;
    }

    /**
     * Fan-triangulates each polygon from its vertex 0. Each vertex becomes a six-value array
     * (position, normal). Example: a pentagon gives triangles (0,1,2), (0,2,3) and (0,3,4), so 9
     * arrays. Polygons with fewer than three vertices add nothing, because the loop bound is then
     * zero or less.
     */
    public static GLSurface createSurfaceFrom( Collection<eu.mihosoft.jcsg.Polygon> polygons )
    {
        List<double[]> outerVerts = new ArrayList<>(3*polygons.size());
        for( eu.mihosoft.jcsg.Polygon poly : polygons )
        {
            for( int i = 0; i < poly.vertices.size()-2 ; i++)
            {
                outerVerts.add( createVertexArray( poly.vertices.get( 0 ) ) );
                outerVerts.add( createVertexArray( poly.vertices.get( i+1 ) ) );
                outerVerts.add( createVertexArray( poly.vertices.get( i+2 ) ) );
            }
        }
        return new GLSelectableSurface( outerVerts, null, Solid.EDGE_TYPE.SIDE, Color.yellow, GLSurface.PolyType.TRIANGLES );
    }

    /**
     * Combines the hash of the plane normal with the hash of the plane's distance from the origin.
     * Whether nearly equal planes match depends on how Point3D and Point1D hash their values.
     */
    public static int planeFaceHash( Plane plane )
    {
        int hash = 7;
        hash = 59 * hash + Objects.hashCode(new Point3D(plane.getNormal().get()));
        hash = 59 * hash + Objects.hashCode(new Point1D(plane.distance(Vector3d.ZERO)));
        return hash;
    }

    /**
     * Builds a closed loop of edges, one per vertex. The last edge wraps to vertex 0 through the
     * modulo; for four vertices the edges are 0-1, 1-2, 2-3 and 3-0. Each edge stores both
     * endpoint normals and records the polygon as its parent.
     */
    public static List<Edge> polygonEdges( eu.mihosoft.jcsg.Polygon poly )
    {
        List<Edge> result = new ArrayList<>();
        for( int i=0; i<poly.vertices.size(); i++ )
        {
            int next = ( i + 1 ) % poly.vertices.size();
            Edge e = new Edge( new Point3D( poly.vertices.get( i ).pos.get() ), new Point3D( poly.vertices.get( i ).normal.get() ), new Point3D( poly.vertices.get( next ).pos.get() ), new Point3D( poly.vertices.get( next ).normal.get() ) );
            e.addParent( poly );
            result.add( e );
        }
        return result;
    }

    public static Stream<Edge> streamPolygonEdges( eu.mihosoft.jcsg.Polygon poly )
    {
        return polygonEdges(poly).stream();
    }

    /**
     * Looks only at polyi's first three vertices and takes the first two, in order 0, 1, 2, that
     * polyj contains. polyi must have at least three vertices. Returns null when fewer than two
     * match or when the resulting edge is not valid.
     */
    private static Edge findAdjacentEdge( eu.mihosoft.jcsg.Polygon polyi, eu.mihosoft.jcsg.Polygon polyj )
    {
        Vertex vertMatch1 = null;
        Vertex vertMatch2 = null;
        Vector3d verti1 = polyi.vertices.get( 0 ).pos;
        Vector3d verti2 = polyi.vertices.get( 1 ).pos;
        Vector3d verti3 = polyi.vertices.get( 2 ).pos;
        if( polyj.contains( verti1 ) )
        {
            vertMatch1 = polyi.vertices.get( 0 );
        }
        if( polyj.contains( verti2 ) )
        {
            if( null == vertMatch1 )
            {
                vertMatch1 = polyi.vertices.get( 1 );
            }
            else
            {
                vertMatch2 = polyi.vertices.get( 1 );
            }
        }
        // Vertex 2 is only tested when exactly one match has been found so far.
        if( null != vertMatch1 && null == vertMatch2 && polyj.contains( verti3 ) )
        {
            vertMatch2 = polyi.vertices.get( 2 );
        }
        if( null != vertMatch1 && null != vertMatch2 )
        {
            Edge edge = new Edge( new Point3D( vertMatch1.pos.get() ), new Point3D( vertMatch1.normal.get() ), new Point3D( vertMatch2.pos.get() ), new Point3D( vertMatch2.normal.get() ) );
            if( edge.isValid() )
            {
                return edge;
            }
        }
        return null;
    }

    /**
     * Only the first three vertices of the polygon are compared, within Constants.epsF per
     * component, so the polygon needs at least three vertices.
     */
    protected static boolean containsVertexInPolygon( Vector3d vertex, eu.mihosoft.jcsg.Polygon poly )
    {
        return ( VecMath.isZeroVector( vertex.minus(poly.vertices.get(0).pos).get(), Constants.epsF)
                || VecMath.isZeroVector( vertex.minus(poly.vertices.get(1).pos).get(), Constants.epsF)
                || VecMath.isZeroVector( vertex.minus(poly.vertices.get(2).pos).get(), Constants.epsF)
        );
    }

    public static Stream<double[]> createArrayVerts( eu.mihosoft.jcsg.Polygon poly )
    {
        // Fewer than three vertices cannot form a triangle, so nothing is produced.
        if( poly.vertices.size() < 3 )
        {
            return Stream.empty();
        }
        List<double[]> verts = createArrayVertsList( poly );
        return verts.stream();
    }

    protected static List<double[]> createArrayVertsList( eu.mihosoft.jcsg.Polygon poly )
    {
        // fan-triangulate the polygon into separate triangles
        int size = poly.vertices.size()-2;
        List<double[]> verts = new ArrayList<>(3*size);
        for( int i=0; i<size; i++ )
        {
            verts.add( createVertexArray( poly.vertices.get( 0 ) ) );
            verts.add( createVertexArray( poly.vertices.get( i+1 ) ) );
            verts.add( createVertexArray( poly.vertices.get( i+2 ) ) );
        }
        return verts;
    }

    /**
     * The layout [px, py, pz, nx, ny, nz] is what getVertNormal and convertVertsToVertexs read
     * back.
     */
    protected static double[] createVertexArray( Vertex vert )
    {
        return new double[]{vert.pos.x(), vert.pos.y(), vert.pos.z(), vert.normal.x(), vert.normal.y(), vert.normal.z() };
    }

    public static CSG createCSG( Thing thing )
    {
        return createCSG( thing , Optional.empty() );
    }

    /**
     * Only existing, non-transient children of the Thing that are Solids are exported. Solids
     * without geometry, solids that cannot create surface VBOs, and solids whose CSG has no
     * polygons are skipped. result stays null until the first solid with polygons is found.
     */
    public static CSG createCSG( Thing thing , Optional<IStatusCollector> statusCollector )
    {
        List<Solid> solids = thing.streamExistingNonTransient()
                .filter( Solid.class::isInstance )
                .map(solid -> (Solid)solid)
                .collect( Collectors.toList());
        CSG result = null;
        PolygonValidator validator = new PolygonValidator(thing);
        for( Solid solid : solids )
        {
            if( solid.hasGeometry() && solid.canCreateSurfaceVBOs() )
            {
                statusCollector.ifPresent(status -> status.appendStatus( "Exporting " + solid.getDisplayName() ) );
                CSG csg = createCSGInThingCoords(solid, thing);
                if (!csg.getPolygons().isEmpty() )
                {
                    // Every piece goes through the same validator, built from the whole Thing, so
                    // all pieces share one frame until the single unNormalize call after the loop.
                    validator.normalize(csg);
                    if( null == result )
                    {
                        result = csg;
                    }
                    else
                    {
                        // dumbUnion joins the polygon lists without the clipping a full union
                        // does, so faces of overlapping solids are kept.
                        result = result.dumbUnion( csg );
                    }
                }
            }
        }
        validator.unNormalize(result);
        return result;
    }

    /**
     * The transforms from the solid up to the Thing are applied to one Transform in list order,
     * and that Transform moves the solid's CSG into the Thing's coordinates.
     */
    public static CSG createCSGInThingCoords(Solid solid, Thing thing )
    {
        Transform transform = new Transform();
        solid.getTransformationComponent().getTransformsBetween(thing, Connectable.CONNECTION_TYPE.AS_IS).stream()
                                          .forEach(transform3d -> transform.apply( getJCSGTransfrom(transform3d) ));
        return solid.getGeometryComponent().get().getCSG().transformed(transform);
    }

    /**
     * Same accumulation as createCSGInThingCoords, applied to an arbitrary list of transforms.
     */
    public static Transform getJCSGTransform( Collection<Transform3D> transforms3d )
    {
        Transform transform = new Transform();
        transforms3d.stream().forEach(transform3d -> transform.apply( getJCSGTransfrom(transform3d) ));
        return transform;
    }

    public static Transform getJCSGTransformBetween(Thing thing1, Thing thing2)
    {
        Transform transform = new Transform();
        thing1.getTransformationComponent().getTransformsBetween(thing2, Connectable.CONNECTION_TYPE.AS_IS).stream()
                                           .forEach(transform3d -> transform.apply( getJCSGTransfrom(transform3d) ));
        return transform;
    }

    public static Transform getJCSGTransfrom( Transform3D transform3d )
    {
        return transform3d.getJCSGTransform();
    }

    /**
     * Throws unless the array has exactly six values; returns the normal part, indices 3 to 5.
     */
    public static double[] getVertNormal(double[] vert)
    {
        if( vert.length != 6 )
        {
            throw new RuntimeException("Incorrect vert array size");
        }
        return new double[]{vert[3], vert[4], vert[5]};
    }

    public static void correctPolygonNormals(double[] normal, List<eu.mihosoft.jcsg.Polygon> polygons)
    {
        polygons.stream().forEach( p -> correctPolygonNormal(normal, p) );
    }

    /**
     * A reference normal that is zero within eps leaves the polygon as it is. Otherwise the
     * polygon is flipped when the dot product of its plane normal with the unit reference normal
     * is below 0.8, about 37 degrees. Example: reference (0,0,2) becomes (0,0,1). A polygon normal
     * of (0,0,-1) gives -1 and is flipped. (0,0.6,0.8) gives 0.8 and is kept. (0.8,0,0.6) gives
     * 0.6 and is also flipped, even though it faces the same side.
     */
    public static void correctPolygonNormal(double[] normal, eu.mihosoft.jcsg.Polygon polygon)
    {
        if( VecMath.isZeroVector(normal, Constants.eps) )
        {
            return;
        }
        double[] nNormal = VecMath.normalize(normal);
        double[] polyNormal = polygon.getPlane().getNormal().get();
        double dot = VecMath.innerProduct(nNormal, polyNormal);
        if( dot < 0.8 )
        {
            polygon.flip();
        }
    }
    /**
     * Each array needs at least three values; any values after the third are ignored.
     */
    public static List<Vector3d> convertVertsToVectors( List<double[]> verts)
    {
        List<Vector3d> result = new ArrayList<>(verts.size());
        for( double[] vert: verts )
        {
            result.add(Vector3d.xyz(vert[0], vert[1], vert[2]));
        }
        return result;
    }

    /**
     * Walks the bottom profile of the path and skips a vertex that equals the last one added. The
     * first vertex is always added.
     */
    public static Stream<Vector3d> tessellate( PathObject path )
    {
        List<double[]> verts = path.getBottomGLSurfacePathProfile().getProfile().getAllVerts();
        List<Vector3d> result = new ArrayList<>();
        double[] lastAddedVert = null;
        for( int i=0; i<verts.size(); i++ )
        {
            double[] v = verts.get(i);
            if( null == lastAddedVert )
            {
                lastAddedVert = v;
                result.add(Vector3d.xyz(v[0], v[1], v[3]));
            }
            else if( !VecMath.eq(lastAddedVert, v) )
            {
                lastAddedVert = v;
                result.add(Vector3d.xyz(v[0], v[1], v[3]));
            }
        }
        return result.stream();
    }
    /**
     * Arrays that do not have exactly six values are skipped without error, so the result can be
     * shorter than the input.
     */
    public static List<Vertex> convertVertsToVertexs( List<double[]> verts)
    {
        List<Vertex> result = new ArrayList<>(verts.size());
        for( double[] vert: verts )
        {
            if( vert.length == 6 )
            {
                result.add(new Vertex(Vector3d.xyz(vert[0], vert[1], vert[2]), Vector3d.xyz(vert[3], vert[4], vert[5])));
            }
        }
        return result;
    }

    public static List<Vector3d> getPositionsFrom( List<Vertex> vertexs)
    {
        List<Vector3d> result = new ArrayList<>(vertexs.size());
        for( Vertex vert: vertexs )
        {
            result.add(vert.pos);
        }
        return result;
    }

    public static Stream<double[]> streamPositionsFrom( eu.mihosoft.jcsg.Polygon poly)
    {
        return poly.vertices.stream().map( vertex -> vertex.pos.get() );
    }

    public static List<Vector3d> getNormsFrom( List<Vertex> vertexs)
    {
        List<Vector3d> result = new ArrayList<>(vertexs.size());
        for( Vertex vert: vertexs )
        {
            result.add(vert.normal);
        }
        return result;
    }

    /**
     * Takes the plain mean of the normals without normalizing it. Example: (0,0,1) and (1,0,0)
     * give (0.5,0,0.5), of length about 0.707. An empty list gives NaN in every component, because
     * 0/0 is NaN.
     */
    public static Vector3d getAverageNormFrom( List<Vertex> vertexs)
    {
        double[] normal = new double[3];
        for( Vertex vert: vertexs )
        {
            normal[0] += vert.normal.x();
            normal[1] += vert.normal.y();
            normal[2] += vert.normal.z();
        }
        double count = vertexs.size();
        return Vector3d.xyz( normal[0]/count, normal[1]/count, normal[2]/count );
    }

}
