/*
 * Backs a RecyclerView of ImageBean entries held in a LinkedList. Each row gets an HTML-rendered
 * title, a Picasso-loaded thumbnail, and a selection overlay shown only when the bean is marked
 * selected. Touches are not acted on here but reported through OnItemClickListener as an action
 * code, the view and the position. The code is 0 for a plain click on an unselected row. It is 1
 * for a long press, a click on a selected row, or any checkbox change. addAll replaces the whole
 * contents and asks for a full rebind.
 */
package com.dravavia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavia.bean.ImageBean;
import com.dravavia.images.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.LinkedList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {

    /**
     * Drawable shown in the image view while a thumbnail is loading.
     */
    private int loader = R.drawable.photo_empty;
    Context mContext;
    /**
     * Shared with the caller by reference; addAll clears and refills this same object rather than
     * swapping in a new one.
     */
    private LinkedList<ImageBean> imglinks;
    OnItemClickListener mItemClickListener;
    private Target target;
    private Target targetThumb;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout placeHolder, placeNameHolder;
        public TextView placeName;
        public ImageView placeImage;
        public RelativeLayout selectLayout;
        public CheckBox mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            placeHolder = (LinearLayout) itemView.findViewById(R.id.mainHolder);
            placeName = (TextView) itemView.findViewById(R.id.placeName);
            placeNameHolder = (LinearLayout) itemView.findViewById(R.id.placeNameHolder);
            selectLayout = (RelativeLayout) itemView.findViewById(R.id.selectLayout);
            placeImage = (ImageView) itemView.findViewById(R.id.placeImage);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);

        }
    }

    /**
     * The listener must be set before any touch arrives, because every handler below calls it
     * directly.
     */
    public ImageListAdapter(Context context, LinkedList<ImageBean> imglinks, OnItemClickListener mItemClickListener) {
        this.mContext = context;
        this.imglinks = imglinks;
        this.mItemClickListener = mItemClickListener;
    }

    public void addAll(List<ImageBean> images) {
        imglinks.clear();
        imglinks.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_places, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // LinkedList.get walks the list from an end, so each bind costs time proportional to the
        // distance from the nearer end.
        final ImageBean bean = imglinks.get(position);

        viewHolder.placeName.setText(Html.fromHtml(bean.getTitle()));
        Picasso.with(mContext).load(imglinks.get(position).getTbUrl())
                .placeholder(loader)
                .into(viewHolder.placeImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }

                });

        // INVISIBLE rather than GONE keeps the overlay's layout space, so the row does not change
        // size when selection toggles.
        if (bean.isSelected()) {
            viewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectLayout.setVisibility(View.INVISIBLE);
        }

        viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports action 1 whether the box was checked or unchecked, and passes no view.
                mItemClickListener.onItemClick(1, null, position);
            }
        });

        viewHolder.placeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is read at click time rather than bind time, so a row selected after
                // it was bound reports action 1.
                if (imglinks.get(position).isSelected()) {
                    mItemClickListener.onItemClick(1, null, position);
                } else {
                    mItemClickListener.onItemClick(0, v, position);
                }
            }
        });

        viewHolder.placeHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mItemClickListener.onItemClick(1, v, position);
                // Returning true consumes the long press, so the click listener above does not
                // also run on release.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return imglinks.size();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * action is 0 or 1 as sent by the handlers above; view is null for checkbox changes.
     */
    public interface OnItemClickListener {
        void onItemClick(int action, View view, int position);
    }


}
