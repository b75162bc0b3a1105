package app.util2;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.Locale;

/** The music cut's ffmpeg command (editor, result screen and music video). */
public class FfmpegCommandBuilderTest {

    /** The times reach ffmpeg as it reads numbers, whatever the phone's language. */
    @Test
    public void trimTimesKeepADecimalPointUnderAnyLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertArrayEquals(new String[]{"ffmpeg", "-i", "in.mp3", "-ss", "1.500000", "-t", "3.000000", "-vn", "out.mp3"},
                    FfmpegCommandBuilder.buildTrimCommand("in.mp3", 1.5f, 3f, "out.mp3"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
