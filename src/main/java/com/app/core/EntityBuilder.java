/*
 * Collects entity definitions and maps each greenDAO PropertyType to a SQL column type, a Java
 * primitive type and a Java object type. Callers add entities with addEntity or addRequiredEntity
 * and may set a name and table name. Code in this package then runs resolveProperties and
 * resolveNames, which fill in defaults and delegate to each ComponentInfo in insertion order. Type
 * lookups throw for unmapped property types instead of returning null.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.generator.PropertyType;

public class EntityBuilder {
    public static final String DEFAULT_FLAVOR = "default";
    private final String camelName;
    private final String comment;
    private final String className;
    private boolean dirty;
    private final int index;
    private Map<PropertyType, String> javaObjectTypes;
    private Map<PropertyType, String> javaTypes;
    private String name;
    private final List<ComponentInfo> entities;
    private Map<PropertyType, String> sqlTypes;
    private boolean skipGeneration;
    private String tableName;

    /**
     * Uses the "default" class name, so getCamelName returns an empty string.
     */
    public EntityBuilder(int index, String comment) {
        this("default", index, comment);
    }

    public EntityBuilder(String className, int index, String comment) {
        this.className = className;
        // Only the literal "default" yields an empty camel name; any other class name goes through
        // FileTextUtils.capitalize.
        this.camelName = className.equals("default") ? "" : FileTextUtils.capitalize(className);
        this.index = index;
        this.comment = comment;
        this.entities = new ArrayList<>();
        // The mappings are built per instance, so each builder owns its own maps.
        initTypeMappings();
    }

    private void initTypeMappings() {
        this.sqlTypes = new HashMap<>();
        this.sqlTypes.put(PropertyType.Boolean, "INTEGER");
        this.sqlTypes.put(PropertyType.Byte, "INTEGER");
        this.sqlTypes.put(PropertyType.Short, "INTEGER");
        this.sqlTypes.put(PropertyType.Int, "INTEGER");
        this.sqlTypes.put(PropertyType.Long, "INTEGER");
        this.sqlTypes.put(PropertyType.Float, "REAL");
        this.sqlTypes.put(PropertyType.Double, "REAL");
        this.sqlTypes.put(PropertyType.String, "TEXT");
        this.sqlTypes.put(PropertyType.ByteArray, "BLOB");
        // Dates are stored as INTEGER columns, while both Java maps type them as java.util.Date.
        this.sqlTypes.put(PropertyType.Date, "INTEGER");
        this.javaTypes = new HashMap<>();
        this.javaTypes.put(PropertyType.Boolean, "boolean");
        this.javaTypes.put(PropertyType.Byte, "byte");
        this.javaTypes.put(PropertyType.Short, "short");
        this.javaTypes.put(PropertyType.Int, "int");
        this.javaTypes.put(PropertyType.Long, "long");
        this.javaTypes.put(PropertyType.Float, "float");
        this.javaTypes.put(PropertyType.Double, "double");
        this.javaTypes.put(PropertyType.String, "String");
        this.javaTypes.put(PropertyType.ByteArray, "byte[]");
        this.javaTypes.put(PropertyType.Date, "java.util.Date");
        this.javaObjectTypes = new HashMap<>();
        this.javaObjectTypes.put(PropertyType.Boolean, "Boolean");
        this.javaObjectTypes.put(PropertyType.Byte, "Byte");
        this.javaObjectTypes.put(PropertyType.Short, "Short");
        this.javaObjectTypes.put(PropertyType.Int, "Integer");
        this.javaObjectTypes.put(PropertyType.Long, "Long");
        this.javaObjectTypes.put(PropertyType.Float, "Float");
        this.javaObjectTypes.put(PropertyType.Double, "Double");
        this.javaObjectTypes.put(PropertyType.String, "String");
        // byte[] appears in both Java maps because an array has no separate boxed form.
        this.javaObjectTypes.put(PropertyType.ByteArray, "byte[]");
        this.javaObjectTypes.put(PropertyType.Date, "java.util.Date");
    }

    /**
     * Shared by the three type getters. Any PropertyType not put in initTypeMappings raises
     * IllegalStateException naming that type, so callers never receive null.
     */
    private String lookupType(Map<PropertyType, String> map, PropertyType propertyType) {
        String type = map.get(propertyType);
        if (type == null) {
            throw new IllegalStateException("No mapping for " + propertyType);
        }
        return type;
    }

    public String getClassName() {
        return this.className;
    }

    /**
     * Entities keep the order they were added in. Names are not checked for duplicates.
     */
    public ComponentInfo addEntity(String className) {
        ComponentInfo componentInfo = new ComponentInfo(this, className);
        this.entities.add(componentInfo);
        return componentInfo;
    }

    /**
     * Behaves like addEntity and then marks the entity required; the returned entity is already in
     * the list.
     */
    public ComponentInfo addRequiredEntity(String className) {
        ComponentInfo entity = addEntity(className);
        entity.markRequired();
        return entity;
    }

    public void setSkipGeneration() {
        this.skipGeneration = true;
    }

    public void setDirty() {
        this.dirty = true;
    }

    public String getName() {
        return this.name;
    }

    public String getComment() {
        return this.comment;
    }

    public String getTableName() {
        return this.tableName;
    }

    /**
     * Returns the live list, so changes made by callers alter what the resolve passes iterate
     * over.
     */
    public List<ComponentInfo> getEntities() {
        return this.entities;
    }

    public String getCamelName() {
        return this.camelName;
    }

    public int getIndex() {
        return this.index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isSkipGeneration() {
        return this.skipGeneration;
    }

    public String getJavaType(PropertyType propertyType) {
        return lookupType(this.javaTypes, propertyType);
    }

    public String getSqlType(PropertyType propertyType) {
        return lookupType(this.sqlTypes, propertyType);
    }

    public String getJavaObjectType(PropertyType propertyType) {
        return lookupType(this.javaObjectTypes, propertyType);
    }

    /**
     * Asks each entity, in the order it was added, to resolve its property.
     */
    void resolveProperties() {
        for (ComponentInfo componentInfo : this.entities) {
            componentInfo.resolveProperty();
        }
    }

    /**
     * Fills this builder's defaults before the entities resolve theirs. The name falls back to the
     * comment, then tableName falls back to the name; e.g. comment "user" with nothing set gives
     * name and tableName "user". Values set earlier through setName or setTableName are kept.
     */
    void resolveNames() {
        if (this.name == null) {
            this.name = this.comment;
        }
        if (this.tableName == null) {
            this.tableName = this.name;
        }
        for (ComponentInfo componentInfo : this.entities) {
            componentInfo.resolveName();
        }
    }

    public boolean isDirty() {
        return this.dirty;
    }
}
