/*
 * A PbSelectionWindow of PbValueMenuItem entries that, after the base class is built from the menu
 * input, hides the help icon and shows the close button.
 */
package com.galrero.fenrira.settings;

import android.content.Context;

import com.galrero.fenrira.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbSelectionWindow;

public class PbPresetSelectionWindow extends PbSelectionWindow<PbValueMenuItem> {

	public PbPresetSelectionWindow(Context context, MenuInput<PbValueMenuItem> pbMenuInput) {
		super(context, pbMenuInput);

		showHelpIcon(false);
		showCloseBt(true);
	}
}
