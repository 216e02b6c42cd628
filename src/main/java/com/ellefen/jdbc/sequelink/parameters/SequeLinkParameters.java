package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.sequelink.util.UnSyncVector;

/**
 * The bound parameters of a statement, in ordinal order. All are input
 * parameters (no CallableStatement): the output vectors stay empty.
 */
public class SequeLinkParameters {
  private final UnSyncVector params = new UnSyncVector();
  /**
   * One shared empty vector serves both output getters; callers must not add to it.
   */
  private final UnSyncVector none = new UnSyncVector();

  public void add(SequeLinkParameter p) {
    params.addElement(p);
  }

  public boolean containsNormalParameters() {
    return params.size() > 0;
  }

  public UnSyncVector getInputParams() { return params; }

  /**
   * The input and normal getters return the same vector, not copies, so a change through one shows
   * in all.
   */
  public UnSyncVector getNormalInputParams() { return params; }

  public UnSyncVector getNormalParams() { return params; }

  public UnSyncVector getOutputParams() { return none; }

  public UnSyncVector getNormalOutputParams() { return none; }
}
