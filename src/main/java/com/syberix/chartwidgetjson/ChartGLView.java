/*
 * Shows the chart on a GLSurfaceView and turns touch, tap, fling and pinch input into tasks that
 * queueEvent runs on the GL thread against the ChartGLRenderer. Every event goes to the
 * GestureDetector. Single-pointer down, move, up and cancel become touch tasks with codes 0, 1 and
 * 2, and each is offered to one TouchGestureHandler per layer. Other events fall through to the
 * ScaleGestureDetector. The gesture listeners and tasks read renderer, controller and the pinch
 * fields straight from this view.
 */
package com.syberix.chartwidgetjson;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

final class ChartGLView extends GLSurfaceView
  implements ChartViewInterface
{
  /**
   * Running pinch scale: each scale factor is multiplied into it and a pinch end resets it to 1.0,
   * and pinch tasks read it when they run.
   */
  float pinchScale = 1.0F;
  float focusX = 1.0F;
  float focusY = 1.0F;
  /**
   * Pinch phase: 1 on begin, 2 on each update, 0 on end.
   */
  int pinchState;
  KGLChartControllerJson controller;
  ChartGLRenderer renderer;
  private GestureDetector gestureDetector;
  private ScaleGestureDetector scaleDetector;
  /**
   * nanoTime of the last down, or of the last move that was offered to the layers.
   */
  private long lastTouchTime;
  /**
   * Cleared once a drag has been queued for a multi-pointer event and set again by the next
   * single-pointer event, so each multi-pointer stretch queues one drag.
   */
  private boolean touchActive = true;
  private boolean zOrderOnTop = true;
  private ArrayList<TouchGestureHandler> layers;

  public ChartGLView(Context context, KGLChartControllerJson controller)
  {
    super(context);
    this.controller = controller;
    boolean translucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    this.zOrderOnTop = controller.getNativeHandile().GetChartZordertop();

    if (translucent) {
      setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      // Translucent, so views behind show through transparent chart pixels.
      getHolder().setFormat(PixelFormat.TRANSLUCENT);
      if (this.zOrderOnTop)
        setZOrderOnTop(true);
      else
        setZOrderMediaOverlay(true);
    }
    else {
      setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }
    this.gestureDetector = new GestureDetector(context, new GestureTapListener(this));
    this.scaleDetector = new ScaleGestureDetector(context, new PinchScaleListener(this));
    this.renderer = new ChartGLRenderer(controller);
    // setRenderer starts the GL thread, so the config chooser must be set before it.
    setRenderer(this.renderer);
    initLayers();
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    int pointersCount = 1;
    int apiLevel = Build.VERSION.SDK_INT;

    setRenderMode(RENDERMODE_CONTINUOUSLY);

    float touchX = event.getX();
    float touchY = event.getY();
    if (getParent() != null) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }

    // The gesture detector sees every event, whichever branch follows, so taps and flings are
    // found alongside the touch tasks.
    this.gestureDetector.onTouchEvent(event);

    if (apiLevel >= Build.VERSION_CODES.ECLAIR) {
      pointersCount = event.getPointerCount();
    }

    if (pointersCount <= 1) {
      this.touchActive = true;
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        queueEvent(new TouchDownTask(this, touchX, touchY));

        for (int i = 0; i < layers.size(); i++) {
          TouchGestureHandler layerHandler = layers.get(i);
          layerHandler.handleTouch(event);
        }

        this.lastTouchTime = System.nanoTime();
        return true;
        
      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        queueEvent(new TouchMoveTask(this, touchX, touchY));

        // Moves within 300 ms of the previous one are offered to the layers
        long timeDiff = System.nanoTime() - this.lastTouchTime;
        // timeDiff is in nanoseconds: a move 120 ms after the last gives 1.2e8, under 3.0e8, and
        // reaches the layers, while one 450 ms later gives 4.5e8 and skips them. Only down and
        // fast moves refresh lastTouchTime, so after one slow move every later move of the gesture
        // skips them too.
        if (timeDiff < 3.0E8D) {
          this.lastTouchTime = System.nanoTime();
          boolean shouldPassThrough = true;

          int i = 0;
          while (i < layers.size()) {
            TouchGestureHandler layerHandler = layers.get(i);
            int stopProcessing = layerHandler.handleTouch(event);
            // The first layer returning 1 claims the move, and the rest are not asked.
            if (stopProcessing == 1) {
              shouldPassThrough = false;
              break;
            }
            ++i;
          }
          if ((shouldPassThrough == true) && (getParent() != null)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
          }
          return true;
        }

        // Slow moves always hand the gesture back to a parent when there is one.
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(false);
          return false;
        }
        return true;

      }

    	else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
        // Up and cancel both queue code 2, reach every layer and ask for one more frame.
        queueEvent(new TouchUpTask(this, touchX, touchY));

        for (int i = 0; i < layers.size(); i++) {
          TouchGestureHandler layerHandler = layers.get(i);
          layerHandler.handleTouch(event);
        }

        requestRender();
        return true;
      }
    }
    else if (this.touchActive) {
      // Code 2 at the first pointer's position ends the single-finger touch before the scale
      // detector gets the events.
      queueEvent(new TouchDragTask(this, touchX, touchY));
      this.touchActive = false;
    }

    // Multi-pointer events and unhandled single-pointer actions go to the scale detector, and then
    // to the base view if it doesn't consume them.
    if (this.scaleDetector.onTouchEvent(event)) {
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public final void loadFont()
  {
    this.renderer.loadFonts();
  }

  @Override
  public final void reLoadFont()
  {
    // Queued so reloadFonts runs on the GL thread, whereas loadFont runs on the caller's thread.
    queueEvent(new FontReloadTask(this));
  }

  @Override
  public final void setRenderToDirty()
  {
    setRenderMode(RENDERMODE_WHEN_DIRTY);
  }

  @Override
  public final void setRenderToContinuous()
  {
    setRenderMode(RENDERMODE_CONTINUOUSLY);
  }

  @Override
  public final void stopRender()
  {
  }

  @Override
  public final void queueOnRenderThread(Runnable task)
  {
    queueEvent(task);
  }

  private void initLayers()
  {
    // A native count of 0 still yields one handler, and handler i is built with index i.
    int layerCount = this.controller.getNativeHandile().GetNoOfLayers();

    if (layerCount == 0) {
      layerCount = 1;
    }
    this.layers = new ArrayList<TouchGestureHandler>();
    for (int i = 0; i < layerCount; i++) {
      TouchGestureHandler thh = new TouchGestureHandler(this, i);
      this.layers.add(thh);
    }

    int isScrollingNeeded = this.controller.getNativeHandile().isScrollingNeeded();

    if (isScrollingNeeded > 0) {
      String scrollLayers = this.controller.getNativeHandile().getScrollingLayersIndices();

      try {
        JSONArray jArray = new JSONArray(scrollLayers);
        int t = 0;
        while (t < jArray.length()) {
          int index = jArray.getInt(t);
          this.layers.get(index);
          ++t;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public final void setScrollviewSize(int layer, boolean bScrollingNeeded, boolean bCompaniesScrollingNeeded, float contentOffset_x, float contentOffset_y, float contentSize_width, float contentSize_height, float scrollviewSize_width, float scrollviewSize_height, float maxZoomScale)
  {
    // An index at or past the handler count is ignored.
    if (layer < this.layers.size()) {
      TouchGestureHandler tgh = this.layers.get(layer);
      if (tgh != null)
        tgh.configure(contentOffset_x, contentOffset_y, contentSize_width, contentSize_height, scrollviewSize_width, scrollviewSize_height, maxZoomScale);
    }
  }

  @Override
  public final void setScrollTo(int layer, float x, float y)
  {
    if (layer < this.layers.size()) {
      this.layers.get(layer);
    }
  }
}
