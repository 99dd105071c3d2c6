package eu.alnerio.ml3d.modelling.lighting;

/**
 * Omnidirectional point light: a sphere light left at its default radius of zero, so it shines
 * from a single point in all directions. It is saved and loaded under its own type.
 */
public class OmniLight extends SphereLight {

    /**
     * Get node type.
     *
     * @return Node type
     */
    @Override
    public String getType() {
        // This must equal the factory name registered in Plugin.load().
        return "OmniLight";
    }
}
