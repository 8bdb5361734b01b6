/*
 * Holds one watch-history entry. Lombok @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.evrodor.android.player.free.xiaomi.model;

import lombok.Data;

@Data
public class HistoryItem {

    private long id;
    private String title;
    private String ageLimit;
    private int positionSec;
    private int durationSec;
}
