package com.tc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.touchchina.cityguide.hk.R;

/**
 * 
 * TCProgressBar is used to display progress indicating animation.
 *
 */
	public class TCProgressBar extends FrameLayout{

		
		
		private FrameLayout.LayoutParams layoutParams;
		//the progress value passed to setProgress; the drawn width uses percent * 0.99, or 0.1 when percent is not positive
		private float percent;
		//whether use the Animation,true is use
		private boolean isAnimation=true;
		//record the last measured height
		private int measuredHeight;
		//record the last measured width
		private int measuredWidth;
		//cover source image paint used to paint coverBufferBitmap
		private Paint bufferPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		//progress image used without animation,the type is NinePatchDrawable
		NinePatchDrawable progressSourceDrawable;
		//draw progressSourceDrawable to progressSourceBitmap
		Bitmap progressSourceBitmap;
		//progress animation drawable
		AnimationDrawable progressAnimation;
		//progressBar animation Drawable cover image,the type is NinePatchDrawable
		NinePatchDrawable coverSourceDrawable;
		//draw coverSourceDrawable to coverSourceBitmap
		Bitmap coverSourceBitmap;
		//buffer composed from the source bitmaps and shown in progressImage
		Bitmap coverBufferBitmap;
		//the ImageView which show imageDrawable
		private ImageView progressImage ;
		//pause animation drawable
		BitmapDrawable pauseDrawable;
		
		
		public TCProgressBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context, attrs, defStyle);
		}
		
		public TCProgressBar(Context context) {
			this(context, null);
		}
		
		public TCProgressBar(Context context, AttributeSet attrs) {
			this(context, attrs,0);
		}
		
		/**
		 * Attributes are matched by their index within the TCProgressBar styleable. Any drawable
		 * left unset falls back to a default resource for the chosen mode. After this, animation
		 * mode always has progressAnimation, coverSourceDrawable and pauseDrawable. Non-animation
		 * mode always has progressSourceDrawable and coverSourceDrawable.
		 */
		private void init(Context context, AttributeSet attrs, int defStyle) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.TCProgressBar, defStyle, 0);
			int n = a.getIndexCount();
			for (int i = 0; i < n; i++) {
				int attr = a.getIndex(i);
				switch (attr) {
				case R.styleable.TCProgressBar_isAnimation:
					isAnimation=a.getBoolean(attr, true);
					break;
				case R.styleable.TCProgressBar_progressAnimation:
					// These casts throw ClassCastException if the attribute names a drawable of
					// another type.
					progressAnimation=(AnimationDrawable)a.getDrawable(attr);
					break;
				case R.styleable.TCProgressBar_progressSourceDrawable:
					progressSourceDrawable = (NinePatchDrawable) a
							.getDrawable(attr);
					break;

				case R.styleable.TCProgressBar_coverSourceDrawable:
					coverSourceDrawable = (NinePatchDrawable) a.getDrawable(attr);
					break;

				case R.styleable.TCProgressBar_pauseDrawable:
					pauseDrawable = (BitmapDrawable) a.getDrawable(attr);
					break;

				default:
					break;
				}
			}
			a.recycle();
			progressImage=new ImageView(context);
			if(isAnimation){
				if(progressAnimation==null){
				progressAnimation=(AnimationDrawable)getResources().getDrawable(com.touchchina.ui.R.drawable.progress_animation);
				}
				if(coverSourceDrawable==null){
					coverSourceDrawable=(NinePatchDrawable)getResources().getDrawable(com.touchchina.ui.R.drawable.tc_progress_cover_image);
					}
				if(pauseDrawable==null){
					pauseDrawable=(BitmapDrawable)getResources().getDrawable(com.touchchina.ui.R.drawable.tc_progress_pause_image);
					}
				
				// The cover is the image and the animation is the background, so the animation
				// shows wherever the cover bitmap is transparent.
				progressImage.setImageDrawable(coverSourceDrawable);
				progressImage.setBackgroundDrawable(progressAnimation);
			}else{
				if(progressSourceDrawable==null){
					progressSourceDrawable=(NinePatchDrawable)getResources().getDrawable(com.touchchina.ui.R.drawable.tc_no_anim_progress_image);
					}
				if(coverSourceDrawable==null){
					coverSourceDrawable=(NinePatchDrawable)getResources().getDrawable(com.touchchina.ui.R.drawable.tc_no_anim_progress_cover_image);
					}
				progressImage.setImageDrawable(progressSourceDrawable);
			}
			progressImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// Reads layout_width and layout_height from the same attributes, so the inner
			// ImageView takes the size declared for this view; made in code without them, it fills this view.
			FrameLayout.LayoutParams lp=attrs==null?new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT):new FrameLayout.LayoutParams(context, attrs);
			 layoutParams=new FrameLayout.LayoutParams(lp.width, lp.height);
			progressImage.setLayoutParams(layoutParams);
			addView(progressImage, layoutParams.width, layoutParams.height);
		}
		
		/**
		 * get current percent
		 * @return
		 */
		public float getProgress(){
			return percent;
		}

		/**
		 * Set current percent.
		 * The drawn width uses percentage * 0.99, or 0.1 when percentage is not positive.
		 * @param percentage
		 */
		public void setProgress(float percentage){
			// Example: percentage 50 gives 49.5, so on a 200 px wide view the progress edge lands
			// at 200*49.5/100 = 99 px. Zero or negative input is drawn at 0.1 but stored as given.
			// Input above about 101.01 scales to 100 or more and is ignored, which keeps the
			// previous value and image.
			float tempPercentage;
			if(percentage>0){
				tempPercentage=percentage*0.99f;
			}else{
				tempPercentage=0.1f;
			}
			if(tempPercentage>0&&tempPercentage<100){
				percent=percentage;
			}else{
				return;
			}
			//The component has not been measured yet
			if(measuredWidth<=0||measuredHeight<=0){
				return;
			}
			
				// coverSourceBitmap must already exist here, which calling resetProgress first
				// guarantees.
				if(coverBufferBitmap!=null&&!coverBufferBitmap.isRecycled()){
					coverBufferBitmap.recycle();
				}
				// A non-opaque cover needs an alpha channel, so it gets ARGB_8888; an opaque one
				// can use RGB_565.
				coverBufferBitmap=Bitmap.createBitmap(measuredWidth, measuredHeight, coverSourceDrawable.getOpacity()!=PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
				Canvas coverBufferCanvas=new Canvas(coverBufferBitmap);
				//Without animation,draw progressSourceBitmap under the cover,otherwise only the cover
				if(isAnimation){
				// Only the part right of the progress edge is copied. The left part stays
				// transparent and reveals the animated background.
				coverBufferCanvas.drawBitmap(coverSourceBitmap, new Rect((int)(measuredWidth*tempPercentage/100),0, measuredWidth,measuredHeight), new RectF(measuredWidth*tempPercentage/100,0, measuredWidth,measuredHeight), bufferPaint);
				
				progressImage.setImageBitmap(coverBufferBitmap);
				
				}else{
					coverBufferCanvas.drawBitmap(progressSourceBitmap, new Rect(0,0, measuredWidth,measuredHeight), new RectF(0,0, measuredWidth,measuredHeight), bufferPaint);
				// The cover is drawn over the left part of the full progress image, up to the
				// progress edge.
				coverBufferCanvas.drawBitmap(coverSourceBitmap, new Rect(0,0, (int)(measuredWidth*tempPercentage/100),measuredHeight), new RectF(0,0, (int)(measuredWidth*tempPercentage/100),measuredHeight), bufferPaint);
				
				progressImage.setImageBitmap(coverBufferBitmap);
				}
		}
		
		
		/**
		 * release the bitmap
		 */
		public void release(){
			
			if(progressSourceBitmap!=null&&!progressSourceBitmap.isRecycled()){
				progressSourceBitmap.recycle();
			}
			if(coverBufferBitmap!=null&&!coverBufferBitmap.isRecycled()){
				coverBufferBitmap.recycle();
			}
			if(coverSourceBitmap!=null&&!coverSourceBitmap.isRecycled()){
				coverSourceBitmap.recycle();
			}
		}
	
		/**
		 * Stop the animation and show the pause image
		 */
		public void pause(){	
			// Acts only in animation mode, where init has set progressAnimation and pauseDrawable.
			if(isAnimation){
				progressAnimation.stop();
				progressImage.setBackgroundDrawable(pauseDrawable);
			}
		}
		
		/**
		 * Show and start the progress animation
		 */
		public void start(){	
			if(isAnimation){
			progressImage.setBackgroundDrawable(progressAnimation);
			progressAnimation.start();
			}
		}

		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			int imageWidth=progressImage.getMeasuredWidth();
			int imageHeight=progressImage.getMeasuredHeight();
			
			// Bitmaps are rebuilt only when the child has a positive size and its width or its
			// height differs from the recorded ones.
			if(imageHeight>0&&imageWidth>0&&(imageHeight!=measuredHeight||imageWidth!=measuredWidth)){
				measuredHeight=imageHeight;
				measuredWidth=imageWidth;
				//Clear the bitmaps which already exist,and then initialize bitmaps according to the current size.
				resetProgress();
				// This must follow resetProgress because it reads coverSourceBitmap; it redraws
				// the stored percent at the new size.
				setProgress(percent);
			}
			
		}
		
		
		/**
		 * reset the bitmap params when onMeasure
		 */
		public void resetProgress(){
			
			//recycle the old   bitmap
			if(progressSourceBitmap!=null&&!progressSourceBitmap.isRecycled()){
				progressSourceBitmap.recycle();
			}
			
			//draw the component
			if(!isAnimation){
				// Requires measuredWidth and measuredHeight above zero, since Bitmap.createBitmap
				// rejects a zero size.
				progressSourceBitmap=Bitmap.createBitmap(measuredWidth, measuredHeight,progressSourceDrawable.getOpacity()!=PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
				Canvas progressCanvas=new Canvas(progressSourceBitmap);
				progressSourceDrawable.setBounds(0, 0, measuredWidth, measuredHeight);
				progressSourceDrawable.draw(progressCanvas);
			}else{
				//start the animation
				progressAnimation.start();
			}
			
			//recycle the old   bitmap
			if(coverSourceBitmap!=null&&!coverSourceBitmap.isRecycled()){
				coverSourceBitmap.recycle();
			}
			
			//draw the component
			coverSourceBitmap=Bitmap.createBitmap(measuredWidth, measuredHeight,coverSourceDrawable.getOpacity()!=PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
			Canvas coverCanvas=new Canvas(coverSourceBitmap);
			coverSourceDrawable.setBounds(0, 0, measuredWidth, measuredHeight);
			coverSourceDrawable.draw(coverCanvas);
		}
		

		
	


	
	
	
	
}
