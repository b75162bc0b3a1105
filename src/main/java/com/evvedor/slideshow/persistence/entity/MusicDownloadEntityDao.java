/*
 * Stores MusicTrack rows through greenDAO: createTable and dropTable manage the schema, the
 * bindValues overloads copy fields into statement parameters for inserts and updates, and
 * readEntity and readKey rebuild objects and keys from a cursor. These methods share one column
 * order, where a field's Property ordinal equals its table column position and cursor offset, and
 * its statement parameter is that ordinal plus one. The downloading flag lives in an INTEGER
 * column, so it is written as 1 or 0 and compared with zero when read.
 */
package com.evvedor.slideshow.persistence.entity;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.database.DaoSession;
import app.database.MusicTrack;

/**
 * Maps MusicTrack objects onto MUSIC_DOWNLOAD_ENTITY, keyed by the string ID column taken from
 * getId().
 */
public class MusicDownloadEntityDao extends AbstractDao<MusicTrack, String> {

    public static final String TABLENAME = "MUSIC_DOWNLOAD_ENTITY";

    /**
     * Reordering these ordinals requires matching changes in createTable, both bindValues methods
     * and both readEntity methods.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property DownloadedTime = new Property(2, long.class, "downloadedTime", false, "DOWNLOADED_TIME");
        public final static Property Downloading = new Property(3, boolean.class, "downloading", false, "DOWNLOADING");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
    }


    public MusicDownloadEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves both the table and the index, so repeated calls with true are harmless
        // on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DOWNLOADED_TIME carries a unique index, so each row needs a distinct getDownloadedTime()
        // value. A repeated value makes the insert fail.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_DOWNLOAD_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"DOWNLOADED_TIME\" INTEGER NOT NULL ," + // 2: downloadedTime
                "\"DOWNLOADING\" INTEGER NOT NULL ," + // 3: downloading
                "\"TYPE\" INTEGER NOT NULL );"); // 4: type
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MUSIC_DOWNLOAD_ENTITY_DOWNLOADED_TIME ON \"MUSIC_DOWNLOAD_ENTITY\"" +
                " (\"DOWNLOADED_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_DOWNLOAD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, MusicTrack entity) {
        // Without clearing, a skipped bind for a null id or content would leave the previous
        // entity's value on a reused statement.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        // CONTENT is the only nullable column here. A null content is stored as NULL and read back
        // as null.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getDownloadedTime());
        // The NOT NULL INTEGER DOWNLOADING column holds true as 1 and false as 0.
        stmt.bindLong(4, entity.isDownloading() ? 1L: 0L);
        stmt.bindLong(5, entity.getType());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicTrack entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getDownloadedTime());
        stmt.bindLong(4, entity.isDownloading() ? 1L: 0L);
        stmt.bindLong(5, entity.getType());
    }

    @Override
    public String getKey(MusicTrack entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override 
    public MusicTrack readEntity(Cursor cursor, int offset) {
        // Reading starts at offset so the columns can sit inside a wider row: with offset 5, id is
        // column 5 and type is column 9. The getShort test turns any nonzero stored value into
        // true, so 1 and 2 both read as downloading.
        MusicTrack entity = new MusicTrack(
            cursor.isNull(offset + 0) ? null: cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null: cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2), // downloadedTime
            cursor.getShort(offset + 3) != 0, // downloading
            cursor.getInt(offset + 4) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MusicTrack entity, int offset) {
        // Overwrites every field of an existing instance from the same five columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadedTime(cursor.getLong(offset + 2));
        entity.setDownloading(cursor.getShort(offset + 3) != 0);
        entity.setType(cursor.getInt(offset + 4));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just the ID column at offset.
        return cursor.isNull(offset + 0) ? null: cursor.getString(offset + 0);
    }    

    @Override
    protected final String updateKeyAfterInsert(MusicTrack entity, long rowId) {
        // rowId is ignored. The key stays the id string bound as ID.
        return entity.getId();
    }

    @Override
    public boolean hasKey(MusicTrack entity) {
        // An entity whose id is null reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits the base class to run updates on this table.
        return true;
    }
}
