// Stand-in for SlashBlade's CarryType: where a sheathed blade is carried on the body.
package mods.flammpfeil.slashblade.client.renderer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

public enum CarryType {
    NONE, DEFAULT, KATANA, PSO2, NINJA, RNINJA;

    /** The name in any case on input, lower case on output. */
    public static final Codec<CarryType> CODEC = Codec.STRING.comapFlatMap(CarryType::read, t -> t.name().toLowerCase(Locale.ROOT));

    private static DataResult<CarryType> read(String name) {
        for (CarryType type : values())
            if (type.name().equalsIgnoreCase(name)) return DataResult.success(type);
        return DataResult.error(() -> "Unknown carry type: " + name);
    }
}
