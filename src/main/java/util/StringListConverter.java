/*
 * Converts a List<String> property to and from a JSON array string through the shared Gson
 * instance, mapping null to null in both directions.
 */
package util;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

import app.util2.GsonHolder;

/**
 * Stores a list of strings in one TEXT column as a JSON array.
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The anonymous TypeToken subclass carries the generic List<String> type, so Gson knows
        // the elements are strings.
        return GsonHolder.getGson().fromJson(databaseValue, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return GsonHolder.getGson().toJson(entityProperty);
    }
}
