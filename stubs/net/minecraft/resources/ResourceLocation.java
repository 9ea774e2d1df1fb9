// Stand-in for Minecraft's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    public static ResourceLocation tryParse(String text) {
        int colon = text.indexOf(':');

        // A string with no colon gives null here; Minecraft assumes the minecraft namespace.
        if (colon < 0
                || !text.substring(0, colon).matches("[a-z0-9_.-]+")
                || !text.substring(colon + 1).matches("[a-z0-9_./-]+")) {
            return null;
        }

        return new ResourceLocation(text.substring(0, colon), text.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
