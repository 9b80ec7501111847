package com.syberix.chartwidgetjson;

import android.opengl.GLSurfaceView;

/**
 * Continuous rendering, queued through setRenderToContinuous on every touch and resize.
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
    this.view.renderThread.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
  }
}
