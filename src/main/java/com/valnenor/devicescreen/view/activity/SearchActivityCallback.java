/*
 * Forwards a submitted search to the HwUgSearchActivity it was built with, which searches
 * connected devices; a cancelled search does nothing.
 */
package com.valnenor.devicescreen.view.activity;

public final class SearchActivityCallback implements BaseActivity.SearchCallback {

    public final HwUgSearchActivity searchActivity;

    public SearchActivityCallback(HwUgSearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public final void onSearchSubmit() {
        searchActivity.searchConnectedDevices();
    }

    @Override
    public final void onSearchCancel() {
    }
}
