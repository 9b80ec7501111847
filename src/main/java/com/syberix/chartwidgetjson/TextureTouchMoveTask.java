/*
 * Passes a move position to the render thread's onChartTouch with code 1; every single-pointer
 * move queues one, fast or slow.
 */
package com.syberix.chartwidgetjson;

final class TextureTouchMoveTask
  implements Runnable
{
  private ChartTextureView view;
  private float touchX;
  private float touchY;

  TextureTouchMoveTask(ChartTextureView view, float touchX, float touchY)
  {
    this.view = view;
    this.touchX = touchX;
    this.touchY = touchY;
  }

  @Override
  public final void run()
  {
    this.view.renderThread.onChartTouch(this.touchX, this.touchY, 1);
  }
}
