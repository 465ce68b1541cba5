package com.tools.app.db;

import com.tools.app.translate.OcrModule;

/**
 * Receiver of one picture translation run: the module reports the run's end here, and it is handed
 * on to the caller's callbacks.
 */
public final class PicResult {
  private final OcrModule.Callbacks callbacks;

  public PicResult(OcrModule.Callbacks callbacks) {
    this.callbacks = callbacks;
  }

  /** True when every page was translated and the record saved. */
  public void finish(boolean success) {
    callbacks.finish(success);
  }
}
