/*
 * Holds four lookup tables, each sized to the number of fetch2 Status values and indexed by a
 * status's ordinal, mapping that status to a small case number. All four are filled once in the
 * static initializer when the class loads. Statuses not written into a table keep Java's default
 * 0, so each table distinguishes only the few statuses listed for it.
 */
package download.status;

import com.tonyodev.fetch2.Status;

/**
 * Ordinal lookup tables used by switches over the fetch2 download {@link Status}.
 */
public final class FetchStatusSwitchMap {
    /**
     * Table one maps DOWNLOADING to 1 and QUEUED to 2; for example PAUSED reads 0 here.
     */
    public static final int[] $SwitchMap$com$tonyodev$fetch2$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$com$tonyodev$fetch2$Status$;
    public static final int[] $SwitchMap$com$tonyodev$fetch2$Status$$;
    public static final int[] $SwitchMap$com$tonyodev$fetch2$Status$$$;

    static {
        // Local variables such as queued, added and failed are reused across tables so the same
        // constant sets the matching slot in each.
        $SwitchMap$com$tonyodev$fetch2$Status[Status.DOWNLOADING.ordinal()] = 1;
        Status queued = Status.QUEUED;
        $SwitchMap$com$tonyodev$fetch2$Status[queued.ordinal()] = 2;
        // Table two maps ADDED to 1, QUEUED to 2 and PAUSED to 3.
        $SwitchMap$com$tonyodev$fetch2$Status$ = new int[Status.values().length];
        Status added = Status.ADDED;
        $SwitchMap$com$tonyodev$fetch2$Status$[added.ordinal()] = 1;
        $SwitchMap$com$tonyodev$fetch2$Status$[queued.ordinal()] = 2;
        $SwitchMap$com$tonyodev$fetch2$Status$[Status.PAUSED.ordinal()] = 3;
        // Table three maps ADDED to 1, FAILED to 2 and CANCELLED to 3.
        $SwitchMap$com$tonyodev$fetch2$Status$$ = new int[Status.values().length];
        $SwitchMap$com$tonyodev$fetch2$Status$$[added.ordinal()] = 1;
        Status failed = Status.FAILED;
        $SwitchMap$com$tonyodev$fetch2$Status$$[failed.ordinal()] = 2;
        $SwitchMap$com$tonyodev$fetch2$Status$$[Status.CANCELLED.ordinal()] = 3;
        // Table four maps COMPLETED to 1, NONE to 2 and FAILED to 3, so FAILED holds 2 in table
        // three but 3 here.
        $SwitchMap$com$tonyodev$fetch2$Status$$$ = new int[Status.values().length];
        $SwitchMap$com$tonyodev$fetch2$Status$$$[Status.COMPLETED.ordinal()] = 1;
        $SwitchMap$com$tonyodev$fetch2$Status$$$[Status.NONE.ordinal()] = 2;
        $SwitchMap$com$tonyodev$fetch2$Status$$$[failed.ordinal()] = 3;
    }
}
