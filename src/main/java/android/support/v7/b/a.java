package android.support.v7.b;

/**
 * Each nested class holds only integer constants. The values in d index into the CardView array;
 * those in c, b and a_2 are standalone ids.
 */
public final class a
{
  public static final class d
  {
    /**
     * Each CardView_* value is a position in the CardView array below, so the array order must
     * match. For example, cardBackgroundColor = 2 selects the third entry.
     */
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 7;
    public static final int CardView_cardUseCompatPadding = 6;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 12;
    public static final int CardView_contentPaddingLeft = 9;
    public static final int CardView_contentPaddingRight = 10;
    public static final int CardView_contentPaddingTop = 11;
    /**
     * Thirteen entries, matching indices 0 to 12 above. Reordering or inserting entries shifts
     * every index.
     */
    public static final int[] CardView = { 16843071, 16843072, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155 };
  }
  
  public static final class c
  {
    public static final int Base_CardView = 2131296434;
    public static final int CardView = 2131296413;
    public static final int CardView_Dark = 2131296476;
    public static final int CardView_Light = 2131296477;
  }
  
  public static final class b
  {
    public static final int cardview_compat_inset_shadow = 2131230809;
    public static final int cardview_default_elevation = 2131230810;
    public static final int cardview_default_radius = 2131230811;
  }
  
  public static final class a_2
  {
    public static final int cardview_dark_background = 2131492892;
    public static final int cardview_light_background = 2131492893;
    public static final int cardview_shadow_end_color = 2131492894;
    public static final int cardview_shadow_start_color = 2131492895;
  }
}
