/*
 * Exposes a set of statement parameters through the JDBC ParameterMetaData interface. Each getter
 * first calls info, which checks the 1-based index against the parameter count. info then returns
 * the stored BaseParameterInfo, or builds one from the bound value when no description was stored.
 * Class names fall back to the same Types mapping that result set metadata uses.
 */
package com.ellefen.jdbc.slbase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

// ParameterMetaData answering from the BaseParameterInfo of each parameter
public class BaseParameterMetaDataFactory {

    public static ParameterMetaData getMetaData(BaseParameters p) {
        return new MetaData(p);
    }

    static class MetaData implements ParameterMetaData {
        private final BaseParameters params;

        MetaData(BaseParameters p) {
            params = p;
        }

        private BaseParameterInfo info(int i) throws SQLException {
            // Valid indices run from 1 to count(). Index 0 or count()+1 raises error 6002 with
            // state HY093.
            if (i < 1 || i > params.count())
                throw params.exceptions.getException(6002, new String[] {"parameter index " + i}, "HY093");
            BaseParameterInfo p = params.getParameterInfo(i - 1);
            if (p == null) {      // not described: what the bound value tells
                // Built afresh on each call and never stored, so it reflects whatever value is
                // bound at that moment. With nothing bound the type is Types.OTHER, precision and
                // scale stay 0, and the type name stays null.
                BaseParameter b = params.get(i, 1);
                p = new BaseParameterInfo();
                p.sqlType = b != null ? b.sqlType : java.sql.Types.OTHER;
                p.mode = parameterModeIn;
                p.nullable = parameterNullableUnknown;
                p.signed = true;
            }
            return p;
        }

        public int getParameterCount() { return params.count(); }
        public int isNullable(int i) throws SQLException { return info(i).nullable; }
        public boolean isSigned(int i) throws SQLException { return info(i).signed; }
        public int getPrecision(int i) throws SQLException { return info(i).precision; }
        public int getScale(int i) throws SQLException { return info(i).scale; }
        public int getParameterType(int i) throws SQLException { return info(i).sqlType; }
        public String getParameterTypeName(int i) throws SQLException { return info(i).nativeTypeName; }
        public int getParameterMode(int i) throws SQLException { return info(i).mode; }

        public String getParameterClassName(int i) throws SQLException {
            BaseParameterInfo p = info(i);
            // An empty class name counts as absent, so the type mapping is used instead; for
            // example, Types.DECIMAL gives java.math.BigDecimal.
            if (p.typeClassName != null && p.typeClassName.length() > 0)
                return p.typeClassName;
            return BaseResultSetMetaData.className(p.sqlType);
        }

        public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

        public <T> T unwrap(Class<T> iface) throws SQLException {
            if (iface.isInstance(this))
                return iface.cast(this);
            throw params.exceptions.getException(6002, new String[] {"unwrap(" + iface.getName() + ")"});
        }
    }
}
