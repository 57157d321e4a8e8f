/*
 * Records which speech path ran last, so repeats replay that same path.
 */
package ir.hi.callernamespeaker.tts;

public enum SpeakingState {
     NORMAL,
     CUSTOM,
     INITIALIZED
}
