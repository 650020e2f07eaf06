package app.main.core.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.equalizer.EqualizerPreference;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;

import lighting.EdgeColorPresets;

/**
 * Stores the own edge colours in SQLite, one row per EdgeEntity; names are unique. Values always
 * go in as parameters. Call init with the application context first (AppSetup does).
 */
public class LightingManager extends SQLiteOpenHelper {

    private static final String TABLE = "edge_color";
    private static final int[] DEFAULT_COLORS = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff};

    private static LightingManager instance;

    private LightingManager(Context context) {
        super(context, "edge_lighting.db", null, 1);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LightingManager(context.getApplicationContext());
        }
    }

    public static LightingManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, color INTEGER)");
        // Seeded, so the own-colour mode and the drawer preview have colours from the start.
        for (int i = 0; i < DEFAULT_COLORS.length; i++) {
            ContentValues values = new ContentValues();
            values.put("name", "Color " + (i + 1));
            values.put("color", DEFAULT_COLORS[i]);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized List<EdgeEntity> getAll() {
        List<EdgeEntity> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "name", "color"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                EdgeEntity entity = new EdgeEntity(cursor.getString(1), cursor.getInt(2));
                entity.setId(cursor.getLong(0));
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Inserts the entity and gives it its new id. */
    public synchronized long insert(EdgeEntity entity) {
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        values.put("color", entity.getColor());
        long id = getWritableDatabase().insert(TABLE, null, values);
        entity.setId(id);
        return id;
    }

    public synchronized void update(EdgeEntity entity) {
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        values.put("color", entity.getColor());
        getWritableDatabase().update(TABLE, values, "_id=?", new String[]{String.valueOf(entity.getId())});
    }

    public synchronized boolean isNameExist(String name) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE name=?", new String[]{name});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The colours now in use, as entities: the preset's (transient, unnamed) in preset mode, else
     * the stored ones.
     */
    public List<EdgeEntity> getPreviewColors() {
        EqualizerPreference preference = EqualizerPreference.getInstance();
        if (!preference.isEdgePresetColorEnabled()) {
            return getAll();
        }
        List<EdgeEntity> list = new ArrayList<>();
        for (int color : EdgeColorPresets.getInstance().getPresetColors(preference.getEdgePresetColorIndex())) {
            list.add(new EdgeEntity(null, color));
        }
        return list;
    }
}
