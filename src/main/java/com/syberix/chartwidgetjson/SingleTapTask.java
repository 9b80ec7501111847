/*
 * Holds a confirmed single-tap position and passes it to the renderer's onTapAt when the GL thread
 * runs it.
 */
package com.syberix.chartwidgetjson;

final class SingleTapTask
  implements Runnable
{
  SingleTapTask(GestureTapListener listener, float touchX, float touchY)
{
  this.listener = listener;
  this.touchX = touchX;
  this.touchY = touchY;
}

  @Override
  public final void run() {
    this.listener.view.renderer.onTapAt(this.touchX, this.touchY);
  }

  private GestureTapListener listener;
  private float touchX;
  private float touchY;
}
