/*
 * Shows the chart on a TextureView driven by its own GLTextureRenderThread. The thread starts when
 * the surface texture becomes available and is finished and joined when it is destroyed. In
 * between, queueEvent adds tasks to the thread's taskQueue under its monitor. Touch input follows
 * the GL view's flow, while render-mode changes, redraws, sizes and font reloads also travel as
 * tasks, so all of them are dropped while no thread exists.
 */
package com.syberix.chartwidgetjson;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class ChartTextureView extends TextureView
  implements TextureView.SurfaceTextureListener, ChartViewInterface
{
  float pinchScale = 1.0F;
  float focusX = 1.0F;
  float focusY = 1.0F;
  int pinchState;
  private GestureDetector gestureDetector;
  private ScaleGestureDetector scaleDetector;
  private long lastTouchTime;
  /**
   * Starts false, so multi-pointer events before any single-pointer one queue no drag. Each
   * single-pointer event sets it, and the first multi-pointer event after that clears it.
   */
  private boolean touchActive = false;
  KGLChartControllerJson controller;
  GLTextureRenderThread renderThread;
  private ArrayList<TouchGestureHandler> layers;

  public ChartTextureView(Context context, KGLChartControllerJson controller)
  {
    super(context);
    setSurfaceTextureListener(this);
    this.controller = controller;
    setOpaque(false);
    this.gestureDetector = new GestureDetector(context, new ChartGestureListener(this));
    this.scaleDetector = new ScaleGestureDetector(context, new TexturePinchScaleListener(this));
    // Reads the layer count through controller, so it must follow the assignment above.
    initTextureLayers();
  }

  public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // renderThread is assigned before queueSurfaceSize because queueEvent drops every task while
    // the field is null, which would lose the first size.
    this.renderThread = new GLTextureRenderThread(surface, this.controller);
    this.renderThread.start();
    queueSurfaceSize(width, height);
  }

  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
  {
    if (this.renderThread != null) {
      // finish and join wait for the thread to end before native hears that the context is gone;
      // an interrupted wait is printed and teardown goes on.
      this.renderThread.finish();
      try {
        this.renderThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // The finished thread has dropped its queue, so later tasks are dropped here instead.
      this.renderThread = null;
    }
    // After stopRender there is no controller left to tell.
    if (this.controller != null)
      this.controller.getNativeHandile().notifyContextLost();
    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true;
  }

  public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
  {
    // Ignored with no render thread; otherwise the new size, continuous drawing and a redraw are
    // queued in that order.
    if (this.renderThread != null) {
      queueSurfaceSize(width, height);
      setRenderToContinuous();
      requestRender();
    }
  }

  private void queueSurfaceSize(int width, int height) {
    queueEvent(new SurfaceSizeTask(this, width, height));
  }

  public final void onSurfaceTextureUpdated(SurfaceTexture surface)
  {
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    int pointersCount = 1;
    int apiLevel = Build.VERSION.SDK_INT;

    // Goes through the task queue, so it is dropped while there is no render thread.
    setRenderToContinuous();

    float touchX = event.getX();
    float touchY = event.getY();
    if (getParent() != null) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    // The gesture detector sees every event, so taps and flings are found alongside the touch
    // tasks below.
    this.gestureDetector.onTouchEvent(event);

    if (apiLevel >= Build.VERSION_CODES.ECLAIR) {
      pointersCount = event.getPointerCount();
    }

    if (pointersCount <= 1) {
      this.touchActive = true;
      // Down queues touch code 0 and offers the event to every layer, ignoring their results.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        queueEvent(new TextureTouchDownTask(this, touchX, touchY));

        for (int i = 0; i < layers.size(); i++) {
          TouchGestureHandler layerHandler = layers.get(i);
          layerHandler.handleTouch(event);
        }

        this.lastTouchTime = System.nanoTime();
        return true;
      }

      if (event.getAction() == MotionEvent.ACTION_MOVE) {
        queueEvent(new TextureTouchMoveTask(this, touchX, touchY));

        // Moves within 300 ms of the previous one are offered to the layers
        long timeDiff = System.nanoTime() - this.lastTouchTime;

        // timeDiff is in nanoseconds: 200 ms gives 2.0e8 and reaches the layers, while 400 ms
        // gives 4.0e8 and does not. Since only down and fast moves refresh lastTouchTime, one slow
        // move makes every later move of the gesture slow as well.
        if (timeDiff < 3.0E8D) 
{
          this.lastTouchTime = System.nanoTime();
          boolean shouldPassThrough = true;

          for (int i = 0; i < layers.size(); i++) {
            TouchGestureHandler layerHandler = layers.get(i);
            int stopProcessing = layerHandler.handleTouch(event);
            // The first layer returning 1 claims the move and later layers are skipped; if none
            // does, a parent may intercept again.
            if (stopProcessing == 1) { 
              shouldPassThrough = false;
              break;
            }
          }
          if ((shouldPassThrough == true) && (getParent() != null)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
          }
          return true;
        }

        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(false);
          return false;
        }
        return true;
      }

      if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) 
      {
        // Up and cancel both queue code 2, reach every layer and queue a redraw.
        queueEvent(new TextureTouchUpTask(this, touchX, touchY));

        for (int i = 0; i < layers.size(); i++) {
          TouchGestureHandler layerHandler = layers.get(i);
          layerHandler.handleTouch(event);
        }

        requestRender();
        return true;
      }
    }
    else if (this.touchActive) {
      // One code 2 drag at the first pointer's position ends the single-finger touch before the
      // scale detector takes over.
      queueEvent(new TextureTouchDragTask(this, touchX, touchY));
      this.touchActive = false;
    }

    if (this.scaleDetector.onTouchEvent(event)) {
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public final void loadFont()
  {
    // Runs on the caller's thread, not through the queue, so the surface must be available and
    // stopRender not yet called.
    this.renderThread.loadFontResources();
  }

  @Override
  public final void reLoadFont()
  {
    // Queued, so rebindFonts runs on the render thread.
    queueEvent(new TextureFontReloadTask(this));
  }

  @Override
  public final void setRenderToDirty()
  {
    queueEvent(new TextureRenderDirtyTask(this));
  }

  private void requestRender() {
    queueEvent(new TextureRequestRenderTask(this));
  }

  @Override
  public final void setRenderToContinuous()
  {
    queueEvent(new TextureRenderContinuousTask(this));
  }

  public final void queueEvent(Runnable task)
  {
    // A null task is dropped, and so is any task while there is no render thread, such as before
    // the surface exists, after it is destroyed or after stopRender.
    if ((task == null) || (this.renderThread == null))
      return;
    // Adding and notifying under the thread's monitor wakes a thread waiting on it so it can take
    // the new task.
    synchronized (this.renderThread) {
      this.renderThread.taskQueue.add(task);
      this.renderThread.notifyAll();
    }
  }

  @Override
  protected final void finalize() {
    this.renderThread = null;
    this.controller = null;
  }

  @Override
  public final void stopRender()
  {
    // After this every queueEvent call is a no-op, and the render thread ends after its current
    // pass.
    if (this.renderThread != null)
      this.renderThread.finish();
    this.renderThread = null;
    this.controller = null;
  }

  @Override
  public final void queueOnRenderThread(Runnable r)
  {
    queueEvent(r);
  }

  private void initTextureLayers()
  {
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
