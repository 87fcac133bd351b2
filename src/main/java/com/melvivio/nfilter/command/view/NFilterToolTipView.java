/*
 * Custom View that paints its content in dispatchDraw from bitmap resources and positions set
 * through setters, not from layout. A main pass draws a background at (x, y) with a strip covering
 * its top quarter, and a second pass does the same at the fake position with its own background
 * size. The ids, sizes and coordinates must be set before a draw, because each pass reads them
 * directly. Every pass calls invalidate(), so the view keeps redrawing and decodes and recycles
 * its bitmaps on each frame.
 */
package com.melvivio.nfilter.command.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvivio.nfilter.NativeCrypto;
import com.melvivio.nfilter.util.SecurityHelper;

/**
 * 툴팁을 그리는 커스텀 뷰
 */
public class NFilterToolTipView extends View
{
	private Bitmap bitmap;
	private Bitmap overlayBitmap;

	/**
	 * Top-left of the main drawing. These are set by setX(int) and setY(int), which overload
	 * View's float setX/setY instead of overriding them, so an int argument lands here and not in
	 * the view's translation.
	 */
	private int x;
	private int y;

	private int bitmapWidth;
	private int bitmapHeight;

	/**
	 * Position and background size of the second drawing; its strip still takes its size from
	 * bitmapWidth and bitmapHeight.
	 */
	private int fakeX;
	private int fakeY;
	private int fakeBitmapWidth;
	private int fakeBitmapHeight;

	private int resourceId;

	private int bgResourceId;
	
	/**
	 * A value of 1 crops the strip to its top 65 percent; any other value draws the whole strip.
	 */
	private int resourceType;

	private int fakeResourceId;

	private int fakeBgResourceId;
	
	private int fakeResourceType;
	
	public NFilterToolTipView (Context context)
	{
		super(context);
		this.resourceType = 0;
		this.fakeResourceType = 0;
        this.preloadBitmap(context);
	}
	
	public NFilterToolTipView (Context context, AttributeSet attr)
	{
		this(context, attr, 0);
		this.resourceType = 0;
		this.fakeResourceType = 0;
		this.preloadBitmap(context);
	}

	public NFilterToolTipView (Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		this.resourceType = 0;
        this.fakeResourceType = 0;
        
		this.preloadBitmap(context);
		
        attr.getAttributeValue(null, SecurityHelper.decodeString(""));
	}
	
