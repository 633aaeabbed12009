/*
 * Stand-in for the pull-to-refresh library's RefreshLayout: the calls the app makes.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(MaterialHeader header);

    RefreshLayout setRefreshFooter(BallPulseFooter footer);

    RefreshLayout setEnableFooterTranslationContent(boolean enabled);

    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener);

    RefreshLayout finishRefresh(int delay);

    RefreshLayout finishLoadMore(int delay);
}
