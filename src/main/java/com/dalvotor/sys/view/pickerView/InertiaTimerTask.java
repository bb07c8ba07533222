/*
 * Runs repeatedly on a timer to continue a fling. Each run shifts PickerView.totalScrollY, moves
 * the speed 20 toward zero and posts message 1000. Once the speed is within 20, it cancels the
 * scheduled task and posts 2000 instead.
 */
package com.dalvotor.sys.view.pickerView;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {

    final PickerView pickerView;
    final float velocityY;
    float velocity;

    InertiaTimerTask(PickerView loopview, float velocityY) {
        super();
        this.pickerView = loopview;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks that the first run has not yet clamped velocityY into velocity.
        velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    velocity = 2000F;
                } else {
                    velocity = -2000F;
                }
            } else {
                velocity = velocityY;
            }
        }
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
            pickerView.cancelFuture();
            pickerView.handler.sendEmptyMessage(2000);
            return;
        }
        // Truncates toward zero: at 2000 the step is 20 pixels, while a speed below 100 moves
        // nothing and only decays; starting from 2000, the 100th run stops.
        int i = (int) ((velocity * 10F) / 1000F);
        PickerView loopview = pickerView;
        loopview.totalScrollY = loopview.totalScrollY - i;
        if (!pickerView.isLoop) {
            float itemHeight = pickerView.lineSpacingMultiplier * pickerView.maxTextHeight;
            // When looping is off, reaching the first or last item pins the offset there and sets
            // the speed to ±40, which decays to ±20 and stops on the next run.
            if (pickerView.totalScrollY <= (int) ((float) (-pickerView.initPosition) * itemHeight)) {
                velocity = 40F;
                pickerView.totalScrollY = (int) ((float) (-pickerView.initPosition) * itemHeight);
            } else if (pickerView.totalScrollY >= (int) ((float) (pickerView.items.size() - 1 - pickerView.initPosition)
                    * itemHeight)) {
                pickerView.totalScrollY = (int) ((float) (pickerView.items.size() - 1 - pickerView.initPosition)
                        * itemHeight);
                velocity = -40F;
            }
        }
        if (velocity < 0.0F) {
            velocity = velocity + 20F;
        } else {
            velocity = velocity - 20F;
        }
        pickerView.handler.sendEmptyMessage(1000);
    }
}
