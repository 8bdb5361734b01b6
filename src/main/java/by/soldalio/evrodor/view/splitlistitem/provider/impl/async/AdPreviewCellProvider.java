/*
 * Supplies placeholder ad cells that show text with their index in magenta. mSize starts at -1 for
 * not loaded, so the first size() call asks loadData and reports 0. doLoad sets three cells at
 * once and notifies.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl.async;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.BaseAsyncMoviePreviewCellProvider;

public class AdPreviewCellProvider extends BaseAsyncMoviePreviewCellProvider
{

	@Override
	public void prepareView(View view, int index) {

		((TextView) view).setText("Hello"+Integer.toString(index));
		((TextView) view).setTextColor(Color.MAGENTA);

	}

	public AdPreviewCellProvider(Context context, Fragment fragment)
	{
		super(context, fragment);
		mSize = -1;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_image_ad_cell;
	}


	@Override public int size() {
		if (mSize == -1) {
			loadData();
			return 0;
		} else {
			return mSize;
		}
	}

	@Override
	public int getCellHeight(int index)
	{
		// The first two cells get height 0, so of the three only index 2 takes space, at the
		// parent's height.
		if(index==0||index==1){
			return 0;
		}else{
			return super.getCellHeight(index);
		}

	}

	@Override
	protected void doLoad()
	{
		mSize = 3;
		notifyDataSetChanged();
	}
}
