/*
 * Holds the static lookup tables for the filter list. The types array fixes which filters appear
 * and in what order. Three switch methods map a filter type to a colour resource id, a thumbnail
 * drawable name and a label string resource id. Array order is the list position, so
 * FilterManager's restore of a saved pick depends on it. Any type outside a method's cases falls
 * to that method's default branch.
 */
package cn.com.jalrenia.catlight.manager;

import cn.com.jalrenia.catlight.R;

import com.ixnono.magicfilter.filter.helper.MagicFilterType;

public class FilterTypeManager {

    /**
     * Ten entries, with NORMAL at index 0. Reordering changes the position a saved name restores
     * to. A new entry needs cases in the methods below, or it gets the default colour, thumbnail
     * and label.
     */
    public static MagicFilterType[] types = {MagicFilterType.NORMAL,
            MagicFilterType.HUDSON,
            MagicFilterType.BEAUTY3,
            MagicFilterType.SKINWHITEN,
            MagicFilterType.COOL,
            MagicFilterType.HEALTHY,
            MagicFilterType.OLDPOSTCARD,
            MagicFilterType.SPARK,
            MagicFilterType.CRAYON,
            MagicFilterType.SKETCH};

    /**
     * Returns a colour resource id, not a colour value, so callers must resolve it. NORMAL,
     * SKINWHITEN, SKETCH and the default share light grey; BEAUTY1 to BEAUTY3 share pink;
     * OLDPOSTCARD, HUDSON and SPARK share one colour.
     */
    public static int FilterType2Color(MagicFilterType filterType){
        switch (filterType) {
            case NORMAL:
                return R.color.filter_color_grey_light;
            case BEAUTY1:
            case BEAUTY2:
            case BEAUTY3:
                return R.color.filter_color_pink;
            case SKINWHITEN:
                return R.color.filter_color_grey_light;
            case COOL:
                return R.color.filter_color_blue_dark;
            case HEALTHY:
                return R.color.filter_color_brown_light;
            case OLDPOSTCARD:
            case HUDSON:
            case SPARK:
                return R.color.filter_color_xam;
            case CRAYON:
                return R.color.filter_color_brown_light;
            case SKETCH:
                return R.color.filter_color_grey_light;
            default:return R.color.filter_color_grey_light;
        }
    }

    /**
     * Returns a drawable name for lookup by name, not a resource id. NORMAL has no case, so it
     * reaches the default "filter_thumb_original", as any other unlisted type does.
     */
    public static String FilterType2Thumb(MagicFilterType filterType){
        switch (filterType) {
            case BEAUTY1:
            case BEAUTY2:
            case BEAUTY3:
                return "filter_thumb_beauty";
            case SKINWHITEN:
                return "filter_thumb_skinwhiten";
            case COOL:
                return "filter_thumb_cool";
            case HEALTHY:
                return "filter_thumb_healthy";
            case HUDSON:
                return "filter_thumb_hudson";
            case SPARK:
                return "filter_thumb_sparks";
            case CRAYON:
                return "filter_thumb_crayon";
            case SKETCH:
                return "filter_thumb_sketch";
            case OLDPOSTCARD:
                return "filter_thumb_oldpostcards";
            default:return "filter_thumb_original";
        }
    }

    /**
     * Unlisted types return filter_normal.
     */
    public static int FilterType2Name(MagicFilterType filterType) {
        // Only BEAUTY3 of the beauty types has a case here, while the colour and thumbnail methods
        // group BEAUTY1 and BEAUTY2 with it.
        switch (filterType) {
            case NORMAL:
                return R.string.filter_normal;
            case HUDSON:
                return R.string.filter_hudson;
            case BEAUTY3:
                return R.string.filter_beauty3;
            case SKINWHITEN:
                return R.string.filter_skinwhiten;
            case COOL:
                return R.string.filter_cool;
            case HEALTHY:
                return R.string.filter_healthy;
            case OLDPOSTCARD:
                return R.string.filter_old_post_cards;
            case SPARK:
                return R.string.filter_spark;
            case CRAYON:
                return R.string.filter_crayon;
            case SKETCH:
                return R.string.filter_sketch;
            default:return R.string.filter_normal;
        }
    }

}
