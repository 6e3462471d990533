/*
 * Data holder naming an avatar skin by region name, optional atlas path and flags. Only the region
 * name can change after construction.
 */
package avatar;

/**
 * Reference to an avatar skin: the region name, the atlas it comes from (null means the shared
 * avatar/skin.atlas) and its flags.
 */
public final class AvatarSkin {

    public String value;
    public final String atlasPath;
    public final int flags;

    public AvatarSkin(String value, String atlasPath, int flags) {
        this.value = value;
        this.atlasPath = atlasPath;
        this.flags = flags;
    }
}
