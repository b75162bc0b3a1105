/*
 * Persists PlaylistsEntity rows in PLAYLISTS_ENTITY through greenDAO, keyed by the playListId
 * string. The schema methods create or drop the table together with a unique index on CREATE_TIME,
 * the bindValues overloads copy the three fields into statement parameters, and the readEntity and
 * readKey methods rebuild objects and keys from cursor columns. For each field the Property
 * ordinal, table column position and cursor offset agree, and the parameter index is one higher.
 */
package com.evvedor.slideshow.persistence.entity;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.database.DaoSession;
import app.database.PlaylistsEntity;

public class PlaylistsEntityDao extends AbstractDao<PlaylistsEntity, String> {

    public static final String TABLENAME = "PLAYLISTS_ENTITY";

    /**
     * The ordinals must stay in step with the column order in createTable, bindValues and
     * readEntity.
     */
    public static class Properties {
        public final static Property PlayListId = new Property(0, String.class, "playListId", true, "PLAY_LIST_ID");
        public final static Property PlayListDetails = new Property(1, String.class, "playListDetails", false, "PLAY_LIST_DETAILS");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
    }


    public PlaylistsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix guards both CREATE statements. Because CREATE_TIME is uniquely indexed, two
        // playlists with the same createTime cannot both be stored, and the later insert fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLISTS_ENTITY\" (" +
                "\"PLAY_LIST_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: playListId
                "\"PLAY_LIST_DETAILS\" TEXT," + // 1: playListDetails
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 2: createTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PLAYLISTS_ENTITY_CREATE_TIME ON \"PLAYLISTS_ENTITY\"" +
                " (\"CREATE_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLISTS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, PlaylistsEntity entity) {
        // Needed because null fields skip their bind, and a reused statement would otherwise carry
        // the previous playlist's values.
        stmt.clearBindings();

        String playListId = entity.getPlayListId();
        if (playListId != null) {
            stmt.bindString(1, playListId);
        }

        String playListDetails = entity.getPlayListDetails();
        if (playListDetails != null) {
            stmt.bindString(2, playListDetails);
        }
        // createTime is a primitive long and is always bound; ordinal 2 maps to parameter 3.
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlaylistsEntity entity) {
        stmt.clearBindings();

        String playListId = entity.getPlayListId();
        if (playListId != null) {
            stmt.bindString(1, playListId);
        }

        String playListDetails = entity.getPlayListDetails();
        if (playListDetails != null) {
            stmt.bindString(2, playListDetails);
        }
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    public String getKey(PlaylistsEntity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getPlayListId();
        } else {
            return null;
        }
    }

    @Override 
    public PlaylistsEntity readEntity(Cursor cursor, int offset) {
        // Columns are offset-relative, so with offset 3 playListId is read from column 3 and
        // createTime from column 5. Only the two text columns are checked for NULL.
        PlaylistsEntity entity = new PlaylistsEntity(
            cursor.isNull(offset + 0) ? null: cursor.getString(offset + 0), // playListId
            cursor.isNull(offset + 1) ? null: cursor.getString(offset + 1), // playListDetails
            cursor.getLong(offset + 2) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlaylistsEntity entity, int offset) {
        // Refreshes an existing instance in place from the same three columns.
        entity.setPlayListId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPlayListDetails(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the PLAY_LIST_ID column at offset.
        return cursor.isNull(offset + 0) ? null: cursor.getString(offset + 0);
    }    

    @Override
    protected final String updateKeyAfterInsert(PlaylistsEntity entity, long rowId) {
        // The generated rowId is not a key here; playListId already is.
        return entity.getPlayListId();
    }

    @Override
    public boolean hasKey(PlaylistsEntity entity) {
        // A null playListId means the entity has no key yet.
        return entity.getPlayListId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update stored playlists.
        return true;
    }
}
