/*
 * Lets plugins hand out their handlers, keyed by a Feature constant.
 */
package app.bridge;

public interface FeatureProvider {
    Object provideFeature(Feature feature);

    enum Feature {
        LOCATION,
        COUNTRY,
    }
}
