/*
 * Lists two menu item kinds, NODE and LEAF, carrying no data.
 */
package net.oblabex.contab.client.util;

public enum MenuItemType {
	NODE,
	LEAF
}
