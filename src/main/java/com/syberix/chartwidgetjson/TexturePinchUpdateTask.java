/*
 * Passes phase 2 with the texture view's scale and focus to the render thread's setPinch, reading
 * them when it runs.
 */
package com.syberix.chartwidgetjson;

final class TexturePinchUpdateTask
  implements Runnable
{
  TexturePinchUpdateTask(TexturePinchScaleListener listener)
{
  this.listener = listener;
}

  @Override
  public final void run() {
    this.listener.view.renderThread.setPinch(2, this.listener.view.pinchScale, this.listener.view.focusX, this.listener.view.focusY);
  }

  private TexturePinchScaleListener listener;
}
