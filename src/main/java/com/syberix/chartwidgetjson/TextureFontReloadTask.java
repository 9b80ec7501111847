/*
 * Queued by reLoadFont; asks the texture view's render thread to rebind its fonts.
 */
package com.syberix.chartwidgetjson;

final class TextureFontReloadTask
  implements Runnable
{
  private ChartTextureView view;

  TextureFontReloadTask(ChartTextureView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.renderThread.rebindFonts();
  }
}
