package com.mivorio.dev762574.app853325;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

public final class ClearingTarget<Z>
    implements com.bumptech.glide.f.b.i<Z>
{

    public ClearingTarget(RequestHolder requestHolder)
    {
        request = requestHolder;
    }

    private RequestHolder request;
    @Override
    public final void a(com.bumptech.glide.f.b.g callback)
    {
        callback.a(0x80000000, 0x80000000);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void a(b_2 newRequest)
    {
        request.set(newRequest);
    }

    @Override
    public final b_2 a()
    {
        return request.get();
    }

    @Override
    public final void a(Drawable drawable)
    {
    }

    @Override
    public final void b(Drawable drawable)
    {
    }

    @Override
    public final void b()
    {
    }

    @Override
    public final void c()
    {
    }

    @Override
    public final void e_()
    {
    }

    @Override
    public final void a(Exception exception, Drawable drawable)
    {
    }

    @Override
    public final void a(Z z, com.bumptech.glide.f.a.c<? super Z> animation)
    {
    }
}
