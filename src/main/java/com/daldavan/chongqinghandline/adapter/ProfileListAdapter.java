package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.ProfileIconMode;
import com.daldavan.chongqinghandline.ui.fragment.ProfileFragment3;
import com.daldavan.chongqinghandline.utils.MyIconClick;
import com.daldavan.chongqinghandline.utils.widget.MyGridView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Profile list in which the row at Gridposition is a nested icon grid and every other row is a
 * plain entry.
 */
public class ProfileListAdapter extends BaseAdapter {

	/**
	 * Static, so shared by all instances. It defaults to 0, which makes row 0 the grid unless it
	 * is set.
	 */
	public static int Gridposition;
	public static int GridNumColumns = 3;
	private LayoutInflater mInflater;
	private Context mContext;
	private ProfileFragment3 mProfileFragment;
	private List<ProfileIconMode.IconInfoClass.IconInfoList> mListInfoList;
	private List<ProfileIconMode.IconInfoClass.IconInfoList> mGridInfoList;

	public ProfileListAdapter(ProfileFragment3 profileFragment, Context context,
							  List<ProfileIconMode.IconInfoClass.IconInfoList> listInfoList,
							  List<ProfileIconMode.IconInfoClass.IconInfoList> gridInfoList) {
		this.mContext = context;
		this.mProfileFragment = profileFragment;
		mInflater = LayoutInflater.from(context);
		this.mListInfoList = listInfoList;
		this.mGridInfoList = gridInfoList;
	}

	@Override
	public int getCount() {
		return mListInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The grid row and the plain rows are two view types, so a recycled view always has the
	 * holder fields of its own layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return Gridposition == position ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen when a row is inflated; getItemViewType gives a recycled view
			// only to a row of the same layout.
			if (Gridposition == position) {
				view = mInflater.inflate(R.layout.profile_listitem_grid, null);
				holder.gridview = view.findViewById(R.id.plg_gridview);
			} else {
				view = mInflater.inflate(R.layout.profile_listitem_item, null);
				holder.text = view.findViewById(R.id.pll_text);
				holder.image = view.findViewById(R.id.pll_image);
				holder.bigImage = view.findViewById(R.id.pll_bigImage);
				holder.mItem = view.findViewById(R.id.pll_linear);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (Gridposition != position) {
			// listOrImg "1" keeps the icon-and-text row and hides the big image. Any other
			// value shows only the big image. This is set at every bind, as rows are recycled.
			if (mListInfoList.get(position).listOrImg.equals("1")) {
				holder.bigImage.setVisibility(View.GONE);
				holder.mItem.setVisibility(View.VISIBLE);
			} else {
				holder.mItem.setVisibility(View.GONE);
				holder.bigImage.setVisibility(View.VISIBLE);
			}
			holder.text.setText(mListInfoList.get(position).text);
			// Both the small and big image get the same URL; an empty icon clears them.
			if (!mListInfoList.get(position).icon.equals("")) {
				Glide.with(mContext).load(mListInfoList.get(position).icon).into(holder.image);
				Glide.with(mContext).load(mListInfoList.get(position).icon).into(holder.bigImage);
			} else {
				Glide.clear(holder.image);
				Glide.clear(holder.bigImage);
			}
		} else {
			holder.gridview.setNumColumns(GridNumColumns);
			// A fresh grid adapter is attached each time the grid row is bound.
			holder.gridview.setAdapter(new ProfileGridAdapter(mContext, mGridInfoList));
			holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
										long id) {
					// This position is the grid cell's index, shadowing the outer row position.
					int iconClickNum = mGridInfoList.get(position).openWay;

					MyIconClick myIconClick = new MyIconClick();
					myIconClick.iconClick(mContext, iconClickNum,
							mGridInfoList.get(position).text, mGridInfoList.get(position).webLink);
				}
			});
		}

		return view;
	}

	class ViewHolder {
		public TextView text;
		public ImageView image;
		public ImageView bigImage;
		public LinearLayout mItem;
		public MyGridView gridview;
	}
}
