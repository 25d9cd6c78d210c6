// Stand-in for Glide's Transition type (only referenced by Target).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
