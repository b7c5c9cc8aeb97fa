package com.vallalio.tools.textfilter;

import com.vallalio.tools.Pair;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads what the macros of a task's texts hold.
 */
public class MacrosUtil {
    private static final Pattern IMAGE = Pattern.compile("<img[^>]*\\ssrc=[\"']data:(image/[\\w.+-]+);base64,([A-Za-z0-9+/=\\s]+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * The images that the text embeds as data URIs (<img src="data:image/png;base64,...">): each
     * media type with the image's bytes; only those of the given type unless it is null.
     */
    public static List<Pair<byte[]>> convertImagesToByte(String text, String type) {
        List<Pair<byte[]>> images = new ArrayList<Pair<byte[]>>();
        Matcher m = IMAGE.matcher(text != null ? text : "");
        while (m.find()) {
            if (type == null || type.equalsIgnoreCase(m.group(1)))
                images.add(new Pair<byte[]>(m.group(1), Base64.getMimeDecoder().decode(m.group(2))));
        }
        return images;
    }
}
