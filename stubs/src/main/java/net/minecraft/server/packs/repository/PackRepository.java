// Stand-in for Minecraft's PackRepository: available packs from its sources, and the selected ones in order.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.PackResources;

public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public PackRepository(RepositorySource... sources) {
        this.sources.addAll(List.of(sources));
    }

    /** NeoForge's hook for pack finders added through AddPackFindersEvent. */
    public void addPackFinder(RepositorySource source) {
        sources.add(source);
    }

    /** Discovers the packs again; what was selected and is still there stays selected, required packs are added. */
    public void reload() {
        List<String> before = getSelectedIds();
        Map<String, Pack> found = new LinkedHashMap<>();
        sources.forEach(source -> source.loadPacks(pack -> found.put(pack.getId(), pack)));
        available = found;
        setSelected(before);
    }

    public void setSelected(Collection<String> ids) {
        List<Pack> out = new ArrayList<>();
        ids.stream().map(available::get).filter(p -> p != null && !out.contains(p)).forEach(out::add);
        for (Pack pack : available.values()) {
            // Required packs go to the very top or bottom here, ignoring the fixed positions that
            // Minecraft honours.
            if (!pack.isRequired() || out.contains(pack)) continue;
            if (pack.getDefaultPosition() == Pack.Position.TOP) out.add(pack);
            else out.add(0, pack);
        }
        selected = List.copyOf(out);
    }

    public Collection<String> getAvailableIds() {
        return List.copyOf(available.keySet());
    }

    public List<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    public List<PackResources> openAllSelected() {
        return selected.stream().map(Pack::open).toList();
    }
}
