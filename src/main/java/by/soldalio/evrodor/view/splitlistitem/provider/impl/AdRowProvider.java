/*
 * Decides whether a grid position holds an image ad cell and inflates that cell. The cell type
 * used here is the ad layout resource id itself, or NO_AD_CELL when the position is not an ad
 * slot.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.helper.AdCellHelper;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MoviePreviewCellProvider;

public class AdRowProvider extends RowProvider {

	private Context mContext;

	public AdRowProvider(Context context) {
		this.mContext = context;
	}

    public static final int NO_AD_CELL = -1;
	/**
	 * Maps the row and column to a flat index through getViewIndex, then asks the helper whether
	 * that index is an ad slot. Returns the ad layout id, or -1 otherwise.
	 */
	public int tryToGetAdCellView(AdCellHelper mAdCellHelper, int row, int col){

		int index = getViewIndex(row, col);
		if (mAdCellHelper.testAdCellLayout(index)){
			return R.layout.view_image_ad_cell;
		}
        
        return NO_AD_CELL;
	}

    public View createCellView(MoviePreviewCellProvider mMovieRowCellProvider, int cellType){
        // The ad layout is inflated only when the provider is non-null, content ads are enabled
        // and the type is the ad layout. Any other case falls back to the parent's createCellView.
        if ((mMovieRowCellProvider != null && mMovieRowCellProvider.getAdCellHelper().isContentAdsEnabled()) && cellType == R.layout.view_image_ad_cell){
            return View.inflate(mContext, R.layout.view_image_ad_cell, null);
        }
        return super.createCellView(cellType);
    }
}
