/*
 * Keeps RecentEntity rows in RECENT_ENTITY through greenDAO, one row per musicId, with a unique
 * index on PLAY_TIME. The schema methods create or drop the table and index, the bindValues
 * overloads write the three fields into statement parameters, and the readEntity and readKey
 * methods turn cursor columns back into objects and keys. A field's Property ordinal, column
 * position and cursor offset match, and its parameter index is that ordinal plus one.
 */
package com.evvedor.slideshow.persistence.entity;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.database.DaoSession;
import app.database.RecentEntity;

public class RecentEntityDao extends AbstractDao<RecentEntity, String> {

    public static final String TABLENAME = "RECENT_ENTITY";

    /**
     * Changing the order here requires the same change in createTable, bindValues and readEntity.
     */
    public static class Properties {
        public final static Property MusicId = new Property(0, String.class, "musicId", true, "MUSIC_ID");
        public final static Property MusicJson = new Property(1, String.class, "musicJson", false, "MUSIC_JSON");
        public final static Property PlayTime = new Property(2, long.class, "playTime", false, "PLAY_TIME");
    }


    public RecentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix applies to both the table and the index. The unique PLAY_TIME index rejects a
        // second row with an equal playTime, just as the primary key rejects a repeated musicId.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_ENTITY\" (" +
                "\"MUSIC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: musicId
                "\"MUSIC_JSON\" TEXT," + // 1: musicJson
                "\"PLAY_TIME\" INTEGER NOT NULL );"); // 2: playTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RECENT_ENTITY_PLAY_TIME ON \"RECENT_ENTITY\"" +
                " (\"PLAY_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, RecentEntity entity) {
        // Clearing first keeps a skipped bind for a null musicId or musicJson from reusing the
        // last entity's value.
        stmt.clearBindings();

        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(1, musicId);
        }

        String musicJson = entity.getMusicJson();
        if (musicJson != null) {
            stmt.bindString(2, musicJson);
        }
        // playTime is a primitive long, always bound, at parameter 3 for ordinal 2.
        stmt.bindLong(3, entity.getPlayTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentEntity entity) {
        stmt.clearBindings();

        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(1, musicId);
        }

        String musicJson = entity.getMusicJson();
        if (musicJson != null) {
            stmt.bindString(2, musicJson);
        }
        stmt.bindLong(3, entity.getPlayTime());
    }

    @Override
    public String getKey(RecentEntity entity) {
        // Null entity in, null key out.
        if(entity != null) {
            return entity.getMusicId();
        } else {
            return null;
        }
    }

    @Override 
    public RecentEntity readEntity(Cursor cursor, int offset) {
        // Reads relative to offset, so with offset 6 musicId comes from column 6 and playTime from
        // column 8; only the two text columns may be NULL.
        RecentEntity entity = new RecentEntity(
            cursor.isNull(offset + 0) ? null: cursor.getString(offset + 0), // musicId
            cursor.isNull(offset + 1) ? null: cursor.getString(offset + 1), // musicJson
            cursor.getLong(offset + 2) // playTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentEntity entity, int offset) {
        // Updates an existing instance in place from the same three columns.
        entity.setMusicId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMusicJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayTime(cursor.getLong(offset + 2));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the MUSIC_ID column at offset.
        return cursor.isNull(offset + 0) ? null: cursor.getString(offset + 0);
    }    

    @Override
    protected final String updateKeyAfterInsert(RecentEntity entity, long rowId) {
        // rowId is ignored because the key is the musicId string.
        return entity.getMusicId();
    }

    @Override
    public boolean hasKey(RecentEntity entity) {
        // An entity with a null musicId reports no key.
        return entity.getMusicId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on these rows.
        return true;
    }
}
