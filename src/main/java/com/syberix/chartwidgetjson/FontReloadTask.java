/*
 * Runs on the GL thread and has the GL view's renderer reload its fonts.
 */
package com.syberix.chartwidgetjson;

final class FontReloadTask
  implements Runnable
{
  private ChartGLView view;

  FontReloadTask(ChartGLView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.renderer.reloadFonts();
  }
}
