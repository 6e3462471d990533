// Stands in for the engine's Android backend configuration.
package backend;

public class AndroidApplicationConfiguration {
    public int numSamples;
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
    public boolean useImmersiveMode;
}
