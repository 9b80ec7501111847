/*
 * Tracks a pinch on the texture view by writing the running scale, focus and phase into its
 * fields. Begin and end call native directly on the UI thread. Updates are queued as tasks for the
 * render thread, and those tasks are dropped while no render thread exists.
 */
package com.syberix.chartwidgetjson;

import android.view.ScaleGestureDetector;

final class TexturePinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
  final ChartTextureView view;

  TexturePinchScaleListener(ChartTextureView view)
  {
    this.view = view;
  }

  public final boolean onScale(ScaleGestureDetector detector)
  {
    // Each factor multiplies the running scale, so 1.0, 0.9 and 0.9 leave 0.81.
    this.view.pinchScale = (this.view.pinchScale * detector.getScaleFactor());
    this.view.focusX = detector.getFocusX();
    this.view.focusY = detector.getFocusY();
    this.view.pinchState = 2;
    this.view.queueEvent(new TexturePinchUpdateTask(this));
    return true;
  }

  public final boolean onScaleBegin(ScaleGestureDetector detector) {
    this.view.pinchScale = (this.view.pinchScale * detector.getScaleFactor());
    this.view.focusX = detector.getFocusX();
    this.view.focusY = detector.getFocusY();
    this.view.pinchState = 1;
    this.view.controller.getNativeHandile().OnEventOnPinch(this.view.pinchState, this.view.pinchScale, 0.0F, this.view.focusX, this.view.focusY);
    return true;
  }

  public final void onScaleEnd(ScaleGestureDetector detector) {
    // The scale is reset first, so firePinch always receives 1.0.
    this.view.pinchScale = 1.0F;
    this.view.pinchState = 0;
    this.view.controller.getNativeHandile().firePinch(this.view.pinchScale);
    this.view.queueEvent(new TexturePinchEndTask(this));
  }
}
