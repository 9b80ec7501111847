/*
 * Sends a move position to the renderer's onTouch with code 1; every single-pointer move queues
 * one, fast or slow.
 */
package com.syberix.chartwidgetjson;

final class TouchMoveTask
  implements Runnable
{
  private ChartGLView view;
  private float touchX;
  private float touchY;

  TouchMoveTask(ChartGLView view, float touchX, float touchY)
  {
    this.view = view;
    this.touchX = touchX;
    this.touchY = touchY;
  }

  @Override
  public final void run()
  {
    this.view.renderer.onTouch(this.touchX, this.touchY, 1);
  }
}
