/*
 * Checks the recommended list on the main screen: an ad cell at adapter position 2 among the
 * server's titles, and only plain previews once the saved settings set up a super user.
 */
package by.soldalio.evrodor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.Arrays;

import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.VideoPreviewAdCell;

import static org.junit.Assert.assertTrue;

public class AdCellTest extends AppTest {

    @Test
    public void recommendedListShowsEveryTitleWithAnAdCellAtTheThirdPlaceButNoneForASuperUser() {
        RecyclerView list = (RecyclerView) launch().findViewById(R.id.recycler_view);
        // The wait covers the image too, not only the cell type, so the ad's picture must have
        // loaded.
        waitFor("the ad image in the third cell", () -> cell(list, 2) instanceof VideoPreviewAdCell
                && ((ImageView) cell(list, 2).findViewById(R.id.content_image)).getDrawable() != null);
        // Positions 1 and 3 stay ordinary previews on each side of the ad.
        assertTrue(cell(list, 1) instanceof VideoPreview && cell(list, 3) instanceof VideoPreview);
        // the ad cell comes on top of the four titles the server lists, not in the last one's place
        waitFor("every title", () -> texts(list).containsAll(Arrays.asList(
                "Весенний дождь (2021)", "Ночной поезд (2019)", "Город огней (2021)", "Весёлый ёжик (2019)")));

        ParamSetting settings = ParamSetting.getInstance(list.getContext());
        // This account and avatar path set up the super user for the next launch.
        settings.saveLoginPassword("boss@vendor.example", "secret", "Boss");
        settings.setPathServerImage("http://media.example/avatar.jpg");
        RecyclerView superUserList = (RecyclerView) launch().findViewById(R.id.recycler_view);
        waitFor("the super-user's list", () -> texts(superUserList).toString().contains("Весёлый ёжик"));
        // Only children attached to the list are checked; each must be a plain preview.
        for (int i = 0; i < superUserList.getChildCount(); i++) {
            assertTrue(superUserList.getChildAt(i) instanceof VideoPreview);
        }
    }

    /**
     * Null until the holder at that position is laid out, which lets the waits retry.
     */
    private static View cell(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
