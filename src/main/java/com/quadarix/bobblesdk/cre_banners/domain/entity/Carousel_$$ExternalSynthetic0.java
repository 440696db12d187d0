/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity;

public class Carousel_$$ExternalSynthetic0 {
}
