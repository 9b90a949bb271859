/*
 * Builds, by reflection over a greenDAO DAO class, the table metadata that a DAO needs: the table
 * name, the properties indexed by ordinal, the full, key and non-key column names, the single key
 * property and the table statements. The constructor reads the static TABLENAME field and the
 * public static Property fields of the nested Properties class. It also sorts the columns into key
 * and non-key lists. The identity scope is the one mutable part, chosen by setIdentityScopeType
 * from whether the key is integral. clone and the copy constructor share all final fields but
 * start with no scope.
 */
package com.app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.identityscope.IdentityScopeObject;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.TableStatements;

/**
* Helps internally keep track of DAO details, such as identity scope.
* Some fields are actually build from a DAO class such as properties metadata.
*/
public final class DaoConfig implements Cloneable {

    public final Database database;
    public final String tablename;
    public final Property[] properties;
    public final String[] allColumns;
    public final String[] pkColumns;
    public final String[] nonPkColumns;
    public final Property pkProperty;
    public final TableStatements statements;
    public final boolean keyIsInteger;

    private IdentityScope<?, ?> identityScope;

    public DaoConfig(Database database, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.database = database;

        try {
            Field field = daoClass.getField("TABLENAME");
            // get(null) reads a static field; if TABLENAME is missing or not static, the exception
            // is wrapped in a DaoException below.
            tablename = (String) field.get(null);
            properties = loadProperties(daoClass);
            allColumns = new String[properties.length];

            List<String> pkColumnList = new ArrayList<>();
            List<String> nonPkColumnList = new ArrayList<>();
            Property pkProperty = null;
            for (int i = 0; i < properties.length; i++) {
                Property property = properties[i];
                String name = property.columnName;
                // allColumns follows ordinal order, because properties is indexed by ordinal.
                allColumns[i] = name;
                if (property.primaryKey) {
                    pkColumnList.add(name);
                    // With several key columns this keeps only the last one, but below it is kept
                    // only when exactly one key column exists.
                    pkProperty = property;
                } else {
                    nonPkColumnList.add(name);
                }
            }
            String[] nonPkColumnsArray = new String[nonPkColumnList.size()];
            nonPkColumns = nonPkColumnList.toArray(nonPkColumnsArray);
            String[] pkColumnsArray = new String[pkColumnList.size()];
            pkColumns = pkColumnList.toArray(pkColumnsArray);

            // A composite key or no key leaves pkProperty null, which also forces keyIsInteger to
            // false.
            this.pkProperty = pkColumns.length == 1 ? pkProperty : null;

            statements = new TableStatements(this.database, tablename, allColumns, pkColumns);
            if (this.pkProperty != null) {
                Class<?> type = this.pkProperty.type;
                // Only integral types from byte to long, primitive or boxed, count; a String key,
                // for example, makes this false.
                keyIsInteger = type.equals(long.class)
                        || type.equals(Long.class)
                        || type.equals(int.class)
                        || type.equals(Integer.class)
                        || type.equals(short.class)
                        || type.equals(Short.class)
                        || type.equals(byte.class)
                        || type.equals(Byte.class);
            } else {
                keyIsInteger = false;
            }
        } catch (Exception e) {
            // Any reflection or lookup failure is wrapped here, including the duplicate-ordinal
            // DaoException from loadProperties.
            throw new DaoException("Could not init DAOConfig", e);
        }
    }

    private static Property[] loadProperties(Class<? extends AbstractDao<?, ?>> daoClass)
            throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
        // The DAO must declare a nested class named Properties; the binary name of a nested class
        // joins the names with '$'.
        Class<?> propertiesClass = Class.forName(daoClass.getName() + "$Properties");
        Field[] fields = propertiesClass.getDeclaredFields();
        Property[] properties = null;

        List<Property> propertyList = new ArrayList<>();
        for (Field field : fields) {
            // Both the static bit and the public bit must be set; a field with only one of them
            // fails the mask comparison.
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.PUBLIC)) == (Modifier.STATIC | Modifier.PUBLIC)) {
                Object propertyObj = field.get(null);
                if (propertyObj instanceof Property) {
                    Property property = (Property) propertyObj;
                    propertyList.add(property);
                }
            }
        }
        // Ordinals must be unique and below the property count, so a valid set is exactly 0 to
        // n-1. An ordinal of n or more throws ArrayIndexOutOfBoundsException, and a repeated one,
        // as in 0, 1, 1, throws DaoException.
        properties = new Property[propertyList.size()];
        for (Property property : propertyList) {
            if (properties[property.ordinal] != null) {
                throw new DaoException("Duplicate property ordinals");
            }
            properties[property.ordinal] = property;
        }
        return properties;
    }

    public void clearIdentityScope() {
        if (identityScope != null) {
            // Clears the cached entities but keeps the same scope object; with no scope, nothing
            // happens.
            identityScope.clear();
        }
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public DaoConfig clone() {
        // Delegates to the copy constructor, so the clone has no identity scope until one is set.
        return new DaoConfig(this);
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return identityScope;
    }

    @SuppressWarnings("rawtypes")
    public void setIdentityScopeType(IdentityScopeType scopeType) {
        // The Session choice depends on keyIsInteger, so a table with a composite key or no key
        // always gets IdentityScopeObject.
        if (scopeType == IdentityScopeType.None) {
            identityScope = null;
        } else if (scopeType == IdentityScopeType.Session) {
            if (keyIsInteger) {
                identityScope = new WeakIdentityScope();
            } else {
                identityScope = new IdentityScopeObject();
            }
        } else {
            throw new IllegalArgumentException("Unsupported type: " + scopeType);
        }
    }

    public void setIdentityScope(IdentityScope<?, ?> scope) {
        identityScope = scope;
    }

    /**
     * Shares the column arrays, properties and statements with the source without copying them,
     * and leaves identityScope null so that each copy sets up its own scope.
     */
    public DaoConfig(DaoConfig source) {
        database = source.database;
        tablename = source.tablename;
        allColumns = source.allColumns;
        properties = source.properties;
        pkColumns = source.pkColumns;
        nonPkColumns = source.nonPkColumns;
        pkProperty = source.pkProperty;
        statements = source.statements;
        keyIsInteger = source.keyIsInteger;
    }
}
