package com.melrivel.iges.objects;

public interface IsIgesRepresentationEntity {

    // some RepresentationEntities, like PMIs, add parameter data directly to their subentities, instead of on themselves
    // May only apply to rep entities that do NOT create subentities
    public boolean distributePropsToSubEntities();
}
