// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by any registry): the
// refresh footer type its listeners receive. The code calls none of its members.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
