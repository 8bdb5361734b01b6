/*
 * Matches a view's pixel size to the nearest size in a fixed list of image sizes, and formats it
 * as a "WIDTHxHEIGHT" path segment.
 */
package by.soldalio.evrodor.util;

import android.graphics.Point;

public class ImageSizeUtil {

    private static final String SIZE_DIVIDER = "x";

    private static final Point mSizeArray[] = {new Point(120, 68), new Point(149, 215), new Point(168, 96),
        new Point(180, 100), new Point(188, 106), new Point(222, 333),
        new Point(230, 344), new Point(252, 140), new Point(292, 452), new Point(345, 193),
        new Point(620, 348), new Point(644, 363)};

    /**
     * Picks the entry with the smallest Euclidean distance, truncated to int, and keeps the
     * earliest on ties. For example, 200x110 is 12 away from 188x106 and 22 away from 180x100, so
     * it returns 188x106.
     */
    public static Point getNearestImageSize(int width, int height) {
        int mDistance;
        int minDistance = Integer.MAX_VALUE;
        int minDistancePosition = 0;
        for(int i = 0; i < mSizeArray.length; i++) {
            int widthDiff = width - mSizeArray[i].x;
            int heightDiff = height - mSizeArray[i].y;
            mDistance = (int) Math.sqrt(widthDiff * widthDiff + heightDiff * heightDiff);
            if(mDistance < minDistance) {
                minDistance = mDistance;
                minDistancePosition = i;
            }
        }
        return mSizeArray[minDistancePosition];
    }

    public static String getImagePathByViewSize(int width, int height) {
        return getImagePathByViewSize(getNearestImageSize(width, height));
    }

    /**
     * Joins the two numbers with "x", so 188x106 becomes "188x106".
     */
    public static String getImagePathByViewSize(Point view) {
        return view.x + SIZE_DIVIDER + view.y;
    }
}
