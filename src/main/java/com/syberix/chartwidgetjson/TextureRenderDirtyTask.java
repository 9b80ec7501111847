package com.syberix.chartwidgetjson;

/**
 * Mode 0 is what setRenderToDirty sends. It is applied on the render thread.
 */
final class TextureRenderDirtyTask
  implements Runnable
{
  private ChartTextureView view;

  TextureRenderDirtyTask(ChartTextureView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.renderThread.setRenderMode(0);
  }
}
