/*
 * Passes the first pointer's position to onChartTouch with code 2, as a touch up does, when more
 * pointers come down.
 */
package com.syberix.chartwidgetjson;

final class TextureTouchDragTask
  implements Runnable
{
  private ChartTextureView view;
  private float touchX;
  private float touchY;

  TextureTouchDragTask(ChartTextureView view, float touchX, float touchY)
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
