package com.melrivel.things.components;

/**
 * I'm a special kind of thing component that renders the thing.  The details of the rendering
 * are handled by the render method.  This way, when components initialize they will get what they
 * need to render (pipelines, surfaces, etc), but they don't have to make that available to the thing
 * itself.
 */
public interface IGraphicComponent extends IThingComponent {
    /**
     * The argument type depends on the render backend, so each implementation must cast it to what
     * it expects.
     */
    public void render(Object objectToRenderWith);
    
}
