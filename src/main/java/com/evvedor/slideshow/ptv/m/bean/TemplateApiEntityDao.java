/*
 * Maps TemplateApiEntity to the TEMPLATE_API_ENTITY table for greenDAO, keyed by the template's
 * text id. createTable and dropTable manage the schema. The two bindValues methods write an
 * entity's fields into a prepared statement by 1-based index, and the two readEntity methods build
 * or refill an entity from a cursor by 0-based offset. Both directions follow one column order,
 * the same order createTable and Properties use. The userPhotos list passes through a single
 * StringListConverter both ways, and getKey, readKey, updateKeyAfterInsert and hasKey all work
 * from the id.
 */
package com.evvedor.slideshow.ptv.m.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;

import util.StringListConverter;

import app.database.DaoSession;

public class TemplateApiEntityDao extends AbstractDao<TemplateApiEntity, String> {

    /**
     * The table name as used in the SQL below, where it is also written out literally, so a rename
     * must change every copy.
     */
    public static final String TABLENAME = "TEMPLATE_API_ENTITY";
    /**
     * One converter per DAO instance, shared by the write and read paths so that a list goes out
     * and comes back in the same format.
     */
    private final StringListConverter listConverter = new StringListConverter();

    public TemplateApiEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, both the table and the unique index use IF NOT EXISTS, so calling
        // this on a database that already has them does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the bind indices in both bindValues, the offsets in readEntity and
        // the ordinals in Properties. ID is NOT NULL, so an entity without an id cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_API_ENTITY\" (" +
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
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TEMPLATE_API_ENTITY_ID" +
                " ON \"TEMPLATE_API_ENTITY\"" +
                " (\"ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw. In SQLite
        // the unique index on ID is dropped along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_API_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateApiEntity entity) {
        // The statement is reused for many rows, so its bindings are cleared first. A null field
        // then stays unbound and is written as NULL instead of keeping the previous row's value.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            // Bind indices are 1-based, one above readEntity's offsets: name binds at 1 and is
            // read back at offset + 0.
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
        // Primitive fields have no null case, so they are always bound, matching their NOT NULL
        // columns.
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
        stmt.bindLong(15, entity.getDisplayWidth());
        stmt.bindLong(16, entity.getHeight());
        stmt.bindLong(17, entity.getCollectionType());
        // Booleans are stored as 1 or 0, and readEntity reads any non-zero value as true.
        stmt.bindLong(18, entity.isVIP() ? 1L : 0L);

