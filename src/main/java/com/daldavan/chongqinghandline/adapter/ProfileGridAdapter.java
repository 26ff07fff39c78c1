/*
 * Fills a grid with one label-and-icon cell per entry of the given list. New cells are inflated
 * and their two views cached in a ViewHolder tag; recycled cells reuse that holder and get their
 * text and icon replaced on every bind.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.ProfileIconMode;
import com.bumptech.glide.Glide;

import java.util.List;

public class ProfileGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mContext;
	List<ProfileIconMode.IconInfoClass.IconInfoList> mGridInfoList;

	public ProfileGridAdapter(Context context,
							  List<ProfileIconMode.IconInfoClass.IconInfoList> mGridInfoList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mGridInfoList = mGridInfoList;
	}

	@Override
	public int getCount() {
		return mGridInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the root's layout_ attributes are not resolved against the grid.
			view = mInflater.inflate(R.layout.profile_listitem_griditem, null);
			holder.imageView = view.findViewById(R.id.plgi_image);
			holder.textView = view.findViewById(R.id.plgi_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(mGridInfoList.get(position).text);
		// Glide's into clears any earlier request on this ImageView, so a recycled cell drops the
		// icon it was loading for another entry.
		Glide.with(mContext).load(mGridInfoList.get(position).icon).into(holder.imageView);

		return view;
	}

	class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}
}
