package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import app.AppUtils;

/**
 * Facts about this build of the program.
 */
public final class BuildInfo {

	/** Major and minor version; the code migrates data of versions before 3.1.1. */
	private static final String VERSION = "3.2";

	/** Build number within the version. */
	private static final int BUILD = 0;

	/** True for the edition sold on CD. */
	public static final boolean cdEdition = false;

	/** True for a developer build. */
	public static final boolean debug = false;

	private BuildInfo() {
	}

	/** The version, e.g. "3.2". */
	public static String getVersion() {
		return VERSION;
	}

	/** The version with the build number, e.g. "3.2.0". */
	public static String getBuildVersion() {
		return VERSION + "." + BUILD;
	}

	public static String getProgramVersion() {
		return getBuildVersion();
	}

	/** The caption of the number of trial days left of a plug-in. */
	public static String getBuildText() {
		return AppUtils.translate("Trial days left:");
	}

	/** The operating system family: "win", "mac" or "unix". */
	public static String getPlatformCode() {
		String os = System.getProperty("os.name", "").toLowerCase();
		return os.startsWith("win") ? "win" : os.startsWith("mac") ? "mac" : "unix";
	}

	/**
	 * A checksum (CRC-32, eight hexadecimal digits) of this computer's name. It tells computers
	 * apart for the vendor; it proves nothing, and nothing here accepts it.
	 */
	public static String crcCode() {
		CRC32 crc = new CRC32();
		crc.update(AppUtils.computerName().getBytes(StandardCharsets.UTF_8));
		return String.format("%08X", crc.getValue());
	}

	public static String getComputerId() {
		return crcCode();
	}

	public static String getVerificationValue() {
		return crcCode();
	}
}
