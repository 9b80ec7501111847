/*
 * Sends the position of an up or cancel to the renderer's onTouch with code 2, the code drags also
 * use.
 */
package com.syberix.chartwidgetjson;

final class TouchUpTask
  implements Runnable
{
  private ChartGLView view;
  private float touchX;
  private float touchY;

  TouchUpTask(ChartGLView view, float touchX, float touchY)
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
