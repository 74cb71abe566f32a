/*
 * Keeps two maps in step, number to object and object to number, under a class lock, so handle
 * gives one stable number per object and free clears both sides. create wraps a fresh plain
 * Object, so the numbers the wrappers hold name no kernel state, and any output arrays the kernel
 * would fill stay as they were passed.
 */
package org.welvalix.opencascade.jni;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native OpenCASCADE library behind the generated wrappers in src/main/java
 * (a CAD kernel, which is not rebuilt here): plain Java, no native code. A native object is a
 * handle, a number naming a Java object kept in this table; constructors make a new handle,
 * upcasts keep it, delete frees it. Every other call does no geometry or document work: it
 * answers zero, false, an empty string or array, or a new empty object.
 */
public class OccJavaJNI {
  /**
   * NEXT starts at 1, so 0 stays free as the null handle: handle gives 0 for null, and object
   * gives null for 0, as a null native pointer would.
   */
  private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
  /**
   * Keyed by identity, so two equal but distinct objects get distinct handles; this map is not
   * thread-safe, so it is only touched inside the synchronized handle and free.
   */
  private static final Map<Object, Long> HANDLES = new IdentityHashMap<>();
  private static final AtomicLong NEXT = new AtomicLong(1);

  /** Gives a Java object a handle, the same one each time it is asked. */
  static synchronized long handle(Object object) {
    if (object == null) {
      return 0;
    }
    Long id = HANDLES.get(object);
    if (id == null) {
      id = NEXT.getAndIncrement();
      HANDLES.put(object, id);
      OBJECTS.put(id, object);
    }
    return id;
  }

  /** The Java object a handle names, or null for the null handle or a freed one. */
  static Object object(long cPtr) {
    return OBJECTS.get(cPtr);
  }

  /**
   * Each call registers a new plain Object, so a getter asked twice gives two handles. Nothing is
   * removed from the table unless a delete_ call frees it.
   */
  private static long create() {
    return handle(new Object());
  }

  /**
   * A handle of 0, one never issued, or one already freed removes nothing, so deleting twice is
   * harmless here, while deleting a native object twice is undefined behaviour.
   */
  private static synchronized void free(long cPtr) {
    Object object = OBJECTS.remove(cPtr);
    if (object != null) {
      HANDLES.remove(object);
    }
  }

