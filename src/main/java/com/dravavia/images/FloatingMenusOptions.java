/*
 * Fills a floating action menu with three mini buttons and gives its icon a shrink-and-grow toggle
 * animation. The constructor runs addMenuItems, then createCustomAnimation, and makes a touch
 * outside the menu close it. Each button's handler first closes the menu with animation and then
 * acts. The rate button opens the BingImage activity, the share button opens a system chooser for
 * a plain-text send, and the about button only closes the menu. hideMenuButton and showMenuButton
 * set the right menu's visibility and show a toast each time.
 */
package com.dravavia.images;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dravavia.imageservice.BingImage;

public class FloatingMenusOptions implements View.OnClickListener {
    private Context mContext;
    private FloatingActionMenu menuRightFab, menuLeftFab;
    private Handler mHandler = new Handler();

    /**
     * Closes the right menu with animation whenever it runs; it touches a view, so it must run on
     * the UI thread.
     */
    Runnable closeMenuTask = new Runnable() {
        @Override
        public void run() {
            menuRightFab.close(true);
        }
    };

    public FloatingMenusOptions(Context context, FloatingActionMenu menuRightFab, FloatingActionMenu menuLeftFab) {
        mContext = context;
        this.menuRightFab = menuRightFab;
        this.menuLeftFab = menuLeftFab;
        addMenuItems();
        createCustomAnimation();
        // A touch outside the open menu now closes it.
        menuRightFab.setClosedOnTouchOutside(true);
    }


    public void hideMenuButton() {
        Utility.showToast("Gone", mContext);
        // GONE also frees the menu's layout space, unlike INVISIBLE.
        menuRightFab.setVisibility(View.GONE);
    }

    public void showMenuButton() {
        Utility.showToast("Visible", mContext);
        menuRightFab.setVisibility(View.VISIBLE);
    }

    /**
     * Existing buttons are removed first, so calling this again rebuilds the same three buttons
     * instead of adding duplicates; they are added in the order rate, share, about. TargetApi only
     * silences lint's API-level checks and adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void addMenuItems() {
        /*
         * Right Side Menu
         */
        menuRightFab.removeAllMenuButtons();
        FloatingActionButton menu_rate = new FloatingActionButton(mContext);
        menu_rate.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_rate.setLabelText(mContext.getResources().getString(
                R.string.menu_rate));
        // Resources.getColor without a theme argument is deprecated from API 23 but still returns
        // the color.
        menu_rate.setColorNormal(mContext.getResources().getColor(
                R.color.menu_teal));
        menu_rate.setImageResource(R.drawable.ic_star_rate_white_18dp);
        menuRightFab.addMenuButton(menu_rate);
        menu_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing before starting the activity leaves the menu shut when the user comes
                // back.
                menuRightFab.close(true);
                Intent in = new Intent(mContext, BingImage.class);
                mContext.startActivity(in);
            }
        });

        FloatingActionButton menu_share = new FloatingActionButton(mContext);
        menu_share.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_share.setLabelText(mContext.getResources().getString(
                R.string.menu_share));
        menu_share.setColorNormal(mContext.getResources().getColor(
                R.color.menu_pink));
        menu_share.setImageResource(R.drawable.ic_share_white_18dp);
        menuRightFab.addMenuButton(menu_share);
        menu_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuRightFab.close(true);
                // ACTION_SEND with type text/plain reaches any app that accepts plain text through
                // EXTRA_TEXT; EXTRA_TITLE and EXTRA_SUBJECT are hints a receiver may ignore.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = "Check Share Image On Play Store";
                share.putExtra(Intent.EXTRA_TEXT, shareBody
                        + "\n" + "https://play.google.com/store/apps/details?id=com.example.images");
                share.putExtra(Intent.EXTRA_TITLE, "Share Image App");
                share.putExtra(Intent.EXTRA_SUBJECT, "Share Image App");
                // createChooser shows the app picker every time instead of using a remembered
                // default.
                mContext.startActivity(Intent.createChooser(share, "Share Via..."));
            }
        });

        FloatingActionButton menu_about = new FloatingActionButton(mContext);
        menu_about.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_about.setLabelText(mContext.getResources().getString(
                R.string.menu_about));
        menu_about.setImageResource(R.drawable.ic_info_white_18dp);
        menu_about.setColorNormal(mContext.getResources().getColor(
                R.color.menu_brown));
        menuRightFab.addMenuButton(menu_about);
        menu_about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The about button does nothing beyond closing the menu.
                menuRightFab.close(true);
            }
        });

    }

    /**
     * Each toggle plays scaleOutX and scaleOutY together for 50 ms (1.0 to 0.2), then scaleInX and
     * scaleInY together for 150 ms (0.2 to 1.0), 200 ms in all.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuRightFab.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuRightFab.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuRightFab.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuRightFab.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The icon is swapped when the grow phase starts, while the icon is at its smallest. It
        // shows the close icon if isOpened is true at that moment and the dot-menu icon otherwise.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuRightFab.getMenuIconView().setImageResource(menuRightFab.isOpened()
                        ? R.drawable.icn_close : R.drawable.icn_dot_menu);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) starts the grow pair when the X shrink ends; both shrink animators last
        // 50 ms, so they end together.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // The menu plays this set instead of its default icon animation on each open or close.
        menuRightFab.setIconToggleAnimatorSet(set);
    }

    @Override
    public void onClick(View v) {

    }
}
