/*
 * Lists service tags as rows of a name and an image, inflated from the layout given to the
 * constructor. Rows are recycled through a ServiceViewHolder tag, and each bind reads the tag at
 * that position for both the text and the image URL. A null list counts as empty.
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
import com.daldavan.chongqinghandline.model.server.ServiceModel;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private final int resId;
    private final LayoutInflater inflater;
    private List<ServiceModel.BodyBean.TagsBean> tagsBeanList;

    public ServiceAdapter(Context context, int resId, List<ServiceModel.BodyBean.TagsBean> list) {
        inflater = LayoutInflater.from(context);
        this.resId = resId;
        this.tagsBeanList = list;
    }

    @Override
    public int getCount() {
        return tagsBeanList == null ? 0 : tagsBeanList.size();
    }

    @Override
    public ServiceModel.BodyBean.TagsBean getItem(int i) {
        return tagsBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ServiceViewHolder holder;
        if (view == null) {
            // A null root means the row layout's own layout_ attributes are not applied against
            // the list.
            view = inflater.inflate(resId, null);
            holder = new ServiceViewHolder();
            holder.name = view.findViewById(R.id.tv_item_service);
            holder.ivShow = view.findViewById(R.id.iv_item_service);
            view.setTag(holder);
        } else {
            holder = (ServiceViewHolder) view.getTag();
        }
        holder.name.setText(tagsBeanList.get(i).getName());
        // displayImage runs on each bind, giving a recycled row the image of its new tag; no
        // loading listener is attached.
        ImageLoader.getInstance().displayImage(tagsBeanList.get(i).getImages(), holder.ivShow, PekingImageLoader.getImageOptions(0), null);
        return view;
    }

    public class ServiceViewHolder {
        public TextView name;
        public ImageView ivShow;
    }

}
