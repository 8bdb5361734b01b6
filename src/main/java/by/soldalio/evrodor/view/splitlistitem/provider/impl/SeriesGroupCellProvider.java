/*
 * Supplies one header row for a group of series episodes, labelled with the episode range it
 * spans. An open flag is set by the resize listener that this provider hands out and is pushed
 * into the last bound SeriesGroupView. prepareView works out the range on first bind and then
 * binds the label, the open state and the click listener.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.view.SeriesGroupView;
import by.soldalio.evrodor.view.splitlistitem.provider.LayoutResourceCellProvider;

import java.util.ArrayList;
import java.util.List;

public class SeriesGroupCellProvider extends LayoutResourceCellProvider
{
	private SeriesGroupView.OnGroupClickListener mOnItemClickListener;

	private SeriesGroupView mSeriesGroupView;
	private int mChildsTotalCount = 0;
	private int mOffSet = 0;
	public static final int SIZE = 1;
	private boolean mOpen = false;
	/**
	 * mOffSet is still 0 when this initializer runs, so this starts at 1; prepareView recomputes
	 * it because mEndPosition is still 0.
	 */
	private int mStartPosition = mOffSet + 1;
	private int mEndPosition = 0;

	private AsyncMovieChildsCellProvider.OnResizeListener mOnResizeListener;

	public SeriesGroupCellProvider(Context context, int offSet, int childsTotalCount, Fragment fragment)
	{
		super(context, fragment);
		mOffSet = offSet;
		mChildsTotalCount = childsTotalCount;

		// onResize writes to mSeriesGroupView, which stays null until prepareView has bound a
		// view, so it must only fire after the first bind.
		mOnResizeListener = new AsyncMovieChildsCellProvider.OnResizeListener()
		{
			@Override
			public void onResize(boolean open)
			{
				mOpen = open;
				mSeriesGroupView.setOpen(mOpen);
			}
		};
	}

	@Override
	public List<MovieInfo> getModels()
	{
		return new ArrayList<>();
	}

	@Override
	public int getCellHeight(int index)
	{
		// The menu_height dimension, already in pixels, is truncated to int; every index gets the
		// same height.
		return (int) mContext.getResources().getDimension(R.dimen.menu_height);
	}

	@Override
	public int size()
	{
		return SIZE;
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

		// a group covers at most 10 episodes, starting right after the offset
		if (mStartPosition < mOffSet || mEndPosition == 0)
		{
			mStartPosition = mOffSet + 1;
			mEndPosition = mStartPosition + 10 - 1;
			if (mChildsTotalCount < (mOffSet + 10))
			{
				mEndPosition = mChildsTotalCount;
			}
		}
		// The view is kept so that later onResize calls can update its open state.
		mSeriesGroupView = (SeriesGroupView) view;
		mSeriesGroupView.setOpen(mOpen);
		mSeriesGroupView.setGroupName(mStartPosition, mEndPosition);
		mSeriesGroupView.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.fragment_series_group_item;
	}

	@Override
	public void reload()
	{

	}
}
