package com.syberix.chartwidgetjson;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a font's glyphs into a 512-pixel-wide RGBA bitmap and hands pixels plus a glyph table to
 * CreateFTFont.
 */
final class FontAtlasBuilder {

	public final	void buildFontAtlas(String fontString,KLChartLib libhandle){

		/*
		 * _props[0]  -fontName
		 * _props[1]  -fontProperty
		 * _props[2]  -fontSize
		 */		
		String _props[]=fontString.split("-");   
		// Expects name-style-size, e.g. "serif-BOLD-14". With fewer parts nothing is built, and
		// extra parts are ignored.
		if(_props.length<3)
			return;

		char chars[];
		int MAXCHARS = 512;     
		// Indexed by char code. 512 slots cover codes up to 255 and slot 336.
		float x_offset[] = new float[MAXCHARS];
		float y_offset[] = new float[MAXCHARS];
		float x_advance[] = new float[MAXCHARS];
		float y_advance[] = new float[MAXCHARS];
		
		// Spaces separate glyphs. They are measured and drawn but get no table entry.
		String fontChars = " A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 ~ ! @ # $ % ^ & * ( ) _ + { } | : \" < > ? ` - = [ ] \\ ; ' , . / ";

		Typeface typeface = null;
		Boolean loadAlphabets = libhandle.GetLatinaAlphabets();
		
		if(loadAlphabets) {		
			for (int index = 192; index < 256; index++) {
				fontChars += (char) index;
				fontChars += " ";	
			}
		}
		fontChars += '\u20B9';
		fontChars += " ";
		
		Paint mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);
		int typefaceStlye=Typeface.NORMAL;
		// The match ignores case, and unknown style names stay NORMAL.
		if(_props[1].compareToIgnoreCase("NORMAL")==0)
				typefaceStlye=Typeface.NORMAL;
		else if(_props[1].compareToIgnoreCase("BOLD")==0)
			typefaceStlye=Typeface.BOLD;
		else if(_props[1].compareToIgnoreCase("BOLD_ITALIC")==0)
			typefaceStlye=Typeface.BOLD_ITALIC;
		else if(_props[1].compareToIgnoreCase("ITALIC")==0)
			typefaceStlye=Typeface.ITALIC;
		
		typeface =  Typeface.create(_props[0], typefaceStlye); 
		mTextPaint.setTypeface(typeface);
		int fontSize=0;
		// Non-numbers and sizes ≤0 give text size 0. Text size is capped at 80, but fontSize keeps
		// the parsed value for the header.
		try{
			fontSize=Integer.parseInt(_props[2]);
			if(fontSize<=0)
			{fontSize=0;_props[2]="0";}
			else if (fontSize>80)
			_props[2]="80";	
		}
		catch(Exception e)
		{_props[2]="0";}
		mTextPaint.setTextSize(Integer.parseInt(_props[2])); //using fontsize(param(2)) parse from param varaible

		mTextPaint.getFontMetricsInt();
		float textWidth = mTextPaint.measureText(fontChars);
		float[] charWidths = new float[fontChars.length()];
		mTextPaint.getTextWidths(fontChars, charWidths);
		/* Get the maxium font height, and add a pixel for padding */		
		float height = mTextPaint.getFontSpacing();
		float charHeight=height+1;
		/* Copy the string to a char array for line breaking */		
		chars = fontChars.toCharArray();
		
		List<String> textLines = new ArrayList<String>();
		List<Integer> vRowBreaks=new ArrayList<Integer>();
		{
			int start = 0;
			vRowBreaks.add(0);
			// breakText fits as many chars as fit in 512 px per row. vRowBreaks holds each row's
			// start index.
			if (textWidth > 512)
				while (start < chars.length) {
					int next = start;
					int count = chars.length - start;

					int rowwidth = mTextPaint.breakText(chars, start, count, 512, null);
					next = start + rowwidth;

					vRowBreaks.add(next);
					textLines.add(fontChars.substring(start, next));
					start = next;
				}
			else {
				textLines.add(fontChars);
			}
		}

		// E.g. charHeight 18.5 with 3 rows gives 55, so the texture height is 64.
		int iTotalTextHeight = (int) (charHeight * textLines.size());
		int	iTextureHeight = nextPowerOfTwo(iTotalTextHeight);
		/* Create bitmap and canvas to draw to */		
		Canvas canvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap(512, iTextureHeight, Bitmap.Config.ARGB_8888); 
		canvas.setBitmap(bitmap);

		/* Draw each line of text to the canvas, offset by the font ascent */
		for (int i = 0; i < textLines.size(); i++) {
			canvas.drawText(textLines.get(i), 0, (-mTextPaint.ascent()) + charHeight * i, mTextPaint);
		}

