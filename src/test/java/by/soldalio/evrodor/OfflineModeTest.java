package by.soldalio.evrodor;

import android.view.View;

import org.junit.Test;

import java.util.Timer;

import replacement.server.Server;

public class OfflineModeTest extends AppTest {

    @Test
    public void serverDownOffersOfflineDownloadsAndServerUpBringsTheOnlineRootBack() {
        MainActivity activity = launch();
        View content = activity.findViewById(R.id.content);
        waitFor("the recommended list", () -> texts(content).toString().contains("Весенний дождь"));
        Server.stop();
        activity.mTimer = new Timer(); // as MainActivity schedules the check after a download completes
        activity.mTimer.schedule(activity.new CheckServerTask(), 0);
        View noConnection = activity.findViewById(R.id.no_connection_popup);
        waitFor("the no-connection popup", noConnection::isShown);
        noConnection.findViewById(R.id.offline_mode_button).performClick();
        waitFor("the downloads root", () -> texts(content).contains("Загруженных видео нет"));
        Server.start();
        View okConnection = activity.findViewById(R.id.ok_connection_popup);
        waitFor("the ok-connection popup", okConnection::isShown);
        okConnection.findViewById(R.id.offline_mode_button).performClick();
        waitFor("the online root", () -> texts(content).toString().contains("Весенний дождь"));
    }
}
