// Stand-in for the device media store (content authority "media"), registered under Robolectric by
// the start command and the tests. It lists the files found under a folder - images (jpg, jpeg,
// png), videos (mp4) and audio (mp3, m4a, wav) - as the rows of the MediaStore tables
// content://media/<volume>/{images|video|audio}/media[/<id>], with the MediaStore columns the app
// projects, selects and sorts on. The folder is the system property "mediastore.root" (several
// folders separated by ':'), else the external storage directory; it is listed again on each call.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4"};
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "wav"};

    private static final String[] ALL_COLUMNS = {
            "_id", "_data", "_display_name", "title", "mime_type", "_size", "date_added", "date_modified",
            "datetaken", "bucket_id", "bucket_display_name", "width", "height", "orientation", "duration",
            "artist", "album", "album_id", "artist_id", "media_type", "is_music", "resolution", "relative_path",
            "volume_name"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : listFiles(tableOf(uri))) {
            Map<String, Object> row = rowOf(file, uri);
            if (idOf(uri) != null && !idOf(uri).equals(row.get("_id"))) {
                continue;
            }
            // Only the small grammar of Selection is understood here, while the platform media
            // store hands the selection to SQLite, so any SQL expression works there.
            if (selection == null || selection.trim().isEmpty()
                    || new Selection(selection, selectionArgs).matches(row)) {
                rows.add(row);
            }
        }
        sort(rows, sortOrder);
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A projected column the row lacks yields null here, while the platform provider
                // rejects an unknown column with an exception.
                values[i] = row.get(columns[i].toLowerCase(Locale.US));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = fileOf(uri);
        if (file != null) {
            return mimeTypeOf(file);
        }
        String table = tableOf(uri);
        // The type names the table, so images give vnd.android.cursor.dir/images here, while the
        // platform's MediaStore constant for images is the singular vnd.android.cursor.dir/image.
        return table == null ? null : "vnd.android.cursor.dir/" + table;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Deletes the files of the rows that match, and returns how many were deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int count = 0;
        while (cursor.moveToNext()) {
            if (new File(cursor.getString(0)).delete()) {
                count++;
            }
        }
        cursor.close();
        // No change notification is sent for the deleted rows, unlike the platform provider, so
        // content observers of these Uris are not told.
        return count;
    }

    /**
     * The platform media store, by contrast, adds a row and returns its content Uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Files appear in the tables when they are written under the folder; rows are not inserted.
        return null;
    }

    /**
     * Nothing is ever updated and 0 is returned, whereas the platform provider applies the values
     * to the matching rows and returns their count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    // ---- files and rows ----

    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) {
            String table = segments.get(1);
            if (table.equals("images") || table.equals("video") || table.equals("audio") || table.equals("file")) {
                return table;
            }
        }
        return null;
    }

    private static Long idOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 4) {
            try {
                return Long.parseLong(segments.get(3));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private File fileOf(Uri uri) {
        Long id = idOf(uri);
        if (id == null) {
            return null;
        }
        for (File file : listFiles(tableOf(uri))) {
            if (idOf(file) == id) {
                return file;
            }
        }
        return null;
    }

    private static List<File> roots() {
        List<File> roots = new ArrayList<>();
        String property = System.getProperty("mediastore.root");
        if (property != null && !property.isEmpty()) {
            for (String path : property.split(":")) {
                roots.add(new File(path));
            }
        } else {
            roots.add(Environment.getExternalStorageDirectory());
        }
        return roots;
    }

    private static List<File> listFiles(String table) {
        List<File> files = new ArrayList<>();
        if (table != null) {
            for (File root : roots()) {
                collect(root, table, files);
            }
        }
        return files;
    }

    private static void collect(File dir, String table, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, table, out);
            } else if (tableOf(child) != null && (table.equals("file") || table.equals(tableOf(child)))) {
                out.add(child);
            }
        }
    }

    private static String extensionOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String tableOf(File file) {
        String extension = extensionOf(file);
        if (Arrays.asList(IMAGE_EXTENSIONS).contains(extension)) {
            return "images";
        }
        if (Arrays.asList(VIDEO_EXTENSIONS).contains(extension)) {
            return "video";
        }
        if (Arrays.asList(AUDIO_EXTENSIONS).contains(extension)) {
            return "audio";
        }
        return null;
    }

    private static String mimeTypeOf(File file) {
        String extension = extensionOf(file);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null) {
            return mimeType;
        }
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "wav":
                return "audio/x-wav";
            default:
                return null;
        }
    }

    private static long idOf(File file) {
        // The id is a hash of the absolute path, so it depends on the path alone and changes when
        // a file moves; platform ids are row ids assigned when a file is added to the store.
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    private static Map<String, Object> rowOf(File file, Uri uri) {
        Map<String, Object> row = new HashMap<>();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File parent = file.getParentFile();
        String table = tableOf(file);
        row.put("_id", idOf(file));
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", dot < 0 ? name : name.substring(0, dot));
        row.put("mime_type", mimeTypeOf(file));
        row.put("_size", file.length());
        // Both dates come from the file's modification time in seconds, while the platform sets
        // date_added to the time the file enters the store.
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("bucket_id", (long) parent.getAbsolutePath().toLowerCase(Locale.US).hashCode());
        row.put("bucket_display_name", parent.getName());
        // Only the parent folder's name is given, so /sdcard/DCIM/Camera/x.jpg gets Camera/ here;
        // the platform gives the path from the volume root, DCIM/Camera/ for that file.
        row.put("relative_path", parent.getName() + "/");
        row.put("volume_name", uri.getPathSegments().isEmpty() ? "external" : uri.getPathSegments().get(0));
        // Orientation is always 0 here, while the platform fills it from the image's EXIF
        // orientation.
        row.put("orientation", 0);
        row.put("media_type", table.equals("images") ? 1 : table.equals("audio") ? 2 : 3);
        row.put("is_music", table.equals("audio") ? 1 : 0);
        if (table.equals("images")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            putSize(row, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
        } else {
            putMediaMetadata(row, file);
        }
        return row;
    }

    private static void putSize(Map<String, Object> row, int width, int height) {
        row.put("width", width);
        row.put("height", height);
        row.put("resolution", width + "x" + height);
    }

    /**
     * Duration, size and tags as the platform's metadata reader reports them, else duration and
     * size from the file headers; missing values stay 0 or empty.
     */
    private static void putMediaMetadata(Map<String, Object> row, File file) {
        long duration = 0;
        int width = 0;
        int height = 0;
        String artist = null;
        String album = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        } catch (RuntimeException ignored) {
            // The file cannot be read as media: the row keeps the defaults.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (duration == 0) {
            // The platform reader gave nothing (as on a host JVM): read the container headers.
            long[] header = readHeader(file);
            duration = header[0];
            width = (int) header[1];
            height = (int) header[2];
        }
        row.put("duration", duration);
        putSize(row, width, height);
        row.put("artist", artist != null ? artist : "<unknown>");
        row.put("album", album != null ? album : row.get("bucket_display_name"));
        row.put("album_id", (long) String.valueOf(row.get("album")).hashCode() & 0x7fffffffL);
        row.put("artist_id", (long) String.valueOf(row.get("artist")).hashCode() & 0x7fffffffL);
    }

    private static final int[] MP3_BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /**
     * {duration ms, width, height} from the file's own headers: the mp4 "mvhd"/"tkhd" boxes, the
     * wav "fmt "/"data" chunks, or the first mp3 frame (constant bit rate assumed).
     */
    private static long[] readHeader(File file) {
        long[] result = new long[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            String extension = extensionOf(file);
            if (extension.equals("mp4") || extension.equals("m4a")) {
                readBoxes(in, 0, in.length(), result);
            } else if (extension.equals("wav")) {
                readWav(in, result);
            } else if (extension.equals("mp3")) {
                readMp3(in, result);
            }
        } catch (Exception ignored) {
            // Not readable as that format: the values stay 0.
        }
        return result;
    }

    private static void readBoxes(RandomAccessFile in, long start, long end, long[] result) throws java.io.IOException {
        long position = start;
        while (position + 8 <= end) {
            in.seek(position);
            long size = in.readInt() & 0xffffffffL;
            String type = readType(in);
            long headerSize = 8;
            if (size == 1) {
                size = in.readLong();
                headerSize = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < headerSize) {
                return;
            }
            long body = position + headerSize;
            if (type.equals("moov") || type.equals("trak")) {
                readBoxes(in, body, position + size, result);
            } else if (type.equals("mvhd")) {
                in.seek(body);
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                if (timescale > 0) {
                    result[0] = duration * 1000 / timescale;
                }
            } else if (type.equals("tkhd") && result[1] == 0) {
                in.seek(body);
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 32 : 20) + 52);
                result[1] = (in.readInt() & 0xffffffffL) >> 16;
                result[2] = (in.readInt() & 0xffffffffL) >> 16;
            }
            position += size;
        }
    }

    private static String readType(RandomAccessFile in) throws java.io.IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, "US-ASCII");
    }

    private static void readWav(RandomAccessFile in, long[] result) throws java.io.IOException {
        in.seek(12);
        long byteRate = 0;
        while (in.getFilePointer() + 8 <= in.length()) {
            String id = readType(in);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            long next = in.getFilePointer() + size + (size & 1);
            if (id.equals("fmt ")) {
                in.skipBytes(8);
                byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            } else if (id.equals("data") && byteRate > 0) {
                result[0] = size * 1000 / byteRate;
                return;
            }
            in.seek(next);
        }
    }

    private static void readMp3(RandomAccessFile in, long[] result) throws java.io.IOException {
        long offset = 0;
        byte[] id3 = new byte[10];
        in.readFully(id3);
        if (id3[0] == 'I' && id3[1] == 'D' && id3[2] == '3') {
            offset = 10 + ((id3[6] & 0x7f) << 21 | (id3[7] & 0x7f) << 14 | (id3[8] & 0x7f) << 7 | (id3[9] & 0x7f));
        }
        in.seek(offset);
        int previous = in.read();
        for (long position = offset + 1; position < in.length() && position < offset + 65536; position++) {
            int current = in.read();
            if (previous == 0xff && (current & 0xe0) == 0xe0) {
                int third = in.read();
                boolean mpeg1 = (current & 0x18) == 0x18;
                int index = (third >> 4) & 0x0f;
                int bitrate = index < 15 ? (mpeg1 ? MP3_BITRATES_V1 : MP3_BITRATES_V2)[index] : 0;
                if (bitrate > 0) {
                    result[0] = (in.length() - position + 1) * 8 / bitrate;
                    return;
                }
                in.seek(position + 1);
            }
            previous = current;
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- sort order: "column [ASC|DESC], ..." ----

    private static void sort(List<Map<String, Object>> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        final List<String[]> keys = new ArrayList<>();
        for (String part : sortOrder.trim().split(",")) {
            String[] words = part.trim().split("\\s+");
            keys.add(new String[]{words[0].toLowerCase(Locale.US), words.length > 1 ? words[1].toUpperCase(Locale.US) : "ASC"});
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                for (String[] key : keys) {
                    int result = compareValues(a.get(key[0]), b.get(key[0]));
                    if (result != 0) {
                        return key[1].equals("DESC") ? -result : result;
                    }
                }
                return 0;
            }
        });
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    /**
     * A SQL-like selection: comparisons "column op value" (op one of = == != <> < <= > >= LIKE,
     * value ? or 'text' or a number, "column IN (...)", "column IS [NOT] NULL") joined by AND / OR,
     * with parentheses.
     */
    private static final class Selection {
        private final List<String> tokens = new ArrayList<>();
        private final String[] args;
        private int position;
        private int argIndex;
        private Map<String, Object> row;

        Selection(String selection, String[] args) {
            this.args = args;
            tokenize(selection);
        }

        boolean matches(Map<String, Object> row) {
            this.row = row;
            position = 0;
            argIndex = 0;
            return or();
        }

        private void tokenize(String s) {
            int i = 0;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '\'') {
                    int end = i + 1;
                    StringBuilder text = new StringBuilder("'");
                    while (end < s.length()) {
                        if (s.charAt(end) == '\'') {
                            if (end + 1 < s.length() && s.charAt(end + 1) == '\'') {
                                text.append('\'');
                                end += 2;
                                continue;
                            }
                            break;
                        }
                        text.append(s.charAt(end++));
                    }
                    tokens.add(text.toString());
                    i = end + 1;
                } else if ("()?,".indexOf(c) >= 0) {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if ("=!<>".indexOf(c) >= 0) {
                    int end = i + 1;
                    while (end < s.length() && "=<>".indexOf(s.charAt(end)) >= 0) {
                        end++;
                    }
                    tokens.add(s.substring(i, end));
                    i = end;
                } else {
                    int end = i;
                    while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && "()?,'=!<>".indexOf(s.charAt(end)) < 0) {
                        end++;
                    }
                    tokens.add(s.substring(i, end));
                    i = end;
                }
            }
        }

        private String peek() {
            return position < tokens.size() ? tokens.get(position) : "";
        }

        private String next() {
            return tokens.get(position++);
        }

        private boolean or() {
            boolean result = and();
            while (peek().equalsIgnoreCase("OR")) {
                next();
                boolean right = and();
                result = result || right;
            }
            return result;
        }

        private boolean and() {
            boolean result = factor();
            while (peek().equalsIgnoreCase("AND")) {
                next();
                boolean right = factor();
                result = result && right;
            }
            return result;
        }

        private boolean factor() {
            if (peek().equalsIgnoreCase("NOT")) {
                next();
                return !factor();
            }
            if (peek().equals("(")) {
                next();
                boolean result = or();
                next();
                return result;
            }
            Object left = row.get(next().toLowerCase(Locale.US));
            String op = next().toUpperCase(Locale.US);
            if (op.equals("IS")) {
                boolean not = peek().equalsIgnoreCase("NOT");
                if (not) {
                    next();
                }
                next();
                return not ? left != null : left == null;
            }
            if (op.equals("IN")) {
                next();
                boolean found = false;
                while (!peek().equals(")")) {
                    String token = next();
                    if (!token.equals(",")) {
                        found |= compareValues(left, valueOf(token, left)) == 0;
                    }
                }
                next();
                return found;
            }
            Object right = valueOf(next(), left);
            if (op.equals("LIKE")) {
                if (left == null || right == null) {
                    return false;
                }
                StringBuilder pattern = new StringBuilder();
                for (char c : String.valueOf(right).toLowerCase(Locale.US).toCharArray()) {
                    pattern.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                }
                return String.valueOf(left).toLowerCase(Locale.US).matches(pattern.toString());
            }
            if (left == null || right == null) {
                return false;
            }
            int result = compareValues(left, right);
            switch (op) {
                case "=":
                case "==":
                    return result == 0;
                case "!=":
                case "<>":
                    return result != 0;
                case "<":
                    return result < 0;
                case "<=":
                    return result <= 0;
                case ">":
                    return result > 0;
                case ">=":
                    return result >= 0;
                default:
                    return false;
            }
        }

        /**
         * A bound argument, quoted text or number, as a number when the column holds numbers.
         */
        private Object valueOf(String token, Object column) {
            String text;
            if (token.equals("?")) {
                text = args != null && argIndex < args.length ? args[argIndex] : null;
                argIndex++;
            } else if (token.startsWith("'")) {
                text = token.substring(1);
            } else {
                text = token;
            }
            if (text != null && column instanceof Number) {
                try {
                    return Double.parseDouble(text);
                } catch (NumberFormatException ignored) {
                }
            }
            return text;
        }
    }
}
