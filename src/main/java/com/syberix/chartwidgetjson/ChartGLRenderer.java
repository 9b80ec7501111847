/*
 * Bridges the GL render callbacks to the native chart held by the controller. Each frame first
 * sends any properties or data the controller's shared data object flags as pending, then one
 * queued pinch, then calls Paint. queuePinch keeps only the latest pinch, which onDrawFrame
 * consumes once. loadFonts and reloadFonts turn the native font list string into distinct names,
 * build one atlas per name, then tell native code to finish or rebind. Touch and tap methods
 * truncate coordinates to int before forwarding them.
 */
package com.syberix.chartwidgetjson;

import android.opengl.GLSurfaceView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class ChartGLRenderer implements GLSurfaceView.Renderer{

	private KGLChartControllerJson controller= null;
	private Boolean pinchPending=false;
	private float pinchX;
	private float pinchY ;
	private float pinchScale ;
	private int pinchType;
	
	public ChartGLRenderer(KGLChartControllerJson mcontroller) {
		controller = mcontroller;
	}
	public final void onDrawFrame(GL10 gl) {  	

		// Pending properties are applied before pending data. Each flag is cleared before its
		// native call, so one set again during the call is sent on the next frame.
		if(controller.getdata().setProperties){
			controller.getdata().setProperties = false;
			controller.getNativeHandile().ReinitChartParamsWithObject(controller.getdata());
		}
		if(controller.getdata().setData){
			controller.getdata().setData = false;
			controller.getNativeHandile().SetDataValues(controller.getdata().jsonDatalayer);
		}
		if(pinchPending)
		{
			// The third argument is always 0 here; only the type, scale and focus point come from
			// queuePinch.
			controller.getNativeHandile().OnEventOnPinch(pinchType,pinchScale,0,pinchX,pinchY);
			pinchPending = false;
		}
		controller.getNativeHandile().Paint();
		
		
	}
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		controller.getNativeHandile().OnSizeChanged(width, height);
		
	}
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		controller.getNativeHandile().didCreateGLContext();
	}

	/**
	 * The fields are written before pinchPending is set, so a frame that sees the flag reads this
	 * call's values. A second call before the next frame overwrites the first.
	 */
	public final void queuePinch(int type,float scale,float px,float py)
	{
		pinchX = px;
		pinchY = py;
		pinchScale = scale ;
		pinchType = type;
		pinchPending =true;
		
	}
	public final void onTouch(float x, float y,int action)
	{
		controller.getNativeHandile().OnChartTouch((int)x, (int)y, action);
	}
	public final void loadFonts()
	{
		String fontResources = controller.getNativeHandile().fontResourcesToLoad();
		// Brackets, quotes and semicolons are stripped and the rest is split on commas, e.g.
		// ["Arial","Roboto","Arial"] gives Arial and Roboto. A semicolon is removed rather than
		// treated as a separator, so A;B becomes AB.
		fontResources = fontResources.replace("[","");
		fontResources = fontResources.replace("]","");
		fontResources = fontResources.replace("\"","");
		fontResources = fontResources.replace(";","");
		String[] items = fontResources.split(",");
		// The set drops repeated names, so each font gets one atlas; the iteration order of a
		// HashSet is not fixed.
		Set<String> set = new HashSet<String>(Arrays.asList(items));
		String[] fontRsc = set.toArray(new String[set.size()]);
		for(int i=0; i<fontRsc.length;i++)
		{
			FontAtlasBuilder fBuilder = new FontAtlasBuilder();
			// A failing font is logged and skipped, so the remaining fonts are still tried.
			try
			{
				fBuilder.buildFontAtlas(fontRsc[i],controller.getNativeHandile());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		controller.getNativeHandile().imageResourcesToLoad();
		// Sent only after every name has been tried, whether or not each atlas was built.
		controller.getNativeHandile().didLoadFontResources();
	}
	public final void reloadFonts() 
	{
		String fontResources = controller.getNativeHandile().fontResourcesToReLoad();
		fontResources = fontResources.replace("[","");
		fontResources = fontResources.replace("]","");
		fontResources = fontResources.replace("\"","");
		fontResources = fontResources.replace(";","");
		String[] items = fontResources.split(",");
		Set<String> set = new HashSet<String>(Arrays.asList(items));
		String[] fontRsc = set.toArray(new String[set.size()]);
		for(int i=0; i<fontRsc.length;i++)
		{
			FontAtlasBuilder fBuilder = new FontAtlasBuilder();
			try
			{
				fBuilder.buildFontAtlas(fontRsc[i],controller.getNativeHandile());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Reloaded atlases are rebound here instead of being reported as a first load.
		controller.getNativeHandile().reBindFontResources();
	}
	public final void onLongPressAt(float xx,float yy)
	{
		controller.getNativeHandile().fireLongPress((int)xx,(int)yy);
	}
	public final void onTapAt(float xx,float yy)
	{
		controller.getNativeHandile().fireTap((int)xx,(int)yy);
	}
	public final void onDoubleTapAt(float xx,float yy)
	{
		controller.getNativeHandile().fireDoubleTap((int)xx,(int)yy);
	}
	
}
