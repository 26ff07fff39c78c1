/*
 * Click callback that receives both the dialog and the tapped view, so the handler can dismiss the
 * dialog itself.
 */
package com.daldavan.chongqinghandline.interfaces;

import android.app.Dialog;
import android.view.View;

public interface IDialogOnClickListener {
    void onClick(Dialog dialog, View view);
}
