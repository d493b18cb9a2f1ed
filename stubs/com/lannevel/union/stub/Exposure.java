/*
 * Part of the ad network stand-ins (see README): how they tell that an ad is on screen.
 */
package com.lannevel.union.stub;

import android.view.View;

public final class Exposure {

    /** Runs shown once, the first time view is attached to a window. */
    public static void whenShown(View view, final Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
