/*
 * Decides whether a touch inside a configured rectangle is a drag along a locked axis. configure
 * sets the rectangle and the lock: 1 for mostly-horizontal moves, 2 for mostly-vertical moves.
 * handleTouch returns 1 once a move inside the rectangle has gone further along the locked axis
 * than along the other axis; otherwise it returns 0, including before configure.
 */
package com.syberix.chartwidgetjson;

import android.graphics.Rect;
import android.view.MotionEvent;

public class TouchGestureHandler {
	private float left = 0, top = 0, width = 100, height = 100;
	private Rect bounds;
	private float lockMode; 
	private float startX, startY;
	private int gestureDirection = 0;
	
	public TouchGestureHandler(ChartViewInterface view,int layer){
		lockMode = 0;	//No locks default
	}
	
	/**
	 * lockMode becomes nonzero only here, so bounds is always set once handleTouch gets past its
	 * lock check. A direction other than 1 or 2 keeps the previous lock.
	 */
	public final void configure(float left,float top, float prntWidth, float prntHeight,float width,float height,float direction){
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		bounds = new Rect();
		bounds.left = (int) this.left;
		bounds.right = (int) (this.left + this.width);
		bounds.top = (int) this.top;
		bounds.bottom = (int) (this.top + this.height);
		if(direction == 1){
			lockMode = 1;
		} else if(direction == 2) {
			lockMode = 2;
		}
		
	}
	
	public final int handleTouch(MotionEvent event){
		if(lockMode == 0){	//No locks at all
			return 0;
		}
		int tx = (int) event.getX();
		int ty = (int) event.getY();
		// Touches outside the rectangle return 0 and leave the stored direction as it was.
		if(bounds.contains(tx, ty)){
			final int action = event.getAction();
			switch(action & MotionEvent.ACTION_MASK){
			// This case has no break and falls into the reset below, so every new press starts at
			// direction 0.
			case MotionEvent.ACTION_DOWN: {
				startX = event.getX();
				startY = event.getY();
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				gestureDirection = 0;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if(lockMode == 1){
					float currentX = event.getX();
					float currentY = event.getY();
					float diffX = Math.abs(currentX - startX);
					float diffY = Math.abs(currentY - startY);
			
					// For example, a start at (10,10) and a move to (30,15) give diffX 20 and
					// diffY 5, so the direction becomes 1 and the start moves to (30,15).
					if(diffX > diffY){
						gestureDirection = 1;
						startX = currentX;
						startY = currentY;
					}//else unchanged
				}
				else if(lockMode == 2){
					float currentX = event.getX();
					float currentY = event.getY();
					float diffX = Math.abs(currentX - startX);
					float diffY = Math.abs(currentY - startY);
			
					if(diffY > diffX){
						gestureDirection = 1;
						startX = currentX;
						startY = currentY;
					}//else unchanged
				}
			}
			default: {
				break;
			}
			}//switch ends
		} else {
			return 0;
		}
		// Once the direction is 1, it stays 1 until an up, a cancel or a new down, even if later
		// moves turn toward the other axis.
		return gestureDirection;
	}
}
