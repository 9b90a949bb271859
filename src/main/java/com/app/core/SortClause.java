/*
 * Collects sort entries as two parallel lists in which index i of columns and index i of
 * directions form one entry. A null column marks raw text, and a null direction marks a bare
 * column. toOrderByString renders these entries with property names and ", " separators, while
 * toWhereString renders quoted constant names joined by bare commas. Every add method appends to
 * both lists together, and the index loops depend on that.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.List;

public class SortClause {

    /**
     * Invariant: columns.size() equals directions.size() at all times, because each index pairs
     * one column with one direction.
     */
    private List<EntityProperty> columns;
    private List<String> directions;

    public boolean isEmpty() {
        // Checks only columns, but raw clauses append a null column, so a clause holding only raw
        // text still counts as non-empty.
        return columns.isEmpty();
    }

    public SortClause() {
        this.columns = new ArrayList<>();
        this.directions = new ArrayList<>();
    }

    public void addRawClause(String clause) {
        // A null column tells both renderers to emit the raw text alone, with no leading space.
        columns.add(null);
        directions.add(clause);
    }

    public void addColumn(EntityProperty column) {
        columns.add(column);
        directions.add(null);
    }

    public void addAscending(EntityProperty column) {
        columns.add(column);
        directions.add("ASC");
    }

    public void addDescending(EntityProperty column) {
        columns.add(column);
        directions.add("DESC");
    }

    public String toOrderByString() {
        List<EntityProperty> columns = this.getColumns();
        List<String> directions = this.getDirections();
        StringBuilder builder = new StringBuilder();
        int columnSize = columns.size();

        for (int i = 0; i < columnSize; i++) {
            EntityProperty column = columns.get(i);
            String direction = directions.get(i);

            // Example: addAscending(a) then addColumn(b) yields "a ASC, b", where a and b are the
            // columns' property names.
            if (column != null) {
                builder.append(column.getPropertyName());
            }
            if (direction != null) {
                if (column != null) {
                    builder.append(' ');
                }
                builder.append(direction);
            }
            // Separators go only between entries, so there is no trailing comma and an empty
            // clause renders as "".
            if (i < columnSize - 1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * Quotes each column's constant name and may prefix it with "table.". Entries are joined by a
     * bare comma, and a null tableName drops the prefix.
     */
    public String toWhereString(String tableName) {
        StringBuilder builder = new StringBuilder();
        int columnSize = columns.size();

        for (int i = 0; i < columnSize; i++) {
            EntityProperty column = columns.get(i);
            String direction = directions.get(i);

            if (column != null) {
                if (tableName != null) {
                    builder.append(tableName);
                    builder.append('.');
                }
                builder.append('\'');
                builder.append(column.getConstantName());
                builder.append('\'');
                // A space follows the quoted name even with no direction. For example, ascending
                // c1 and bare c2 with a null tableName give "'N1' ASC,'N2' ", where N1 and N2 are
                // their constant names.
                builder.append(' ');
            }
            if (direction != null) {
                builder.append(direction);
            }
            if (i < columnSize - 1) {
                builder.append(',');
            }
        }
        return builder.toString();
    }

    public List<EntityProperty> getColumns() {
        return columns;
    }

    public List<String> getDirections() {
        return directions;
    }
}
