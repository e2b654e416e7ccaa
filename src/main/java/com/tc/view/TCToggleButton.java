/*
 * Draws a pill-shaped switch from an off image and an on image, sized to the off image. The knob
 * position buttonLeftX runs from 0 (off) to width-height (on). Touch events move the knob, and a
 * release far enough from touch-down flips the state. onClick flips the state only when the last
 * touch was not a drag. Each state change reaches the listener, with fromUser false only from
 * setToggle.
 */
package com.tc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.touchchina.ui.R;

/**
 * A custom toggle button drawn from on/off images.
 *
 */
public class TCToggleButton extends View implements View.OnTouchListener,View.OnClickListener {
	
	/**
	 * Gets every state change; fromUser is true for a click or a drag and false for setToggle.
	 */
	public interface TCToggleChangedListner{
		void onCheckedChanged(boolean isChecked,boolean fromUser);
	}
	
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private int width;
	private int height;
	//leftX of button
	private float buttonLeftX;
	/**
	 * x of the touch-down, which move and release measure the drag against.
	 */
	private float startX;
	private float currentX;
	//true means on,false means off
	private Boolean onOrOff;
	//true while a touch is in progress, and after one that moved beyond the touch slop
	private Boolean isSliding;
	private Paint paint;
	//onCheckedChanged interface
	private TCToggleChangedListner toggleChangedListner;

	public TCToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public TCToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public TCToggleButton(Context context) {
		super(context);

		init();
	}

	private void init() {
		offBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tc_off);
		onBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tc_on);

		// The size comes from the off image only, and onMeasure reports it whatever the parent
		// allows.
		width = offBitmap.getWidth();
		height = offBitmap.getHeight();
		buttonLeftX = 0;
		startX = 0;
		currentX = 0;
		onOrOff = false;
		isSliding = false;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);

		setOnTouchListener(this);
		setOnClickListener(this);
	}

	/**
	 * Adjust the state of the button,true means on,false means off
	 * @param toggleIsOn
	 */
	public void setToggle(boolean toggleIsOn) {
		onOrOff = toggleIsOn;
		
		if (toggleChangedListner != null) {
			toggleChangedListner.onCheckedChanged(onOrOff,false);
		}

		if (onOrOff) {
			// The knob is a height-wide square, so its furthest left edge is width-height; an
			// 80x30 image gives 50.
			buttonLeftX = width-height;
		} else {
			buttonLeftX = 0;
		}

		invalidate();
	}
	
	/**
	 * set OnTCToggleChangedListner
	 * @param toggleChangedListner
	 */
	public void setOnTCToggleChangedListner(TCToggleChangedListner toggleChangedListner){
		this.toggleChangedListner=toggleChangedListner;
	}

	/**
	 * Gets the state of the button,true means on,false means off
	 * @return onOrOff is the state of the button
	 */
	public boolean isChecked() {
		return onOrOff;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bufferBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		Canvas bufferCanvas = new Canvas(bufferBitmap);
		// The on image is shifted left by width-height, so for 80x30 it starts at -50 when off and
		// at 0 when on; the off image, drawn second, covers everything from buttonLeftX rightward.
		bufferCanvas.drawBitmap(onBitmap, height - width+buttonLeftX, 0, paint);
		bufferCanvas.drawBitmap(offBitmap, buttonLeftX, 0,paint);
		BitmapShader bufferShader = new BitmapShader(bufferBitmap,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Path pillPath = new Path();
		// Half circles of diameter height at each end, joined by straight edges, clip the buffer
		// to rounded ends.
		pillPath.arcTo(new RectF(0, 0, height,height), -90, -180);
		pillPath.lineTo(width - height / 2, height);
		pillPath.arcTo(new RectF(width - height, 0, width, height), 90,-180);
		pillPath.lineTo(height / 2, 0);
		pillPath.close();
		ShapeDrawable sd = new ShapeDrawable(new PathShape(pillPath, width,height));
		sd.getPaint().setShader(bufferShader);
		sd.setBounds(0,0,width,height);
		sd.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		// A drag past the touch slop leaves isSliding true, so the click View sends after that
		// release does not toggle a second time.
		if(!isSliding){
			onOrOff=!onOrOff;
			if(toggleChangedListner!=null){
				toggleChangedListner.onCheckedChanged(onOrOff,true);
			}
			if(onOrOff){
				buttonLeftX=width-height;
			}else{
				buttonLeftX=0;
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		currentX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = currentX;
			if (onOrOff) {
				buttonLeftX = width-height;
			} else {
				buttonLeftX = 0;
			}
			isSliding = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The knob follows the finger from where it stood at touch-down.
			float tempButtonLeftX = currentX - startX + (onOrOff ? width-height : 0);
			// A move that keeps the same whole-pixel position, or would put the knob outside
			// 0..width-height, returns before invalidate and is dropped.
			if (((int) tempButtonLeftX) != (int) (buttonLeftX)
					&& tempButtonLeftX >= 0
					&& tempButtonLeftX <= width-height) {
				buttonLeftX = tempButtonLeftX;
			} else {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// With width 80, a release more than 40 pixels from touch-down flips the state, in
			// either direction.
			if (Math.abs(currentX - startX) > (width / 2)) {
				
				onOrOff = !onOrOff;

				if (toggleChangedListner != null) {
					toggleChangedListner.onCheckedChanged(onOrOff,true);
				}
			}

			if (onOrOff) {
				buttonLeftX = width-height;
			} else {
				buttonLeftX = 0;
			}
			// View delivers its click after this; a drag keeps it ignored until the next touch.
			isSliding = Math.abs(currentX - startX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			break;
		default:
			break;
		}
		invalidate();
		// Returning false lets View's own touch handling run, and that is what calls onClick.
		return false;
	}
}
