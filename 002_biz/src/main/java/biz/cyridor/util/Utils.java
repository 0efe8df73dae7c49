/*
 * Utility helpers in three groups: IPv4 arithmetic, file-name and text checks, and file, hashing
 * and time helpers. For IPv4, a dotted string is turned into bytes by ipStringToBytes and then
 * into an unsigned 32-bit value held in a long by ipBytesToLong, so masks and CIDR strings can be
 * compared with a plain AND. selectCorrentItemAddress builds on the CIDR parsing in netGetIp and
 * netGetMask. All methods are static and keep no state beyond constant tables.
 */
package biz.cyridor.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {
	private static final Logger log    = LoggerFactory
			                                   .getLogger(Utils.class);
	// Private IPv4 address bytes
	final static long  PRIVATE_NETS[]   = { 0xa000000L, 0xac100000L, 0xc0a80000L };
	final static long  PRIVATE_NETS_MASK[] = { 0xff000000L, 0xfff00000L, 0xffff0000L };

	public final static boolean isPrivateAddress(byte[] addr) {
		long address = ipBytesToLong(addr);
		return (address & PRIVATE_NETS_MASK[0]) == PRIVATE_NETS[0] || (address &
                                                PRIVATE_NETS_MASK[1]) == PRIVATE_NETS[1] ||
		   (address & PRIVATE_NETS_MASK[2]) == PRIVATE_NETS[2];
	}

	public final static boolean isPrivateAddress(long address) {
		return (address & PRIVATE_NETS_MASK[0]) == PRIVATE_NETS[0] || (address &
						PRIVATE_NETS_MASK[1]) == PRIVATE_NETS[1] ||
			(address & PRIVATE_NETS_MASK[2]) == PRIVATE_NETS[2];
	}

	/**
	 * Each argument must be a dotted four-part address, and the match holds when the masked
	 * address equals the masked network.
	 */
	public final static boolean isAddressMatchNet (String strAddress, String strNnet, String strNetmask) {
		long address = Utils.ipBytesToLong(Utils.ipStringToBytes(strAddress));
		long net     = Utils.ipBytesToLong(Utils.ipStringToBytes(strNnet));
		long netmask = Utils.ipBytesToLong(Utils.ipStringToBytes(strNetmask));
		return (address & netmask) == (net & netmask);
	}

	/**
	 * Same test on values already converted, for example by ipBytesToLong or netGetMask.
	 */
	public final static boolean isAddressMatchNet (long address, long net, long netmask) {
		return (address & netmask) == (net & netmask);
	}

	public static boolean isPrivateAddress(String externalIPAddress) {
		return isPrivateAddress(ipStringToBytes(externalIPAddress));
	}

	/**
	 * Needs at least four dot-separated decimal parts: fewer throws
	 * ArrayIndexOutOfBoundsException, and extra parts are ignored. Values above 127 wrap when
	 * cast, so "200" becomes byte -56, which ipBytesToLong restores with & 0xff.
	 */
	public static byte[] ipStringToBytes(String address) {
		String[] split = address.split("\\.");
		return new byte[] { (byte) Integer.parseInt(split[0]), (byte) Integer.parseInt(split[1]), (byte) Integer.parseInt(split[2]),
		        (byte) Integer.parseInt(split[3]) };
	}

	public static long ipStringToLong(String address) {
		return ipBytesToLong(ipStringToBytes(address));
	}

	public static long ipBytesToLong(byte[] addr) {
		return ((long   ) (addr[0] & 0xff) << 24) +
		((long   ) (addr[1] & 0xff) << 16) +
		((long   ) (addr[2] & 0xff) << 8 ) +
		(addr[3] & 0xff);
	}

	/**
	 * Reverses ipBytesToLong by taking the four low bytes from most to least significant; any
	 * higher bits of ip are ignored.
	 */
	public static String ipLongToString(long ip) {
		return String.format("%d.%d.%d.%d", (ip >> 24) & 0xffL, (ip >> 16)  & 0xffL, (ip >> 8)  & 0xffL, ip  & 0xffL);
	}

    /**
     * Extensions are stored lower-case to match the lower-casing done in haveExtension.
     */
    private final static Set<String> videoExtensions = new HashSet<String>(Arrays.asList("avi", "mkv", "mp4", "mpg", "mov", "mpeg", "vob", "ts", "mts", "m4v"));
    private final static Set<String> textExtensions  = new HashSet<String>(Arrays.asList("txt"));
    private final static Set<String> imageExtensions = new HashSet<String>(Arrays.asList("png", "gif", "jpg", "jpeg"));
    private final static Set<String> audioExtensions = new HashSet<String>(Arrays.asList("mp3", "wav", "aac", "flac", "ogg"));

    /**
     * Only the text after the last dot counts, compared lower-cased: "Movie.MKV" matches "mkv". A
     * name with no dot returns false, and so does "name.", because split drops the trailing empty
     * part.
     */
    public static boolean haveExtension(Set<String> extensions, String fileName) {
        String fn[] = fileName.split("\\.");
        if(fn.length < 2) return false;
        return extensions.contains(fn[fn.length - 1].toLowerCase());
    }

    public static boolean isVideoFile(String fileName) {
        return haveExtension(videoExtensions, fileName);
    }

    public static boolean isTextFile(String fileName) {
        return haveExtension(textExtensions, fileName);
    }

    public static boolean isImageFile(String fileName) {
        return haveExtension(imageExtensions, fileName);
    }

    public static boolean isAudioFile(String fileName) {
        return haveExtension(audioExtensions, fileName);
    }

    static final String HEXES = "0123456789ABCDEF";

    public static String join(Collection objects, String separator) {
        // Each call uses its own builder, so concurrent calls do not mix their output.
        StringBuilder stringBuilder = new StringBuilder();
        for (Iterator i = objects.iterator(); i.hasNext();) {
            stringBuilder.append(i.next().toString());
            if (i.hasNext()) stringBuilder.append(separator);
        }
        return stringBuilder.toString();
    }

    /**
     * Each byte is written as unpadded lower-case hex, so {10, 255} with ":" gives "a:ff". Use
     * bytesToHex for fixed two-character output.
     */
    public static String join(byte[] objects, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            stringBuilder.append(Integer.toString(objects[i] & 0xff, 16));
            if (i < objects.length - 1) stringBuilder.append(separator);
        }
        return stringBuilder.toString();
    }

	/**
	 * Returns true as soon as one character is neither a space character nor a letter or digit; an
	 * empty string gives false.
	 */
	public static boolean containsSpecial(String string) {
		for(int i= 0; i < string.length(); i++) {
			char charAt = string.charAt(i);
			if(!Character.isSpaceChar(charAt) && !Character.isLetterOrDigit(charAt)) return true;
		}
		return false;
	}

    public static int count(String text, char target) {
        int count = 0;
        for(int i = 0; i < text.length(); i++) if(text.charAt(i) == target) ++ count;
        return count;
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null is never equal to a non-null string.
     */
    public static boolean equals(String str1, String str2) {
        if (str1 == null) if (str2 == null) return true;
        else return false;
        if (str2 == null) return false;
        return str1.equals(str2);
    }

	public static long netGetIp(String netString) {
		String[] split = netString.split("\\/");
		return ipStringToLong(split[0]);
	}

	public static long netGetMask(String netString) {
		String[] split = netString.split("\\/");
		int net = Integer.parseInt(split[1]);
		long netmask = 0;
		for(int i = 0; i < net; i++) netmask |= 1L << (31 - i);
		return netmask;
	}

	public static boolean isAddressMatchNet(String hostAddress, String netString) {
		long net  = netGetIp(netString);
		long mask = netGetMask(netString);
		long ip   = ipStringToLong(hostAddress);
		return (net & mask) == (ip & mask);
	}

	/**
	 * Returns the first IPv4 address that lies inside the trackerNet CIDR, on an interface that is
	 * up and not loopback, in the order the system lists interfaces and their addresses. Throws
	 * SocketException when none matches.
	 */
	public static InetAddress selectCorrentItemAddress(String trackerNet) throws SocketException {
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		while (networkInterfaces.hasMoreElements()) {
			NetworkInterface iface = networkInterfaces.nextElement();
			if (iface == null || iface.isLoopback() || !iface.isUp()) {
				continue;
			}
			for (InterfaceAddress interfaceAddress : iface.getInterfaceAddresses()) {
				if (interfaceAddress.getAddress() instanceof Inet4Address && isAddressMatchNet(interfaceAddress.getAddress().getHostAddress(), trackerNet)) {
					return interfaceAddress.getAddress();
				}
			}
		}
		throw new SocketException("Can't allocate network interface");
	}

	/**
	 * Always writes two upper-case digits per byte, so the result is twice the input length; {10,
	 * 255} gives "0AFF".
	 */
	public static String bytesToHex(byte[] bytes) {
		final char[] hexArray = "0123456789ABCDEF".toCharArray();
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Returns the MD5 digest as 32 upper-case hex characters, or null when data is null or MD5
	 * cannot be obtained.
	 */
	public static String createHash(byte[] data) {
		MessageDigest md = getMessageDigest();
		if (data == null || md == null) return null;
		return bytesToHex(md.digest(data));
	}

	/**
	 * Accepts an optional leading minus, digits and an optional fraction: "-12.5" matches, while
	 * "+1", ".5" and "1e3" do not. A null argument throws NullPointerException.
	 */
	public static boolean isNumeric(String str)  {
		return str.matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * Null gives false, but an empty string gives true; Character.isDigit also accepts digits from
	 * other scripts.
	 */
	public static boolean isDigits(String str) {
		if (str == null) return false;
		int sz = str.length();
		for (int i = 0; i < sz; i++) if (Character.isDigit(str.charAt(i)) == false) return false;
		return true;
	}

    public static String ipHexToDec(String ipAddress) {
        String[] split = ipAddress.split("\\.");
        int length = split.length;
        StringBuilder stringBuilder = new StringBuilder();
        for(int i= 0; i < length; i++) {
            String octet = split[i];
            int num = Integer.parseInt(octet,16);
            stringBuilder.append(num);
            if(i < length - 1) stringBuilder.append(".");
        }
        return stringBuilder.toString();
    }

	/**
	 * The suffix chooses the decoder: ".gz" is gunzipped, ".zip" yields its first entry, and
	 * anything else is read as is. Every case decodes as Windows-1252, and the caller owns the
	 * returned reader and must close it.
	 */
	public static BufferedReader getFileReader(String file) throws IOException, FileNotFoundException {
		BufferedReader fileReader;
		if (file.endsWith(".gz")) {
			FileInputStream fileStream = new FileInputStream(file);
			// The GZIP constructor reads the header and can fail, so the file stream is closed
			// here before rethrowing; otherwise it would stay open.
			try {
				fileReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(fileStream), "Windows-1252"));
			} catch (IOException e) {
				fileStream.close();
				throw e;
			}
		}
		else if (file.endsWith(".zip")) {
			ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file));
			// Positions the stream at the first entry; later entries are never read.
			zipStream.getNextEntry();
			fileReader = new BufferedReader( new InputStreamReader(zipStream, "Windows-1252"));
		}
		else fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "Windows-1252"));
		return fileReader;
	}

	/**
	 * A new instance is created per call, so concurrent createHash calls never share digest state.
	 * A failure is logged and reported as null.
	 */
	private static MessageDigest getMessageDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			log.warn("Can't get MessageDigest(MD5): {}", e.getMessage());
			log.debug("Can't get MessageDigest(MD5):", e);
			return null;
		}
	}

	/**
	 * pos selects a bit of values; Java uses only the low six bits of the shift count, so pos 64
	 * acts like pos 0.
	 */
	public static boolean getBoolean(long values, int pos) {
        return (values & (1L << pos)) != 0;
	}
	public static long setBoolean(long values, int pos, boolean value) {
	    long mask = 1L << pos;
	    // Clears the bit, then sets it when value is true: values 5 (0101) with pos 3 and true
	    // gives 13 (1101).
	    values = values & (~mask) | (value?mask:0);
		return values;
	}

	/**
	 * Each listed punctuation character becomes one space, so the length is kept: "a+b:c" becomes
	 * "a b c".
	 */
	public static String escape(String word) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < word.length(); i++) {
		    char c = word.charAt(i);
		    if(c == '\\' || c == '+' || c == '!' || c == '(' || c == ')' || c == '^' || c == '[' || c == ']'
                    || c == '\"' || c == '{' || c == '}' || c == '~' || c == '*' || c == '?' || c == '|'
                    || c == '&' || c == '/' || c == '-' || c == ':' || c == ',' || c == '.' || c == ';') sb.append(' ');
		    else sb.append(c);
		}
		return sb.toString();
	}

    /**
     * Keys are sorted as strings, and each "key=value" pair is passed as the single argument to
     * format; "%s%n" gives one sorted line per property.
     */
    public static String printProperties(String format, Properties properties) {
        List<String> names = new ArrayList<String>();
        for(Object object : properties.keySet()) names.add(object.toString());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for(String key : names) sb.append(String.format(format, key + "=" + properties.get(key)));
        return sb.toString();
    }

    /**
     * Starts from the hour truncation and also zeroes the hour, so 10:37:12.500 GMT becomes
     * 00:00:00.000 GMT of the same day.
     */
    public static long getStartOfDay(long date) {
        Calendar calendar = getCalendarStartOfHour(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTimeInMillis();
    }

    public static long getStartOfHour(long date) {
        Calendar calendar = getCalendarStartOfHour(date);
        return calendar.getTimeInMillis();
    }

    private static Calendar getCalendarStartOfHour(long date) {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("GMT +0:00");
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(date);
        // Only minutes, seconds and milliseconds are cleared, in GMT, so 10:37:12.500 becomes
        // 10:00:00.000.
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

	/**
     * Чтение файла
	 */
	public static byte[] readFile(File file) {
		DataInputStream fis = null;
		try {
			fis = new DataInputStream(new FileInputStream(file));
			// The array is sized from file.length(), and readFully must fill it completely. Any
			// IOException, including a short read, is logged and null is returned.
			byte[] data = new byte[(int) file.length()];
			fis.readFully(data);
			return data;
		} catch (IOException e) {
			log.warn(e.getMessage());
		} finally {
			// Closing in finally releases the file on both success and failure; a close error is
			// only logged.
			if (fis != null) try {
				fis.close();
			} catch (IOException e) {
				log.warn(e.getMessage());
			}
		}
		return null;
	}

    /**
     * Запись файла
     */
	public static void writeFile(byte[] data, File file) {
		// An existing file is left untouched and nothing is reported. Only a new file is created
		// and written, and write errors are logged.
		if (!file.exists()) {
			OutputStream fileStream = null;
			try {
				fileStream = new FileOutputStream(file, true);
				fileStream.write(data);
			} catch (IOException e) {
				log.warn(e.getMessage());
			} finally {
				if (fileStream != null) try {
					fileStream.close();
				} catch (IOException e) {
					log.warn(e.getMessage());
				}
			}
		}
	}
	/**
	 * Uses the first two and the next two characters as nested folders, so hash "abcdef" gives
	 * root/ab/cd. The hash needs at least four characters.
	 */
	public static File hashToFolder(File root, String hash) {
        return new File(new File(root, hash.substring(0,2)), hash.substring(2,4));
    }
    /**
     * Same layout as hashToFolder with the full hash as the last part: "abcdef" with '/' gives
     * "ab/cd/abcdef".
     */
    public static String hashToPath(String hash, char separator) {
        return hash.substring(0,2) + separator + hash.substring(2,4) + separator + hash;
    }

    public static String createPeerRawId(String ip, int port) {
        return ip + ':' + port;
}
}
