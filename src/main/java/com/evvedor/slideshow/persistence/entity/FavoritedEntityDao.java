/*
 * Maps DownloadTask objects onto the FAVORITED_ENTITY table for greenDAO, keyed by the id string.
 * createTable and dropTable manage the schema, the two bindValues overloads copy an entity's
 * fields into insert or update statement parameters, and the readEntity and readKey methods
 * rebuild objects and keys from cursor columns. All of them share one column order: a field's
 * Property ordinal equals its table column position and its cursor offset, and its statement
 * parameter index is that ordinal plus one.
 */
package com.evvedor.slideshow.persistence.entity;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.database.DaoSession;
import app.database.DownloadTask;

public class FavoritedEntityDao extends AbstractDao<DownloadTask, String> {

    public static final String TABLENAME = "FAVORITED_ENTITY";

    /**
     * Ordinals are zero-based column positions, so reordering a field here means changing
     * createTable, both bindValues methods and both readEntity methods to match.
     */
    public static class Properties {
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property FavoriteType = new Property(1, int.class, "favoriteType", false, "FAVORITE_TYPE");
        public static final Property FavorTime = new Property(2, long.class, "favorTime", false, "FAVOR_TIME");
        public static final Property Details = new Property(3, String.class, "details", false, "DETAILS");
    }


    public FavoritedEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index, so calling with true on an existing
        // schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on FAVOR_TIME means two rows cannot share a favorTime value, and the
        // second insert with an equal value fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITED_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FAVORITE_TYPE\" INTEGER NOT NULL ," + // 1: favoriteType
                "\"FAVOR_TIME\" INTEGER NOT NULL ," + // 2: favorTime
                "\"DETAILS\" TEXT);"); // 3: details
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FAVORITED_ENTITY_FAVOR_TIME ON \"FAVORITED_ENTITY\"" +
                " (\"FAVOR_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITED_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, DownloadTask entity) {
        // Clearing first matters because a null id or details skips its bind call, and on a reused
        // statement that parameter would otherwise keep the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Parameter indices are the ordinal plus one, so favorTime, ordinal 2, binds at 3.
        stmt.bindLong(2, entity.getFavoriteType());
        stmt.bindLong(3, entity.getFavorTime());

        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(4, details);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadTask entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getFavoriteType());
        stmt.bindLong(3, entity.getFavorTime());

        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(4, details);
        }
    }

    @Override
    public String getKey(DownloadTask entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public DownloadTask readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset so the entity can start part way through a wider
        // cursor row: with offset 4, id comes from column 4 and details from column 7. Only id and
        // details are checked for NULL, since the other two columns are NOT NULL.
        DownloadTask entity = new DownloadTask(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.getInt(offset + 1), // favoriteType
                cursor.getLong(offset + 2), // favorTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // details
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadTask entity, int offset) {
        // Fills an existing instance in place, using the same column layout as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFavoriteType(cursor.getInt(offset + 1));
        entity.setFavorTime(cursor.getLong(offset + 2));
        entity.setDetails(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary key column at offset, leaving the rest of the row untouched.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadTask entity, long rowId) {
        // The key is the id string, so the SQLite rowId is not used.
        return entity.getId();
    }

    @Override
    public boolean hasKey(DownloadTask entity) {
        // A null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity type.
        return true;
    }
}
