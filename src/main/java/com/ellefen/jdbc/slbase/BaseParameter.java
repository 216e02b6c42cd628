/*
 * Holds one bound parameter value with its SQL type, its Java type code and a scale that stays -1
 * unless a caller sets it.
 */
package com.ellefen.jdbc.slbase;

// one bound parameter value
public class BaseParameter {
    public int sqlType, javaType, scale = -1;
    public Object data;

    public BaseParameter(int sqlType, int javaType, Object data) {
        this.sqlType = sqlType;
        this.javaType = javaType;
        this.data = data;
    }
}
