/*
 * Adds nothing to PbNewStockZMKeyBoard: both constructors pass straight through, and the second
 * reaches the protected constructor that builds keys from a caller's layout.
 */
package com.galrero.fenrira.customui.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * The futures-option search pages' letter keyboard: PbNewStockZMKeyBoard's keys, or those of the
 * layout the caller names (which may add btn_zm_fastsearch).
 */
public class PbNewQHStockZMKeyBoard extends PbNewStockZMKeyBoard {

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener itemOnListener, EditText editText, boolean delByListener) {
        super(context, itemOnListener, editText, delByListener);
    }

    public PbNewQHStockZMKeyBoard(Context context, View.OnClickListener itemOnListener, EditText editText, boolean delByListener, int layoutId) {
        super(context, itemOnListener, editText, delByListener, layoutId);
    }
}
