// Stand-in for the quick-return scroll library, which no registry here serves; written from the app's calls.
package com.etiennelawlor.quickreturn.library.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

/**
 * Slides the footer down by the amount scrolled, up to minFooterTranslation, and back up when the
 * list scrolls the other way. When snappable, the footer settles fully shown or fully hidden once
 * scrolling stops.
 */
public class QuickReturnRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    private final View footer;
    private final int minFooterTranslation;
    private final boolean snappable;
    private int translation;

    private QuickReturnRecyclerViewOnScrollListener(Builder builder) {
        footer = builder.footer;
        minFooterTranslation = builder.minFooterTranslation;
        snappable = builder.snappable;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        translation = Math.max(0, Math.min(minFooterTranslation, translation + dy));
        footer.setTranslationY(translation);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (snappable && newState == RecyclerView.SCROLL_STATE_IDLE) {
            translation = translation > minFooterTranslation / 2 ? minFooterTranslation : 0;
            footer.animate().translationY(translation);
        }
    }

    public static class Builder {
        private View footer;
        private int minFooterTranslation;
        private boolean snappable;

        /**
         * The view type is ignored here, so the listener always moves the footer; the library's
         * builder keeps it to choose between header, footer or both.
         */
        public Builder(QuickReturnViewType viewType) {
        }

        public Builder footer(View footer) {
            this.footer = footer;
            return this;
        }

        public Builder minFooterTranslation(int minFooterTranslation) {
            this.minFooterTranslation = minFooterTranslation;
            return this;
        }

        public Builder isSnappable(boolean snappable) {
            this.snappable = snappable;
            return this;
        }

        public QuickReturnRecyclerViewOnScrollListener build() {
            return new QuickReturnRecyclerViewOnScrollListener(this);
        }
    }
}
