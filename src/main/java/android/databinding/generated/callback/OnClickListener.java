package android.databinding.generated.callback;

import android.view.View;

/**
 * The app's generated click callback: hands a click on to its binding.
 */
public final class OnClickListener implements View.OnClickListener {
    public interface Listener {
        void onClick(View view);
    }

    private final Listener listener;

    /**
     * Every click goes to this listener with the clicked view; none is filtered.
     */
    public OnClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }
}
