/*
 * Shows a grid of picture cells followed by an add tile in a RecyclerView. Holders are created
 * with the adapter as click listener on both the close icon and the picture; each bind tags those
 * views with their holder so onClick can find the position that is current at click time. The
 * listener set through setOnItemClickListener receives the clicked view, so it can tell a close
 * tap from a picture or add tap.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.interfaces.OnItemClickListener;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

/**
 * Grid of chosen pictures plus one add tile, capped at maxCount cells. The adapter itself handles
 * clicks on the image and the close icon.
 */
public class RvUploadPicAdapter extends RecyclerView.Adapter<RvUploadPicAdapter.UploadViewHolder> implements View.OnClickListener {
    /**
     * Default only; the constructor always overwrites it.
     */
    public int maxCount = 9;
    /**
     * Drawable shown in the add tile; it is read on each bind, so a new value shows once cells
     * rebind.
     */
    public int add = R.drawable.ic_reserve_add;

    private final List<String> picUri;
    private final Context context;

    private boolean showEdit;

    public RvUploadPicAdapter(Context context, List<String> uris, int maxCount, boolean showEdit) {
        this.maxCount = maxCount;
        this.context = context;
        picUri = uris;
        this.showEdit = showEdit;
    }

    /**
     * Cells are pictures + 1, capped at maxCount. With 9: 3 pictures give 4 cells, and 9 pictures
     * give 9, so the add tile disappears once full.
     */
    @Override
    public int getItemCount() {
        // one extra slot for the "add" button
        return Math.min(maxCount, picUri.size() + 1);
    }

    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item_disclose, parent, false);
        UploadViewHolder holder = new UploadViewHolder(view);
        holder.ivClose.setOnClickListener(this);
        holder.roundedImageView.setOnClickListener(this);
        // The background is set once at creation; only the image and the scale type change per
        // bind.
        holder.roundedImageView.setBackgroundResource(R.drawable.shape_gray_stroke);
        return holder;
    }

    @Override
    public void onBindViewHolder(UploadViewHolder holder, int position) {
        // The holder, not the position, is stored so a cell moved after binding still reports its
        // current adapter position.
        holder.ivClose.setTag(R.string.position, holder);
        holder.roundedImageView.setTag(R.string.position, holder);
        // Cells with a picture use CENTER_CROP and show the close icon only when editing; the
        // remaining cell is the add tile with CENTER_INSIDE.
        if (Utils.checkCollect(picUri, position)) {
            holder.ivClose.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            holder.roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            PekingImageLoader.getInstance(picUri.get(position), holder.roundedImageView, 0);
        } else {
            holder.ivClose.setVisibility(View.GONE);
            holder.roundedImageView.setImageResource(add);
            holder.roundedImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    public void onClick(View view) {
        UploadViewHolder holder = (UploadViewHolder) view.getTag(R.string.position);
        Log.d(getClass().getName(), "onItemClick: " + holder.getAdapterPosition());
        // With no listener set, a click is only logged.
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(view, holder.getAdapterPosition());
        }
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView roundedImageView;
        ImageView ivClose;

        private UploadViewHolder(View itemView) {
            super(itemView);
            roundedImageView = itemView.findViewById(R.id.ivUpload);
            ivClose = itemView.findViewById(R.id.ivClear);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
