/*
 * Passes the position of an up or cancel to the render thread's onChartTouch with code 2, the same
 * code a drag uses.
 */
package com.syberix.chartwidgetjson;

final class TextureTouchUpTask
  implements Runnable
{
  private ChartTextureView view;
  private float touchX;
  private float touchY;

  TextureTouchUpTask(ChartTextureView view, float touchX, float touchY)
  {
    this.view = view;
    this.touchX = touchX;
    this.touchY = touchY;
  }

  @Override
  public final void run()
  {
    this.view.renderThread.onChartTouch(this.touchX, this.touchY, 2);
  }
}
