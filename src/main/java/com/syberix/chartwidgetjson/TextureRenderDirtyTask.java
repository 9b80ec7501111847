package com.syberix.chartwidgetjson;

import android.opengl.GLSurfaceView;

/**
 * Rendering when dirty is what setRenderToDirty sends. It is applied on the render thread.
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
    this.view.renderThread.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }
}
