/*
 * Clickable text span drawn in the paint's link color without an underline. It redraws the widget
 * both before the click handler runs and again afterwards.
 */
package com.ralrevel.dating.ui;

import android.os.Handler;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan with support of changing color of text on press. 
 */
public abstract class ClickableSelectorSpan extends ClickableSpan {

	@Override
	public final void onClick(View widget) {
		
		widget.invalidate();
		doOnClick(widget);
		// Posted so that this redraw runs after the current click handling returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				widget.invalidate();
			}
		});
	}
	
	public abstract void doOnClick(View widget);
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
	    ds.setUnderlineText(false);
	}
}
