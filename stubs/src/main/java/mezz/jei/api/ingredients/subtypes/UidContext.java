// Stand-in for JEI's UidContext: what a subtype id is wanted for (here only the ingredient list).
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient
}
