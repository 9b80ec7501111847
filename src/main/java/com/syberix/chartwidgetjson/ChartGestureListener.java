/*
 * Turns gesture detector callbacks into chart events. Single tap, long press and double tap are
 * wrapped with their coordinates in tasks queued on the view, while a fling is classified into a
 * swipe direction and sent straight to the native chart. onSingleTapConfirmed, onDoubleTap and
 * onFling return true.
 */
package com.syberix.chartwidgetjson;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class ChartGestureListener extends GestureDetector.SimpleOnGestureListener{
	
	final ChartTextureView view;
	
	ChartGestureListener(ChartTextureView mview)
	{ 
		view = mview;
	}
	public final boolean onSingleTapConfirmed(final MotionEvent e) {
		
		// The coordinates are copied now because the MotionEvent can be recycled once the callback
		// returns.
		final float xx = e.getX(); 
		final float yy = e.getY();
		view.queueEvent(new TextureSingleTapTask(this,xx,yy));
		return true;
		
	}
	@Override
	public void onShowPress(MotionEvent e)
	{
		Log.d("onShowPress",e.toString());
		
	}
	@Override
	public void onLongPress(MotionEvent e)
	{
		final float xx = e.getX(); 
		final float yy = e.getY();  
	    view.queueEvent(new TextureLongPressTask(this,xx,yy));
		
	}
	@Override
    public boolean onDoubleTap(MotionEvent e)
    {  

		final float xx = e.getX(); 
		final float yy = e.getY();
		view.queueEvent(new TextureDoubleTapTask(this,xx,yy));

        return true;

    }
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)

    {

    	// A swipe needs more than 120 px of travel and more than 200 px/s of speed on that axis.
    	// The vertical test runs second and overrides, so a fast fling 150 px left and 130 px up
    	// reports 3.
    	int direction = 0;
    	// Direction 1 - Left Swipe
    	if(((e1.getX() - e2.getX())>120) && (Math.abs(velocityX)>200))	
    	{
    		direction = 1; 
    	}

    	// Direction 2 - Right Swipe
    	else if(((e2.getX() - e1.getX())>120) && (Math.abs(velocityX)>200))	
    	{
    		direction = 2; 
    	}

    	// Direction 3 - Up Swipe
    	if(((e1.getY() - e2.getY())>120) && (Math.abs(velocityY)>200))	
    	{  		 
    		direction = 3; 
    	}	
    	
    	// Direction 4 - Down Swipe
    	else if(((e2.getY() - e1.getY())>120) && (Math.abs(velocityY)>200))	
    	{
    		direction = 4;


    	}

    	if (direction != 0)

    	{  		 			
    		view.controller.getNativeHandile().fireSwipe(direction,(int)(e2.getX()),(int)(e2.getY()));   	
    	}	
    	return true;

    }
}
