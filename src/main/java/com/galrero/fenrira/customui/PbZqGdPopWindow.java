/*
 * Shows a popup listing PbGdzhData accounts through PbZqGdzhAdapter. The popup takes its width
 * from the anchor view at construction and wraps its height to the content. Row taps go straight
 * to the listener the caller passes in.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbZqGdzhAdapter;
import com.galrero.uimanager.data.PbGdzhData;

import java.util.ArrayList;

public class PbZqGdPopWindow extends PopupWindow
{
	public static final int MAX_COUNT_SEARCH_RESULT = 8;

	private ListView		listView;
	private View			contentView;
	private PbZqGdzhAdapter adapter;
	private ArrayList<PbGdzhData> accounts;
	private View anchorView;
	private AdapterView.OnItemClickListener itemClickListener;

	public PbZqGdPopWindow(Context context, ArrayList<PbGdzhData> list, View view, AdapterView.OnItemClickListener listener) {
		super(context);

		this.accounts = list;
		this.anchorView = view;
		this.itemClickListener = listener;

		contentView = LayoutInflater.from(context).inflate(R.layout.pb_zq_gdzh_list, null);
		setContentView(contentView);

		// The width is read only once. An anchor that has not been laid out yet reports a width of
		// 0.
		setWidth(anchorView.getWidth());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		listView = (ListView) contentView.findViewById(R.id.zq_gdzhlist);
		adapter = new PbZqGdzhAdapter(context, list);
		listView.setAdapter(adapter);
		// The caller's listener receives the ListView's row clicks directly, with the row
		// position.
		listView.setOnItemClickListener(listener);
	}


}
