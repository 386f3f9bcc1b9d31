// Stand-in for SlashBlade's SwordType: the state flags a blade definition can list.
package mods.flammpfeil.slashblade.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum SwordType {
    NONE, EDGEFRAGMENT, BROKEN, PERFECT, ENCHANTED, BEWITCHED, SEALED, FIERCEREDGE;

    /** The name in any case on input, upper case on output. */
    public static final Codec<SwordType> CODEC = Codec.STRING.comapFlatMap(SwordType::read, Enum::name);

    private static DataResult<SwordType> read(String name) {
        for (SwordType type : values())
            if (type.name().equalsIgnoreCase(name)) return DataResult.success(type);
        return DataResult.error(() -> "Unknown sword type: " + name);
    }
}
