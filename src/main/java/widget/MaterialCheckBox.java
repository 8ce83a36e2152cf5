package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.r_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.j_2;

import i4.Attr;
import i4.Style;
import i4.Styleable;

/**
 * Checkbox whose button tint comes from the XML buttonTint, or from theme colors when
 * useMaterialThemeColors is set.
 */
public class MaterialCheckBox extends r_2 {
  /**
   * The order is fixed. ColorStateList takes the first matching row, and the colors in
   * getMaterialThemeColorsTintList go by the same index. A negative attribute means that state is
   * absent.
   */
  private static final int[][] checkedStates =
      new int[][] {
    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };
  private static final int defStyleRes = Style.defaultCheckBox;
  private ColorStateList materialThemeTintList;
  private boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, Attr.checkboxStyle);
  }

  public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(b5.ThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
    // From here on, context is the wrapped one, so attributes resolve against the theme overlay.
    context = getContext();

    TypedArray a =
        j_2.h(
            context, attrs, Styleable.MaterialCheckBox, defStyleAttr, defStyleRes);
    if (a.hasValue(Styleable.MaterialCheckBox_buttonTint)) {
      c_2.c(
          this,
          w4.StyledResources.getColorStateList(
              context, a, Styleable.MaterialCheckBox_buttonTint));
    }
    useMaterialThemeColors = a.getBoolean(Styleable.MaterialCheckBox_useMaterialThemeColors, false);
    // The TypedArray is recycled after the last read; any new read must come before this.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once and cached, so theme colors that change after the first call are not picked up.
    if (materialThemeTintList == null) {
      int boxStrokeColor = p4.ThemeColors.getColor(this, Attr.colorControlActivated);
      int boxLabelColor = p4.ThemeColors.getColor(this, Attr.colorOnSurface);
      int boxBackgroundColor = p4.ThemeColors.getColor(this, Attr.colorSurface);
      int[] checkboxColorStateList = new int[checkedStates.length];
      int disabledCheckBoxColor =
          p4.ThemeColors.layer(boxBackgroundColor, boxStrokeColor, 1);
      int disabledBoxLabelColor =
          p4.ThemeColors.layer(boxBackgroundColor, boxLabelColor, 0.54f);
      int disabledCheckBoxBackgroundColor =
          p4.ThemeColors.layer(boxBackgroundColor, boxLabelColor, 0.38f);
      int disabledCheckedCheckBoxColor =
          p4.ThemeColors.layer(boxBackgroundColor, boxLabelColor, 0.38f);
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
    // Theme colors are applied on attach only when c_2.b(this) gives null. An XML buttonTint set
    // in the constructor therefore wins.
    if (useMaterialThemeColors && c_2.b(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;

    if (useMaterialThemeColors) {
      c_2.c(this, getMaterialThemeColorsTintList());
    } else {
      // The cached list is kept, so switching back on reuses it.
      c_2.c(this, null);
    }
  }
}
