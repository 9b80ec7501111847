/*
 * Tracks a pinch on the GL view by writing the running scale, focus and phase into its fields.
 * Begin and end call native directly on the UI thread. Updates and the end are also queued as
 * tasks that give the renderer those fields.
 */
package com.syberix.chartwidgetjson;

import android.view.ScaleGestureDetector;

final class PinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
  final ChartGLView view;

  PinchScaleListener(ChartGLView view)
  {
    this.view = view;
  }

  public final boolean onScale(ScaleGestureDetector detector)
  {
    // Multiplied in, so factors of 1.0 at begin, then 1.1 and 1.1, leave 1.21.
    this.view.pinchScale = (this.view.pinchScale * detector.getScaleFactor());
    this.view.focusX = detector.getFocusX();
    this.view.focusY = detector.getFocusY();
    this.view.pinchState = 2;
    this.view.queueEvent(new PinchUpdateTask(this));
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
    // The scale is reset before firePinch, so native always receives 1.0 here.
    this.view.pinchScale = 1.0F;
    this.view.pinchState = 0;
    this.view.controller.getNativeHandile().firePinch(this.view.pinchScale);
    this.view.queueEvent(new PinchEndTask(this));
  }
}
