/*
 * Shows a Cursor's rows as cards in a RecyclerView and opens a tapped row's video. Each new holder
 * gets a card_item binding and a fresh SongViewModel whose clicks come back here. Each bind moves
 * the cursor to the row and copies its title, video_id and thumb into the holder and the view
 * model. A tap opens the watch address for the holder's video id, with the row's header and footer
 * as shared elements.
 */
package com.mivorio.dev762574.app853325;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivorio.dev762574.app853325.binding.CardItemBinding;

/**
 * The feed's entries as cards, one CardItemBinding row each; a tap opens the video.
 */
public final class VideoAdapter extends RecyclerView.Adapter<Song>
        implements CursorAdapter, ReleasableAdapter, SongViewModel.ItemClickHandler {
    private final MivorioActivity activity;
    private final String aspectRatio;
    private Cursor cursor;

    public VideoAdapter(Activity activity, String aspectRatio) {
        // Throws ClassCastException unless the activity is a MivorioActivity, whose view provider
        // and postponeTransition flag a tap uses.
        this.activity = (MivorioActivity) activity;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void changeCursor(Cursor newCursor) {
        // Passing the same cursor again keeps it open and only refreshes; a different one closes
        // the old cursor, so the adapter owns each cursor it is given.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public void release() {
        changeCursor(null);
    }

    @Override
    public int getItemCount() {
        // A closed cursor shows as no rows.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Song onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.card_item, parent, false);
        Song song = new Song(new CardItemBinding(null, view), new SongViewModel(this, Color.WHITE));
        song.binding.setVariable(25, song.viewModel);
        song.binding.setVariable(49, aspectRatio);
        return song;
    }

    @Override
    public void onBindViewHolder(Song song, int position) {
        cursor.moveToPosition(position);
        song.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        song.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
        song.binding.setVariable(21, song);
        song.viewModel.setImageSource(cursor.getString(cursor.getColumnIndexOrThrow("thumb")));
        // Applies the bound values now rather than on the next frame, so a recycled card doesn't
        // show the previous row's data for a frame.
        song.binding.executePendingBindings();
    }

    @Override
    public void onItemClick(View view, Song item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + item.videoId));
        ViewProvider views = activity.getViewProvider();
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                Pair.create(views.getHeaderView(item.binding), "header"),
                Pair.create(views.getFooterView(item.binding), "footer"));
        activity.postponeTransition = true;
        activity.startActivity(intent, options.toBundle());
    }
}
