/*
 * Post-view behaviours a camera reports, each recorded when its restriction tag appears.
 */
package camera.deviceinfo;

public enum PostViewFeature {
    PostViewShotByBody,
    PostViewOnBulbShooting,
    PostViewOnContinuousShooting
}
