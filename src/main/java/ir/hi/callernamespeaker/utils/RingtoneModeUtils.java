/*
 * Checks the device's current ringer mode against a per-mode user flag, and switches the ringer to
 * silent or vibrate through AudioManager. Each check is true only when the device is in that exact
 * mode and its flag is set.
 */
package ir.hi.callernamespeaker.utils;

import android.media.AudioManager;

public class RingtoneModeUtils {
    public enum Mode {
        NORMAL,
        SILENT,
        VIBRATE
    }

    public static boolean isNormalModeAllowed(AudioManager manager, boolean isNormalMode) {
        // With the ringer in vibrate and isNormalMode true this returns false; in that state only
        // isVibrateModeAllowed can return true.
        return manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && isNormalMode;
    }

    public static boolean isSilentModeAllowed (AudioManager manager, boolean isSilentMode) {
        return manager.getRingerMode() == AudioManager.RINGER_MODE_SILENT && isSilentMode;
    }

    public static boolean isVibrateModeAllowed (AudioManager manager, boolean isVibrateMode) {
        return manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && isVibrateMode;
    }

    /**
     * Changes the device-wide ringer mode, so every check above reads the new mode afterwards.
     */
    public static void setSilentMode(AudioManager manager) {
        manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void setVibrateMode(AudioManager manager) {
        manager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }
}
