/*
 * Shows the praise help image centered at the bottom of the reading screen, 40 dp above the edge,
 * and makes it bob up and down once playAnimation is called. The context must be a
 * TextReadActivity, because the constructor casts it and uses it to convert dp to pixels.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

/**
 * 赞帮助提示视图
 * 
 */
public final class PraiseHelpView extends RelativeLayout {
	// 活动
	TextReadActivity activity;
	
	ImageView imageView;
	TranslateAnimation animation;
	
	public PraiseHelpView(final Context context) {
		super(context);
		activity = (TextReadActivity) context;
		
		imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.praise_help);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(CENTER_HORIZONTAL);
		layoutParams.bottomMargin = activity.dpToPx(40.0F);
		this.addView(imageView, layoutParams);
		
		// Moves the image 20 pixels down over one second and back; REVERSE with INFINITE repeats
		// this until the animation is stopped.
		animation = new TranslateAnimation(0, 0, 0, 20);
		animation.setDuration(1000);
		animation.setRepeatMode(TranslateAnimation.REVERSE);
		animation.setRepeatCount(TranslateAnimation.INFINITE);
	}
	
	// 开启动画
	public final void playAnimation() {
		imageView.startAnimation(animation);
	}
}
