package com.tools.app.db;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public final class PicResult {}
