/*
 * Runs the pre-playback checks for a clip as a chain of dialogs, and ends by telling the
 * EventListener to close the player, load a saved episode's config, or start playback. prepare()
 * starts the chain at the age-denial check. Each later step runs only from the previous step's
 * success branch or from a dialog answer, so the order is always denial, then confirmation, then
 * progress restore. Dialogs are requested through the interface-requests listener and their
 * answers come back asynchronously. The shared TZPlayerConfig is edited along the way, with its
 * user progress cleared or its saved position zeroed, before it is handed to startPlayer.
 */
package com.evrodor.android.tzplayer.ui.helper;

import android.content.Context;

import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzapi.model.data.UserProgress;
import com.evrodor.android.tzplayer.R;
import com.evrodor.android.tzplayer.listener.TZDialog;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;
import com.evrodor.android.tzplayer.ui.ImplOnInterfaceRequestsListener;
import com.evrodor.android.tzplayer.util.TimeStringUtil;

public class PreparePlayerHelper {

    private Context mContext;
    private TZPlayerConfig mConfig;
    private ImplOnInterfaceRequestsListener mInterfaceRequestsListener;

    private EventListener mListener;

    /**
     * Once the dialogs are answered, every path through the chain ends in one of these callbacks.
     * loadEpisodeConfig receives the config with its user progress still set.
     */
    public interface EventListener {
        void closePlayer();
        void loadEpisodeConfig(TZPlayerConfig config);
        void startPlayer(TZPlayerConfig config);
    }

    public PreparePlayerHelper(Context context, TZPlayerConfig config, ImplOnInterfaceRequestsListener interfaceRequestsListener,
            EventListener eventListener) {
        mContext = context;
        mConfig = config;
        mInterfaceRequestsListener = interfaceRequestsListener;
        mListener = eventListener;
    }

    /**
     * When no dialog is needed, the result can arrive synchronously inside this call, for example
     * startPlayer for a trailer. Otherwise it arrives later from a dialog callback, so callers
     * must not assume either order.
     */
    public void prepare() {
        checkAgeDenial();
    }

    private void checkAgeDenial() {
        if (mConfig.getAgeDenialNeeded()) {
            // The message template is filled with the movie's age limit as text.
            String message = String.format(
                    mContext.getString(R.string.dialog_age_limited_message),
                    String.valueOf(mConfig.getMovie().getAgeLimit()));
            mInterfaceRequestsListener
                    .onMessageDialogRequest(
                            mContext.getString(R.string.dialog_age_limited_title),
                            message, new TZDialog.OnDismissListener() {
                                @Override
                                public void onDismissed() {
                                    mListener.closePlayer();
                                }
                            });
            // A denied user only gets the message; the player closes when it is dismissed.
            return;
        }

        checkAgeConfirmation();
    }

    private void checkAgeConfirmation() {
        // The age limit fills both format arguments. Answering no closes the player and yes moves
        // on to the progress check.
        if (mConfig.getAgeConfirmNeeded()) {
            String message = String.format(
                    mContext.getString(R.string.dialog_age_confirmation_message),
                    String.valueOf(mConfig.getMovie().getAgeLimit()),
                    String.valueOf(mConfig.getMovie().getAgeLimit()));
            mInterfaceRequestsListener.onYesNoDialogRequest(
                    mContext.getString(R.string.dialog_age_confirmation_title),
                    message, new TZDialog.OnAnswerSelectedListener() {
                @Override
                public void onYesSelected() {
                    checkUserProgress();
                }

                @Override
                public void onNoSelected() {
                    mListener.closePlayer();
                }
            });
        } else {
            checkUserProgress();
        }

    }

    private void checkUserProgress() {
        UserProgress userProgress = mConfig.getUserProgress();
        // A trailer never restores progress, even when the config carries some, so its progress is
        // cleared as well.
        if (userProgress == null || mConfig.getIsTrailer()) {
            // there is no progress to restore
            mConfig.setUserProgress(null);
            mListener.startPlayer(mConfig);

        } else if (userProgress.getSavedEpisode() != null) {
            // progress refers to a saved episode
            checkSavedEpisode();

        } else {
            // movie or set element
            Movie.Type clipType = mConfig.getMovie().getType();
            // Only a single movie, or a set element that was not reached as the next episode,
            // offers to resume at a saved time position.
            if (clipType == Movie.Type.SINGLE
                    || (clipType == Movie.Type.SET_ELEMENT &&
                    !mConfig.getIsNextEpisode())) {
                // -1 marks that no position was saved. Any other value, even 0, still leads to the
                // resume dialog because only -1 is skipped.
                int timePosition = mConfig.getUserProgress().getSavedPosition().intValue();

                if (timePosition != -1) {
                    checkPositionRestore(timePosition);
                } else {
                    // no position to restore,
                    // start playback from beginning
                    mConfig.setUserProgress(null);
                    mListener.startPlayer(mConfig);
                }

            } else {
                // next episode or other clip types start from the beginning
                mConfig.getUserProgress().setSavedPosition(0L);
                // Unlike the other fresh starts, the progress stays attached here with its
                // position forced to 0, so the clip starts from the beginning while its other
                // progress data remains.
                mListener.startPlayer(mConfig);
            }
        }
    }

    private void checkSavedEpisode() {
        String message;
        // A season number of zero or below is treated as an episode of a set, so the message shows
        // only the episode's position id. Otherwise the season number is passed as a second
        // argument.
        if (mConfig.getUserProgress().getSavedEpisode().getSeasonNumber() <= 0) {
            // set episodes
            message = String.format(
                    mContext.getString(R.string.dialog_restore_progress_message),
                    String.valueOf(mConfig.getUserProgress().getSavedEpisode().getPositionId())
            );

        } else {
            // series episodes
            message = String.format(
                    mContext.getString(R.string.dialog_restore_progress_message_season),
                    String.valueOf(mConfig.getUserProgress().getSavedEpisode().getPositionId()),
                    String.valueOf(mConfig.getUserProgress().getSavedEpisode().getSeasonNumber())
            );
        }

        mInterfaceRequestsListener.onYesNoDialogRequest(
                mContext.getString(R.string.dialog_restore_progress_title),
                message,
                new TZDialog.OnAnswerSelectedListener() {
                    @Override
                    public void onYesSelected() {
                        // The saved episode's config is loaded instead of the current clip, and
                        // the user progress is left in place.
                        mListener.loadEpisodeConfig(mConfig);
                    }

                    @Override
                    public void onNoSelected() {
                        // Declining clears the progress so the current clip plays without
                        // restoring anything.
                        mConfig.setUserProgress(null);
                        mListener.startPlayer(mConfig);
                    }
                }
        );
    }

    private void checkPositionRestore(int timePosition) {
        String message = String.format(
                mContext.getString(R.string.dialog_restore_progress_message_movie),
                TimeStringUtil.getTimeString(timePosition)
        );

        mInterfaceRequestsListener.onYesNoDialogRequest(
                mContext.getString(R.string.dialog_restore_progress_title),
                message,
                new TZDialog.OnAnswerSelectedListener() {
                    @Override
                    public void onYesSelected() {
                        // Yes and no both start the current clip. They differ only in whether the
                        // user progress is still attached to the config.
                        mListener.startPlayer(mConfig);
                    }

                    @Override
                    public void onNoSelected() {
                        mConfig.setUserProgress(null);
                        mListener.startPlayer(mConfig);
                    }
                }
        );
    }

}
