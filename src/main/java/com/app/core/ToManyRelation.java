/*
 * Describes a to-many link from a source ComponentInfo to a target, collecting target properties
 * into a SortClause whose rendered strings getTargetWhere and getSourceWhere return. addJoin and
 * removeJoin both check each property against the target, then add it descending or ascending
 * respectively.
 */
package com.app.core;

public abstract class ToManyRelation {
    private final EntityBuilder schema;
    protected final ComponentInfo source;
    protected final ComponentInfo target;

    private final SortClause builder;

    private String name;

    public ToManyRelation(EntityBuilder schema, ComponentInfo source, ComponentInfo target) {
        this.schema = schema;
        this.source = source;
        this.target = target;

        builder = new SortClause();
    }

    public void addJoin(EntityProperty... properties) {
        for (EntityProperty property : properties) {
            target.checkProperty(property);

            builder.addDescending(property);
        }
    }

    public String getName() {
        return name;
    }

    public String getTargetWhere() {
        // Both getters return null until at least one property has been added.
        if (builder.isEmpty()) return null;

        return builder.toWhereString("T");
    }

    public String getSourceWhere() {
        if (builder.isEmpty()) return null;

        return builder.toOrderByString();
    }

    public ComponentInfo getSource() {
        return source;
    }

    void initDefaultName() {
        // Keeps a name already set through setName; otherwise it lowercases the first letter of
        // the target class name, so "FileEntry" becomes "fileEntryList". The class name must be
        // non-empty because cs[0] is read.
        if (name == null) {
            char[] cs = target.getClassName().toCharArray();
            cs[0] = Character.toLowerCase(cs[0]);
            name = new String(cs) + "List";
        }
    }

    public ComponentInfo getTarget() {
        return target;
    }

    void reset() {
    }

    public void removeJoin(EntityProperty... properties) {
        for (EntityProperty property : properties) {
            target.checkProperty(property);

            builder.addAscending(property);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        String sourceName = source != null ? source.getClassName() : null;
        String targetName = target != null ? target.getClassName() : null;

        return "ToMany '" + name + "' from " + sourceName + " to " + targetName;
    }
}
