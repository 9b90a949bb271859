package com.app.core;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.generator.PropertyType;

/**
 * One entity (table) of an {@link EntityBuilder} schema: its properties in the order added, its
 * indexes, and the imports and interfaces of the generated class.
 */
public class ComponentInfo {
    private final EntityBuilder schema;
    private final String className;
    private final List<EntityProperty> properties = new ArrayList<>();
    private final List<ScanOptions> indexes = new ArrayList<>();
    private final List<String> imports = new ArrayList<>();
    private final List<String> interfaces = new ArrayList<>();
    private String tableName;
    private boolean required;

    public ComponentInfo(EntityBuilder schema, String className) {
        this.schema = schema;
        this.className = className;
    }

    private EntityProperty.Builder addProperty(PropertyType propertyType, String propertyName) {
        EntityProperty.Builder builder = new EntityProperty.Builder(schema, this, propertyType, propertyName);
        properties.add(builder.build());
        return builder;
    }

    /**
     * The Long primary key "id", stored in the column "_id".
     */
    public EntityProperty.Builder addIdProperty() {
        return addLongProperty("id").constantName("_id").primaryKey();
    }

    public EntityProperty.Builder addStringProperty(String propertyName) {
        return addProperty(PropertyType.String, propertyName);
    }

    public EntityProperty.Builder addIntProperty(String propertyName) {
        return addProperty(PropertyType.Int, propertyName);
    }

    public EntityProperty.Builder addLongProperty(String propertyName) {
        return addProperty(PropertyType.Long, propertyName);
    }

    /**
     * A text column that may be null.
     */
    public EntityProperty.Builder property(String propertyName) {
        return addStringProperty(propertyName);
    }

    /**
     * An integer column that must not be null.
     */
    public EntityProperty.Builder requiredProperty(String propertyName) {
        return addIntProperty(propertyName).notNull();
    }

    public ComponentInfo addIndex(ScanOptions index) {
        indexes.add(index);
        return this;
    }

    public ComponentInfo addImport(String className) {
        imports.add(className);
        return this;
    }

    /**
     * The generated class implements the given interface, e.g. one holding its constants.
     */
    public ComponentInfo setContract(String interfaceName) {
        interfaces.add(interfaceName);
        return this;
    }

    void markRequired() {
        required = true;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Throws when the property is not one of this entity's.
     */
    public void checkProperty(EntityProperty property) {
        if (!properties.contains(property)) {
            throw new RuntimeException("Property " + property + " does not exist in " + this);
        }
    }

    public List<EntityProperty> getPrimaryKeyProperties() {
        List<EntityProperty> keys = new ArrayList<>();
        for (EntityProperty property : properties) {
            if (property.isPrimaryKey()) {
                keys.add(property);
            }
        }
        return keys;
    }

    /**
     * The single primary key, or null when there is none or more than one.
     */
    public EntityProperty getPrimaryKey() {
        List<EntityProperty> keys = getPrimaryKeyProperties();
        return keys.size() == 1 ? keys.get(0) : null;
    }

    /**
     * The table name defaults to the class name in upper snake case.
     */
    void resolveName() {
        if (tableName == null) {
            tableName = FileTextUtils.toUpperSnakeCase(className);
        }
    }

    void resolveProperty() {
        for (int i = 0; i < properties.size(); i++) {
            EntityProperty property = properties.get(i);
            property.setOrdinal(i);
            property.resolveDefaults();
            property.validate();
        }
    }

    public String getClassName() {
        return className;
    }

    public String getTableName() {
        return tableName;
    }

    public List<EntityProperty> getProperties() {
        return properties;
    }

    public List<ScanOptions> getIndexes() {
        return indexes;
    }

    public List<String> getImports() {
        return imports;
    }

    public List<String> getInterfaces() {
        return interfaces;
    }

    @Override
    public String toString() {
        return "Entity " + className;
    }
}
