package imaging;

/**
 * Size an image is copied from the camera in: as shot, or reduced to about two megapixels.
 */
public enum TransferImageSize {
    Original,
    TwoMegaPixels
}
