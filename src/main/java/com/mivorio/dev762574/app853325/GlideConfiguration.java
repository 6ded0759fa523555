package com.mivorio.dev762574.app853325;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
    implements a
{

    public GlideConfiguration()
    {
    }

    public final void a(f_2 function)
    {
        function.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
