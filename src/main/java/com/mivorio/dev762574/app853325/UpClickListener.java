package com.mivorio.dev762574.app853325;

import android.view.View;

/**
 * Click listener that acts as back navigation unless the owner's navigation is busy or
 * PermissionChecker.check returns true.
 */
final class UpClickListener implements View.OnClickListener {
    final MivorioActivity owner;

    UpClickListener(MivorioActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (!this.owner.navigation.busy && !PermissionChecker.check(this.owner)) {
            this.owner.onBackPressed();
        }
    }
}