		// 4 bytes per pixel, plus 2048 bytes after the pixels where the header and glyph table
		// begin, written backwards from the last byte.
		int fontlenght = 512 * iTextureHeight * 4 + 2048;
		ByteBuffer bb = ByteBuffer.allocate(fontlenght); 

		bitmap.copyPixelsToBuffer(bb);
		bitmap.recycle();

		/* Record the position and size of every glyph in the atlas */		
		float ypos = 0;
		float ytext = 0;
		for (int i = 0; i < fontChars.length(); i++) {
			// move to the start of the next row at each line break
			for(int j=1; j< vRowBreaks.size(); j++)
				if(vRowBreaks.get(j) ==i)
				{   ypos=0;ytext+=charHeight;
				break;
				}

			// The rupee sign's code is beyond the 512-slot arrays, so it is stored in slot 336.
			if((int)fontChars.charAt(i)==0x20B9){//"index 336 is assigned to Rupee icon"
				x_offset[336] = ypos;
				y_offset[336] = ytext;
				x_advance[336] = charWidths[i];
				y_advance[336] = charHeight;
			}
			else {
			
			x_offset[(int)fontChars.charAt(i)] = ypos;
			y_offset[(int)fontChars.charAt(i)] = ytext;
			x_advance[(int)fontChars.charAt(i)] = charWidths[i];
			y_advance[(int)fontChars.charAt(i)] = charHeight;
			}
			/* Increment the position we're drawing to */			
			ypos += charWidths[i];
		}

		/* The header and glyph table are written backwards from the end of the buffer */
		int pos=fontlenght-1;
		// Header order, from the end backwards: width 512, texture height, 32, fontSize, then
		// fontChars.length() including separator spaces.
		pos = writeIntBigEndian(bb, 512, pos); 
		pos = writeIntBigEndian(bb, nextPowerOfTwo(iTotalTextHeight), pos); 
		pos = writeIntBigEndian(bb, 32, pos); 
    	pos = writeIntBigEndian(bb, fontSize, pos); //written fontsize(value) to bytebuffer
    
		pos = writeIntBigEndian(bb, fontChars.length(), pos); 
		/* Output the data for each glyph */		
		for (int i = 0; i < fontChars.length(); i++) {
			
			// Each non-space glyph gets five ints: code, x, y, x advance, y advance, with
			// positions truncated to int.
			if(fontChars.charAt(i)!=' '){
									
				if(fontChars.charAt(i)==0x20B9){//"index 336 is assigned to Rupee icon"
					pos = writeIntBigEndian(bb,226 ,pos); 
					pos = writeIntBigEndian(bb, (int)x_offset[336], pos); 
					pos = writeIntBigEndian(bb, (int)y_offset[336], pos); 
					pos = writeIntBigEndian(bb, (int)x_advance[336], pos); 
					pos = writeIntBigEndian(bb, (int)y_advance[336], pos);
				}
				else{
					int g=(int)fontChars.charAt(i);
					if(g>=192)
						g=g-(192-128); //characters from 192 up are stored 64 lower
					pos = writeIntBigEndian(bb, g, pos);
					pos = writeIntBigEndian(bb, (int)x_offset[(int)fontChars.charAt(i)], pos);
					pos = writeIntBigEndian(bb, (int)y_offset[(int)fontChars.charAt(i)], pos);
					pos = writeIntBigEndian(bb, (int)x_advance[(int)fontChars.charAt(i)], pos);
					pos = writeIntBigEndian(bb, (int)y_advance[(int)fontChars.charAt(i)], pos);
				}
			}
		}
		libhandle.CreateFTFont(fontString, bb.array(), 512, nextPowerOfTwo(iTotalTextHeight)+1);
		
	    bb.clear();
	}
	// rounds up to the next power of two
	private static int nextPowerOfTwo(int k) {  
	    // Exact powers stay unchanged: 64 → 64, 65 → 128, and 0 → 0.
	    k--;  
	    k |= k >> 1;  
	    k |= k >> 2;  
	    k |= k >> 4;  
	    k |= k >> 8;  
	    k |= k >> 16;  
	    return k+1;  
	}  
	
	/**
	 * Writes downward from _pos, e.g. 512 at 2047 puts 00 00 02 00 at 2047..2044 and returns 2043.
	 */
	private static int writeIntBigEndian( ByteBuffer data, int i, int _pos){
	   byte b0 = (byte)( (i >> 24) & 0xFF);
	   byte b1 = (byte)( (i >> 16) & 0xFF);
	   byte b2 = (byte)( (i >> 8) & 0xFF	);
	   byte b3 = (byte)( i  & 0xFF  );

	   data.put(_pos, b0); _pos--;
	   data.put(_pos, b1); _pos--;
	   data.put(_pos, b2); _pos--;
	   data.put(_pos, b3); _pos--;
	   return _pos;
	}
	
}
