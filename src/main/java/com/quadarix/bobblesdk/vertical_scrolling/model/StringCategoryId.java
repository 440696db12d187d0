/*
 * Identifies a category by a String with value equality. equals compares values with
 * Objects.equals, while hashCode calls the value's own hashCode, so hashing needs a non-null
 * value.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model;

import java.util.Objects;

public final class StringCategoryId extends VsCategoryId {
   private final String value;

   public StringCategoryId(String categoryId) {
      super();
      this.value = categoryId;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      // Breaking out of this block means same type and equal value, which gives true. Every other
      // path returns false from inside the block.
      matched: {
         boolean sameType = other instanceof StringCategoryId;
         result = false;
         if (sameType) {
            if (Objects.equals(((StringCategoryId)other).value, this.value)) {
               break matched;
            }
         }

         return result;
      }

      result = true;
      return result;
   }

   public final String getValue() {
      return this.value;
   }

   @Override
   public int hashCode() {
      return this.value.hashCode();
   }

   @Override
   public String toString() {
      return this.value;
   }
}
