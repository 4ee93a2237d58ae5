package app.model;

/**
 * A picture of the device picked for a video.
 */
public class ImageData {

    public String imagePath;
}
