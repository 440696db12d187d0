/*
 * Immutable contact entry with a name, a number and an image, compared by value over all three
 * fields. The image has no getter, so it only shows up in equals, hashCode and toString.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity;

import kotlin.jvm.internal.Intrinsics;

public final class InviteFriendItem {
    private final String name;
    private final String number;
    private final String image;

    public InviteFriendItem(String name, String number, String image) {
        this.name = name;
        this.number = number;
        this.image = image;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNumber() {
        return this.number;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InviteFriendItem)) {
            return false;
        }
        InviteFriendItem inviteFriendItem = (InviteFriendItem) other;
        // Intrinsics.areEqual treats two nulls as equal, so items whose matching fields are all
        // null compare equal.
        return Intrinsics.areEqual(this.name, inviteFriendItem.name) && Intrinsics.areEqual(this.number, inviteFriendItem.number) && Intrinsics.areEqual(this.image, inviteFriendItem.image);
    }

    public int hashCode() {
        String name = this.name;
        // Uses the usual multiply-by-31 scheme, and each null field adds 0, so an item with all
        // three fields null hashes to 0.
        int hashCode = (name == null ? 0 : name.hashCode()) * 31;
        String number = this.number;
        int hashCode2 = (hashCode + (number == null ? 0 : number.hashCode())) * 31;
        String image = this.image;
        return hashCode2 + (image == null ? 0 : image.hashCode());
    }

    public String toString() {
        return "InviteFriendItem(name=" + this.name + ", number=" + this.number + ", image=" + this.image + ')';
    }
}
