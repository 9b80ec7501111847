/*
 * Sends the first pointer's position to the renderer's onTouch with code 2 when a multi-pointer
 * event ends a single-finger touch.
 */
package com.syberix.chartwidgetjson;

final class TouchDragTask
  implements Runnable
{
  private ChartGLView view;
  private float touchX;
  private float touchY;

  TouchDragTask(ChartGLView view, float touchX, float touchY)
  {
    this.view = view;
    this.touchX = touchX;
    this.touchY = touchY;
  }

  @Override
  public final void run()
  {
    this.view.renderer.onTouch(this.touchX, this.touchY, 2);
  }
}
