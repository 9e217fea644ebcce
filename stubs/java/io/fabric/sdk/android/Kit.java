// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves here.
package io.fabric.sdk.android;

/**
 * A component handed to Fabric.with.
 */
public abstract class Kit {
}
