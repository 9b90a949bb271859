/*
 * Static helpers that build SQL text for greenDAO tables. Identifiers are wrapped in double
 * quotes, values appear as ? placeholders, and byte arrays can be written as hex blob literals.
 * The small append helpers write into the caller's StringBuilder and return it for chaining. The
 * count, delete, insert, select and update builders compose them. All names are inserted exactly
 * as given.
 */
package com.app.core;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;

public class SqlBuilder {

    /**
     * Uppercase digits indexed by nibble value 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String countQuery(String tablename) {
        // For example, countQuery("NOTE") gives SELECT COUNT(*) FROM "NOTE".
        return "SELECT COUNT(*) FROM \"" + tablename + "\"";
    }

    public static StringBuilder appendQuoted(StringBuilder builder, String columnName) {
        builder.append('\"');
        builder.append(columnName);
        builder.append('\"');
        return builder;
    }

    public static StringBuilder appendQualified(StringBuilder builder,
                                                String tablename, String columnName) {
        // The table part is written as given, so callers pass either an alias or an already quoted
        // name. ("T", "NAME") gives T."NAME", and ("\"NOTE\"", "_id") gives "NOTE"."_id".
        builder.append(tablename);
        builder.append(".\"");
        builder.append(columnName);
        builder.append('\"');
        return builder;
    }

    public static StringBuilder appendQualifiedList(StringBuilder builder,
                                                    String tablename, String[] columnNames) {
        // With alias T and columns {A, B} this gives T."A",T."B". An empty array appends nothing.
        int length = columnNames.length;
        for (int i = 0; i < length; i++) {
            appendQualified(builder, tablename, columnNames[i]);
            if (i < length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    public static StringBuilder appendQuotedList(StringBuilder builder, String[] columnNames) {
        int length = columnNames.length;
        for (int i = 0; i < length; i++) {
            builder.append('\"');
            builder.append(columnNames[i]);
            builder.append('\"');
            if (i < length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * Columns {A, B} give "A"=?,"B"=?, the comma-separated form used in an UPDATE SET clause.
     */
    public static StringBuilder appendEqualsPlaceholders(StringBuilder builder,
                                                         String[] columnNames) {
        for (int i = 0; i < columnNames.length; i++) {
            appendQuoted(builder, columnNames[i]).append("=?");
            if (i < columnNames.length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    public static StringBuilder appendQualifiedEquals(StringBuilder builder,
                                                      String tablename, String[] columnNames) {
        // Columns {A, B} with table T give T."A"=? AND T."B"=?, the form used in WHERE clauses.
        for (int i = 0; i < columnNames.length; i++) {
            appendQualified(builder, tablename, columnNames[i]).append("=?");
            if (i < columnNames.length - 1) {
                builder.append(" AND ");
            }
        }
        return builder;
    }

    /**
     * A count of 3 gives ?,?,?. A count of zero or less appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            if (i < count - 1) {
                builder.append("?,");
            } else {
                builder.append('?');
            }
        }
        return builder;
    }

    public static StringBuilder appendProperty(StringBuilder builder, String tableAlias,
                                               Property property) {
        // With a null alias only the quoted column is written, for example "NAME".
        if (tableAlias != null) {
            builder.append(tableAlias).append('.');
        }
        builder.append('\"').append(property.columnName).append('\"');
        return builder;
    }

    public static String deleteQuery(String tablename, String[] conditionColumnNames) {
        String quotedTablename = '\"' + tablename + '\"';
        StringBuilder builder = new StringBuilder("DELETE FROM ");
        builder.append(quotedTablename);
        // A null or empty condition list produces no WHERE clause, so the statement deletes every
        // row.
        if (conditionColumnNames != null && conditionColumnNames.length > 0) {
            builder.append(" WHERE ");
            appendQualifiedEquals(builder, quotedTablename, conditionColumnNames);
        }
        return builder.toString();
    }

    public static String insertQuery(String type, String tablename, String[] columnNames) {
        // type is copied verbatim as the statement prefix and must end with a space. For example,
        // ("INSERT INTO ", "NOTE", {A, B}) gives INSERT INTO "NOTE" ("A","B") VALUES (?,?).
        StringBuilder builder = new StringBuilder(type);
        builder.append('\"').append(tablename).append('\"');
        builder.append(" (");
        appendQuotedList(builder, columnNames);
        builder.append(") VALUES (");
        appendPlaceholders(builder, columnNames.length);
        builder.append(')');
        return builder.toString();
    }

    public static String selectQuery(String tablename, String alias, String[] columnNames,
                                     boolean distinct) {
        // A null alias throws DaoException, because every selected column is qualified with the
        // alias.
        if (alias == null || alias.length() < 0) {
            throw new DaoException("Table alias required");
        }
        StringBuilder builder = new StringBuilder();
        if (distinct) {
            builder.append("SELECT DISTINCT ");
        } else {
            builder.append("SELECT ");
        }
        appendQualifiedList(builder, alias, columnNames).append(" FROM ");
        builder.append('\"').append(tablename).append('\"');
        // The trailing space lets callers append a WHERE or JOIN directly. ("NOTE", "T", {"_id"},
        // false) gives SELECT T."_id" FROM "NOTE" T .
        builder.append(' ').append(alias).append(' ');
        return builder.toString();
    }

    public static String updateQuery(String tableName, String[] valueColumnNames,
                                     String[] conditionColumnNames) {
        String quotedTablename = '\"' + tableName + '\"';
        StringBuilder builder = new StringBuilder("UPDATE ");
        builder.append(quotedTablename);
        builder.append(" SET ");
        appendEqualsPlaceholders(builder, valueColumnNames);
        builder.append(" WHERE ");
        // Condition columns are qualified with the quoted table name. ("NOTE", {TEXT}, {_id})
        // gives UPDATE "NOTE" SET "TEXT"=? WHERE "NOTE"."_id"=?.
        appendQualifiedEquals(builder, quotedTablename, conditionColumnNames);
        return builder.toString();
    }

    public static String countQueryWithAlias(String tablename, String alias) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT COUNT(*) FROM ");
        builder.append('\"').append(tablename).append('\"');
        builder.append(' ');
        // With a null alias the result is SELECT COUNT(*) FROM "NOTE" followed by a single
        // trailing space.
        if (alias != null) {
            builder.append(alias).append(' ');
        }
        return builder.toString();
    }

    public static String hexLiteral(byte[] bytes) {
        // Uses SQLite's X'..' blob literal form. For example, bytes {0x0A, (byte) 0xFF} give
        // X'0AFF'.
        return "X'" + bytesToHex(bytes) + '\'';
    }

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[2 * bytes.length];
        int i = 0;
        int v;
        while (i < bytes.length) {
            // Masking turns the signed byte into 0 to 255 before indexing. For example, (byte)
            // 0xFF is -1, becomes 255, and is written as "FF". The shift takes the high nibble and
            // the mask takes the low one.
            v = bytes[i] & 0xFF;
            chars[2 * i] = HEX_DIGITS[v >>> 4];
            chars[2 * i + 1] = HEX_DIGITS[v & 0x0F];
            i++;
        }
        return new String(chars);
    }
}
