/*
 * Maps the shared EventData columns onto the events_1 table for Room.
 */
package com.velvilor.analytics.data;

import androidx.annotation.Keep;
import androidx.room.Entity;

@Keep
@Entity(tableName = "events_1")
public class EventDataOne extends EventData {

}
