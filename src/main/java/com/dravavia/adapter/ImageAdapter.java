/*
 * Feeds a grid or list view from a list of ImageBean entries, one row per entry, each showing a
 * Picasso-loaded thumbnail and a title rendered from HTML. The first time a row is built, getView
 * inflates it and stores its two child views in a ViewHolder tag. When the framework hands back a
 * recycled row, getView reuses that holder instead of looking the views up again.
 */
package com.dravavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavia.bean.ImageBean;
import com.dravavia.images.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageBean> imglinks = new ArrayList();

	public ImageAdapter(Context c, ArrayList<ImageBean> imglinks) {
		mContext = c;
		// Only the reference is stored, replacing the empty list from the field initializer, so
		// later changes the caller makes to that list show on the next refresh.
		this.imglinks = imglinks;
	}

	public int getCount() {
		return imglinks.size();
	}

	public Object getItem(int position) {
		return imglinks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		int loader = R.drawable.defaultimage;
		if (row == null) {
			// The cast requires the adapter to be built with an Activity; any other Context throws
			// ClassCastException here.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			row = inflater.inflate(R.layout.row_grid, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) row.findViewById(R.id.picture);
			holder.title = (TextView) row.findViewById(R.id.text);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		if (position < imglinks.size()) {
			// The same drawable shows while the thumbnail loads and stays if the load fails.
			Picasso.with(mContext)
					.load(imglinks.get(position).getTbUrl())
					.placeholder(loader).error(loader)
					.into(holder.imageView);
			holder.title.setText(Html.fromHtml(imglinks.get(position).getTitle()));
		}

		return row;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView title;
	}


}
