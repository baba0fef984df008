/*
 * A DataCallback that ignores both errors and data, given where a listener is required but no
 * follow-up is wanted.
 */
package com.telmelix.nexchar.app.activities.sales;

import app.popups.DataCallback;

class EmptyReceiptCallback implements DataCallback {
    final SalesMoreOptionsListener moreOptions;

    @Override
    public void onError(Object error) {
    }

    @Override
    public void onData(Object data) {
    }

    EmptyReceiptCallback(SalesMoreOptionsListener moreOptions) {
        this.moreOptions = moreOptions;
    }
}
