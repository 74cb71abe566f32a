package com.melrivel.utils.dialogs.weldSetup;

/**
 * The user object of a weld setups tree node: the weld or weld setup it stands for and the name
 * the tree shows for it.
 */
public class NodeObjectWrapper
{
    private final Object nodeObject;
    private final String nodeName;

    public NodeObjectWrapper(Object nodeObject, String nodeName)
    {
        this.nodeObject = nodeObject;
        this.nodeName = nodeName;
    }

    public Object getNodeObject()
    {
        return nodeObject;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    /**
     * True only for the very object this node stands for.
     */
    public boolean wrappes(Object object)
    {
        return nodeObject == object;
    }

    /**
     * JTree's default renderer labels a node with its user object's toString, so this name is what
     * the tree shows.
     */
    @Override
    public String toString()
    {
        return nodeName;
    }
}
