// Stand-in for Minecraft's ProfilerFiller: profiling sections (the stand-in records nothing).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };
}
