/*
 * Describes a to-one link from a source entity to a target entity through foreign-key properties.
 * The constructor sizes one column-type slot and one primitive flag per property.
 * resolveColumnTypes must run before those arrays hold values: it supports only a single key
 * column and takes its type from the target's primary key when the property has none. initName
 * supplies a default name unless one was already set.
 */
package com.app.core;

import org.greenrobot.greendao.generator.PropertyType;

public class ToOneRelation2 {

    private final EntityBuilder schema;
    private final ComponentInfo sourceEntity;
    private final ComponentInfo targetEntity;
    private final EntityProperty[] properties;
    private String name;
    private final boolean notNull;
    private final String[] columnTypes;
    /**
     * Parallel to properties. Until resolveColumnTypes runs, the column types are null and the
     * flags are false.
     */
    private final boolean[] primitiveFlags;

    public ToOneRelation2(EntityBuilder schema, ComponentInfo sourceEntity, ComponentInfo targetEntity, EntityProperty[] properties, boolean notNull) {
        this.schema = schema;
        this.sourceEntity = sourceEntity;
        this.targetEntity = targetEntity;
        this.properties = properties;
        this.notNull = notNull;
        columnTypes = new String[properties.length];
        primitiveFlags = new boolean[properties.length];
    }

    void resolveColumnTypes() {
        EntityProperty targetProperty = targetEntity.getPrimaryKey();
        // Anything other than exactly one property with a target primary key throws, including a
        // single property whose target has no primary key.
        if (properties.length == 1 && targetProperty != null) {
            EntityProperty property = properties[0];
            PropertyType propertyType = property.getPropertyType();
            if (propertyType == null) {
                propertyType = targetProperty.getPropertyType();
                // The type is set before resolveDefaults and validate so that both see the
                // inherited type.
                property.setPropertyType(propertyType);
                property.resolveDefaults();
                property.validate();
            } else if (propertyType != targetProperty.getPropertyType()) {
                // A mismatch only prints a warning, and the property's own type is still used for
                // the column below.
                System.err.println("Warning to-one property type does not match target key type: " + this);
            }
            columnTypes[0] = schema.getJavaObjectType(propertyType);
            primitiveFlags[0] = isPrimitiveType(propertyType);
        } else {
            throw new RuntimeException("Currently only single FK columns are supported: " + this);
        }
    }

    protected boolean isPrimitiveType(PropertyType propertyType) {
        // Any type not listed falls to false.
        switch (propertyType) {
            case Boolean:
            case Byte:
            case Short:
            case Int:
            case Long:
            case Float:
                return true;
            default:
                return false;
        }
    }

    public EntityProperty[] getProperties() {
        return properties;
    }

    /**
     * The foreign key, non-primitive Java type. For example, Long.
     */
    public String[] getColumnTypes() {
        return columnTypes;
    }

    public ComponentInfo getSourceEntity() {
        return sourceEntity;
    }

    public boolean[] getPrimitiveFlags() {
        return primitiveFlags;
    }

    public ComponentInfo getTargetEntity() {
        return targetEntity;
    }

    public String getName() {
        return name;
    }

    void initName() {
        if (name == null) {
            // Lowers only the first character, so a target class named CustomerOrder gives the
            // name customerOrder. A name set earlier is kept.
            char[] chars = targetEntity.getClassName().toCharArray();
            chars[0] = Character.toLowerCase(chars[0]);
            name = new String(chars);
        }
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Missing entities print as null instead of failing, and the name shows as null until
        // initName or setName has run.
        return "ToOne '" + name + "' from " + (sourceEntity != null ? sourceEntity.getClassName() : null)
                + " to " + (targetEntity != null ? targetEntity.getClassName() : null);
    }

}
