/*
 * A mutable slot for one Glide Request, null until set; set replaces the earlier request without
 * clearing it.
 */
package com.mivorio.dev762574.app853325;

import com.bumptech.glide.request.Request;

/**
 * Holds a target's Glide request.
 */
public final class RequestHolder {
    private Request request;

    public void set(Request request) {
        this.request = request;
    }

    public Request get() {
        return request;
    }
}
