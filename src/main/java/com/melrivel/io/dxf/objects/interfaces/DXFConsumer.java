/*
 * Implementers take the DXF objects they need from a shared stack.
 */
package com.melrivel.io.dxf.objects.interfaces;

import com.melrivel.io.dxf.objects.DXFObject;

import java.util.Stack;

public interface DXFConsumer {
    void consume(Stack<DXFObject> s);
}
