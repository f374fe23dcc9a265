/*
 * Wraps one floating action menu without adding buttons, and gives its icon the same
 * shrink-and-grow toggle animation as FloatingMenusOptions. A touch outside the menu closes it.
 * hideMenuButton and showMenuButton set its visibility and show a toast each time.
 */
package com.dravavia.images;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

public class FloatingShareMenu implements View.OnClickListener {
    private Context mContext;
    private FloatingActionMenu menuLeftFab;
    private Handler mHandler = new Handler();

    /**
     * Closes the menu with animation whenever it runs; it must run on the UI thread.
     */
    Runnable closeMenuTask = new Runnable() {
        @Override
        public void run() {
            menuLeftFab.close(true);
        }
    };

    public FloatingShareMenu(Context context, FloatingActionMenu menu) {

        mContext = context;
        menuLeftFab = menu;
        // Reads menuLeftFab, so the field has to be assigned before this call, as it is above.
        createCustomAnimation();
        menu.setClosedOnTouchOutside(true);
    }

    public void hideMenuButton() {
        Utility.showToast("Gone", mContext);
        menuLeftFab.setVisibility(View.GONE);
    }

    public void showMenuButton() {
        Utility.showToast("Visible", mContext);
        menuLeftFab.setVisibility(View.VISIBLE);
    }

    /**
     * Same timing as FloatingMenusOptions: both scale-out axes for 50 ms, then both scale-in axes
     * for 150 ms, 200 ms per toggle.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuLeftFab.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuLeftFab.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuLeftFab.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuLeftFab.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // At the start of the grow phase the icon becomes the close icon if isOpened is true,
        // otherwise the dot-menu icon.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuLeftFab.getMenuIconView().setImageResource(menuLeftFab.isOpened()
                        ? R.drawable.icn_close : R.drawable.icn_dot_menu);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // The grow pair waits for the 50 ms shrink to end, then runs for 150 ms.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        menuLeftFab.setIconToggleAnimatorSet(set);
    }

    @Override
    public void onClick(View v) {

    }
}
