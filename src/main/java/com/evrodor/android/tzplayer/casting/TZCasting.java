/*
 * Connects the local player screen to a remote multiscreen device. The constructor wires an
 * SMMultiscreenService, searchForDevices starts discovery and volume tracking, and
 * selectMultiscreenDevice lets the user switch between local playback and a discovered device.
 * Once a device is picked, a successful connect loads the movie on it. Each status response from
 * the device then goes through toggleControlLayout, which updates the shared seek bar, time
 * labels, volume and buttons, and restarts a one-second ticker. The ticker moves the seek bar
 * forward locally and requests fresh status after 30 ticks. msDevice is the shared state: non-null
 * means casting mode.
 */
package com.evrodor.android.tzplayer.casting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrodor.android.tzapi.TZNetworkManager;
import com.evrodor.android.tzplayer.R;
import com.evrodor.android.tzplayer.casting.impl.SMMultiscreenService;
import com.evrodor.android.tzplayer.casting.listener.OnDeviceEventListener;
import com.evrodor.android.tzplayer.casting.listener.OnDeviceFoundListener;
import com.evrodor.android.tzplayer.casting.listener.OnDeviceLostListener;
import com.evrodor.android.tzplayer.casting.model.Device;
import com.evrodor.android.tzplayer.casting.model.cast.Credentials;
import com.evrodor.android.tzplayer.casting.model.cast.MediaInformation;
import com.evrodor.android.tzplayer.casting.model.cast.MediaStatus;
import com.evrodor.android.tzplayer.casting.model.cast.PlayerState;
import com.evrodor.android.tzplayer.casting.model.cast.Volume;
import com.evrodor.android.tzplayer.casting.model.cast.rsp.Response;
import com.evrodor.android.tzplayer.listener.OnInterfaceRequestsListener;
import com.evrodor.android.tzplayer.listener.TZDialog;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;
import com.evrodor.android.tzplayer.ui.TZPlayerBaseActivity;
import com.evrodor.android.tzplayer.util.TimeStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The class incapsulating Multiscreen logic
 */
public class TZCasting {

    public static final String LOG_TAG = "TZCasting";

    private TZPlayerBaseActivity mPlayerBaseActivity;

    private TZPlayer tzPlayer;
    private EventListener mEventListener;
    private OnInterfaceRequestsListener mInterfaceRequestsListener;
    private TZNetworkManager mNetworkManager;
    /**
     * Sent to the device as the content id, in string form, when the movie is loaded after
     * connecting.
     */
    private Long mMovieId;

    private SeekBar mTimeSeekBar;
    private TextView mCurrentTimeTextView;
    private TextView mFullTimeTexView;

    /**
     * The device the user picked; set before the connection succeeds, so casting mode starts at
     * selection time, not at connect time.
     */
    private Device msDevice;
    private SMMultiscreenService smMultiscreenService;

    /**
     * Seek-bar position saved when casting starts and refreshed by statuses that allow seeking;
     * local playback resumes from it when the user switches back to this device.
     */
    private long mLastKnownClipPosition;

    /**
     * Assigned only in searchForDevices, so onStop and the volume paths depend on that having run
     * first.
     */
    private AudioManager mAudioManager;

    public TZCasting(TZPlayerBaseActivity casterActivity,
                     TZPlayer tzPlayer, EventListener eventListener,
                     OnInterfaceRequestsListener requestsListener,
                     TZNetworkManager netManager, Long movieId) {

        this.mPlayerBaseActivity = casterActivity;
        this.tzPlayer = tzPlayer;
        this.mEventListener = eventListener;
        this.mInterfaceRequestsListener = requestsListener;
        this.mNetworkManager = netManager;
        this.mMovieId = movieId;

        // Handler() binds to the Looper of the constructing thread, so the progress ticker runs on
        // that thread, normally the UI thread, which touches views.
        this.mProgressUpdater = new Handler();

        mTimeSeekBar = (SeekBar) mPlayerBaseActivity.findViewById(R.id.time_seek_bar);
        mCurrentTimeTextView = (TextView) mPlayerBaseActivity.findViewById(R.id.current_time_text_view);
        mFullTimeTexView = (TextView) mPlayerBaseActivity.findViewById(R.id.full_time_text_view);

        // The field is always null at this point, so each TZCasting owns a fresh service; the
        // found and lost listeners are attached right away, so callbacks can arrive as soon as a
        // search starts.
        if (smMultiscreenService == null) {
            smMultiscreenService = new SMMultiscreenService();
        }
        smMultiscreenService.setOnDeviceFoundListener(mOnDeviceFoundListener);
        smMultiscreenService.setOnDeviceLostListener(mOnDeviceLostListener);
    }

