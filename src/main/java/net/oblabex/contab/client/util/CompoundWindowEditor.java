/*
 * Declares an empty public class with no members of its own.
 */
package net.oblabex.contab.client.util;

public class CompoundWindowEditor {
}
