/*
 * Passes a touch-down position to the GL renderer's onTouch with code 0 when the GL thread runs
 * it.
 */
package com.syberix.chartwidgetjson;

final class TouchDownTask
  implements Runnable
{
  private ChartGLView view;
  private float touchX;
  private float touchY;

  TouchDownTask(ChartGLView view, float touchX, float touchY)
  {
    this.view = view;
    this.touchX = touchX;
    this.touchY = touchY;
  }

  @Override
  public final void run()
  {
    this.view.renderer.onTouch(this.touchX, this.touchY, 0);
  }
}
