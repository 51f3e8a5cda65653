/*
 * Builds a one-row native ad banner in code from the values collected by Builder, puts it into the
 * caller's ad layout, and adds that layout to this view. render first checks that a layout and a
 * title are set; if either is missing it reports failure and adds nothing. On success it passes
 * this view to the callback. The render type chooses the text colour and row background, and the
 * media layout type chooses where the media goes.
 */
package render;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A native ad drawn as a banner: the media, the title over the description, and the call to
 * action in one row inside the ad's own layout. Render type 1 is dark, others light; media layout
 * type 1 puts the media first, others last.
 */
public class NativeRender extends FrameLayout {
    public interface RenderCallback {
        void onRenderSuccess(NativeRender nativeRender);

        void onRenderFail(String msg);
    }

    private final Builder builder;

    private NativeRender(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public void render(RenderCallback callback) {
        // Only the layout and the title are required. desc and ctaText may be null, and a TextView
        // shows null as empty text.
        if (builder.nativeAdLayout == null || TextUtils.isEmpty(builder.title)) {
            callback.onRenderFail("no layout or title");
            return;
        }
        Context context = getContext();
        // With renderType 1 the text is white on #FF222222; with 0 or any other value it is black
        // on #FFF2F2F2.
        boolean dark = builder.renderType == 1;
        int textColor = dark ? Color.WHITE : Color.BLACK;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(dark ? Color.parseColor("#FF222222") : Color.parseColor("#FFF2F2F2"));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(context, builder.title, textColor, 14));
        texts.addView(text(context, builder.desc, textColor, 12));
        // The call-to-action keeps white text on its own blue background whatever the render type.
        TextView cta = text(context, builder.ctaText, Color.WHITE, 14);
        cta.setBackgroundColor(Color.parseColor("#FF057DFF"));
        // The media view is added in only one of two places: before the texts when mediaLayoutType
        // is 1, and after them otherwise. A null media view is skipped in both places.
        if (builder.mediaView != null && builder.mediaLayoutType == 1) {
            // mediaW and mediaH are used as the layout size in pixels or as LayoutParams
            // constants. Left unset, they stay 0 and the media gets no space.
            row.addView(builder.mediaView, new LinearLayout.LayoutParams(builder.mediaW, builder.mediaH));
        }
        // A width of 0 with weight 1 makes the text column take whatever width the media and the
        // button leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (builder.mediaView != null && builder.mediaLayoutType != 1) {
            row.addView(builder.mediaView, new LinearLayout.LayoutParams(builder.mediaW, builder.mediaH));
        }
        row.addView(cta);
        // The caller's layout must not already have a parent, or the addView on the next line
        // throws IllegalStateException.
        builder.nativeAdLayout.addView(row);
        addView(builder.nativeAdLayout);
        callback.onRenderSuccess(this);
    }

    /**
     * Each line is single-line, so a long title or description is cut off rather than wrapped. The
     * size is in sp.
     */
    private static TextView text(Context context, String value, int color, int sp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setSingleLine(true);
        return view;
    }

    /**
     * Collects the render options. Ints left unset stay 0, which gives the light colours with the
     * media placed after the texts.
     */
    public static class Builder {
        private int renderType;
        private FrameLayout nativeAdLayout;
        private View mediaView;
        private String title;
        private String desc;
        private String ctaText;
        private int mediaLayoutType;
        private int mediaH;
        private int mediaW;

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setNativeAdLayout(FrameLayout nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public Builder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public Builder setMediaH(int mediaH) {
            this.mediaH = mediaH;
            return this;
        }

        public Builder setMediaW(int mediaW) {
            this.mediaW = mediaW;
            return this;
        }

        /**
         * Only stores the builder; nothing is checked until render is called.
         */
        public NativeRender build(Context context) {
            return new NativeRender(context, this);
        }
    }
}
