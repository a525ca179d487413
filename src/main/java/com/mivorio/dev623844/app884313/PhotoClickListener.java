/*
 * Callback that receives the grid position of a tapped photo.
 */
package com.mivorio.dev623844.app884313;

public interface PhotoClickListener {
    void openPhoto(int position);
}