        // A null list leaves USER_PHOTOS as NULL, and readEntity maps NULL back to a null list,
        // not an empty one.
        List<String> userPhotos = entity.getUserPhotos();
        if (userPhotos != null) {
            // The list is stored as TEXT through listConverter, and readEntity reads it back through the
            // same instance.
            stmt.bindString(19, listConverter.convertToDatabaseValue(userPhotos));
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
    protected final void bindValues(DatabaseStatement stmt, TemplateApiEntity entity) {
        // Must bind exactly as the SQLiteStatement bindValues does, only through the DatabaseStatement, so change both together.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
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
        stmt.bindLong(15, entity.getDisplayWidth());
        stmt.bindLong(16, entity.getHeight());
        stmt.bindLong(17, entity.getCollectionType());
        stmt.bindLong(18, entity.isVIP() ? 1L : 0L);

        List<String> userPhotos = entity.getUserPhotos();
        if (userPhotos != null) {
            stmt.bindString(19, listConverter.convertToDatabaseValue(userPhotos));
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

    /**
     * Returns null for a null entity, and otherwise the id, which may itself be null.
     */
    @Override
    public String getKey(TemplateApiEntity entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * Reads columns from offset onward in table order. For example, with offset 0 the id is read
     * from column 1 and preview_gif from column 21.
     */
    @Override
    public TemplateApiEntity readEntity(Cursor cursor, int offset) {
        // TEXT columns are checked with isNull so that NULL stays null, while the NOT NULL integer
        // columns are read directly. IS_VIP becomes true for any non-zero value, and USER_PHOTOS
        // is decoded by listConverter.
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
                cursor.isNull(offset + 18) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 18)), // userPhotos
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // orientation
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // preview_video
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // preview_gif
        );
        return entity;
    }

    /**
     * Refills an existing entity in place through its setters, column for column like the
     * constructor-based readEntity, so the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, TemplateApiEntity entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPreview(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated_at(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSampleVideoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSampleVideoMd5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The integer setters always receive a number because those columns are NOT NULL. Only the
        // text setters can receive null.
        entity.setVideoDuration(cursor.getLong(offset + 6));
        entity.setMinPhotoCount(cursor.getInt(offset + 7));
        entity.setMaxPhotoCount(cursor.getInt(offset + 8));
        entity.setMaterialUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSvgaUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSvgaMd5(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAttribution(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAttributionUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWidth(cursor.getInt(offset + 14));
        entity.setHeight(cursor.getInt(offset + 15));
        entity.setCollectionType(cursor.getInt(offset + 16));
        entity.setIsVIP(cursor.getShort(offset + 17) != 0);
        // A NULL USER_PHOTOS sets the list to null and replaces any list the entity held before.
        entity.setUserPhotos(cursor.isNull(offset + 18) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setOrientation(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPreview_video(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPreview_gif(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    /**
     * Reads only the id, from offset + 1, which is its position in the table.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /**
     * The key is the text id, so the SQLite rowId from the insert goes unused and the id the
     * entity already holds is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(TemplateApiEntity entity, long rowId) {
        return entity.getId();
    }

    /**
     * An entity counts as keyed only when its id is non-null.
     */
    @Override
    public boolean hasKey(TemplateApiEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update existing rows of this table as well as insert new ones.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property gives the field's ordinal, Java type, field name, primary-key flag and column
     * name. The ordinals equal the readEntity offsets and sit one below the bind indices, and only
     * Id is marked as the primary key.
     */
    public static class Properties {
        public static final Property Name = new Property(0, String.class, "name", false, "NAME");
        public static final Property Id = new Property(1, String.class, "id", true, "ID");
        public static final Property Preview = new Property(2, String.class, "preview", false, "PREVIEW");
        public static final Property Created_at = new Property(3, String.class, "created_at", false, "CREATED_AT");
        public static final Property SampleVideoUrl = new Property(4, String.class, "sampleVideoUrl", false, "SAMPLE_VIDEO_URL");
        public static final Property SampleVideoMd5 = new Property(5, String.class, "sampleVideoMd5", false, "SAMPLE_VIDEO_MD5");
        public static final Property VideoDuration = new Property(6, long.class, "videoDuration", false, "VIDEO_DURATION");
        public static final Property MinPhotoCount = new Property(7, int.class, "minPhotoCount", false, "MIN_PHOTO_COUNT");
        public static final Property MaxPhotoCount = new Property(8, int.class, "maxPhotoCount", false, "MAX_PHOTO_COUNT");
        public static final Property MaterialUrl = new Property(9, String.class, "materialUrl", false, "MATERIAL_URL");
        public static final Property SvgaUrl = new Property(10, String.class, "svgaUrl", false, "SVGA_URL");
        public static final Property SvgaMd5 = new Property(11, String.class, "svgaMd5", false, "SVGA_MD5");
        public static final Property Attribution = new Property(12, String.class, "attribution", false, "ATTRIBUTION");
        public static final Property AttributionUrl = new Property(13, String.class, "attributionUrl", false, "ATTRIBUTION_URL");
        public static final Property Width = new Property(14, int.class, "width", false, "WIDTH");
        public static final Property Height = new Property(15, int.class, "height", false, "HEIGHT");
        public static final Property CollectionType = new Property(16, int.class, "collectionType", false, "COLLECTION_TYPE");
        public static final Property IsVIP = new Property(17, boolean.class, "isVIP", false, "IS_VIP");
        /**
         * Declared as String because the column holds the converted TEXT, not the List that the
         * entity holds.
         */
        public static final Property UserPhotos = new Property(18, String.class, "userPhotos", false, "USER_PHOTOS");
        public static final Property Orientation = new Property(19, String.class, "orientation", false, "ORIENTATION");
        public static final Property Preview_video = new Property(20, String.class, "preview_video", false, "PREVIEW_VIDEO");
        public static final Property Preview_gif = new Property(21, String.class, "preview_gif", false, "PREVIEW_GIF");
    }

}
