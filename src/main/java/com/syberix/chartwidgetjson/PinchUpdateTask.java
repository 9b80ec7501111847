/*
 * Passes phase 2 with the GL view's scale and focus to the renderer, reading them when the GL
 * thread runs it.
 */
package com.syberix.chartwidgetjson;

final class PinchUpdateTask
  implements Runnable
{
  PinchUpdateTask(PinchScaleListener listener)
{
  this.scaleListener = listener;
}

  @Override
  public final void run() {
    this.scaleListener.view.renderer.queuePinch(2, this.scaleListener.view.pinchScale, this.scaleListener.view.focusX, this.scaleListener.view.focusY);
  }

  private PinchScaleListener scaleListener;
}
