package com.melrivel.cad.model;

/**
 * The kinds of shape, from the compound down to the vertex. The constants come from the installed
 * CadShapeFactory, so each kernel supplies its own subclass.
 */
public abstract class CadShapeEnum {

    /**
     * Each constant is fixed once, when this class first loads, so the factory must be installed
     * before that; a factory set later does not change them.
     */
    public static final CadShapeEnum COMPOUND = CadShapeFactory.getFactory().getShapeEnumInstance("COMPOUND");

    public static final CadShapeEnum COMPSOLID = CadShapeFactory.getFactory().getShapeEnumInstance("COMPSOLID");

    public static final CadShapeEnum SOLID = CadShapeFactory.getFactory().getShapeEnumInstance("SOLID");

    public static final CadShapeEnum SHELL = CadShapeFactory.getFactory().getShapeEnumInstance("SHELL");

    public static final CadShapeEnum FACE = CadShapeFactory.getFactory().getShapeEnumInstance("FACE");

    public static final CadShapeEnum WIRE = CadShapeFactory.getFactory().getShapeEnumInstance("WIRE");

    public static final CadShapeEnum EDGE = CadShapeFactory.getFactory().getShapeEnumInstance("EDGE");

    public static final CadShapeEnum VERTEX = CadShapeFactory.getFactory().getShapeEnumInstance("VERTEX");
}
