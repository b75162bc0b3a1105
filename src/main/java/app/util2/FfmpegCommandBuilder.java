/*
 * Builds ffmpeg argument arrays that drop the video stream. Each array is split from a fixed
 * template, then insertArgs places the input path right after -i and appends the output path at
 * the end.
 */
package app.util2;

import java.util.Locale;

public class FfmpegCommandBuilder {

	public static String[] buildTrimCommand(String inputAudioUrl, float startInSeconds, float endInSeconds, String outputFilePath) {
		// Locale.US keeps a dot as the decimal mark, and %f gives six places, so 1.5 becomes
		// 1.500000. endInSeconds is the value passed after -t.
		String[] trimCmd = String.format(Locale.US, "ffmpeg -i -ss %f -t %f -vn", startInSeconds, endInSeconds).split(" ");
		trimCmd = insertArgs(trimCmd, 2, inputAudioUrl, outputFilePath);
		return trimCmd;
	}

	public static String[] buildCommand(String inputAudioUrl, String outputFilePath) {
		String[] fullCmd = "ffmpeg -i -vn".split(" ");
		// For ("in.mp3", "out.aac") the result is ffmpeg, -i, in.mp3, -vn, out.aac.
		fullCmd = insertArgs(fullCmd, 2, inputAudioUrl, outputFilePath);
		return fullCmd;
	}

	// Inserts the input path at the given index and appends the output path, if any
	private static String[] insertArgs(String[] cmd, int index, String inputFilePath, String outputFilePath) {
		if (cmd == null || inputFilePath == null) return cmd;
		// An index below 2 would put the input before -i, so the array is returned unchanged.
		if (index < 2) return cmd;


		// One extra slot for the input, and one more when an output path is given.
		int newCmdLength = outputFilePath != null ? cmd.length + 2 : cmd.length + 1;
		String[] newCmd = new String[newCmdLength];


		System.arraycopy(cmd, 0, newCmd, 0, index);
		newCmd[index] = inputFilePath;
		System.arraycopy(cmd, index, newCmd, index + 1, cmd.length - index);

		if (outputFilePath != null) {
			newCmd[newCmdLength - 1] = outputFilePath;
		}

		return newCmd;
	}
}
