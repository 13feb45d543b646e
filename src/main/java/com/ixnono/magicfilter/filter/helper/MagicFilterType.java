package com.ixnono.magicfilter.filter.helper;

/**
 * The camera filters. FilterTypeManager.FilterType2Name switches on the ordinals, so the order is
 * fixed: the UNUSED_n constants only hold the places of filters this app does not offer.
 */
public enum MagicFilterType {
    NORMAL, BEAUTY1, BEAUTY2, BEAUTY3, UNUSED_4, UNUSED_5,
    UNUSED_6, UNUSED_7, UNUSED_8, SKINWHITEN, HEALTHY, UNUSED_11,
    UNUSED_12, UNUSED_13, UNUSED_14, UNUSED_15, UNUSED_16, UNUSED_17,
    UNUSED_18, UNUSED_19, COOL, UNUSED_21, UNUSED_22, CRAYON,
    SKETCH, UNUSED_25, UNUSED_26, UNUSED_27, UNUSED_28, UNUSED_29,
    UNUSED_30, HUDSON, UNUSED_32, UNUSED_33, UNUSED_34, UNUSED_35,
    UNUSED_36, UNUSED_37, UNUSED_38, UNUSED_39, UNUSED_40, UNUSED_41,
    UNUSED_42, UNUSED_43, UNUSED_44, UNUSED_45, UNUSED_46, UNUSED_47,
    UNUSED_48, SPARK, UNUSED_50, OLDPOSTCARD
}
