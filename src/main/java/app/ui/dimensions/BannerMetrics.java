/*
 * Holds three fixed int constants, each implicitly public, static and final.
 */
package app.ui.dimensions;

public interface BannerMetrics {
    int SIZE_1 = 345;
    int SIZE_2 = 130;
    int SIZE_3 = 100;
}
