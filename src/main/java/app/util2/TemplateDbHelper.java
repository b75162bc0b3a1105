/*
 * Reads and writes template rows through the shared database manager: lookup by id, save, and the
 * list of collected templates.
 */
package app.util2;

import android.text.TextUtils;

import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntityDao;

import database.DatabaseManager;

import java.util.List;

public class TemplateDbHelper {

    public static TemplateApiEntity getTemplateById(String templateId) {
        return DatabaseManager.getInstance().getTemplateDao().queryBuilder()
                .where(TemplateApiEntityDao.Properties.Id.eq(templateId))
                .build()
                .unique();
    }

    public static boolean saveTemplate(TemplateApiEntity template) {
        // A null or empty id is refused before any write.
        if (TextUtils.isEmpty(template.getId())) return false;

        // Replaces any row with the same key, so saving twice keeps one row; a positive row id
        // counts as success.
        long result = DatabaseManager.getInstance().getTemplateDao().insertOrReplace(template);
        return result > 0;
    }


    /**
     * Collected templates are those whose CollectionType equals 1.
     */
    public static List<TemplateApiEntity> getCollectedTemplates() {
        return DatabaseManager.getInstance().getTemplateDao().queryBuilder()
                .where(TemplateApiEntityDao.Properties.CollectionType.eq(1))
                .build()
                .list();
    }
}
