/*
 * Identifies a category by an int with value equality. Two IntCategoryId objects are equal when
 * their ints match, hashCode returns the int itself so equal ids share a hash, and toString prints
 * the int in decimal.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model;

public final class IntCategoryId extends VsCategoryId {
   private final int value;

   public IntCategoryId(int value) {
      super();
      this.value = value;
   }

   @Override
   public boolean equals(Object other) {
      // Checking the type first means new IntCategoryId(5) is never equal to new
      // StringCategoryId("5") or to any other type.
      boolean sameType = other instanceof IntCategoryId;
      boolean result = false;
      if (sameType) {
         result = false;
         if (((IntCategoryId)other).value == this.value) {
            result = true;
         }
      }

      return result;
   }

   public final int getValue() {
      return this.value;
   }

   @Override
   public int hashCode() {
      return this.value;
   }

   @Override
   public String toString() {
      return String.valueOf(this.value);
   }
}
