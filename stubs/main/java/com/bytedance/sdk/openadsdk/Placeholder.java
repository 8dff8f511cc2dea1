/*
 * Stand-in for the TT ad network SDK, which no registry serves: a plain local replacement with only
 * the members that this project calls. It serves placeholder ads, not the network's.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The stand-in's ad: one solid colour for each kind of ad, with a word on it, at the slot's size.
 */
final class Placeholder {
    static TextView create(Context context, AdSlot slot, String word, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (slot.getExpressViewAcceptedWidth() * density);
        int height = (int) (slot.getExpressViewAcceptedHeight() * density);
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinWidth(width);
        view.setMinHeight(height);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    /**
     * Runs onShow later on the main looper each time the view is attached to a window.
     */
    static void whenShown(View view, Handler main, Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                main.post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
