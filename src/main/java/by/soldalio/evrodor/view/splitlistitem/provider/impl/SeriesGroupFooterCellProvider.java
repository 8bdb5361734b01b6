/*
 * Supplies an optional footer row for an episode group. Its size is 0 or 1, toggled by the resize
 * listener this provider hands out, and prepareView only attaches the group click listener to the
 * footer view.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.view.SeriesGroupFooterView;
import by.soldalio.evrodor.view.SeriesGroupView;
import by.soldalio.evrodor.view.splitlistitem.provider.LayoutResourceCellProvider;

import java.util.ArrayList;
import java.util.List;

public class SeriesGroupFooterCellProvider  extends LayoutResourceCellProvider
{

	private SeriesGroupView.OnGroupClickListener mOnItemClickListener;
	/**
	 * 0 hides the footer and 1 shows it; it is read through size().
	 */
	public int mSize = 0;
	/**
	 * Opening the group shows the footer and closing hides it; notifyDataSetChanged makes the list
	 * ask size() again.
	 */
	private AsyncMovieChildsCellProvider.OnResizeListener mOnResizeListener = new AsyncMovieChildsCellProvider.OnResizeListener()
	{
		@Override
		public void onResize(boolean open)
		{
			mSize = 0;
			if(open){
				mSize = 1;
			}
			notifyDataSetChanged();
		}
	};

	public SeriesGroupFooterCellProvider(Context context, Fragment fragment)
	{
		super(context, fragment);
	}

	@Override
	public List<MovieInfo> getModels()
	{
		return new ArrayList<>();
	}

	@Override
	public int getCellHeight(int index)
	{
		// The same menu_height dimension as the group header, truncated to int pixels.
		return (int) mContext.getResources().getDimension(R.dimen.menu_height);
	}

	@Override
	public int size()
	{
		return mSize;
	}

	public void setOnItemClickListener(SeriesGroupView.OnGroupClickListener onItemClickListener)
	{
		mOnItemClickListener = onItemClickListener;
	}

	public AsyncMovieChildsCellProvider.OnResizeListener getOnResizeListener()
	{
		return mOnResizeListener;
	}

	@Override
	public void prepareView(View view, int index)
	{
		((SeriesGroupFooterView)view).setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.fragment_series_group_footer_item;
	}

	@Override
	public void reload()
	{

	}
}
