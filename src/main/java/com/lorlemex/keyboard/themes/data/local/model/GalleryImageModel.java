/*
 * Serializable holder for an image's id and URI string, both public fields.
 */
package com.lorlemex.keyboard.themes.data.local.model;

import java.io.Serializable;

public class GalleryImageModel implements Serializable {
    public String imageId, imageUri;
}
