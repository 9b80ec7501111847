/*
 * Queued by the view's requestRender; asks the render thread to draw a frame.
 */
package com.syberix.chartwidgetjson;

final class TextureRequestRenderTask
  implements Runnable
{
  private ChartTextureView view;

  TextureRequestRenderTask(ChartTextureView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.renderThread.requestRender();
  }
}
