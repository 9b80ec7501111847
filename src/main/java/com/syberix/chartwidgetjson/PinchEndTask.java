/*
 * Sends phase 0 with the GL view's scale and focus to the renderer, reading them when it runs
 * rather than when it was queued.
 */
package com.syberix.chartwidgetjson;

final class PinchEndTask
  implements Runnable
{
  PinchEndTask(PinchScaleListener listener)
{
  this.scaleListener = listener;
}

  @Override
  public final void run() {
    this.scaleListener.view.renderer.queuePinch(0, this.scaleListener.view.pinchScale, this.scaleListener.view.focusX, this.scaleListener.view.focusY);
  }

  private PinchScaleListener scaleListener;
}
