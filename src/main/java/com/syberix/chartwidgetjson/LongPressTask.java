/*
 * Holds a long-press position from the UI thread and passes it to the renderer's onLongPressAt
 * when the GL thread runs it.
 */
package com.syberix.chartwidgetjson;

final class LongPressTask
  implements Runnable
{
  LongPressTask(GestureTapListener listener, float x, float y)
{
  this.listener = listener;
  this.touchX = x;
  this.touchY = y;
}

  @Override
  public final void run() {
    this.listener.view.renderer.onLongPressAt(this.touchX, this.touchY);
  }

  private GestureTapListener listener;
  private float touchX;
  private float touchY;
}
