package com.evvedor.slideshow.ptv.m.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import ij.a_2;
import ij.f_2;

import java.util.List;

import org.greenrobot.greendao.database.c_2;

import util.StringListConverter;

import app.database.DaoSession;

/**
 * greenDAO mapping of TemplateApiEntity to TEMPLATE_API_ENTITY, keyed by the String id.
 */
public class TemplateApiEntityDao extends a_2<TemplateApiEntity, String> {

    public static final String TABLENAME = "TEMPLATE_API_ENTITY";
    private final StringListConverter listConverter = new StringListConverter();

    public TemplateApiEntityDao(kj.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.a_2 db, boolean ifNotExists) {
        // The same prefix guards both the table creation and the index creation.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the bind indices in d and e, the cursor offsets in A and
        // the ordinals in Properties. ID is NOT NULL, so an entity without an id cannot be stored.
        db.i("CREATE TABLE " + constraint + "\"TEMPLATE_API_ENTITY\" (" +
                "\"NAME\" TEXT," + // 0: name
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: id
                "\"PREVIEW\" TEXT," + // 2: preview
                "\"CREATED_AT\" TEXT," + // 3: created_at
                "\"SAMPLE_VIDEO_URL\" TEXT," + // 4: sampleVideoUrl
                "\"SAMPLE_VIDEO_MD5\" TEXT," + // 5: sampleVideoMd5
                "\"VIDEO_DURATION\" INTEGER NOT NULL ," + // 6: videoDuration
                "\"MIN_PHOTO_COUNT\" INTEGER NOT NULL ," + // 7: minPhotoCount
                "\"MAX_PHOTO_COUNT\" INTEGER NOT NULL ," + // 8: maxPhotoCount
                "\"MATERIAL_URL\" TEXT," + // 9: materialUrl
                "\"SVGA_URL\" TEXT," + // 10: svgaUrl
                "\"SVGA_MD5\" TEXT," + // 11: svgaMd5
                "\"ATTRIBUTION\" TEXT," + // 12: attribution
                "\"ATTRIBUTION_URL\" TEXT," + // 13: attributionUrl
                "\"WIDTH\" INTEGER NOT NULL ," + // 14: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 15: height
                "\"COLLECTION_TYPE\" INTEGER NOT NULL ," + // 16: collectionType
                "\"IS_VIP\" INTEGER NOT NULL ," + // 17: isVIP
                "\"USER_PHOTOS\" TEXT," + // 18: userPhotos
                "\"ORIENTATION\" TEXT," + // 19: orientation
                "\"PREVIEW_VIDEO\" TEXT," + // 20: preview_video
                "\"PREVIEW_GIF\" TEXT);"); // 21: preview_gif
        // Add Indexes
        db.i("CREATE UNIQUE INDEX " + constraint + "IDX_TEMPLATE_API_ENTITY_ID" +
                " ON \"TEMPLATE_API_ENTITY\"" +
                " (\"ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_API_ENTITY\"";
        db.i(sql);
    }

    @Override
    protected final void d(SQLiteStatement stmt, TemplateApiEntity entity) {
        // Clears earlier bindings so that a null field left unbound is stored as NULL instead of
        // the previous entity's value.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            // Bind indices are 1-based, one above the column index given in createTable.
            stmt.bindString(1, name);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(3, preview);
        }

        String created_at = entity.getCreatedAt();
        if (created_at != null) {
            stmt.bindString(4, created_at);
        }

        String sampleVideoUrl = entity.getSampleVideoUrl();
        if (sampleVideoUrl != null) {
            stmt.bindString(5, sampleVideoUrl);
        }

        String sampleVideoMd5 = entity.getSampleVideoMd5();
        if (sampleVideoMd5 != null) {
            stmt.bindString(6, sampleVideoMd5);
        }
        // Primitive fields are always bound, which matches their NOT NULL columns.
        stmt.bindLong(7, entity.getVideoDuration());
        stmt.bindLong(8, entity.getMinPhotoCount());
        stmt.bindLong(9, entity.getMaxPhotoCount());

        String materialUrl = entity.getMaterialUrl();
        if (materialUrl != null) {
            stmt.bindString(10, materialUrl);
        }

        String svgaUrl = entity.getSvgaUrl();
        if (svgaUrl != null) {
            stmt.bindString(11, svgaUrl);
        }

        String svgaMd5 = entity.getSvgaMd5();
        if (svgaMd5 != null) {
            stmt.bindString(12, svgaMd5);
        }

        String attribution = entity.getAttribution();
        if (attribution != null) {
            stmt.bindString(13, attribution);
        }

        String attributionUrl = entity.getAttributionUrl();
        if (attributionUrl != null) {
            stmt.bindString(14, attributionUrl);
        }
        // Stores the display width and the scaled height, not the raw values. Raw 720x1280 at
        // display width 360 is saved as 360x640. When read back, getHeight gives 640*360/360 =
        // 640, and at display width 540 it gives 960, so the aspect ratio survives. A width of 0
        // throws here.
        stmt.bindLong(15, entity.getDisplayWidth());
        stmt.bindLong(16, entity.getHeight());
        stmt.bindLong(17, entity.getCollectionType());
        // Booleans are stored as 1 or 0, and A reads any non-zero value as true.
        stmt.bindLong(18, entity.isVIP() ? 1L : 0L);

        List<String> userPhotos = entity.getUserPhotos();
        if (userPhotos != null) {
            // The list is stored as TEXT through listConverter, and A reads it back through the
            // same instance.
            stmt.bindString(19, listConverter.a(userPhotos));
        }

        String orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindString(20, orientation);
        }

