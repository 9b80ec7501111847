/*
 * Turns gestures from the GL view's GestureDetector into chart actions. Single taps, double taps
 * and long presses are queued as tasks that hand the position to the renderer on the GL thread.
 * Flings are classified here and sent straight to native on the UI thread.
 */
package com.syberix.chartwidgetjson;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureTapListener extends GestureDetector.SimpleOnGestureListener
{
  final ChartGLView view;

  GestureTapListener(ChartGLView view)
{
  this.view = view;
}

  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();

    this.view.queueEvent(new SingleTapTask(this, x, y));
    return true;
  }

  public final void onShowPress(MotionEvent event)
  {
    Log.d("onShowPress", event.toString());
  }

  public final void onLongPress(MotionEvent event)
  {
    float touchX = event.getX();
    float touchY = event.getY();
    this.view.queueEvent(new LongPressTask(this, touchX, touchY));
  }

  public final boolean onDoubleTap(MotionEvent event) {
    float touchX = event.getX();
    float touchY = event.getY();

    this.view.queueEvent(new DoubleTapTask(this, touchX, touchY));
    return true;
  }

  public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    int swipeCode = 0;
    // Code 1 needs more than 120 px of leftward travel with |velocityX| over 200: x from 400 to
    // 250 at -900 qualifies, while 400 to 300 does not. Code 2 mirrors this to the right.
    if ((event1.getX() - event2.getX() > 120.0F) && (Math.abs(velocityX) > 200.0F)) {
      swipeCode = 1;
    }
    else if ((event2.getX() - event1.getX() > 120.0F) && (Math.abs(velocityX) > 200.0F)) {
      swipeCode = 2;
    }

    // Vertical codes are checked last and overwrite a horizontal one, so a fling meeting both
    // tests reports 3 or 4.
    if ((event1.getY() - event2.getY() > 120.0F) && (Math.abs(velocityY) > 200.0F)) {
      swipeCode = 3;
    }
    else if ((event2.getY() - event1.getY() > 120.0F) && (Math.abs(velocityY) > 200.0F)) {
      swipeCode = 4;
    }

    if (swipeCode != 0) {
      this.view.controller.getNativeHandile().fireSwipe(swipeCode, (int)event2.getX(), (int)event2.getY());
    }

    return true;
  }
}
