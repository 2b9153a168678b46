/*
 * A TextView that shows a looping voice-playing animation beside its text: on the left with the
 * "from" images, or on the right with the "to" images. setIsFrom picks the side and builds the
 * frames. startAnim places them and starts them, then schedules stopAnim. stopAnim halts them and
 * puts a static icon in the same spot. All three read the same side flag and the same drawable
 * field.
 */
package cn.com.pelrovio.projectk.act.im.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

public class VoiceTextView extends TextView{

	/**
	 * This field is replaced by each setIsFrom call rather than cleared, so startAnim and stopAnim
	 * always act on the latest instance.
	 */
	AnimationDrawable mAnimationDrawable = new AnimationDrawable();
	
	/**
	 * True puts the drawable in the left compound slot with chatfrom images, false in the right
	 * slot with chatto images; it defaults to false.
	 */
	private boolean mIsFrom;
	
	public boolean isFrom() {
		return mIsFrom;
	}
	/**
	 * Loads the frames for the chosen side. This must run before startAnim, or the animation has
	 * no frames. Each frame lasts 300 ms, so one loop takes 900 ms and repeats until stopped. A
	 * recycled row calls it again, so the frames start over each time.
	 */
	public void setIsFrom(boolean isFrom) {
		this.mIsFrom = isFrom;
		mAnimationDrawable = new AnimationDrawable();
		if(isFrom){
			Drawable drawable1 = getContext().getResources().getDrawable(R.drawable.chatfrom_voice_playing_f1);
			Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.chatfrom_voice_playing_f2);
			Drawable drawable3 = getContext().getResources().getDrawable(R.drawable.chatfrom_voice_playing_f3);
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
			drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
			drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
			mAnimationDrawable.addFrame(drawable1, 300);
			mAnimationDrawable.addFrame(drawable2, 300);
			mAnimationDrawable.addFrame(drawable3, 300);
			mAnimationDrawable.setOneShot(false); 
		}else{
			Drawable drawable1 = getContext().getResources().getDrawable(R.drawable.chatto_voice_playing_f1);
			Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.chatto_voice_playing_f2);
			Drawable drawable3 = getContext().getResources().getDrawable(R.drawable.chatto_voice_playing_f3);
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
			drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
			drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
			mAnimationDrawable.addFrame(drawable1, 300);
			mAnimationDrawable.addFrame(drawable2, 300);
			mAnimationDrawable.addFrame(drawable3, 300);
			mAnimationDrawable.setOneShot(false); 
		}
	}
	public VoiceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VoiceTextView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public VoiceTextView(Context context) {
		this(context,null);
	}

	/**
	 * Stopping alone would leave the last frame on screen, so the animation is swapped for the
	 * matching still icon in the same slot.
	 */
	public void stopAnim(){
		mAnimationDrawable.stop();
		if(mIsFrom){
			Drawable drawable = getResources().getDrawable(R.drawable.chatfrom_voice_playing);
			// setCompoundDrawables uses the bounds already on the drawable, so they are set to the
			// intrinsic size first or the icon would not show at its natural size.
			drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			this.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = getResources().getDrawable(R.drawable.chatto_voice_playing);
			drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			this.setCompoundDrawables(null, null, drawable, null);
		}
	}
	
	/**
	 * duration is in milliseconds, passed to postDelayed: 5000 keeps the animation for five
	 * seconds. Earlier pending stops are not removed, so a second call made before the first timer
	 * fires is still stopped when that first timer runs.
	 */
	public void startAnim(int duration ) {
		if(mIsFrom){
			this.setCompoundDrawablesWithIntrinsicBounds(mAnimationDrawable, null, null, null);
		}else{
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, mAnimationDrawable, null);
		}
		// The check keeps an animation that is already running from being restarted.
		if(!mAnimationDrawable.isRunning())
			mAnimationDrawable.start();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				stopAnim();
			}
		}, duration);
	}

}
