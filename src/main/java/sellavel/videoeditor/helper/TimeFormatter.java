package sellavel.videoeditor.helper;

import java.util.Locale;

/**
 * Formats video durations for display.
 */
public class TimeFormatter {

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on. For example, 75000 gives "1:15" and
     * 3725000 gives "1:02:05".
     */
    public static String formatDuration(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
