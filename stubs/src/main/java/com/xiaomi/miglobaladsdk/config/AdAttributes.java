// Stand-in for the Mi ads SDK's per-element style attributes (com.xiaomi.miglobaladsdk, not served here): the
// fields a renderer reads for each element ("title", "img", "cta", "adx", "adChoice", ...).
package com.xiaomi.miglobaladsdk.config;

public class AdAttributes {
    public static class Attribute {
        public int width;
        public int height;
        public int size;
        public int fixedWidth;
        public int location;
        public int fontWeight;
        public int strokeWidth;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public float alpha;
        public float radius;
        public float aspectRatio;
        public float lineSpacing;
        public float buttonAlpha;
        public float buttonRadius;
        public long animDelay;
        public long animDuration;
        public long textAnimDelay;
        public long textAnimDuration;
        public boolean bold;
        public boolean clickable;
        public boolean carousel;
        public Boolean appstoreVisible;
        public String appstoreText;
        public String extraValue;
        public String darkAlpha;
        public String backgroundColor;
        public String textColor;
        public String darkTextColor;
        public String strokeColor;
        public String darkStrokeColor;
        public String buttonColor;
        public String darkButtonColor;
        public String animTextColor;
        public String animBackgroundColor;
    }
}
