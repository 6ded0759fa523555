package com.mivorio.dev762574.app853325;

import android.support.v7.widget.RecyclerView;

import com.mivorio.dev762574.app853325.binding.CardItemBinding;

/**
 * A card's row: its binding and view model, and the entry it shows.
 */
public final class Song extends RecyclerView.ViewHolder {
    public final CardItemBinding binding;
    public final SongViewModel viewModel;
    public String title;
    public String videoId;

    public Song(CardItemBinding binding, SongViewModel viewModel) {
        super(binding.getRoot());
        this.binding = binding;
        this.viewModel = viewModel;
    }
}
