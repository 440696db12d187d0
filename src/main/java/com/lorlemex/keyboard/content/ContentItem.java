/*
 * Holds one displayable entry: its text content, type, owner, label, subtitle and date, plus
 * values for ordering, pinning and a usage counter. Content, type, owner, label, subtitle, date
 * and maxCount are fixed at construction, while count, selected, firstShow, sortOrder, index,
 * pinTime and id stay mutable package fields. isValid gates an item on its required fields, and
 * setCount turns the counter into a selection once it reaches maxCount.
 */
package com.lorlemex.keyboard.content;

import java.util.Date;

/**
     * The object representing an item to be displayed in Shortcuts
     */
    public class ContentItem {
        final long lastUsed;
        final String content;
        final ContentType contentType;
        final long ownerId;
        final String label;
        final String subtitle;
        final Date date;
        final int maxCount;
        /**
         * Starts at 0, and setCount resets it to 0 whenever the new value equals maxCount.
         */
        int count = 0;
        /**
         * Set to true by setCount when the counter reaches maxCount. Only setSelected sets it back
         * to false.
         */
        boolean selected = false;
        boolean firstShow = true;
        int sortOrder;
        int index;
        long pinTime;
        long id;

        /**
         * Stores every argument as given, without checks, so incomplete items must be rejected
         * through isValid. Label and subtitle come after index in the argument order.
         */
        public ContentItem(long lastUsed, String content, ContentType contentType, long ownerId, Date date, int maxCount,
                    int sortOrder, int index, String label, String subtitle, long pinTime, long id) {
            this.lastUsed = lastUsed;
            this.content = content;
            this.contentType = contentType;
            this.ownerId = ownerId;
            this.date = date;
            this.maxCount = maxCount;
            this.sortOrder = sortOrder;
            this.index = index;
            this.label = label;
            this.subtitle = subtitle;
            this.pinTime = pinTime;
            this.id = id;
        }

        public long getLastUsed() {
            return id;
        }

        public long getOwnerId() {
            return ownerId;
        }

        public ContentType getContentType() {
            return contentType;
        }

        public String getLabel() {
            return label;
        }

        public int getCount() {
            return count;
        }

        public Date getDate() {
            return date;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public long getPinTime() {
            return pinTime;
        }

        public long getId() {
            return lastUsed;
        }

        public int getIndex() {
            return index;
        }

        public int getSessionCount() {
            return sortOrder;
        }

        public int getRepeatKbSessionCount() {
            return index;
        }

        public void setFirstShow(boolean firstShow) {
            this.firstShow = firstShow;
        }


        public String getContent() {
            return content;
        }

        public boolean isValid() {
            // One failing check is enough to reject the item. For example, an empty content string
            // or a maxCount of 0 makes it invalid even when every other field is set, and an
            // ownerId of -1 counts as having no owner.
            return content != null && !content.isEmpty() && contentType != null && ownerId != -1 && date != null && maxCount > 0;
        }

        public boolean isSelected() {
            return selected;
        }

        // Reaching the maximum count marks the item selected and restarts the count
        public void setCount(int count) {
            this.count = count;
            // Example with maxCount 3: setCount(3) stores 3, marks the item selected and leaves
            // count at 0. setCount(4) only stores 4, because the check is exact equality.
            if (count == maxCount) {
                setSelected(true);
                this.count = 0;
            }
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