    public void onStart() {
        searchForDevices();
    }

    public void onStop() {
        // Stops discovery and the one-second ticker, so no further seek-bar updates or status
        // polls happen while stopped.
        smMultiscreenService.stopDeviceSearch();
        mProgressUpdater.removeCallbacks(mProgressUpdaterRunnable);

        // Relies on searchForDevices having set mAudioManager during onStart.
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        // The receiver may already be unregistered when the device has no volume control
        try {
            mPlayerBaseActivity.unregisterReceiver(mVolumeChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        if (smMultiscreenService != null) {
            // Detaching the listeners keeps service callbacks from reaching this object after
            // destruction.
            smMultiscreenService.setOnDeviceFoundListener(null);
            smMultiscreenService.setOnDeviceLostListener(null);
        }

        if (isInMSMode() && msDevice != null) {
            // The device listener is cleared before stop(), so any callback raised by stopping
            // does not call closePlayer on a destroyed screen.
            msDevice.setListener(null);
            msDevice.stop();
            msDevice = null;
        }
    }


    /**
     * True from the moment a device is selected, even before connect succeeds or if it later
     * fails.
     */
    public boolean isInMSMode() {
        return  msDevice != null;
    }

    /**
     * The remote control methods below do nothing when no device is selected.
     */
    public void play() {
        if (isInMSMode()) {
            msDevice.play();
        }
    }

    public void pause() {
        if (isInMSMode()) {
            msDevice.pause();
        }
    }

    public void disconnect() {
        if (isInMSMode()) {
            msDevice.disconnect();
        }
    }

    public void skipAd() {
        if (isInMSMode()) {
            msDevice.skipAd();
        }
    }

    public void seek(double time) {
        if (isInMSMode()) {
            msDevice.seek(time);
        }
    }

    private List<Device> getAvailableDevices() {
        return smMultiscreenService.getAvailableDevices();
    }

    public void searchForDevices() {
        // The activity is the Context for discovery; audio focus and the volume receiver are set
        // up on each call, alongside the search.
        smMultiscreenService.startDeviceSearch(mPlayerBaseActivity);


        mAudioManager = (AudioManager)mPlayerBaseActivity.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Hardware volume keys raise this broadcast; mVolumeChangedReceiver forwards the new level
        // to the remote device.
        mPlayerBaseActivity.registerReceiver(mVolumeChangedReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        // When already connected, for example after returning from onStop, a status request
        // refreshes the controls without waiting for the next poll.
        if (isInMSMode() && msDevice.isConnected()) {
            msDevice.getStatus();
        }
    }

    /**
     * Builds a pick list: if a device is already selected, it is removed and the first entry
     * becomes a "this device" label. For example, with A selected and [A, B, C] available, the
     * list is [this device, B, C]; with nothing selected it is [A, B, C] and indexes map straight
     * to devices.
     */
    public void selectMultiscreenDevice() {
        List<Device> devices = getAvailableDevices();
        List<String> devicesStringList = new ArrayList<String>();

        // Removing current connected device from list
        if (msDevice != null ) {
            // Only the first match is removed; the break ends the loop right after the removal,
            // before the iterator moves on.
            for (Device device : devices) {
                if (msDevice.equals(device)) {
                    devices.remove(device);
                    break;
                }
            }
        }

        // Remembered at build time, because the dialog callback runs later, after msDevice may
        // have changed.
        final boolean isThisDeviceAdded = msDevice != null;

        if (isThisDeviceAdded) {
            devicesStringList.add(mPlayerBaseActivity.getString(R.string.casting_this_device_label));
        }

        for (Device device : devices) {
            devicesStringList.add(device.getName());
        }

        // No dialog is shown when there is nothing to choose from.
        if (mInterfaceRequestsListener != null && devicesStringList.size() > 0) {
            final List<String> listStings = devicesStringList;

            mInterfaceRequestsListener.onListDialogRequest(mPlayerBaseActivity.getString(R.string.multiscreen_select_dialog_title),
                    listStings, new TZDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Any current device is stopped and unbound first, so that at most one device
                    // has mOnDeviceEventListener at a time.
                    if (isInMSMode()) {
                        msDevice.setListener(null);
                        msDevice.stop();
                        msDevice = null;
                    }

                    // Index 0 is this device; the remote devices follow it
                    if (isThisDeviceAdded) {
                        // Index 0, the label, leaves msDevice null, which ends casting below;
                        // index 2 in the example above selects C via devices.get(1).
                        if (index > 0) {
                            msDevice = devices.get(index - 1);
                            msDevice.setListener(mOnDeviceEventListener);
                        }
                    } else { // Otherwise choose device which is selected
                        msDevice = devices.get(index);
                        msDevice.setListener(mOnDeviceEventListener);
                    }

                    // Back to local playback: the local player resumes at the saved position, and
                    // seeking and the auto-hide of controls are enabled again.
                    if (!isInMSMode()) {
                        mEventListener.onCastingEnded();
                        TZCasting.this.tzPlayer.seek(mLastKnownClipPosition);
                        TZCasting.this.tzPlayer.play();
                        mTimeSeekBar.setEnabled(true);
                        mPlayerBaseActivity.toggleControlLayoutVisibility(true);
                        mPlayerBaseActivity.startControlLayoutHider();
                    } else {
                        // Starting a cast: local playback pauses, the current position is saved,
                        // and the controls stay visible with seeking off until a device status
                        // re-enables it. connect() then leads to onDeviceConnectSuccess.
                        TZCasting.this.tzPlayer.pause();
                        mLastKnownClipPosition = mTimeSeekBar.getProgress();
                        mTimeSeekBar.setEnabled(false);
                        mPlayerBaseActivity.stopControlLayoutHider();
                        mPlayerBaseActivity.toggleControlLayoutVisibility(true);
                        msDevice.connect();
                        // listStings and devices share the same index here, because the "this
                        // device" label only exists when isThisDeviceAdded, and that case always
                        // takes the other branch or is shifted.
                        mEventListener.onCastingStarted(listStings.get(index));
                    }


                }

                @Override
                public void onNothingSelected() {
                }
            });
        }
    }

    private Handler mProgressUpdater;

    /**
     * Ticks left before the next status poll; toggleControlLayout sets it to 30 whenever the
     * device reports PLAYING.
     */
    private int progressCounter;

    /**
     * Estimates remote progress between statuses: each run adds one to the seek bar and the time
     * label. For example, starting from 30, after 30 one-second runs the counter hits 0 and
     * getStatus is requested instead of another run.
     */
    Runnable mProgressUpdaterRunnable = new Runnable() {
        @Override
        public void run() {
            // Once casting ends, the ticker stops rescheduling itself.
            if (isInMSMode()) {
                progressCounter--;
                mCurrentTimeTextView.setText(TimeStringUtil.getTimeString(mTimeSeekBar.getProgress() + 1));
                mTimeSeekBar.setProgress(mTimeSeekBar.getProgress() + 1);
                if (progressCounter < 1) {
                    msDevice.getStatus();
                    mProgressUpdater.removeCallbacks(this);
                } else {
                    mProgressUpdater.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Sends the phone's music-stream volume to the device as a level between 0 and 1; for example,
     * 7 of a maximum of 15 gives about 0.467.
     */
    BroadcastReceiver mVolumeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {

                if (isInMSMode() && mAudioManager != null) {
                    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    // msDevice.getVol() holds the last synced step. A broadcast caused by
                    // toggleControlLayout setting the stream volume therefore finds the same value
                    // and sends nothing back to the device.
                    if (currentVolume != msDevice.getVol()) {
                        Log.d(MultiscreenService.LOG_TAG, "Setting stream volume to: " + currentVolume + " with value " + ((double) currentVolume) / maxVolume);
                        msDevice.setVol(currentVolume);
                        msDevice.setVolume(new Volume(((double) currentVolume) / maxVolume, false));
                    }
                }
            }
        }
    };

    /**
     * Audio focus is requested so that the volume keys target the music stream; focus changes need
     * no handling here.
     */
    AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    /**
     * Maps one device status onto the screen. The player state picks the candidate buttons, the
     * supported-commands mask can veto play or pause and toggles seeking and volume sync, and the
     * ticker is restarted only while playing.
     */
    private void toggleControlLayout(final MediaStatus mediaStatus) {

        if (isInMSMode()) {

            boolean showProgressBar = false;
            boolean showPlayButton = false;
            boolean showPauseButton = false;
            boolean showAdSkipButton = false;

            switch (mediaStatus.getPlayerState()) {
                case IDLE: {
                    // Only CANCELLED and ERROR close the player, and they return before any view
                    // is updated; other idle reasons, or none, fall through to the normal update
                    // with every button hidden.
                    if (mediaStatus.getIdleReason() != null) {
                        switch (mediaStatus.getIdleReason()) {
                            case CANCELLED: {
                                mPlayerBaseActivity.closePlayer();
                                return;
                            }
                            case ERROR: {
                                mPlayerBaseActivity.closePlayer();
                                return;
                            }
                        }
                    }
                    break;
                }
                case PAUSED: {
                    showPlayButton = true;
                    break;
                }
                case BUFFERING: {
                    showProgressBar = true;
                    break;
                }
                case PLAYING: {
                    showPauseButton = true;
                    break;
                }
            }

            // The seek-bar max follows the reported duration and its progress the reported current
            // time, so the ticker always resumes counting from the device's last value.
            mCurrentTimeTextView.setText(TimeStringUtil.getTimeString(mediaStatus.getCurrentTime().intValue()));
            mFullTimeTexView.setText(TimeStringUtil.getTimeString(mediaStatus.getMedia().getDuration().intValue()));
            if (mTimeSeekBar.getMax() != mediaStatus.getMedia().getDuration().intValue()) {
                mTimeSeekBar.setMax(mediaStatus.getMedia().getDuration().intValue());
            }
            mTimeSeekBar.setProgress(mediaStatus.getCurrentTime().intValue());
            if (mediaStatus.getShowAdSkipButton() != null && mediaStatus.getShowAdSkipButton()) {
                showAdSkipButton = true;
            }

            if (mediaStatus.getVolume() != null && mAudioManager != null) {
                Log.d(MultiscreenService.LOG_TAG, "Device volume is set to :" +
                        (int) Math.ceil(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * mediaStatus.getVolume().getLevel()));
                // The device level is turned into a stream step by rounding up; for example, 0.5
                // of a maximum of 15 gives ceil(7.5) = 8. Storing it in setVol first stops the
                // echo described in the volume receiver.
                if (msDevice.getVol() !=  (int) Math.ceil(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * mediaStatus.getVolume().getLevel())) {
                    msDevice.setVol((int) Math.ceil(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * mediaStatus.getVolume().getLevel()));
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, msDevice.getVol(), AudioManager.FLAG_SHOW_UI);
                }
            }

            // Buttons stay hidden for commands the device does not support, whatever the player
            // state; for example, a mask of 5 allows play and seek but never pause.
            if ((mediaStatus.getSupportedMediaCommands() & MultiscreenService.FLAG_PLAY) != MultiscreenService.FLAG_PLAY) {
                showPlayButton = false;
            }

            if ((mediaStatus.getSupportedMediaCommands() & MultiscreenService.FLAG_PAUSE) != MultiscreenService.FLAG_PAUSE) {
                showPauseButton = false;
            }

            if ((mediaStatus.getSupportedMediaCommands() & MultiscreenService.FLAG_SEEK) == MultiscreenService.FLAG_SEEK) {
                mTimeSeekBar.setEnabled(true);
                // Only positions seen while seeking is supported are kept for resuming local
                // playback.
                mLastKnownClipPosition = mTimeSeekBar.getProgress();
            } else {
                mTimeSeekBar.setEnabled(false);
            }

            // The volume receiver is registered or unregistered on every status, so the try blocks
            // absorb the exceptions from repeated register or unregister calls.
            if ((mediaStatus.getSupportedMediaCommands() & MultiscreenService.FLAG_VOLUME) == MultiscreenService.FLAG_VOLUME) {
                try {
                    mPlayerBaseActivity.registerReceiver(mVolumeChangedReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mPlayerBaseActivity.unregisterReceiver(mVolumeChangedReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mEventListener.onControlLayoutChanged(showProgressBar, showPlayButton, showPauseButton, showAdSkipButton);

            // Clearing any pending run before rescheduling keeps a single ticker running, with its
            // counter reset to 30.
            mProgressUpdater.removeCallbacks(mProgressUpdaterRunnable);
            if (mediaStatus.getPlayerState() == PlayerState.PLAYING) {
                progressCounter = 30;
                mProgressUpdater.postDelayed(mProgressUpdaterRunnable, 1000);
            }

        }
    }


    private OnDeviceFoundListener mOnDeviceFoundListener = new OnDeviceFoundListener() {
        @Override
        public void onDeviceFound(Device device) {
            mEventListener.onCastingAvailabilityChanged(true);
        }
    };

    private OnDeviceLostListener mOnDeviceLostListener = new OnDeviceLostListener() {
        @Override
        public void onDeviceLost(Device device) {

            // Availability is reported false only once the last known device is gone.
            if (getAvailableDevices().isEmpty()){
                mEventListener.onCastingAvailabilityChanged(false);
            }
            // If the bound device is lost, close the player
            if (isInMSMode() && msDevice.equals(device)) {
                mPlayerBaseActivity.closePlayer();
            }
        }
    };

    private OnDeviceEventListener mOnDeviceEventListener = new OnDeviceEventListener() {
        @Override
        public void onDeviceConnectSuccess(Device sender) {
            Log.d("MULTISCREEN", "CONNECT SUCCESS");

            // Connect results from a device that is no longer selected are ignored.
            if (isInMSMode() && msDevice.equals(sender)) {
                // play movie
                MediaInformation mediaInformation = new MediaInformation();
                mediaInformation.setContentId(String.valueOf(mMovieId));
                // Playback on the device starts where the local seek bar stood when casting began.
                Double startTime = Double.valueOf(mTimeSeekBar.getProgress());

                Credentials credentials = null;

                // Credentials are sent only when the player config has a user; the token is the
                // network manager's session id. Otherwise load receives null.
                if (tzPlayer.getPlayerConfig().getUser() != null) {
                    credentials = new Credentials();
                    String vlogssid = mNetworkManager.getSessionId();
                    credentials.setTokenId(vlogssid);
                }

                msDevice.load(mediaInformation, startTime, credentials);
            }
        }

        @Override
        public void onDeviceConnectFailure(Device sender) {
            Log.d("MULTISCREEN", "CONNECT FAILURE");

            if (isInMSMode()) {
                mPlayerBaseActivity.closePlayer();
            }
        }

        @Override
        public void onDeviceDisconnect(Device sender) {

            if (isInMSMode()) {
                mPlayerBaseActivity.closePlayer();
            }
        }

        @Override
        public void onDeviceMessageReceived(Device sender, Response message) {
            // A response with no error and at least one non-null status drives the controls from
            // its first status; any other response closes the player.
            if (msDevice.equals(sender)) {
                if (message.getError() == null && message.getStatus() != null && message.getStatus().length > 0 && message.getStatus()[0] != null) {
                    toggleControlLayout(message.getStatus()[0]);
                }else {
                    mPlayerBaseActivity.closePlayer();
                }
            }
        }

        @Override
        public void onDeviceJSONFailure(Device sender) {
            Log.d("MULTISCREEN", "JSON FAILURE");

            if (isInMSMode()) {
                mPlayerBaseActivity.closePlayer();
            }
        }
    };

    /**
     * Callbacks through which the screen shows casting availability, start and end, and the
     * control buttons chosen by toggleControlLayout.
     */
    public interface EventListener {
        public void onCastingAvailabilityChanged(boolean isAvailable);
        public void onCastingStarted(String deviceName);
        public void onCastingEnded();
        public void onControlLayoutChanged(boolean isBufferingProcess, boolean play, boolean pause,
                                           boolean adSkip);
    }
}
