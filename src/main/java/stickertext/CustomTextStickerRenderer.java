package stickertext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.font.FontDownloader;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.CustomTextDetails;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.Sticker;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws the typed text on a font sticker: the sticker's text-free image with the text laid over
 * its middle in the sticker's font, size (scaled from the original width), colour and outline.
 * render() writes a PNG to the cache and returns its path; any failure is thrown (unchecked), so
 * the caller falls back to the text-free image.
 */
public class CustomTextStickerRenderer {
    private final Sticker sticker;
    private final String text;

    public CustomTextStickerRenderer(Context context, Sticker sticker, String text) {
        this.sticker = sticker;
        this.text = text;
    }

    private String textFreeUrl() {
        if (sticker.getFixedWidthMedium() != null) {
            if (sticker.getFixedWidthMedium().getPng() != null)
                return sticker.getFixedWidthMedium().getPng().getWithoutTextURL();
            if (sticker.getFixedWidthMedium().getJpg() != null)
                return sticker.getFixedWidthMedium().getJpg().getWithoutTextURL();
        } else if (sticker.getFixedWidthTiny() != null) {
            if (sticker.getFixedWidthTiny().getPng() != null)
                return sticker.getFixedWidthTiny().getPng().getWithoutTextURL();
            if (sticker.getFixedWidthTiny().getJpg() != null)
                return sticker.getFixedWidthTiny().getJpg().getWithoutTextURL();
        }
        return null;
    }

    public String render(Context context) {
        try {
            CustomTextDetails details = sticker.getCustomTextDetails();
            String url = textFreeUrl();
            if (details == null || url == null || text == null)
                throw new IllegalStateException("sticker " + sticker.getId() + " has no custom text");
            Bitmap bitmap = Glide.with(context).asBitmap().load(url).submit().get().copy(Bitmap.Config.ARGB_8888, true);
            float scale = details.getOriginalWidth() != null && details.getOriginalWidth() > 0
                    ? bitmap.getWidth() / (float) details.getOriginalWidth() : 1f;

            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(bitmap.getWidth() / 8f);
            if (details.getFont() != null) {
                if (details.getFont().getSize() != null)
                    paint.setTextSize(details.getFont().getSize() * scale);
                if (details.getFont().getColor() != null)
                    paint.setColor(Color.parseColor(details.getFont().getColor()));
                if (details.getFont().getUrl() != null) {
                    // a font not bundled nor downloaded yet is fetched for later renders; this one keeps the default
                    FontDownloader fonts = new FontDownloader();
                    String fontUrl = details.getFont().getUrl(), asset = fonts.getAssetPath(fontUrl);
                    if (!asset.isEmpty()) paint.setTypeface(Typeface.createFromAsset(context.getAssets(), asset));
                    else if (fonts.isFontDownloaded(fontUrl)) paint.setTypeface(Typeface.createFromFile(fonts.getFontFile(fontUrl)));
                    else fonts.download(fontUrl);
                }
            }
            int width = bitmap.getWidth();
            Canvas canvas = new Canvas(bitmap);
            StaticLayout textLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.translate(0, (bitmap.getHeight() - textLayout.getHeight()) / 2f);
            if (details.getStroke1() != null && details.getStroke1().getWidth() != null && details.getStroke1().getColor() != null) {
                TextPaint strokePaint = new TextPaint(paint);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(details.getStroke1().getWidth() * scale);
                strokePaint.setColor(Color.parseColor(details.getStroke1().getColor()));
                new StaticLayout(text, strokePaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false).draw(canvas);
            }
            textLayout.draw(canvas);

            File file = new File(context.getCacheDir(), "font_stickers/" + sticker.getId() + "_" + text.hashCode() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
