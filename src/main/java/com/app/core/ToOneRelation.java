/*
 * Describes a to-one link from a source entity to a target entity, matched on paired lists of
 * source and target properties. initDefaultName checks the pairing before use: if no source
 * properties were given, it uses the source's primary key properties.
 */
package com.app.core;

import java.util.List;

import org.greenrobot.greendao.generator.PropertyType;

/**
 * Extends ToManyRelation and keeps the source property list mutable, so it can be defaulted later
 * or replaced through setSourceProperties.
 */
public class ToOneRelation extends ToManyRelation {
    private EntityProperty[] sourceProperties;
    private final EntityProperty[] targetProperties;


    public ToOneRelation(EntityBuilder ownerEntity, ComponentInfo sourceEntity,
                         EntityProperty[] sourceProperties, ComponentInfo entity, EntityProperty[] targetProperties) {
        super(ownerEntity, sourceEntity, entity);
        this.sourceProperties = sourceProperties;
        this.targetProperties = targetProperties;
    }

    /**
     * Throws when the source has no primary key to fall back on, when the two lists differ in
     * length, or when a paired property has no type. A type mismatch only prints a warning. For
     * example, a two-column primary key paired with one target property throws.
     */
    @Override
    void initDefaultName() {
        super.initDefaultName();
        if (sourceProperties == null) {
            List<EntityProperty> pk = source.getPrimaryKeyProperties();
            if (pk.isEmpty()) {
                throw new RuntimeException(
                        "Source entity has no primary key, but we need it for " + this);
            }
            // automagically set sourceProperties
            sourceProperties = new EntityProperty[pk.size()];
            sourceProperties = pk.toArray(sourceProperties);
        }
        int count = sourceProperties.length;
        if (count != targetProperties.length) {
            throw new RuntimeException(
                    "Source properties do not match target properties: " + this);
        }
        for (int i = 0; i < count; i++) {
            EntityProperty src = sourceProperties[i];
            EntityProperty tgt = targetProperties[i];
            PropertyType type1 = src.getPropertyType();
            PropertyType type2 = tgt.getPropertyType();
            if (type1 == null || type2 == null) {
                throw new RuntimeException("Property type uninitialized");
            }
            // Mismatched types are compared by identity and only warned about on standard error;
            // the relation is still accepted.
            if (type1 != type2) {
                System.err.println("Warning to-one property type does not match target key type: " + this);
            }
        }
    }

    @Override
    void reset() {
        super.reset();
    }


    public EntityProperty[] getSourceProperties() {
        return sourceProperties;
    }

    public EntityProperty[] getTargetProperties() {
        return targetProperties;
    }

    public void setSourceProperties(EntityProperty[] sourceProperties) {
        this.sourceProperties = sourceProperties;
    }
}
