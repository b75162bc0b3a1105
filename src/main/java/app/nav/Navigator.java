package app.nav;

/**
 * Player view of the voiceover screen: it also finishes itself and holds the screen on while
 * recording.
 */
public interface Navigator extends contract.Navigator {

    void finish();

    void keepScreenOn();

    void releaseScreenLock();
}
