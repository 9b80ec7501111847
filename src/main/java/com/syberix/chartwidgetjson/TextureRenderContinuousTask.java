package com.syberix.chartwidgetjson;

/**
 * Mode 1, queued through setRenderToContinuous on every touch and resize.
 */
final class TextureRenderContinuousTask
  implements Runnable
{
  private ChartTextureView view;

  TextureRenderContinuousTask(ChartTextureView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.renderThread.setRenderMode(1);
  }
}
