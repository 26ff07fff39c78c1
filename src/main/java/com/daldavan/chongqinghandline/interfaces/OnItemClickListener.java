/*
 * Click callback for list items, passing the tapped view and its position.
 */
package com.daldavan.chongqinghandline.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
