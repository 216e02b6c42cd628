/*
 * Stores one set of bound input values next to their server descriptions, in two arrays whose size
 * is fixed at construction. Values are addressed 1-based through get and set, while descriptions
 * are addressed 0-based through getParameterInfo and setParameterInfo. The copy constructor clones
 * both arrays, so later set calls on one object don't show in the other. The BaseParameter objects
 * themselves are shared between the two.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// one set of parameter values of a prepared statement (1-based; mode 1 in, 2 out: none without CallableStatement)
public class BaseParameters {
    private final BaseParameter[] in;
    private final BaseParameterInfo[] infos;
    final BaseExceptions exceptions;

    BaseParameters(int count, BaseExceptions e) {
        in = new BaseParameter[count];
        infos = new BaseParameterInfo[count];
        exceptions = e;
    }

    // copy of the current values (a BaseParameter is never changed, only replaced)
    BaseParameters(BaseParameters copy, BaseExceptions e) {
        in = copy.in.clone();
        infos = copy.infos.clone();
        exceptions = e;
    }

    public int count() {
        return in.length;
    }

    public BaseParameter get(int index1, int mode) {
        // Mode 2 always yields null, because only input values are held.
        return mode == 2 ? null : in[index1 - 1];
    }

    void set(int i, int mode, BaseParameter p) throws SQLException {
        // Rejects indices outside 1..count with error 6002 and state HY093. The mode argument does
        // not change where the value is stored.
        if (i < 1 || i > in.length)
            throw exceptions.getException(6002, new String[] {"parameter index " + i + " (1.." + in.length + ")"}, "HY093");
        in[i - 1] = p;
    }

    void set(int i, int mode, int sqlType, int javaType, Object data, int scale) throws SQLException {
        BaseParameter p = new BaseParameter(sqlType, javaType, data);
        p.scale = scale;
        set(i, mode, p);
    }

    void clearInput() {
        // Clears only the values; the descriptions in infos stay.
        java.util.Arrays.fill(in, null);
    }

    // every input parameter is set
    boolean haveMinimalBindings() {
        // With zero parameters the loop does not run, and the answer is true.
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
