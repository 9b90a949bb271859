/*
 * Describes one column of a generated entity and emits the Java snippets that convert its value to
 * and from the database. A Builder fills in the flags and names, then resolveDefaults must run
 * before the constraint string, SQL type, constant name and Java type name are read, since those
 * stay null until it computes them from the flags and the owning EntityBuilder. The relation
 * helpers on Builder register new ScanOptions on the owning ComponentInfo.
 */
package com.app.core;

import org.greenrobot.greendao.generator.PropertyType;

public class EntityProperty {

    private final EntityBuilder entityBuilder;
    private final ComponentInfo entity;
    private final String propertyName;

    private String sqlType;
    /**
     * Set true by Builder.constantName with a non-null name, and reset to false by resolveDefaults
     * when it has to generate the constant name or the key is a Long primary key named "_id".
     */
    private boolean primitiveKeyFlag;
    /**
     * Null until buildConstraints runs, and stays null when no key, not-null or unique flag is
     * set.
     */
    private String constraints;
    private String typeName;
    private int ordinal;
    private PropertyType propertyType;

    private String defaultValue;
    private String constantName;
    private boolean primaryKey;
    private boolean ascending;
    private boolean descending;
    private boolean unique;
    private boolean notNull;
    private boolean forceObjectType;
    private boolean autoincrement;
    private ScanOptions relation;

    private String getterName;
    private String setterName;
    private String dbType;

    private String converterType;
    private String converterName;
    private String columnName;
    private String columnType;
    private String setterInput;
    private String getterInput;

    public EntityProperty(EntityBuilder entityBuilder, ComponentInfo entity, PropertyType propertyType, String propertyName) {
        this.entityBuilder = entityBuilder;
        this.entity = entity;
        this.propertyName = propertyName;
        this.propertyType = propertyType;
    }

    /**
     * Example: a primary key with ascending and autoincrement gives "PRIMARY KEY ASC
     * AUTOINCREMENT"; a String primary key also gets NOT NULL even without notNull. Every later
     * part starts with a space, so the result is trimmed, e.g. only notNull gives "NOT NULL".
     */
    private void buildConstraints() {
        StringBuilder builder = new StringBuilder();
        if (primaryKey) {
            builder.append("PRIMARY KEY");
            if (ascending) {
                builder.append(" ASC");
            }

            if (descending) {
                builder.append(" DESC");
            }

            if (autoincrement) {
                builder.append(" AUTOINCREMENT");
            }
        }

        if (notNull || (primaryKey && propertyType == PropertyType.String)) {
            builder.append(" NOT NULL");
        }

        if (unique) {
            builder.append(" UNIQUE");
        }

        String constraints = builder.toString().trim();
        // Checked on the untrimmed builder; an empty builder leaves the field as it was.
        if (builder.length() > 0) this.constraints = constraints;
    }

    public String getColumnType() {
        return columnType;
    }

    public String getSetterName() {
        return setterName;
    }

    public String getGetterName() {
        return getterName;
    }

