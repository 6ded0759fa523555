package com.mivorio.dev762574.app853325;

import android.view.View;

final class MivorioActivity$2 implements View.OnClickListener {
    final MivorioActivity owner;

    MivorioActivity$2(MivorioActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (!this.owner.navigation.busy && !PermissionChecker.check(this.owner)) {
            this.owner.onBackPressed();
        }
    }
}
