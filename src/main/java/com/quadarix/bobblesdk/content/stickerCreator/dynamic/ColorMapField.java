/*
 * Mirrors an array of four-int colour records (key, red, green, blue) into a RenderScript
 * allocation. Entries are first stored with setEntry. uploadAll then packs them all into one
 * shared FieldPacker and copies the whole buffer to the allocation in one call. Alternatively,
 * setEntry can push a single element straight away.
 */
package com.quadarix.bobblesdk.content.stickerCreator.dynamic;

import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import java.lang.ref.WeakReference;

public class ColorMapField extends Script.FieldBase {
    private static WeakReference<Element> elementCache = new WeakReference<>(null);
    private ColorMapField.ColorEntry[] entries = null;
    private FieldPacker packer = null;

    public ColorMapField(RenderScript renderScript, int count) {
        this.mElement = buildElement(renderScript);
        this.init(renderScript, count);
    }

    private void addEntryFields(ColorMapField.ColorEntry entry, FieldPacker fieldPacker) {
        fieldPacker.addI32(entry.key);
        fieldPacker.addI32(entry.red);
        fieldPacker.addI32(entry.green);
        fieldPacker.addI32(entry.blue);
    }

    /**
     * Creates, on first use, one packer large enough for every element, then seeks to this
     * element's byte offset; with four 4-byte ints an element is 16 bytes, so index 2 starts at
     * byte 32.
     */
    private void packEntryAt(ColorMapField.ColorEntry entry, int index) {
        if (this.packer == null) {
            this.packer = new FieldPacker(this.mElement.getBytesSize() * this.getType().getX());
        }

        this.packer.reset(index * this.mElement.getBytesSize());
        this.addEntryFields(entry, this.packer);
    }

    public static Element buildElement(RenderScript renderScript) {
        Element.Builder builder = new Element.Builder(renderScript);
        builder.add(Element.I32(renderScript), "key");
        builder.add(Element.I32(renderScript), "red");
        builder.add(Element.I32(renderScript), "green");
        builder.add(Element.I32(renderScript), "blue");
        return builder.create();
    }

    /**
     * The entry array is sized to the allocation's element count on first use; an index outside
     * that range throws.
     */
    public synchronized void setEntry(ColorEntry entry, int index, boolean copyNow) {
        if (this.entries == null) {
            this.entries = new ColorEntry[this.getType().getX()];
        }

        this.entries[index] = entry;
        // Besides updating the shared buffer, copyNow uploads just this element through its own
        // one-element packer.
        if (copyNow) {
            this.packEntryAt(entry, index);
            FieldPacker entryPacker = new FieldPacker(this.mElement.getBytesSize());
            this.addEntryFields(entry, entryPacker);
            this.mAllocation.setFromFieldPacker(index, entryPacker);
        }

    }

    /**
     * Requires setEntry to have filled every slot first, since each slot is packed in turn and the
     * shared packer is then written starting at element 0.
     */
    public synchronized void uploadAll() {
        for (int index = 0; index < this.entries.length; ++index) {
            this.packEntryAt(this.entries[index], index);
        }

        this.mAllocation.setFromFieldPacker(0, this.packer);
    }

    public static class ColorEntry {
        int key;
        int red;
        int green;
        int blue;

        ColorEntry() {
        }
    }
}
