// Stand-in for JEI's runtime (host side): runs the plugins' subtype registration and answers subtype ids of stacks.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class StandInJeiRuntime implements ISubtypeRegistration {
    private final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> interpreters = new LinkedHashMap<>();

    public StandInJeiRuntime(Collection<? extends IModPlugin> plugins) {
        for (IModPlugin plugin : plugins) plugin.registerItemSubtypes(this);
    }

    /** Instantiates the given classes annotated @JeiPlugin (public no-arg constructor) and runs them. */
    public static StandInJeiRuntime load(Collection<Class<?>> classes) {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : classes) {
            if (!type.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(type)) continue;
            try {
                plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create JEI plugin " + type.getName(), e);
            }
        }
        return new StandInJeiRuntime(plugins);
    }

    @Override
    public void registerSubtypeInterpreter(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter) {
        if (interpreters.putIfAbsent(item, interpreter) != null)
            throw new IllegalArgumentException("An interpreter is already registered for " + item);
    }

    /** The item id, followed by ":" and the interpreter's string when it gives a non-empty one. */
    public String subtypeOf(ItemStack stack) { return subtypeOf(stack, UidContext.Ingredient); }

    public String subtypeOf(ItemStack stack, UidContext context) {
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        IIngredientSubtypeInterpreter<ItemStack> interpreter = interpreters.get(stack.getItem());
        String sub = interpreter == null ? IIngredientSubtypeInterpreter.NONE : interpreter.apply(stack, context);
        return sub == null || sub.isEmpty() ? id : id + ":" + sub;
    }
}
