package listeners;

/** Told when the user picked a gallery image for a custom theme. */
public interface MyThemeListener {
    void onCustomImageSelected(String galleryImageId, String imagePath);
}
