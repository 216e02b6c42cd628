package com.ellefen.jdbc.slbase;

// description of a parameter (from the server's describe)
public class BaseParameterInfo {
    /**
     * mode and nullable hold ParameterMetaData constants
     */
    public int sqlType, mode, nullable, precision, scale;
    public boolean signed;
    public String nativeTypeName, typeClassName;
}
