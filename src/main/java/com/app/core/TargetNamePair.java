/*
 * Holds an EntityProperty together with a name, both set in the constructor and exposed only
 * through getters.
 */
package com.app.core;

public class TargetNamePair
{
    private EntityProperty target;
    private String name;

    public TargetNamePair(EntityProperty target, String name)
    {
        this.target = target;
        this.name = name;
    }

    public EntityProperty getTarget()
    {
        return target;
    }

    public String getName()
    {
        return name;
    }
}
