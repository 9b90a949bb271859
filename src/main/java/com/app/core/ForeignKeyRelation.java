/*
 * Describes a to-many relation between a source and a target component that also stores a link
 * field and source and target property mappers exactly as the constructor receives them.
 */
package com.app.core;

public class ForeignKeyRelation extends ToManyRelation {
    
    private final ComponentInfo linkField;
    private final EntityProperty sourceMapper;
    private final EntityProperty targetMapper;

    public ForeignKeyRelation(EntityBuilder sourceBuilder,
        ComponentInfo source,
        ComponentInfo target,
        ComponentInfo linkField,
        EntityProperty sourceMapper,
        EntityProperty targetMapper) {
        super(sourceBuilder, source, target);
        this.linkField = linkField;
        this.sourceMapper = sourceMapper;
        this.targetMapper = targetMapper;
    }

    @Override
    void reset() {
        super.reset();
        // The superclass resets first, then both ends must have at least one primary-key property,
        // with the source checked before the target; a failure throws RuntimeException naming this
        // relation.
        if (source.getPrimaryKeyProperties().isEmpty()) {
            throw new RuntimeException("Source entity has no primary key, but we need it for " + this);
        }
        if (target.getPrimaryKeyProperties().isEmpty()) {
            throw new RuntimeException("Target entity has no primary key, but we need it for " + this);
        }
    }
    
    public ComponentInfo getLinkField() {
        return linkField;
    }

    public EntityProperty getSourceMapper() {
        return sourceMapper;
    }

    public EntityProperty getTargetMapper() {
        return targetMapper;
    }

}
