/*
 * Carries a surface width and height to the render thread's OnSizeChanged, looking the thread up
 * on the view when it runs.
 */
package com.syberix.chartwidgetjson;

final class SurfaceSizeTask
  implements Runnable
{
  SurfaceSizeTask(ChartTextureView view, int width, int height)
{
  this.view = view;
  this.width = width;
  this.height = height;
}

  @Override
  public final void run() {
    this.view.renderThread.OnSizeChanged(this.width, this.height);
  }

  private ChartTextureView view;
  private int width;
  private int height;
}
