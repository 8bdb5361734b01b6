/*
 * Measures and caches the on-screen width of text strings in the video title size and Helvetica
 * typeface, and persists the cache in SharedPreferences. The singleton loads saved widths on
 * creation and drops them when the stored text size no longer matches the current dimension
 * resource. save writes the whole cache back together with that size.
 */
package by.soldalio.evrodor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;

import by.soldalio.evrodor.R;

import java.util.HashMap;
import java.util.Map;

public class FontSizeUtil {

	private static final String PREFS = "font_size_cache_preferences";

	private static final String PREF_SIZE = "font_size";

	private static FontSizeUtil mInstance;

	private static Map<String, Float> mCache;

	private static Context mContext;

	private static Paint mPaint;

	private static float mTextSize;

	/**
	 * Reads mContext, not the parameter, so it depends on getInstance assigning mContext before
	 * constructing. Every entry other than font_size is cast to Float, matching what save writes.
	 */
	private FontSizeUtil(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		mCache = new HashMap<>();
		Map<String, ?> cache = sp.getAll();
		for (Map.Entry<String, ?> entry : cache.entrySet()) {
			if (!entry.getKey().equals(PREF_SIZE)) {
				mCache.put(entry.getKey(), (Float)entry.getValue());
			}
		}

		mTextSize = mContext.getResources().getDimension(R.dimen.video_title_text_size);
		// clear cache if text size is not equal to the one saved in shared preferences
		if (sp.getFloat(PREF_SIZE, 0.0f) != mTextSize) {
			mCache.clear();
		}
	}

	/**
	 * Replaces the shared context on every call, even when the instance already exists.
	 */
	public static FontSizeUtil getInstance(Context context) {
		mContext = context;
		if (mInstance == null) {
			mInstance = new FontSizeUtil(context);
		}
		return mInstance;
	}

	/**
	 * A cache miss measures the string with the lazily built Paint and stores the result, so each
	 * distinct string is measured at most once per process until the cache is cleared.
	 */
	public float getCharacterWidth(String character) {
		float width;
		if (mCache.containsKey(character)) {
			width = mCache.get(character);
		} else {
			if (mPaint == null) {
				initializePaint();
			}
			width = mPaint.measureText(character);

			mCache.put(character, width);
		}

		return width;
	}

	/**
	 * Clearing the editor first means the file ends up holding exactly the current cache plus the
	 * text size.
	 */
	public void save() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.clear();
		for (Map.Entry<String, Float> entry : mCache.entrySet()) {
			e.putFloat(entry.getKey().toString(), entry.getValue());
		}
		e.putFloat(PREF_SIZE, mTextSize);
		e.commit();
	}

	private void initializePaint() {
		mPaint = new Paint();
		mPaint.setTextSize(mTextSize);
		mPaint.setTypeface(FontUtil.getHelvetica(mContext));
	}
}
