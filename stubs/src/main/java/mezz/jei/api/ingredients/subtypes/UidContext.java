// Stand-in for JEI's UidContext: whether a subtype id is wanted for the ingredient list or for recipes.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient, Recipe
}
