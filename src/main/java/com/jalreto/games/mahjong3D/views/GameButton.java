/*
 * A focusable, centred LinearLayout holding a single ImageView, whose drawable is read from the
 * first attribute of the style_Button styleable.
 */
package com.jalreto.games.mahjong3D.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalreto.games.mahjong3D.R;

public class GameButton extends LinearLayout {
	
	public GameButton(Context context) {
		this(context, null);
	}

	public GameButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setGravity(Gravity.CENTER);
		
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.style_Button);
		ImageView image = new ImageView(getContext());
		image.setImageDrawable(typedArray.getDrawable(0));
		// Recycled as soon as the drawable has been read, which Android requires for obtained
		// TypedArrays.
		typedArray.recycle();
		addView(image);
	}
}
