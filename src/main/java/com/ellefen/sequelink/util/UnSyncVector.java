package com.ellefen.sequelink.util;

/** A Vector used by one thread at a time (the protocol client's variable lists). */
public class UnSyncVector extends java.util.Vector {
}
