// Stand-in for JEI's IIngredientSubtypeInterpreter: tells ingredient variants apart by a string.
package mezz.jei.api.ingredients.subtypes;

@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String NONE = "";

    String apply(T ingredient, UidContext context);
}
