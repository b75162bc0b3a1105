package contract;

import android.app.Activity;

/**
 * Recording side of the voiceover screen, driven by VoiceoverPresenter.
 */
public interface ActivityHost {

    Activity getActivity();

    void onRecordingStarted();

    void onRecordingStopped();

    void resetUi();

    void refreshPreview();
}
