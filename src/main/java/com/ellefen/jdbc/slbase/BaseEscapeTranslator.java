package com.ellefen.jdbc.slbase;

// translates JDBC escapes; SequeLink asks for none (BaseConnection.getEscapeTranslator() returns null)
public interface BaseEscapeTranslator {
    void reset();

    void setExceptions(BaseExceptions e);

    void setImplStatement(BaseImplStatement s);

    void setWarnings(BaseWarnings w);
}
