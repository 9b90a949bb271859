package com.app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Index;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.Schema;

/**
 * Writes the DAO sources of an {@link EntityBuilder} schema with greenDAO's generator: the schema
 * is resolved, handed over entity by entity, property by property, and generated into a source
 * folder.
 */
public class ProjectConfig {

    /**
     * The output folder must exist; it is usually relative to the working directory.
     */
    public void generate(EntityBuilder builder, String outDir) throws Exception {
        builder.resolveNames();
        builder.resolveProperties();
        new DaoGenerator().generateAll(toSchema(builder), outDir);
    }

    Schema toSchema(EntityBuilder builder) {
        Schema schema = new Schema(builder.getClassName(), builder.getIndex(), builder.getName());
        for (ComponentInfo info : builder.getEntities()) {
            Entity entity = info.isRequired()
                    ? schema.addProtobufEntity(info.getClassName())
                    : schema.addEntity(info.getClassName());
            entity.setDbName(info.getTableName());
            for (String name : info.getImports()) {
                entity.addImport(name);
            }
            for (String name : info.getInterfaces()) {
                entity.implementsInterface(name);
            }
            Map<EntityProperty, Property> properties = new HashMap<>();
            for (EntityProperty property : info.getProperties()) {
                properties.put(property, toProperty(entity, property));
            }
            for (ScanOptions options : info.getIndexes()) {
                entity.addIndex(toIndex(options, properties));
            }
        }
        return schema;
    }

    private Property toProperty(Entity entity, EntityProperty property) {
        Property.PropertyBuilder builder = entity.addProperty(property.getPropertyType(), property.getPropertyName());
        builder.dbName(property.getConstantName());
        if (property.isPrimaryKey()) {
            if (property.isAsc()) {
                builder.primaryKeyAsc();
            } else if (property.isDesc()) {
                builder.primaryKeyDesc();
            } else {
                builder.primaryKey();
            }
            if (property.isAutoincrement()) {
                builder.autoincrement();
            }
        }
        if (property.isNotNull()) {
            builder.notNull();
        }
        if (property.isUnique()) {
            builder.unique();
        }
        if (property.getPropertyType().isScalar() && property.needsObjectType()) {
            builder.nonPrimitiveType();
        }
        if (property.getColumnType() != null) {
            builder.columnType(property.getColumnType());
        }
        if (property.getDbType() != null) {
            builder.javaDocField(property.getDbType());
        }
        if (property.getGetterInput() != null) {
            builder.javaDocGetter(property.getGetterInput());
        }
        if (property.getSetterInput() != null) {
            builder.javaDocSetter(property.getSetterInput());
        }
        return builder.getProperty();
    }

    /**
     * Raw clauses (no column) have no counterpart in a greenDAO index and are left out.
     */
    private Index toIndex(ScanOptions options, Map<EntityProperty, Property> properties) {
        Index index = new Index();
        List<EntityProperty> columns = options.getColumns();
        List<String> directions = options.getDirections();
        for (int i = 0; i < columns.size(); i++) {
            Property property = properties.get(columns.get(i));
            if (property == null) {
                continue;
            }
            String direction = directions.get(i);
            if ("ASC".equals(direction)) {
                index.addPropertyAsc(property);
            } else if ("DESC".equals(direction)) {
                index.addPropertyDesc(property);
            } else {
                index.addProperty(property);
            }
        }
        if (options.isLabelSet()) {
            index.setName(options.getLabel());
        }
        if (options.isFlagged()) {
            index.makeUnique();
        }
        return index;
    }
}