        String preview_video = entity.getPreviewVideo();
        if (preview_video != null) {
            stmt.bindString(21, preview_video);
        }

        String preview_gif = entity.getPreviewGif();
        if (preview_gif != null) {
            stmt.bindString(22, preview_gif);
        }
    }

    @Override
    protected final void e(c_2 stmt, TemplateApiEntity entity) {
        // Must bind exactly as d does, only through the c_2 statement, so change both together.
        stmt.E();

        String name = entity.getName();
        if (name != null) {
            stmt.v(1, name);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.v(2, id);
        }

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.v(3, preview);
        }

        String created_at = entity.getCreatedAt();
        if (created_at != null) {
            stmt.v(4, created_at);
        }

        String sampleVideoUrl = entity.getSampleVideoUrl();
        if (sampleVideoUrl != null) {
            stmt.v(5, sampleVideoUrl);
        }

        String sampleVideoMd5 = entity.getSampleVideoMd5();
        if (sampleVideoMd5 != null) {
            stmt.v(6, sampleVideoMd5);
        }
        stmt.C(7, entity.getVideoDuration());
        stmt.C(8, entity.getMinPhotoCount());
        stmt.C(9, entity.getMaxPhotoCount());

        String materialUrl = entity.getMaterialUrl();
        if (materialUrl != null) {
            stmt.v(10, materialUrl);
        }

        String svgaUrl = entity.getSvgaUrl();
        if (svgaUrl != null) {
            stmt.v(11, svgaUrl);
        }

        String svgaMd5 = entity.getSvgaMd5();
        if (svgaMd5 != null) {
            stmt.v(12, svgaMd5);
        }

        String attribution = entity.getAttribution();
        if (attribution != null) {
            stmt.v(13, attribution);
        }

        String attributionUrl = entity.getAttributionUrl();
        if (attributionUrl != null) {
            stmt.v(14, attributionUrl);
        }
        stmt.C(15, entity.getDisplayWidth());
        stmt.C(16, entity.getHeight());
        stmt.C(17, entity.getCollectionType());
        stmt.C(18, entity.isVIP() ? 1L : 0L);

        List<String> userPhotos = entity.getUserPhotos();
        if (userPhotos != null) {
            stmt.v(19, listConverter.a(userPhotos));
        }

        String orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.v(20, orientation);
        }

        String preview_video = entity.getPreviewVideo();
        if (preview_video != null) {
            stmt.v(21, preview_video);
        }

        String preview_gif = entity.getPreviewGif();
        if (preview_gif != null) {
            stmt.v(22, preview_gif);
        }
    }

    @Override
    public String l(TemplateApiEntity entity) {
        // A null entity has no key.
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public TemplateApiEntity A(Cursor cursor, int offset) {
        // Offsets are relative to offset, so the cursor may hold other columns before this
        // entity's.
        TemplateApiEntity entity = new TemplateApiEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // preview
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // created_at
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sampleVideoUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sampleVideoMd5
                cursor.getLong(offset + 6), // videoDuration
                cursor.getInt(offset + 7), // minPhotoCount
                cursor.getInt(offset + 8), // maxPhotoCount
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // materialUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // svgaUrl
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // svgaMd5
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // attribution
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // attributionUrl
                cursor.getInt(offset + 14), // width
                cursor.getInt(offset + 15), // height
                cursor.getInt(offset + 16), // collectionType
                cursor.getShort(offset + 17) != 0, // isVIP
                cursor.isNull(offset + 18) ? null : listConverter.b(cursor.getString(offset + 18)), // userPhotos
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // orientation
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // preview_video
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // preview_gif
        );
        return entity;
    }

    @Override
    public String B(Cursor cursor, int offset) {
        // The key is column 1, matching ID in createTable and Properties.Id.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final String C(TemplateApiEntity entity, long rowId) {
        // The key is the String id, so the SQLite row id is ignored.
        return entity.getId();
    }

    public static class Properties {
        /**
         * Ordinals must match column positions, and only Id is flagged as the primary key.
         */
        public static final f_2 Name = new f_2(0, String.class, "name", false, "NAME");
        public static final f_2 Id = new f_2(1, String.class, "id", true, "ID");
        public static final f_2 Preview = new f_2(2, String.class, "preview", false, "PREVIEW");
        public static final f_2 Created_at = new f_2(3, String.class, "created_at", false, "CREATED_AT");
        public static final f_2 SampleVideoUrl = new f_2(4, String.class, "sampleVideoUrl", false, "SAMPLE_VIDEO_URL");
        public static final f_2 SampleVideoMd5 = new f_2(5, String.class, "sampleVideoMd5", false, "SAMPLE_VIDEO_MD5");
        public static final f_2 VideoDuration = new f_2(6, long.class, "videoDuration", false, "VIDEO_DURATION");
        public static final f_2 MinPhotoCount = new f_2(7, int.class, "minPhotoCount", false, "MIN_PHOTO_COUNT");
        public static final f_2 MaxPhotoCount = new f_2(8, int.class, "maxPhotoCount", false, "MAX_PHOTO_COUNT");
        public static final f_2 MaterialUrl = new f_2(9, String.class, "materialUrl", false, "MATERIAL_URL");
        public static final f_2 SvgaUrl = new f_2(10, String.class, "svgaUrl", false, "SVGA_URL");
        public static final f_2 SvgaMd5 = new f_2(11, String.class, "svgaMd5", false, "SVGA_MD5");
        public static final f_2 Attribution = new f_2(12, String.class, "attribution", false, "ATTRIBUTION");
        public static final f_2 AttributionUrl = new f_2(13, String.class, "attributionUrl", false, "ATTRIBUTION_URL");
        public static final f_2 Width = new f_2(14, int.class, "width", false, "WIDTH");
        public static final f_2 Height = new f_2(15, int.class, "height", false, "HEIGHT");
        public static final f_2 CollectionType = new f_2(16, int.class, "collectionType", false, "COLLECTION_TYPE");
        public static final f_2 IsVIP = new f_2(17, boolean.class, "isVIP", false, "IS_VIP");
        public static final f_2 UserPhotos = new f_2(18, String.class, "userPhotos", false, "USER_PHOTOS");
        public static final f_2 Orientation = new f_2(19, String.class, "orientation", false, "ORIENTATION");
        public static final f_2 Preview_video = new f_2(20, String.class, "preview_video", false, "PREVIEW_VIDEO");
        public static final f_2 Preview_gif = new f_2(21, String.class, "preview_gif", false, "PREVIEW_GIF");
    }

}
