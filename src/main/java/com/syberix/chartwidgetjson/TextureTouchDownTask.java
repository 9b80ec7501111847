/*
 * Passes a touch-down position to the render thread's onChartTouch with code 0, the code for down
 * in both chart views.
 */
package com.syberix.chartwidgetjson;

final class TextureTouchDownTask
  implements Runnable
{
  private ChartTextureView view;
  private float touchX;
  private float touchY;

  TextureTouchDownTask(ChartTextureView view, float touchX, float touchY)
  {
    this.view = view;
    this.touchX = touchX;
    this.touchY = touchY;
  }

  @Override
  public final void run()
  {
    this.view.renderThread.onChartTouch(this.touchX, this.touchY, 0);
  }
}
