// Stand-in for Glide's Request type (only referenced by Target).
package com.bumptech.glide.request;

public interface Request {
}
