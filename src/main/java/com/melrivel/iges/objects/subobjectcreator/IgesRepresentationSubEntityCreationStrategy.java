/*
 * Contract for strategies that regenerate an IGES object's sub-entities when create is called.
 */
package com.melrivel.iges.objects.subobjectcreator;

public interface IgesRepresentationSubEntityCreationStrategy
{
    public void create();
}