    public String getConstraints() {
        return constraints;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getConverterName() {
        return converterName;
    }

    public String getConverterType() {
        return converterType;
    }

    public String getDbType() {
        return dbType;
    }

    public String getConstantName() {
        return constantName;
    }

    /**
     * Uses the bare property name as the expression, e.g. "createdAt.getTime()" for a Date
     * property with no converter.
     */
    public String getEntityValueExpression() {
        return toDatabaseValue(propertyName);
    }

    /**
     * Wraps the expression in the converter call, then appends the Boolean or Date conversion
     * after it. Example: property "flag" of type Boolean with no converter gives "flag ? 1L: 0L";
     * with a converter it becomes "flagConverter.convertToDatabaseValue(flag) ? 1L: 0L". The
     * converter variable name comes from propertyName, not converterName.
     */
    public String toDatabaseValue(String expression) {
        StringBuilder builder = new StringBuilder();
        if (null != converterName) {
            builder.append(propertyName);
            builder.append("Converter.convertToDatabaseValue(");
        }

        builder.append(expression);
        if (null != converterName) {
            builder.append(')');
        }

        if (propertyType == PropertyType.Boolean) {
            builder.append(" ? 1L: 0L");
        } else if (propertyType == PropertyType.Date) {
            builder.append(".getTime()");
        }

        return builder.toString();
    }

    /**
     * Same conversion applied to an "entity.get...()" call built from the property name through
     * FileTextUtils.capitalize.
     */
    public String getEntityGetterExpression() {
        return toDatabaseValue("entity.get" +
                FileTextUtils.capitalize(propertyName) + "()");
    }

    public String getSqlType() {
        return sqlType;
    }


    public ComponentInfo getEntity() {
        return entity;
    }

    public ScanOptions getRelation() {
        return relation;
    }

    /**
     * Reverse of toDatabaseValue: the type conversion sits inside the converter call. Example:
     * "c.getLong(2)" for a Date gives "new java.util.Date(c.getLong(2))", and "c.getShort(3)" for
     * a Boolean gives "c.getShort(3) != 0"; Byte adds a "(byte) " cast in front.
     */
    public String toEntityProperty(String expression) {
        StringBuilder builder = new StringBuilder();
        if (null != converterName) {
            builder.append(propertyName);
            builder.append("Converter.convertToEntityProperty(");
        }

        if (propertyType == PropertyType.Byte) {
            builder.append("(byte) ");
        } else if (propertyType == PropertyType.Date) {
            builder.append("new java.util.Date(");
        }

        builder.append(expression);
        if (propertyType == PropertyType.Boolean) {
            builder.append(" != 0");
        } else if (propertyType == PropertyType.Date) {
            builder.append(")");
        }

        if (null != converterName) {
            builder.append(')');
        }

        return builder.toString();
    }

    public String getSetterInput() {
        return setterInput;
    }

    public String getGetterInput() {
        return getterInput;
    }

    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Prefers the converter type over the resolved Java type; typeName is null before
     * resolveDefaults.
     */
    public String getPropertyDefault() {
        if (null != converterType) {
            return converterType;
        }

        return typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    void validate() {
    }

    public boolean isAutoincrement() {
        return autoincrement;
    }

    public boolean isPrimitiveKeyFlag() {
        return primitiveKeyFlag;
    }

    /**
     * True for non-scalar types, or for scalar ones after Builder.forceObjectType.
     */
    public boolean needsObjectType() {
        return forceObjectType || !propertyType.isScalar();
    }

    public boolean isNotNull() {
        return notNull;
    }

    public boolean isAsc() {
        return ascending;
    }

    public boolean isDesc() {
        return descending;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isUnique() {
        return unique;
    }

    void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public void setRelation(ScanOptions relation) {
        this.relation = relation;
    }

    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * Must run after all Builder setters, because it reads the flags once; values set through
     * sqlType or constantName are kept, and only missing ones are filled in from the EntityBuilder
     * or FileTextUtils.
     */
    void resolveDefaults() {
        buildConstraints();

        if (null == sqlType) {
            sqlType = entityBuilder.getSqlType(propertyType);
        }

        // A generated constant name clears primitiveKeyFlag; a given one keeps it unless the
        // property is a Long primary key whose constant name is "_id".
        if (null == constantName) {
            constantName = FileTextUtils.toUpperSnakeCase(propertyName);
            primitiveKeyFlag = false;
        } else if (primaryKey && propertyType == PropertyType.Long && constantName.equals("_id")) {
            primitiveKeyFlag = false;
        }

        // Primitive Java type only for notNull properties not forced to object type; everything
        // else, including nullable scalars, gets the object type.
        if (notNull && !forceObjectType) {
            typeName = entityBuilder.getJavaType(propertyType);
        } else {
            typeName = entityBuilder.getJavaObjectType(propertyType);
        }
    }

    @Override
    public String toString() {
        return "Property " + this.propertyName + " of " + this.entity.getClassName();
    }

    /**
     * Mutates a single EntityProperty created in the constructor; build returns that same
     * instance, so setter calls after build still change it.
     */
    public static class Builder {
        private final EntityProperty property;

        public Builder(EntityBuilder builder, ComponentInfo entity, PropertyType propertyType, String propertyName) {
            property = new EntityProperty(builder, entity, propertyType, propertyName);
        }

        private String javadoc(String text) {
            return FileTextUtils.toJavadoc(text, "    ");
        }

        /**
         * Also derives converterType and defaultValue by passing the converter and the column name
         * through FileTextUtils.getExtension.
         */
        public Builder setConverter(String converter, String columnName) {
            property.converterName = converter;
            property.converterType = FileTextUtils.getExtension(converter);
            property.columnName = columnName;
            property.defaultValue = FileTextUtils.getExtension(columnName);
            return this;
        }

        /**
         * primaryKey, primaryKeyAscending or primaryKeyDescending must be called first and the
         * type must be Long, otherwise it throws.
         */
        public Builder autoincrement() {
            if (property.primaryKey && property.propertyType == PropertyType.Long) {
                property.autoincrement = true;
                return this;
            } else {
                throw new RuntimeException("AUTOINCREMENT is only available to primary key properties of type long/Long");
            }
        }

        public Builder columnType(String columnType) {
            property.columnType = columnType;
            return this;
        }

        public Builder getterName(String getterName) {
            property.getterName = getterName;
            return this;
        }

        public Builder setterName(String setterName) {
            property.setterName = setterName;
            return this;
        }

        public Builder getterAndSetterName(String name) {
            property.getterName = name;
            property.setterName = name;
            return this;
        }

        @Deprecated
        public Builder legacyConstantName(String constantName) {
            return constantName(constantName);
        }

        @Deprecated
        public Builder legacyColumnType(String sqlType) {
            return sqlType(sqlType);
        }

        /**
         * A null name clears primitiveKeyFlag and lets resolveDefaults generate the constant name
         * from the property name.
         */
        public Builder constantName(String constantName) {
            property.constantName = constantName;
            property.primitiveKeyFlag = constantName != null;
            return this;
        }

        public Builder sqlType(String sqlType) {
            property.sqlType = sqlType;
            return this;
        }

        public EntityProperty build() {
            return property;
        }

        /**
         * Each call adds a new ScanOptions holding this property to the owning entity; the flag
         * and the label are applied before it is added.
         */
        public Builder toOne(String targetEntity, boolean flagged) {
            ScanOptions options = new ScanOptions();
            options.addColumn(property);
            if (flagged) {
                options.markFlagged();
            }

            options.withLabel(targetEntity);
            property.entity.addIndex(options);
            return this;
        }

        /**
         * Adds the property through addAscending with no label or flag.
         */
        public Builder toOneWithoutLabel() {
            ScanOptions options = new ScanOptions();
            options.addAscending(property);
            property.entity.addIndex(options);
            return this;
        }

        /**
         * Adds the property through addDescending, then the optional flag and the source entity
         * label.
         */
        public Builder toMany(String sourceEntity, boolean refFlag) {
            ScanOptions options = new ScanOptions();
            options.addDescending(property);
            if (refFlag) {
                options.markFlagged();
            }

            options.withLabel(sourceEntity);

            property.entity.addIndex(options);
            return this;
        }

        public Builder setterInput(String text) {
            property.setterInput = javadoc(text);
            return this;
        }

        /**
         * Formats the text once and stores the same string as both getter input and dbType.
         */
        public Builder getterAndDbType(String text) {
            String doc = javadoc(text);
            property.getterInput = doc;
            property.dbType = doc;
            return this;
        }

        public Builder getterInput(String text) {
            property.getterInput = javadoc(text);
            return this;
        }

        public Builder dbType(String text) {
            property.dbType = javadoc(text);
            return this;
        }

        public Builder primaryKeyDescending() {
            property.primaryKey = true;
            property.descending = true;
            return this;
        }

        public Builder notNull() {
            property.notNull = true;
            return this;
        }

        /**
         * Throws for types whose isScalar is false, since needsObjectType is already true for
         * them.
         */
        public Builder forceObjectType() {
            if (property.propertyType.isScalar()) {
                property.forceObjectType = true;
                return this;
            } else {
                throw new RuntimeException("Type is already non-primitive");
            }
        }

        public Builder primaryKey() {
            property.primaryKey = true;
            return this;
        }

        public Builder primaryKeyAscending() {
            property.primaryKey = true;
            property.ascending = true;
            return this;
        }

        public Builder unique() {
            property.unique = true;
            return this;
        }
    }
}
