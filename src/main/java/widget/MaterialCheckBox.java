/*
 * A check box that wraps its context in the Material theme overlay, applies an XML buttonTint, and
 * can tint its box from theme colours. The constructor reads the styled attributes and records
 * useMaterialThemeColors. onAttachedToWindow applies the theme tint only when that flag is set and
 * no tint exists yet. The tint list is built lazily from colorControlActivated, colorOnSurface and
 * colorSurface and then cached, so later theme changes do not rebuild it.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {
  /**
   * Each row is one enabled/checked combination. Its index matches the colour at the same index in
   * getMaterialThemeColorsTintList.
   */
  private static final int[][] checkedStates =
      new int[][] {
    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };
  private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
  private ColorStateList materialThemeTintList;
  private boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
    // Rebinds context to the overlay-wrapped one, so the styled attributes below resolve against
    // the overlay theme.
    context = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context, attrs, R.styleable.MaterialCheckBox, defStyleAttr, defStyleRes);
    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this,
          MaterialResources.getColorStateList(
              context, a, R.styleable.MaterialCheckBox_buttonTint));
    }
    // Theme colours are off unless the attribute is set.
    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once per view and reused by every later call.
    if (materialThemeTintList == null) {
      int boxStrokeColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int boxLabelColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int boxBackgroundColor = MaterialColors.getColor(this, R.attr.colorSurface);
      int[] checkboxColorStateList = new int[checkedStates.length];
      // MaterialColors.layer draws the second colour over the first at the given alpha. At alpha 1
      // the result is colorControlActivated itself.
      int disabledCheckBoxColor =
          MaterialColors.layer(boxBackgroundColor, boxStrokeColor, 1);
      int disabledBoxLabelColor =
          MaterialColors.layer(boxBackgroundColor, boxLabelColor, 0.54f);
      int disabledCheckBoxBackgroundColor =
          MaterialColors.layer(boxBackgroundColor, boxLabelColor, 0.38f);
      int disabledCheckedCheckBoxColor =
          MaterialColors.layer(boxBackgroundColor, boxLabelColor, 0.38f);
      // Index 0, enabled and checked, gets the full activated colour. Index 1, enabled and
      // unchecked, gets onSurface at 0.54 over surface. Indexes 2 and 3, both disabled, get
      // onSurface at 0.38 over surface.
      checkboxColorStateList[0] = disabledCheckBoxColor;
      checkboxColorStateList[1] = disabledBoxLabelColor;
      checkboxColorStateList[2] = disabledCheckBoxBackgroundColor;
      checkboxColorStateList[3] = disabledCheckedCheckBoxColor;
      materialThemeTintList = new ColorStateList(checkedStates, checkboxColorStateList);
    }
    return materialThemeTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Theme colors are applied on attach only when CompoundButtonCompat.getButtonTintList(this) gives null. An XML buttonTint set
    // in the constructor therefore wins.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;

    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Passing false clears the tint to null, removing an XML buttonTint as well.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
