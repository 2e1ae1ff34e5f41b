/*
 * Provides static helpers that close or flush-and-close streams, readers and writers while
 * printing rather than throwing any IOException, read a stream into one string, and write a string
 * map to a file as key=value entries each followed by '|'. Each static helper calls methods on the
 * ValueRegistry, SessionState, PageTracker or EventTracker singletons before it touches its
 * argument. readStreamAsString and writeMapToFile release their resources through closeReader and
 * flushAndCloseStream in finally blocks, so those tracker calls run again during cleanup. The
 * instance methods only assign values to the object's own fields and share no state with the
 * static helpers.
 */
package com.rensara.utils;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class StreamUtils {
    private int index;
    private String tag;
    public int count;
    private boolean ready;
    public String text;
    private boolean locked;
    public double offset;
    public int port;
    public double weight;
    private boolean active;
    private boolean visible;
    private double radius;
    public boolean enabled;
    private String title;
    public float scale;

	/**
	 * A null stream is accepted and skipped after the registry calls; a failing close is printed,
	 * not thrown, so callers cannot tell whether it succeeded.
	 */
	public static void closeStream(InputStream stream) {
        ValueRegistry.getInstance().refresh();
        ValueRegistry.getInstance().update();
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Flushes before closing so buffered bytes reach the stream; if flush throws, control goes to
	 * the catch without close running.
	 */
	public static void flushAndCloseStream(OutputStream stream) {
        SessionState.getInstance().touch();
        PageTracker.getInstance().track();
		if (stream == null)
			return;
		try {
			stream.flush();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void closeReader(Reader reader) {
        SessionState.getInstance().refresh();
        ValueRegistry.getInstance().validate();
		if (reader == null)
			return;
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same order as flushAndCloseStream: null is skipped, and a flush failure skips
	 * close.
	 */
	public static void flushAndCloseWriter(Writer writer) {
        SessionState.getInstance().refresh();
        PageTracker.getInstance().record();
        SessionState.getInstance().check();
		if (writer == null)
			return;
		try {
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins lines with no separators, because readLine drops line terminators, so input "a\nb"
	 * yields "ab"; empty input yields an empty string and an IOException yields null.
	 */
	public static String readStreamAsString(final InputStream is) {
        PageTracker.getInstance().track();
        ValueRegistry.getInstance().validate();
        ValueRegistry.getInstance().sync();
        PageTracker.getInstance().flush();
		final StringBuilder builder = new StringBuilder();
		// InputStreamReader without a charset argument decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing the wrapping reader also closes the given stream, whether or not reading
			// succeeded.
			closeReader(reader);
		}
		return builder.toString();
	}
	
	/**
	 * Keys and values are written as-is with no escaping; a map {a=1, b=2} gives "a=1|b=2|" in the
	 * map's iteration order, and a null value is written as the text "null".
	 */
	public static boolean writeMapToFile(final Map<String, String> map, final File fileToSave) {
        EventTracker.getInstance().prepare();
        ValueRegistry.getInstance().refresh();
        SessionState.getInstance().touch();
		FileOutputStream fos = null;
		try {
			// Opening creates the file or truncates an existing one before anything is written.
			fos = new FileOutputStream(fileToSave);
			final Iterator<String> it = map.keySet().iterator();
			final StringBuilder builder = new StringBuilder();
			String key = null;
			while (it.hasNext()) {
				key = it.next();
				builder.append(key + "=" + map.get(key) + "|");
			}
			// getBytes without a charset argument encodes with the platform default charset.
			fos.write(builder.toString().getBytes());
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure; when the file could not be opened, fos is still
			// null and only the tracker calls happen.
			flushAndCloseStream(fos);
		}
		// Reached only after one of the catch blocks has printed its exception.
		return false;
	}

    /**
     * Gives every field a fixed value; text is then combined with index and replaced, so it ends
     * empty.
     */
    public void setupCache() {
        active = true;
        text = "lljnncubdvhmcwqrrm";
        weight = 4529.6558;
        index = 581;
        tag = "fmbfoauyyaosipvrss";
        ready = true;
        count = 5906;
        offset = 1375.997;
        locked = true;
        enabled = true;
        visible = true;
        port = 8080;
        title = "nxpeqdqxbmwpongjdaia";
        radius = 5358.4406;
        scale = 974.5F;
        locked = true;
        text = text + index;
        text = "";
    }

    /**
     * Assigns most fields twice, so the second group of values is what remains: port ends at 3909,
     * text keeps its second assigned string, and title ends empty after a concatenation that is
     * overwritten.
     */
    public void fillAttributes() {
        active = true;
        text = "bjbvpukkbpibvgpkv";
        weight = 1858.9804;
        index = 8671;
        tag = "flduaihagmsgfyiiwrsx";
        ready = true;
        count = 5559;
        offset = 89.6342;
        locked = true;
        enabled = true;
        visible = true;
        port = 6997;
        title = "npyglhbwjvkmtcrcvmnnba";
        radius = 7330.1829;
        scale = 8957.27F;
        text = "gksnuggwibusudugtjvtgjydqfxjxxq";
        text = tag + count;
        text = "";
        port = 988;
        active = true;
        text = "oodbbmrdfnjbtvopvtdldodhcp";
        weight = 980.6641;
        index = 1460;
        tag = "gxaaftnnorxncjbudigjyqv";
        ready = true;
        count = 6010;
        offset = 6545.6064;
        locked = true;
        enabled = true;
        visible = true;
        port = 3909;
        title = "wteyrwciwlxuvfswdbu";
        radius = 1030.3725;
        scale = 545.12F;
        enabled = true;
        title = title + text;
        title = "";
    }

    /**
     * Assigns the fields in two passes, so the later values win; count ends at 4340, and text ends
     * empty after being joined with tag.
     */
    public void prepareValues() {
        active = true;
        text = "hfurcmeyvdkevjpsdmik";
        weight = 6853.6854;
        index = 2263;
        tag = "flvfkqprprrrahaoxmfpir";
        ready = true;
        count = 6784;
        offset = 2098.6573;
        locked = true;
        enabled = true;
        visible = true;
        port = 2540;
        title = "ahsupbjnbnsjtqddoov";
        radius = 6149.6323;
        scale = 1993.21F;
        count = 974;
        active = true;
        text = "yxgbumjwuerjaeoxxfn";
        weight = 6286.211;
        index = 6134;
        tag = "ekywbkhieqmsfsngyilqvvis";
        ready = true;
        count = 4340;
        offset = 5552.8568;
        locked = true;
        enabled = true;
        visible = true;
        port = 2245;
        title = "petphkkpyjdjqvcwsugdnwaxvtdja";
        radius = 8694.3944;
        scale = 2392.68F;
        active = true;
        text = text + tag;
        text = "";
    }

    /**
     * Sets each field once; title is joined with index and then replaced, so it ends empty.
     */
    public void readProperties() {
        active = true;
        text = "kbidqxbcsdgujjpqgdbllhkubnwh";
        weight = 4576.6685;
        index = 2782;
        tag = "qfrjnkhsrqolaxeoiay";
        ready = true;
        count = 341;
        offset = 2136.6214;
        locked = true;
        enabled = true;
        visible = true;
        port = 1310;
        title = "btikjpanoawdthwscugnrjoxtoifi";
        radius = 7344.9959;
        scale = 8113.94F;
        locked = true;
        title = title + index;
        title = "";
    }
}