  public static long GP_Hypr2d_Asymptote1(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static long GP_Hypr2d_Asymptote2(long a0, GP_Hypr2d a1) {
    return create();
  }

  /**
   * Point, direction and axis getters here give an empty array where the kernel gives coordinates,
   * so a caller that reads element 0 gets an ArrayIndexOutOfBoundsException.
   */
  public static double[] GP_Hypr2d_Axis(long a0, GP_Hypr2d a1) {
    return new double[0];
  }

  /**
   * Output parameters such as these coefficient arrays are left as the caller passed them, whereas
   * the kernel writes the equation's coefficients into them.
   */
  public static void GP_Hypr2d_Coefficients(long a0, GP_Hypr2d a1, double[] a2, double[] a3, double[] a4, double[] a5, double[] a6, double[] a7) {
  }

  public static long GP_Hypr2d_ConjugateBranch1(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static long GP_Hypr2d_ConjugateBranch2(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static long GP_Hypr2d_Directrix1(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static long GP_Hypr2d_Directrix2(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static double GP_Hypr2d_Eccentricity(long a0, GP_Hypr2d a1) {
    return 0;
  }

  public static double GP_Hypr2d_Focal(long a0, GP_Hypr2d a1) {
    return 0;
  }

  public static double[] GP_Hypr2d_Focus1(long a0, GP_Hypr2d a1) {
    return new double[0];
  }

  public static double[] GP_Hypr2d_Focus2(long a0, GP_Hypr2d a1) {
    return new double[0];
  }

  public static boolean GP_Hypr2d_IsDirect(long a0, GP_Hypr2d a1) {
    return false;
  }

  public static double[] GP_Hypr2d_Location(long a0, GP_Hypr2d a1) {
    return new double[0];
  }

  public static double GP_Hypr2d_MajorRadius(long a0, GP_Hypr2d a1) {
    return 0;
  }

  public static double GP_Hypr2d_MinorRadius(long a0, GP_Hypr2d a1) {
    return 0;
  }

  public static void GP_Hypr2d_Mirror__SWIG_0(long a0, GP_Hypr2d a1, double[] a2) {
  }

  public static void GP_Hypr2d_Mirror__SWIG_1(long a0, GP_Hypr2d a1, long a2, GP_Ax2d a3) {
  }

  public static long GP_Hypr2d_Mirrored__SWIG_0(long a0, GP_Hypr2d a1, double[] a2) {
    return create();
  }

  public static long GP_Hypr2d_Mirrored__SWIG_1(long a0, GP_Hypr2d a1, long a2, GP_Ax2d a3) {
    return create();
  }

  public static long GP_Hypr2d_OtherBranch(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static double GP_Hypr2d_Parameter(long a0, GP_Hypr2d a1) {
    return 0;
  }

  /**
   * Mutators such as Reverse, Rotate, Scale and Transform leave the object unchanged, so a later
   * getter answers exactly as before.
   */
  public static void GP_Hypr2d_Reverse(long a0, GP_Hypr2d a1) {
  }

  public static long GP_Hypr2d_Reversed(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static void GP_Hypr2d_Rotate(long a0, GP_Hypr2d a1, double[] a2, double a3) {
  }

  public static long GP_Hypr2d_Rotated(long a0, GP_Hypr2d a1, double[] a2, double a3) {
    return create();
  }

  public static void GP_Hypr2d_Scale(long a0, GP_Hypr2d a1, double[] a2, double a3) {
  }

  public static long GP_Hypr2d_Scaled(long a0, GP_Hypr2d a1, double[] a2, double a3) {
    return create();
  }

  public static void GP_Hypr2d_SetAxis(long a0, GP_Hypr2d a1, double[] a2) {
  }

  public static void GP_Hypr2d_SetLocation(long a0, GP_Hypr2d a1, double[] a2) {
  }

  public static void GP_Hypr2d_SetMajorRadius(long a0, GP_Hypr2d a1, double a2) {
  }

  public static void GP_Hypr2d_SetMinorRadius(long a0, GP_Hypr2d a1, double a2) {
  }

  public static void GP_Hypr2d_SetXAxis(long a0, GP_Hypr2d a1, long a2, GP_Ax2d a3) {
  }

  public static void GP_Hypr2d_SetYAxis(long a0, GP_Hypr2d a1, long a2, GP_Ax2d a3) {
  }

  public static void GP_Hypr2d_Transform(long a0, GP_Hypr2d a1, long a2, GP_Trsf2d a3) {
  }

  public static long GP_Hypr2d_Transformed(long a0, GP_Hypr2d a1, long a2, GP_Trsf2d a3) {
    return create();
  }

  public static void GP_Hypr2d_Translate__SWIG_0(long a0, GP_Hypr2d a1, double[] a2) {
  }

  public static void GP_Hypr2d_Translate__SWIG_1(long a0, GP_Hypr2d a1, double[] a2, double[] a3) {
  }

  public static long GP_Hypr2d_Translated__SWIG_0(long a0, GP_Hypr2d a1, double[] a2) {
    return create();
  }

  public static long GP_Hypr2d_Translated__SWIG_1(long a0, GP_Hypr2d a1, double[] a2, double[] a3) {
    return create();
  }

  public static long GP_Hypr2d_XAxis(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static long GP_Hypr2d_YAxis(long a0, GP_Hypr2d a1) {
    return create();
  }

  public static double GP_Lin2d_Angle(long a0, GP_Lin2d a1, long a2, GP_Lin2d a3) {
    return 0;
  }

  public static void GP_Lin2d_Coefficients(long a0, GP_Lin2d a1, double[] a2, double[] a3, double[] a4) {
  }

  public static boolean GP_Lin2d_Contains(long a0, GP_Lin2d a1, double[] a2, double a3) {
    return false;
  }

  public static double[] GP_Lin2d_Direction(long a0, GP_Lin2d a1) {
    return new double[0];
  }

  public static double GP_Lin2d_Distance__SWIG_0(long a0, GP_Lin2d a1, double[] a2) {
    return 0;
  }

  public static double GP_Lin2d_Distance__SWIG_1(long a0, GP_Lin2d a1, long a2, GP_Lin2d a3) {
    return 0;
  }

  public static double[] GP_Lin2d_Location(long a0, GP_Lin2d a1) {
    return new double[0];
  }

  public static void GP_Lin2d_Mirror__SWIG_0(long a0, GP_Lin2d a1, double[] a2) {
  }

  public static void GP_Lin2d_Mirror__SWIG_1(long a0, GP_Lin2d a1, long a2, GP_Ax2d a3) {
  }

  public static long GP_Lin2d_Mirrored__SWIG_0(long a0, GP_Lin2d a1, double[] a2) {
    return create();
  }

  public static long GP_Lin2d_Mirrored__SWIG_1(long a0, GP_Lin2d a1, long a2, GP_Ax2d a3) {
    return create();
  }

  public static long GP_Lin2d_Normal(long a0, GP_Lin2d a1, double[] a2) {
    return create();
  }

  public static long GP_Lin2d_Position(long a0, GP_Lin2d a1) {
    return create();
  }

  public static void GP_Lin2d_Reverse(long a0, GP_Lin2d a1) {
  }

  public static long GP_Lin2d_Reversed(long a0, GP_Lin2d a1) {
    return create();
  }

  public static void GP_Lin2d_Rotate(long a0, GP_Lin2d a1, double[] a2, double a3) {
  }

  public static long GP_Lin2d_Rotated(long a0, GP_Lin2d a1, double[] a2, double a3) {
    return create();
  }

  public static void GP_Lin2d_Scale(long a0, GP_Lin2d a1, double[] a2, double a3) {
  }

  public static long GP_Lin2d_Scaled(long a0, GP_Lin2d a1, double[] a2, double a3) {
    return create();
  }

  public static void GP_Lin2d_SetDirection(long a0, GP_Lin2d a1, double[] a2) {
  }

  public static void GP_Lin2d_SetLocation(long a0, GP_Lin2d a1, double[] a2) {
  }

  public static void GP_Lin2d_SetPosition(long a0, GP_Lin2d a1, long a2, GP_Ax2d a3) {
  }

  public static double GP_Lin2d_SquareDistance__SWIG_0(long a0, GP_Lin2d a1, double[] a2) {
    return 0;
  }

  public static double GP_Lin2d_SquareDistance__SWIG_1(long a0, GP_Lin2d a1, long a2, GP_Lin2d a3) {
    return 0;
  }

  public static void GP_Lin2d_Transform(long a0, GP_Lin2d a1, long a2, GP_Trsf2d a3) {
  }

  public static long GP_Lin2d_Transformed(long a0, GP_Lin2d a1, long a2, GP_Trsf2d a3) {
    return create();
  }

  public static void GP_Lin2d_Translate__SWIG_0(long a0, GP_Lin2d a1, double[] a2) {
  }

  public static void GP_Lin2d_Translate__SWIG_1(long a0, GP_Lin2d a1, double[] a2, double[] a3) {
  }

  public static long GP_Lin2d_Translated__SWIG_0(long a0, GP_Lin2d a1, double[] a2) {
    return create();
  }

  public static long GP_Lin2d_Translated__SWIG_1(long a0, GP_Lin2d a1, double[] a2, double[] a3) {
    return create();
  }

  public static double[] GP_Parab2d_Axis(long a0, GP_Parab2d a1) {
    return new double[0];
  }

  public static void GP_Parab2d_Coefficients(long a0, GP_Parab2d a1, double[] a2, double[] a3, double[] a4, double[] a5, double[] a6, double[] a7) {
  }

  public static long GP_Parab2d_Directrix(long a0, GP_Parab2d a1) {
    return create();
  }

  public static double GP_Parab2d_Focal(long a0, GP_Parab2d a1) {
    return 0;
  }

  public static double[] GP_Parab2d_Focus(long a0, GP_Parab2d a1) {
    return new double[0];
  }

  public static boolean GP_Parab2d_IsDirect(long a0, GP_Parab2d a1) {
    return false;
  }

  public static double[] GP_Parab2d_Location(long a0, GP_Parab2d a1) {
    return new double[0];
  }

  public static long GP_Parab2d_MirrorAxis(long a0, GP_Parab2d a1) {
    return create();
  }

  public static void GP_Parab2d_Mirror__SWIG_0(long a0, GP_Parab2d a1, double[] a2) {
  }

  public static void GP_Parab2d_Mirror__SWIG_1(long a0, GP_Parab2d a1, long a2, GP_Ax2d a3) {
  }

  public static long GP_Parab2d_Mirrored__SWIG_0(long a0, GP_Parab2d a1, double[] a2) {
    return create();
  }

  public static long GP_Parab2d_Mirrored__SWIG_1(long a0, GP_Parab2d a1, long a2, GP_Ax2d a3) {
    return create();
  }

  public static double GP_Parab2d_Parameter(long a0, GP_Parab2d a1) {
    return 0;
  }

  public static void GP_Parab2d_Reverse(long a0, GP_Parab2d a1) {
  }

  public static long GP_Parab2d_Reversed(long a0, GP_Parab2d a1) {
    return create();
  }

  public static void GP_Parab2d_Rotate(long a0, GP_Parab2d a1, double[] a2, double a3) {
  }

  public static long GP_Parab2d_Rotated(long a0, GP_Parab2d a1, double[] a2, double a3) {
    return create();
  }

  public static void GP_Parab2d_Scale(long a0, GP_Parab2d a1, double[] a2, double a3) {
  }

  public static long GP_Parab2d_Scaled(long a0, GP_Parab2d a1, double[] a2, double a3) {
    return create();
  }

  public static void GP_Parab2d_SetAxis(long a0, GP_Parab2d a1, double[] a2) {
  }

  public static void GP_Parab2d_SetFocal(long a0, GP_Parab2d a1, double a2) {
  }

  public static void GP_Parab2d_SetLocation(long a0, GP_Parab2d a1, double[] a2) {
  }

  public static void GP_Parab2d_SetMirrorAxis(long a0, GP_Parab2d a1, long a2, GP_Ax2d a3) {
  }

  public static void GP_Parab2d_Transform(long a0, GP_Parab2d a1, long a2, GP_Trsf2d a3) {
  }

  public static long GP_Parab2d_Transformed(long a0, GP_Parab2d a1, long a2, GP_Trsf2d a3) {
    return create();
  }

  public static void GP_Parab2d_Translate__SWIG_0(long a0, GP_Parab2d a1, double[] a2) {
  }

  public static void GP_Parab2d_Translate__SWIG_1(long a0, GP_Parab2d a1, double[] a2, double[] a3) {
  }

  public static long GP_Parab2d_Translated__SWIG_0(long a0, GP_Parab2d a1, double[] a2) {
    return create();
  }

  public static long GP_Parab2d_Translated__SWIG_1(long a0, GP_Parab2d a1, double[] a2, double[] a3) {
    return create();
  }

  /**
   * D0 to D3 leave the point array unfilled and write nothing through the vector handles, unlike
   * the kernel, which evaluates the curve at the parameter.
   */
  public static void Geom_BSplineCurve_D0(long a0, Geom_BSplineCurve a1, double a2, double[] a3) {
  }

  public static void Geom_BSplineCurve_D1(long a0, Geom_BSplineCurve a1, double a2, double[] a3, long a4) {
  }

  public static void Geom_BSplineCurve_D2(long a0, Geom_BSplineCurve a1, double a2, double[] a3, long a4, long a5) {
  }

  public static void Geom_BSplineCurve_D3(long a0, Geom_BSplineCurve a1, double a2, double[] a3, long a4, long a5, long a6) {
  }

  public static double[] Geom_BSplineCurve_DN(long a0, Geom_BSplineCurve a1, double a2, int a3) {
    return new double[0];
  }

  /**
   * A degree of 0 here, and the 0 that nbPoles gives, describe no curve; a kernel B-spline has a
   * degree of at least 1 and at least two poles.
   */
  public static int Geom_BSplineCurve_Degree(long a0, Geom_BSplineCurve a1) {
    return 0;
  }

  public static void Geom_BSplineCurve_LocalD0(long a0, Geom_BSplineCurve a1, double a2, int a3, int a4, double[] a5) {
  }

  public static void Geom_BSplineCurve_LocalD1(long a0, Geom_BSplineCurve a1, double a2, int a3, int a4, double[] a5, long a6) {
  }

  public static void Geom_BSplineCurve_LocalD2(long a0, Geom_BSplineCurve a1, double a2, int a3, int a4, double[] a5, long a6, long a7) {
  }

  public static void Geom_BSplineCurve_LocalD3(long a0, Geom_BSplineCurve a1, double a2, int a3, int a4, double[] a5, long a6, long a7, long a8) {
  }

  public static double[] Geom_BSplineCurve_LocalDN(long a0, Geom_BSplineCurve a1, double a2, int a3, int a4, int a5) {
    return new double[0];
  }

  public static double[] Geom_BSplineCurve_LocalValue(long a0, Geom_BSplineCurve a1, double a2, int a3, int a4) {
    return new double[0];
  }

  public static void Geom_BSplineCurve_Reverse(long a0, Geom_BSplineCurve a1) {
  }

  /**
   * The upcast returns the same number, so the base-class wrapper and the derived one share a
   * single table entry.
   */
  public static long Geom_BSplineCurve_SWIGUpcast(long a0) {
    return a0;
  }

  public static void Geom_BSplineCurve_Transform(long a0, Geom_BSplineCurve a1, long a2, GP_Trsf a3) {
  }

  public static int Geom_BSplineCurve_continuity(long a0, Geom_BSplineCurve a1) {
    return 0;
  }

  public static long Geom_BSplineCurve_copy(long a0, Geom_BSplineCurve a1) {
    return create();
  }

  public static double[] Geom_BSplineCurve_endPoint(long a0, Geom_BSplineCurve a1) {
    return new double[0];
  }

  public static boolean Geom_BSplineCurve_isClosed(long a0, Geom_BSplineCurve a1) {
    return false;
  }

  public static boolean Geom_BSplineCurve_isPeriodic(long a0, Geom_BSplineCurve a1) {
    return false;
  }

  public static boolean Geom_BSplineCurve_isRational(long a0, Geom_BSplineCurve a1) {
    return false;
  }

  public static double Geom_BSplineCurve_knot(long a0, Geom_BSplineCurve a1, int a2) {
    return 0;
  }

  public static double[] Geom_BSplineCurve_localValue(long a0, Geom_BSplineCurve a1, double a2, int a3, int a4) {
    return new double[0];
  }

  public static void Geom_BSplineCurve_movePoint(long a0, Geom_BSplineCurve a1, double a2, double[] a3, int a4, int a5, long a6, long a7) {
  }

  public static void Geom_BSplineCurve_movePointAndTangent(long a0, Geom_BSplineCurve a1, double a2, double[] a3, double[] a4, double a5, int a6, int a7) {
  }

  public static int Geom_BSplineCurve_multiplicity(long a0, Geom_BSplineCurve a1, int a2) {
    return 0;
  }

  public static int Geom_BSplineCurve_nbKnots(long a0, Geom_BSplineCurve a1) {
    return 0;
  }

  public static int Geom_BSplineCurve_nbPoles(long a0, Geom_BSplineCurve a1) {
    return 0;
  }

  public static double[] Geom_BSplineCurve_pole(long a0, Geom_BSplineCurve a1, int a2) {
    return new double[0];
  }

  public static void Geom_BSplineCurve_setKnot__SWIG_0(long a0, Geom_BSplineCurve a1, int a2, double a3) {
  }

  public static void Geom_BSplineCurve_setKnot__SWIG_1(long a0, Geom_BSplineCurve a1, int a2, double a3, int a4) {
  }

  public static void Geom_BSplineCurve_setNotPeriodic(long a0, Geom_BSplineCurve a1) {
  }

  public static void Geom_BSplineCurve_setOrigin__SWIG_0(long a0, Geom_BSplineCurve a1, int a2) {
  }

  public static void Geom_BSplineCurve_setOrigin__SWIG_1(long a0, Geom_BSplineCurve a1, double a2, double a3) {
  }

  public static void Geom_BSplineCurve_setPeriodic(long a0, Geom_BSplineCurve a1) {
  }

  public static void Geom_BSplineCurve_setPole__SWIG_0(long a0, Geom_BSplineCurve a1, int a2, double[] a3) {
  }

  public static void Geom_BSplineCurve_setPole__SWIG_1(long a0, Geom_BSplineCurve a1, int a2, double[] a3, double a4) {
  }

  public static double[] Geom_BSplineCurve_startPoint(long a0, Geom_BSplineCurve a1) {
    return new double[0];
  }

  public static double Geom_BSplineCurve_weight(long a0, Geom_BSplineCurve a1, int a2) {
    return 0;
  }

  /**
   * Bounds leaves the four output arrays untouched instead of writing the surface's parameter
   * range into them.
   */
  public static void Geom_BSplineSurface_Bounds(long a0, Geom_BSplineSurface a1, double[] a2, double[] a3, double[] a4, double[] a5) {
  }

  public static void Geom_BSplineSurface_CheckAndSegment(long a0, Geom_BSplineSurface a1, double a2, double a3, double a4, double a5) {
  }

  public static int Geom_BSplineSurface_Continuity(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static void Geom_BSplineSurface_D0(long a0, Geom_BSplineSurface a1, double a2, double a3, double[] a4) {
  }

  public static void Geom_BSplineSurface_D1(long a0, Geom_BSplineSurface a1, double a2, double a3, double[] a4, long a5, long a6) {
  }

  public static void Geom_BSplineSurface_D2(long a0, Geom_BSplineSurface a1, double a2, double a3, double[] a4, long a5, long a6, long a7, long a8, long a9) {
  }

  public static void Geom_BSplineSurface_D3(long a0, Geom_BSplineSurface a1, double a2, double a3, double[] a4, long a5, long a6, long a7, long a8, long a9, long a10, long a11, long a12, long a13) {
  }

  public static double[] Geom_BSplineSurface_DN(long a0, Geom_BSplineSurface a1, double a2, double a3, int a4, int a5) {
    return new double[0];
  }

  public static void Geom_BSplineSurface_ExchangeUV(long a0, Geom_BSplineSurface a1) {
  }

  public static int Geom_BSplineSurface_FirstUKnotIndex(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static int Geom_BSplineSurface_FirstVKnotIndex(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static void Geom_BSplineSurface_IncreaseDegree(long a0, Geom_BSplineSurface a1, int a2, int a3) {
  }

  public static void Geom_BSplineSurface_IncreaseUMultiplicity__SWIG_0(long a0, Geom_BSplineSurface a1, int a2, int a3) {
  }

  public static void Geom_BSplineSurface_IncreaseUMultiplicity__SWIG_1(long a0, Geom_BSplineSurface a1, int a2, int a3, int a4) {
  }

  public static void Geom_BSplineSurface_IncreaseVMultiplicity__SWIG_0(long a0, Geom_BSplineSurface a1, int a2, int a3) {
  }

  public static void Geom_BSplineSurface_IncreaseVMultiplicity__SWIG_1(long a0, Geom_BSplineSurface a1, int a2, int a3, int a4) {
  }

  public static void Geom_BSplineSurface_IncrementUMultiplicity(long a0, Geom_BSplineSurface a1, int a2, int a3, int a4) {
  }

  public static void Geom_BSplineSurface_IncrementVMultiplicity(long a0, Geom_BSplineSurface a1, int a2, int a3, int a4) {
  }

  public static void Geom_BSplineSurface_InsertUKnot__SWIG_0(long a0, Geom_BSplineSurface a1, double a2, int a3, double a4, boolean a5) {
  }

  public static void Geom_BSplineSurface_InsertUKnot__SWIG_1(long a0, Geom_BSplineSurface a1, double a2, int a3, double a4) {
  }

  public static void Geom_BSplineSurface_InsertUKnots__SWIG_0(long a0, Geom_BSplineSurface a1, double[] a2, int[] a3, double a4, boolean a5) {
  }

  public static void Geom_BSplineSurface_InsertUKnots__SWIG_1(long a0, Geom_BSplineSurface a1, double[] a2, int[] a3, double a4) {
  }

  public static void Geom_BSplineSurface_InsertUKnots__SWIG_2(long a0, Geom_BSplineSurface a1, double[] a2, int[] a3) {
  }

  public static void Geom_BSplineSurface_InsertVKnot__SWIG_0(long a0, Geom_BSplineSurface a1, double a2, int a3, double a4, boolean a5) {
  }

  public static void Geom_BSplineSurface_InsertVKnot__SWIG_1(long a0, Geom_BSplineSurface a1, double a2, int a3, double a4) {
  }

  public static void Geom_BSplineSurface_InsertVKnots__SWIG_0(long a0, Geom_BSplineSurface a1, double[] a2, int[] a3, double a4, boolean a5) {
  }

  public static void Geom_BSplineSurface_InsertVKnots__SWIG_1(long a0, Geom_BSplineSurface a1, double[] a2, int[] a3, double a4) {
  }

  public static void Geom_BSplineSurface_InsertVKnots__SWIG_2(long a0, Geom_BSplineSurface a1, double[] a2, int[] a3) {
  }

  public static boolean Geom_BSplineSurface_IsCNu(long a0, Geom_BSplineSurface a1, int a2) {
    return false;
  }

  public static boolean Geom_BSplineSurface_IsCNv(long a0, Geom_BSplineSurface a1, int a2) {
    return false;
  }

  public static boolean Geom_BSplineSurface_IsUClosed(long a0, Geom_BSplineSurface a1) {
    return false;
  }

  public static boolean Geom_BSplineSurface_IsUPeriodic(long a0, Geom_BSplineSurface a1) {
    return false;
  }

  public static boolean Geom_BSplineSurface_IsURational(long a0, Geom_BSplineSurface a1) {
    return false;
  }

  public static boolean Geom_BSplineSurface_IsVClosed(long a0, Geom_BSplineSurface a1) {
    return false;
  }

  public static boolean Geom_BSplineSurface_IsVPeriodic(long a0, Geom_BSplineSurface a1) {
    return false;
  }

  public static boolean Geom_BSplineSurface_IsVRational(long a0, Geom_BSplineSurface a1) {
    return false;
  }

  public static int Geom_BSplineSurface_LastUKnotIndex(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static int Geom_BSplineSurface_LastVKnotIndex(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static void Geom_BSplineSurface_LocalD0(long a0, Geom_BSplineSurface a1, double a2, double a3, int a4, int a5, int a6, int a7, double[] a8) {
  }

  public static void Geom_BSplineSurface_LocalD1(long a0, Geom_BSplineSurface a1, double a2, double a3, int a4, int a5, int a6, int a7, double[] a8, long a9, long a10) {
  }

  public static void Geom_BSplineSurface_LocalD2(long a0, Geom_BSplineSurface a1, double a2, double a3, int a4, int a5, int a6, int a7, double[] a8, long a9, long a10, long a11, long a12, long a13) {
  }

  public static void Geom_BSplineSurface_LocalD3(long a0, Geom_BSplineSurface a1, double a2, double a3, int a4, int a5, int a6, int a7, double[] a8, long a9, long a10, long a11, long a12, long a13, long a14, long a15, long a16, long a17) {
  }

  public static double[] Geom_BSplineSurface_LocalDN(long a0, Geom_BSplineSurface a1, double a2, double a3, int a4, int a5, int a6, int a7, int a8, int a9) {
    return new double[0];
  }

  public static double[] Geom_BSplineSurface_LocalValue(long a0, Geom_BSplineSurface a1, double a2, double a3, int a4, int a5, int a6, int a7) {
    return new double[0];
  }

  public static void Geom_BSplineSurface_LocateU__SWIG_0(long a0, Geom_BSplineSurface a1, double a2, double a3, long a4, long a5, boolean a6) {
  }

  public static void Geom_BSplineSurface_LocateU__SWIG_1(long a0, Geom_BSplineSurface a1, double a2, double a3, long a4, long a5) {
  }

  public static void Geom_BSplineSurface_LocateV__SWIG_0(long a0, Geom_BSplineSurface a1, double a2, double a3, long a4, long a5, boolean a6) {
  }

  public static void Geom_BSplineSurface_LocateV__SWIG_1(long a0, Geom_BSplineSurface a1, double a2, double a3, long a4, long a5) {
  }

  /**
   * MaxDegree answers 0, while the kernel's limit for B-spline degree is 25.
   */
  public static int Geom_BSplineSurface_MaxDegree() {
    return 0;
  }

  public static void Geom_BSplineSurface_MovePoint(long a0, Geom_BSplineSurface a1, double a2, double a3, double[] a4, int a5, int a6, int a7, int a8, long a9, long a10, long a11, long a12) {
  }

  public static int Geom_BSplineSurface_NbUKnots(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static int Geom_BSplineSurface_NbUPoles(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static int Geom_BSplineSurface_NbVKnots(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static int Geom_BSplineSurface_NbVPoles(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static void Geom_BSplineSurface_PeriodicNormalization(long a0, Geom_BSplineSurface a1, double[] a2, double[] a3) {
  }

  public static double[] Geom_BSplineSurface_Pole(long a0, Geom_BSplineSurface a1, int a2, int a3) {
    return new double[0];
  }

  public static void Geom_BSplineSurface_Poles__SWIG_0(long a0, Geom_BSplineSurface a1, long a2) {
  }

  public static long Geom_BSplineSurface_Poles__SWIG_1(long a0, Geom_BSplineSurface a1) {
    return create();
  }

  public static boolean Geom_BSplineSurface_RemoveUKnot(long a0, Geom_BSplineSurface a1, int a2, int a3, double a4) {
    return false;
  }

  public static boolean Geom_BSplineSurface_RemoveVKnot(long a0, Geom_BSplineSurface a1, int a2, int a3, double a4) {
    return false;
  }

  public static void Geom_BSplineSurface_Resolution(long a0, Geom_BSplineSurface a1, double a2, double[] a3, double[] a4) {
  }

  public static long Geom_BSplineSurface_SWIGUpcast(long a0) {
    return a0;
  }

  public static void Geom_BSplineSurface_Segment(long a0, Geom_BSplineSurface a1, double a2, double a3, double a4, double a5) {
  }

  public static void Geom_BSplineSurface_SetPoleCol__SWIG_0(long a0, Geom_BSplineSurface a1, int a2, double[] a3) {
  }

  public static void Geom_BSplineSurface_SetPoleCol__SWIG_1(long a0, Geom_BSplineSurface a1, int a2, double[] a3, double[] a4) {
  }

  public static void Geom_BSplineSurface_SetPoleRow__SWIG_0(long a0, Geom_BSplineSurface a1, int a2, double[] a3, double[] a4) {
  }

  public static void Geom_BSplineSurface_SetPoleRow__SWIG_1(long a0, Geom_BSplineSurface a1, int a2, double[] a3) {
  }

  public static void Geom_BSplineSurface_SetPole__SWIG_0(long a0, Geom_BSplineSurface a1, int a2, int a3, double[] a4) {
  }

  public static void Geom_BSplineSurface_SetPole__SWIG_1(long a0, Geom_BSplineSurface a1, int a2, int a3, double[] a4, double a5) {
  }

  public static void Geom_BSplineSurface_SetUKnot__SWIG_0(long a0, Geom_BSplineSurface a1, int a2, double a3) {
  }

  public static void Geom_BSplineSurface_SetUKnot__SWIG_1(long a0, Geom_BSplineSurface a1, int a2, double a3, int a4) {
  }

  public static void Geom_BSplineSurface_SetUKnots(long a0, Geom_BSplineSurface a1, double[] a2) {
  }

  public static void Geom_BSplineSurface_SetUNotPeriodic(long a0, Geom_BSplineSurface a1) {
  }

  public static void Geom_BSplineSurface_SetUOrigin(long a0, Geom_BSplineSurface a1, int a2) {
  }

  public static void Geom_BSplineSurface_SetUPeriodic(long a0, Geom_BSplineSurface a1) {
  }

  public static void Geom_BSplineSurface_SetVKnot__SWIG_0(long a0, Geom_BSplineSurface a1, int a2, double a3) {
  }

  public static void Geom_BSplineSurface_SetVKnot__SWIG_1(long a0, Geom_BSplineSurface a1, int a2, double a3, int a4) {
  }

  public static void Geom_BSplineSurface_SetVKnots(long a0, Geom_BSplineSurface a1, double[] a2) {
  }

  public static void Geom_BSplineSurface_SetVNotPeriodic(long a0, Geom_BSplineSurface a1) {
  }

  public static void Geom_BSplineSurface_SetVOrigin(long a0, Geom_BSplineSurface a1, int a2) {
  }

  public static void Geom_BSplineSurface_SetVPeriodic(long a0, Geom_BSplineSurface a1) {
  }

  public static void Geom_BSplineSurface_SetWeight(long a0, Geom_BSplineSurface a1, int a2, int a3, double a4) {
  }

  public static void Geom_BSplineSurface_SetWeightCol(long a0, Geom_BSplineSurface a1, int a2, double[] a3) {
  }

  public static void Geom_BSplineSurface_SetWeightRow(long a0, Geom_BSplineSurface a1, int a2, double[] a3) {
  }

  public static void Geom_BSplineSurface_Transform(long a0, Geom_BSplineSurface a1, long a2, GP_Trsf a3) {
  }

  public static int Geom_BSplineSurface_UDegree(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static double Geom_BSplineSurface_UKnot(long a0, Geom_BSplineSurface a1, int a2) {
    return 0;
  }

  public static long Geom_BSplineSurface_UKnotDistribution(long a0, Geom_BSplineSurface a1) {
    return create();
  }

  public static void Geom_BSplineSurface_UKnotSequence__SWIG_0(long a0, Geom_BSplineSurface a1, double[] a2) {
  }

  public static double[] Geom_BSplineSurface_UKnotSequence__SWIG_1(long a0, Geom_BSplineSurface a1) {
    return new double[0];
  }

  public static void Geom_BSplineSurface_UKnots__SWIG_0(long a0, Geom_BSplineSurface a1, double[] a2) {
  }

  public static double[] Geom_BSplineSurface_UKnots__SWIG_1(long a0, Geom_BSplineSurface a1) {
    return new double[0];
  }

  public static void Geom_BSplineSurface_UMultiplicities__SWIG_0(long a0, Geom_BSplineSurface a1, int[] a2) {
  }

  public static int[] Geom_BSplineSurface_UMultiplicities__SWIG_1(long a0, Geom_BSplineSurface a1) {
    return new int[0];
  }

  public static int Geom_BSplineSurface_UMultiplicity(long a0, Geom_BSplineSurface a1, int a2) {
    return 0;
  }

  public static void Geom_BSplineSurface_UReverse(long a0, Geom_BSplineSurface a1) {
  }

  public static double Geom_BSplineSurface_UReversedParameter(long a0, Geom_BSplineSurface a1, double a2) {
    return 0;
  }

  public static int Geom_BSplineSurface_VDegree(long a0, Geom_BSplineSurface a1) {
    return 0;
  }

  public static double Geom_BSplineSurface_VKnot(long a0, Geom_BSplineSurface a1, int a2) {
    return 0;
  }

  public static long Geom_BSplineSurface_VKnotDistribution(long a0, Geom_BSplineSurface a1) {
    return create();
  }

  public static void Geom_BSplineSurface_VKnotSequence__SWIG_0(long a0, Geom_BSplineSurface a1, double[] a2) {
  }

  public static double[] Geom_BSplineSurface_VKnotSequence__SWIG_1(long a0, Geom_BSplineSurface a1) {
    return new double[0];
  }

  public static void Geom_BSplineSurface_VKnots__SWIG_0(long a0, Geom_BSplineSurface a1, double[] a2) {
  }

  public static double[] Geom_BSplineSurface_VKnots__SWIG_1(long a0, Geom_BSplineSurface a1) {
    return new double[0];
  }

  public static void Geom_BSplineSurface_VMultiplicities__SWIG_0(long a0, Geom_BSplineSurface a1, int[] a2) {
  }

  public static int[] Geom_BSplineSurface_VMultiplicities__SWIG_1(long a0, Geom_BSplineSurface a1) {
    return new int[0];
  }

  public static int Geom_BSplineSurface_VMultiplicity(long a0, Geom_BSplineSurface a1, int a2) {
    return 0;
  }

  public static void Geom_BSplineSurface_VReverse(long a0, Geom_BSplineSurface a1) {
  }

  public static double Geom_BSplineSurface_VReversedParameter(long a0, Geom_BSplineSurface a1, double a2) {
    return 0;
  }

  public static double Geom_BSplineSurface_Weight(long a0, Geom_BSplineSurface a1, int a2, int a3) {
    return 0;
  }

  public static void Geom_BSplineSurface_Weights__SWIG_0(long a0, Geom_BSplineSurface a1, long a2) {
  }

  public static long Geom_BSplineSurface_Weights__SWIG_1(long a0, Geom_BSplineSurface a1) {
    return create();
  }

  public static long Geom_BoundedSurface_SWIGUpcast(long a0) {
    return a0;
  }

  public static long Geom_Surface_SWIGUpcast(long a0) {
    return a0;
  }

  public static void Geom_Surface_bounds__SWIG_0(long a0, Geom_Surface a1, double[] a2) {
  }

  public static void Geom_Surface_bounds__SWIG_1(long a0, Geom_Surface a1, double[] a2, double[] a3, double[] a4, double[] a5) {
  }

  public static boolean Geom_Surface_isUClosed(long a0, Geom_Surface a1) {
    return false;
  }

  public static boolean Geom_Surface_isVClosed(long a0, Geom_Surface a1) {
    return false;
  }

  public static long Geom_Surface_uIso(long a0, Geom_Surface a1, double a2) {
    return create();
  }

  public static long Geom_Surface_vIso(long a0, Geom_Surface a1, double a2) {
    return create();
  }

  public static double[] Geom_Surface_value(long a0, Geom_Surface a1, double a2, double a3) {
    return new double[0];
  }

  public static long ShapeAnalysis_FreeBounds_getClosedWires(long a0, ShapeAnalysis_FreeBounds a1) {
    return create();
  }

  public static long ShapeAnalysis_FreeBounds_getOpenWires(long a0, ShapeAnalysis_FreeBounds a1) {
    return create();
  }

  public static long ShapeBuild_ReShape_apply__SWIG_0(long a0, ShapeBuild_ReShape a1, long a2, TopoDS_Shape a3, int a4) {
    return create();
  }

  public static long ShapeBuild_ReShape_apply__SWIG_1(long a0, ShapeBuild_ReShape a1, long a2, TopoDS_Shape a3) {
    return create();
  }

  public static void ShapeBuild_ReShape_replace(long a0, ShapeBuild_ReShape a1, long a2, TopoDS_Shape a3, long a4, TopoDS_Shape a5) {
  }

  /**
   * Append, Prepend and the insert and remove calls keep nothing, so Length and Size stay 0
   * whatever is added.
   */
  public static void TDF_LabelSequence_Append__SWIG_0(long a0, TDF_LabelSequence a1, long a2, TDF_Label a3) {
  }

  public static void TDF_LabelSequence_Append__SWIG_1(long a0, TDF_LabelSequence a1, long a2, TDF_LabelSequence a3) {
  }

  public static long TDF_LabelSequence_Assign(long a0, TDF_LabelSequence a1, long a2, TDF_LabelSequence a3) {
    return create();
  }

  public static long TDF_LabelSequence_ChangeFirst(long a0, TDF_LabelSequence a1) {
    return create();
  }

  public static long TDF_LabelSequence_ChangeLast(long a0, TDF_LabelSequence a1) {
    return create();
  }

  public static long TDF_LabelSequence_ChangeValue(long a0, TDF_LabelSequence a1, int a2) {
    return create();
  }

  public static void TDF_LabelSequence_Clear__SWIG_0(long a0, TDF_LabelSequence a1, long a2) {
  }

  public static void TDF_LabelSequence_Clear__SWIG_1(long a0, TDF_LabelSequence a1) {
  }

  public static void TDF_LabelSequence_Exchange(long a0, TDF_LabelSequence a1, int a2, int a3) {
  }

  public static long TDF_LabelSequence_First(long a0, TDF_LabelSequence a1) {
    return create();
  }

  public static void TDF_LabelSequence_InsertAfter__SWIG_0(long a0, TDF_LabelSequence a1, int a2, long a3, TDF_LabelSequence a4) {
  }

  public static void TDF_LabelSequence_InsertAfter__SWIG_1(long a0, TDF_LabelSequence a1, int a2, long a3, TDF_Label a4) {
  }

  public static void TDF_LabelSequence_InsertBefore__SWIG_0(long a0, TDF_LabelSequence a1, int a2, long a3, TDF_Label a4) {
  }

  public static void TDF_LabelSequence_InsertBefore__SWIG_1(long a0, TDF_LabelSequence a1, int a2, long a3, TDF_LabelSequence a4) {
  }

  /**
   * IsEmpty says false even though Length is 0, whereas the kernel's sequence is empty exactly
   * when its length is 0.
   */
  public static boolean TDF_LabelSequence_IsEmpty(long a0, TDF_LabelSequence a1) {
    return false;
  }

  public static long TDF_LabelSequence_Last(long a0, TDF_LabelSequence a1) {
    return create();
  }

  public static int TDF_LabelSequence_Length(long a0, TDF_LabelSequence a1) {
    return 0;
  }

  /**
   * Lower answers 0, but the kernel's sequences are indexed from 1, so Lower there is 1.
   */
  public static int TDF_LabelSequence_Lower(long a0, TDF_LabelSequence a1) {
    return 0;
  }

  public static void TDF_LabelSequence_Prepend__SWIG_0(long a0, TDF_LabelSequence a1, long a2, TDF_Label a3) {
  }

  public static void TDF_LabelSequence_Prepend__SWIG_1(long a0, TDF_LabelSequence a1, long a2, TDF_LabelSequence a3) {
  }

  public static void TDF_LabelSequence_Remove__SWIG_0(long a0, TDF_LabelSequence a1, int a2) {
  }

  public static void TDF_LabelSequence_Remove__SWIG_1(long a0, TDF_LabelSequence a1, int a2, int a3) {
  }

  public static void TDF_LabelSequence_Reverse(long a0, TDF_LabelSequence a1) {
  }

  public static void TDF_LabelSequence_SetValue(long a0, TDF_LabelSequence a1, int a2, long a3, TDF_Label a4) {
  }

  public static int TDF_LabelSequence_Size(long a0, TDF_LabelSequence a1) {
    return 0;
  }

  public static void TDF_LabelSequence_Split(long a0, TDF_LabelSequence a1, int a2, long a3, TDF_LabelSequence a4) {
  }

  public static int TDF_LabelSequence_Upper(long a0, TDF_LabelSequence a1) {
    return 0;
  }

  /**
   * Value makes a new handle for any index, even on an empty sequence, where the kernel raises an
   * out-of-range error.
   */
  public static long TDF_LabelSequence_Value(long a0, TDF_LabelSequence a1, int a2) {
    return create();
  }

  public static void TDF_LabelSequence_delNode(long a0, long a1) {
  }

  public static WritableByteChannel TDataStd_Name_Dump(long a0, TDataStd_Name a1, WritableByteChannel a2) {
    return null;
  }

  /**
   * Get answers an empty string whatever Set was given, since Set keeps nothing.
   */
  public static String TDataStd_Name_Get(long a0, TDataStd_Name a1) {
    return "";
  }

  /**
   * The identifier getters answer a fixed empty string rather than the attribute's GUID.
   */
  public static String TDataStd_Name_GetID() {
    return "";
  }

  public static String TDataStd_Name_ID(long a0, TDataStd_Name a1) {
    return "";
  }

  public static long TDataStd_Name_NewEmpty(long a0, TDataStd_Name a1) {
    return create();
  }

  public static long TDataStd_Name_SWIGUpcast(long a0) {
    return a0;
  }

  public static void TDataStd_Name_Set(long a0, TDataStd_Name a1, String a2) {
  }

  public static void TDataStd_Name_SetID__SWIG_0(long a0, TDataStd_Name a1, String a2) {
  }

  public static void TDataStd_Name_SetID__SWIG_1(long a0, TDataStd_Name a1) {
  }

  public static void TDataStd_Name_paste(long a0, TDataStd_Name a1, long a2, TDF_Attribute a3, long a4) {
  }

  public static void TDataStd_Name_restore(long a0, TDataStd_Name a1, long a2, TDF_Attribute a3) {
  }

  public static long TDataStd_Name_set__SWIG_0(long a0, TDF_Label a1, String a2) {
    return create();
  }

  public static long TDataStd_Name_set__SWIG_1(long a0, TDF_Label a1, String a2, String a3) {
    return create();
  }

  public static int TDocStd_Application_IsInSession(long a0, TDocStd_Application a1, String a2) {
    return 0;
  }

  public static void TDocStd_Application_close(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3) {
  }

  public static void TDocStd_Application_getDocument(long a0, TDocStd_Application a1, int a2, long a3, TDocStd_Document a4) {
  }

  public static void TDocStd_Application_initDocument(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3) {
  }

  /**
   * newDocument leaves the document argument as it was instead of binding it to a new document.
   */
  public static void TDocStd_Application_newDocument(long a0, TDocStd_Application a1, String a2, long a3, TDocStd_Document a4) {
  }

  public static void TDocStd_Application_onAbortTransaction(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3) {
  }

  public static void TDocStd_Application_onCommitTransaction(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3) {
  }

  public static void TDocStd_Application_onOpenTransaction(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3) {
  }

  /**
   * Open and save report 0, which is the first value of the kernel's read and store statuses and
   * stands for success, though no file is read or written.
   */
  public static int TDocStd_Application_open__SWIG_0(long a0, TDocStd_Application a1, String a2, long a3, TDocStd_Document a4) {
    return 0;
  }

  public static int TDocStd_Application_open__SWIG_1(long a0, TDocStd_Application a1, ReadableByteChannel a2, long a3, TDocStd_Document a4) {
    return 0;
  }

  public static int TDocStd_Application_saveAs__SWIG_0(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3, String a4) {
    return 0;
  }

  public static int TDocStd_Application_saveAs__SWIG_1(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3, WritableByteChannel a4) {
    return 0;
  }

  public static int TDocStd_Application_saveAs__SWIG_2(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3, String a4, String a5) {
    return 0;
  }

  public static int TDocStd_Application_saveAs__SWIG_3(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3, WritableByteChannel a4, String a5) {
    return 0;
  }

  public static int TDocStd_Application_save__SWIG_0(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3) {
    return 0;
  }

  public static int TDocStd_Application_save__SWIG_1(long a0, TDocStd_Application a1, long a2, TDocStd_Document a3, String a4) {
    return 0;
  }

  public static void TDocStd_Document_AbortCommand(long a0, TDocStd_Document a1) {
  }

  public static void TDocStd_Document_BeforeClose(long a0, TDocStd_Document a1) {
  }

  public static void TDocStd_Document_ChangeStorageFormat(long a0, TDocStd_Document a1, String a2) {
  }

  public static void TDocStd_Document_ClearRedos(long a0, TDocStd_Document a1) {
  }

  public static void TDocStd_Document_ClearUndos(long a0, TDocStd_Document a1) {
  }

  public static boolean TDocStd_Document_CommitCommand(long a0, TDocStd_Document a1) {
    return false;
  }

  public static boolean TDocStd_Document_EmptyLabelsSavingMode(long a0, TDocStd_Document a1) {
    return false;
  }

  public static int TDocStd_Document_GetAvailableRedos(long a0, TDocStd_Document a1) {
    return 0;
  }

  public static int TDocStd_Document_GetAvailableUndos(long a0, TDocStd_Document a1) {
    return 0;
  }

  public static long TDocStd_Document_GetModified(long a0, TDocStd_Document a1) {
    return create();
  }

  public static String TDocStd_Document_GetName(long a0, TDocStd_Document a1) {
    return "";
  }

  public static String TDocStd_Document_GetPath(long a0, TDocStd_Document a1) {
    return "";
  }

  public static long TDocStd_Document_GetRedos(long a0, TDocStd_Document a1) {
    return create();
  }

  public static int TDocStd_Document_GetSavedTime(long a0, TDocStd_Document a1) {
    return 0;
  }

  public static int TDocStd_Document_GetUndoLimit(long a0, TDocStd_Document a1) {
    return 0;
  }

  public static long TDocStd_Document_GetUndos(long a0, TDocStd_Document a1) {
    return create();
  }

  public static boolean TDocStd_Document_HasOpenCommand(long a0, TDocStd_Document a1) {
    return false;
  }

  public static boolean TDocStd_Document_InitDeltaCompaction(long a0, TDocStd_Document a1) {
    return false;
  }

  public static boolean TDocStd_Document_IsChanged(long a0, TDocStd_Document a1) {
    return false;
  }

  public static boolean TDocStd_Document_IsEmpty(long a0, TDocStd_Document a1) {
    return false;
  }

  public static boolean TDocStd_Document_IsNestedTransactionMode(long a0, TDocStd_Document a1) {
    return false;
  }

  public static boolean TDocStd_Document_IsSaved(long a0, TDocStd_Document a1) {
    return false;
  }

  public static boolean TDocStd_Document_IsValid(long a0, TDocStd_Document a1) {
    return false;
  }

  public static long TDocStd_Document_Main(long a0, TDocStd_Document a1) {
    return create();
  }

  public static boolean TDocStd_Document_ModificationMode(long a0, TDocStd_Document a1) {
    return false;
  }

  public static void TDocStd_Document_NewCommand(long a0, TDocStd_Document a1) {
  }

  public static void TDocStd_Document_OpenCommand(long a0, TDocStd_Document a1) {
  }

  public static boolean TDocStd_Document_PerformDeltaCompaction(long a0, TDocStd_Document a1) {
    return false;
  }

  public static void TDocStd_Document_PurgeModified(long a0, TDocStd_Document a1) {
  }

  public static void TDocStd_Document_Recompute(long a0, TDocStd_Document a1) {
  }

  public static boolean TDocStd_Document_Redo(long a0, TDocStd_Document a1) {
    return false;
  }

  public static void TDocStd_Document_RemoveFirstUndo(long a0, TDocStd_Document a1) {
  }

  public static void TDocStd_Document_SetEmptyLabelsSavingMode(long a0, TDocStd_Document a1, boolean a2) {
  }

  public static void TDocStd_Document_SetModificationMode(long a0, TDocStd_Document a1, boolean a2) {
  }

  public static void TDocStd_Document_SetModified(long a0, TDocStd_Document a1, long a2, TDF_Label a3) {
  }

  public static void TDocStd_Document_SetNestedTransactionMode(long a0, TDocStd_Document a1, boolean a2) {
  }

  public static void TDocStd_Document_SetSaved(long a0, TDocStd_Document a1) {
  }

  public static void TDocStd_Document_SetSavedTime(long a0, TDocStd_Document a1, int a2) {
  }

  public static void TDocStd_Document_SetUndoLimit(long a0, TDocStd_Document a1, int a2) {
  }

  public static String TDocStd_Document_StorageFormat(long a0, TDocStd_Document a1) {
    return "";
  }

  public static boolean TDocStd_Document_Undo(long a0, TDocStd_Document a1) {
    return false;
  }

  public static void TDocStd_Document_UpdateReferences(long a0, TDocStd_Document a1, long a2) {
  }

  public static long TDocStd_Document_get(long a0, TDocStd_Document a1, long a2, TDF_Label a3) {
    return create();
  }

  public static long TDocStd_Document_getData(long a0, TDocStd_Document a1) {
    return create();
  }

  public static void TDocStd_Document_setData(long a0, TDocStd_Document a1, long a2, TDF_Data a3) {
  }

  public static void TDocStd_Document_update(long a0, TDocStd_Document a1, long a2, int a3, long a4) {
  }

  public static long XCAFDoc_DocumentTool_ClippingPlanesLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_ColorsLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_DGTsLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_DimTolTool(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_DocLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static String XCAFDoc_DocumentTool_GetID() {
    return "";
  }

  public static String XCAFDoc_DocumentTool_ID(long a0, XCAFDoc_DocumentTool a1) {
    return "";
  }

  public static void XCAFDoc_DocumentTool_Init(long a0, XCAFDoc_DocumentTool a1) {
  }

  public static long XCAFDoc_DocumentTool_LayerTool(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_LayersLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_MaterialsLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_NewEmpty(long a0, XCAFDoc_DocumentTool a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_NotesLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_SWIGUpcast(long a0) {
    return a0;
  }

  public static long XCAFDoc_DocumentTool_ShapesLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_ViewsLabel(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_clippingPlaneTool(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_colorTool(long a0, TDF_Label a1) {
    return create();
  }

  /**
   * isXCAFDocument answers false for every document, including one set up through the XCAF tools.
   */
  public static boolean XCAFDoc_DocumentTool_isXCAFDocument(long a0, TDocStd_Document a1) {
    return false;
  }

  public static long XCAFDoc_DocumentTool_materialTool(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_notesTool(long a0, TDF_Label a1) {
    return create();
  }

  public static void XCAFDoc_DocumentTool_paste(long a0, XCAFDoc_DocumentTool a1, long a2, TDF_Attribute a3, long a4) {
  }

  public static void XCAFDoc_DocumentTool_restore(long a0, XCAFDoc_DocumentTool a1, long a2, TDF_Attribute a3) {
  }

  public static long XCAFDoc_DocumentTool_set__SWIG_0(long a0, TDF_Label a1, boolean a2) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_set__SWIG_1(long a0, TDF_Label a1) {
    return create();
  }

  /**
   * The tool getters hand back a fresh handle on each call, so two calls for the same label give
   * different handles.
   */
  public static long XCAFDoc_DocumentTool_shapeTool(long a0, TDF_Label a1) {
    return create();
  }

  public static long XCAFDoc_DocumentTool_viewTool(long a0, TDF_Label a1) {
    return create();
  }

  /**
   * Each delete_ only removes the table entry through free; the wrapper's Java object itself is
   * not touched.
   */
  public static void delete_GP_Hypr2d(long a0) {
    free(a0);
  }

  public static void delete_GP_Lin2d(long a0) {
    free(a0);
  }

  public static void delete_GP_Parab2d(long a0) {
    free(a0);
  }

  public static void delete_Geom_BSplineCurve(long a0) {
    free(a0);
  }

  public static void delete_Geom_BSplineSurface(long a0) {
    free(a0);
  }

  public static void delete_Geom_BoundedSurface(long a0) {
    free(a0);
  }

  public static void delete_Geom_Surface(long a0) {
    free(a0);
  }

  public static void delete_ShapeAnalysis_FreeBounds(long a0) {
    free(a0);
  }

  public static void delete_ShapeBuild_ReShape(long a0) {
    free(a0);
  }

  public static void delete_TDF_LabelSequence(long a0) {
    free(a0);
  }

  public static void delete_TDataStd_Name(long a0) {
    free(a0);
  }

  public static void delete_TDocStd_Application(long a0) {
    free(a0);
  }

  public static void delete_TDocStd_Document(long a0) {
    free(a0);
  }

  public static void delete_XCAFDoc_DocumentTool(long a0) {
    free(a0);
  }

  public static long new_GP_Hypr2d__SWIG_0() {
    return create();
  }

  public static long new_GP_Hypr2d__SWIG_1(long a0, GP_Ax2d a1, double a2, double a3, boolean a4) {
    return create();
  }

  public static long new_GP_Hypr2d__SWIG_2(long a0, GP_Ax2d a1, double a2, double a3) {
    return create();
  }

  public static long new_GP_Hypr2d__SWIG_3(double[] a0, double a1, double a2) {
    return create();
  }

  public static long new_GP_Lin2d__SWIG_0() {
    return create();
  }

  public static long new_GP_Lin2d__SWIG_1(long a0, GP_Ax2d a1) {
    return create();
  }

  public static long new_GP_Lin2d__SWIG_2(double[] a0, double[] a1) {
    return create();
  }

  public static long new_GP_Lin2d__SWIG_3(double a0, double a1, double a2) {
    return create();
  }

  public static long new_GP_Parab2d__SWIG_0() {
    return create();
  }

  public static long new_GP_Parab2d__SWIG_1(long a0, GP_Ax2d a1, double a2, boolean a3) {
    return create();
  }

  public static long new_GP_Parab2d__SWIG_2(long a0, GP_Ax2d a1, double a2) {
    return create();
  }

  public static long new_GP_Parab2d__SWIG_3(double[] a0, double a1) {
    return create();
  }

  public static long new_GP_Parab2d__SWIG_4(long a0, GP_Ax2d a1, double[] a2, boolean a3) {
    return create();
  }

  public static long new_GP_Parab2d__SWIG_5(long a0, GP_Ax2d a1, double[] a2) {
    return create();
  }

  /**
   * Constructors ignore their arguments, so inconsistent poles, weights, knots or degree still
   * give a handle here, where the kernel raises a construction error.
   */
  public static long new_Geom_BSplineCurve__SWIG_0(double[] a0, double[] a1, double[] a2, int[] a3, int a4, boolean a5, boolean a6) {
    return create();
  }

  public static long new_Geom_BSplineCurve__SWIG_1(double[] a0, double[] a1, double[] a2, int[] a3, int a4, boolean a5) {
    return create();
  }

  public static long new_Geom_BSplineCurve__SWIG_2(double[] a0, double[] a1, double[] a2, int[] a3, int a4) {
    return create();
  }

  public static long new_Geom_BSplineSurface__SWIG_0(long a0, double[] a1, double[] a2, int[] a3, int[] a4, int a5, int a6, boolean a7, boolean a8) {
    return create();
  }

  public static long new_Geom_BSplineSurface__SWIG_1(long a0, double[] a1, double[] a2, int[] a3, int[] a4, int a5, int a6, boolean a7) {
    return create();
  }

  public static long new_Geom_BSplineSurface__SWIG_2(long a0, double[] a1, double[] a2, int[] a3, int[] a4, int a5, int a6) {
    return create();
  }

  public static long new_Geom_BSplineSurface__SWIG_3(long a0, long a1, double[] a2, double[] a3, int[] a4, int[] a5, int a6, int a7, boolean a8, boolean a9) {
    return create();
  }

  public static long new_Geom_BSplineSurface__SWIG_4(long a0, long a1, double[] a2, double[] a3, int[] a4, int[] a5, int a6, int a7, boolean a8) {
    return create();
  }

  public static long new_Geom_BSplineSurface__SWIG_5(long a0, long a1, double[] a2, double[] a3, int[] a4, int[] a5, int a6, int a7) {
    return create();
  }

  public static long new_ShapeAnalysis_FreeBounds__SWIG_0(long a0, TopoDS_Shape a1, boolean a2, boolean a3) {
    return create();
  }

  public static long new_ShapeAnalysis_FreeBounds__SWIG_1(long a0, TopoDS_Shape a1, boolean a2) {
    return create();
  }

  public static long new_ShapeAnalysis_FreeBounds__SWIG_2(long a0, TopoDS_Shape a1) {
    return create();
  }

  public static long new_ShapeBuild_ReShape() {
    return create();
  }

  public static long new_TDF_LabelSequence__SWIG_0() {
    return create();
  }

  public static long new_TDF_LabelSequence__SWIG_1(long a0) {
    return create();
  }

  public static long new_TDF_LabelSequence__SWIG_2(long a0, TDF_LabelSequence a1) {
    return create();
  }

  public static long new_TDataStd_Name() {
    return create();
  }

  public static long new_TDocStd_Application() {
    return create();
  }

  public static long new_TDocStd_Document(String a0) {
    return create();
  }

  public static long new_XCAFDoc_DocumentTool() {
    return create();
  }

}
