/*
 * Glide target that draws nothing: every lifecycle and load callback is empty, and its only state
 * is the request. It stores that request in the RequestHolder passed to the constructor and reads
 * it back from there, so anything sharing that holder sees the request Glide assigns.
 */
package com.mivorio.dev762574.app853325;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;

public final class ClearingTarget<Z>
    implements com.bumptech.glide.request.target.Target<Z>
{

    public ClearingTarget(RequestHolder requestHolder)
    {
        this.requestHolder = requestHolder;
    }

    private RequestHolder requestHolder;
    @Override
    public final void getSize(SizeReadyCallback callback)
    {
        // Answers with SIZE_ORIGINAL for both dimensions first, so the callback has already run by
        // the time the exception reaches the caller.
        callback.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void setRequest(Request newRequest)
    {
        requestHolder.set(newRequest);
    }

    @Override
    public final Request getRequest()
    {
        return requestHolder.get();
    }

    @Override
    public final void onLoadStarted(Drawable drawable)
    {
    }

    @Override
    public final void onLoadCleared(Drawable drawable)
    {
    }

    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onStop()
    {
    }

    @Override
    public final void onDestroy()
    {
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable)
    {
    }

    @Override
    public final void onResourceReady(Z z, GlideAnimation<? super Z> animation)
    {
    }
}
