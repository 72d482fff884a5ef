/*
 * Stand-in for the maker's own QA library, which no registry serves: the plain marker annotation
 * that PojoKStreamBuilder puts on its pass-through methods.
 */
package se.fenvifen.oss.qa.annotation;

/**
 * Marks code that was generated rather than written by hand.
 */
public @interface Generated {
}
