/*
 * Grid adapter base that holds a list of items, with subclasses building each cell in getView2. An
 * empty list is padded with one placeholder, built by reflection from the subclass's type argument
 * and flagged by mListEmpty; adding an item removes the placeholder first. processClickItem moves
 * a tapped item between two grids. It adds the item to the hidden target adapter, then after 50 ms
 * starts PbDragHelper's animation and marks the source position, which remove() deletes when the
 * animation ends. exchange reorders items within one list.
 */
package com.galrero.fenrira.customui.draggridview.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.internal.$Gson$Types;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.draggridview.PbDragHelper;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

abstract public class PbOtherBaseAdapter<T> extends BaseAdapter {
	public Context context;
    public ArrayList<T> channelList;
    public boolean isItemShow = false;
    public boolean isChanged = false;
    public boolean isVisible = true;
    /**
     * -1 means no removal is pending; setRemove stores a position and remove() resets it to -1.
     */
    public int remove_position = -1;
    public int holdPosition;
    public boolean isUser = false;
    public boolean mListEmpty = false;
    public boolean draggable = false;
	private static final String TAG = "PbDragBaseAdapter";

    public PbOtherBaseAdapter(Context context) {
        this(context,null,false);
    }

    public PbOtherBaseAdapter(Context context, boolean user) {
        this(context,null,user);
    }

    public PbOtherBaseAdapter(Context context, ArrayList<T> channelList) {
        this(context,channelList,false);
    }

	public PbOtherBaseAdapter(Context context, ArrayList<T> channelList, boolean user) {
		super();
		this.context = context;
		isUser = user;
        // User adapters start not draggable and all others start draggable; setDraggable can
        // change this later.
        draggable = !isUser;
		setData(channelList);
	}
	
	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	public void setData(ArrayList<T> channelList)
	{
		this.channelList = channelList;
		// An empty list gets the placeholder at once, while a null list stays null and getCount
		// reports 0.
		handleEmptyChannel(false);
	}

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
	public T getItem(int position) {
		// Null for an empty or null list; any other out-of-range position throws from
		// ArrayList.get.
		if(channelList == null || channelList.size() == 0)
		{
			return null;
		}
		return channelList.get(position);
	}

    @Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView2(position,convertView,parent);
	}

	public abstract View getView2(int position, View convertView, ViewGroup parent);


	@SuppressWarnings("unchecked")
	public void addItem(T channel) {
		// The placeholder must be dropped before the duplicate check and add. Items already
		// present by equals are ignored, and the list must be non-null.
		handleEmptyChannel(true);
        if(channelList.contains(channel)) return;
        channelList.add(channel);
        notifyDataSetChanged();
    }

	public void setShowDropItem(boolean show) {
    	isItemShow = show;
    }

    public void exchange(int startPostion, int endPosition) {
        Log.d(TAG,"exchange startPostion="+startPostion + ";endPosition=" + endPosition);
        holdPosition = endPosition;
        T startItem = getItem(startPostion);
        // Inserting first and then removing shifts indexes. For [A,B,C,D], moving 1 to 3 adds B at
        // 4 and removes index 1, giving [A,C,D,B]. Moving 3 to 1 adds D at 1 and removes index 4,
        // giving [A,D,B,C].
        if (startPostion < endPosition) {
            channelList.add(endPosition + 1, startItem);
            channelList.remove(startPostion);
        } else {
            channelList.add(endPosition, startItem);
            channelList.remove(startPostion + 1);
        }
        isChanged = true;
        Log.d(TAG,"exchange isChange =");

        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
	public void remove() {
    	// A missing, stale or out-of-range position makes remove a no-op instead of throwing.
    	if(remove_position < 0)
    	{
			return;
		}
		if(channelList.size() == 0)
		{
			return;
		}
		if(remove_position >= channelList.size())
		{
			return;
		}
        channelList.remove(remove_position);
        remove_position = -1;
		// Removing the last real item brings the placeholder back.
		handleEmptyChannel(false);
        notifyDataSetChanged();
    }

    public boolean isVisible() {
	    return isVisible;
    }

    public void setVisible(boolean visible) {
	    isVisible = visible;
    }

	public void processClickItem(final Activity activity,
							   AdapterView<?> parent,
							   final View view,
							   final int position,
							   AdapterView targetGridView)
	{
		// A list holding only the placeholder has nothing to move.
		if(mListEmpty)
		{
			return;
		}
		final PbOtherBaseAdapter sourceAdapter = (PbOtherBaseAdapter) parent.getAdapter();
		final PbOtherBaseAdapter targetAdapter = (PbOtherBaseAdapter) targetGridView.getAdapter();

		PbDragHelper dragHelper = PbDragHelper.getInstance();
		final ImageView moveImageView = dragHelper.createImgFromShot(activity, view);
		if (moveImageView != null) {
			T clickT = (T) ((PbOtherBaseAdapter) parent.getAdapter()).getItem(position);
			targetAdapter.setVisible(false);
			//将该项添加到另一gridview
			targetAdapter.addItem(clickT);
			// The animation reads cell positions after the item has been added to the target, so
			// it runs 50 ms later and not straight after addItem.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						//获取view的具体位置, 执行动画
						PbDragHelper.getInstance().MoveAnim(
								activity,
								moveImageView,
								view,
								targetGridView,
								sourceAdapter,
								targetAdapter);

						// Only marks the position here; the actual remove() call comes from the
						// animation's end listener.
						sourceAdapter.setRemove(position);
					} catch (Exception e) {
						// If the animation fails to start, the move is finished at once without
						// it: delete from the source and show the target.
						PbLog.d(TAG,e.getLocalizedMessage());
						sourceAdapter.setRemove(position);
						sourceAdapter.remove();
						targetAdapter.setVisible(true);
						targetAdapter.notifyDataSetChanged();
					}

				}
			}, 50);
		}
	}

    private T createModel(){
    	try {
			// Reads the first type argument of the subclass's generic superclass and instantiates
			// it. This needs a concrete type argument with an accessible no-argument constructor;
			// otherwise the exception is printed and null is returned, and that null is then added
			// as the placeholder.
			return ((Class<T>)$Gson$Types.getRawType(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0])).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

    public void handleEmptyChannel(boolean isAdding)
	{
		if(channelList == null)
		{
			return;
		}
		if(isAdding)
		{
			// The placeholder always sits at index 0, since it is only added to a list that was
			// empty.
			if(mListEmpty && !channelList.isEmpty())
			{
				channelList.remove(0);
				mListEmpty = false;
			}
		}
		else
		{
			if(channelList.isEmpty())
			{
				channelList.add(createModel());
				mListEmpty = true;
			}
		}
	}

}
