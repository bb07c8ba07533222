/*
 * Callbacks for a card's swipes, taps, drag movement, position reset and loaded image.
 */
package com.lib.cards.listener;

import android.graphics.drawable.Drawable;

public interface CardListener {

	void likeswiped();

	void hateswiped();

	void clicked();

	void onmove(float direction);

	void resetPosition();

	void ImageLoaded(Drawable drawable);

}
