/*
 * Wraps an Image loaded from a resource path; load lets IOException escape to its caller.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageHolder {
    public Image image;
    
    public final static ImageHolder load(final String fileName) throws java.io.IOException {
        return new ImageHolder(Image.createImage(fileName));
    }
    
    public ImageHolder(final Image image) {
        this.image = image;
    }
}
