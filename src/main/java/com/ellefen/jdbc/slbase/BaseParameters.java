package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// one set of parameter values of a prepared statement (1-based; mode 1 in, 2 out)
public class BaseParameters {
    private BaseParameter[] in, out;
    private BaseParameterInfo[] infos;
    BaseExceptions exceptions;

    BaseParameters(int count, BaseExceptions e) {
        in = new BaseParameter[count];
        out = new BaseParameter[count];
        infos = new BaseParameterInfo[count];
        exceptions = e;
    }

    // copy: new parameter objects holding the same values
    BaseParameters(BaseParameters copy, BaseExceptions e) {
        this(copy.count(), e);
        for (int i = 0; i < in.length; i++) {
            in[i] = copyOf(copy.in[i]);
            out[i] = copyOf(copy.out[i]);
            infos[i] = copy.infos[i];
        }
    }

    private static BaseParameter copyOf(BaseParameter p) {
        if (p == null)
            return null;
        BaseParameter c = new BaseParameter(p.sqlType, p.javaType, p.data);
        c.scale = p.scale;
        return c;
    }

    public int count() {
        return in.length;
    }

    public BaseParameter get(int index1, int mode) {
        if (index1 < 1 || index1 > in.length)
            return null;
        return mode == 2 ? out[index1 - 1] : in[index1 - 1];
    }

    void set(int i, int mode, BaseParameter p) throws SQLException {
        if (i < 1 || i > in.length)
            throw exceptions.getException(6002, new String[] {"parameter index " + i + " (1.." + in.length + ")"}, "HY093");
        if (mode == 2)
            out[i - 1] = p;
        else
            in[i - 1] = p;
    }

    void set(int i, int mode, int sqlType, int javaType, Object data, int scale) throws SQLException {
        BaseParameter p = new BaseParameter(sqlType, javaType, data);
        p.scale = scale;
        set(i, mode, p);
    }

    void clearInput() {
        java.util.Arrays.fill(in, null);
    }

    // every input parameter is set
    boolean haveMinimalBindings() {
        for (int i = 0; i < in.length; i++)
            if (in[i] == null)
                return false;
        return true;
    }

    public void setParameterInfo(int index0, BaseParameterInfo info) {
        infos[index0] = info;
    }

    public BaseParameterInfo getParameterInfo(int index0) {
        return infos[index0];
    }
}