	/**
	 * Decodes a resource found by name in the app package, reads its width and height and recycles
	 * it at once, so no bitmap from this call is kept.
	 */
	private void preloadBitmap(Context ctx) {
		
		Bitmap loaded = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier(NativeCrypto.decodeString(""), SecurityHelper.decodeString(""), ctx.getPackageName()));
		loaded.getWidth();
		loaded.getHeight();
		loaded.recycle();
		
	}

	@Override
	public void dispatchDraw (Canvas canvas)
	{
		// Runs only when an overlay is set; the base bitmap fills the main box and the overlay
		// sits inset by 10 px on each side, so the box must be wider and taller than 20 px.
		if(this.overlayBitmap != null) {
			canvas.drawBitmap(this.bitmap, null, new Rect(this.x, this.y, this.x+this.bitmapWidth, this.y+this.bitmapHeight), null);
			canvas.drawBitmap(this.overlayBitmap, null, new Rect(this.x+10, this.y+10, this.x+this.bitmapWidth-10, this.y+this.bitmapHeight-10), null);
		}

		// Needs both ids above 0; an id of 0 turns the whole main pass off.
		if(this.resourceId > 0 && this.bgResourceId > 0) {
			Bitmap resource = BitmapFactory.decodeResource(this.getResources(), this.resourceId);
			Bitmap bgResource = BitmapFactory.decodeResource(this.getResources(), this.bgResourceId);

			int resWidth = this.bitmapWidth;
			int resHeight = this.bitmapHeight;
			// Example: bitmapHeight 200 gives a strip 50 px tall and a background scaled to 176 px
			// high. createScaledBitmap rejects sizes of 0 or less, so bitmapWidth must be positive
			// and bitmapHeight must exceed 24.
			int statusHeight = (int)(resHeight*0.25);

			Bitmap scaledBg = Bitmap.createScaledBitmap(bgResource, resWidth, resHeight-24, true);
			Bitmap scaledResource = Bitmap.createScaledBitmap(resource, resWidth, statusHeight, true);

			canvas.drawBitmap(scaledBg, null, new Rect(this.x, this.y, this.x+this.bitmapWidth, this.y+this.bitmapHeight-24), null);
			
			if(this.resourceType == 1) {
				// With the strip 50 px tall, offset is (int)32.5 = 32, so only the top 32 rows are
				// copied and drawn.
				int offset = (int)(statusHeight * 0.65);
				Bitmap bitmap_offset = Bitmap.createBitmap(scaledResource, 0, 0, resWidth, offset, null, true);
				// The strip is drawn 5 px above y, so it overlaps the top edge of the background
				// box.
				canvas.drawBitmap(bitmap_offset, null, new Rect(this.x, this.y-5, this.x+resWidth, this.y-5+offset), null);
				bitmap_offset.recycle();
			} else {
				canvas.drawBitmap(scaledResource, null, new Rect(this.x, this.y-5, this.x+resWidth, this.y-5+statusHeight), null);
			}

			// All four bitmaps come from this frame and are recycled after drawing; the next frame
			// decodes them again.
			resource.recycle();
			bgResource.recycle();
			scaledResource.recycle();
			scaledBg.recycle();
		}
		
		// Only fakeResourceId is tested here. The background is scaled to fakeBitmapWidth by
		// fakeBitmapHeight, while the strip uses the main size and is drawn at fakeY without the 5
		// px lift.
		if(this.fakeResourceId > 0) {
			Bitmap resource = BitmapFactory.decodeResource(this.getResources(), this.fakeResourceId);
			Bitmap bgResource = BitmapFactory.decodeResource(this.getResources(), this.fakeBgResourceId);
			
			int resWidth = this.bitmapWidth;
			int resHeight = this.bitmapHeight;
			int statusHeight = (int)(resHeight*0.25);
			
			Bitmap scaledBg = Bitmap.createScaledBitmap(bgResource, this.fakeBitmapWidth, this.fakeBitmapHeight, true);
			Bitmap scaledResource = Bitmap.createScaledBitmap(resource, resWidth, statusHeight, true);
			
			canvas.drawBitmap(scaledBg, null, new Rect(this.fakeX, this.fakeY, this.fakeX+this.fakeBitmapWidth, this.fakeY+this.fakeBitmapHeight), null);
			if(this.fakeResourceType == 1) {
				int offset = (int)(statusHeight * 0.65);
				Bitmap bitmap_offset = Bitmap.createBitmap(scaledResource, 0, 0, resWidth, offset, null, true);
				canvas.drawBitmap(bitmap_offset, null, new Rect(this.fakeX, this.fakeY, this.fakeX+resWidth, this.fakeY+offset), null);
				bitmap_offset.recycle();
			} else {
				canvas.drawBitmap(scaledResource, null, new Rect(this.fakeX, this.fakeY, this.fakeX+resWidth, this.fakeY+statusHeight), null);
			}
			
			resource.recycle();
			bgResource.recycle();
			scaledResource.recycle();
			scaledBg.recycle();
		}
		
		// Schedules another draw from inside the draw pass, so the view repaints continuously
		// while it is shown.
		invalidate();

		super.dispatchDraw(canvas);
	}

	public int getBitmapHeight () {
		return this.bitmapHeight;
	}

	public int getBitmapWidth () {
		return this.bitmapWidth;
	}

	/**
	 * Left empty because all painting happens in dispatchDraw.
	 */
	@Override
	public void onDraw (Canvas canvas) {}

	@Override
	public void onFinishInflate () {
		// Makes the view clickable once it is inflated from XML, so it receives touch events.
		this.setClickable(true);
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent msg) {
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public void onLayout (boolean changed, int left, int top, int right, int bottom) {}

	@Override
	public void onMeasure (int widthSpec, int heightSpec) {
		// These start as the raw spec ints and are replaced by the mode checks below.
		int measureWidth = widthSpec;
		int measureHeight = heightSpec;

		int desiredHeight = 20;
		int desiredWidth = 100;

		int heightMode = MeasureSpec.getMode(heightSpec);
		int heightSize = MeasureSpec.getSize(heightSpec);

		// AT_MOST gives a fixed 20 px height, and 100 px width below, whatever limit the parent
		// passes.
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			measureHeight = desiredHeight;
			break;

		case MeasureSpec.EXACTLY:
			measureHeight = heightSize;
			break;

		// UNSPECIFIED keeps the raw spec; that mode's bits are 0, so the value equals the spec's
		// size.
		case MeasureSpec.UNSPECIFIED:
			break;

		default:
			measureHeight = 0;
			break;
		}

		int widthMode = MeasureSpec.getMode(widthSpec);
		int widthSize = MeasureSpec.getSize(widthSpec);

		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			measureWidth = desiredWidth;
			break;

		case MeasureSpec.EXACTLY:
			measureWidth = widthSize;
			break;

		case MeasureSpec.UNSPECIFIED:
			break;

		default:
			measureWidth = 0;
			break;
		}
		this.setMeasuredDimension(measureWidth, measureHeight);
	}

	@Override
	public void onSizeChanged (int w, int h, int oldw, int oldh) {}

	public void setBgResourceID (int paramInt) {
		this.bgResourceId = paramInt;
	}

	public void setBitmapHeight (int paramInt) {
		this.bitmapHeight = paramInt;
	}

	public void setBitmapWidth (int paramInt) {
		this.bitmapWidth = paramInt;
	}

	public void setFakeBgResourceID (int paramInt) {
		this.fakeBgResourceId = paramInt;
	}

	public void setFakeBitmapHeight (int paramInt) {
		this.fakeBitmapHeight = paramInt;
	}

	public void setFakeBitmapWidth (int paramInt) {
		this.fakeBitmapWidth = paramInt;
	}

	public void setFakeResourceID (int paramInt) {
		this.fakeResourceId = paramInt;
	}

	public void setFakeResourceType (int paramInt) {
		this.fakeResourceType = paramInt;
	}

	public void setFakeX (int paramInt) {
		this.fakeX = paramInt;
	}

	public void setFakeY (int paramInt) {
		this.fakeY = paramInt;
	}

	@Override
	public void setLayoutParams (ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	public void setResourceID (int paramInt) {
		this.resourceId = paramInt;
	}

	public void setResourceType (int paramInt) {
		this.resourceType = paramInt;
	}

	public void setX (int paramInt) {
		this.x = paramInt;
	}

	public void setY (int paramInt) {
		this.y = paramInt;
	}
}
