/*
 * Builds a fresh list of eighteen filters in a fixed display order, each pairing a filter class
 * with a numeric argument. The first entry, the normal filter, is set selected and explicitly not
 * VIP. Nine others are set VIP, and the remaining eight keep whatever VIP and selected state the
 * Filter constructor gives them. Each call creates new Filter objects, so changing the selection
 * on one returned list leaves every other list unchanged.
 */
package app.resource;

import com.evvedor.slideshow.edit.bean.filter.Filter;
import com.evvedor.slideshow.edit.bean.filter.IF1977Filter;
import com.evvedor.slideshow.edit.bean.filter.IFAmaroFilter;
import com.evvedor.slideshow.edit.bean.filter.IFBrannanFilter;
import com.evvedor.slideshow.edit.bean.filter.IFEarlybirdFilter;
import com.evvedor.slideshow.edit.bean.filter.IFHefeFilter;
import com.evvedor.slideshow.edit.bean.filter.IFHudsonFilter;
import com.evvedor.slideshow.edit.bean.filter.IFInkwellFilter;
import com.evvedor.slideshow.edit.bean.filter.IFLomofiFilter;
import com.evvedor.slideshow.edit.bean.filter.IFLordKelvinFilter;
import com.evvedor.slideshow.edit.bean.filter.IFNashvilleFilter;
import com.evvedor.slideshow.edit.bean.filter.IFNormalFilter;
import com.evvedor.slideshow.edit.bean.filter.IFRiseFilter;
import com.evvedor.slideshow.edit.bean.filter.IFSierraFilter;
import com.evvedor.slideshow.edit.bean.filter.IFSutroFilter;
import com.evvedor.slideshow.edit.bean.filter.IFToasterFilter;
import com.evvedor.slideshow.edit.bean.filter.IFValenciaFilter;
import com.evvedor.slideshow.edit.bean.filter.IFWaldenFilter;
import com.evvedor.slideshow.edit.bean.filter.IFXproIIFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterProvider {

    public List<Filter> createFilters() {
        List<Filter> filters = new ArrayList<>();

        // This is the only entry set selected, so the default choice sits at index 0; reordering
        // these calls moves it.
        Filter filter = new Filter(IFNormalFilter.class, 2131886315);
        filter.setVIP(false);
        filter.setSelected(true);
        filters.add(filter);

        // The filter variable is reused for each entry that needs setters. Each new Filter is a
        // separate object, so reassigning the variable leaves earlier list entries untouched.
        filter = new Filter(IFAmaroFilter.class, 2131886306);
        filter.setVIP(true);
        filters.add(filter);

        // Entries added inline skip both setters and rely on the Filter constructor's defaults for
        // VIP and selection.
        filters.add(new Filter(IFRiseFilter.class, 2131886316));

        filter = new Filter(IFHudsonFilter.class, 2131886310);
        filter.setVIP(true);
        filters.add(filter);

        filter = new Filter(IFXproIIFilter.class, 2131886322);
        filter.setVIP(true);
        filters.add(filter);

        filters.add(new Filter(IFSierraFilter.class, 2131886317));

        filter = new Filter(IFLomofiFilter.class, 2131886312);
        filter.setVIP(true);
        filters.add(filter);

        filters.add(new Filter(IFEarlybirdFilter.class, 2131886308));

        filter = new Filter(IFSutroFilter.class, 2131886318);
        filter.setVIP(true);
        filters.add(filter);

        filters.add(new Filter(IFToasterFilter.class, 2131886319));
        filters.add(new Filter(IFBrannanFilter.class, 2131886307));

        filter = new Filter(IFInkwellFilter.class, 2131886311);
        filter.setVIP(true);
        filters.add(filter);

        filters.add(new Filter(IFWaldenFilter.class, 2131886321));
        filter = new Filter(IFHefeFilter.class, 2131886309);
        filter.setVIP(true);
        filters.add(filter);

        filters.add(new Filter(IFValenciaFilter.class, 2131886320));
        filters.add(new Filter(IFNashvilleFilter.class, 2131886314));

        filter = new Filter(IF1977Filter.class, 2131886305);
        filter.setVIP(true);
        filters.add(filter);

        filter = new Filter(IFLordKelvinFilter.class, 2131886313);
        filter.setVIP(true);
        filters.add(filter);

        return filters;
    }
}
