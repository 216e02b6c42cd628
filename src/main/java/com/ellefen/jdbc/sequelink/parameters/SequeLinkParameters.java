package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.sequelink.util.UnSyncVector;

/**
 * The bound parameters of a statement, in ordinal order. All are input
 * parameters (no CallableStatement): output vectors stay empty.
 */
public class SequeLinkParameters {
  private UnSyncVector params = new UnSyncVector();

  public SequeLinkParameters() {
  }

  public void add(SequeLinkParameter p) {
    params.addElement(p);
  }

  public boolean containsNormalParameters() {
    return params.size() > 0;
  }

  private UnSyncVector copy() {
    UnSyncVector v = new UnSyncVector();
    v.addAll(params);
    return v;
  }

  public UnSyncVector getInputParams() { return copy(); }

  public UnSyncVector getNormalInputParams() { return copy(); }

  public UnSyncVector getNormalParams() { return copy(); }

  public UnSyncVector getOutputParams() { return new UnSyncVector(); }

  public UnSyncVector getNormalOutputParams() { return new UnSyncVector(); }
}
