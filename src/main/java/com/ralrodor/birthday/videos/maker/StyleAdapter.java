/*
 * Backs four kinds of picker list with one adapter, chosen by the type string: "FONTS", "COLOR
 * LIST", "BG LIST" and "SHADERS". The type decides which layout is inflated, which child views the
 * holder looks up, how a row is bound and sized, where the item count comes from and what a click
 * does. Font, color and background clicks go to the context, cast to the matching listener
 * interface. Shader clicks go to the fragment. Font, color and shader clicks play a bounce
 * animation first and report only when it ends; background clicks report at once. Any other type
 * string inflates no view and counts zero items.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {

    /**
     * Must implement the listener interface for this adapter's kind, except for shaders.
     */
    Context context;
    /**
     * One Animation instance serves every font row. Each click replaces its listener, so the end
     * of the animation reports the most recently clicked row.
     */
    Animation fontAnim;
    /**
     * Font rows show this sample text, drawn in each row's typeface; there are 20 entries, indexed
     * by position.
     */
    private String[] labels = {"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC","ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};
    private Animation colorAnim;
    private DisplayMetrics metrics;
    private Animation shaderAnim;
    private Fragment fragment;
    private String type;
    private int[] itemValues;
    private String[] fontFiles;

    /**
     * Used for "FONTS", where files are asset file names resolved under "fonts/". itemValues,
     * fragment and metrics stay null for this kind.
     */
    public StyleAdapter(Context context, String[] files, String type) {
        this.context = context;
        fontFiles=files;
        this.type = type;
        colorAnim = AnimationUtils.loadAnimation(context, R.anim.btn_bounce);
        fontAnim = AnimationUtils.loadAnimation(this.context, R.anim.btn_bounce);
        shaderAnim=AnimationUtils.loadAnimation(this.context, R.anim.btn_bounce);
    }

    /**
     * For the "COLOR LIST", "BG LIST" and "SHADERS" kinds, whose items are the ids in values.
     * Shader rows also need the fragment that gets their clicks and the metrics that size their
     * cards; the other kinds take null for both.
     */
    public StyleAdapter(Context context, int[] values, String type, Fragment fragment, DisplayMetrics metrics) {
        // Delegating loads the three bounce animations in one place; a null file list is passed
        // because these kinds read itemValues instead.
        this(context, null, type);
        itemValues = values;
        this.fragment = fragment;
        this.metrics = metrics;
    }


    /**
     * Only the views belonging to the adapter's type are looked up; every other field stays null.
     */
    class StyleViewHolder extends RecyclerView.ViewHolder {
        private TextView fontLabel;
        private CardView shaderCard;
        private ImageView shaderImage,colorImage;
        RelativeLayout fontTouch;
        StyleViewHolder(View itemView) {
            super(itemView);
            switch (StyleAdapter.this.type) {
                case "FONTS":
                    this.fontTouch = (RelativeLayout) itemView.findViewById(R.id.font_touch);
                    this.fontLabel = (TextView) itemView.findViewById(R.id.tv_font);

                    break;
                case "COLOR LIST":
                    this.colorImage = (ImageView) itemView.findViewById(R.id.img_view);
                    break;
                case "BG LIST":
                    this.colorImage = (ImageView) itemView.findViewById(R.id.img_view);
                    break;
                case "SHADERS":
                    this.shaderCard = (CardView) itemView.findViewById(R.id.shaders_item_card_view);
                    this.shaderImage = (ImageView) itemView.findViewById(R.id.shaders_img_view);
                    break;
            }
        }
    }
    /**
     * Only font holders have fontTouch set, so this is called only from the font click path.
     */
    private static void clearItemAnimation(StyleViewHolder viewHolder) {
        viewHolder.fontTouch.clearAnimation();

    }

    @Override
    public void onBindViewHolder(final StyleViewHolder holder, final int position) {
        // Both color kinds show one fixed drawable, tinted by multiplying it with the color
        // resource whose id is at this position.
        if (this.type.equals("COLOR LIST") || this.type.equals("BG LIST")) {
            holder.colorImage.setImageResource(R.drawable.fixed_color_bg1);
            holder.colorImage.getDrawable().setColorFilter(context.getResources().getColor(itemValues[position]), PorterDuff.Mode.MULTIPLY);
        }
        if (this.type.equals("FONTS")) {
            try {
                holder.fontLabel.setText(this.labels[position]);
                // The typeface is loaded from assets on every bind. If that fails, the exception
                // is printed and the row keeps the text with its previous typeface.
                holder.fontLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + this.fontFiles[position]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.type.equals("SHADERS")) {
            holder.shaderImage.setImageResource(itemValues[position]);
            // Shader cards are square, one fifth of the screen width on a side; for example a 1080
            // px wide screen gives 216 × 216.
            holder.shaderCard.setLayoutParams(new RelativeLayout.LayoutParams(this.metrics.widthPixels / 5, metrics.widthPixels / 5));

        }
        // A final alias, so the delayed lambda below can reach this holder.
        final StyleViewHolder viewHolder = holder;

        switch (this.type) {
            case "FONTS":
                // A font click starts the bounce. When the bounce ends, the listener reports the
                // position, rebinds the row and clears its animation.
                holder.fontTouch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View support) {
                        holder.fontTouch.startAnimation(StyleAdapter.this.fontAnim);
                        StyleAdapter.this.fontAnim.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                ((OnFontClickListener) StyleAdapter.this.context).onFontClick(position);
                                StyleAdapter.this.notifyItemChanged(position);
                                holder.fontTouch.clearAnimation();
                            }
                        });
                        // Separately from the listener, the row's animation is cleared 100 ms
                        // after the click.
                        new Handler().postDelayed(() -> StyleAdapter.clearItemAnimation(viewHolder), 100);
                    }
                });

                break;

            case "COLOR LIST":
                // A color click reports its position 100 ms after the bounce ends, then clears the
                // image's animation.
                holder.colorImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        holder.colorImage.startAnimation(StyleAdapter.this.colorAnim);
                        StyleAdapter.this.colorAnim.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ((OnColorClickListener) StyleAdapter.this.context).onColorClick(position);
                                        holder.colorImage.clearAnimation();
                                    }
                                }, 100);
                            }
                        });
                    }
                });
                break;
            case "BG LIST":
                // Background rows have no animation; the click is reported at once.
                holder.colorImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((OnBgClickListener) StyleAdapter.this.context).onBgClick(position);
                    }
                });
                break;
            case "SHADERS":
                // The whole card bounces; when it ends, the position is sent to the fragment after
                // a further 100 ms.
                holder.shaderImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        holder.shaderCard.startAnimation(StyleAdapter.this.shaderAnim);
                        StyleAdapter.this.shaderAnim.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ((OnShaderClickListener) StyleAdapter.this.fragment).onShaderClick(position);
                                        holder.shaderImage.clearAnimation();
                                    }
                                }, 100);

                            }
                        });
                    }
                });
                break;
        }

    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (StyleAdapter.this.type) {
            case "FONTS":
                view = LayoutInflater.from(context).inflate(R.layout.font_item_layout, parent, false);
                break;
            case "COLOR LIST":
                view = LayoutInflater.from(context).inflate(R.layout.color_img_layout, parent, false);
                break;
            case "BG LIST":
                view = LayoutInflater.from(context).inflate(R.layout.color_img_layout, parent, false);
                break;
            case "SHADERS":
                view = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.shaders_item_layout, parent, false);
                break;
        }
        return new StyleViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // Font lists count file names; the other three kinds count itemValues. An unmatched type
        // leaves the size at 0.
        int size=0;
        switch (this.type) {
            case "FONTS":
                size= this.fontFiles.length;
                break;

            case "COLOR LIST":
                size=this.itemValues.length;
                break;

            case "BG LIST":
                size=this.itemValues.length;
                break;

            case "SHADERS":
                size= this.itemValues.length;
                break;
        }
        return size;
    }

    /**
     * Implemented by the context of a "BG LIST" adapter.
     */
    public interface OnBgClickListener {
        void onBgClick(int position);
    }

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    /**
     * Implemented by the context of a "FONTS" adapter; it gets the position of the font file.
     */
    public interface OnFontClickListener {
        void onFontClick(int position);
    }

    /**
     * Implemented by the fragment of a "SHADERS" adapter, not by the context.
     */
    public interface OnShaderClickListener {
        void onShaderClick(int position);
    }
}
