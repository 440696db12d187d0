// Stand-in for ML Kit's image wrapper interface (com.google.mlkit vision-common, not served here): a camera or
// bitmap frame with its size and rotation.
package image;

import android.media.Image;

public interface ImageProxy {
    int getWidth();

    int getHeight();

    int getRotationDegrees();

    Image getImage();

    Image.Plane[] getPlanes();
}
