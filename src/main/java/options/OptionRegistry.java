/*
 * Keeps a named registry of elements as four parallel lists plus a HashSet that guards name
 * uniqueness. addElement appends one entry to every list, so index i in each list describes the
 * same element.
 */
package options;

import java.util.ArrayList;
import java.util.HashSet;

import l4.l_2;

import z3.s_2;

public final class OptionRegistry {

    public final ArrayList elementNames;

    public final ArrayList elementValues;

    public final ArrayList elementLists;

    public final ArrayList elementFlags;

    public final HashSet uniqueNames;

    public final String name;

    public OptionRegistry(String str) {
        this.name = str;
        this.elementNames = new ArrayList();
        this.elementValues = new ArrayList();
        this.elementLists = new ArrayList();
        this.elementFlags = new ArrayList();
        this.uniqueNames = new HashSet();
    }

    public static void addElement(OptionRegistry optionRegistry, String str, l_2 optionValue) {
        s_2 emptyList = s_2.l;
        // The check runs before any list grows, so a duplicate throws IllegalArgumentException
        // with the lists still aligned; a null name is accepted once, as HashSet allows one null.
        if (!optionRegistry.uniqueNames.add(str)) {
            throw new IllegalArgumentException(("Element with name '" + str + "' is already registered in " + optionRegistry.name).toString());
        }
        optionRegistry.elementNames.add(str);
        optionRegistry.elementValues.add(optionValue);
        // Each new element starts with the s_2.l value and a FALSE flag.
        optionRegistry.elementLists.add(emptyList);
        optionRegistry.elementFlags.add(Boolean.FALSE);
    }
}
